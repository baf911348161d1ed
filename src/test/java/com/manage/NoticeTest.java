/*
 * Tests notice types, notices and their readers through the /notice endpoints, with sessions built
 * by sessionOf around made-up users. Types and notices share power_notice, which is emptied before
 * each test so that queries on the table alone find only the rows that test made. The first test
 * runs one ordered sequence, creating a type, sending notices, paging, exporting, reading and
 * deleting, each step relying on rows from the earlier ones.
 */
package com.manage;

import static org.hamcrest.CoreMatchers.*;
import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import org.junit.*;
import org.springframework.mock.web.MockHttpSession;

public class NoticeTest extends BaseTest {

    @Before
    public void clean() {
        // The first test reads the new type's id with a query that expects a single row, which
        // holds only on a table emptied beforehand.
        jdbc().update("DELETE FROM power_notice");
    }

    @Test
    public void noticeJobsAndAUserSeesOnlyHisOwn() throws Exception {
        MockHttpSession adminSession = sessionOf(madeUpUser(1, "ntc1", 0));
        assertTrue(postAs(adminSession, "/notice/pageUI").andExpect(view().name("/noticeDir/noticePage")).andReturn().getModelAndView().getModel().get("sysList").toString().contains("sysFlag=power"));
        // Without a noticeTypeId this update creates a notice type for the power system.
        postAs(adminSession, "/notice/update", "noticeTypeFlag", "power", "noticeTypeName", "P");
        // code 200 here means the flag is already taken.
        postAs(adminSession, "/notice/checkTypeSysFlagOrTypeSysName", "noticeTypeFlag", "power").andExpect(jsonPath("$.code").value(200));
        String type = jdbc().queryForObject("SELECT notice_id FROM power_notice", String.class);
        postAs(adminSession, "/notice/getNoticeTypeTree").andExpect(jsonPath("$[0].name").value("P"));
        postAs(adminSession, "/notice/getUserNameListByNoticeTypeId", "noticeTypeId", type).andExpect(jsonPath("$.extend.userList[0].userName").value("admin"));
        // With a type id the update sends a notice; userIds is a comma-separated list of
        // recipients.
        postAs(adminSession, "/notice/update", "noticeTypeId", type, "noticeTitle", "T1", "userIds", "3");
        postAs(adminSession, "/notice/update", "noticeTypeId", type, "noticeTitle", "T2", "userIds", "1,5");
        // total counts both notices whatever page is asked for.
        postAs(adminSession, "/notice/selectAll", "offset", "1", "limit", "5").andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows[0].noticeTitle").value("T1")).andExpect(jsonPath("$.rows[0].noticeTypeName").value("P"));
        String id = jdbc().queryForObject("SELECT notice_id FROM power_notice WHERE notice_title = 'T2'", String.class);
        postAs(adminSession, "/notice/selectNoticeByNoticeId", "noticeId", id).andExpect(jsonPath("$.extend.powerNotice.noticeTitle").value("T2"));
        // Column 1 holds the title and row 0 the header; given noticeIds, only that notice is
        // exported.
        assertEquals("T2", excelColumn(postAs(adminSession, "/notice/export", "noticeIds", id, "noticeTitle", "1"), 1).get(1));
        assertEquals("T1", excelColumn(postAs(adminSession, "/notice/export", "noticeTitle", "1"), 1).get(1));
        MockHttpSession userSession = sessionOf(madeUpUser(5, "ntc5", 1));
        // User 5, of role 1, sees only T2, the one notice addressed to him.
        postAs(userSession, "/notice/selectAll").andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].userNames").value("admin"));
        postAs(userSession, "/notice/getUnReadCount").andExpect(jsonPath("$.extend.unReadCount").value(1));
        postAs(userSession, "/notice/updateNoticeReadFlag", "noticeId", id);
        // The read flag is per user: his count falls to 0 while admin's stays 1.
        postAs(userSession, "/notice/getUnReadCount").andExpect(jsonPath("$.extend.unReadCount").value(0));
        postAs(adminSession, "/notice/getUnReadCount").andExpect(jsonPath("$.extend.unReadCount").value(1));
        // Deleting the type takes its notices with it and writes one 删除 log row under the acting
        // user.
        postAs(adminSession, "/notice/delete", "noticeId", type);
        assertEquals("0", jdbc().queryForObject("SELECT COUNT(*) FROM power_notice", String.class));
        assertEquals("1", jdbc().queryForObject("SELECT COUNT(*) FROM power_log WHERE creater = 'ntc1' AND log_title = '删除'", String.class));
    }

    @Test
    public void aDepartmentsSystemReachesThatDepartmentsUsersOnly() throws Exception {
        int otherDept = insertDept("notice dept", 1);
        jdbc().update("INSERT INTO power_user (user_id, user_name, role_id, dept_id) VALUES (901, 'otherDept', 1, ?)", String.valueOf(otherDept));
        // This system belongs to department 1, unlike power.
        jdbc().update("INSERT INTO power_sys_dict (parent_id, sys_flag, sys_name, dept_id) VALUES (1, 'deptSys', 'D', 1)");
        jdbc().update("INSERT INTO power_notice (notice_id, notice_type_flag, notice_type_name) VALUES (900, 'power', 'P'), (901, 'deptSys', 'D')");
        MockHttpSession adminSession = sessionOf(madeUpUser(1, "ntc1", 0));
        // A power type reaches the user of the other department; a type of the department's system
        // leaves him out but still reaches admin.
        postAs(adminSession, "/notice/getUserNameListByNoticeTypeId", "noticeTypeId", 900).andExpect(jsonPath("$.extend.userList[*].userName").value(hasItem("otherDept")));
        postAs(adminSession, "/notice/getUserNameListByNoticeTypeId", "noticeTypeId", 901).andExpect(jsonPath("$.extend.userList[*].userName").value(not(hasItem("otherDept"))))
                .andExpect(jsonPath("$.extend.userList[*].userName").value(hasItem("admin")));
    }

    @Test
    public void takenTypeFlagOrNameIsRefusedOnAddAndEdit() throws Exception {
        MockHttpSession adminSession = sessionOf(madeUpUser(1, "ntc1", 0));
        jdbc().update("INSERT INTO power_notice (notice_id, notice_type_flag, notice_type_name) VALUES (900, 'fa', 'na'), (901, 'fb', 'nb')");
        // Each case is id,flag,name; split leaves an empty id for a leading comma, so ",fa,x" is
        // an add of flag fa, which 900 already holds.
        for (String c : new String[] {",fa,x", ",x,na", "901,fa,nb", "901,fb,na", "901,fb,nc"}) {
            String[] v = c.split(",");
            // Only 901 keeping its own flag fb under the new name nc succeeds with 100; every
            // clash with the other type's flag or name answers 200.
            postAs(adminSession, "/notice/update", "noticeId", v[0], "noticeTypeFlag", v[1], "noticeTypeName", v[2])
                    .andExpect(jsonPath("$.code").value(v[2].equals("nc") ? 100 : 200));
        }
        postAs(adminSession, "/notice/getNoticeTypeTree").andExpect(jsonPath("$[1].name").value("nc"));
    }
}
