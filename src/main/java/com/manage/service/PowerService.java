/*
 * Service contract for permission management: builds menu, user, role and dictionary trees for
 * display and records which menus a role or user gets within one system flag.
 */
package com.manage.service;

import com.manage.entity.Power_Menu;
import com.manage.vo.PowerTree;
import com.manage.vo.Power_Sys_DictVo;
import com.manage.vo.Power_UserAndRoleTree;
import com.manage.vo.Power_UserVo;
import java.util.List;

public interface PowerService {
	List<Power_Sys_DictVo> selectAllSys();

	List<Power_Menu> getMenuBySysIdAndUserIdPowerTree(String sysFlag, Integer userId);

	List<Power_Menu> getMenuBySysIdAndRoleIdPowerTree(String sysFlag, Integer roleId);

	List<Power_Menu> getMethodByMenuIdPowerTree(Integer menuId);

	List<Power_UserAndRoleTree> getRolePowerTree(String key);

	/**
	 * Arguments match Power_MenuMapper.insertRoleMenu: one role, one system flag and a menu id
	 * string.
	 */
	void addRoleMenu(Integer roleId, String sysFlag, String menuIds);

	List<Power_UserAndRoleTree> getUserPowerTree(String key);

	List<Power_UserAndRoleTree> getUserTreeByHospitalId(Integer hospitalId);

	List<Power_UserAndRoleTree> getUserTreeByDeptId(Integer deptId);

	/**
	 * Arguments match Power_MenuMapper.insertUserMenu: one user, one system flag and a menu id
	 * string.
	 */
	void addUserMenu(Integer userId, String sysFlag, String menuIds);

	List<PowerTree> getDictPowerTree(String key);

	List<PowerTree> getUserPowerTreeBySysFlag(String sysFlag, Power_UserVo user);

	List<PowerTree> getRolePowerTreeBySysFlag(String sysFlag, Power_UserVo user);

}
