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
 (1, 'zhangsan', 'qjm7ZB8aWhuf+GLO+IU92A==', '张三', 2, 1, 1, '13800000001', '线路维护中心', '1', '市区', 1, NULL, NULL, NULL, '2024-01-01 00:00:00'),
 (2, 'lisi', '55Mzo62kBVDpbpV2zjuVfw==', '李四', 2, 1, 2, '13800000002', '线路维护中心', '1', '郊区', 1, NULL, NULL, NULL, '2024-01-01 00:00:00'),
 (3, 'pfuser', 'aVJIjHoV9NTuDFgVcODJeg==', '王五', 4, 1, 1, '13800000003', '装维中心', '1', '市区', 1, '301', '装维工', 'S1001', '2024-01-01 00:00:00'),
 (4, 'rmsuser', 'XpIj9+mje8y5bwt3IC3PxQ==', '赵六', 6, 1, 1, '13800000004', '资源中心', '2', '市区', 1, NULL, NULL, NULL, '2024-01-01 00:00:00');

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
INSERT INTO ag_function VALUES (10, 0, 1, 10, '资源核查', 'dwcheck', 'cn.com.belrofen.dwcheck.DwQueryMainActivity', NULL, 'gis_main_inspect.png', 'gis_main_inspect_down.png');
INSERT INTO ag_function VALUES (11, 0, 1, 11, '客户工单', 'customorder', 'cn.com.belrofen.business.view.activity.order.custom.CustomOrderActivity', NULL, 'gis_main_order.png', 'gis_main_order_down.png');
INSERT INTO ag_function VALUES (12, 0, 1, 12, 'GIS地图', 'arcgis', 'cn.com.belrofen.business.view.activity.gis.arcgis.MapViewActivity', 'cn/com/belrofen/business/view/arcgis/MapViewModule.xml', 'gis_main_resmap.png', 'gis_main_resmap_down.png');
INSERT INTO ag_function VALUES (13, 0, 1, 13, '应用下载', 'qrcode', 'cn.com.belrofen.business.view.activity.login.QrcodeActivity', NULL, 'gis_main_qrcode.png', 'gis_main_qrcode_down.png');
INSERT INTO ag_function VALUES (14, 0, 1, 14, '资源录入', 'reswrite', 'cn.com.belrofen.business.view.activity.reswrite.ResourceWriteQueryTypeActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (41, 4, 2, 1, '故障定位', 'faultlocation', 'cn.com.belrofen.business.view.activity.faultlocation.FaultLocationActivity', NULL, 'gis_main_fault.png', 'gis_main_fault_down.png');
INSERT INTO ag_function VALUES (42, 4, 2, 2, '定位历史', 'faultlocationhis', 'cn.com.belrofen.business.view.activity.faultlocation.FaultLocationHisActivity', NULL, 'gis_main_fault.png', 'gis_main_fault_down.png');
INSERT INTO ag_function VALUES (91, 9, 2, 1, '地址查询', 'address7', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryForAddress7Activity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (92, 9, 2, 2, '光缆段查询', 'cablesection', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryForCableSectionActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (93, 9, 2, 3, '集团客户查询', 'groupcustomer', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryForGroupCustomerActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (94, 9, 2, 4, '光纤调度查询', 'fiberscheduler', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryForFiberSchedulerActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
INSERT INTO ag_function VALUES (95, 9, 2, 5, '通用查询', 'general', 'cn.com.belrofen.business.view.activity.general.ResourceGeneralActivity', NULL, 'gis_main_resquery.png', 'gis_main_resquery_down.png');
CREATE TABLE ag_permission (id BIGINT AUTO_INCREMENT PRIMARY KEY, permission_group_id BIGINT, function_id BIGINT);
-- permission group 1 has every function, group 2 only resource query
INSERT INTO ag_permission (permission_group_id, function_id) SELECT 1, id FROM ag_function ORDER BY id;
INSERT INTO ag_permission (permission_group_id, function_id) VALUES (2, 1);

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

-- user opinions
CREATE TABLE opinion (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, content VARCHAR(2000) NOT NULL, phone VARCHAR(32) NOT NULL,
  createtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- uploaded photos (android/upload.do): the file lies under the upload folder at path
CREATE TABLE picture (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, restype VARCHAR(64) NOT NULL, resid VARCHAR(64), restypeid VARCHAR(64),
  username VARCHAR(64), path VARCHAR(256) NOT NULL, createtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- ======== resources (query, detail, links, feedback, recording, fibre operations) ========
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
CREATE TABLE odm (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'odm', name VARCHAR(128) NOT NULL, portnum INT, roomid BIGINT, isfeedback INT DEFAULT 0);
INSERT INTO odm (id, name, portnum, roomid) VALUES (1, 'ODM-01', 72, 1), (2, 'ODM-02', 144, 1);
CREATE TABLE cablesection (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'cablesection', name VARCHAR(128) NOT NULL, code VARCHAR(64), fibernum INT, length INT,
  aroomid BIGINT, zroomid BIGINT, isfeedback INT DEFAULT 0);
INSERT INTO cablesection (id, name, code, fibernum, length, aroomid, zroomid) VALUES
 (1, '历下1-历下2光缆段', 'GL-001', 4, 2350, 1, 3);
CREATE TABLE fiber (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'fiber', no INT NOT NULL, name VARCHAR(128), cablesectionid BIGINT,
  cablesectionname VARCHAR(128), instatus INT DEFAULT 1);
INSERT INTO fiber (no, name, cablesectionid, cablesectionname, instatus)
  SELECT X, '纤芯' || X, 1, '历下1-历下2光缆段', CASE WHEN X <= 2 THEN 2 ELSE 1 END FROM SYSTEM_RANGE(1, 4);
CREATE TABLE cableterm (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, objectType VARCHAR(32) DEFAULT 'cableterm', name VARCHAR(128) NOT NULL, address VARCHAR(256), isfeedback INT DEFAULT 0);
INSERT INTO cableterm (name, address) VALUES ('燕山光交01', '济南市历下区燕山立交桥东');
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
