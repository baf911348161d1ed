/*
 * Walks one role through add, duplicate checks, listing, export, edit, read and delete as admin,
 * each step using the role the earlier ones made, then checks which roles /role/selectList offers
 * to admin and to an ordinary user.
 */
package com.manage;

import static org.hamcrest.CoreMatchers.*;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class RoleTest extends BaseTest {

	@Test
	public void pageAddListExportSelectUpdateDelete() throws Exception {
		MockHttpSession session = admin();
		postAs(session, "/role/pageUI").andExpect(view().name("roleDir/role"));
		// code 100 marks success; a repeat of the same name is refused with a message.
		postAs(session, "/role/add", "roleName", "R1", "showRecord", "1").andExpect(jsonPath("$.code").value(100));
		postAs(session, "/role/add", "roleName", "R1").andExpect(jsonPath("$.msg").value("角色名不能重复!"));
		postAs(session, "/role/checkRoleName", "roleName", "R1").andExpect(jsonPath("$.msg").value("角色名已存在!"));
		postAs(session, "/role/pageList", "roleName", "R1").andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].creater").value("admin"));
		// Column 0 of the export is the header followed by the one matching role.
		assertEquals(List.of("角色名称", "R1"), excelColumn(postAs(session, "/role/export", "roleName", "R1"), 0));
		String id = jdbc().queryForObject("SELECT role_id FROM power_role WHERE role_name = 'R1'", String.class);
		// Role 1 may not take R1, but R1's own row may keep it.
		postAs(session, "/role/update", "roleId", "1", "roleName", "R1").andExpect(jsonPath("$.msg").value("角色名不能重复!"));
		postAs(session, "/role/update", "roleId", id, "roleName", "R1", "remark", "备").andExpect(jsonPath("$.code").value(100));
		postAs(session, "/role/selectRole", "roleId", id).andExpect(jsonPath("$.remark").value("备")).andExpect(jsonPath("$.showRecord").value(1));
		postAs(session, "/role/delete", "roleId", id).andExpect(jsonPath("$.code").value(100));
		// Once deleted, the name is free again and the check answers 100.
		postAs(session, "/role/checkRoleName", "roleName", "R1").andExpect(jsonPath("$.code").value(100));
	}

	/** roleId 0 可分配全部有效角色，其他用户只可分配权限不超过自己的 */
	@Test
	public void selectListOffersRolesByPower() throws Exception {
		// off has effective 0; weak holds neither show nor download rights, strong holds both.
		jdbc().update("INSERT INTO power_role (role_name, show_record, download_record, effective) VALUES ('weak', 0, 0, 1), ('strong', 1, 1, 1), ('off', 0, 0, 0)");
		postAs(admin(), "/role/selectList").andExpect(jsonPath("$[*].roleName", allOf(hasItems("普通用户", "weak", "strong"), not(hasItem("off")))));
		jdbc().update("INSERT INTO power_user (user_name, role_id) VALUES ('plain', 1)");
		// For plain, of role 1, weak is offered while strong is withheld.
		postAs(sessionOf(userNamed("plain")), "/role/selectList").andExpect(jsonPath("$[*].roleName", allOf(hasItems("普通用户", "weak"), not(hasItem("strong")))));
	}
}
