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
INSERT INTO ag_user VALUES (1, 'zhangsan', 'qjm7ZB8aWhuf-GLO-IU92A', '张三', 0, 2, 1, 1,
  '13800000001', '线路维护中心', '1', '市区', 1, '2024-01-01 00:00:00', NULL, NULL,
  NULL, NULL, NULL);
-- 用户2: 派发(PF)平台登录的用户(LoginService 给它的id)
INSERT INTO ag_user_usergroup VALUES (1, 1, 1), (2, 2, 2);
-- 区域应用(RMS)登录的用户都以本地用户 16026 取菜单与资源类型(PermissionService)
INSERT INTO ag_user_usergroup (userid, usergroupid) VALUES (16026, 1);
INSERT INTO ag_user_permission_group VALUES (1, 1, 1), (2, 2, 2);

-- 主菜单(function_hierachy 1)与子菜单(2)；子菜单的上级以 MainActivity 打开
INSERT INTO ag_function VALUES (1, 0, 1, 1, '资源查询', 'resquery', 'cn.com.belrofen.business.view.activity.resquery.ResourceSelectActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (2, 0, 1, 2, '资源地图', 'resmap', 'cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity', NULL, 'gis_main_resmap.png', 'gis_main_resmap_down.png');
INSERT INTO ag_function VALUES (3, 0, 1, 3, '工单管理', 'order', 'cn.com.belrofen.business.view.activity.order.OrderMainActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png');
INSERT INTO ag_function VALUES (4, 0, 1, 4, '故障定位', 'faultlocation', 'cn.com.belrofen.business.view.activity.main.MainActivity', NULL, 'gis_main_fault.png', 'gis_main_fault_down.png');
INSERT INTO ag_function VALUES (5, 0, 1, 5, '派发工单', 'pf', 'cn.com.belrofen.business.view.activity.pf.PFMainActivity', NULL, 'gis_main_pf.png', 'gis_main_pf_down.png');
INSERT INTO ag_function VALUES (6, 0, 1, 6, '工程管理', 'project', 'cn.com.belrofen.business.view.activity.project.ProjectTypeListActivity', NULL, 'gis_main_project.png', 'gis_main_project_down.png');
INSERT INTO ag_function VALUES (7, 0, 1, 7, '宽带地图', 'address7map', 'cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForAddress7Activity', NULL, 'gis_main_resmap.png', 'gis_main_resmap_down.png');
INSERT INTO ag_function VALUES (8, 0, 1, 8, '井巡检', 'wellinspect', 'cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMap4WellInspectByABCActivity', NULL, 'gis_main_inspect.png', 'gis_main_inspect_down.png');
INSERT INTO ag_function VALUES (9, 0, 1, 9, '专项查询', 'special', 'cn.com.belrofen.business.view.activity.main.MainActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (11, 0, 1, 11, '客户工单', 'customorder', 'cn.com.belrofen.business.view.activity.order.custom.CustomOrderActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png');
INSERT INTO ag_function VALUES (12, 0, 1, 12, 'GIS地图', 'arcgis', 'cn.com.belrofen.business.view.activity.gis.arcgis.ArcGISActivity', 'cn/com/belrofen/business/view/arcgis/MapViewModule.xml', 'gis_main_resmap.png', 'gis_main_resmap_down.png');
INSERT INTO ag_function VALUES (13, 0, 1, 13, '应用下载', 'qrcode', 'cn.com.belrofen.business.view.activity.login.QrcodeActivity', NULL, 'gis_main_qrcode.png', 'gis_main_qrcode_down.png');
INSERT INTO ag_function VALUES (14, 0, 1, 14, '资源录入', 'reswrite', 'cn.com.belrofen.business.view.activity.reswrite.ResourceWriteQueryTypeActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (15, 0, 1, 15, '机架核查', 'rackcheck', 'cn.com.belrofen.business.view.activity.inspect.InspectMainActivity', NULL, 'gis_main_inspect.png', 'gis_main_inspect_down.png');
INSERT INTO ag_function VALUES (41, 4, 2, 1, '故障定位', 'faultlocation', 'cn.com.belrofen.business.view.activity.faultlocation.FaultLocationActivity', NULL, 'gis_main_fault.png', 'gis_main_fault_down.png');
INSERT INTO ag_function VALUES (42, 4, 2, 2, '定位历史', 'faultlocationhis', 'cn.com.belrofen.business.view.activity.faultlocation.FaultLocationHisActivity', NULL, 'gis_main_fault.png', 'gis_main_fault_down.png');
INSERT INTO ag_function VALUES (91, 9, 2, 1, '地址查询', 'address7', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryForAddress7Activity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (92, 9, 2, 2, '光缆段查询', 'cablesection', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryForCableSectionActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (93, 9, 2, 3, '集团客户查询', 'groupcustomer', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryForGroupCustomerActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (94, 9, 2, 4, '光纤调度查询', 'fiberscheduler', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryForFiberSchedulerActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (95, 9, 2, 5, '通用查询', 'general', 'cn.com.belrofen.business.view.activity.general.ResourceGeneralActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (96, 9, 2, 6, '光路故障定位', 'opticfaultlocate', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryForOpticInfoActivity', NULL, 'gis_main_fault.png', 'gis_main_fault_down.png');
-- 其它地图引擎的资源地图; 专项查询的客户信息(装维实例)查询
INSERT INTO ag_function VALUES (16, 0, 1, 16, '高德地图', 'amap', 'cn.com.belrofen.business.view.activity.gis.amap.ResourceMapActivity', NULL, 'gis_main_resmap.png', 'gis_main_resmap_down.png'),
 (17, 0, 1, 17, '百度地图', 'baidumap', 'cn.com.belrofen.business.view.activity.gis.baidumap.ResourceMapActivity', NULL, 'gis_main_resmap.png', 'gis_main_resmap_down.png'),
 (18, 0, 1, 18, 'ArcGIS地图', 'arcgis10', 'cn.com.belrofen.business.view.activity.gis.arcgis10.ArcGISActivity', NULL, 'gis_main_resmap.png', 'gis_main_resmap_down.png'),
 (19, 0, 1, 19, '周边地图', 'sydedex', 'cn.com.belrofen.business.view.sydedex.SydeDexActivity', NULL, 'gis_main_resmap.png', 'gis_main_resmap_down.png'),
 (97, 9, 2, 7, '客户信息查询', 'prodins', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryForProdinsActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
-- 权限组1拥有全部菜单
INSERT INTO ag_permission (permission_group_id, function_id) SELECT 1, id FROM ag_function;
INSERT INTO ag_permission (permission_group_id, function_id) VALUES (2, 1), (2, 5);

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
INSERT INTO gisregion VALUES (2, '历城区');

-- ======================== 资源模型 ========================
-- 专业 -> 资源类型(用户组可见) -> 属性(查询/详情/反馈/列表/录入) -> 关联(详情页的下级列表)
-- ag_resourcetype.type: 1 只查询, 2 可录入, 3 关联时先选类型; ordertype: 4 光路打印, 5 宽带/客户定位, -1 反馈类型
-- activityname: 关联列表的页面(空则 ResourceListActivity，无下级关联的类型为 ResourceLastListActivity)
CREATE TABLE ag_special (id INTEGER PRIMARY KEY, special_name TEXT, orders INTEGER);
CREATE TABLE ag_group_resourcetype (id INTEGER PRIMARY KEY, groupid INTEGER, resourcetypeid INTEGER);
CREATE TABLE ag_resourcetype (id INTEGER PRIMARY KEY, resource_name TEXT, resource_type TEXT, type INTEGER,
  ordertype INTEGER, isvisible INTEGER, ismap INTEGER, special_id INTEGER, datasource INTEGER,
  feedback_type TEXT, experclass TEXT, icon TEXT, isprint INTEGER, activityname TEXT);
-- 属性: resource_attr_en 是后台对象的字段; isquery 查询条件, isvisible 详情可见, isfeedback 可反馈, islist 列表显示
CREATE TABLE ag_resource_attr (id INTEGER PRIMARY KEY, resourcetype_id INTEGER, resource_attr_cn TEXT,
  resource_attr_en TEXT, isvisible INTEGER, orders INTEGER, isfeedback INTEGER, isquery INTEGER, iswrite INTEGER,
  islist INTEGER, isprint INTEGER, printname TEXT, rmsnode TEXT, iscascade INTEGER, cascaderestype TEXT);
-- 属性的输入方式(与属性一一对应，没有自己的 id): writetype 1 文本, 3 字典, 9 数字, 10 经纬度;
-- isdefaultquery 1 时 defaultvalue 总作为条件发送; experclass+method 为录入校验
CREATE TABLE ag_resource_write_attr (attrid INTEGER PRIMARY KEY, resourceid INTEGER, queryname TEXT,
  writetype INTEGER, isdefaultquery INTEGER, defaultvalue TEXT, method TEXT, dobjname TEXT, attribute TEXT,
  label TEXT, value TEXT, upresourceid INTEGER, condition TEXT, params TEXT, attrrelationcategory INTEGER);
CREATE TABLE ag_resource_locat (id INTEGER PRIMARY KEY, resourcetypeid INTEGER, resourcetype TEXT, locaticon TEXT,
  locattype INTEGER, linecolorcode TEXT, selectelement TEXT, linebeginname TEXT, lineendname TEXT);
-- 关联: 详情页列出 resourcetype_relaid 的资源，条件 relafield = 当前资源的 getfield
CREATE TABLE ag_resource_link (id INTEGER PRIMARY KEY, resourcetype_id INTEGER, resourcetype_relaid INTEGER,
  isvalidate INTEGER, select_statement TEXT, count_statement TEXT);
CREATE TABLE ag_resource_condition (id INTEGER PRIMARY KEY, linkid INTEGER, relafield TEXT, getfield TEXT, type INTEGER);
CREATE TABLE ag_qrcode_regular (id INTEGER PRIMARY KEY, resourcetypeid INTEGER, citycode TEXT, onecode TEXT,
  specialcode TEXT, rescode TEXT, codenum INTEGER);
CREATE TABLE ag_dictionary (id INTEGER PRIMARY KEY, attribute TEXT, dobjname TEXT);
CREATE TABLE gisdictionary (id INTEGER PRIMARY KEY, dobjname TEXT, attribute TEXT, name TEXT, code TEXT);
-- 离线时保存的反馈，联网后由“我的反馈”提交(各字段即提交给后台的字段)
CREATE TABLE ag_error_feedback (resoucetypeid INTEGER, resourceid INTEGER, attrid INTEGER, resourcename TEXT,
  resourcetype TEXT, originalvalue TEXT, feedbackvalue TEXT, feedbackid TEXT, feedbackdate TEXT, feedbackuser TEXT,
  feedbackcomments TEXT, feedbackstatus TEXT, taskcode TEXT, domain TEXT, isbehalf TEXT, longitude TEXT,
  latitude TEXT, isunanimous TEXT, imei TEXT, iscomplete TEXT, isresfield TEXT, isexists INTEGER,
  iscorrect INTEGER, loginname TEXT);

INSERT INTO ag_special VALUES (1, '线路', 1), (2, '局站', 2);
INSERT INTO ag_resourcetype VALUES
 (1, '局站', 'site', 2, 1, 1, 1, 2, 1, 'site', 'cn.com.belrofen.business.view.activity.reswrite.validate.VSite', 'gis_map_resource.png', 1, NULL),
 (2, '机房', 'room', 2, 1, 1, 1, 2, 1, 'room', 'cn.com.belrofen.business.view.activity.reswrite.validate.VRoom', 'gis_map_resource.png', 1, NULL),
 (3, '设备', 'device', 1, 1, 1, 0, 2, 1, 'device', NULL, NULL, 0, NULL),
 (4, 'ODM', 'odm', 1, 1, 1, 0, 2, 1, 'odm', NULL, NULL, 0, 'cn.com.belrofen.business.view.activity.resdisplay.ResourceListForODMActivity'),
 (5, '光缆段', 'cablesection', 1, 1, 1, 1, 1, 1, 'cablesection', NULL, NULL, 0, NULL),
 (6, '纤芯', 'fiber', 1, 1, 1, 0, 1, 1, 'fiber', NULL, NULL, 0, 'cn.com.belrofen.business.view.activity.resdisplay.ResourceFiberOpenListActivity'),
 (7, '光交接箱', 'cableterm', 1, 1, 1, 1, 1, 1, 'cableterm', NULL, NULL, 0, NULL),
 (8, '宽带小区', 'address', 1, 5, 0, 1, 1, 1, 'address', NULL, NULL, 0, NULL),
 (9, '集团客户点', 'xcustomer', 1, 5, 0, 1, 1, 1, 'xcustomer', NULL, NULL, 0, NULL),
 (10, '客户信息', 'prodins', 1, 5, 0, 1, 1, 1, 'prodins', NULL, NULL, 0, NULL);
INSERT INTO ag_group_resourcetype (groupid, resourcetypeid) SELECT 1, id FROM ag_resourcetype;
INSERT INTO ag_group_resourcetype (groupid, resourcetypeid) VALUES (2, 1), (2, 2);
INSERT INTO ag_resource_locat VALUES (1, 1, 'site', 'gis_map_resource.png', 1, NULL, NULL, NULL, NULL),
 (2, 2, 'room', 'gis_map_resource.png', 1, NULL, NULL, NULL, NULL),
 (10, 10, 'prodins', 'gis_map_resource.png', 1, NULL, NULL, NULL, NULL);
-- 属性(id, 类型, 中文, 字段, 详情可见, 顺序, 可反馈, 查询条件, 录入必填, 列表, 打印, 打印名, RMS节点, 级联, 级联类型)
INSERT INTO ag_resource_attr VALUES
 (101, 1, '名称', 'name', 1, 1, 1, 1, 1, 1, 1, 'name', 'ZH_LABEL', 0, NULL),
 (102, 1, '编码', 'code', 1, 2, 0, 1, 0, 1, 1, 'code', 'CODE', 0, NULL),
 (103, 1, '地址', 'address', 1, 3, 1, 0, 0, 1, 0, NULL, NULL, 0, NULL),
 (104, 1, '局站类型', 'sitetype', 1, 4, 1, 1, 0, 0, 0, NULL, NULL, 0, NULL),
 (105, 1, '经度', 'geox', 1, 5, 0, 0, 0, 0, 0, NULL, NULL, 0, NULL),
 (106, 1, '纬度', 'geoy', 1, 6, 0, 0, 0, 0, 0, NULL, NULL, 0, NULL),
 (201, 2, '名称', 'name', 1, 1, 1, 1, 1, 1, 1, 'name', NULL, 0, NULL),
 (202, 2, '编码', 'code', 1, 2, 0, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (203, 2, '所属局站', 'sitename', 1, 3, 0, 0, 0, 1, 0, NULL, NULL, 1, 'site'),
 (204, 2, '楼层', 'floorno', 1, 4, 1, 0, 1, 0, 0, NULL, NULL, 0, NULL),
 (301, 3, '名称', 'name', 1, 1, 1, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (302, 3, '型号', 'model', 1, 2, 1, 0, 0, 1, 0, NULL, NULL, 0, NULL),
 (401, 4, '名称', 'name', 1, 1, 1, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (402, 4, '端子数', 'portnum', 1, 2, 0, 0, 0, 1, 0, NULL, NULL, 0, NULL),
 (501, 5, '名称', 'name', 1, 1, 1, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (502, 5, '编码', 'code', 1, 2, 0, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (503, 5, '纤芯数', 'fibernum', 1, 3, 1, 0, 0, 1, 0, NULL, NULL, 0, NULL),
 (504, 5, '长度(米)', 'length', 1, 4, 1, 0, 0, 0, 0, NULL, NULL, 0, NULL),
 (601, 6, '纤芯号', 'no', 1, 1, 0, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (602, 6, '所属光缆段', 'cablesectionname', 1, 2, 0, 0, 0, 1, 0, NULL, NULL, 0, NULL),
 (701, 7, '名称', 'name', 1, 1, 1, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (702, 7, '地址', 'address', 1, 2, 1, 0, 0, 1, 0, NULL, NULL, 0, NULL),
 (801, 8, '小区名称', 'address_name', 1, 1, 0, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (802, 8, '详细地址', 'address_detailaddress', 1, 2, 0, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (901, 9, '客户名称', 'name', 1, 1, 1, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (902, 9, '客户编码', 'code', 1, 2, 0, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (1001, 10, '装机地址', 'name', 1, 1, 0, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (1002, 10, '宽带账号', 'account', 1, 2, 0, 1, 0, 1, 0, NULL, NULL, 0, NULL);
-- 输入方式(属性, 类型, 标签, 方式, 默认条件, 默认值, 校验方法, 字典对象, 字典属性, 显示列, 值列, 上级类型, 关联条件, 参数, 关联类别)
INSERT INTO ag_resource_write_attr VALUES
 (101, 1, '名称', 1, 0, NULL, 'notEmpty', NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (102, 1, '编码', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (103, 1, '地址', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (104, 1, '局站类型', 3, 0, NULL, NULL, 'site', 'sitetype', 'name', 'code', NULL, NULL, NULL, 0),
 (105, 1, '经度', 10, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (106, 1, '纬度', 10, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (201, 2, '名称', 1, 0, NULL, 'notEmpty', NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (202, 2, '编码', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (204, 2, '楼层', 9, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (301, 3, '名称', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (302, 3, '型号', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (401, 4, '名称', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (501, 5, '名称', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (502, 5, '编码', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (503, 5, '纤芯数', 9, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (504, 5, '长度(米)', 9, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (601, 6, '纤芯号', 9, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (701, 7, '名称', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (702, 7, '地址', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (801, 8, '小区名称', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (802, 8, '详细地址', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (901, 9, '客户名称', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (902, 9, '客户编码', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (1001, 10, '装机地址', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (1002, 10, '宽带账号', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0);
INSERT INTO gisdictionary VALUES (1, 'site', 'sitetype', '汇聚局站', '1'), (2, 'site', 'sitetype', '接入局站', '2');
-- 局站 -> 机房 -> 设备(无下级：末级列表)、ODM(带端子图的列表) -> 端子(卡片列表：现场状态反馈)、面板图(ODM 自身：
-- 按 id 取其面板排列，按 odmid 取端子)；光缆段 -> 纤芯
INSERT INTO ag_resourcetype VALUES
 (11, '端子', 'connector', 1, 1, 0, 0, 2, 1, 'connector', NULL, NULL, 0, 'cn.com.belrofen.business.view.activity.resdisplay.ResourceListCardActivity'),
 (12, '面板图', 'odm', 1, 1, 0, 0, 2, 1, 'odm', NULL, NULL, 0, 'cn.com.belrofen.business.view.activity.resdisplay.ResourceConnectorPanelActivity');
INSERT INTO ag_resource_attr VALUES
 (1101, 11, '名称', 'name', 1, 1, 0, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (1102, 11, '连接', 'connectinfo', 1, 2, 0, 0, 0, 1, 0, NULL, NULL, 0, NULL),
 (1103, 11, '现场状态', 'status', 1, 3, 1, 0, 0, 1, 0, NULL, NULL, 0, NULL),
 (1201, 12, '名称', 'name', 1, 1, 0, 0, 0, 1, 0, NULL, NULL, 0, NULL);
INSERT INTO ag_resource_write_attr VALUES
 (1101, 11, '名称', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (1102, 11, '连接', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (1103, 11, '现场状态', 8, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (1201, 12, '名称', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0);
INSERT INTO ag_resource_link VALUES (1, 1, 2, 0, NULL, NULL), (2, 2, 3, 0, NULL, NULL), (3, 2, 4, 0, NULL, NULL),
 (4, 5, 6, 0, NULL, NULL), (5, 4, 11, 0, NULL, NULL), (6, 4, 12, 0, NULL, NULL);
INSERT INTO ag_resource_condition VALUES (1, 1, 'siteid', 'id', 2), (2, 2, 'roomid', 'id', 2), (3, 3, 'roomid', 'id', 2),
 (4, 4, 'cablesectionid', 'id', 2), (5, 5, 'odmid', 'id', 2), (6, 6, 'id', 'id', 2), (7, 6, 'odmid', 'id', 2);
-- 光交接箱(机架)的“架内资源”(type 3)先打开类型选择页，其关联(ODM)按该架取(工单下载不经过光交接箱)
INSERT INTO ag_resourcetype (id, resource_name, type, ordertype, isvisible, ismap, special_id, datasource) VALUES
 (26, '架内资源', 3, 1, 0, 0, 2, 1);
INSERT INTO ag_resource_link VALUES (7, 7, 26, 0, NULL, NULL), (8, 26, 4, 0, NULL, 'COUNTBYTERM');
INSERT INTO ag_resource_condition VALUES (8, 8, 'termid', 'id', 2);
-- 光缆段的A端/Z端反馈(13 A端、14 Z端)：在该端机房选机架、ODM 与起止端子
INSERT INTO ag_resource_attr VALUES
 (505, 5, 'A端', 'a', 1, 5, 1, 0, 0, 0, 0, NULL, NULL, 0, NULL),
 (506, 5, 'Z端', 'z', 1, 6, 1, 0, 0, 0, 0, NULL, NULL, 0, NULL);
INSERT INTO ag_resource_write_attr VALUES
 (505, 5, 'A端', 13, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (506, 5, 'Z端', 14, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0);
-- 上海(inetgeo.province=shanghai)的局站、光缆段、纤芯：详情页有局向光纤、光缆故障定位、纤芯业务反馈
INSERT INTO ag_resourcetype VALUES
 (13, '局站(上海)', 'site_sh', 1, 1, 1, 0, 2, 1, 'site_sh', NULL, NULL, 0, NULL),
 (14, '光缆段(上海)', 'cablesection_sh', 1, 1, 1, 0, 1, 1, 'cablesection_sh', NULL, NULL, 0, NULL),
 (15, '纤芯(上海)', 'fiber_sh', 1, 1, 1, 0, 1, 1, 'fiber_sh', NULL, NULL, 0, NULL);
INSERT INTO ag_resource_attr VALUES
 (1301, 13, '名称', 'name', 1, 1, 0, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (1302, 13, '编码', 'code', 1, 2, 0, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (1401, 14, '名称', 'name', 1, 1, 0, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (1402, 14, 'A端', 'a', 1, 2, 0, 0, 0, 1, 0, NULL, NULL, 0, NULL),
 (1403, 14, 'Z端', 'z', 1, 3, 0, 0, 0, 1, 0, NULL, NULL, 0, NULL),
 (1404, 14, '长度(米)', 'length', 1, 4, 0, 0, 0, 0, 0, NULL, NULL, 0, NULL),
 (1501, 15, '名称', 'name', 1, 1, 0, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (1502, 15, '所属光缆段', 'cablesectionname', 1, 2, 0, 0, 0, 1, 0, NULL, NULL, 0, NULL);
-- 光路(上海光路故障定位：专项查询的“光路故障定位”按名称查光路，选一条后从端设施向某方向定位)
INSERT INTO ag_resourcetype VALUES
 (16, '光路', 'optic_sh', 1, 4, 0, 0, 1, 1, 'optic_sh', NULL, NULL, 0, NULL);
INSERT INTO ag_resource_attr VALUES
 (1601, 16, '光路名称', 'name', 1, 1, 0, 1, 0, 1, 0, NULL, NULL, 0, NULL),
 (1602, 16, '光路编码', 'logicalcodes', 1, 2, 0, 0, 0, 1, 0, NULL, NULL, 0, NULL);
INSERT INTO ag_resource_write_attr (attrid, resourceid, queryname, writetype, isdefaultquery, attrrelationcategory)
  SELECT id, resourcetype_id, resource_attr_cn, 1, 0, 0 FROM ag_resource_attr WHERE resourcetype_id IN (13, 14, 15, 16);
INSERT INTO ag_group_resourcetype (groupid, resourcetypeid) VALUES (1, 13), (1, 14), (1, 15), (1, 16);
-- 级联详情(如机房的所属局站)按 feedback_type 找 ordertype -1 的类型，属性同局站
INSERT INTO ag_resourcetype VALUES
 (17, '局站', 'site', 1, -1, 0, 0, 2, 1, 'site', NULL, NULL, 0, NULL);
INSERT INTO ag_resource_attr (id, resourcetype_id, resource_attr_cn, resource_attr_en, isvisible, orders)
  SELECT id + 1600, 17, resource_attr_cn, resource_attr_en, isvisible, orders FROM ag_resource_attr WHERE resourcetype_id = 1;
-- 上海跳接打印(ODM 的端子 -> 打印详情，类型 32)：打印的字段
INSERT INTO ag_resourcetype VALUES
 (32, '光路', 'optic', 1, 4, 0, 0, 1, 1, 'optic', NULL, NULL, 1, NULL);
INSERT INTO ag_resource_attr VALUES
 (3201, 32, '光路编码', 'code', 1, 1, 0, 0, 0, 1, 1, 'code', NULL, 0, NULL),
 (3202, 32, '业务名称', 'servicename', 1, 2, 0, 0, 0, 1, 1, 'servicename', NULL, 0, NULL),
 (3203, 32, '端子', 'connectorA', 1, 3, 0, 0, 0, 1, 1, 'connectorA', NULL, 0, NULL),
 (3204, 32, '机房', 'roomcode', 1, 4, 0, 0, 0, 1, 1, 'roomcode', NULL, 0, NULL),
 (3205, 32, '对端', 'connectorZ', 1, 5, 0, 0, 0, 1, 1, 'connectorZ', NULL, 0, NULL);

-- ======================== 工单 ========================
-- 工单管理的子菜单(与后台相同)；光纤调度列表从菜单行取工单类型(resourcetypeid)与服务(datasource 3 光纤调度)
ALTER TABLE ag_function ADD COLUMN resourcetypeid INTEGER;
ALTER TABLE ag_function ADD COLUMN datasource INTEGER;
INSERT INTO ag_function VALUES
 (31, 3, 2, 1, '核心站点核查', '1', 'cn.com.belrofen.business.view.activity.order.OrderFragmentTabActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png', NULL, NULL),
 (32, 3, 2, 2, '网络资源核查', '2', 'cn.com.belrofen.business.view.activity.order.OrderFragmentTabActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png', NULL, NULL),
 (33, 3, 2, 3, '通用核查', '0', 'cn.com.belrofen.business.view.activity.order.common.OrderCommonTabActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png', NULL, NULL),
 (34, 3, 2, 4, '光纤调度', 'fiberscheduler', 'cn.com.belrofen.business.view.activity.order.fiberscheduler.FiberSchedulerOrderListActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png', NULL, NULL),
 (35, 3, 2, 5, '光纤调度(局部调整)', 'fiberscheduler_sd', 'cn.com.belrofen.business.view.activity.order.fiberscheduler.FiberSchedulerOrderListForSDActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png', 1291, 3),
 (36, 3, 2, 6, '光纤调度(外部工单)', 'fiberscheduler_sh', 'cn.com.belrofen.business.view.activity.order.fiberscheduler.FiberSchedulerOrderListForSHActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png', 1292, 3);
INSERT INTO ag_permission (permission_group_id, function_id) SELECT 1, id FROM ag_function WHERE function_parentid = 3;
-- 工单用到的资源类型(不在查询中显示)：政企客户的站点(1281)、附近资源点(1282)、核查工单的客户(1283, ordertype 3)；
-- 光纤调度工单(datasource 3)
INSERT INTO ag_resourcetype (id, resource_name, resource_type, type, ordertype, isvisible, ismap, datasource, feedback_type) VALUES
 (1281, '客户站点', 'site', 1, 3, 0, 1, 1, 'site'),
 (1282, '资源点', 'resourcepoint', 1, 3, 0, 1, 1, 'resourcepoint'),
 (1283, '政企客户', 'xcustomer', 1, 3, 0, 1, 1, 'xcustomer'),
 (1291, '光纤调度工单', 'fsorder_sd', 1, 6, 0, 0, 3, NULL),
 (1292, '外部调度工单', 'fsorder_sh', 1, 6, 0, 0, 3, NULL),
 (1293, '光纤调度', 'fsoptic', 1, 7, 0, 0, 3, NULL);
INSERT INTO ag_resource_attr (id, resourcetype_id, resource_attr_cn, resource_attr_en, isvisible, orders, isfeedback, isquery,
  iswrite, islist) VALUES
 (128101, 1281, '名称', 'name', 1, 1, 1, 0, 0, 1), (128102, 1281, '编码', 'code', 1, 2, 0, 0, 0, 1),
 (128103, 1281, '地址', 'address', 1, 3, 1, 0, 0, 1),
 (129301, 1293, '工单编号', 'ordercode', 1, 1, 0, 1, 0, 1), (129302, 1293, '光路编码', 'logicalcode', 1, 2, 0, 1, 0, 1);
INSERT INTO ag_resource_write_attr (attrid, resourceid, queryname, writetype, isdefaultquery, attrrelationcategory) VALUES
 (129301, 1293, '工单编号', 1, 0, 0), (129302, 1293, '光路编码', 1, 0, 0);
-- 下载到本机的工单(字段同后台 agorder)与其资源(resourceinfo 为资源的 JSON，hierachy 1 为工单直属资源)
CREATE TABLE ag_order (id INTEGER PRIMARY KEY, ordercode TEXT, taskname TEXT, type INTEGER, status INTEGER,
  acceptedaccount TEXT, checks INTEGER, total INTEGER, rate TEXT, audit INTEGER, createdate TEXT, taskdate TEXT,
  startdate TEXT, enddate TEXT, fbfieldcount INTEGER, fieldcount INTEGER, fbrate TEXT);
CREATE TABLE ag_order_resource (id INTEGER PRIMARY KEY, orderid INTEGER, hierachy INTEGER, resourcetypeid INTEGER,
  resourceid TEXT, parentid TEXT, resourceinfo TEXT, resourcetype TEXT, taskcode TEXT, resourcesid INTEGER,
  status INTEGER);


-- ======================== 地图 ========================
-- 地图上按名称找的资源类型: 站点(后台的局站表)、附近查询和接入能力分析的光分纤箱(接入能力也画资源点 1282); 客户定位用的集团客户;
-- 井巡检地图的图层(ordertype 6): 人手井、管道段
INSERT INTO ag_resourcetype VALUES
 (20, '站点', 'site', 1, 0, 1, 1, 2, 1, 'site', NULL, 'gis_map_resource.png', 0, NULL),
 (21, '光分纤箱', 'cableterm', 1, 0, 1, 1, 1, 1, 'cableterm', NULL, NULL, 0, NULL),
 (22, '人手井', 'well', 1, 6, 1, 1, 1, 1, 'well', NULL, 'sydedex_da_marker_red_4wellinspect.png', 0, NULL),
 (23, '管道段', 'ductseg', 1, 6, 1, 1, 1, 1, 'ductseg', NULL, NULL, 0, NULL),
 (24, '集团客户', 'customer', 1, 5, 0, 1, 1, 1, 'customer', NULL, 'customer.png', 0, NULL);
INSERT INTO ag_group_resourcetype (groupid, resourcetypeid) VALUES (1, 20), (1, 21), (1, 22), (1, 23), (1, 24);
INSERT INTO ag_resource_locat VALUES (20, 20, 'site', 'gis_map_resource.png', 1, NULL, NULL, NULL, NULL),
 (22, 22, 'well', 'sydedex_da_marker_red_4wellinspect.png', 1, NULL, NULL, NULL, NULL),
 (21, 21, 'cableterm', 'gis_map_resource.png', 1, NULL, NULL, NULL, NULL),
 (23, 23, 'ductseg', NULL, 2, NULL, NULL, NULL, NULL),
 (24, 24, 'customer', 'customer.png', 1, NULL, NULL, NULL, NULL),
 (1282, 1282, 'resourcepoint', 'gis_map_resource.png', 1, NULL, NULL, NULL, NULL);
-- 人手井(22)的详情(GIS地图上点选或框选的井)
INSERT INTO ag_resource_attr (id, resourcetype_id, resource_attr_cn, resource_attr_en, isvisible, orders) VALUES
 (2201, 22, '名称', 'name', 1, 1), (2202, 22, '编码', 'code', 1, 2), (2203, 22, '地址', 'address', 1, 3),
 (2204, 22, '经度', 'geox', 1, 4), (2205, 22, '纬度', 'geoy', 1, 5);
-- 地图上点开的站点(20)的详情：属性同局站
INSERT INTO ag_resource_attr (id, resourcetype_id, resource_attr_cn, resource_attr_en, isvisible, orders)
  SELECT id + 1900, 20, resource_attr_cn, resource_attr_en, isvisible, orders FROM ag_resource_attr WHERE resourcetype_id = 1;
-- 地图上点开的光分纤箱(21)的详情：属性同光交接箱
INSERT INTO ag_resource_attr (id, resourcetype_id, resource_attr_cn, resource_attr_en, isvisible, orders)
  SELECT id + 1400, 21, resource_attr_cn, resource_attr_en, isvisible, orders FROM ag_resource_attr WHERE resourcetype_id = 7;
-- 地图上新增集团客户的录入表单(INSERT_CUSTOMER = groupcustomer): 名称、地址(地图上长按点的地址)、经纬度
INSERT INTO ag_resourcetype VALUES
 (25, '集团客户录入', 'groupcustomer', 2, 1, 0, 0, 1, 1, 'groupcustomer', NULL, NULL, 0, NULL);
INSERT INTO ag_group_resourcetype (groupid, resourcetypeid) VALUES (1, 25);
INSERT INTO ag_resource_attr VALUES
 (2501, 25, '客户名称', 'name', 1, 1, 0, 0, 1, 1, 0, NULL, NULL, 0, NULL),
 (2502, 25, '地址', 'address', 1, 2, 0, 0, 1, 1, 0, NULL, NULL, 0, NULL),
 (2503, 25, '经度', 'geox', 1, 3, 0, 0, 1, 0, 0, NULL, NULL, 0, NULL),
 (2504, 25, '纬度', 'geoy', 1, 4, 0, 0, 1, 0, 0, NULL, NULL, 0, NULL);
INSERT INTO ag_resource_write_attr VALUES
 (2501, 25, '客户名称', 1, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (2502, 25, '地址', 11, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (2503, 25, '经度', 10, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0),
 (2504, 25, '纬度', 10, 0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0);
-- 工单：端子的二维码规则(光纤调度以扫码确认路由的端子)
INSERT INTO ag_resourcetype (id, resource_name, resource_type, type, ordertype, isvisible, ismap, datasource, feedback_type) VALUES
 (1284, '端子', 'connector', 1, 6, 0, 0, 1, NULL);
INSERT INTO ag_qrcode_regular VALUES (4, 1284, '01', '3701', '01', 'DZ', 8);

-- ======================== 标签打印与二维码 ========================
-- printtype: 非上海省份的标签样式(PrintService.PrintType，取"_"前部分); 打印名 printname 即标签上的字段
-- (NAME 名称, NUM 编号); 本节在文件末尾(printtype 列加在各处按位置插入的资源类型之后); 二维码 = 地域(onecode 定宽，地市取 gisdomain.qrcode) + 专业 + 类型 + 补零的资源ID(codenum 位)
ALTER TABLE ag_resourcetype ADD COLUMN printtype TEXT;
UPDATE ag_resourcetype SET printtype = 'JZJF' WHERE resource_type IN ('site', 'room');
UPDATE ag_resourcetype SET printtype = 'JJ', isprint = 1 WHERE resource_type = 'cableterm';
UPDATE ag_resource_attr SET printname = 'num', isprint = 1 WHERE id IN (102, 202, 701);
ALTER TABLE gisdomain ADD COLUMN qrcode TEXT;
UPDATE gisdomain SET qrcode = '01' WHERE code = '0531';
INSERT INTO ag_qrcode_regular VALUES (1, 1, '01', '3701', '02', 'JZ', 8), (2, 2, '01', '3701', '02', 'JF', 8),
 (3, 7, '01', '3701', '01', 'JJ', 8);
