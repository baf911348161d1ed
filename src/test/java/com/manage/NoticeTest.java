package com.manage;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.alibaba.fastjson.JSON;
import com.manage.encrypt.*;
import com.manage.service.cache.*;
import com.manage.vo.Power_UserVo;
import java.io.ByteArrayInputStream;
import java.util.Set;
import javax.sql.DataSource;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.*;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.*;
import org.springframework.web.context.WebApplicationContext;

public class NoticeTest extends BaseTest {
    // user ntc<id> with a cached token
    static MockHttpSession as(int id, int roleId, String... menus) {
        String k = "ntc" + id;
        Power_UserVo u = JSON.parseObject("{userId:" + id + ",roleId:" + roleId + ",userName:'" + k + "'}", Power_UserVo.class);
        u.setMenus(Set.of(menus));
        CacheManager.putCache(k, new Cache(k, u));
        MockHttpSession s = new MockHttpSession();
        s.setAttribute("token", Base64.encode(MD5.KL(k)));
        s.setAttribute("CURRENT_USER", u);
        return s;
    }

    static ResultActions go(MockMvc mvc, MockHttpSession s, String url, String... p) throws Exception {
        var r = post(url).session(s);
        for (int i = 0; i < p.length; i += 2) r.param(p[i], p[i + 1]);
        return mvc.perform(r);
    }

    static String xls(ResultActions r) throws Exception {
        byte[] b = r.andReturn().getResponse().getContentAsByteArray();
        return new HSSFWorkbook(new ByteArrayInputStream(b)).getSheetAt(0).getRow(1).getCell(1).getStringCellValue();
    }

    static ResultMatcher j(String path, Object value) {
        return jsonPath(path).value(value);
    }

    static JdbcTemplate db(WebApplicationContext wac) {
        return new JdbcTemplate(wac.getBean(DataSource.class));
    }

    ResultActions go(String url, String... p) throws Exception {
        return go(mvc, as(1, 0), url, p);
    }

    String q(String sql) {
        return db(wac).queryForObject(sql, String.class);
    }

    @Before
    public void clean() {
        db(wac).update("DELETE FROM power_notice");
    }

    @Test
    public void noticeJobsAndAUserSeesOnlyHisOwn() throws Exception {
        assertTrue(go("/notice/pageUI").andExpect(view().name("/noticeDir/noticePage")).andReturn().getModelAndView().getModel().get("sysList").toString().contains("sysFlag=power"));
        go("/notice/update", "noticeTypeFlag", "power", "noticeTypeName", "P");
        go("/notice/checkTypeSysFlagOrTypeSysName", "noticeTypeFlag", "power").andExpect(j("$.code", 200));
        String type = q("SELECT notice_id FROM power_notice");
        go("/notice/getNoticeTypeTree").andExpect(j("$[0].name", "P"));
        go("/notice/getUserNameListByNoticeTypeId", "noticeTypeId", type).andExpect(j("$.extend.userList[0].userName", "admin"));
        go("/notice/update", "noticeTypeId", type, "noticeTitle", "T1", "userIds", "3");
        go("/notice/update", "noticeTypeId", type, "noticeTitle", "T2", "userIds", "1,5");
        go("/notice/selectAll", "offset", "1", "limit", "5").andExpect(j("$.total", 2)).andExpect(j("$.rows[0].noticeTitle", "T1")).andExpect(j("$.rows[0].noticeTypeName", "P"));
        String id = q("SELECT notice_id FROM power_notice WHERE notice_title = 'T2'");
        go("/notice/selectNoticeByNoticeId", "noticeId", id).andExpect(j("$.extend.powerNotice.noticeTitle", "T2"));
        assertEquals("T2", xls(go("/notice/export", "noticeIds", id, "noticeTitle", "1")));
        assertEquals("T1", xls(go("/notice/export", "noticeTitle", "1")));
        MockHttpSession u = as(5, 1);
        go(mvc, u, "/notice/selectAll").andExpect(j("$.total", 1)).andExpect(j("$.rows[0].userNames", "admin"));
        go(mvc, u, "/notice/getUnReadCount").andExpect(j("$.extend.unReadCount", 1));
        go(mvc, u, "/notice/updateNoticeReadFlag", "noticeId", id);
        go(mvc, u, "/notice/getUnReadCount").andExpect(j("$.extend.unReadCount", 0));
        go("/notice/getUnReadCount").andExpect(j("$.extend.unReadCount", 1));
        go("/notice/delete", "noticeId", type);
        assertEquals("0", q("SELECT COUNT(*) FROM power_notice"));
        assertEquals("1", q("SELECT COUNT(*) FROM power_log WHERE creater = 'ntc1' AND log_title = '删除'"));
    }

    @Test
    public void takenTypeFlagOrNameIsRefusedOnAddAndEdit() throws Exception {
        db(wac).update("INSERT INTO power_notice (notice_id, notice_type_flag, notice_type_name) VALUES (900, 'fa', 'na'), (901, 'fb', 'nb')");
        for (String c : new String[] {",fa,x", ",x,na", "901,fa,nb", "901,fb,na", "901,fb,nc"}) {
            String[] v = c.split(",");
            go("/notice/update", "noticeId", v[0], "noticeTypeFlag", v[1], "noticeTypeName", v[2]).andExpect(j("$.code", v[2].equals("nc") ? 100 : 200));
        }
        go("/notice/getNoticeTypeTree").andExpect(j("$[1].name", "nc"));
    }
}
