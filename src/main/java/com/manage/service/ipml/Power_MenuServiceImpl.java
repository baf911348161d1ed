/*
 * Menu service over Power_MenuMapper. Every read goes through selectMenus(sysFlag, menuName,
 * parentId, method), with null for each filter a caller does not use. Writes pass the menu
 * straight to the mapper.
 */
package com.manage.service.ipml;

import com.manage.dao.Power_MenuMapper;
import com.manage.entity.Power_Menu;
import com.manage.service.Power_MenuService;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Power_MenuServiceImpl implements Power_MenuService {

	@Autowired
	private Power_MenuMapper menuMapper;

	/** 全部菜单（sysFlag 不为空时只取该系统的），角色 0 与 -100 使用 */
	@Override
	public List<Power_Menu> queryAllPowerMenu(String sysFlag, Integer roleId) {
		// roleId is not passed on, so the result depends only on sysFlag; callers decide by role
		// whether to use this list.
		return menuMapper.selectMenus(sysFlag, null, null, null);
	}

	@Override
	public List<Power_Menu> selectUserAndRoleMenuListPower(Integer userId, String sysFlag) {
		return menuMapper.selectUserAndRoleMenu(userId, sysFlag);
	}

	@Override
	public List<Power_Menu> selectAll(String sysFlag, String menuName, Integer parentId) {
		return menuMapper.selectMenus(sysFlag, menuName, parentId, null);
	}

	/** 同一系统内同名的页面菜单（功能方法只在其父菜单下判重） */
	@Override
	public List<Power_Menu> checkMenuNameBySysId(String sysFlag, String menuName) {
		// Keeps only entries whose method is null, empty or whitespace, so a function method with
		// the same name does not count as a clash.
		return menuMapper.selectMenus(sysFlag, menuName, null, null).stream()
				.filter(m -> StringUtils.isBlank(m.getMethod())).collect(Collectors.toList());
	}

	@Override
	public List<Power_Menu> checkMethodByParentId(Integer parentId, String menuName, String method) {
		// Filters by parent, name and method together.
		return menuMapper.selectMenus(null, menuName, parentId, method);
	}

	/** sysName 不需保存：菜单只记系统标识 */
	@Override
	public void addMenu(Power_Menu menu, String sysName) {
		menuMapper.insertSelective(menu);
	}

	@Override
	public void updateMenu(Power_Menu menu, String sysName) {
		menuMapper.updateByPrimaryKeySelective(menu);
	}

	@Override
	public void deleteMenuByMenuId(Integer menuId) {
		menuMapper.deleteWithMethods(menuId);
	}
}
