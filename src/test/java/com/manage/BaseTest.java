package com.manage;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.manage.dao.Power_UserMapper;
import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;
import com.manage.service.cache.Cache;
import com.manage.service.cache.CacheManager;
import com.manage.vo.Power_UserVo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.WebApplicationContext;

/** Both contexts on the real database; each test runs in a transaction that is rolled back. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({@ContextConfiguration("classpath:spring/applicationContext.xml"),
        @ContextConfiguration("classpath:spring/spring-mvc.xml")})
@Transactional
public abstract class BaseTest {
    /** For a request without a session, as the other systems call /font/. */
    protected static final MockHttpSession NO_SESSION = null;

    @Autowired
    protected WebApplicationContext wac;
    protected MockMvc mvc;
    private static MockHttpSession admin;

    @Before
    public void setUpMvc() {
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
    }

    /** Performs the request in the session (or NO_SESSION) with the parameters given as name, value, name, value... */
    protected ResultActions perform(MockHttpServletRequestBuilder request, MockHttpSession session, Object... namesAndValues)
            throws Exception {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            request.param((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
        }
        return mvc.perform(session == NO_SESSION ? request : request.session(session));
    }

    /** POST of the url in the session (or NO_SESSION) with the parameters given as name, value, name, value... */
    protected ResultActions postAs(MockHttpSession session, String url, Object... namesAndValues) throws Exception {
        return perform(post(url), session, namesAndValues);
    }

    /** The database, inside the test's transaction. */
    protected JdbcTemplate jdbc() {
        return new JdbcTemplate(wac.getBean(DataSource.class));
    }

    /** Runs the INSERT and answers the id it generated. */
    protected int insertAndGetId(String sql, Object... args) {
        jdbc().update(sql, args);
        return jdbc().queryForObject("SELECT LAST_INSERT_ID()", Integer.class);
    }

    /** Adds a department of the hospital; answers its id. */
    protected int insertDept(String deptName, int dictId) {
        return insertAndGetId("INSERT INTO power_dept (dept_name, dict_id) VALUES (?, ?)", deptName, dictId);
    }

    /** The cells of that column of the .xls answer's first sheet, the header first. */
    protected static List<String> excelColumn(ResultActions answer, int column) throws Exception {
        List<String> cells = new ArrayList<>();
        for (Row row : new HSSFWorkbook(new ByteArrayInputStream(answer.andReturn().getResponse().getContentAsByteArray())).getSheetAt(0)) {
            cells.add(row.getCell(column).getStringCellValue());
        }
        return cells;
    }

    /** POST /login */
    protected MockHttpSession login(String userName, String userPwd) throws Exception {
        return (MockHttpSession) postAs(NO_SESSION, "/login", "userName", userName, "userPwd", userPwd)
                .andExpect(redirectedUrl("gatewayPage")).andReturn().getRequest().getSession();
    }

    /** The seeded administrator (roleId 0), logged in once and shared while its session lasts. */
    protected MockHttpSession admin() throws Exception {
        // a /font/getToken of admin drops the tokens he had, this one included
        if (admin == null || admin.isInvalid()
                || CacheManager.getCacheInfo(MD5.JM(Base64.decode((String) admin.getAttribute("token")))) == null) {
            admin = login("admin", "admin123");
        }
        return admin;
    }

    /** A session as a login leaves it, without the login: the user as CURRENT_USER, a token of his name cached. */
    protected static MockHttpSession sessionOf(Power_UserVo user) {
        CacheManager.putCache(user.getUserName(), new Cache(user.getUserName(), user));
        MockHttpSession session = new MockHttpSession();
        session.setAttribute("token", Base64.encode(MD5.KL(user.getUserName())));
        session.setAttribute("CURRENT_USER", user);
        return session;
    }

    /** The user of that name as the database holds him, without the menus a login adds. */
    protected Power_UserVo userNamed(String userName) {
        Power_UserMapper mapper = wac.getBean(Power_UserMapper.class);
        return mapper.selectByPrimaryKey(mapper.checkUserName(userName).get(0).getUserId());
    }

    /** A user who is not in the database, holding those menu urls. */
    protected static Power_UserVo madeUpUser(int userId, String userName, int roleId, String... menuUrls) {
        Power_UserVo user = new Power_UserVo();
        user.setUserId(userId);
        user.setUserName(userName);
        user.setRoleId(roleId);
        user.setMenus(Set.of(menuUrls));
        return user;
    }
}
