/*
 * Serves JSON menu-permission trees and saves menu assignments for roles and users. Each JSON
 * handler passes its query to PowerService and turns the result into a string with a fresh Jackson
 * ObjectMapper. Each handler calls CacheManager.addExcCount with "noExc" when it completes, and
 * those with a catch call it with "exc" when an exception is caught. After an exception the JSON
 * handlers return null, while the two save handlers return a Msg failure. Saving a user's menus
 * first loads that user through Power_UserService to read its role id.
 */
package com.manage.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.manage.annotation.OptionalLog;
import com.manage.annotation.RequiresPermissions;
import com.manage.entity.Power_Menu;
import com.manage.entity.Power_User;
import com.manage.service.PowerService;
import com.manage.service.Power_UserService;
import com.manage.service.cache.CacheManager;
import com.manage.util.Msg;
import com.manage.vo.PowerTree;
import com.manage.vo.Power_UserAndRoleTree;
import com.manage.vo.Power_UserVo;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 菜单权限控制器
 *
 */
@Controller
@RequestMapping("menuPower/")
public class RoleAndUserPowerController {

    /**
     * Supplies every tree query in this controller and both menu-assignment writes, addRoleMenu
     * and addUserMenu.
     */
    @Autowired
    PowerService powerService;
    /**
     * Used only by addUserMenu, which loads the target user to read its role id before deciding
     * whether to save.
     */
    @Autowired
    Power_UserService userService;

    /**
     *
     * 根据系统标识和用户id获取菜单树,非roleId为0的用户去掉"菜单管理"
     * @param sysFlag
     * @param userId
     * @return
     */
    @RequestMapping(value = "getMenuBySysIdAndUerIdPowerTree",produces = "text/json;charset=UTF-8")
    @ResponseBody
    public String getMenuBySysIdAndUserIdPowerTree(String sysFlag,Integer userId, HttpServletRequest request) {
        // A null or blank sysFlag skips the query entirely, so the method returns null without
        // calling either exception counter.
        if(StringUtils.isNoneBlank(sysFlag)){
            try {
                List<Power_Menu> ms = this.powerService.getMenuBySysIdAndUserIdPowerTree(sysFlag,userId);
                if (null != ms && !ms.isEmpty()) {
                    // The role id of the logged-in user, read from the session attribute
                    // CURRENT_USER, decides whether the 菜单管理 entry stays in the list.
                    Power_User user = (Power_User) request.getSession().getAttribute("CURRENT_USER");
                    for (Power_Menu menu : ms) {
                        if(StringUtils.isNotBlank(menu.getMenuName())){
                            // Only the first entry whose name equals 菜单管理 is considered, and the
                            // loop stops there whether or not that entry was removed; for example,
                            // a user with role id 0 keeps it and a user with role id 3 loses it.
                            if ( "菜单管理".equals(menu.getMenuName()) ) {
                                if( user.getRoleId()!=0){
                                    // This removes an element from the list that the for-each loop
                                    // is walking, so the break directly after it must stay in
                                    // place. Advancing the loop after a removal can throw
                                    // ConcurrentModificationException.
                                    ms.remove(menu);
                                }
                                break;
                            }
                        }
                    }
                }
                // The filtered list is serialized as it is, and so is a null or empty list from
                // the service: Jackson writes a null list as the text null and an empty list as
                // [].
                ObjectMapper map = new ObjectMapper();
                String str = map.writeValueAsString(ms);
                CacheManager.addExcCount("noExc");
                return str;
            } catch (Exception e) {
                CacheManager.addExcCount("exc");
                e.printStackTrace();
            }
        }
        return null;
    }


    /**

     * 根据系统标识KEY和角色id获取菜单树形列表
     * @param sysFlag
     * @param roleId
     * @return
     */
    @RequestMapping(value = "getMenuBySysIdAndRoleIdPowerTree",produces = "text/json;charset=UTF-8")
    @ResponseBody
    public String getMenuBySysIdAndRoleIdPowerTree(String sysFlag,Integer roleId, HttpServletRequest request) {
        try {
            // Unlike the user variant, sysFlag is passed on without a blank check and nothing is
            // filtered out of the result.
            List<Power_Menu> ms = this.powerService.getMenuBySysIdAndRoleIdPowerTree(sysFlag,roleId);
            ObjectMapper map = new ObjectMapper();
            String str = map.writeValueAsString(ms);
            CacheManager.addExcCount("noExc");
            return str;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * 根据页面菜单获取此功能其下的操作方法
     * @param id
     * @return
     */
    @RequestMapping("getMethodByMenuIdPowerTree/{menuId}")
    @ResponseBody
    public String getMethodByMenuIdPowerTree(@PathVariable(value = "menuId") Integer id) {
        try {
            // The menu id comes from the last path segment; for example,
            // getMethodByMenuIdPowerTree/12 queries the entries under menu 12.
            List<Power_Menu> ms = this.powerService.getMethodByMenuIdPowerTree(id);

            ObjectMapper map = new ObjectMapper();
            String str = map.writeValueAsString(ms);
            CacheManager.addExcCount("noExc");
            return str;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * 跳转到rolePowerList(角色分配菜单)
     * @return
     */
    @OptionalLog(module = "查看",methods = "角色分配菜单页面")
    @RequiresPermissions("/menuPower/rolePowerUI")
    @RequestMapping("rolePowerUI")
    public String rolePowerList() {
        // Returns only the view name menu/rolePowerList. The tree it shows is fetched separately
        // through getRolePowerTree, which carries the same permission string.
        CacheManager.addExcCount("noExc");
        return "menu/rolePowerList";
    }

    /**
     *
     * 获取角色菜单权限树
     * @param key
     * @return
     */
    @RequiresPermissions("/menuPower/rolePowerUI")
    @RequestMapping(value = "getRolePowerTree",produces = "text/json;charset=UTF-8")
    @ResponseBody
    public String getRolePowerTree(String key) {
        try {
            // The key is handed to the service unchanged, and the returned tree nodes are
            // serialized as they are.
            List<Power_UserAndRoleTree> dicts = this.powerService.getRolePowerTree(key);
            ObjectMapper map = new ObjectMapper();
            String str = map.writeValueAsString(dicts);
            CacheManager.addExcCount("noExc");
            return str;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * 角色的菜单分配插入
     * @param roleId
     * @param sysFlag
     * @return
     */
    @OptionalLog(module = "修改分配",methods = "角色分配菜单", fieldName = "roleName",tableName = "power_role")
    @RequiresPermissions("/menuPower/addRoleMenu")
    @RequestMapping("/addRoleMenu")
    @ResponseBody
    public Msg addRoleMenu(Integer roleId, String sysFlag, String menus) {

        try {
            // A role id of -100 skips the write but still records noExc and returns success, so
            // the reply looks the same whether or not the save happened. The comparison unboxes
            // roleId, so a request without roleId throws and ends in the failure message.
            if(roleId!=-100){
                this.powerService.addRoleMenu(roleId,sysFlag,menus);
            }
            CacheManager.addExcCount("noExc");
            return Msg.success();
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            // Any exception from the save reaches the client only as this fixed message, and its
            // details go to the stack trace printed above.
            return Msg.fail("保存失败,请联系系统管理员!");
        }
    }

    /**
     *
     * 跳转到UserPowerList(用户分配菜单)
     * @return
     */
    @OptionalLog(module = "查看",methods = "用户分配菜单页面")
    @RequiresPermissions("/menuPower/userPowerUI")
    @RequestMapping("userPowerUI")
    public String userPowerList() {
        // Returns only the view name menu/userPowerList. Its tree comes from getUserPowerTree,
        // which carries the same permission string.
        CacheManager.addExcCount("noExc");
        return "menu/userPowerList";
    }

    /**
     *
     * 获取用户菜单权限树
     * @param key
     * @return
     */
    @RequiresPermissions("/menuPower/userPowerUI")
    @RequestMapping(value = "getUserPowerTree",produces = "text/json;charset=UTF-8")
    @ResponseBody
    public String getUserPowerTree(String key) {
        try {

            // The key goes to the service unchanged, and the user tree nodes are serialized
            // without filtering.
            List<Power_UserAndRoleTree> powerList = this.powerService.getUserPowerTree(key);
            ObjectMapper map = new ObjectMapper();
            String str = map.writeValueAsString(powerList);
            CacheManager.addExcCount("noExc");
            return str;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * 根据医院id查找用户树列表
     * @param hospitalId
     * @return
     */
    @RequestMapping("getUserTreeByHospitalId")
    @ResponseBody
    public String getUserTreeByHospitalId(Integer hospitalId) {
        try {

            // Follows the same fetch-serialize-count path as getUserTreeByDeptId; only the service
            // method called differs.
            List<Power_UserAndRoleTree> userListTree = this.powerService.getUserTreeByHospitalId(hospitalId);
            ObjectMapper map = new ObjectMapper();
            String str = map.writeValueAsString(userListTree);
            CacheManager.addExcCount("noExc");
            return str;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * 根据科室id查找用户树列表
     * @param deptId
     * @return
     */
    @RequestMapping("getUserTreeByDeptId")
    @ResponseBody
    public String getUserTreeByDeptId(Integer deptId) {
        try {
            // The department id is passed to the service as it is, and the resulting user tree
            // nodes are serialized directly.
            List<Power_UserAndRoleTree> userListTree = this.powerService.getUserTreeByDeptId(deptId);
            ObjectMapper map = new ObjectMapper();
            String str = map.writeValueAsString(userListTree);
            CacheManager.addExcCount("noExc");
            return str;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * 用户的菜单分配插入
     * @param userId
     * @param sysFlag
     * @return
     */
    @OptionalLog(module = "修改分配",methods = "用户分配菜单", fieldName = "userName",tableName = "power_user")
    @RequiresPermissions("/menuPower/addUserMenu")
    @RequestMapping("addUserMenu")
    @ResponseBody
    public Msg addUserMenu(Integer userId, String sysFlag, String menus) {

        try {
            // The -100 guard checks the stored user's role id rather than a request parameter. A
            // user whose role id is -100 keeps its menus while the call still reports success.
            Power_UserVo userVo = this.userService.selectByPrimaryKey(userId);
            if(userVo.getRoleId()!=-100){
                this.powerService.addUserMenu(userId,sysFlag,menus);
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
     *
     * 获取 系统 标识
     * @param key
     * @return
     */
    @RequestMapping(value = "getDictPowerTree",produces = "text/json;charset=UTF-8")
    @ResponseBody
    public String getDictPowerTree(String key) {
        try {
            // Returns PowerTree items instead of menu or user tree nodes, but serializes and
            // counts them the same way as the other handlers.
            List<PowerTree> dicts = this.powerService.getDictPowerTree(key);

            ObjectMapper map = new ObjectMapper();
            String str = map.writeValueAsString(dicts);
            CacheManager.addExcCount("noExc");
            return str;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        return null;
    }

}
