package com.manage;

import static org.hamcrest.CoreMatchers.equalTo;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.manage.vo.Power_UserVo;
import com.manage.vo.User_Dept_Menu;

import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** 角色与用户的菜单分配及 @RequiresPermissions */
public class PowerTest extends BaseTest {

    private ResultActions call(MockHttpSession session, String path, Object... params) throws Exception {
        MockHttpServletRequestBuilder request = get(path);
        for (int i = 0; i < params.length; i += 2) {
            request.param((String) params[i], String.valueOf(params[i + 1]));
        }
        return mvc.perform(request.param("sysFlag", "power").session(session));
    }

    private ResultMatcher json(String path, Object... values) {
        return jsonPath(path).value(equalTo(List.of(values)));
    }

    @Test
    public void roleMenusBecomeTheChosenOnesAndTreesNarrowByKey() throws Exception {
        call(admin(), "/menuPower/rolePowerUI").andExpect(view().name("menu/rolePowerList"));
        call(admin(), "/menuPower/getRolePowerTree", "key", "普通").andExpect(json("$[*].type", "role"));
        call(admin(), "/menuPower/addRoleMenu", "roleId", 1, "menus", "1,2,10");
        call(admin(), "/menuPower/addRoleMenu", "roleId", 1, "menus", "1,10,11");
        call(admin(), "/menuPower/getMenuBySysIdAndRoleIdPowerTree", "roleId", 1)
                .andExpect(json("$[*].menuId", 1, 10, 11));
        call(admin(), "/menuPower/getMethodByMenuIdPowerTree/10").andExpect(json("$[*].menuId", 11, 12, 13, 14, 15));
        call(admin(), "/menuPower/getDictPowerTree", "key", "统一").andExpect(json("$[*].parentId", 0, 1))
                .andExpect(jsonPath("$[1].sysFlag").value("power"));
    }

    @Test
    public void userMenusBecomeTheChosenOnesAtLoginAndGuardUrls() throws Exception {
        int uid = 900;
        JdbcTemplate jdbc = new JdbcTemplate(wac.getBean(DataSource.class));
        jdbc.batchUpdate("INSERT INTO power_role_menu (role_id, menu_id) VALUES (1, 1), (1, 2), (1, 10)",
                "INSERT INTO power_user (user_id, user_name, user_pwd, role_id, dept_id) VALUES (900, 'menuUser', 'FRAZHRpFRkc=', 1, '1')");
        call(admin(), "/menuPower/userPowerUI").andExpect(view().name("menu/userPowerList"));
        call(admin(), "/menuPower/getUserPowerTree", "key", "menuUser").andExpect(json("$[*].type", "hospital", "dept", "user")).andExpect(json("$[*].parentId", 0, 1, 2));
        call(admin(), "/menuPower/getUserTreeByHospitalId", "hospitalId", 1).andExpect(json("$[?(@.type == 'user')].selfId", 1, uid));
        call(admin(), "/menuPower/getUserTreeByDeptId", "deptId", 1).andExpect(json("$[?(@.type == 'user')].selfId", 1, uid));

        call(admin(), "/menuPower/addUserMenu", "userId", uid, "menus", "1,2,40,41");
        // 菜单 10 排除(flag 0)，40、41 叠加(flag 1)
        assertEquals(List.of(100, 401, 411), jdbc.queryForList("SELECT menu_id * 10 + flag FROM power_user_menu WHERE user_id = 900 ORDER BY menu_id", Integer.class));
        MockHttpSession user = login("menuUser", "admin123");
        assertEquals(List.of("/user/pageUI", "/user/add", "/menu/pageUI", "/menu/update"), ((Power_UserVo) user.getAttribute("CURRENT_USER"))
                .getMenuList().stream().map(User_Dept_Menu::getMenuUrl).toList());
        call(admin(), "/font/getUserPowerTreeBySysFlag", "userId", uid).andExpect(json("$[*].id", 1, 2, 40, 41));
        call(admin(), "/font/getRolePowerTreeBySysFlag", "userId", uid).andExpect(json("$[*].id", 1, 2, 10));
        call(admin(), "/font/getMenusByUserIdAndSysFlag", "userId", uid).andExpect(json("$.extend.list[*].menuId", 1, 2, 40, 41));
        // 非 roleId 0 的会话看不到"菜单管理"
        call(user, "/menuPower/getMenuBySysIdAndUerIdPowerTree", "userId", uid).andExpect(json("$[*].menuId", 1, 2, 41));

        call(user, "/menu/pageUI").andExpect(view().name("menu/menuList"));
        call(user, "/menuPower/rolePowerUI").andExpect(view().name("refuse"));
    }
}
