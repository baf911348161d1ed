-- Schema and seed of the power database. Applied at every start (spring/applicationContext.xml): tables are
-- created when missing and the seed rows go only into an empty table, so running it again changes nothing
-- and a deleted seed row stays deleted.
CREATE TABLE IF NOT EXISTS power_sys_dict (
  dict_id INT AUTO_INCREMENT PRIMARY KEY,
  parent_id INT, -- the hospital (dict_id) of a system row; NULL for a hospital
  hospital_name VARCHAR(100),
  sys_flag VARCHAR(50),
  sys_name VARCHAR(100),
  sys_type VARCHAR(50),
  dept_id INT, -- department of the system; -999 for a built-in system of no department
  effective INT DEFAULT 1,
  remark VARCHAR(255),
  creater VARCHAR(50), create_date DATETIME, updater VARCHAR(50), update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS power_dept (
  dept_id INT AUTO_INCREMENT PRIMARY KEY,
  dept_name VARCHAR(100) NOT NULL,
  dept_code VARCHAR(50),
  dict_id INT, -- the hospital
  effective INT DEFAULT 1,
  remark VARCHAR(255),
  creater VARCHAR(50), create_date DATETIME, updater VARCHAR(50), update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS power_role (
  role_id INT AUTO_INCREMENT PRIMARY KEY,
  role_name VARCHAR(100) NOT NULL,
  show_record INT DEFAULT 0,
  download_record INT DEFAULT 0,
  show_print INT DEFAULT 0,
  effective INT DEFAULT 1,
  remark VARCHAR(255),
  creater VARCHAR(50), create_date DATETIME, updater VARCHAR(50), update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS power_user (
  user_id INT AUTO_INCREMENT PRIMARY KEY,
  user_name VARCHAR(50) NOT NULL,
  user_pwd VARCHAR(255),
  name VARCHAR(50),
  sex INT,
  user_age INT,
  user_tel VARCHAR(30),
  user_email VARCHAR(100),
  user_position VARCHAR(100),
  role_id INT, -- 0: administrator of everything
  dept_id VARCHAR(255), -- departments of the user, "1,2"
  effective INT DEFAULT 1,
  remark VARCHAR(255),
  creater VARCHAR(50), create_date DATETIME, updater VARCHAR(50), update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS power_menu (
  menu_id INT AUTO_INCREMENT PRIMARY KEY,
  menu_name VARCHAR(100),
  menu_url VARCHAR(255),
  parent_id INT DEFAULT 0, -- page menu of a method entry
  method VARCHAR(100), -- non-blank on a method entry
  sys_flag VARCHAR(50),
  remark VARCHAR(255),
  creater VARCHAR(50), create_date DATETIME, updater VARCHAR(50), update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS power_role_menu (
  id INT AUTO_INCREMENT PRIMARY KEY,
  role_id INT NOT NULL,
  menu_id INT NOT NULL
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS power_user_menu (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user_id INT NOT NULL,
  menu_id INT NOT NULL,
  flag INT NOT NULL -- 1: granted beyond the role, 0: taken from the role
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS power_notice (
  notice_id INT AUTO_INCREMENT PRIMARY KEY,
  notice_type_id INT, -- the type (notice_id of a type row) of a notice; NULL on a type row
  notice_type_flag VARCHAR(50), -- a type row: flag of the system
  notice_type_name VARCHAR(100), -- a type row: name of the system
  notice_title VARCHAR(200),
  notice_content TEXT,
  user_ids VARCHAR(1000), -- the users the notice is addressed to, "1,2"
  read_flag INT DEFAULT 0,
  creater VARCHAR(50), create_date DATETIME, updater VARCHAR(50), update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS power_log (
  log_id INT AUTO_INCREMENT PRIMARY KEY,
  log_title VARCHAR(100),
  log_content VARCHAR(1000),
  creater VARCHAR(50),
  create_date DATETIME DEFAULT CURRENT_TIMESTAMP,
  ip VARCHAR(50),
  remark VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

-- seed: one hospital with its power system, one department, one plain role, the administrator
INSERT INTO power_sys_dict (dict_id, parent_id, hospital_name, sys_flag, sys_name, sys_type, dept_id, effective, creater, create_date)
  SELECT 1, NULL, '示例医院', NULL, NULL, NULL, NULL, 1, 'admin', NOW() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM power_sys_dict)
  UNION ALL SELECT 2, 1, NULL, 'power', '统一权限', '权限系统', -999, 1, 'admin', NOW() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM power_sys_dict);
INSERT INTO power_dept (dept_id, dept_name, dept_code, dict_id, effective, creater, create_date)
  SELECT 1, '信息科', 'XXK', 1, 1, 'admin', NOW() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM power_dept);
INSERT INTO power_role (role_id, role_name, show_record, download_record, show_print, effective, creater, create_date)
  SELECT 1, '普通用户', 1, 0, 0, 1, 'admin', NOW() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM power_role);
-- password admin123 (stored as Base64 of MD5.KL of it)
INSERT INTO power_user (user_id, user_name, user_pwd, name, role_id, dept_id, effective, creater, create_date)
  SELECT 1, 'admin', 'FRAZHRpFRkc=', '管理员', 0, '1', 1, 'admin', NOW() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM power_user);

-- menus of the power system: a page menu per management page, its method entries under it
INSERT INTO power_menu (menu_id, menu_name, menu_url, parent_id, method, sys_flag) SELECT * FROM (VALUES
 (1, '用户管理', '/user/pageUI', 0, NULL, 'power'),
 (2, '新增用户', '/user/add', 1, 'add', 'power'),
 (3, '修改用户', '/user/update', 1, 'update', 'power'),
 (4, '删除用户', '/user/delete', 1, 'delete', 'power'),
 (5, '导出用户', '/user/export', 1, 'export', 'power'),
 (6, '重置密码', '/user/resetPassword', 1, 'resetPassword', 'power'),
 (7, '导入用户', '/user/importExcel', 1, 'importExcel', 'power'),
 (8, '用户列表', '/user/pageUI1', 0, NULL, 'power'),
 (10, '角色管理', '/role/pageUI', 0, NULL, 'power'),
 (11, '新增角色', '/role/add', 10, 'add', 'power'),
 (12, '修改角色', '/role/update', 10, 'update', 'power'),
 (13, '删除角色', '/role/delete', 10, 'delete', 'power'),
 (14, '导出角色', '/role/export', 10, 'export', 'power'),
 (15, '导入角色', '/role/importExcel', 10, 'importExcel', 'power'),
 (20, '科室管理', '/dept/pageUI', 0, NULL, 'power'),
 (21, '新增科室', '/dept/add', 20, 'add', 'power'),
 (22, '修改科室', '/dept/update', 20, 'update', 'power'),
 (23, '删除科室', '/dept/delete', 20, 'delete', 'power'),
 (24, '导出科室', '/dept/export', 20, 'export', 'power'),
 (25, '导入科室', '/dept/importExcel', 20, 'importExcel', 'power'),
 (26, '部门管理', '/dept/bloodUI', 0, NULL, 'power'),
 (30, '字典管理', '/dict/pageUI', 0, NULL, 'power'),
 (31, '新增字典', '/dict/add', 30, 'add', 'power'),
 (32, '修改字典', '/dict/update', 30, 'update', 'power'),
 (33, '删除字典', '/dict/delete', 30, 'delete', 'power'),
 (40, '菜单管理', '/menu/pageUI', 0, NULL, 'power'),
 (41, '保存菜单', '/menu/update', 40, 'update', 'power'),
 (42, '删除菜单', '/menu/delete', 40, 'delete', 'power'),
 (50, '角色分配菜单', '/menuPower/rolePowerUI', 0, NULL, 'power'),
 (51, '保存角色菜单', '/menuPower/addRoleMenu', 50, 'addRoleMenu', 'power'),
 (55, '用户分配菜单', '/menuPower/userPowerUI', 0, NULL, 'power'),
 (56, '保存用户菜单', '/menuPower/addUserMenu', 55, 'addUserMenu', 'power'),
 (60, '日志管理', '/otherManage/backupDatabase', 0, NULL, 'power'),
 (61, '删除日志', '/otherManage/deleteLogById', 60, 'deleteLogById', 'power'),
 (62, '批量删除日志', '/otherManage/deleteLogByIds', 60, 'deleteLogByIds', 'power'),
 (63, '导出日志', '/otherManage/exportExcel', 60, 'exportExcel', 'power'),
 (70, '通知管理', '/notice/pageUI', 0, NULL, 'power')) seed WHERE NOT EXISTS (SELECT 1 FROM power_menu);
