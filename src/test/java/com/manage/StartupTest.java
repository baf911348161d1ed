/*
 * Checks that the application context starts on the seeded database and that rerunning the seed
 * script's INSERTs adds nothing to a table that already has rows.
 */
package com.manage;

import static org.junit.Assert.assertEquals;

import com.manage.interfaces.webservice.PowerWebService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.jdbc.datasource.init.ScriptUtils;

public class StartupTest extends BaseTest {

    @Test
    public void contextsLoadOnTheSeededDatabase() {
        // The seed makes admin user 1 with role 0.
        assertEquals("admin", jdbc().queryForObject("SELECT user_name FROM power_user WHERE role_id = 0 AND user_id = 1", String.class));
        assertEquals("aaaa~~~~~~~~~~~~~~~~~~~~~~~", wac.getBean("powerWebService", PowerWebService.class).tempTest());
    }

    @Test
    public void theSeedGoesOnlyIntoAnEmptyTable() throws Exception {
        // Removing one seeded menu leaves the table non-empty, so rerunning the seed must not
        // restore it.
        jdbc().update("DELETE FROM power_menu WHERE menu_id = 70");
        List<String> statements = new ArrayList<>();
        // The script is split on semicolons into single statements that jdbc()::update can run one
        // by one.
        ScriptUtils.splitSqlScript(new String(getClass().getResourceAsStream("/schema.sql").readAllBytes(), StandardCharsets.UTF_8), ";", statements);
        // its INSERTs alone: a CREATE TABLE would end the test's transaction
        statements.stream().filter(statement -> statement.startsWith("INSERT")).forEach(jdbc()::update);
        assertEquals(0, (int) jdbc().queryForObject("SELECT COUNT(*) FROM power_menu WHERE menu_id = 70", Integer.class));
    }
}
