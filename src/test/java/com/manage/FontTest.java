/*
 * Calls the token interface under /font/ and the powerWebService bean with no session, as outside
 * systems do. A token from getToken is used for checkToken, getUserByToken and getMenuByToken, and
 * a second getToken for the same user ends the first token. Other tests cover two users logging in
 * within one second, the refusal of over-broad menu queries, trees, user lists, notice counts, and
 * the method urls the SOAP service answers.
 */
package com.manage;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;
import com.manage.interfaces.webservice.PowerWebService;

import org.junit.Test;

/** The token interface under /font/ and the SOAP service, which the other systems call without a session. */
public class FontTest extends BaseTest {

    /**
     * Reads extend.token with fastjson; every user passed in must have the password admin123.
     */
    private String token(String userName) throws Exception {
        return JSON.parseObject(postAs(NO_SESSION, "/font/getToken", "userName", userName, "password", "admin123").andReturn().getResponse()
                .getContentAsString()).getJSONObject("extend").getString("token");
    }

    @Test
    public void getTokenThenReadUserAndMenusByIt() throws Exception {
        // A missing userName is reported before any password check, and a wrong password gets one
        // message that covers both fields.
        postAs(NO_SESSION, "/font/getToken", "password", "x").andExpect(jsonPath("$.msg").value("用户名不能为空"));
        postAs(NO_SESSION, "/font/getToken", "userName", "admin", "password", "x").andExpect(jsonPath("$.msg").value("用户名或密码不正确"));
        String token = token("admin");
        postAs(NO_SESSION, "/font/checkToken", "token", token).andExpect(jsonPath("$.code").value(100));
        // With sysFlag power the user carries menu urls such as /user/add and a userList that
        // includes himself.
        postAs(NO_SESSION, "/font/getUserByToken", "token", token, "sysFlag", "power").andExpect(jsonPath("$.extend.user.userName").value("admin"))
                .andExpect(jsonPath("$.extend.user.menus").value(hasItem("/user/add")))
                .andExpect(jsonPath("$.extend.user.userList[*].userName").value(hasItem("admin")));
        // reading the token for another system leaves the cached user's menus of power as they were
        postAs(NO_SESSION, "/font/getUserByToken", "token", token, "sysFlag", "emr_record");
        postAs(NO_SESSION, "/font/getMenuByToken", "token", token, "sysFlag", "power").andExpect(jsonPath("$.extend.list[*].menuUrl").value(hasItem("/user/pageUI")));
        // getUserByToken refuses a request that has no sysFlag.
        postAs(NO_SESSION, "/font/getUserByToken", "token", token).andExpect(jsonPath("$.msg").value("sysFlag不能为空!"));
        // a new token of the same user ends the earlier one
        token("admin");
        // The first token now reads as expired or unknown.
        postAs(NO_SESSION, "/font/checkToken", "token", token).andExpect(jsonPath("$.msg").value("token已过期或不存在"));
    }

    private void readsUser(Object token, String userName) throws Exception {
        postAs(NO_SESSION, "/font/getUserByToken", "token", token, "sysFlag", "power").andExpect(jsonPath("$.extend.user.userName").value(userName));
    }

    @Test
    public void loginsAndTokensOfTwoUsersInOneSecondKeepEachUser() throws Exception {
        jdbc().update("INSERT INTO power_user (user_id, user_name, user_pwd, role_id, dept_id) VALUES (900, 'other', 'FRAZHRpFRkc=', 1, '1')");
        // Sleeps until the clock is within the first 200 ms of a second, e.g. at 750 ms past it
        // waits for the next second, so the logins and tokens below most likely fall in one
        // second.
        while (System.currentTimeMillis() % 1000 > 200) {
            Thread.sleep(10);
        }
        // other was inserted with user_id 900 and logs in with admin123 too; each token must still
        // read back its own user.
        Object admin = login("admin", "admin123").getAttribute("token"), other = login("other", "admin123").getAttribute("token");
        readsUser(admin, "admin");
        readsUser(other, "other");
        String adminToken = token("admin"), otherToken = token("other");
        readsUser(adminToken, "admin");
        readsUser(otherToken, "other");
    }

    @Test
    public void menusOfUsersRefuseTooBroadQueries() throws Exception {
        String url = "/font/getMenusByUserIdAndSysFlag";
        // The parameters are sent with GET; sysFlag, sysId or hospitalId given alone is each
        // refused with its own message, and adding userName makes the query acceptable.
        perform(get(url), NO_SESSION, "sysFlag", "power").andExpect(jsonPath("$.msg").value("查询复杂,数据大,暂不支持只带sysFlag参数查询"));
        perform(get(url), NO_SESSION, "sysId", "2").andExpect(jsonPath("$.msg").value("查询复杂,数据大,暂不支持只带sysId参数查询"));
        perform(get(url), NO_SESSION, "hospitalId", "1").andExpect(jsonPath("$.msg").value("查询复杂,数据大,暂不支持只带hospitalId参数查询"));
        perform(get(url), NO_SESSION, "userName", "admin", "sysFlag", "power")
                .andExpect(jsonPath("$.extend.list[*].menuUrl").value(hasItem("/user/add")));
    }

    @Test
    public void treesUsersNoticesOfAUser() throws Exception {
        postAs(NO_SESSION, "/font/selectAllByUserIdOrRoleIdAndSysIdOrSysFlag", "userId", "1").andExpect(jsonPath("$.code").value(100));
        postAs(NO_SESSION, "/font/getUserPowerTreeBySysFlag", "sysFlag", "power", "userId", "1").andExpect(jsonPath("$[*].name").value(hasItem("用户管理")));
        // A role tree asked for without a roleId answers an empty body.
        postAs(NO_SESSION, "/font/getRolePowerTreeBySysFlag", "sysFlag", "power").andExpect(content().string(""));
        postAs(NO_SESSION, "/font/getUserList", "userName", "admin").andExpect(jsonPath("$.extend.userList[*].userName").value(hasItem("admin")));
        postAs(NO_SESSION, "/font/getUserList").andExpect(jsonPath("$.msg").value("用户名不能为空"));
        postAs(NO_SESSION, "/font/notice/getUnReadCount", "userId", "1").andExpect(jsonPath("$.extend.unReadCount").isNumber());
        // A userId that does not exist, here -5, gives 用户id不存在.
        postAs(NO_SESSION, "/font/notice/getUnReadCount", "userId", "-5").andExpect(jsonPath("$.msg").value("用户id不存在"));
    }

    @Test
    public void webServiceAnswersTheMethodUrlsOfOneSystem() throws Exception {
        // The SOAP bean is called directly as a Java object, not over HTTP.
        PowerWebService service = wac.getBean("powerWebService", PowerWebService.class);
        JSONObject user = JSON.parseObject(service.getInfosByUserId(token("admin"), "power"));
        assertEquals("admin", user.getString("userName"));
        assertTrue(user.getJSONArray("menus").contains("/user/add"));
        // Its menus hold method urls such as /user/add but not page urls such as /user/pageUI,
        // whereas getMenuByToken above returns /user/pageUI.
        assertFalse(user.getJSONArray("menus").contains("/user/pageUI"));
        // A token built the same way for a name with no cached user answers an empty JSON object.
        assertEquals("{}", service.getInfosByUserId(Base64.encode(MD5.KL("unknown")), "power"));
    }
}
