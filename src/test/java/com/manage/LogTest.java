package com.manage;

import static com.manage.NoticeTest.*;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.manage.controller.MethodLogQuartz;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class LogTest extends BaseTest {

    int count(String where) {
        return db(wac).queryForObject("SELECT COUNT(*) FROM power_log WHERE " + where, Integer.class);
    }

    void add(String rows) {
        db(wac).update("INSERT INTO power_log (log_id, log_title, creater, create_date) VALUES " + rows);
    }

    @Test
    public void logJobsAndDeleteOperFollowsTheRight() throws Exception {
        add("(9001, 'a', 'ntcx', '2001-01-01'), (9002, 'b', 'ntcx', NOW()), (9003, 'c', 'ntcx', NOW())");
        MockHttpSession a = as(1, 0, "/otherManage/deleteLogById");
        go(mvc, a, "/otherManage/backupDatabase").andExpect(view().name("otherManage/backupDatabase"));
        assertEquals(1, count("creater = 'ntc1' AND ip = '127.0.0.1'"));
        go(mvc, a, "/otherManage/getLogList", "creater", "ntcx", "startTime", "2020-01-01", "offset", "1", "limit", "9")
                .andExpect(j("$.total", 2)).andExpect(j("$.rows[0].logId", 9002)).andExpect(j("$.rows[0].deleteOper", 1));
        go(mvc, as(7, 1, "/user/add"), "/otherManage/getLogList", "logTitle", "a", "endTime", "2002-01-01")
                .andExpect(j("$.total", 1)).andExpect(j("$.rows[0].deleteOper", 0));
        assertEquals("a", xls(go(mvc, a, "/otherManage/exportExcel", "checks", "9001", "logTitle", "b")));
        go(mvc, a, "/otherManage/deleteLogById/9001");
        go(mvc, a, "/otherManage/deleteLogByIds/9002,9003");
        assertEquals(0, count("creater = 'ntcx'"));
    }

    @Test
    public void clearLogDeletesOldRowsAndLogsIt() {
        add("(9001, 'a', 'ntcx', '2001-01-01'), (9002, 'b', 'ntcy', NOW())");
        wac.getBean(MethodLogQuartz.class).clearLog();
        assertEquals(1, count("creater LIKE 'ntc_'"));
        assertEquals(1, count("creater = '系统自动任务' AND log_content LIKE '定时删除日志：%条' AND log_id > 9002"));
    }
}
