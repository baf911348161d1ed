/*
 * Covers how menus are granted to roles and to single users, and how those grants decide what a
 * logged-in user reaches. addRoleMenu replaces a role's menus, while addUserMenu stores only how
 * the user's choice differs from his role, as rows flagged to add or exclude. Login, indexMenu and
 * the /font queries combine both, and the combined list guards urls: a page the user holds
 * renders, one he lacks gives the refuse view.
 */
package com.manage;

import static org.hamcrest.CoreMatchers.*;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.manage.vo.Power_UserVo;
import com.manage.vo.User_Dept_Menu;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** 角色与用户的菜单分配及 @RequiresPermissions */
public class PowerTest extends BaseTest {

    @Test
    public void roleMenusBecomeTheChosenOnesAndTreesNarrowByKey() throws Exception {
        perform(get("/menuPower/rolePowerUI"), admin(), "sysFlag", "power").andExpect(view().name("menu/rolePowerList"));
        // The key narrows the role tree to matching roles, leaving only nodes of type role.
        perform(get("/menuPower/getRolePowerTree"), admin(), "sysFlag", "power", "key", "普通").andExpect(jsonPath("$[*].type", equalTo(List.of("role"))));
        perform(get("/menuPower/addRoleMenu"), admin(), "sysFlag", "power", "roleId", 1, "menus", "1,2,10");
        // The second call replaces the first choice: 2 goes and 11 comes, leaving 1, 10, 11.
        perform(get("/menuPower/addRoleMenu"), admin(), "sysFlag", "power", "roleId", 1, "menus", "1,10,11");
        perform(get("/menuPower/getMenuBySysIdAndRoleIdPowerTree"), admin(), "sysFlag", "power", "roleId", 1)
                .andExpect(jsonPath("$[*].menuId", equalTo(List.of(1, 10, 11))));
        perform(get("/menuPower/getMethodByMenuIdPowerTree/10"), admin(), "sysFlag", "power").andExpect(jsonPath("$[*].menuId", equalTo(List.of(11, 12, 13, 14, 15))));
        // Narrowed by key, the dict tree keeps a root and the power system beneath it.
        perform(get("/menuPower/getDictPowerTree"), admin(), "sysFlag", "power", "key", "统一").andExpect(jsonPath("$[*].parentId", equalTo(List.of(0, 1))))
                .andExpect(jsonPath("$[1].sysFlag").value("power"));
    }

    @Test
    public void userMenusBecomeTheChosenOnesAtLoginAndGuardUrls() throws Exception {
        int uid = 900;
        // Role 1 holds menus 1, 2 and 10, against which user 900's own choice is later compared.
        jdbc().batchUpdate("INSERT INTO power_role_menu (role_id, menu_id) VALUES (1, 1), (1, 2), (1, 10)",
                "INSERT INTO power_user (user_id, user_name, user_pwd, role_id, dept_id) VALUES (900, 'menuUser', 'FRAZHRpFRkc=', 1, '1')");
        perform(get("/menuPower/userPowerUI"), admin(), "sysFlag", "power").andExpect(view().name("menu/userPowerList"));
        // The key keeps the user's whole path, hospital, department, then user, each the parent of
        // the next.
        perform(get("/menuPower/getUserPowerTree"), admin(), "sysFlag", "power", "key", "menuUser")
                .andExpect(jsonPath("$[*].type", equalTo(List.of("hospital", "dept", "user")))).andExpect(jsonPath("$[*].parentId", equalTo(List.of(0, 1, 2))));
        // Hospital 1 and department 1 both contain admin, user 1, and the new user.
        perform(get("/menuPower/getUserTreeByHospitalId"), admin(), "sysFlag", "power", "hospitalId", 1).andExpect(jsonPath("$[?(@.type == 'user')].selfId", equalTo(List.of(1, uid))));
        perform(get("/menuPower/getUserTreeByDeptId"), admin(), "sysFlag", "power", "deptId", 1).andExpect(jsonPath("$[?(@.type == 'user')].selfId", equalTo(List.of(1, uid))));

        perform(get("/menuPower/addUserMenu"), admin(), "sysFlag", "power", "userId", uid, "menus", "1,2,40,41");
        // 菜单 10 排除(flag 0)，40、41 叠加(flag 1)
        assertEquals(List.of(100, 401, 411), jdbc().queryForList("SELECT menu_id * 10 + flag FROM power_user_menu WHERE user_id = 900 ORDER BY menu_id", Integer.class));
        // His menus at login are the role's minus the excluded 10 plus 40 and 41.
        MockHttpSession user = login("menuUser", "admin123");
        assertEquals(List.of("/user/pageUI", "/user/add", "/menu/pageUI", "/menu/update"), ((Power_UserVo) user.getAttribute("CURRENT_USER"))
                .getMenuList().stream().map(User_Dept_Menu::getMenuUrl).toList());
        // /menuPower/indexMenu reads them anew; roleId 0 gets every menu of the system
        perform(get("/menuPower/indexMenu"), user).andExpect(jsonPath("$.extend.listPower.length()").value(4))
                .andExpect(jsonPath("$.extend.listPower[*].menuId").value(hasItems(1, 2, 40, 41)));
        // admin, of role 0, gets every menu of the power system, counted here straight from the
        // table.
        int all = jdbc().queryForObject("SELECT count(*) FROM power_menu WHERE sys_flag = 'power'", Integer.class);
        perform(get("/menuPower/indexMenu"), admin()).andExpect(jsonPath("$.extend.listPower.length()").value(all));
        perform(get("/font/getUserPowerTreeBySysFlag"), admin(), "sysFlag", "power", "userId", uid).andExpect(jsonPath("$[*].id", equalTo(List.of(1, 2, 40, 41))));
        // The role tree ignores his own rows and shows role 1's menus.
        perform(get("/font/getRolePowerTreeBySysFlag"), admin(), "sysFlag", "power", "userId", uid).andExpect(jsonPath("$[*].id", equalTo(List.of(1, 2, 10))));
        // another hospital's power system gives him nothing: he is in hospital 1 only
        jdbc().update("INSERT INTO power_sys_dict (dict_id, parent_id, hospital_name, sys_flag) VALUES (901, NULL, 'H2', NULL), (902, 901, NULL, 'power')");
        perform(get("/font/getMenusByUserIdAndSysFlag"), admin(), "sysFlag", "power", "userId", uid).andExpect(jsonPath("$.extend.list[*].menuId", equalTo(List.of(1, 2, 40, 41))));
        // With hospitalId 901 the power system is the one under H2, where he has no place, so the
        // list is empty.
        perform(get("/font/getMenusByUserIdAndSysFlag"), admin(), "sysFlag", "power", "userId", uid, "hospitalId", 901).andExpect(jsonPath("$.extend.list").isEmpty());
        // 非 roleId 0 的会话看不到"菜单管理"
        perform(get("/menuPower/getMenuBySysIdAndUerIdPowerTree"), user, "sysFlag", "power", "userId", uid).andExpect(jsonPath("$[*].menuId", equalTo(List.of(1, 2, 41))));

        // He holds /menu/pageUI, so the page renders; rolePowerUI he lacks, so the guard answers
        // with the refuse view.
        perform(get("/menu/pageUI"), user, "sysFlag", "power").andExpect(view().name("menu/menuList"));
        perform(get("/menuPower/rolePowerUI"), user, "sysFlag", "power").andExpect(view().name("refuse"));
        // role -100 holds every menu, as roleId 0
        perform(get("/menuPower/rolePowerUI"), sessionOf(madeUpUser(901, "allMenus", -100)), "sysFlag", "power").andExpect(view().name("menu/rolePowerList"));
        // choosing no menus leaves him none of that system
        perform(get("/menuPower/addUserMenu"), admin(), "sysFlag", "power", "userId", uid);
        perform(get("/font/getMenusByUserIdAndSysFlag"), admin(), "sysFlag", "power", "userId", uid).andExpect(jsonPath("$.extend.list").isEmpty());
    }
}
