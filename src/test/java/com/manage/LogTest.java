/*
 * Checks the operation log. Requests are logged with the session user and ip, and the list filters
 * by creater, title and dates and sets deleteOper from the user's rights. Export and delete work
 * on chosen ids, and the scheduled clearLog removes old rows and logs its own run. count and add
 * splice their SQL fragments straight into power_log statements.
 */
package com.manage;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.manage.controller.MethodLogQuartz;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class LogTest extends BaseTest {

    int count(String where) {
        return jdbc().queryForObject("SELECT COUNT(*) FROM power_log WHERE " + where, Integer.class);
    }

    void add(String rows) {
        jdbc().update("INSERT INTO power_log (log_id, log_title, creater, create_date) VALUES " + rows);
    }

    @Test
    public void logJobsAndDeleteOperFollowsTheRight() throws Exception {
        add("(9001, 'a', 'ntcx', '2001-01-01'), (9002, 'b', 'ntcx', NOW()), (9003, 'c', 'ntcx', NOW())");
        MockHttpSession session = sessionOf(madeUpUser(1, "ntc1", 0, "/otherManage/deleteLogById"));
        postAs(session, "/otherManage/backupDatabase").andExpect(view().name("otherManage/backupDatabase"));
        // Visiting backupDatabase logs one row for ntc1 with the default MockMvc remote address,
        // 127.0.0.1.
        assertEquals(1, count("creater = 'ntc1' AND ip = '127.0.0.1'"));
        // startTime drops the 2001 row, leaving 2 of ntcx; with offset 1 the first row shown must
        // be 9002, and deleteOper is 1 because the session holds the delete url.
        postAs(session, "/otherManage/getLogList", "creater", "ntcx", "startTime", "2020-01-01", "offset", "1", "limit", "9")
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[0].logId").value(9002)).andExpect(jsonPath("$.rows[0].deleteOper").value(1));
        MockHttpSession plain = sessionOf(madeUpUser(900, "ntc7", 1, "/otherManage/backupDatabase"));
        jdbc().update("INSERT INTO power_user (user_id, user_name, role_id) VALUES (900, 'ntc7', 1)");
        // User 900 is refused even though the database row exists, because his role has no right
        // to the log list yet.
        postAs(plain, "/otherManage/getLogList").andExpect(view().name("refuse"));
        jdbc().update("INSERT INTO power_role_menu (role_id, menu_id) VALUES (1, 60)");
        // Once role 1 holds menu 60 in the database, the same session passes; deleteOper is 0
        // because this user lacks the delete url.
        postAs(plain, "/otherManage/getLogList", "logTitle", "a", "endTime", "2002-01-01")
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].deleteOper").value(0));
        // checks 9001 selects that row despite logTitle b; column 1 of the row after the header
        // holds its title, a.
        assertEquals("a", excelColumn(postAs(session, "/otherManage/exportExcel", "checks", "9001", "logTitle", "b"), 1).get(1));
        postAs(session, "/otherManage/deleteLogById/9001");
        postAs(session, "/otherManage/deleteLogByIds/9002,9003");
        assertEquals(0, count("creater = 'ntcx'"));
    }

    @Test
    public void clearLogDeletesOldRowsAndLogsIt() {
        add("(9001, 'a', 'ntcx', '2001-01-01'), (9002, 'b', 'ntcy', NOW())");
        wac.getBean(MethodLogQuartz.class).clearLog();
        // Only the recent ntcy row is left; in LIKE, the _ in 'ntc_' matches any single character.
        assertEquals(1, count("creater LIKE 'ntc_'"));
        // clearLog writes its own log row, with an id above the inserted 9002, that reports how
        // many rows it deleted.
        assertEquals(1, count("creater = '系统自动任务' AND log_content LIKE '定时删除日志：%条' AND log_id > 9002"));
    }
}
