/*
 * Exposes JSON endpoints under font/ that let other systems log in by user name and password,
 * check or resolve a token, and query menus, power trees, user lists, notices and unread counts.
 * getToken builds the user's menu list, a sorted menu URL set and comma-joined dept names. It
 * caches that Power_UserVo under a key made from the date value and a random UUID, and returns an
 * encoded token. checkToken, getUserByToken and getMenuByToken turn the token back into a cache
 * key with Base64.decode and MD5.JM, so they only find a user once getToken or a login has stored
 * the entry and before it expires. Most handlers record a success or exception tally through
 * CacheManager.addExcCount.
 */
package com.manage.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.manage.dao.Power_NoticeMapper;
import com.manage.dao.Power_UserMapper;
import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;
import com.manage.entity.Power_Dept;
import com.manage.entity.Power_Menu;
import com.manage.entity.Power_Notice;
import com.manage.entity.Power_User;
import com.manage.service.PowerService;
import com.manage.service.Power_DeptService;
import com.manage.service.Power_MenuService;
import com.manage.service.Power_UserService;
import com.manage.service.User_Dept_MenuService;
import com.manage.service.cache.Cache;
import com.manage.service.cache.CacheManager;
import com.manage.service.ipml.Power_NoticeServiceImpl;
import com.manage.util.DateUtils;
import com.manage.util.Msg;
import com.manage.vo.PowerTree;
import com.manage.vo.Power_UserVo;
import com.manage.vo.User;
import com.manage.vo.UserVo;
import com.manage.vo.User_Dept_Menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("font/")
public class FontController {

    @Autowired
    private PowerService powerService;

    @Autowired
    private User_Dept_MenuService userDeptMenuService;
    @Autowired
    private Power_NoticeMapper powerNoticeMapper;
    @Autowired
    private Power_UserMapper userMapper;
    @Autowired
    private Power_NoticeServiceImpl noticeService;
    @Autowired
    private Power_UserService userService;
    /**
     * Lifetime given to each token cache entry created by getToken; the same property sets the
     * token lifetime in LoginController.
     */
    @Value("${TOKEN_EXPIRE_TIME}")
    private long TOKEN_EXPIRE_TIME;
    @Autowired
    private Power_MenuService powerMenuService;
    @Autowired
    private Power_DeptService power_deptService;

    /**
     *  根据 用户名 用户id 角色id 医院id   查出其下的所有菜单
     * @param userName  用户名
     * @param sysFlag
     * @param userId 用户id
     * @param roleId 用户角色id
     * @param sysId
     * @param hospitalId  医院id
     * @return
     */
    @RequestMapping(value ="getMenusByUserIdAndSysFlag" , method=RequestMethod.GET)
    @ResponseBody
    public Msg getMenusByUserIdAndSysFlag(String userName, String sysFlag, Integer userId, Integer roleId, Integer sysId, Integer hospitalId){
        // Rejects a request whose only filter is sysFlag, sysId or hospitalId, since each alone
        // would select too much data; for example sysFlag="A" with everything else empty fails,
        // while sysFlag plus userId goes on to the query.
        try {
            if(StringUtils.isNotBlank(sysFlag) && StringUtils.isBlank(userName) && userId==null && roleId==null && sysId==null && hospitalId==null){
                return Msg.fail("查询复杂,数据大,暂不支持只带sysFlag参数查询");
            }
            if(StringUtils.isBlank(sysFlag) && StringUtils.isBlank(userName) && userId==null && roleId==null && sysId!=null && hospitalId==null){
                return Msg.fail("查询复杂,数据大,暂不支持只带sysId参数查询");
            }
            if(StringUtils.isBlank(sysFlag) && StringUtils.isBlank(userName) && userId==null && roleId==null && sysId==null && hospitalId!=null){
                return Msg.fail("查询复杂,数据大,暂不支持只带hospitalId参数查询");
            }
            // When the named user has role 0 or -100, that role replaces any roleId sent by the
            // caller, so the menu query runs with the privileged role; other roles leave roleId as
            // passed, possibly null.
            if (StringUtils.isNotBlank(userName)){
                List<Power_User> power_users = userMapper.checkUserName(userName);
                if (null != power_users && ! power_users.isEmpty() && (power_users.get(0).getRoleId().equals(0) || power_users.get(0).getRoleId().equals(-100))){
                    roleId = power_users.get(0).getRoleId();
                }
            }
            List<User_Dept_Menu> list = userDeptMenuService.selectAll(userName, sysFlag, userId, roleId, sysId, hospitalId);
            // Success and exception tallies are kept by CacheManager; the catch path records "exc"
            // and falls through to a bare failure message.
            CacheManager.addExcCount("noExc");
            return Msg.success().add("list",list);
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        return Msg.fail();
    }
    @RequestMapping("selectAllByUserIdOrRoleIdAndSysIdOrSysFlag")
    @ResponseBody
    public Msg selectAllByUserIdOrRoleIdAndSysIdOrSysFlag(Integer userId, Integer roleId, Integer sysId,String sysFlag){
        try {
            // All four filters are passed straight to the mapper, so any of them may be null.
            List<Power_Notice> list = powerNoticeMapper.selectAllByUserIdOrRoleIdAndSysIdOrSysFlag(userId, roleId, sysId, sysFlag);
            CacheManager.addExcCount("noExc");
            return Msg.success().add("list",list);
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return Msg.fail();
        }
    }
    @RequestMapping(value="getUserPowerTreeBySysFlag",produces="text/json;charset=UTF-8")
    @ResponseBody
    public String getUserPowerTreeBySysFlag(String sysFlag,Integer userId){
        try {
            // A missing userId yields a null body rather than a Msg, matching the plain JSON
            // string this endpoint produces.
            if (null == userId){
                return null;
            }
            // The whole user row is loaded because the power tree service takes the user object,
            // not just the id; the resulting list is serialised with Jackson into the text/json
            // response.
            Power_UserVo user = userMapper.selectByPrimaryKey(userId);
            List<PowerTree> dicts = powerService.getUserPowerTreeBySysFlag(sysFlag,user);
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(dicts);
            CacheManager.addExcCount("noExc");
            return json;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return null;
        }

    }
    @RequestMapping(value="getRolePowerTreeBySysFlag",produces="text/json;charset=UTF-8")
    @ResponseBody
    public String getRolePowerTreeBySysFlag(String sysFlag,Integer userId){
        try {
            // Same flow as getUserPowerTreeBySysFlag, but the tree comes from
            // getRolePowerTreeBySysFlag.
            if (null == userId){
                return null;
            }
            Power_UserVo user = userMapper.selectByPrimaryKey(userId);
            List<PowerTree> dicts = powerService.getRolePowerTreeBySysFlag(sysFlag,user);
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(dicts);
            CacheManager.addExcCount("noExc");
            return json;
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return null;
        }
    }
    @RequestMapping("getUserList")
    @ResponseBody
    public Msg getUserList(String userName){
        try {
            List<User> list = new ArrayList<>();
            // isNoneBlank with a single argument rejects null, empty and whitespace-only names.
            if (!StringUtils.isNoneBlank(userName)){
                return Msg.fail("用户名不能为空");
            }
            List<Power_User> users = userMapper.checkUserName(userName);
            // An unknown user name gives a success with an empty userList; role 0 calls the mapper
            // with null instead of the user's own id, and any other role calls it with that id.
            if(null != users && !users.isEmpty()){
                Integer roleId = users.get(0).getRoleId();
                if (roleId==0){
                    list = userMapper.selectUserIdAndUserNameList(null);
                }else {
                    list = userMapper.selectUserIdAndUserNameList(users.get(0).getUserId());
                }
            }
            CacheManager.addExcCount("noExc");
            return Msg.success().add("userList",list);
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
        }
        return Msg.fail();
    }
    @RequestMapping(value = "checkToken",method = RequestMethod.POST)
    @ResponseBody
    public Msg checkToken(String token){
        try {
            if(StringUtils.isBlank(token)){
                return Msg.fail("token不能为空");
            }
            // The lookup only finds an entry when this decoded value equals the key that getToken
            // or login passed to putCache; a missing or expired entry fails, and any decoding
            // error is returned as the failure message.
            token =MD5.JM(Base64.decode(token)) ;
            Cache cache = CacheManager.getCacheInfo(token);
            if(cache==null){
                return Msg.fail("token已过期或不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Msg.fail(e.getMessage());
        }
        return Msg.success();
    }
    @RequestMapping(value = "getUserByToken",method = RequestMethod.POST)
    @ResponseBody
    public Msg getUserByToken(String token,String sysFlag){//根据token和系统编号查询用户信息及菜单列表
        try {
            if(StringUtils.isBlank(token)){
                return Msg.fail("token不能为空!");
            }
            if(StringUtils.isBlank(sysFlag)){
                return Msg.fail("sysFlag不能为空!");
            }
            // Resolves the token to the cached Power_UserVo the same way checkToken does; a
            // missing entry gives a token-expired failure.
            token =MD5.JM(Base64.decode(token)) ;
            Cache cacheInfo = CacheManager.getCacheInfo(token);
            Power_UserVo user = cacheInfo == null ? null : (Power_UserVo)cacheInfo.getValue();
            if(null != user){
                List<User_Dept_Menu> menuList = user.getMenuList();
                List<User_Dept_Menu> list = new ArrayList<User_Dept_Menu>();
                Set<String> menus = new TreeSet<String>();
                // Keeps only menus whose sysFlag exactly equals the requested one; of those, the
                // URLs of menus with a non-blank method go into a TreeSet, so they come back
                // sorted with duplicates dropped.
                if(null != menuList){
                    if(!menuList.isEmpty()){
                        for(int i=0;i<menuList.size();i++){
                            String menuSysFlag = menuList.get(i).getSysFlag();
                            if(StringUtils.isNotBlank(menuSysFlag)){
                                if(menuSysFlag.equals(sysFlag)){
                                    list.add(menuList.get(i));
                                    if(StringUtils.isNotBlank(menuList.get(i).getMethod())){
                                        menus.add(menuList.get(i).getMenuUrl());
                                    }
                                }
                            }
                        }
                    }
                }
                // The cached user is copied into a new UserVo that gets the filtered menus, so the
                // cached object keeps its full menu list.
                UserVo userVo = new UserVo();
                BeanUtils.copyProperties( user, userVo);
                userVo.setMenuList(list);
                userVo.setMenus(menus);
                List<User> userList = new ArrayList<>();
                // The attached user list follows the same role-0 rule as getUserList.
                Integer roleId = userVo.getRoleId();
                if (roleId==0){
                    userList = userMapper.selectUserIdAndUserNameList(null);
                }else {
                    userList = userMapper.selectUserIdAndUserNameList(userVo.getUserId());
                }
                userVo.setUserList(userList);
                CacheManager.addExcCount("noExc");
                return Msg.success().add("user", userVo);
            }else {
                return Msg.fail("token已失效");
            }
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return Msg.fail();
        }
    }
    @RequestMapping(value = "getMenuByToken",method = RequestMethod.POST)
    @ResponseBody
    public Msg getMenuByToken(String token,String sysFlag){//根据token和系统编号查询菜单列表

        try {
            if(StringUtils.isBlank(token)){
                return Msg.fail("token不能为空!");
            }
            if(StringUtils.isBlank(sysFlag)){
                return Msg.fail("sysFlag不能为空!");
            }
            // Same token-to-key step as checkToken; a missing entry is reported before the cast,
            // so the menu filter never sees a null user.
            token =MD5.JM(Base64.decode(token)) ;
            Cache cacheInfo = CacheManager.getCacheInfo(token);
            if(cacheInfo == null){
                return Msg.fail("token已过期或不存在");
            }
            Power_UserVo user = (Power_UserVo)cacheInfo.getValue();
            List<User_Dept_Menu> menuList = user.getMenuList();
            List<User_Dept_Menu> list = new ArrayList<User_Dept_Menu>();
            // Filters by exact sysFlag like getUserByToken, but returns only the menu entries,
            // without the URL set or user details.
            if(null != menuList){
                if(!menuList.isEmpty()){
                    for(int i=0;i<menuList.size();i++){
                        String menuSysFlag = menuList.get(i).getSysFlag();
                        if(StringUtils.isNotBlank(menuSysFlag)){
                            if(menuSysFlag.equals(sysFlag)){
                                list.add(menuList.get(i));
                            }
                        }
                    }
                }
            }
            CacheManager.addExcCount("noExc");
            return Msg.success().add("list",list);
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return Msg.fail();
        }

    }
    @RequestMapping(value = "getToken",method = RequestMethod.POST)
    @ResponseBody
    public Msg getToken(String userName,String password){
        try {
            if(StringUtils.isBlank(userName)){
                return Msg.fail("用户名不能为空");
            }
            if(StringUtils.isBlank(password)){
                return Msg.fail("密码不能为空");
            }
            // The password travels in the remark field of the probe object passed to
            // findPowerUserByUserNameAndRemark; a null result is reported as a wrong name or
            // password.
            Power_User user = new Power_User();
            user.setUserName(userName);
            user.setRemark(password);
            Power_UserVo userVo = userService.findPowerUserByUserNameAndRemark(user);//根据用户名和密码获取用户对象
            if(null == userVo){
                return Msg.fail("用户名或密码不正确");
            }
            // The cache key is the current date value followed by a random UUID, so two logins at
            // the same instant still get distinct keys; only the encoded form of this key is
            // handed to the caller as the token.
            String date = String.valueOf(DateUtils.getDate()) + UUID.randomUUID();
            //当登入时将保存到token
            String token = Base64.encode(MD5.KL(date));
            List<Power_Menu> list = null;
            List<User_Dept_Menu> menuList = new ArrayList<User_Dept_Menu>();
            Set<String> menus = new TreeSet<String>();
            // Roles 0 and -100 get every menu from queryAllPowerMenu; all other users get the
            // menus from their user and role grants.
            if(userVo.getRoleId().equals(0) || userVo.getRoleId().equals(-100)){
                list = powerMenuService.queryAllPowerMenu(null, userVo.getRoleId());
            }else {
                list = powerMenuService.selectUserAndRoleMenuListPower(userVo.getUserId(), null);
            }
            if(null != list){
                if(!list.isEmpty()){
                    // Each menu with a non-blank URL becomes a User_Dept_Menu whose methodParent
                    // holds the menu's parentId; separately, each menu with a non-blank method
                    // adds its URL to the sorted, de-duplicated menus set.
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

            userVo.setMenuList(menuList);
            userVo.setMenus(menus);
            String power_depts = "";
            // Dept names are joined with commas and no trailing comma, so names A, B and C give
            // "A,B,C", a single dept gives just its name, and an empty list leaves an empty
            // string; the result replaces the remark field that carried the password.
            List<Power_Dept> deptList = power_deptService.selectByPrimaryKeys(userVo.getDeptId());
            for (int i = 0; i < deptList.size(); i++) {
                if (i<deptList.size()-1){
                    power_depts += deptList.get(i).getDeptName()+",";
                }else {
                    power_depts += deptList.get(i).getDeptName();
                }
            }
            userVo.setRemark(power_depts);
            CacheManager.removeCacheByObject(userVo);//清除缓存中的user信息
            // The entry is stored under the unencoded key, which is why the token readers decode
            // the token before calling getCacheInfo.
            CacheManager.putCache(date, new Cache(date , userVo , TOKEN_EXPIRE_TIME));
            return Msg.success().add("token",token);
        } catch (Exception e) {
            // Unlike most handlers, failures here return the exception message and record no
            // exception tally.
            e.printStackTrace();
            return Msg.fail(e.getMessage());
        }

    }
    @RequestMapping("notice/getUnReadCount")
    @ResponseBody
    public Msg getUnReadCount(Integer userId){
        try {
            // The user must exist before notices are counted, so an unknown id fails with a
            // message instead of returning a count.
            if(null == userId){
                return Msg.fail("用户id不能为空");
            }
            Power_UserVo userVo = userMapper.selectByPrimaryKey(userId);
            if(null == userVo){
                return Msg.fail("用户id不存在");
            }
            int unReadCount = noticeService.getUnReadCount(userId);
            CacheManager.addExcCount("noExc");
            return Msg.success().add("unReadCount",unReadCount);
        } catch (Exception e) {
            CacheManager.addExcCount("exc");
            e.printStackTrace();
            return Msg.fail(e.getMessage());
        }

    }
}
