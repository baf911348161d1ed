/*
 * Menu administration endpoints under menu/: they render the menu page, return the system
 * dictionary and the full menu list as JSON strings, answer uniqueness checks for menu names and
 * function methods, save a menu by insert or update, and delete one. Saving is the central path.
 * addMenu validates the URL, runs the same duplicate lookups exposed by checkMenuName and
 * checkMethodName, and for entries carrying a method derives the stored URL from the parent menu's
 * URL before calling Power_MenuService. Entries without a method are plain menus, checked by name
 * within their system. The check endpoints answer Msg.success when nothing matches and Msg.fail
 * when something does.
 */
package com.manage.controller;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.manage.annotation.RequiresPermissions;
import com.manage.dao.Power_MenuMapper;
import com.manage.entity.Power_Menu;
import com.manage.service.PowerService;
import com.manage.service.Power_MenuService;
import com.manage.service.cache.CacheManager;
import com.manage.util.Msg;
import com.manage.vo.Power_Sys_DictVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "menu/")
public class Power_MenuManageController {

	@Autowired
	Power_MenuService  menuService;
	
	@Autowired
	PowerService  powerService;
	
	/**
	 * Used here only to load the parent menu by primary key when building a function URL.
	 */
	@Autowired
	Power_MenuMapper powerMenuMapper;
	
	
	@RequiresPermissions(value="/menu/pageUI")
	@RequestMapping("pageUI")
    public String pageUI( Model model)
    {
    	return "menu/menuList";	
    }
	
	/**
	 * 加载系统名集合
	 */
	@RequestMapping(value="loadSys", produces={"text/json;charset=UTF-8"})
	@ResponseBody
	public String loadSys(){
		try {
			List<Power_Sys_DictVo> dicts = powerService.selectAllSys();
			CacheManager.addExcCount("noExc");
			return JSON.toJSONString(dicts);
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return null;
		}
	}
	
	@RequiresPermissions(value="/menu/pageUI")
	@RequestMapping(value="getMenuList", produces={"text/json;charset=UTF-8"})
	@ResponseBody
	public String getMenuList(){
		try {
			List<Power_Menu> menus = new ArrayList<>();
			// A synthetic entry with id 0 and the label 菜单列表 is placed first, so the returned list
			// always begins with that root ahead of every stored menu, which is fetched with no
			// filter.
			Power_Menu menu = new Power_Menu();
			menu.setMenuId(0);
			menu.setMenuName("菜单列表");
			menus.add(menu);
			List<Power_Menu> allMenus = menuService.selectAll(null, null, null);
			menus.addAll(allMenus);
			ObjectMapper mapper = new ObjectMapper();
			String json = mapper.writeValueAsString(menus);
			CacheManager.addExcCount("noExc");
			return json;
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 根据菜单名称和所属系统ID判断菜单名唯一性
	 */
	@RequestMapping("checkMenuName")
	@ResponseBody
	public Msg checkMenuName(String sysFlag, String menuName){
		try {
			// Any match fails, so this suits new names. The edit path in addMenu instead accepts a
			// match whose menuId is the menu being edited.
			List<Power_Menu> menus = menuService.checkMenuNameBySysId(sysFlag, menuName);
			CacheManager.addExcCount("noExc");
			if(null != menus && !menus.isEmpty()){
				return Msg.fail();
			}
			return Msg.success();
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return Msg.fail("查询失败,请联系系统管理员!");
		}
	}
	
	
	
	/**检验当前父级功能下的方法名是否有重复
	 * 
	 * @param parentId
	 * @param methodName
	 * @param method
	 * @return
	 */
	@RequestMapping("checkMethodName")
	@ResponseBody
	public Msg checkMethodName(Integer parentId, String methodName, String method){
		try {
			
			//根据父级菜单id和方法主键字段名称或者菜单名称查询记录是否存在
			List<Power_Menu> menus = new ArrayList<>();
			
			// A non-blank method takes priority: the lookup is by method under the parent, and
			// methodName is ignored. Otherwise the lookup is by name.
			if(StringUtils.isNotBlank(method)){
				menus = menuService.checkMethodByParentId(parentId,null,method);
			}else{
				menus = menuService.checkMethodByParentId(parentId,methodName,null);
			}
				
			
			CacheManager.addExcCount("noExc");
			if(null != menus && !menus.isEmpty()){
				return Msg.fail();
			}
			return Msg.success();
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return Msg.fail("查询失败,请联系系统管理员!");
		}
	}
	
	/**
	 * 添加&& 修改菜单
	 * @param menu
	 * @param sysName
	 * @return
	 */
	@RequiresPermissions(value="/menu/update")
	@RequestMapping(value="update", method=RequestMethod.POST)
	@ResponseBody
	public Msg addMenu(Power_Menu menu, String sysName){
		// Checked before the try block: a non-blank URL must contain a slash or be exactly "#".
		// For example, "user" fails, while "/user" and "#" pass. A blank URL skips the check.
		if(StringUtils.isNotBlank(menu.getMenuUrl())){
			if(!menu.getMenuUrl().contains("/") && !"#".equals(menu.getMenuUrl())){
				return Msg.fail("菜单地址必须包含斜杠/,建目录必须为单个字符#");
			}
		}
		
		try {
			List<Power_Menu> menus = new ArrayList<>();
			// Name matches are fetched up front but consulted only for entries without a method.
			// With a blank sysFlag the list stays empty, so the name check passes.
			if(StringUtils.isNotBlank(menu.getSysFlag())){
				menus = menuService.checkMenuNameBySysId(menu.getSysFlag(), menu.getMenuName());
			}
			// A null menuId means insert, and anything else means update.
			if(menu.getMenuId() == null){
				//添加新数据
				if(StringUtils.isNoneBlank(menu.getMethod())){
					//根据父级菜单的url地址拼接方法的url地址
					Integer parentId = menu.getParentId();
					// The parent must exist and have a URL that contains a slash. Only its first
					// path segment is kept.
					Power_Menu parentMenu = powerMenuMapper.selectByPrimaryKey(parentId);
					String menuUrl = parentMenu.getMenuUrl();
					if(!StringUtils.isNoneBlank(menuUrl) || !menuUrl.contains("/")){
						return Msg.fail("父级菜单url地址格式不正确,正确示例：/user或/user/pageUI!");
					}
					String methodUrl = "";
					String firstChar = menuUrl.substring(0, 1);
					String firstThreeChars = "";
					if(menuUrl.length() >= 3){
						firstThreeChars = menuUrl.substring(0,3);
					}
					// Worked cases with method "add": "/user/pageUI" gives "/user/add", "/" gives
					// "/add", "../user/list" gives "../user/add", and "user/list" gives
					// "user/add".
					if("/".equals(firstChar)){
						menuUrl = menuUrl.substring(1, menuUrl.length());
						if(StringUtils.isNotBlank(menuUrl)){
							String[] urlParts = menuUrl.split("/");
							methodUrl = "/" + urlParts[0] + "/" + menu.getMethod();
						}else{
							methodUrl = "/" + menu.getMethod();
						}
					}else if(StringUtils.isNotBlank(firstThreeChars) && "../".equals(firstThreeChars)){
						menuUrl = menuUrl.substring(3, menuUrl.length());
						if(StringUtils.isNotBlank(menuUrl)){
							String[] urlParts = menuUrl.split("/");
							methodUrl = "../" + urlParts[0] + "/" + menu.getMethod();
						}else{
							methodUrl = "../" + menu.getMethod();
						}
					}else{
						String[] urlParts = menuUrl.split("/");
						methodUrl =  urlParts[0] + "/" + menu.getMethod();
					}
					
					menu.setMenuUrl(methodUrl);
					//判断功能名称是否重复
					List<Power_Menu> checkMethodNames = menuService.checkMethodByParentId(menu.getParentId(),menu.getMenuName(),null);
					List<Power_Menu> checkMethods = menuService.checkMethodByParentId(menu.getParentId(),null,menu.getMethod());
					
					if(null!=checkMethodNames && !checkMethodNames.isEmpty()){
						return Msg.fail("功能名称不能重复!");
					}else if(null!=checkMethods && !checkMethods.isEmpty()){
						return Msg.fail("功能方法已存在!");
					}
					
					
				}else{
					if(null!=menus && !menus.isEmpty()){
						return Msg.fail("菜单名不能重复!");
					}
				}
				// sysName is handed to the service along with the menu, whose URL has already been
				// rewritten for function entries.
				menuService.addMenu(menu, sysName);
			}else{	//update修改
				// Update repeats the insert path's URL derivation, so both branches must change
				// together.
				if(StringUtils.isNoneBlank(menu.getMethod())){
					//根据父级菜单的url地址拼接方法的url地址
					Integer parentId = menu.getParentId();
					Power_Menu parentMenu = powerMenuMapper.selectByPrimaryKey(parentId);
					String menuUrl = parentMenu.getMenuUrl();
					if(!StringUtils.isNoneBlank(menuUrl) || !menuUrl.contains("/")){
						return Msg.fail("父级菜单url地址格式不正确,正确示例：/user或/user/pageUI!");
					}
					String methodUrl = "";
					String firstChar = menuUrl.substring(0, 1);
					String firstThreeChars = "";
					if(menuUrl.length() >= 3){
						firstThreeChars = menuUrl.substring(0,3);
					}
					if("/".equals(firstChar)){
						menuUrl = menuUrl.substring(1, menuUrl.length());
						if(StringUtils.isNotBlank(menuUrl)){
							String[] urlParts = menuUrl.split("/");
							methodUrl = "/" + urlParts[0] + "/" + menu.getMethod();
						}else{
							methodUrl = "/" + menu.getMethod();
						}
					}else if(StringUtils.isNotBlank(firstThreeChars) && "../".equals(firstThreeChars)){
						menuUrl = menuUrl.substring(3, menuUrl.length());
						if(StringUtils.isNotBlank(menuUrl)){
							String[] urlParts = menuUrl.split("/");
							methodUrl = "../" + urlParts[0] + "/" + menu.getMethod();
						}else{
							methodUrl = "../" + menu.getMethod();
						}
					}else{
						String[] urlParts = menuUrl.split("/");
						methodUrl =  urlParts[0] + "/" + menu.getMethod();
					}
					
					menu.setMenuUrl(methodUrl);
					//判断功能名称是否重复
					List<Power_Menu> checkMethodNames = menuService.checkMethodByParentId(menu.getParentId(),menu.getMenuName(),null);
					List<Power_Menu> checkMethods = menuService.checkMethodByParentId(menu.getParentId(),null,menu.getMethod());
					
					//判断inputId是否与查询出来新的menuid相等
					if(null!=checkMethodNames && !checkMethodNames.isEmpty()){
						// Only the first match is compared. If its menuId equals the edited one,
						// the match is the menu itself, so keeping its own name or method passes.
						if(!checkMethodNames.get(0).getMenuId().equals(menu.getMenuId())){
							return Msg.fail("方法名不能重复!");
						}
					}
					if(null!=checkMethods && !checkMethods.isEmpty()){
						if(!checkMethods.get(0).getMenuId().equals(menu.getMenuId())){
							return Msg.fail("功能方法已存在!");
						}
					}
					
				}else{
					if(null!=menus && !menus.isEmpty()){
						// For plain menus, a same-name match is allowed only when it is this menu.
						if(!menus.get(0).getMenuId().equals(menu.getMenuId())){
							return Msg.fail("菜单名不能重复!");
						}
					}
				}
				
				menuService.updateMenu(menu, sysName);
			}
			CacheManager.addExcCount("noExc");
			return Msg.success();
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return Msg.fail("保存失败,请联系系统管理员!");
		}
	}
	
	/**
	 * 删除
	 * @param menuId
	 * @return
	 */
	
	@RequiresPermissions(value="/menu/delete")
	@RequestMapping("delete/{menuId}")
	@ResponseBody
	public Msg delMenu(@PathVariable("menuId") Integer menuId){
		try {
			// Any exception from the service returns Msg.fail with no message text.
			menuService.deleteMenuByMenuId(menuId);
			CacheManager.addExcCount("noExc");
			return Msg.success();
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return Msg.fail();
		}
	}
	
}
