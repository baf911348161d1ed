/*
 * Serves the browser login page and form login, and reports how much time the session token has
 * left. On a correct user name and password, login clears the name's failed-attempt counter and
 * builds the menu list, sorted menu URL set and comma-joined dept names. It then stores the user
 * in CacheManager under a time-plus-UUID key and in the session, puts the encoded token in the
 * session, and redirects to gatewayPage. A wrong password increments a per-name failure count in
 * the cache and writes a log record before the login view is shown again.
 */
package com.manage.controller;

import com.alibaba.fastjson.JSON;
import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;
import com.manage.entity.Power_Dept;
import com.manage.entity.Power_Log;
import com.manage.entity.Power_Menu;
import com.manage.entity.Power_User;
import com.manage.service.LogService;
import com.manage.service.Power_DeptService;
import com.manage.service.Power_MenuService;
import com.manage.service.Power_UserService;
import com.manage.service.cache.Cache;
import com.manage.service.cache.CacheManager;
import com.manage.util.ActionScopeUtils;
import com.manage.util.DateUtils;
import com.manage.util.MyCookieUtil;
import com.manage.vo.Power_UserVo;
import com.manage.vo.User_Dept_Menu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
    public class LoginController {
    /**
     * Token lifetime in milliseconds: it is divided by 1000 for session attribute lifetimes and
     * compared with System.currentTimeMillis differences in getSessionRemainingTime.
     */
    @Value("${TOKEN_EXPIRE_TIME}")
    private long TOKEN_EXPIRE_TIME;
    @Autowired
    private Power_UserService powerUserService ;
    @Autowired
    private Power_MenuService powerMenuService;
    @Autowired
    private LogService logService;
    @Autowired
    private Power_DeptService power_deptService;
    /**
     * 跳转登入页面
     * @return
     */
    @RequestMapping(value="login",method=RequestMethod.GET)
    public String toLogin(){
        // Counts a successful request in CacheManager's tallies before showing the login view.
        CacheManager.addExcCount("noExc");
        return "loginDir/login174";
    }

    /**
     * 登入操作
     * @return
     */
    @RequestMapping(value="login",method=RequestMethod.POST)
    public String login(Power_User powerUser,HttpServletResponse response,HttpServletRequest request){
        try {
            // A null result means the submitted name and password matched no user, which leads to
            // the failure branch.
            Power_UserVo user = powerUserService.findPowerUserByUserNameAndUserPwd(powerUser);
            Power_Log log= new Power_Log();
            if(user != null){
                //===记住密码功能
                MyCookieUtil.remember(request, response);
                // Clearing the entry keyed by the user name resets the failed-attempt count kept
                // by the failure branch.
                CacheManager.clearOnly(powerUser.getUserName());//清除记录过程中的错误信息
                MyCookieUtil.remember(request, response);
                //------------token保存到session并存放到缓存中---------------
                String date = String.valueOf(DateUtils.getDate()) + UUID.randomUUID();
                //当登入时将保存到token
                String token = Base64.encode(MD5.KL(date));
                // Session lifetimes are given in seconds, so the millisecond setting is divided by
                // 1000; for example 1800000 becomes 1800.
                ActionScopeUtils.setSessionAttribute("token", token, (int) (TOKEN_EXPIRE_TIME / 1000));
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                    // Login counts are grouped by calendar day in yyyy-MM-dd form, together with
                    // the user name.
                    CacheManager.addLoginUserCount(fmt.format(new Date()), user.getUserName());
                CacheManager.addExcCount("noExc");
                List<Power_Menu> list = null;
                List<User_Dept_Menu> menuList = new ArrayList<User_Dept_Menu>();
                Set<String> menus = new TreeSet<String>();
                // Menu building matches FontController.getToken: roles 0 and -100 get all menus
                // and other users get their granted ones; entries need a non-blank URL, and the
                // URLs of menus with a non-blank method go into the sorted set.
                if(user.getRoleId().equals(0) || user.getRoleId().equals(-100)){
                    list = powerMenuService.queryAllPowerMenu(null, user.getRoleId());
                }else {
                    list = powerMenuService.selectUserAndRoleMenuListPower(user.getUserId(), null);
                }
                if(null != list){
                    if(!list.isEmpty()){
                        for(int i=0;i<list.size();i++){
                            User_Dept_Menu deptMenu = new User_Dept_Menu();
                            String menuUrl = list.get(i).getMenuUrl();
                            if (StringUtils.isNotBlank(menuUrl)){
                                BeanUtils.copyProperties(list.get(i), deptMenu);
                                deptMenu.setMethodParent(list.get(i).getParentId());
                                menuList.add(deptMenu);
                            }
                            if(StringUtils.isNotBlank(list.get(i).getMethod())){
                                //菜单唯一
                              menus.add(list.get(i).getMenuUrl());
                            }
                        }
                    }
                }
                user.setMenuList(menuList);
                user.setMenus(menus);
                String power_depts="";
                List<Power_Dept> deptList = power_deptService.selectByPrimaryKeys(user.getDeptId());
                for (int i = 0; i < deptList.size(); i++) {
                    if (i < deptList.size() - 1) {
                        power_depts += deptList.get(i).getDeptName() + ",";
                    } else {
                        power_depts += deptList.get(i).getDeptName();
                    }
                }
                user.setRemark(power_depts);
                // The same user object goes into the cache under the raw key and into the session
                // as CURRENT_USER, both with the token's lifetime.
                CacheManager.putCache(date, new Cache(date , user , TOKEN_EXPIRE_TIME));
                ActionScopeUtils.setSessionAttribute("CURRENT_USER", user,(int) (TOKEN_EXPIRE_TIME / 1000));
                return "redirect:gatewayPage";
            }else{
                // The failure count is the cached value plus one, so a name with 2 earlier
                // failures is stored with 3; the old entry is cleared and a new one is put without
                // an expiry argument.
                Integer wrongNum = 1;
                Cache cache = CacheManager.getCacheInfo(powerUser.getUserName());
                if(cache != null){
                    Integer currentNum = (Integer)cache.getValue();
                    wrongNum = wrongNum + currentNum;
                }
                CacheManager.clearOnly(powerUser.getUserName());//清除记录过程中的错误信息
                CacheManager.putCache(powerUser.getUserName(), new Cache(powerUser.getUserName(), wrongNum));
                log.setCreater(powerUser.getUserName());
                log.setLogTitle("登录");
                log.setLogContent("用户密码错误");
                log.setRemark("已错误【"+wrongNum+"】次");
                logService.insert(log);
                request.setAttribute("msg", "用户名或密码不正确");
            }

        } catch (Exception e) {
            e.printStackTrace();
            CacheManager.addExcCount("exc");
            // Any exception shows a generic error on the login view and records an exception
            // tally.
            request.setAttribute("msg", "登录失败,请联系系统管理员!");
        }
        return "loginDir/login";

    }

    //token页面跳转结果页
    @RequestMapping("refuse")
    public String refuse(){


        return "refuse";
    }

    /**
     * 获取token剩余时间
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping(value ="getSessionRemainingTime",method=RequestMethod.GET,produces="text/json;charset=UTF-8")
    @ResponseBody
    public String getSessionRemainingTime(HttpServletRequest request) throws Exception{

        // The session holds its last access time in milliseconds under an attribute named by its
        // own id; the remaining time is the lifetime minus the time since then, for example
        // 1800000 - 600000 = 1200000, and it goes negative once the lifetime has passed.
        String sessionId = request.getSession().getId();
        long lastAccessTime = (Long)request.getSession().getAttribute(sessionId);
        return JSON.toJSONString(TOKEN_EXPIRE_TIME - (System.currentTimeMillis() - lastAccessTime));

    }
}
