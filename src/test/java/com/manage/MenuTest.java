/*
 * Exercises the menu management endpoints and the hasAnyPermission JSP tag. save posts a menu form
 * to /menu/update as admin and checks the returned message, and column reads one field of a
 * power_menu row by its name, so each test writes through the controller and verifies the table
 * directly. The tag test builds a session user by hand and calls doStartTag once per case.
 */
package com.manage;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.manage.controller.HasAnyPermission;
import com.manage.vo.Power_UserVo;
import com.manage.vo.User_Dept_Menu;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

/** 菜单管理、/menu/infoById 与 hasAnyPermission 标签 */
public class MenuTest extends BaseTest {

    /**
     * params are name/value pairs handed on to perform; every save targets the power system and
     * asserts only the JSON msg.
     */
    private void save(String msg, Object... params) throws Exception {
        perform(post("/menu/update").param("sysFlag", "power"), admin(), params).andExpect(jsonPath("$.msg").value(msg));
    }

    /**
     * The column name is concatenated into the SQL, so callers pass only fixed names;
     * queryForObject fails unless exactly one menu has that name.
     */
    private String column(String column, String name) {
        return jdbc().queryForObject("SELECT " + column + " FROM power_menu WHERE menu_name = ?", String.class, name);
    }

    @Test
    public void pageSystemsMenuListAndInfo() throws Exception {
        perform(get("/menu/pageUI"), admin(), "sysFlag", "power").andExpect(view().name("menu/menuList"));
        perform(get("/menu/loadSys"), admin(), "sysFlag", "power").andExpect(jsonPath("$[0].sysFlag").value("power"));
        perform(get("/menu/getMenuList"), admin(), "sysFlag", "power").andExpect(jsonPath("$[0].menuName").value("菜单列表")).andExpect(jsonPath("$[1].menuId").value(1));
        perform(get("/menu/infoById/11"), admin(), "sysFlag", "power").andExpect(jsonPath("$.extend.obj.menuUrl").value("/role/add"));
    }

    @Test
    public void methodUrlIsComposedFromTheParentsUrlOnAddAndEdit() throws Exception {
        String ok = "处理成功!";
        // A menu url must contain a slash or be the single character #, so plain abc is refused.
        save("菜单地址必须包含斜杠/,建目录必须为单个字符#", "menuName", "页", "menuUrl", "abc");
        // Each pair is a page url and the prefix its methods receive, everything up to and
        // including the last slash: /x/pageUI with method m gives /x/m.
        String[][] forms = {{"/x/pageUI", "/x/"}, {"../y/list", "../y/"}, {"z/list", "z/"}};
        for (String[] form : forms) {
            save(ok, "menuName", "页" + form[0], "menuUrl", form[0], "parentId", "0");
            String page = column("menu_id", "页" + form[0]);
            // A method child supplies only its method name; its url is composed from the parent's.
            save(ok, "menuName", form[0], "method", "m", "parentId", page);
            assertEquals(form[1] + "m", column("menu_url", form[0]));
            // Editing the same child with method n recomposes the url instead of keeping the old
            // one.
            save(ok, "menuId", column("menu_id", form[0]), "menuName", form[0], "method", "n", "parentId", page);
            assertEquals(form[1] + "n", column("menu_url", form[0]));
        }
        save(ok, "menuName", "目录", "menuUrl", "#");
        // A parent whose url is # gives no prefix to compose from, so a method under it is
        // refused.
        save("父级菜单url地址格式不正确,正确示例：/user或/user/pageUI!", "menuName", "法", "method", "m", "parentId", column("menu_id", "目录"));
    }

    @Test
    public void duplicateNamesAndMethodsAreRefused() throws Exception {
        // These check endpoints answer 200 for a name, or a method under the parent, that is
        // already taken.
        perform(post("/menu/checkMenuName"), admin(), "sysFlag", "power", "menuName", "用户管理").andExpect(jsonPath("$.code").value(200));
        perform(post("/menu/checkMethodName"), admin(), "sysFlag", "power", "parentId", "1", "method", "add").andExpect(jsonPath("$.code").value(200));
        save("菜单名不能重复!", "menuName", "用户管理");
        save("菜单名不能重复!", "menuId", "8", "menuName", "用户管理");
        // Menu 1 may keep its own name, so the duplicate check leaves out the row being edited,
        // while menu 8 taking that name is refused.
        save("处理成功!", "menuId", "1", "menuName", "用户管理");
        save("功能名称不能重复!", "menuName", "新增用户", "method", "x", "parentId", "1");
        save("功能方法已存在!", "menuName", "新名", "method", "add", "parentId", "1");
        save("方法名不能重复!", "menuId", "3", "menuName", "新增用户", "method", "update", "parentId", "1");
        save("功能方法已存在!", "menuId", "3", "menuName", "修改用户", "method", "add", "parentId", "1");
    }

    @Test
    public void deleteTakesTheMenuItsMethodsAndTheirGrants() throws Exception {
        // Grants go to menu 1, to 2 and 3, and to menus 10 and 11 as well.
        jdbc().batchUpdate("INSERT INTO power_role_menu (role_id, menu_id) VALUES (1, 1), (1, 2), (1, 10)", "INSERT INTO power_user_menu (user_id, menu_id, flag) VALUES (1, 3, 1), (1, 11, 0)");
        perform(post("/menu/delete/1"), admin(), "sysFlag", "power").andExpect(jsonPath("$.code").value(100));
        // Of the menus below 10 only 8 survives, and the grants left are the role's on 10 and the
        // user's on 11, so deleting 1 also removed 2 and 3 and every grant on the three.
        assertEquals(List.of(8, 10, 11), jdbc().queryForList("SELECT menu_id FROM power_menu WHERE menu_id < 10"
                + " UNION ALL SELECT menu_id FROM power_role_menu WHERE role_id = 1 UNION ALL SELECT menu_id FROM power_user_menu WHERE user_id = 1", Integer.class));
    }

    @Test
    public void tagOfTheTldShowsItsBodyToHoldersOfAUrlAndToRoleZero() throws Exception {
        // Whitespace is stripped so the match holds however the tld is laid out; it needs the tag
        // name, its class and a required permissions attribute.
        assertTrue(Files.readString(Path.of("src/main/webapp/WEB-INF/power.tld")).replaceAll("\\s", "")
                .matches(".*<name>hasAnyPermission</name><tag-class>com.manage.controller.HasAnyPermission<.*<name>permissions</name><required>true<.*"));
        MockPageContext page = new MockPageContext();
        Power_UserVo user = new Power_UserVo();
        User_Dept_Menu menu = new User_Dept_Menu();
        menu.setMenuUrl("/user/add");
        user.setMenuList(List.of(menu));
        page.getSession().setAttribute("CURRENT_USER", user);
        // 角色 1 持有 /user/add：含它时输出，不含时跳过；角色 0 总输出
        Object[][] cases = {{1, "/x,/user/add", TagSupport.EVAL_BODY_INCLUDE}, {1, "/x", TagSupport.SKIP_BODY}, {0, "/x", TagSupport.EVAL_BODY_INCLUDE}};
        // A fresh tag is used per case; permissions is a comma-separated list, checked against the
        // user placed in the page's session.
        for (Object[] c : cases) {
            user.setRoleId((Integer) c[0]);
            HasAnyPermission tag = new HasAnyPermission();
            tag.setPageContext(page);
            tag.setPermissions((String) c[1]);
            assertEquals(c[2], tag.doStartTag());
        }
    }
}
