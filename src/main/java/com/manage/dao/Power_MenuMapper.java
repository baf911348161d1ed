/*
 * MyBatis mapper behind menu management and permission assignment: menu CRUD, role and user menu
 * grants per system flag, and the hospital, role and user rows that permission trees are built
 * from.
 */
package com.manage.dao;

import com.manage.entity.Power_Menu;
import com.manage.entity.Power_Role;
import com.manage.entity.T_Menu;
import com.manage.vo.Power_Sys_DictVo;
import com.manage.vo.Power_UserVo;
import com.manage.vo.User_Dept_Menu;
import java.util.List;

public interface Power_MenuMapper {
	Power_Menu selectByPrimaryKey(Integer menuId);

	List<Power_Menu> selectUserMenuByUserIdAndDictId(Integer userId, int dictId);

	List<Power_Menu> selectRoleMenuByUserIdAndDictId(Integer userId, int dictId);

	/** 各条件为空时不过滤 */
	List<Power_Menu> selectMenus(String sysFlag, String menuName, Integer parentId, String method);

	/** 用户的菜单：角色菜单 + 叠加授权 - 排除菜单 */
	List<Power_Menu> selectUserAndRoleMenu(Integer userId, String sysFlag);

	List<Power_Menu> selectRoleMenu(Integer roleId, String sysFlag);

	int insertSelective(Power_Menu menu);

	int updateByPrimaryKeySelective(Power_Menu menu);

	/** 删除菜单、其下的功能方法及它们的角色、用户授权 */
	int deleteWithMethods(Integer menuId);

	/**
	 * Takes the same roleId and sysFlag as insertRoleMenu, so removal is scoped to one role in one
	 * system.
	 */
	int deleteRoleMenu(Integer roleId, String sysFlag);

	int insertRoleMenu(Integer roleId, String sysFlag, String menuIds);

	/**
	 * Scoped like insertUserMenu: one user within one system flag.
	 */
	int deleteUserMenu(Integer userId, String sysFlag);

	/** 选中而角色没有的记为叠加(1)，角色有而未选中的记为排除(0) */
	int insertUserMenu(Integer userId, String sysFlag, String menuIds);

	List<Power_Sys_DictVo> selectAllSys();

	/** 医院及其系统 */
	List<Power_Sys_DictVo> selectHospitalSys(String key);

	List<Power_Role> selectRoles(String key);

	/** 医院、科室、用户三级行 */
	List<Power_UserVo> selectHospitalDeptUser(String key, Integer hospitalId, Integer deptId);

	List<User_Dept_Menu> selectUserDeptMenu(String userName, String sysFlag, Integer userId, Integer roleId, Integer sysId, Integer hospitalId);

	/**
	 * Returns the slimmer T_Menu shape: id, name, url and parent only.
	 */
	T_Menu selectTMenuById(Integer menuId);

}
