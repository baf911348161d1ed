/*
 * User service over Power_UserMapper, plus the package-level helpers now(), currentUser() and
 * limitUserId() that the other services here use to read the session user. Login encodes the
 * entered password the same way stored passwords are encoded and passes the result to a single
 * login query. List, count and export go through limitToHospital, which narrows the filter to the
 * current user's hospital unless the role is 0. validUserRoleMenu checks a URL against the user's
 * merged menus across all systems.
 */
package com.manage.service.ipml;

import com.manage.dao.Power_UserMapper;
import com.manage.dao.Power_User_DictMapper;
import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;
import com.manage.entity.Power_User;
import com.manage.service.Power_MenuService;
import com.manage.service.Power_UserService;
import com.manage.util.ActionScopeUtils;
import com.manage.util.ExportExcelUtil;
import com.manage.vo.Power_UserVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用户管理；密码按 Base64.encode(MD5.KL(明文)) 存储：insertSelective、updatePassword 收明文并加密，
 * updateByPrimaryKeySelective 原样保存传入的（已加密的）密码
 */
@Service
public class Power_UserServiceImpl implements Power_UserService {
	@Autowired
	private Power_UserMapper userMapper;
	@Autowired
	private Power_User_DictMapper userDictMapper;
	@Autowired
	private Power_MenuService menuService;

	static String now() {
		// Creates a new SimpleDateFormat per call, since that class is not thread-safe; the result
		// is local time such as "yyyy-MM-dd HH:mm:ss".
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 当前会话的登录用户，各服务共用 */
	static Power_UserVo currentUser() {
		// Returns null when the session holds no "CURRENT_USER"; callers here dereference the
		// result, so they need a logged-in user.
		return (Power_UserVo) ActionScopeUtils.getSessionAttribute("CURRENT_USER");
	}

	/** 管理员(roleId 0)不受限返回null, 其他用户返回其userId以按其科室/医院过滤 */
	static Integer limitUserId() {
		Power_User user = currentUser();
		// Requires a session user with a non-null role id, because it is unboxed for the
		// comparison.
		return user.getRoleId() == 0 ? null : user.getUserId();
	}

	@Override
	public Power_UserVo findPowerUserByUserNameAndUserPwd(Power_User user) {
		// Stored passwords are in encoded form, so the entered password is encoded before the
		// query.
		return userMapper.selectLogin(user.getUserName(), Base64.encode(MD5.KL(user.getUserPwd())));
	}

	@Override
	public Power_UserVo findPowerUserByUserNameAndRemark(Power_User user) {
		// The remark is encoded exactly like a password and sent in the password's place in the
		// same login query.
		return userMapper.selectLogin(user.getUserName(), Base64.encode(MD5.KL(user.getRemark())));
	}

	@Override
	public boolean validUserRoleMenu(String url, Integer userId) {
		// A null sysFlag takes menus from all systems; url must be non-null and must equal a
		// menuUrl exactly.
		return menuService.selectUserAndRoleMenuListPower(userId, null).stream()
				.anyMatch(menu -> url.equals(menu.getMenuUrl()));
	}

	/** 非 roleId 0 的用户只看本医院的用户 */
	private Power_UserVo limitToHospital(Power_UserVo user, HttpServletRequest request) {
		Power_User current = currentUser();
		// For any role other than 0 the filter's dictId is replaced by the current user's
		// hospital, so the mapper must find a row for that user.
		if (!current.getRoleId().equals(0)) {
			user.setDictId(userDictMapper.selectDictIdByUserId(current.getUserId()).getDictId());
		}
		return user;
	}

	@Override
	public int getTotal(Power_UserVo user, HttpServletRequest request) {
		return userMapper.getTotal(limitToHospital(user, request));
	}

	@Override
	public List<Power_UserVo> findSomeByMore(Power_UserVo user, HttpServletRequest request) {
		return userMapper.selectList(limitToHospital(user, request));
	}

	private void export(Power_UserVo user, HttpServletRequest request, HttpServletResponse response, String fileName) throws Exception {
		// Clearing paging makes the export hold every matching row, and changes the caller's
		// object.
		user.setOffset(null);
		user.setLimit(null);
		new ExportExcelUtil().exportExcel("用户名,姓名,性别,年龄,电话,邮箱,职位,角色,科室,是否有效,备注",
				"userName,name,sex,userAge,userTel,userEmail,userPosition,roleName,deptName,effective,remark",
				findSomeByMore(user, request), fileName, response);
	}

	@Override
	public void export(Power_UserVo user, HttpServletRequest request, HttpServletResponse response) throws Exception {
		export(user, request, response, "用户管理.xls");
	}

	@Override
	public void export1(Power_UserVo user, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Same columns and filter as export; only the file name differs.
		export(user, request, response, "用户列表.xls");
	}

	@Override
	public List<Power_User> checkUserName(String userName) {
		return userMapper.checkUserName(userName);
	}

	@Override
	public void insertSelective(Power_User user) {
		// The given plain password is replaced by its encoded form before the insert.
		user.setUserPwd(Base64.encode(MD5.KL(user.getUserPwd())));
		user.setCreater(currentUser().getUserName());
		user.setCreateDate(now());
		userMapper.insertSelective(user);
	}

	@Override
	public void deleteByPrimaryKey(Integer userId) {
		userMapper.deleteByPrimaryKey(userId);
	}

	@Override
	public void updateByPrimaryKeySelective(Power_User user, HttpServletRequest request) {
		user.setUpdater(currentUser().getUserName());
		user.setUpdateDate(now());
		userMapper.updateByPrimaryKeySelective(user);
	}

	@Override
	public Power_UserVo selectByPrimaryKey(Integer userId) {
		return userMapper.selectByPrimaryKey(userId);
	}

	@Override
	public boolean updatePassword(String userPwd) {
		Power_User current = currentUser();
		Power_User user = new Power_User();
		user.setUserId(current.getUserId());
		user.setUserPwd(Base64.encode(MD5.KL(userPwd)));
		user.setUpdater(current.getUserName());
		user.setUpdateDate(now());
		// True when the mapper reports at least one updated row, false when no row matched the
		// session user's id.
		return userMapper.updateByPrimaryKeySelective(user) > 0;
	}
}
