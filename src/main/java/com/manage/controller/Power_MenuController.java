/*
 * Returns the side-menu list for the session user as Msg data under the key listPower. Role ids 0
 * and -100 get menus queried by role through queryAllPowerMenu, and every other role gets menus
 * joined through the user id by selectUserAndRoleMenuListPower, both for the "power" system. The
 * outcome is counted in CacheManager, and any exception becomes a plain Msg.fail.
 */
package com.manage.controller;

import com.manage.entity.Power_Menu;
import com.manage.service.Power_MenuService;
import com.manage.service.cache.CacheManager;
import com.manage.util.ActionScopeUtils;
import com.manage.util.Msg;
import com.manage.vo.Power_UserVo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 获取菜单controller
 *
 */
@Controller
@RequestMapping(value="menuPower/")
public class Power_MenuController {
	
	@Autowired
	private Power_MenuService powerMenuService;
	

	/**
	 * 通过当前登录用户的角色获取菜单列表
	 */
	@RequestMapping("indexMenu")
	@ResponseBody
	public Msg indexMenu(){
		try {
			// If no user is stored under CURRENT_USER, the getRoleId call throws, and the request
			// ends in Msg.fail.
			Power_UserVo user = (Power_UserVo)ActionScopeUtils.getSessionAttribute("CURRENT_USER");
			List<Power_Menu> list = null;
			if(user.getRoleId().equals(0) || user.getRoleId().equals(-100)){
				list = this.powerMenuService.queryAllPowerMenu("power", user.getRoleId());
			}
				else{
					list = this.powerMenuService.selectUserAndRoleMenuListPower(user.getUserId(), "power");
				}
			CacheManager.addExcCount("noExc");
			return Msg.success().add("listPower", list);
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return Msg.fail();
		}
	}
	
	
}
