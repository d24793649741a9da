-- A stand-in for the app's backend server: the data it answers from (H2, in memory, loaded at start).
-- One table per objectType (table = objectType unless Data.TYPES says otherwise). Column names come
-- back as written here; the raw table dumps (dbversion, queryInitDB, getUser, getUserPermission)
-- come back upper-cased, as the app reads them. Tables named in ag_dbversion are the dictionary
-- tables the app copies into its local database: keep their columns the same as the app's.

-- users (also the sign-in platforms: datasource 2 local/NETGEO, 4 PF, 6 RMS). Passwords are stored as the
-- app's Encryptor.encrypt gives them: zhangsan Zs@12345, lisi Ls@12345, pfuser Pf@12345, rmsuser Rm@12345
CREATE TABLE ag_user (
  id BIGINT PRIMARY KEY, user_account VARCHAR(64) NOT NULL UNIQUE, user_password VARCHAR(256) NOT NULL,
  user_name VARCHAR(64), user_type INT DEFAULT 0, user_datasource BIGINT NOT NULL, user_cityid BIGINT,
  user_areaid BIGINT, user_phonenum VARCHAR(32), behalf_company VARCHAR(128), user_domain VARCHAR(64),
  user_region VARCHAR(64), version INT DEFAULT 1, create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  modify_date TIMESTAMP, login_date TIMESTAMP, user_pf_jobid VARCHAR(32), user_pf_jobname VARCHAR(64),
  user_pf_staffid VARCHAR(32));
INSERT INTO ag_user (id, user_account, user_password, user_name, user_datasource, user_cityid, user_areaid,
  user_phonenum, behalf_company, user_domain, user_region, version, user_pf_jobid, user_pf_jobname, user_pf_staffid,
  create_date) VALUES
 (1, 'zhangsan', 'qjm7ZB8aWhuf-GLO-IU92A', '张三', 2, 1, 1, '13800000001', '线路维护中心', '1', '市区', 1, NULL, NULL, NULL, '2024-01-01 00:00:00'),
 (2, 'lisi', '55Mzo62kBVDpbpV2zjuVfw', '李四', 2, 1, 2, '13800000002', '线路维护中心', '1', '郊区', 1, NULL, NULL, NULL, '2024-01-01 00:00:00'),
 (3, 'pfuser', 'aVJIjHoV9NTuDFgVcODJeg', '王五', 4, 1, 1, '13800000003', '装维中心', '1', '市区', 1, '301', '装维工', 'S1001', '2024-01-01 00:00:00'),
 (4, 'rmsuser', 'XpIj9-mje8y5bwt3IC3PxQ', '赵六', 6, 1, 1, '13800000004', '资源中心', '2', '市区', 1, NULL, NULL, NULL, '2024-01-01 00:00:00');

-- user groups of each user (sent to the app with the user by getUserPermission)
CREATE TABLE ag_user_usergroup (id BIGINT PRIMARY KEY, userid BIGINT NOT NULL, usergroupid BIGINT NOT NULL);
INSERT INTO ag_user_usergroup VALUES (1, 1, 1), (2, 2, 2), (3, 3, 1), (4, 4, 1);

-- menu: group -> permission group -> functions (dictionary tables, synced through ag_dbversion; the
-- same rows as the app ships in its local database)
CREATE TABLE ag_user_permission_group (id BIGINT PRIMARY KEY, user_group_id BIGINT, permission_group_id BIGINT);
INSERT INTO ag_user_permission_group VALUES (1, 1, 1), (2, 2, 2);
CREATE TABLE ag_function (
  id BIGINT PRIMARY KEY, function_parentid BIGINT, function_hierachy INT, function_orders INT,
  function_name VARCHAR(64), function_code VARCHAR(64), function_classname VARCHAR(256),
  function_config VARCHAR(256), function_uppic VARCHAR(64), function_downpic VARCHAR(64));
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
CREATE TABLE ag_permission (id BIGINT AUTO_INCREMENT PRIMARY KEY, permission_group_id BIGINT, function_id BIGINT);
-- permission group 1 has every function, group 2 only resource query
INSERT INTO ag_permission (permission_group_id, function_id) SELECT 1, id FROM ag_function ORDER BY id;
INSERT INTO ag_permission (permission_group_id, function_id) VALUES (2, 1), (2, 5);

-- versions: dictionary tables (the app copies a table when its version here differs from its own)
CREATE TABLE ag_dbversion (tablename VARCHAR(64) PRIMARY KEY, version INT NOT NULL);
INSERT INTO ag_dbversion VALUES ('AG_USER_PERMISSION_GROUP', 1), ('AG_PERMISSION', 1), ('AG_FUNCTION', 2);
-- app versions (the newest id is the current one; updatetype 2 = uninstall first)
CREATE TABLE ag_softversion (
  id BIGINT PRIMARY KEY, versioncode INT NOT NULL, versionname VARCHAR(32), updatecontent VARCHAR(1000),
  updatetype INT DEFAULT 1);
INSERT INTO ag_softversion VALUES (1, 1, '1.0', '首个版本', 1);

-- sign-in log (the app counts the attempts of the last five minutes)
CREATE TABLE loginlog (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, loginname VARCHAR(64) NOT NULL, ipaddress VARCHAR(64),
  islogin INT NOT NULL, logintime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- positions the trajectory tracking records (the app's ag_trajectory)
CREATE TABLE trajectory (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, account VARCHAR(64), username VARCHAR(64), geox DOUBLE, geoy DOUBLE,
  createdate VARCHAR(32));

-- user opinions
CREATE TABLE opinion (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, content VARCHAR(2000) NOT NULL, phone VARCHAR(32) NOT NULL,
  createtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- uploaded photos (android/upload.do): the file lies under the upload folder at path
CREATE TABLE picture (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, restype VARCHAR(64) NOT NULL, resid VARCHAR(64), restypeid VARCHAR(64),
  username VARCHAR(64), path VARCHAR(256) NOT NULL, createtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- ======== resources (query, detail, links, feedback, recording, fibre operations) ========
-- the resource types (the app keeps the same dictionary in its local database)
CREATE TABLE ag_resourcetype (id BIGINT PRIMARY KEY, resource_name VARCHAR(64), resource_type VARCHAR(64));
INSERT INTO ag_resourcetype VALUES (1, '局站', 'site'), (2, '机房', 'room'), (3, '设备', 'device'), (4, 'ODM', 'odm'),
 (5, '光缆段', 'cablesection'), (6, '纤芯', 'fiber'), (7, '光交接箱', 'cableterm'), (8, '宽带小区', 'address'),
 (9, '集团客户点', 'xcustomer'), (10, '客户信息', 'prodins'), (21, '光分纤箱', 'cableterm');
-- One table per resource type of the app's ag_resourcetype.resource_type; the fields are the attributes'
-- resource_attr_en, the link fields (siteid, roomid, cablesectionid), isfeedback (1 once fed back) and the
-- objectType each row carries, as the server's beans do (a list row opens its detail by it).
CREATE TABLE site (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'site', name VARCHAR(128) NOT NULL, code VARCHAR(64), address VARCHAR(256),
  sitetype VARCHAR(8), geox DOUBLE, geoy DOUBLE, isfeedback INT DEFAULT 0);
INSERT INTO site (id, name, code, address, sitetype, geox, geoy)
  SELECT X, '历下局站' || X, 'JN-LX-' || LPAD(X, 3, '0'), '济南市历下区经十路' || (100 + X) || '号',
    CASE WHEN MOD(X, 5) = 1 THEN '1' ELSE '2' END, 117.02 + X / 1000.0, 36.65 + X / 1000.0
  FROM SYSTEM_RANGE(1, 25);
ALTER TABLE site ALTER COLUMN id RESTART WITH 100;
CREATE TABLE room (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'room', name VARCHAR(128) NOT NULL, code VARCHAR(64), siteid BIGINT,
  sitename VARCHAR(128), sitenameid BIGINT, sitenametype VARCHAR(32), floorno VARCHAR(16), isfeedback INT DEFAULT 0);
INSERT INTO room (id, name, code, siteid, sitename, sitenameid, sitenametype, floorno) VALUES
 (1, '历下局站1传输机房', 'JN-LX-001-R1', 1, '历下局站1', 1, 'site', '3'),
 (2, '历下局站1无线机房', 'JN-LX-001-R2', 1, '历下局站1', 1, 'site', '4'),
 (3, '历下局站2传输机房', 'JN-LX-002-R1', 2, '历下局站2', 2, 'site', '2');
ALTER TABLE room ALTER COLUMN id RESTART WITH 100;
CREATE TABLE device (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'device', name VARCHAR(128) NOT NULL, model VARCHAR(64), roomid BIGINT,
  isfeedback INT DEFAULT 0);
INSERT INTO device (id, name, model, roomid) VALUES (1, 'OLT-01', 'MA5800', 1), (2, 'SDH-01', 'OSN3500', 1),
 (3, 'OLT-02', 'MA5800', 3);
-- an ODM in a room, or in a cross-connect box where a cable section ends (cablesectionid)
CREATE TABLE odm (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'odm', name VARCHAR(128) NOT NULL, portnum INT, roomid BIGINT,
  cablesectionid BIGINT, isfeedback INT DEFAULT 0);
INSERT INTO odm (id, name, portnum, roomid, cablesectionid) VALUES (1, 'ODM-01', 72, 1, NULL), (2, 'ODM-02', 144, 1, NULL),
 (3, '燕山光交01-ODM', 12, NULL, 1);
-- a cable section between two rooms, passing a cross-connect box (termid)
CREATE TABLE cablesection (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'cablesection', name VARCHAR(128) NOT NULL, code VARCHAR(64), fibernum INT, length INT,
  aroomid BIGINT, zroomid BIGINT, termid BIGINT, cableid BIGINT, isfeedback INT DEFAULT 0);
INSERT INTO cablesection (id, name, code, fibernum, length, aroomid, zroomid, termid) VALUES
 (1, '历下1-历下2光缆段', 'GL-001', 4, 2350, 1, 3, 1);
-- istoend YES while a fibre may still be terminated; connectorid where it is
CREATE TABLE fiber (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'fiber', no INT NOT NULL, name VARCHAR(128), cablesectionid BIGINT,
  cablesectionname VARCHAR(128), instatus INT DEFAULT 1, istoend VARCHAR(4) DEFAULT 'YES', connectorid BIGINT);
INSERT INTO fiber (no, name, cablesectionid, cablesectionname, instatus)
  SELECT X, '纤芯' || X, 1, '历下1-历下2光缆段', CASE WHEN X <= 2 THEN 2 ELSE 1 END FROM SYSTEM_RANGE(1, 4);
CREATE TABLE cableterm (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'cableterm', name VARCHAR(128) NOT NULL, address VARCHAR(256), isfeedback INT DEFAULT 0);
INSERT INTO cableterm (name, address) VALUES ('燕山光交01', '济南市历下区燕山立交桥东');
-- broadband addresses: estates (hierarchy 7), their buildings (11, address7id) and rooms (12, address11id);
-- what a room can be given (android/queryCapacity): one row per access type
CREATE TABLE address (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'address', address_name VARCHAR(128) NOT NULL,
  address_detailaddress VARCHAR(256), address_code VARCHAR(64), area VARCHAR(64), hierarchy INT NOT NULL,
  address7id BIGINT, address11id BIGINT, isopen INT DEFAULT 0);
INSERT INTO address (id, address_name, address_detailaddress, address_code, area, hierarchy, address7id, address11id, isopen) VALUES
 (1, '阳光花园', '济南市历下区文化东路58号', 'DZ-0001', '历下区', 7, NULL, NULL, 0),
 (2, '阳光花园1号楼', '济南市历下区文化东路58号1号楼', 'DZ-0002', '历下区', 11, 1, NULL, 0),
 (3, '阳光花园2号楼', '济南市历下区文化东路58号2号楼', 'DZ-0003', '历下区', 11, 1, NULL, 0),
 (4, '1单元101', NULL, 'DZ-0004', '历下区', 12, 1, 2, 1), (5, '1单元102', NULL, 'DZ-0005', '历下区', 12, 1, 2, 0),
 (6, '1单元201', NULL, 'DZ-0006', '历下区', 12, 1, 2, 0), (7, '1单元202', NULL, 'DZ-0007', '历下区', 12, 1, 2, 1),
 (8, '1单元101', NULL, 'DZ-0008', '历下区', 12, 1, 3, 0);
CREATE TABLE addresscapacity (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, addressid BIGINT NOT NULL, accesstype VARCHAR(32), speed VARCHAR(32),
  freecapacity INT, worktype VARCHAR(32));
INSERT INTO addresscapacity (addressid, accesstype, speed, freecapacity, worktype) VALUES
 (4, 'FTTH', '1000M', 6, '装机'), (5, 'FTTH', '500M', 2, '装机'), (6, 'FTTH', '500M', 0, '预约'), (7, 'FTTH', '1000M', 5, '装机'),
 (8, 'FTTB', '100M', 3, '装机');
-- broadband installations (prodins): where the installation is on the map, and the log of position corrections
CREATE TABLE prodins (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'prodins', name VARCHAR(256) NOT NULL,
  account VARCHAR(64), geox DOUBLE, geoy DOUBLE);
INSERT INTO prodins (id, name, account, geox, geoy) VALUES
 (1, '济南市历下区文化东路58号阳光花园1号楼1单元202', 'jn05310001', 117.0301, 36.6602);
-- what a detail hands on to the installation's map (ResourceDetailOpenMapListener): its address and account
ALTER TABLE prodins ADD COLUMN addrname VARCHAR(256) AS (name);
ALTER TABLE prodins ADD COLUMN account1 VARCHAR(64) AS (account);
CREATE TABLE prodinsgislog (
  logid BIGINT AUTO_INCREMENT PRIMARY KEY, id BIGINT NOT NULL, account VARCHAR(64), geox DOUBLE, geoy DOUBLE,
  origeox DOUBLE, origeoy DOUBLE, createuser VARCHAR(64), createtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- feedback of wrong attributes: one row per attribute (isresfield 0) or per resource (isresfield 1)
CREATE TABLE feedback (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, resoucetypeid BIGINT NOT NULL, resourceid BIGINT NOT NULL, attrid BIGINT,
  resourcename VARCHAR(128), resourcetype VARCHAR(64), originalvalue VARCHAR(256), feedbackvalue VARCHAR(256),
  feedbackid VARCHAR(64), feedbackdate VARCHAR(64), feedbackuser VARCHAR(64) NOT NULL, feedbackcomments VARCHAR(1000),
  feedbackstatus VARCHAR(4), taskcode VARCHAR(64), domain VARCHAR(64), isbehalf VARCHAR(4), longitude VARCHAR(32),
  latitude VARCHAR(32), isunanimous VARCHAR(4), imei VARCHAR(64), iscomplete VARCHAR(4), isresfield VARCHAR(4),
  isexists INT, iscorrect INT, loginname VARCHAR(64), audituser VARCHAR(64), auditdate VARCHAR(32));
INSERT INTO feedback (resoucetypeid, resourceid, attrid, resourcename, originalvalue, feedbackvalue, feedbackdate,
  feedbackuser, feedbackstatus, isresfield, isexists, iscorrect, audituser, auditdate) VALUES
 (1, 3, 103, '历下局站3', '济南市历下区经十路103号', '济南市历下区经十路105号', '2024-03-01 09:30:00', 'zhangsan', '1', '0', 1, 0,
  '李四', '2024-03-02 10:00:00');

-- ======== work orders (check orders, order resources, enterprise customers, fibre-scheduler orders) ========
-- the order sub-menu under 工单管理 (the same rows as the app's local database): a fibre-scheduler list takes
-- its order type (resourcetypeid, an app resource type) and its service (datasource 3: fiberscheduler/*.do)
ALTER TABLE ag_function ADD COLUMN resourcetypeid BIGINT;
ALTER TABLE ag_function ADD COLUMN datasource INT;
INSERT INTO ag_function VALUES
 (31, 3, 2, 1, '核心站点核查', '1', 'cn.com.belrofen.business.view.activity.order.OrderFragmentTabActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png', NULL, NULL),
 (32, 3, 2, 2, '网络资源核查', '2', 'cn.com.belrofen.business.view.activity.order.OrderFragmentTabActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png', NULL, NULL),
 (33, 3, 2, 3, '通用核查', '0', 'cn.com.belrofen.business.view.activity.order.common.OrderCommonTabActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png', NULL, NULL),
 (34, 3, 2, 4, '光纤调度', 'fiberscheduler', 'cn.com.belrofen.business.view.activity.order.fiberscheduler.FiberSchedulerOrderListActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png', NULL, NULL),
 (35, 3, 2, 5, '光纤调度(局部调整)', 'fiberscheduler_sd', 'cn.com.belrofen.business.view.activity.order.fiberscheduler.FiberSchedulerOrderListForSDActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png', 1291, 3),
 (36, 3, 2, 6, '光纤调度(外部工单)', 'fiberscheduler_sh', 'cn.com.belrofen.business.view.activity.order.fiberscheduler.FiberSchedulerOrderListForSHActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png', 1292, 3);
INSERT INTO ag_permission (permission_group_id, function_id) SELECT 1, id FROM ag_function WHERE function_parentid = 3 ORDER BY id;

-- check orders (objectType agorder; the list's name filter matches taskname): type 0 通用, 1 汇聚核心站点,
-- 2 网络资源, 3 政企客户; status 1 核查中, 2 待审核, 3 已审核, 0 草稿; checks of total resources checked
CREATE TABLE agorder (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, ordercode VARCHAR(64) NOT NULL, taskname VARCHAR(128), type INT, status INT,
  acceptedaccount VARCHAR(64), checks INT DEFAULT 0, total INT DEFAULT 0, rate VARCHAR(16), audit INT DEFAULT 0,
  createdate VARCHAR(32), taskdate VARCHAR(32), startdate VARCHAR(32), enddate VARCHAR(64), fbfieldcount INT,
  fieldcount INT, fbrate VARCHAR(16));
INSERT INTO agorder (id, ordercode, taskname, type, status, acceptedaccount, checks, total, rate, createdate, taskdate) VALUES
 (1, 'HX-2024-001', '历下核心站点核查', 1, 1, 'zhangsan', 3, 3, '100%', '2024-03-01 08:00:00', '2024-03-31'),
 (2, 'HX-2024-002', '历城核心站点核查', 1, 1, 'zhangsan', 1, 3, '33%', '2024-03-02 08:00:00', '2024-03-31'),
 (3, 'HX-2024-003', '槐荫核心站点核查', 1, 2, 'zhangsan', 2, 2, '100%', '2024-02-01 08:00:00', '2024-02-28'),
 (4, 'HX-2024-004', '天桥核心站点核查', 1, 3, 'zhangsan', 2, 2, '100%', '2024-01-01 08:00:00', '2024-01-31'),
 (5, 'HX-2024-005', '市中核心站点核查', 1, 1, 'lisi', 0, 2, '0%', '2024-03-03 08:00:00', '2024-03-31');
INSERT INTO agorder (id, ordercode, taskname, type, status, acceptedaccount, checks, total, rate, createdate, taskdate)
  SELECT 10 + X, 'WL-2024-' || LPAD(X, 3, '0'), '网络资源核查' || X, 2, 1, 'zhangsan', 0, 1, '0%',
    '2024-03-' || LPAD(MOD(X, 28) + 1, 2, '0') || ' 09:00:00', '2024-04-30'
  FROM SYSTEM_RANGE(1, 25);
INSERT INTO agorder (id, ordercode, taskname, type, status, acceptedaccount, checks, total, rate, createdate, taskdate,
  fbfieldcount, fieldcount, fbrate) VALUES
 (40, 'TY-2024-001', '经十路通用资源核查', 0, 1, 'zhangsan', 1, 1, '100%', '2024-03-05 08:00:00', '2024-03-31', 3, 4, '75%'),
 (41, 'DW-2024-001', '资源核查草稿', 0, 0, 'zhangsan', 0, 1, '0%', '2024-03-06 08:00:00', '2024-04-30', 0, 0, '0%');
ALTER TABLE agorder ALTER COLUMN id RESTART WITH 100;
-- an order's status by name (of its status as it stands) and who created it (the order info dialog shows them)
ALTER TABLE agorder ADD COLUMN status_value VARCHAR(16) GENERATED ALWAYS AS
  (CASE status WHEN 0 THEN '草稿' WHEN 1 THEN '核查中' WHEN 2 THEN '待审核' WHEN 3 THEN '已审核' END);
ALTER TABLE agorder ADD COLUMN createuser VARCHAR(64);
UPDATE agorder SET createuser = '管理员';
-- the resources of each order (resourcetypeid: the app's resource types; status 1 once checked); the
-- order's resource types (SELECTBYRESTYPE) make the tabs of its resource list
CREATE TABLE orderresource (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, orderid BIGINT NOT NULL, taskcode VARCHAR(64), resourcetypeid BIGINT NOT NULL,
  resourcesid BIGINT NOT NULL, status INT DEFAULT 0);
INSERT INTO orderresource (orderid, taskcode, resourcetypeid, resourcesid, status) VALUES
 (1, 'HX-2024-001', 1, 1, 1), (1, 'HX-2024-001', 1, 2, 1), (1, 'HX-2024-001', 2, 1, 1),
 (2, 'HX-2024-002', 1, 3, 1), (2, 'HX-2024-002', 1, 4, 0), (2, 'HX-2024-002', 2, 3, 0),
 (40, 'TY-2024-001', 1, 5, 1), (41, 'DW-2024-001', 1, 6, 0);
INSERT INTO orderresource (orderid, taskcode, resourcetypeid, resourcesid) SELECT 10 + X, 'WL-2024-' || LPAD(X, 3, '0'), 5, 1
  FROM SYSTEM_RANGE(1, 25);

-- enterprise-customer check orders (objectType zqcheckorder, listed to their recipient), their customers
-- (status 0 unchecked, 1 checked; siteid the customer's own site, if one is recorded; the app's type 1283 in
-- orderresource) and the
-- cover records a check leaves (covertype: 1 PON, 2 site fibre, 3 transmission, 4 none, 5 point fibre)
CREATE TABLE zqcheckorder (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, code VARCHAR(64) NOT NULL, name VARCHAR(128), distributeddate VARCHAR(32),
  distributeduser VARCHAR(64), checkstatus VARCHAR(16), auditstatus VARCHAR(16), createdate VARCHAR(32),
  recipient VARCHAR(64));
INSERT INTO zqcheckorder VALUES
 (51, 'ZQ-2024-001', '历下区政企客户核查', '2024-03-01', '李四', '核查中', '未审核', '2024-03-01 08:00:00', 'zhangsan'),
 (52, 'ZQ-2024-002', '历城区政企客户核查', '2024-03-02', '李四', '核查中', '未审核', '2024-03-02 08:00:00', 'zhangsan'),
 (53, 'ZQ-2024-003', '市中区政企客户核查', '2024-03-02', '李四', '核查中', '未审核', '2024-03-02 08:00:00', 'lisi');
CREATE TABLE xcustomer (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, orderid BIGINT, name VARCHAR(128) NOT NULL, code VARCHAR(64), status INT DEFAULT 0,
  checkstatus VARCHAR(16), isnetwork VARCHAR(16), grade VARCHAR(16), addressid VARCHAR(256), assembledname VARCHAR(256),
  geox DOUBLE, geoy DOUBLE, siteid BIGINT, syscovertype VARCHAR(32), sysrestype VARCHAR(64), sysresname VARCHAR(128),
  usercovertype VARCHAR(32), userrestype VARCHAR(64), userresname VARCHAR(128), isexists INT, checkinfo INT,
  covertype INT);
INSERT INTO xcustomer (id, orderid, name, code, status, checkstatus, isnetwork, grade, addressid, assembledname, geox, geoy,
  siteid, syscovertype, sysrestype, sysresname, usercovertype) VALUES
 (1, 51, '济南银行经十路支行', 'JT-0001', 0, '未核查', '已开通', 'A', '经十路101号', '济南市历下区经十路101号', 117.0212, 36.6512, NULL, '1,2', '站点', '历下局站1', ''),
 (2, 51, '泉城广场管理处', 'JT-0002', 0, '未核查', '未开通', 'B', '经十路103号', '济南市历下区经十路103号', 117.0232, 36.6532, 3, '', '', '', ''),
 (3, 51, '历下区政务中心', 'JT-0003', 1, '已核查', '已开通', 'A', '经十路102号', '济南市历下区经十路102号', 117.0222, 36.6522, 2, '1', '站点', '历下局站2', '1'),
 (4, 52, '历城区医院', 'JT-0004', 0, '未核查', '已开通', 'A', '工业北路9号', '济南市历城区工业北路9号', 117.1100, 36.6900, 5, '3', '站点', '历下局站5', '');
ALTER TABLE xcustomer ALTER COLUMN id RESTART WITH 100;
INSERT INTO orderresource (orderid, taskcode, resourcetypeid, resourcesid, status) VALUES
 (51, 'ZQ-2024-001', 1283, 1, 0), (51, 'ZQ-2024-001', 1283, 2, 0), (51, 'ZQ-2024-001', 1283, 3, 1), (52, 'ZQ-2024-002', 1283, 4, 0);
CREATE TABLE agcustomercover (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, covertype VARCHAR(32), restype VARCHAR(32), resname VARCHAR(128), resid VARCHAR(64),
  customerid BIGINT NOT NULL, status VARCHAR(8));
INSERT INTO agcustomercover (covertype, restype, resname, resid, customerid) VALUES ('1', '站点', '历下局站2', '2', 3);
-- access points near the customers (with the sites, what the check offers to cover them)
CREATE TABLE resourcepoint (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(128) NOT NULL, code VARCHAR(64), detailaddress VARCHAR(256),
  geox DOUBLE, geoy DOUBLE, ponnum INT DEFAULT 0, fibernum INT DEFAULT 0, devnum INT DEFAULT 0);
INSERT INTO resourcepoint (name, code, detailaddress, geox, geoy, ponnum, fibernum, devnum) VALUES
 ('经十路101号分纤点', 'ZY-0001', '济南市历下区经十路101号楼下', 117.0213, 36.6513, 2, 12, 0),
 ('经十路105号分纤点', 'ZY-0002', '济南市历下区经十路105号', 117.0252, 36.6552, 0, 0, 1);

-- fibre-scheduler orders of the scheduling system, their optical paths (needsch 1: routed, else text only),
-- the route of each path (one row per fibre segment; a connector code starts with its room's name; feedbacked 1:
-- changed by the order, so its ends are to be confirmed on site) and the connectors confirmed on site (fbcode scanned, originalcode the route's; objectType connector: the
-- connectors a scan names)
CREATE TABLE fsordertype (ordertype VARCHAR(8) PRIMARY KEY, ordertypecnname VARCHAR(32));
INSERT INTO fsordertype VALUES ('1', '传输系统'), ('2', '裸纤业务'), ('3', '业务光路');
CREATE TABLE fsorder (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, code VARCHAR(64) NOT NULL UNIQUE, title VARCHAR(128), name VARCHAR(64),
  username VARCHAR(64), ordertype VARCHAR(8), ordertypecnname VARCHAR(32), creationtime VARCHAR(32),
  stepcnname VARCHAR(32), externalorderid VARCHAR(64), scheduleend VARCHAR(32), returnresult VARCHAR(4),
  returnremark VARCHAR(256), returnuser VARCHAR(64));
INSERT INTO fsorder (code, title, name, username, ordertype, ordertypecnname, creationtime, stepcnname, externalorderid,
  scheduleend) VALUES
 ('GXDD-2024-001', '经十路传输系统光路调度', '李四', 'zhangsan', '1', '传输系统', '2024-03-05 09:00:00', '待回单', 'EXT-0001', '2024-03-10'),
 ('GXDD-2024-002', '燕山裸纤业务调度', '李四', 'zhangsan', '2', '裸纤业务', '2024-03-06 09:00:00', '待回单', 'EXT-0002', '2024-03-12'),
 ('GXDD-2024-003', '市中业务光路调度', '李四', 'lisi', '3', '业务光路', '2024-03-07 09:00:00', '待回单', 'EXT-0003', '2024-03-14');
CREATE TABLE fsoptic (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, ordercode VARCHAR(64) NOT NULL, logicalcode VARCHAR(64) NOT NULL,
  optictype VARCHAR(16), type VARCHAR(16), asite VARCHAR(128), zsite VARCHAR(128), aroom VARCHAR(128),
  zroom VARCHAR(128), tsname VARCHAR(128), usedfor VARCHAR(128), twosidename VARCHAR(128), needsch VARCHAR(4));
INSERT INTO fsoptic (ordercode, logicalcode, optictype, type, asite, zsite, aroom, zroom, tsname, usedfor, needsch) VALUES
 ('GXDD-2024-001', 'GL-0001', '单纤', '单纤', '历下局站1', '历下局站2', '历下局站1传输机房', '历下局站2传输机房', 'SDH-01环', NULL, '1'),
 ('GXDD-2024-001', 'GL-0002', '单纤', '单纤', '', '', '历下局站1传输机房', '历下局站2传输机房', 'SDH-01环', NULL, '0'),
 ('GXDD-2024-002', 'GL-0003', '单纤', '单纤', '历下局站1', '燕山光交01', '历下局站1传输机房', '', NULL, '燕山专线', '1');
CREATE TABLE fsroute (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, ordercode VARCHAR(64) NOT NULL, logicalcode VARCHAR(64) NOT NULL, seq INT,
  optictype VARCHAR(16), issingle VARCHAR(16), fiberid VARCHAR(64), fiberindex VARCHAR(8), fiberno INT, fibernum INT,
  csname VARCHAR(128), name VARCHAR(128), opneid VARCHAR(64), aroomname VARCHAR(128), zroomname VARCHAR(128),
  atermname VARCHAR(128), ztermname VARCHAR(128), aalias VARCHAR(32), zalias VARCHAR(32), aconnector VARCHAR(256),
  zconnector VARCHAR(256), aodmname VARCHAR(64), zodmname VARCHAR(64), aodmname2 VARCHAR(16), zodmname2 VARCHAR(16),
  actname VARCHAR(128), zctname VARCHAR(128), feedbacked INT DEFAULT 0);
INSERT INTO fsroute (ordercode, logicalcode, seq, optictype, issingle, fiberid, fiberindex, fiberno, fibernum, csname, name,
  opneid, aroomname, zroomname, atermname, ztermname, aalias, zalias, aconnector, zconnector, aodmname, zodmname,
  aodmname2, zodmname2, actname, zctname, feedbacked) VALUES
 ('GXDD-2024-001', 'GL-0001', 1, '单纤', '单纤', '1001', '1', 3, 12, '历下1-燕山光交光缆段', '历下1-燕山光交光缆段', 'OP-1',
  '历下局站1传输机房', '燕山光交01', 'ODF-01', '光交接箱01', '1-01', 'A-03', '历下局站1传输机房/ODF-01/1-01',
  '燕山光交01/光交接箱01/A-03', 'ODF-01', '光交接箱01', '1', 'A', '历下局站1', '燕山光交01', 1),
 ('GXDD-2024-001', 'GL-0001', 2, '单纤', '单纤', '1002', '2', 5, 12, '燕山光交-历下2光缆段', '燕山光交-历下2光缆段', 'OP-1',
  '燕山光交01', '历下局站2传输机房', '光交接箱01', 'ODF-02', 'B-05', '2-05', '燕山光交01/光交接箱01/B-05',
  '历下局站2传输机房/ODF-02/2-05', '光交接箱01', 'ODF-02', 'B', '2', '燕山光交01', '历下局站2', 1),
 ('GXDD-2024-002', 'GL-0003', 1, '单纤', '单纤', '2001', '1', 7, 12, '历下1-燕山光交光缆段', '历下1-燕山光交光缆段', 'OP-3',
  '历下局站1传输机房', '燕山光交01', 'ODF-01', '光交接箱01', '1-07', 'A-07', '历下局站1传输机房/ODF-01/1-07',
  '燕山光交01/光交接箱01/A-07', 'ODF-01', '光交接箱01', '1', 'A', '历下局站1', '燕山光交01', 1);
CREATE TABLE fsfeedback (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, fiberid VARCHAR(64) NOT NULL, logicalcode VARCHAR(64), ordercode VARCHAR(64),
  fbaztype VARCHAR(1) NOT NULL, fbcode VARCHAR(256), originalcode VARCHAR(256), fbalias VARCHAR(256), isfb VARCHAR(16),
  fbgatherdate VARCHAR(32), fbgatheruser VARCHAR(64), fbroomname VARCHAR(128), dist VARCHAR(64));
INSERT INTO fsfeedback (fiberid, logicalcode, ordercode, fbaztype, fbcode, originalcode, fbalias, isfb, fbgatherdate,
  fbgatheruser, fbroomname) VALUES
 ('1002', 'GL-0001', 'GXDD-2024-001', 'a', '燕山光交01/光交接箱01/B-05', '燕山光交01/光交接箱01/B-05', '燕山光交01/光交接箱01/B-05',
  '已反馈', '2024-03-06 10:00:00', '张三', '燕山光交01'),
 ('1002', 'GL-0001', 'GXDD-2024-001', 'z', '历下局站2传输机房/ODF-02/2-06', '历下局站2传输机房/ODF-02/2-05', '历下局站2传输机房/ODF-02/2-06',
  '已反馈', '2024-03-06 10:05:00', '张三', '历下局站2传输机房'),
 ('2001', 'GL-0003', 'GXDD-2024-002', 'a', '历下局站1传输机房/ODF-01/1-07', '历下局站1传输机房/ODF-01/1-07', '历下局站1传输机房/ODF-01/1-07',
  '已反馈', '2024-03-07 10:00:00', '张三', '历下局站1传输机房'),
 ('2001', 'GL-0003', 'GXDD-2024-002', 'z', '燕山光交01/光交接箱01/A-07', '燕山光交01/光交接箱01/A-07', '燕山光交01/光交接箱01/A-07',
  '已反馈', '2024-03-07 10:10:00', '张三', '燕山光交01');
CREATE TABLE connector (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, code VARCHAR(256) NOT NULL UNIQUE, name VARCHAR(128), termtype VARCHAR(32),
  sitecode VARCHAR(64), jumpinfo VARCHAR(256), status VARCHAR(16), connectinfo VARCHAR(256), no VARCHAR(16),
  opticname VARCHAR(128));
INSERT INTO connector (code, name, termtype, sitecode, jumpinfo, status, connectinfo, no, opticname) VALUES
 ('历下局站1传输机房/ODF-01/1-01', 'ODF-01 1-01', 'ODF端子', 'JN-LX-001', '历下局站1传输机房 ODF-01', '占用', '历下1-燕山光交光缆段 第3芯', '1-01', 'GL-0001'),
 ('燕山光交01/光交接箱01/A-03', '光交接箱01 A-03', '光交端子', 'JN-LX-YS', '燕山光交01 光交接箱01', '占用', '历下1-燕山光交光缆段 第3芯', 'A-03', 'GL-0001'),
 ('历下局站1传输机房/ODF-01/1-02', 'ODF-01 1-02', 'ODF端子', 'JN-LX-001', '历下局站1传输机房 ODF-01', '空闲', '', '1-02', '');
-- QR codes: the rules resources' codes are made by (the same rows as the app's ag_qrcode_regular, with the
-- resource_type whose table holds the resource), and the log of label prints
CREATE TABLE ag_qrcode_regular (
  id BIGINT PRIMARY KEY, resourcetypeid BIGINT NOT NULL, resource_type VARCHAR(64) NOT NULL, citycode VARCHAR(8),
  onecode VARCHAR(8) NOT NULL, specialcode VARCHAR(8) NOT NULL, rescode VARCHAR(8) NOT NULL, codenum INT NOT NULL);
INSERT INTO ag_qrcode_regular VALUES (1, 1, 'site', '01', '3701', '02', 'JZ', 8), (2, 2, 'room', '01', '3701', '02', 'JF', 8),
 (3, 7, 'cableterm', '01', '3701', '01', 'JJ', 8);
CREATE TABLE operatelog (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, resourcetype VARCHAR(64), loginname VARCHAR(64), operatetype INT,
  costtime BIGINT, resourcetypeid BIGINT, createtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- a cable terminal's kind (0 ODF, 5 and 7 ODB) and its serial number, which the Shanghai labels print
ALTER TABLE cableterm ADD COLUMN termtype INT DEFAULT 0;
ALTER TABLE cableterm ADD COLUMN digcode VARCHAR(64);
UPDATE cableterm SET digcode = 'JJ-' || LPAD(id, 4, '0');
-- the ArcGIS map's manholes, and the duct segments between neighbouring ones (served as map layers by ArcgisOps)
CREATE TABLE well (
  id BIGINT PRIMARY KEY, name VARCHAR(128) NOT NULL, code VARCHAR(64), address VARCHAR(256), geox DOUBLE, geoy DOUBLE);
INSERT INTO well (id, name, code, address, geox, geoy)
  SELECT X, '经十路人井' || X, 'RJ-' || LPAD(X, 3, '0'), '济南市历下区经十路' || (100 + X) || '号旁',
    117.0205 + X / 1000.0, 36.6500 + X / 1000.0
  FROM SYSTEM_RANGE(1, 10);
CREATE TABLE ductseg (
  id BIGINT PRIMARY KEY, name VARCHAR(128) NOT NULL, code VARCHAR(64), awellid BIGINT, zwellid BIGINT,
  ageox DOUBLE, ageoy DOUBLE, zgeox DOUBLE, zgeoy DOUBLE);
INSERT INTO ductseg (id, name, code, awellid, zwellid, ageox, ageoy, zgeox, zgeoy)
  SELECT a.id, a.name || '-' || z.id, 'GD-' || LPAD(a.id, 3, '0'), a.id, z.id, a.geox, a.geoy, z.geox, z.geoy
  FROM well a JOIN well z ON z.id = a.id + 1;

-- ======== fault work orders (PF: android/query.do, param type; OtherOps) ========
-- jobs (工位) and their staff; a staff member holds a job through staff_job_id
CREATE TABLE pf_job (job_id VARCHAR(32) PRIMARY KEY, job_name VARCHAR(64), org_id VARCHAR(32), org_name VARCHAR(64));
INSERT INTO pf_job VALUES ('301', '装维工', 'O1', '历下装维班'), ('302', '综调员', 'O1', '历下装维班'),
 ('401', '装维工', 'O2', '市中装维班');
CREATE TABLE pf_staff (staff_id VARCHAR(32), staff_name VARCHAR(64), mobile VARCHAR(32), job_id VARCHAR(32),
  staff_job_id VARCHAR(32) PRIMARY KEY);
INSERT INTO pf_staff VALUES ('S1001', '王五', '13800000003', '301', 'SJ1'), ('S1002', '孙七', '13800000005', '301', 'SJ2'),
 ('S1003', '周八', '13800000006', '302', 'SJ3'), ('S1004', '吴九', '13800000007', '401', 'SJ4');
-- work orders; ord_type 1 = fault order; state new -> accepted -> finished, or returning -> returned, or
-- new again at another staff member (dispatched, transferred)
CREATE TABLE pf_order (
  work_order_id VARCHAR(32) PRIMARY KEY, order_code VARCHAR(32), ord_type VARCHAR(2) DEFAULT '0', ord_name VARCHAR(64),
  tache_name VARCHAR(64), prod_name VARCHAR(64), customer_name VARCHAR(64), address VARCHAR(256),
  contact_phone VARCHAR(32), create_date VARCHAR(32), staff_id VARCHAR(32), job_id VARCHAR(32),
  state VARCHAR(16) DEFAULT 'new', access_type VARCHAR(32), account_number VARCHAR(32), cooperation VARCHAR(32),
  app_date VARCHAR(32), comments VARCHAR(1000));
INSERT INTO pf_order (work_order_id, order_code, ord_type, ord_name, tache_name, prod_name, customer_name, address,
  contact_phone, create_date, staff_id, job_id, state, access_type, account_number, cooperation) VALUES
 ('W1001', 'ZJ2024001', '0', '宽带新装', '外线施工', '光纤宽带', '刘一', '济南市历下区文化东路1号', '13900000001', '2024-05-01 09:00', 'S1001', '301', 'new', 'FTTH', '053100001', '移动自建'),
 ('W1002', 'ZJ2024002', '0', '宽带新装', '外线施工', '光纤宽带', '陈二', '济南市历下区文化东路2号', '13900000002', '2024-05-01 09:10', 'S1001', '301', 'new', 'FTTH', '053100002', '移动自建'),
 ('W1003', 'ZJ2024003', '0', '宽带移机', '外线施工', '光纤宽带', '张三丰', '济南市历下区文化东路3号', '13900000003', '2024-05-01 09:20', 'S1001', '301', 'new', 'FTTH', '053100003', '移动自建'),
 ('W1004', 'ZJ2024004', '0', '宽带拆机', '外线施工', '光纤宽带', '李四光', '济南市历下区文化东路4号', '13900000004', '2024-05-01 09:30', 'S1001', '301', 'returning', 'FTTH', '053100004', '移动自建'),
 ('W1005', 'ZJ2024005', '0', '宽带新装', '外线施工', '光纤宽带', '王五岳', '济南市历下区文化东路5号', '13900000005', '2024-05-01 09:40', 'S1001', '301', 'accepted', 'FTTH', '053100005', '移动自建'),
 ('W1006', 'ZJ2024006', '0', '宽带新装', '外线施工', '光纤宽带', '赵六合', '济南市历下区文化东路6号', '13900000006', '2024-05-01 09:50', 'S1001', '301', 'accepted', 'FTTH', '053100006', '移动自建'),
 ('F2001', 'GZ2024001', '1', '宽带故障', '上门处理', '光纤宽带', '钱七', '济南市历下区山大路1号', '13900000011', '2024-05-02 08:00', 'S1001', '301', 'accepted', 'FTTH', '053100011', '移动自建'),
 ('F2002', 'GZ2024002', '1', '宽带故障', '故障处理', '光纤宽带', '孙八', '济南市历下区山大路2号', '13900000012', '2024-05-02 08:10', 'S1001', '301', 'accepted', 'FTTH', '053100012', '广电合作'),
 ('F2003', 'GZ2024003', '1', '宽带故障', '故障处理', '光纤宽带', '周九', '济南市历下区山大路3号', '13900000013', '2024-05-02 08:20', 'S1001', '301', 'accepted', 'FTTH', '053100013', '移动自建'),
 ('F2004', 'GZ2024004', '1', '宽带故障', '上门处理', '光纤宽带', '吴十', '济南市历下区山大路4号', '13900000014', '2024-05-02 08:30', 'S1001', '301', 'new', 'FTTH', '053100014', '移动自建');
-- every action taken on an order, with the fields sent
CREATE TABLE pf_log (id BIGINT AUTO_INCREMENT PRIMARY KEY, work_order_id VARCHAR(32), type VARCHAR(64),
  staff_id VARCHAR(32), detail VARCHAR(4000), logtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- return reasons (kind return: ordinary orders; fault_return: fault orders, incl. the codes of the fault return form)
CREATE TABLE pf_reason (error_code VARCHAR(32) PRIMARY KEY, error_name VARCHAR(64), kind VARCHAR(16));
INSERT INTO pf_reason VALUES ('TD001', '用户取消', 'return'), ('TD002', '地址错误', 'return'), ('TD003', '无资源', 'return'),
 ('TTCH007', '改约', 'fault_return'), ('TTCH267', '工单归类或分派错误', 'fault_return'),
 ('GZCL268', '工单归类或分派错误', 'fault_return');
CREATE TABLE pf_fault_reason (fault_reason_code VARCHAR(32) PRIMARY KEY, fault_reason_name VARCHAR(64), fault_reason_level INT);
INSERT INTO pf_fault_reason VALUES ('GZ01', '光缆中断', 1), ('GZ02', '光猫故障', 2), ('GZ03', '用户线路故障', 3);
CREATE TABLE pf_fault_solution (solution_code VARCHAR(32) PRIMARY KEY, solution_name VARCHAR(64), fault_reason_code VARCHAR(32));
INSERT INTO pf_fault_solution VALUES ('JJ01', '熔接光缆', 'GZ01'), ('JJ02', '更换光缆', 'GZ01'), ('JJ03', '更换光猫', 'GZ02'),
 ('JJ04', '重做水晶头', 'GZ03');

-- ======== project acceptance (objectType project_sd) ========
-- projects waiting for acceptance: status 16; accepted 15, refused 12. category 0..7 as the app's tiles
CREATE TABLE project_sd (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, prgname VARCHAR(128), prgcode VARCHAR(64), name VARCHAR(128), code VARCHAR(64),
  regioncode VARCHAR(32), category INT, category_name VARCHAR(64), resourcetype_name VARCHAR(64), gatherman VARCHAR(64),
  gatherdate VARCHAR(32), status INT, domain_ VARCHAR(16), comments VARCHAR(1000));
INSERT INTO project_sd (prgname, prgcode, name, code, regioncode, category, category_name, resourcetype_name,
  gatherman, gatherdate, status, domain_)
  SELECT '历下传干扩容' || X, 'XM2024' || LPAD(X, 3, '0'), '传干工程' || X, 'GC2024' || LPAD(X, 3, '0'), '0531',
    0, '传干工程', '光缆段', '张三', '2024-04-' || LPAD(MOD(X, 28) + 1, 2, '0'), 16, 'JN'
  FROM SYSTEM_RANGE(1, 25);
INSERT INTO project_sd (prgname, prgcode, name, code, regioncode, category, category_name, resourcetype_name,
  gatherman, gatherdate, status, domain_) VALUES
 ('文化东路管井新建', 'XM2024101', '管井工程1', 'GC2024101', '0531', 1, '管井工程', '人手井', '张三', '2024-04-10', 16, 'JN'),
 ('山大路小区接入', 'XM2024102', '小区接入1', 'GC2024102', '0531', 6, '小区接入工程', '光交接箱', '张三', '2024-04-11', 16, 'JN'),
 ('历下传干扩容验收', 'XM2024103', '传干工程已验收', 'GC2024103', '0531', 0, '传干工程', '光缆段', '张三', '2024-03-01', 15, 'JN');
-- the resources a project built (restypeid as the app's ag_resourcetype, resid the resource's id)
CREATE TABLE project_res (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, projectid BIGINT, resclass VARCHAR(32), restypeid INT, restype VARCHAR(64),
  resid BIGINT, name VARCHAR(128), geox DOUBLE, geoy DOUBLE, ageox DOUBLE, ageoy DOUBLE, zgeox DOUBLE, zgeoy DOUBLE,
  status INT DEFAULT 16);
INSERT INTO project_res (projectid, resclass, restypeid, restype, resid, name, geox, geoy) VALUES
 (1, '空间资源', 1, '局站', 1, '历下局站1', 117.021, 36.651), (1, '空间资源', 1, '局站', 2, '历下局站2', 117.022, 36.652),
 (1, '线路资源', 7, '光交接箱', 1, '燕山光交01', 117.035, 36.655);
INSERT INTO project_res (projectid, resclass, restypeid, restype, resid, name, ageox, ageoy, zgeox, zgeoy) VALUES
 (1, '线路资源', 5, '光缆段', 1, '历下1-历下2光缆段', 117.021, 36.651, 117.022, 36.652);
-- the photos of a project's acceptance
CREATE TABLE project_pic (id BIGINT AUTO_INCREMENT PRIMARY KEY, projectid BIGINT NOT NULL, path VARCHAR(256) NOT NULL);

-- ======== manhole inspection (objectType wellinspect_sh; its photos are pictures of restype wellinspect_sh) ========
CREATE TABLE wellinspect_sh (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, code VARCHAR(64) NOT NULL, geox DOUBLE, geoy DOUBLE, comments VARCHAR(1000),
  gatherman VARCHAR(64), gatherdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO wellinspect_sh (code, geox, geoy, comments, gatherman, gatherdate) VALUES
 ('RJ-LX-0001', 117.0312, 36.6521, '井盖破损', 'zhangsan', '2024-05-03 10:00:00');
CREATE VIEW wellinspectpics_sh AS SELECT id, CAST(resid AS BIGINT) AS wellid, path AS picpath,
  SUBSTRING(path, LOCATE('/', path, -1) + 1) AS picname, createtime FROM picture WHERE restype = 'wellinspect_sh';

-- ======== rack / ODF check after a scan (inspect/add.do, inspect/update.do; objectType checkres) ========
-- racks that carry a serial code (digcode) to scan
CREATE TABLE rack (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(128) NOT NULL, digcode VARCHAR(32) NOT NULL UNIQUE, roomid BIGINT);
INSERT INTO rack (name, digcode, roomid) VALUES ('ODF-历下1-01', '020001010040000000001', 1),
 ('ODF-历下1-02', '020001010040000000002', 1), ('光交架-历下2-01', '020001010110000000003', 3);
-- check records: one row per cable-section entry (成端) with the rack's fields
CREATE TABLE checkres (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, resname VARCHAR(128) DEFAULT '', resdigcode VARCHAR(32) NOT NULL,
  roomid BIGINT DEFAULT 0, roomcode VARCHAR(64) DEFAULT '', floorno VARCHAR(16) DEFAULT '0', address VARCHAR(256) DEFAULT '',
  sitecode VARCHAR(64) DEFAULT '', regioncode VARCHAR(64) DEFAULT '', capacity VARCHAR(16) DEFAULT '',
  subnum VARCHAR(16) DEFAULT '', orientation VARCHAR(4) DEFAULT '', comments VARCHAR(1000) DEFAULT '',
  csname VARCHAR(128) DEFAULT '', csdigcode VARCHAR(64) DEFAULT '', assoc VARCHAR(128) DEFAULT '', fibernum INT DEFAULT 0,
  cscomment VARCHAR(1000) DEFAULT '', checktime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO checkres (resname, resdigcode, roomid, roomcode, floorno, address, sitecode, regioncode, capacity, subnum,
  orientation, comments, csname, csdigcode, assoc, fibernum, cscomment) VALUES
 ('ODF-历下1-02', '020001010040000000002', 1, 'JN-LX-001-R1', '3', '第2排第1列', 'JN-LX-001', '历下区', '144', '2', '0', '',
  '历下1-历下2光缆段', 'CS0001', '历下2', 4, ''),
 ('ODF-历下1-02', '020001010040000000002', 1, 'JN-LX-001-R1', '3', '第2排第1列', 'JN-LX-001', '历下区', '144', '2', '0', '',
  '历下1-燕山光交光缆段', 'CS0002', '燕山光交01', 12, '');

-- ======== fault location (objectTypes *_ln, android/createFault.do) ========
CREATE TABLE device_ln (id BIGINT PRIMARY KEY, name VARCHAR(128) NOT NULL, domain_ VARCHAR(16));
INSERT INTO device_ln VALUES (1, 'OLT-历下-01', 'JN'), (2, 'OLT-历下-02', 'JN'), (3, 'OLT-市中-01', 'SZ');
CREATE TABLE package_ln (id BIGINT PRIMARY KEY, name VARCHAR(128) NOT NULL, deviceid BIGINT);
INSERT INTO package_ln VALUES (11, '1槽位GPON板', 1), (12, '2槽位GPON板', 1), (21, '1槽位GPON板', 2);
-- a port lights one optical route (opticname), drawn point by point below
CREATE TABLE port_ln (id BIGINT PRIMARY KEY, name VARCHAR(128) NOT NULL, packageid BIGINT, opticname VARCHAR(128));
INSERT INTO port_ln VALUES (111, 'PON 1/1/1', 11, '历下局站1-燕山光交01光路'), (112, 'PON 1/1/2', 11, '历下局站1-文化东路光路');
CREATE TABLE route_ln (portid BIGINT, seq INT, geox DOUBLE, geoy DOUBLE, pointname VARCHAR(128), cablesectionname VARCHAR(128),
  PRIMARY KEY (portid, seq));
-- cablesectionname: the section from this point to the next
INSERT INTO route_ln VALUES (111, 1, 117.0210, 36.6510, '历下局站1', '局站1-人井1光缆段'),
 (111, 2, 117.0260, 36.6510, '人井1', '人井1-人井2光缆段'), (111, 3, 117.0260, 36.6550, '人井2', '人井2-燕山光交光缆段'),
 (111, 4, 117.0350, 36.6550, '燕山光交01', NULL),
 (112, 1, 117.0210, 36.6510, '历下局站1', '局站1-文化东路光缆段'), (112, 2, 117.0210, 36.6600, '文化东路分纤箱', NULL);
-- route terminals (光路由终端) on a port's route, at a point of it
CREATE TABLE cableterm_ln (id BIGINT PRIMARY KEY, name VARCHAR(128) NOT NULL, portid BIGINT, seq INT);
INSERT INTO cableterm_ln VALUES (1001, '人井2接头盒', 111, 3), (1002, '燕山光交01', 111, 4);
CREATE TABLE direction_ln (id VARCHAR(8) PRIMARY KEY, name VARCHAR(32));
INSERT INTO direction_ln VALUES ('1', '向局端'), ('2', '向用户端');
-- located fault points (type 1: located from a route terminal)
CREATE TABLE faultpoint_ln (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, deviceid BIGINT, devicename VARCHAR(128), faultportid BIGINT,
  faultportname VARCHAR(128), opticname VARCHAR(128), cablesectionname VARCHAR(128), faultedge VARCHAR(256),
  geox DOUBLE, geoy DOUBLE, distance DOUBLE, faulttime TIMESTAMP DEFAULT CURRENT_TIMESTAMP, cabletermid BIGINT,
  cabletermname VARCHAR(128), searchdirection VARCHAR(32), type VARCHAR(2), domain_ VARCHAR(16));

-- ======== maps: manholes, duct segments (a line from geox/geoy to zgeox/zgeoy) and group customers ========
-- (the tables of the ArcGIS map's manholes and the orders' enterprise customers above, with these rows and columns)
INSERT INTO well (id, name, code, geox, geoy) VALUES
 (11, '经十路人手井01', 'RS-001', 117.0215, 36.6512), (12, '经十路人手井02', 'RS-002', 117.0235, 36.6514),
 (13, '燕山人手井01', 'RS-003', 117.0600, 36.6600);
ALTER TABLE ductseg ADD COLUMN geox DOUBLE;
ALTER TABLE ductseg ADD COLUMN geoy DOUBLE;
UPDATE ductseg SET geox = ageox, geoy = ageoy;
INSERT INTO ductseg (id, name, awellid, zwellid, ageox, ageoy, geox, geoy, zgeox, zgeoy) VALUES
 (11, '经十路管道段01', 11, 12, 117.0215, 36.6512, 117.0215, 36.6512, 117.0235, 36.6514);
ALTER TABLE xcustomer ADD COLUMN address VARCHAR(256);
UPDATE xcustomer SET address = assembledname;
-- the cable terminals' positions, and two 光分纤箱 (termtype 2) by the 光交接箱
ALTER TABLE cableterm ADD COLUMN geox DOUBLE;
ALTER TABLE cableterm ADD COLUMN geoy DOUBLE;
UPDATE cableterm SET geox = 117.0210, geoy = 36.6575 WHERE name = '燕山光交01';
INSERT INTO cableterm (name, address, geox, geoy, termtype) VALUES
 ('燕山分纤01', '济南市历下区燕山小区1号楼', 117.0225, 36.6580, 2),
 ('燕山分纤02', '济南市历下区燕山小区9号楼', 117.0300, 36.6650, 2);
-- broadband areas (the address table above; hierarchy 7 = 小区) on the map: their points are already the
-- map's (GCJ-02); category 1 接口, 2 光纤, 3 机楼上查, 4 LTE. The map asks with name/geox/geoy, the area
-- search with the address_* fields.
ALTER TABLE address ADD COLUMN address_longitude DOUBLE;
ALTER TABLE address ADD COLUMN address_latitude DOUBLE;
ALTER TABLE address ADD COLUMN category INT;
ALTER TABLE address ADD COLUMN domainid BIGINT;
ALTER TABLE address ADD COLUMN name VARCHAR(128) AS address_name;
ALTER TABLE address ADD COLUMN detailaddress VARCHAR(256) AS address_detailaddress;
ALTER TABLE address ADD COLUMN geox DOUBLE AS address_longitude;
ALTER TABLE address ADD COLUMN geoy DOUBLE AS address_latitude;
INSERT INTO address (id, address_name, address_detailaddress, address_longitude, address_latitude, category, hierarchy, domainid) VALUES
 (101, '文化东路小区', '济南市历下区文化东路8号', 117.0275, 36.6520, 1, 7, 1),
 (102, '山大南路小区', '济南市历下区山大南路20号', 117.0285, 36.6530, 2, 7, 1),
 (103, '燕山新居', '济南市历下区燕山新居1区', 117.0300, 36.6600, 1, 7, 1);
-- group customers added from the map (resourceWrite of type 25, groupcustomer)
INSERT INTO ag_resourcetype VALUES (25, '集团客户录入', 'groupcustomer');
CREATE TABLE groupcustomer (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(128) NOT NULL, address VARCHAR(256), geox DOUBLE, geoy DOUBLE);
-- ======== resources (continued): the connectors of an ODM (the connector table above) ========
-- connectorstatus 0 free, 1 in use (a fibre terminates on it: fiberid; or another connector jumps to it)
ALTER TABLE connector ADD COLUMN objectType VARCHAR(32) DEFAULT 'connector';
ALTER TABLE connector ADD COLUMN odmid BIGINT;
ALTER TABLE connector ADD COLUMN aliasno INT;
ALTER TABLE connector ADD COLUMN connectorstatus INT DEFAULT 0;
ALTER TABLE connector ADD COLUMN fiberid BIGINT;
INSERT INTO connector (code, name, odmid, aliasno)
  SELECT '燕山光交01/ODM/' || X, '燕山光交01-ODM-' || X, 3, X FROM SYSTEM_RANGE(1, 12);
-- work orders: the rule of the connectors' QR codes (the fibre-scheduler confirms a route's end by one)
INSERT INTO ag_qrcode_regular VALUES (4, 1284, 'connector', '01', '3701', '01', 'DZ', 8);
INSERT INTO faultpoint_ln (deviceid, devicename, faultportid, faultportname, opticname, cablesectionname, faultedge,
  geox, geoy, distance, faulttime, cabletermid, cabletermname, searchdirection, type, domain_) VALUES
 (1, 'OLT-历下-01', 111, 'PON 1/1/1', '历下局站1-燕山光交01光路', '人井2-燕山光交光缆段',
  '人井2-燕山光交光缆段(人井2至燕山光交01方向, 距人井2 350米)', 117.0299, 36.6550, 350, '2024-05-04 08:00:00', 1001,
  '人井2接头盒', '向用户端', '1', 'JN');
-- ======== resources (continued): jumpers from a fibre's connector ========
-- The A end of cable section 1 (room 1) ends on ODM-01 (az: the section's end where an ODM stands); its
-- connectors are named by cell and number (aliasno 'cell-no'), status is the state on site; fibre 3 is terminated there. A connector
-- jumps to a device port (jumpportid) or to another connector (jumpconnectorid, both ways).
ALTER TABLE odm ADD COLUMN az VARCHAR(1);
UPDATE odm SET cablesectionid = 1, az = 'A' WHERE id = 1;
ALTER TABLE connector ALTER COLUMN aliasno VARCHAR(16);
ALTER TABLE connector ADD COLUMN cellno INT;
ALTER TABLE connector ADD COLUMN connectorno INT;
ALTER TABLE connector ADD COLUMN jumpportid BIGINT;
ALTER TABLE connector ADD COLUMN jumpconnectorid BIGINT;
INSERT INTO connector (code, name, odmid, aliasno, cellno, connectorno, status)
  SELECT 'ODM-01/1-' || X, 'ODM-01 1-' || X, 1, '1-' || X, 1, X, '空闲' FROM SYSTEM_RANGE(1, 6);
UPDATE connector SET connectorstatus = 1, fiberid = (SELECT id FROM fiber WHERE cablesectionid = 1 AND no = 3), status = '占用',
  connectinfo = '历下1-历下2光缆段 第3芯' WHERE code = 'ODM-01/1-3';
-- an ODM's panel: units (cellunitno) of boards (unitboardno) of connectors (boarddzno), in the directions of
-- boardpl and dzpl (0 top down, 1 bottom up, 2 left to right, 3 right to left); ODM-01 is one row of 6
ALTER TABLE odm ADD COLUMN cellunitno INT;
ALTER TABLE odm ADD COLUMN unitboardno INT;
ALTER TABLE odm ADD COLUMN boarddzno INT;
ALTER TABLE odm ADD COLUMN unitpl INT;
ALTER TABLE odm ADD COLUMN boardpl INT;
ALTER TABLE odm ADD COLUMN dzpl INT;
ALTER TABLE odm ADD COLUMN rowcolumnorder INT;
ALTER TABLE odm ADD COLUMN connectorno INT;
UPDATE odm SET cellunitno = 1, unitboardno = 1, boarddzno = 6, unitpl = 0, boardpl = 0, dzpl = 2, rowcolumnorder = 0,
  connectorno = 6 WHERE id = 1;
-- a connector as the panel shows it (connector_sh): its alias and what it connects
CREATE VIEW connector_sh AS SELECT c.*, c.aliasno AS alias, c.connectinfo AS connectorinfo FROM connector c;
-- what a connector's print (跳接打印 in Shanghai) shows: its alias, room, optical path (logicalcodes) and service
ALTER TABLE connector ADD COLUMN alias VARCHAR(16);
ALTER TABLE connector ADD COLUMN roomcode VARCHAR(128);
ALTER TABLE connector ADD COLUMN logicalcodes VARCHAR(128);
ALTER TABLE connector ADD COLUMN servicename VARCHAR(128);
UPDATE connector SET alias = aliasno, roomcode = '历下局站1传输机房' WHERE odmid = 1;
UPDATE connector SET logicalcodes = 'GL-0001', servicename = 'SDH-01环' WHERE code = 'ODM-01/1-3';
CREATE TABLE gisport (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'gisport', name VARCHAR(128) NOT NULL, deviceid BIGINT,
  status INT DEFAULT 1);
INSERT INTO gisport (name, deviceid) SELECT 'SDH-01 1-1-' || X, 2 FROM SYSTEM_RANGE(1, 4);
-- ======== resources in Shanghai (inetgeo.province=shanghai): sites, the cable sections between them ========
-- A section's ends: its terminals a/z (atermid, ztermid) in a room of a site; its fibres are in the fibre table
-- (the app lists a section's fibres there) with their connector codes, optical path and state (instatus 1 in
-- use, 2 free); fiber_sh shows them as the Shanghai type. csroute_sh: the section's route from A, edge by edge
-- (edgetype: 8 duct segment, 16 sling segment, 40 well).
CREATE TABLE site_sh (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'site_sh', name VARCHAR(128) NOT NULL, code VARCHAR(64),
  address VARCHAR(256), isfeedback INT DEFAULT 0);
INSERT INTO site_sh (id, name, code, address) VALUES (1, '徐汇局', 'XH', '上海市徐汇区漕溪北路18号'),
 (2, '漕河泾局', 'CHJ', '上海市徐汇区宜山路900号'), (3, '田林局', 'TL', '上海市徐汇区田林路200号');
CREATE TABLE cablesection_sh (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'cablesection_sh', name VARCHAR(128) NOT NULL,
  code VARCHAR(64), digcode VARCHAR(64), a VARCHAR(128), z VARCHAR(128), atermid BIGINT, ztermid BIGINT, asiteid BIGINT,
  zsiteid BIGINT, aroomname VARCHAR(128), zroomname VARCHAR(128), fibernum INT, length INT, isfeedback INT DEFAULT 0);
INSERT INTO cablesection_sh (id, name, code, digcode, a, z, atermid, ztermid, asiteid, zsiteid, aroomname, zroomname,
  fibernum, length) VALUES
 (201, '徐汇-漕河泾光缆段01', 'GLD-XC-01', 'DG-XC-01', '徐汇局ODF-01', '漕河泾局ODF-03', 101, 102, 1, 2, '徐汇局传输机房',
  '漕河泾局传输机房', 4, 3200),
 (202, '徐汇-田林光缆段01', 'GLD-XT-01', 'DG-XT-01', '徐汇局ODF-02', '田林局ODF-01', 103, 104, 1, 3, '徐汇局传输机房',
  '田林局传输机房', 4, 1800);
ALTER TABLE fiber ADD COLUMN aconnector VARCHAR(128);
ALTER TABLE fiber ADD COLUMN zconnector VARCHAR(128);
ALTER TABLE fiber ADD COLUMN logicalcode VARCHAR(128);
ALTER TABLE fiber ADD COLUMN servicename VARCHAR(128);
INSERT INTO fiber (no, name, cablesectionid, cablesectionname, instatus, aconnector, zconnector)
  SELECT X, 'XC01-' || X, 201, '徐汇-漕河泾光缆段01', CASE WHEN X <= 2 THEN 1 ELSE 2 END,
    '徐汇局传输机房/ODF-01/01-0' || X, '漕河泾局传输机房/ODF-03/02-0' || X FROM SYSTEM_RANGE(1, 4);
INSERT INTO fiber (no, name, cablesectionid, cablesectionname, instatus)
  SELECT X, 'XT01-' || X, 202, '徐汇-田林光缆段01', CASE WHEN X = 1 THEN 1 ELSE 2 END FROM SYSTEM_RANGE(1, 4);
UPDATE fiber SET logicalcode = '中国上海XH-CHJ-OTN-001', servicename = '徐汇-漕河泾OTN电路' WHERE name IN ('XC01-1', 'XC01-2');
CREATE VIEW fiber_sh AS SELECT f.id, 'fiber_sh' AS objectType, f.no, f.name, f.cablesectionid, f.cablesectionname,
  f.instatus, f.aconnector, f.zconnector, f.logicalcode, f.servicename FROM fiber f
  WHERE f.cablesectionid IN (SELECT id FROM cablesection_sh);
CREATE TABLE csroute_sh (cablesectionid BIGINT, seq INT, edgeid BIGINT, edgetype INT, length INT);
INSERT INTO csroute_sh VALUES (201, 1, 501, 8, 1200), (201, 2, 502, 16, 800), (201, 3, 503, 8, 1200),
 (202, 1, 511, 8, 1800);
-- fibre service feedback (on one end of a fibre: aztype 0 A, 1 Z; feedbacktype 0 repair, 1 correction)
CREATE TABLE qrcodefiber (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, fiberid BIGINT NOT NULL, attributename VARCHAR(16), resourceid BIGINT,
  resourcename VARCHAR(128), domain_ VARCHAR(16), originalinfo VARCHAR(256), feedbackuser VARCHAR(64),
  feedbackinfo VARCHAR(1000), aterm VARCHAR(128), zterm VARCHAR(128), createby INT, feedbacktype INT, aztype INT,
  status VARCHAR(16), feedbackdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- Shanghai optical paths (optic_sh; logicalcodes: the path's code) and their routes: the terminals in order (termtype
-- site, ojjx cross-connect box, ofxx distribution box, stronghold manhole) with the edge to the next one
CREATE TABLE optic_sh (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'optic_sh', name VARCHAR(128) NOT NULL,
  logicalcodes VARCHAR(128), servicename VARCHAR(128), roomcode VARCHAR(128), isfeedback INT DEFAULT 0);
INSERT INTO optic_sh (name, logicalcodes, servicename, roomcode) VALUES
 ('徐汇-漕河泾OTN光路', '中国上海XH-CHJ-OTN-001', '徐汇-漕河泾OTN电路', '中国上海徐汇局传输机房');
CREATE TABLE opticroute_sh (logicalcode VARCHAR(128), seq INT, termtype VARCHAR(16), termcode VARCHAR(128), edgeid BIGINT,
  edgetype INT, length INT, geox DOUBLE, geoy DOUBLE);
INSERT INTO opticroute_sh VALUES ('中国上海XH-CHJ-OTN-001', 1, 'site', '徐汇局', 601, 8, 900, 121.4360, 31.1880),
 ('中国上海XH-CHJ-OTN-001', 2, 'ojjx', '漕溪路光交01', 602, 40, 600, 121.4320, 31.1800),
 ('中国上海XH-CHJ-OTN-001', 3, 'ofxx', '宜山路分纤箱01', 603, 8, 700, 121.4250, 31.1750),
 ('中国上海XH-CHJ-OTN-001', 4, 'site', '漕河泾局', NULL, NULL, NULL, NULL, NULL);
-- a cable end's placeholder (the feedback's A端/Z端): a room's site by code, the racks of a room (cableterm, by
-- roomcode: the room's name, as the cable's end gives it, or its id, as the room picker gives it: ResOps.racks), the
-- ODMs on a rack (termid), then their connectors
ALTER TABLE room ADD COLUMN sitecode VARCHAR(64);
UPDATE room SET sitecode = (SELECT code FROM site WHERE site.id = room.siteid);
ALTER TABLE cableterm ADD COLUMN roomcode VARCHAR(128);
INSERT INTO cableterm (name, roomcode) VALUES ('传输机房ODF架01', '历下局站1传输机房');
ALTER TABLE odm ADD COLUMN termid BIGINT;
UPDATE odm SET termid = (SELECT id FROM cableterm WHERE name = '传输机房ODF架01') WHERE id = 1;
-- the Z end's room has its rack, an ODM on it and connectors; 燕山光交01's ODM stands on the box itself
INSERT INTO cableterm (name, roomcode) VALUES ('传输机房ODF架02', '历下局站2传输机房');
INSERT INTO odm (id, name, portnum, roomid, termid) VALUES (4, 'ODM-03', 2, 3, (SELECT id FROM cableterm WHERE name = '传输机房ODF架02'));
INSERT INTO connector (code, name, odmid, aliasno) VALUES ('ODM-03/1-1', 'ODM-03 1-1', 4, '1-1'), ('ODM-03/1-2', 'ODM-03 1-2', 4, '1-2');
UPDATE odm SET termid = (SELECT id FROM cableterm WHERE name = '燕山光交01') WHERE id = 3;
-- the other ODMs on a rack have their panel as ODM-01 has: one row of their connectors, numbered as its cells
UPDATE odm SET cellunitno = 1, unitboardno = 1, boarddzno = portnum, unitpl = 0, boardpl = 0, dzpl = 2, rowcolumnorder = 0,
  connectorno = portnum WHERE id IN (3, 4);
UPDATE connector SET cellno = 1, connectorno = CAST(REGEXP_REPLACE(aliasno, '^1-', '') AS INT) WHERE odmid IN (3, 4);
-- the app's group customers (its map type customer, RESOURCETYPE_CUSTOMER) are the enterprise customers above, with
-- their group level (grouplevel, the app's codes 0-9) by their grade: A the A1 level (0), B the B1 level (2)
CREATE VIEW customer AS SELECT x.*, CASE x.grade WHEN 'A' THEN '0' WHEN 'B' THEN '2' END AS grouplevel FROM xcustomer x;
