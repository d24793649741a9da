-- A stand-in for the app's backend server: the data it answers from (H2, in memory, loaded at start).
-- One table per objectType (table = objectType unless Data.TYPES says otherwise). Column names come
-- back as written here; the raw table dumps (dbversion, queryInitDB, getUser, getUserPermission)
-- come back upper-cased, as the app reads them. Tables named in ag_dbversion are the dictionary
-- tables the app copies into its local database: keep their columns the same as the app's.

-- the app's Encryptor: passwords are stored as it stores them
CREATE ALIAS APP_ENCRYPT FOR 'cn.com.belrofen.business.util.Encryptor.encrypt';

-- users (also the sign-in platforms: datasource 2 local/NETGEO, 4 PF, 6 RMS)
CREATE TABLE ag_user (
  id BIGINT PRIMARY KEY, user_account VARCHAR(64) NOT NULL UNIQUE, user_password VARCHAR(256) NOT NULL,
  user_name VARCHAR(64), user_type INT DEFAULT 0, user_datasource BIGINT NOT NULL, user_cityid BIGINT,
  user_areaid BIGINT, user_phonenum VARCHAR(32), behalf_company VARCHAR(128), user_domain VARCHAR(64),
  user_region VARCHAR(64), version INT DEFAULT 1, create_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  modify_date TIMESTAMP, login_date TIMESTAMP, user_pf_jobid VARCHAR(32), user_pf_jobname VARCHAR(64),
  user_pf_staffid VARCHAR(32));
INSERT INTO ag_user (id, user_account, user_password, user_name, user_datasource, user_cityid, user_areaid,
  user_phonenum, behalf_company, user_domain, user_region, version, user_pf_jobid, user_pf_jobname, user_pf_staffid) VALUES
 (1, 'zhangsan', APP_ENCRYPT('Zs@12345'), '张三', 2, 1, 1, '13800000001', '线路维护中心', '1', '市区', 1, NULL, NULL, NULL),
 (2, 'lisi', APP_ENCRYPT('Ls@12345'), '李四', 2, 1, 2, '13800000002', '线路维护中心', '1', '郊区', 1, NULL, NULL, NULL),
 (3, 'pfuser', APP_ENCRYPT('Pf@12345'), '王五', 4, 1, 1, '13800000003', '装维中心', '1', '市区', 1, '301', '装维工', 'S1001'),
 (4, 'rmsuser', APP_ENCRYPT('Rm@12345'), '赵六', 6, 1, 1, '13800000004', '资源中心', '2', '市区', 1, NULL, NULL, NULL);

-- user groups of each user (sent to the app with the user by getUserPermission)
CREATE TABLE ag_user_usergroup (id BIGINT PRIMARY KEY, userid BIGINT NOT NULL, usergroupid BIGINT NOT NULL);
INSERT INTO ag_user_usergroup VALUES (1, 1, 1), (2, 2, 2), (3, 3, 1), (4, 4, 1);

-- menu: group -> permission group -> functions (dictionary tables, synced through ag_dbversion)
CREATE TABLE ag_user_permission_group (id BIGINT PRIMARY KEY, user_group_id BIGINT, permission_group_id BIGINT);
INSERT INTO ag_user_permission_group VALUES (1, 1, 1), (2, 2, 2);
CREATE TABLE ag_permission (id BIGINT PRIMARY KEY, permission_group_id BIGINT, function_id BIGINT);
INSERT INTO ag_permission VALUES (1, 1, 1), (2, 1, 2), (3, 1, 3), (4, 2, 1);
CREATE TABLE ag_function (
  id BIGINT PRIMARY KEY, function_parentid BIGINT, function_hierachy INT, function_orders INT,
  function_name VARCHAR(64), function_code VARCHAR(64), function_classname VARCHAR(256),
  function_config VARCHAR(256), function_uppic VARCHAR(64), function_downpic VARCHAR(64));
INSERT INTO ag_function VALUES
 (1, 0, 1, 1, '资源查询', 'resquery', 'cn.com.belrofen.business.view.activity.resquery.ResourceQueryActivity', NULL, 'gis_query', 'gis_query'),
 (2, 0, 1, 2, '工单处理', 'order', 'cn.com.belrofen.business.view.activity.order.OrderListActivity', NULL, 'gis_query', 'gis_query'),
 (3, 0, 1, 3, '意见反馈', 'opinion', 'cn.com.belrofen.business.view.activity.other.UserOpinionActivity', NULL, 'gis_query', 'gis_query');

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
