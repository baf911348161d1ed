/*
 * Serves GET /menu/infoById/{id} by fetching one menu through the service, returning it under key
 * "obj" in a success Msg, and tallying each call in CacheManager as "noExc" or "exc".
 */
package com.manage.controller;

import com.manage.entity.T_Menu;
import com.manage.service.T_MenuService;
import com.manage.service.cache.CacheManager;
import com.manage.util.Msg;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/menu")
public class T_MenuController {
	@Autowired
	T_MenuService t_menuService;
	
	
	@RequestMapping(value = "/infoById/{id}", method = RequestMethod.GET)
	@ResponseBody
	public Msg getInfoById(@PathVariable("id") Integer id) {
		try {
			T_Menu obj = t_menuService.getMenu(id);
			// Counted only after the lookup returns without throwing.
			CacheManager.addExcCount("noExc");
			return Msg.success().add("obj", obj);
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
		}
		// Reached only when an exception was caught, so the caller gets a null body instead of a
		// Msg.
		return null;
	}
	
}
