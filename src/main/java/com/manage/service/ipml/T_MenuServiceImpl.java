/*
 * Looks up one T_Menu by id through Power_MenuMapper.selectTMenuById, with no checks on the id and
 * no other logic.
 */
package com.manage.service.ipml;

import com.manage.dao.Power_MenuMapper;
import com.manage.entity.T_Menu;
import com.manage.service.T_MenuService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class T_MenuServiceImpl implements T_MenuService {

	@Autowired
	private Power_MenuMapper menuMapper;

	/** 菜单表中 id 的菜单 */
	@Override
	public T_Menu getMenu(Integer id) {
		return menuMapper.selectTMenuById(id);
	}
}
