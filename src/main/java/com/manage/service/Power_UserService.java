/*
 * Service contract for user accounts: login lookups, menu-permission checks for a url, counted
 * lists, two exports, name checks, save, update, delete and password change.
 */
package com.manage.service;

import com.manage.entity.Power_User;
import com.manage.vo.Power_UserVo;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Power_UserService {
	Power_UserVo findPowerUserByUserNameAndUserPwd(Power_User user);

	Power_UserVo findPowerUserByUserNameAndRemark(Power_User user);

	boolean validUserRoleMenu(String url, Integer userId);

	int getTotal(Power_UserVo user, HttpServletRequest request);

	List<Power_UserVo> findSomeByMore(Power_UserVo user, HttpServletRequest request);

	void export(Power_UserVo user, HttpServletRequest request, HttpServletResponse response) throws Exception;

	void export1(Power_UserVo user, HttpServletRequest request, HttpServletResponse response) throws Exception;

	/**
	 * An empty list means the name is free, which is how the import checks it.
	 */
	List<Power_User> checkUserName(String userName);

	void insertSelective(Power_User user);

	void deleteByPrimaryKey(Integer userId);

	void updateByPrimaryKeySelective(Power_User user, HttpServletRequest request);

	Power_UserVo selectByPrimaryKey(Integer userId);

	boolean updatePassword(String userPwd);

}
