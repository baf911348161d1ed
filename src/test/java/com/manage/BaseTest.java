package com.manage;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;
import com.manage.service.cache.CacheManager;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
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
    @Autowired
    protected WebApplicationContext wac;
    protected MockMvc mvc;
    private ClassLoader loader;
    private static long lastLogin;
    private static MockHttpSession admin;

    @Before
    public void setUpMvc() {
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
        loader = Thread.currentThread().getContextClassLoader();
        // LoginInterceptor reads "/config/config.properties" as Tomcat's web-app class loader allows
        Thread.currentThread().setContextClassLoader(new ClassLoader(loader) {
            @Override
            public InputStream getResourceAsStream(String name) {
                return super.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name);
            }
        });
    }

    @After
    public void restoreLoader() {
        Thread.currentThread().setContextClassLoader(loader);
    }

    /** POST /login; the token is keyed by the second, so two logins are a second apart. */
    protected MockHttpSession login(String userName, String userPwd) throws Exception {
        nextSecond();
        return (MockHttpSession) mvc.perform(post("/login").param("userName", userName).param("userPwd", userPwd))
                .andExpect(redirectedUrl("gatewayPage")).andReturn().getRequest().getSession();
    }

    /** Waits until the second of the previous login or token is over. */
    protected static synchronized void nextSecond() throws InterruptedException {
        while (System.currentTimeMillis() / 1000 == lastLogin / 1000) {
            Thread.sleep(50);
        }
        lastLogin = System.currentTimeMillis();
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
}
