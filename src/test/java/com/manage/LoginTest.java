/*
 * Drives login and its aftermath through MockMvc on the seeded database: the login page, what a
 * successful login puts in the session and the cache, refused logins and their log rows, the guard
 * on requests without a session, the gateway page, session time, logout and cache expiry. Tests
 * log in through BaseTest helpers, then check the session attributes CURRENT_USER and token, the
 * power_log table, or the entries reached through CacheManager's static methods.
 */
package com.manage;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;
import com.manage.service.cache.Cache;
import com.manage.service.cache.CacheManager;
import com.manage.vo.Power_UserVo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class LoginTest extends BaseTest {
    /** A user of role 1 with password "p"; answers his user name. */
    private String addUser(int effective) {
        // System.nanoTime makes each name new, so users added by different calls never clash on
        // user_name.
        String name = "u" + System.nanoTime();
        // The password is stored in the same Base64-of-MD5.KL form that UserTest finds in the
        // table, so logging in with "p" matches; effective is the one column the caller chooses.
        jdbc().update("INSERT INTO power_user (user_name, user_pwd, role_id, dept_id, effective) VALUES (?, ?, 1, '1', ?)",
                name, Base64.encode(MD5.KL("p")), effective);
        return name;
    }

    @Test
    public void loginPutsTokenUserMenusAndDeptNamesInSessionAndCache() throws Exception {
        // A GET of /login renders loginDir/login174, whereas a refused POST renders
        // loginDir/login.
        mvc.perform(get("/login")).andExpect(view().name("loginDir/login174"));
        MockHttpSession session = login("admin", "admin123");
        Power_UserVo user = (Power_UserVo) session.getAttribute("CURRENT_USER");
        // The cache key is not the token itself: the token is Base64-decoded and passed through
        // MD5.JM first.
        String key = MD5.JM(Base64.decode((String) session.getAttribute("token")));
        // assertSame requires the cache to hold the very object stored in the session, not an
        // equal copy.
        assertSame(user, CacheManager.getCacheInfo(key).getValue());
        assertEquals("信息科", user.getRemark());
        assertTrue(user.getMenus().contains("/user/add"));
        assertTrue(user.getMenuList().stream().anyMatch(m -> "/user/pageUI".equals(m.getMenuUrl())));
        // The login counter is keyed by today's date as yyyy-MM-dd, so it is read back with that
        // same format.
        assertTrue(CacheManager.getLoginUserCount(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) > 0);
    }

    @Test
    public void wrongPasswordsCountUpPerUserNameAndALockedUserCannotLogIn() throws Exception {
        // With effective 0 this user is refused even with his correct password "p", and the
        // refusal is shown and logged as a wrong password.
        String name = addUser(0);
        for (int n = 1; n <= 2; n++) {
            postAs(NO_SESSION, "/login", "userName", name, "userPwd", "p")
                    .andExpect(view().name("loginDir/login")).andExpect(request().attribute("msg", "用户名或密码不正确"));
            // Attempt n adds one log row whose remark carries the running count n, so the rows for
            // 1 and 2 each appear exactly once.
            assertEquals(Integer.valueOf(1), jdbc().queryForObject("SELECT count(*) FROM power_log WHERE creater = ? AND log_content = '用户密码错误' AND remark = ?",
                    Integer.class, name, "已错误【" + n + "】次"));
        }
    }

    @Test
    public void guardForwardsToLoginAndReleasesListedPaths() throws Exception {
        mvc.perform(get("/index")).andExpect(forwardedUrl("/login"));
        // /font/checkToken passes the guard without a session and answers with a header allowing
        // any origin.
        mvc.perform(post("/font/checkToken")).andExpect(header().string("Access-Control-Allow-Origin", "*"));
        // /power/ shows the login page, logged in or not, and is forwarded once
        perform(get("/power/").contextPath("/power"), admin()).andExpect(forwardedUrl("/login"));
    }

    @Test
    public void gatewayOffersOnlySystemsWithMenusAndWritesTheLoginLog() throws Exception {
        // The model carries one flag per system, 1 where the user holds menus in it, so admin gets
        // 1 for power and 0 for emr_record.
        perform(get("/gatewayPage"), admin()).andExpect(view().name("/gatewayDir/gatewayIndex"))
                .andExpect(model().attribute("power", 1)).andExpect(model().attribute("emr_record", 0));
        assertTrue(jdbc().queryForObject("SELECT count(*) FROM power_log WHERE creater = 'admin' AND log_content = '用户登录成功'", Integer.class) > 0);
        // a user whose role holds no menu enters no system
        perform(get("/gatewayPage"), login(addUser(1), "p")).andExpect(model().attribute("power", 0));
    }

    @Test
    public void indexRemainingTimeAndLogoutEndingTheToken() throws Exception {
        MockHttpSession session = login("admin", "admin123");
        perform(get("/index"), session).andExpect(view().name("/loginDir/index"));
        assertTrue(((Power_UserVo) session.getAttribute("CURRENT_USER")).getMenus().contains("/role/add"));
        // The remaining time is in milliseconds and may not exceed 1800000, that is 30 minutes.
        long left = Long.parseLong(perform(get("/getSessionRemainingTime"), session).andReturn().getResponse().getContentAsString());
        assertTrue(left > 0 && left <= 1800000);
        mvc.perform(get("/refuse")).andExpect(view().name("refuse"));
        String token = (String) session.getAttribute("token");
        // Logging out with the session's token redirects to login, invalidates the session and
        // ends the token, which checkToken afterwards no longer knows.
        perform(get("/logout"), session, "token", token).andExpect(redirectedUrl("login"));
        assertTrue(session.isInvalid());
        postAs(NO_SESSION, "/font/checkToken", "token", token).andExpect(jsonPath("$.msg").value("token已过期或不存在"));
        perform(get("/logout"), admin(), "token", "not a token").andExpect(redirectedUrl("login"));
    }

    @Test
    public void expiredCacheEntriesGo() throws Exception {
        CacheManager.putCache("short", new Cache("short", 1, 1));
        // Sleeping 5 ms is enough for an entry built this way to expire, after which getCacheInfo
        // answers null.
        Thread.sleep(5);
        assertNull(CacheManager.getCacheInfo("short"));
    }
}
