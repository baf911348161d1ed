package com.manage;

import static org.junit.Assert.assertEquals;

import com.manage.interfaces.webservice.PowerWebService;

import org.junit.Test;

public class StartupTest extends BaseTest {

    @Test
    public void contextsLoadOnTheSeededDatabase() {
        assertEquals("admin", jdbc().queryForObject("SELECT user_name FROM power_user WHERE role_id = 0 AND user_id = 1", String.class));
        assertEquals("aaaa~~~~~~~~~~~~~~~~~~~~~~~", wac.getBean("powerWebService", PowerWebService.class).tempTest());
    }
}
