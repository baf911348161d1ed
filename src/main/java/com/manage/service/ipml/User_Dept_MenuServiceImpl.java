/*
 * Passes all six filters unchanged to Power_MenuMapper.selectUserDeptMenu and returns its rows; no
 * filter is checked or defaulted here.
 */
package com.manage.service.ipml;

import com.manage.dao.Power_MenuMapper;
import com.manage.service.User_Dept_MenuService;
import com.manage.vo.User_Dept_Menu;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class User_Dept_MenuServiceImpl implements User_Dept_MenuService {

	@Autowired
	private Power_MenuMapper menuMapper;

	/** 用户及其各系统的菜单，角色 0 与 -100 为全部菜单 */
	@Override
	public List<User_Dept_Menu> selectAll(String userName, String sysFlag, Integer userId, Integer roleId, Integer sysId, Integer hospitalId) {
		return menuMapper.selectUserDeptMenu(userName, sysFlag, userId, roleId, sysId, hospitalId);
	}
}
