-- 本地数据库(res/raw/inetgeo)：构建时由 sqlite3 生成。
-- 各部分在各自的段落中补充表、字段与数据。

-- ======================== 用户、权限、菜单 ========================
CREATE TABLE ag_user (
  id INTEGER PRIMARY KEY, user_account TEXT, user_password TEXT, user_name TEXT,
  user_type INTEGER, user_datasource INTEGER, user_cityid INTEGER, user_areaid INTEGER,
  user_phonenum TEXT, behalf_company TEXT, user_domain TEXT, user_region TEXT, version INTEGER,
  create_date TEXT, modify_date TEXT, login_date TEXT,
  user_pf_jobid TEXT, user_pf_jobname TEXT, user_pf_staffid TEXT);
CREATE TABLE ag_user_usergroup (id INTEGER PRIMARY KEY, userid INTEGER, usergroupid INTEGER);
CREATE TABLE ag_user_permission_group (id INTEGER PRIMARY KEY, user_group_id INTEGER, permission_group_id INTEGER);
CREATE TABLE ag_permission (id INTEGER PRIMARY KEY, permission_group_id INTEGER, function_id INTEGER);
CREATE TABLE ag_function (
  id INTEGER PRIMARY KEY, function_parentid INTEGER, function_hierachy INTEGER, function_orders INTEGER,
  function_name TEXT, function_code TEXT, function_classname TEXT, function_config TEXT,
  function_uppic TEXT, function_downpic TEXT);

-- 用户 zhangsan，密码 Zs@12345 (Encryptor.encrypt 加密后保存)，与后台服务的用户相同
INSERT INTO ag_user VALUES (1, 'zhangsan', 'qjm7ZB8aWhuf+GLO+IU92A==', '张三', 0, 2, 1, 1,
  '13800000001', '线路维护中心', '1', '市区', 1, '2024-01-01 00:00:00', NULL, NULL,
  NULL, NULL, NULL);
INSERT INTO ag_user_usergroup VALUES (1, 1, 1);
INSERT INTO ag_user_permission_group VALUES (1, 1, 1);

-- 主菜单(function_hierachy 1)与子菜单(2)；子菜单的上级以 MainActivity 打开
INSERT INTO ag_function VALUES (1, 0, 1, 1, '资源查询', 'resquery', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (2, 0, 1, 2, '资源地图', 'resmap', 'cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity', NULL, 'gis_main_resmap.png', 'gis_main_resmap_down.png');
INSERT INTO ag_function VALUES (3, 0, 1, 3, '工单管理', 'order', 'cn.com.belrofen.business.view.activity.order.OrderMainActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png');
INSERT INTO ag_function VALUES (4, 0, 1, 4, '故障定位', 'faultlocation', 'cn.com.belrofen.business.view.activity.main.MainActivity', NULL, 'gis_main_fault.png', 'gis_main_fault_down.png');
INSERT INTO ag_function VALUES (5, 0, 1, 5, '派发工单', 'pf', 'cn.com.belrofen.business.view.activity.pf.PFMainActivity', NULL, 'gis_main_pf.png', 'gis_main_pf_down.png');
INSERT INTO ag_function VALUES (6, 0, 1, 6, '工程管理', 'project', 'cn.com.belrofen.business.view.activity.project.ProjectTypeListActivity', NULL, 'gis_main_project.png', 'gis_main_project_down.png');
INSERT INTO ag_function VALUES (7, 0, 1, 7, '宽带地图', 'address7map', 'cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForAddress7Activity', NULL, 'gis_main_resmap.png', 'gis_main_resmap_down.png');
INSERT INTO ag_function VALUES (8, 0, 1, 8, '井巡检', 'wellinspect', 'cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMap4WellInspectByABCActivity', NULL, 'gis_main_inspect.png', 'gis_main_inspect_down.png');
INSERT INTO ag_function VALUES (9, 0, 1, 9, '专项查询', 'special', 'cn.com.belrofen.business.view.activity.main.MainActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (10, 0, 1, 10, '资源核查', 'dwcheck', 'cn.com.belrofen.dwcheck.DwQueryMainActivity', NULL, 'gis_main_inspect.png', 'gis_main_inspect_down.png');
INSERT INTO ag_function VALUES (11, 0, 1, 11, '客户工单', 'customorder', 'cn.com.belrofen.business.view.activity.order.custom.CustomOrderActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png');
INSERT INTO ag_function VALUES (12, 0, 1, 12, 'GIS地图', 'arcgis', 'cn.com.belrofen.business.view.activity.gis.arcgis.MapViewActivity', 'cn/com/belrofen/business/view/arcgis/MapViewModule.xml', 'gis_main_resmap.png', 'gis_main_resmap_down.png');
INSERT INTO ag_function VALUES (13, 0, 1, 13, '应用下载', 'qrcode', 'cn.com.belrofen.business.view.activity.login.QrcodeActivity', NULL, 'gis_main_qrcode.png', 'gis_main_qrcode_down.png');
INSERT INTO ag_function VALUES (41, 4, 2, 1, '故障定位', 'faultlocation', 'cn.com.belrofen.business.view.activity.faultlocation.FaultLocationActivity', NULL, 'gis_main_fault.png', 'gis_main_fault_down.png');
INSERT INTO ag_function VALUES (42, 4, 2, 2, '定位历史', 'faultlocationhis', 'cn.com.belrofen.business.view.activity.faultlocation.FaultLocationHisActivity', NULL, 'gis_main_fault.png', 'gis_main_fault_down.png');
INSERT INTO ag_function VALUES (91, 9, 2, 1, '地址查询', 'address7', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryForAddress7Activity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (92, 9, 2, 2, '光缆段查询', 'cablesection', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryForCableSectionActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (93, 9, 2, 3, '集团客户查询', 'groupcustomer', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryForGroupCustomerActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (94, 9, 2, 4, '光纤调度查询', 'fiberscheduler', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryForFiberSchedulerActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (95, 9, 2, 5, '通用查询', 'general', 'cn.com.belrofen.business.view.activity.general.ResourceGeneralActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
-- 权限组1拥有全部菜单
INSERT INTO ag_permission (permission_group_id, function_id) SELECT 1, id FROM ag_function;

-- ======================== 系统 ========================
CREATE TABLE ag_server_info (id INTEGER PRIMARY KEY, serverip TEXT, serverport TEXT, serverurl TEXT);
INSERT INTO ag_server_info VALUES (1, '127.0.0.1', '18080', 'http://127.0.0.1:18080/');
CREATE TABLE ag_dbversion (id INTEGER PRIMARY KEY, tablename TEXT, version INTEGER);
CREATE TABLE ag_trajectory (id INTEGER PRIMARY KEY, account TEXT, username TEXT, geox REAL, geoy REAL, createdate TEXT);
CREATE TABLE gisdomain (id INTEGER PRIMARY KEY, name TEXT, code TEXT, domain_ TEXT);
INSERT INTO gisdomain VALUES (1, '济南', '0531', 'JN');
CREATE TABLE gisopdomainassign (id INTEGER PRIMARY KEY, did INTEGER, opid INTEGER);
INSERT INTO gisopdomainassign VALUES (1, 1, 1);
CREATE TABLE gisregion (id INTEGER PRIMARY KEY, namecn TEXT);
INSERT INTO gisregion VALUES (1, '历下区');

-- ======================== 资源模型 ========================
CREATE TABLE ag_group_resourcetype (id INTEGER PRIMARY KEY, groupid INTEGER, resourcetypeid INTEGER);
CREATE TABLE ag_resourcetype (id INTEGER PRIMARY KEY, resource_name TEXT, resource_type TEXT, type INTEGER,
  ordertype INTEGER, isvisible INTEGER, ismap INTEGER, special_id INTEGER, datasource INTEGER,
  feedback_type TEXT, experclass TEXT, icon TEXT);
CREATE TABLE ag_special (id INTEGER PRIMARY KEY, name TEXT, orders INTEGER);
CREATE TABLE ag_resource_attr (id INTEGER PRIMARY KEY, resourcetype_id INTEGER, isvisible INTEGER, orders INTEGER,
  isfeedback INTEGER, isquery INTEGER, iswrite INTEGER, islist INTEGER, printname TEXT);
CREATE TABLE ag_resource_write_attr (id INTEGER PRIMARY KEY, attrid INTEGER, isdefaultquery INTEGER);
CREATE TABLE ag_resource_locat (id INTEGER PRIMARY KEY, resourcetypeid INTEGER, resourcetype TEXT, locaticon TEXT,
  locattype INTEGER, linecolorcode TEXT, selectelement TEXT, linebeginname TEXT, lineendname TEXT);
CREATE TABLE ag_resource_link (id INTEGER PRIMARY KEY, resourcetype_id INTEGER, resourcetype_relaid INTEGER, isvalidate INTEGER);
CREATE TABLE ag_resource_condition (id INTEGER PRIMARY KEY, linkid INTEGER);
CREATE TABLE ag_qrcode_regular (id INTEGER PRIMARY KEY, resourcetypeid INTEGER);
CREATE TABLE ag_dictionary (id INTEGER PRIMARY KEY, attribute TEXT, dobjname TEXT);
CREATE TABLE gisdictionary (id INTEGER PRIMARY KEY);
CREATE TABLE ag_error_feedback (id INTEGER PRIMARY KEY, resoucetypeid INTEGER, resourceid INTEGER, attrid INTEGER, isresfield INTEGER);

-- ======================== 工单 ========================
CREATE TABLE ag_order (id INTEGER PRIMARY KEY, ordercode TEXT);
CREATE TABLE ag_order_resource (id INTEGER PRIMARY KEY, orderid INTEGER, hierachy INTEGER, resourcetypeid INTEGER,
  taskcode TEXT, resourcesid INTEGER, status INTEGER);
