package com.manage;

import static com.manage.NoticeTest.*;
import static org.springframework.test.util.ReflectionTestUtils.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.manage.service.cache.CacheManager;
import com.manage.service.ipml.PageServiceImpl;
import java.nio.file.*;
import java.time.LocalDate;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class DashboardTest extends BaseTest {

    @Test
    public void mainAndItsSixCharts() throws Exception {
        MockHttpSession a = as(1, 0);
        go(mvc, a, "/main").andExpect(view().name("main"));
        go(mvc, a, "/getEcharts1").andExpect(j("$.extend.list[2].value[0]", db(wac).queryForObject("SELECT COUNT(*) FROM power_user WHERE effective = 0", String.class)));
        String today = LocalDate.now().toString();
        CacheManager.addloginUserCount(today, "ntc");
        go(mvc, a, "/getEcharts2").andExpect(j("$.extend.list.days[6]", today)).andExpect(j("$.extend.list.counts[6]", CacheManager.getLoginUserCount(today)));
        go(mvc, a, "/getEcharts3").andExpect(j("$.extend.list.values.length()", 3));
        go(mvc, a, "/getEcharts4").andExpect(j("$.extend.list", Runtime.getRuntime().availableProcessors()));
        PageServiceImpl page = wac.getBean(PageServiceImpl.class);
        Object sensor = getField(page, "cpuTemperatureFile");
        Path f = Files.write(Files.createTempFile("cpu", null), "45678\n".getBytes());
        for (Object[] c : new Object[][] {{f + "x", 0}, {f.toString(), 45}}) {
            setField(page, "cpuTemperatureFile", c[0]);
            go(mvc, a, "/getEcharts5").andExpect(j("$.extend.temperature", c[1]));
        }
        setField(page, "cpuTemperatureFile", sensor);
        Files.delete(f);
        go(mvc, a, "/getEcharts6").andExpect(j("$.extend.list.length()", java.io.File.listRoots().length));
    }
}
