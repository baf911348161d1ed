/*
 * Tests user management through the /user endpoints as admin: pages, add and duplicate checks,
 * listing joined with role and department names, export, edit and delete. It also checks which
 * users a non-admin may list, and how reset and changed passwords behave at login. Rows inserted
 * by JDBC set up further users and hospitals, and userIdOf reads ids back by user name.
 */
package com.manage;

import static org.hamcrest.CoreMatchers.*;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class UserTest extends BaseTest {

	private String userIdOf(String userName) {
		// queryForObject expects exactly one user of that name.
		return jdbc().queryForObject("SELECT user_id FROM power_user WHERE user_name = ?", String.class, userName);
	}

	@Test
	public void pages() throws Exception {
		MockHttpSession session = admin();
		postAs(session, "/user/pageUI").andExpect(view().name("userDir/user")).andExpect(model().attributeExists("depts"));
		postAs(session, "/user/pageUI1").andExpect(view().name("userDir/user1"));
		postAs(session, "/user/toUpdatePassword").andExpect(view().name("/userDir/updatePassword")).andExpect(model().attributeExists("user"));
	}

	@Test
	public void addListExportSelectUpdateDelete() throws Exception {
		MockHttpSession session = admin();
		Object[] u1 = { "userName", "u1", "userPwd", "p1", "name", "甲", "roleId", "1", "deptId", "1" };
		// The same form twice: the first add succeeds with 100, the second is refused with 200.
		postAs(session, "/user/add", u1).andExpect(jsonPath("$.code").value(100));
		postAs(session, "/user/add", u1).andExpect(jsonPath("$.code").value(200));
		postAs(session, "/user/checkUserName", "userName", "u1").andExpect(jsonPath("$.msg").value("用户名已存在!"));
		// The stored password is the Base64-encoded MD5.KL of the plain one, and creater is the
		// acting user.
		assertEquals(Base64.encode(MD5.KL("p1")), jdbc().queryForObject("SELECT user_pwd FROM power_user WHERE user_name = 'u1' AND creater = 'admin'", String.class));
		postAs(session, "/user/pageList", "userName", "u1", "offset", "0", "limit", "10").andExpect(jsonPath("$.total").value(1))
				.andExpect(jsonPath("$.rows[0].roleName").value("普通用户")).andExpect(jsonPath("$.rows[0].deptName").value("信息科"));
		assertEquals(List.of("用户名", "u1"), excelColumn(postAs(session, "/user/export", "userName", "u1"), 0));
		// export1 adds the department name, found in column 8.
		assertEquals(List.of("科室", "信息科"), excelColumn(postAs(session, "/user/export1", "userName", "u1"), 8));
		String id = userIdOf("u1");
		// Renaming to a taken name is refused, while keeping its own name u1 is accepted.
		postAs(session, "/user/update", "userId", id, "userName", "admin").andExpect(jsonPath("$.msg").value("用户名已存在!"));
		postAs(session, "/user/update", "userId", id, "userName", "u1", "name", "乙").andExpect(jsonPath("$.code").value(100));
		postAs(session, "/user/selectUser", "userId", id).andExpect(jsonPath("$.name").value("乙"));
		postAs(session, "/user/delete", "userId", id).andExpect(jsonPath("$.code").value(100));
		postAs(session, "/user/checkUserName", "userName", "u1").andExpect(jsonPath("$.code").value(100));
	}

	@Test
	public void otherRolesSeeTheirHospitalOnly() throws Exception {
		// LAST_INSERT_ID links each row to the one inserted before it: the department to the new
		// hospital, then far to the new department.
		jdbc().update("INSERT INTO power_sys_dict (hospital_name) VALUES ('乙医院')");
		jdbc().update("INSERT INTO power_dept (dept_name, dict_id) VALUES ('外科', LAST_INSERT_ID())");
		jdbc().update("INSERT INTO power_user (user_name, role_id, dept_id) VALUES ('far', 1, LAST_INSERT_ID()), ('near', 1, '1')");
		// Role 1 is given menu 1 so that near may reach the listing.
		jdbc().update("INSERT INTO power_role_menu (role_id, menu_id) VALUES (1, 1)");
		// near, in hospital 1, lists only users of his hospital, whereas admin finds far.
		postAs(sessionOf(userNamed("near")), "/user/pageList").andExpect(jsonPath("$.rows[*].userName", allOf(hasItem("near"), not(hasItem("far")))));
		postAs(admin(), "/user/pageList", "userName", "far").andExpect(jsonPath("$.total").value(1));
	}

	@Test
	public void resetAndOwnPasswordsLogIn() throws Exception {
		jdbc().update("INSERT INTO power_user (user_name, user_pwd, role_id, dept_id) VALUES ('pw', 'x', 1, '1')");
		String id = userIdOf("pw");
		// After a reset the user logs in with an empty password and may then set his own.
		postAs(admin(), "/user/resetPassword", "userId", id).andExpect(jsonPath("$.code").value(100));
		postAs(login("pw", ""), "/user/updatePassword", "userPwd", "new1").andExpect(jsonPath("$.extend.result").value(true));
		login("pw", "new1");
		// effective 0 stops a login with the password that worked just before.
		postAs(admin(), "/user/update", "userId", id, "userName", "pw", "effective", "0");
		postAs(NO_SESSION, "/login", "userName", "pw", "userPwd", "new1").andExpect(view().name("loginDir/login"));
	}
}
