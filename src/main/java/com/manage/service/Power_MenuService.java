/*
 * Service contract for menus and their method entries: role and user menu lists per system flag,
 * duplicate checks by name or method, and add, update and delete.
 */
package com.manage.service;

import com.manage.entity.Power_Menu;
import java.util.List;

public interface Power_MenuService {
	List<Power_Menu> queryAllPowerMenu(String sysFlag, Integer roleId);

	List<Power_Menu> selectUserAndRoleMenuListPower(Integer userId, String sysFlag);

	List<Power_Menu> selectAll(String sysFlag, String menuName, Integer parentId);

	List<Power_Menu> checkMenuNameBySysId(String sysFlag, String menuName);

	List<Power_Menu> checkMethodByParentId(Integer parentId, String menuName, String method);

	void addMenu(Power_Menu menu, String sysName);

	void updateMenu(Power_Menu menu, String sysName);

	void deleteMenuByMenuId(Integer menuId);

}
