/*
 * Exposes a SOAP endpoint that returns, as JSON, the cached profile of a logged-in user.
 * getInfosByUserId turns the token into a cache key with the same Base64 then MD5.JM steps used at
 * login, and reads a Power_UserVo from CacheManager. From that user it collects the menu urls for
 * the requested system flag, copies the user's properties into a Power_UserWebServiceVo and remaps
 * several fields onto it. A blank or unknown token yields the JSON of an empty
 * Power_UserWebServiceVo. getPowerMenuMethods builds a menu list from role menus adjusted by
 * per-user grants and exclusions.
 */
package com.manage.interfaces.webservice.impl;

import com.alibaba.fastjson.JSON;
import com.manage.dao.Power_MenuMapper;
import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;
import com.manage.entity.Power_Menu;
import com.manage.entity.Power_User;
import com.manage.interfaces.webservice.PowerWebService;
import com.manage.service.User_Dept_MenuService;
import com.manage.service.cache.Cache;
import com.manage.service.cache.CacheManager;
import com.manage.util.Constant;
import com.manage.vo.Power_UserVo;
import com.manage.vo.Power_UserWebServiceVo;
import com.manage.vo.User_Dept_Menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.jws.WebService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WebService(serviceName = "PowerWebService", // 与接口中指定的name一致
        targetNamespace = "http://webservice.interfaces.manage.com/",// 与接口中的命名空间一致,一般是接口的包名倒生
        endpointInterface = "com.manage.interfaces.webservice.PowerWebService" // 接口全限定名
)
public class PowerWebServiceImpl implements PowerWebService {

    @Autowired
    Power_MenuMapper powerMenuMapper;

    @Autowired
    User_Dept_MenuService userDeptMenuService;

    @Override
    public String getInfosByUserId(String token,String sysFlag){
        Power_UserWebServiceVo userWebServiceVo = new Power_UserWebServiceVo();
        if(StringUtils.isNotBlank(token) && StringUtils.isNotBlank(token)) {
            token = MD5.JM(Base64.decode(token));
            Cache cache = CacheManager.getCacheInfo(token);
            if(cache != null){
                // The cached value must be a Power_UserVo, or this cast throws ClassCastException.
                Power_UserVo user = (Power_UserVo)cache.getValue();
                // This is set on the user before copyProperties below, so the name reaches the
                // returned object only through that copy.
                user.setUserPosition(user.getName());
                List<User_Dept_Menu> menuList = user.getMenuList();
                // The TreeSet drops duplicate urls and returns them in sorted order.
                Set<String> menus = new TreeSet<>();
                // Any exception inside the loop is printed, and the urls collected before it are
                // still returned.
                try {
                    for(User_Dept_Menu menu : menuList){
                        if(!StringUtils.isNotBlank(menu.getMenuUrl()) || !StringUtils.isNotBlank(menu.getSysFlag()) || !sysFlag.equals(menu.getSysFlag())){
                            continue;
                        }
                        // Only menus with a non-blank method contribute their url. A menu with
                        // url, flag and matching sysFlag but no method is left out.
                        if(StringUtils.isNotBlank(menu.getMethod())){
                            menus.add(menu.getMenuUrl());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                BeanUtils.copyProperties(user,userWebServiceVo);
                // These three setters overwrite whatever copyProperties put in these fields,
                // reusing them to carry record and print values.
                userWebServiceVo.setUserTel(String.valueOf(user.getShowRecord()));
                userWebServiceVo.setUserEmail(String.valueOf(user.getDownloadRecord()));
                userWebServiceVo.setUserAge(user.getShowPrint());
                userWebServiceVo.setMenus(menus);
            }
        }
        return JSON.toJSONString(userWebServiceVo);
    }

    @Override
    public String tempTest(){
        return "aaaa~~~~~~~~~~~~~~~~~~~~~~~";
    }

    private List<Power_Menu> getPowerMenuMethods(Power_User powerUser,String sysId){
        // sysId must be numeric, or Integer.parseInt throws NumberFormatException.
        List<Power_Menu> powerUserMenus = powerMenuMapper.selectUserMenuByUserIdAndDictId(powerUser.getUserId(), Integer.parseInt(sysId));
        List<Power_Menu> powerRoleMenus = powerMenuMapper.selectRoleMenuByUserIdAndDictId(powerUser.getUserId(), Integer.parseInt(sysId));
        List<Power_Menu> tempPowerMenus = new ArrayList<>(powerRoleMenus);
        //处理叠加授权和排除菜单
        for(Power_Menu powerMenu : powerUserMenus) {
            // Example: role menus {A, B} with user rows A flagged EFFECTIVE_NO and C flagged
            // EFFECTIVE_YES give {B, C}.
            if (powerMenu.getFlag() == Constant.EFFECTIVE_YES){
                tempPowerMenus.add(powerMenu);
            }else if (powerMenu.getFlag() == Constant.EFFECTIVE_NO){
                tempPowerMenus.remove(powerMenu);
            }
        }
        List<Power_Menu> powerMenus = new ArrayList<>(tempPowerMenus);
        for(Power_Menu powerMenu : tempPowerMenus){
            for(int i =0;i<tempPowerMenus.size();i++){
                // A menu that has a method and whose parentId matches the menuId at index i is
                // added to the methods of powerMenus entry i and removed from the returned
                // top-level list. Menus without a method stay at the top level.
                if(powerMenu.getParentId().equals(tempPowerMenus.get(i).getMenuId())){
                    if(powerMenu.getMethod() == null) continue;
                    powerMenus.get(i).getMethods().add(powerMenu);
                    powerMenus.remove(powerMenu);
                }
            }
        }
        return powerMenus;
    }
}
