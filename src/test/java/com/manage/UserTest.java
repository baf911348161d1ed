package com.manage;

import static org.hamcrest.CoreMatchers.*;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.manage.dao.Power_UserMapper;
import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;

import java.io.ByteArrayInputStream;

import javax.sql.DataSource;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class UserTest extends BaseTest {
	static final ResultMatcher OK = jsonPath("$.code").value(100);

	/** POST url，params 为名、值交替 */
	static ResultActions call(MockMvc mvc, MockHttpSession s, String url, String... params) throws Exception {
		MockHttpServletRequestBuilder req = post(url).session(s);
		for (int i = 0; i < params.length; i += 2) {
			req.param(params[i], params[i + 1]);
		}
		return mvc.perform(req);
	}

	/** 借 admin 的 token，CURRENT_USER 为 userName */
	static MockHttpSession as(BaseTest t, String userName) throws Exception {
		Power_UserMapper mapper = t.wac.getBean(Power_UserMapper.class);
		MockHttpSession s = new MockHttpSession();
		s.setAttribute("token", t.admin().getAttribute("token"));
		s.setAttribute("CURRENT_USER", mapper.selectByPrimaryKey(mapper.checkUserName(userName).get(0).getUserId()));
		return s;
	}

	/** 应答 .xls（表头与一行数据）第 c 列："表头,数据" */
	static String column(ResultActions result, int c) throws Exception {
		Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(result.andReturn().getResponse().getContentAsByteArray())).getSheetAt(0);
		assertEquals(2, sheet.getPhysicalNumberOfRows());
		return sheet.getRow(0).getCell(c).getStringCellValue() + "," + sheet.getRow(1).getCell(c).getStringCellValue();
	}

	private JdbcTemplate jdbc() {
		return new JdbcTemplate(wac.getBean(DataSource.class));
	}

	private String id(String userName) {
		return jdbc().queryForObject("SELECT user_id FROM power_user WHERE user_name = ?", String.class, userName);
	}

	@Test
	public void pages() throws Exception {
		MockHttpSession s = admin();
		call(mvc, s, "/user/pageUI").andExpect(view().name("userDir/user")).andExpect(model().attributeExists("depts"));
		call(mvc, s, "/user/pageUI1").andExpect(view().name("userDir/user1"));
		call(mvc, s, "/user/toUpdatePassword").andExpect(view().name("/userDir/updatePassword")).andExpect(model().attributeExists("user"));
	}

	@Test
	public void addListExportSelectUpdateDelete() throws Exception {
		MockHttpSession s = admin();
		String[] u1 = { "userName", "u1", "userPwd", "p1", "name", "甲", "roleId", "1", "deptId", "1" };
		call(mvc, s, "/user/add", u1).andExpect(OK);
		call(mvc, s, "/user/add", u1).andExpect(jsonPath("$.code").value(200));
		call(mvc, s, "/user/checkUserName", "userName", "u1").andExpect(jsonPath("$.msg").value("用户名已存在!"));
		assertEquals(Base64.encode(MD5.KL("p1")), jdbc().queryForObject("SELECT user_pwd FROM power_user WHERE user_name = 'u1' AND creater = 'admin'", String.class));
		call(mvc, s, "/user/pageList", "userName", "u1", "offset", "0", "limit", "10").andExpect(jsonPath("$.total").value(1))
				.andExpect(jsonPath("$.rows[0].roleName").value("普通用户")).andExpect(jsonPath("$.rows[0].deptName").value("信息科"));
		assertEquals("用户名,u1", column(call(mvc, s, "/user/export", "userName", "u1"), 0));
		assertEquals("科室,信息科", column(call(mvc, s, "/user/export1", "userName", "u1"), 8));
		String id = id("u1");
		call(mvc, s, "/user/update", "userId", id, "userName", "admin").andExpect(jsonPath("$.msg").value("用户名已存在!"));
		call(mvc, s, "/user/update", "userId", id, "userName", "u1", "name", "乙").andExpect(OK);
		call(mvc, s, "/user/selectUser", "userId", id).andExpect(jsonPath("$.name").value("乙"));
		call(mvc, s, "/user/delete", "userId", id).andExpect(OK);
		call(mvc, s, "/user/checkUserName", "userName", "u1").andExpect(OK);
	}

	@Test
	public void otherRolesNeedTheMenuAndSeeTheirHospitalOnly() throws Exception {
		JdbcTemplate jdbc = jdbc();
		jdbc.update("INSERT INTO power_sys_dict (hospital_name) VALUES ('乙医院')");
		jdbc.update("INSERT INTO power_dept (dept_name, dict_id) VALUES ('外科', LAST_INSERT_ID())");
		jdbc.update("INSERT INTO power_user (user_name, role_id, dept_id) VALUES ('far', 1, LAST_INSERT_ID()), ('near', 1, '1')");
		call(mvc, as(this, "far"), "/user/pageList").andExpect(view().name("refuse"));
		jdbc.update("INSERT INTO power_role_menu (role_id, menu_id) VALUES (1, 1)");
		call(mvc, as(this, "near"), "/user/pageList").andExpect(jsonPath("$.rows[*].userName", allOf(hasItem("near"), not(hasItem("far")))));
		call(mvc, admin(), "/user/pageList", "userName", "far").andExpect(jsonPath("$.total").value(1));
	}

	@Test
	public void resetAndOwnPasswordsLogIn() throws Exception {
		jdbc().update("INSERT INTO power_user (user_name, user_pwd, role_id, dept_id) VALUES ('pw', 'x', 1, '1')");
		String id = id("pw");
		call(mvc, admin(), "/user/resetPassword", "userId", id).andExpect(OK);
		call(mvc, login("pw", ""), "/user/updatePassword", "userPwd", "new1").andExpect(jsonPath("$.extend.result").value(true));
		login("pw", "new1");
		call(mvc, admin(), "/user/update", "userId", id, "userName", "pw", "effective", "0");
		mvc.perform(post("/login").param("userName", "pw").param("userPwd", "new1")).andExpect(view().name("loginDir/login"));
	}
}
