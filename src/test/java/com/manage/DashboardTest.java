/*
 * Calls the dashboard endpoints with the session of a made-up role 0 user. Each chart's JSON is
 * checked against a source the test can read itself: a database count, the CacheManager login
 * counter, the processor count, a temporary sensor file and the filesystem roots.
 */
package com.manage;

import static org.springframework.test.util.ReflectionTestUtils.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.manage.service.cache.CacheManager;
import com.manage.service.ipml.PageServiceImpl;
import java.nio.file.*;
import java.time.LocalDate;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class DashboardTest extends BaseTest {

    @Test
    public void mainAndItsSixCharts() throws Exception {
        MockHttpSession session = sessionOf(madeUpUser(1, "ntc1", 0));
        postAs(session, "/main").andExpect(view().name("main"));
        postAs(session, "/getEcharts1").andExpect(jsonPath("$.extend.list[2].value[0]")
                .value(jdbc().queryForObject("SELECT COUNT(*) FROM power_user WHERE effective = 0", String.class)));
        String today = LocalDate.now().toString();
        // Records one login for today first, so entry 6 (the last of the seven days) is today and
        // carries the counter's value.
        CacheManager.addLoginUserCount(today, "ntc");
        postAs(session, "/getEcharts2").andExpect(jsonPath("$.extend.list.days[6]").value(today))
                .andExpect(jsonPath("$.extend.list.counts[6]").value(CacheManager.getLoginUserCount(today)));
        postAs(session, "/getEcharts3").andExpect(jsonPath("$.extend.list.values.length()").value(3));
        postAs(session, "/getEcharts4").andExpect(jsonPath("$.extend.list").value(Runtime.getRuntime().availableProcessors()));
        PageServiceImpl page = wac.getBean(PageServiceImpl.class);
        // The shared service bean's cpuTemperatureFile is swapped by reflection and put back
        // afterwards, so other tests in the same context see the original path.
        Object sensor = getField(page, "cpuTemperatureFile");
        Path f = Files.write(Files.createTempFile("cpu", null), "45678\n".getBytes());
        // A path that does not exist (the temp name plus x) must give 0, and the file holding
        // 45678 must give 45.
        for (Object[] c : new Object[][] {{f + "x", 0}, {f.toString(), 45}}) {
            setField(page, "cpuTemperatureFile", c[0]);
            postAs(session, "/getEcharts5").andExpect(jsonPath("$.extend.temperature").value(c[1]));
        }
        setField(page, "cpuTemperatureFile", sensor);
        Files.delete(f);
        postAs(session, "/getEcharts6").andExpect(jsonPath("$.extend.list.length()").value(java.io.File.listRoots().length));
    }
}
