/*
 * Tests department pages, paging, export, tree, selection and editing on the real database. Each
 * test inserts its own hospital and departments inside the rolled-back transaction. The seeded
 * admin's results are compared with those of a user logged in with a single department.
 */
package com.manage;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.jayway.jsonpath.JsonPath;
import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;

import java.util.*;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class DeptTest extends BaseTest {

	/**
	 * Inserts a hospital with only its name into power_sys_dict and answers the new dict id, which
	 * then serves as a department's dict_id.
	 */
	private int hospital() {
		return insertAndGetId("INSERT INTO power_sys_dict (hospital_name) VALUES ('测试医院')");
	}

	// 树 id 顺序递增, 医院 parentId 0, 其科室随后挂在它下面
	private List<Map<String, Object>> checkTree(MockHttpSession session) throws Exception {
		List<Map<String, Object>> tree = JsonPath.read(postAs(session, "/dept/selectDeptTreeByUserId").andReturn().getResponse().getContentAsString(), "$");
		Map<Object, Object> hospitalOf = new HashMap<>();
		Object parent = null;
		for (int i = 0; i < tree.size(); i++) {
			Map<String, Object> n = tree.get(i);
			assertEquals(i + 1, n.get("id"));
			if (n.get("parentId").equals(0)) {
				parent = n.get("id");
				// hospitalOf maps a hospital node's tree id to its selfId, which is its dict id,
				// so the nodes that follow can be checked against the database.
				hospitalOf.put(parent, n.get("selfId"));
			} else {
				assertEquals(parent, n.get("parentId"));
				// The dict_id of the department named by selfId must equal the selfId of the last
				// hospital node, e.g. a department under a node with selfId 5 must have dict_id 5.
				assertEquals(jdbc().queryForObject("SELECT dict_id FROM power_dept WHERE dept_id = ?", Object.class, n.get("selfId")), hospitalOf.get(parent));
			}
		}
		return tree;
	}

	@Test
	public void pagesListAndExport() throws Exception {
		int h = hospital();
		insertDept("测试科甲", h);
		insertDept("测试科乙", h);
		postAs(admin(), "/dept/pageUI").andExpect(view().name("deptDir/dept"));
		postAs(admin(), "/dept/bloodUI").andExpect(view().name("deptDir/blood"));
		// The name 测试科 must match both 测试科甲 and 测试科乙, so total is 2 while limit 1 returns one row.
		postAs(admin(), "/dept/pageList", "deptName", "测试科", "dictId", h, "offset", 0, "limit", 1)
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows.length()").value(1))
				.andExpect(jsonPath("$.rows[0].hospitalName").value("测试医院"));
		// Three cells means the header plus the two inserted departments, so no seeded department
		// name may contain 测试科.
		assertEquals(3, excelColumn(postAs(admin(), "/dept/export", "deptName", "测试科").andExpect(content().contentType("application/vnd.ms-excel")), 0).size());
		postAs(admin(), "/dept/selectDeptByDictId", "dictId", h).andExpect(jsonPath("$.extend.depts.length()").value(2));
	}

	@Test
	public void adminTreeHasEveryDeptUnderItsHospital() throws Exception {
		insertDept("测试科", hospital());
		// The admin's tree must hold one node per department plus one per distinct hospital that
		// has departments.
		assertEquals(jdbc().queryForObject("SELECT COUNT(*) + COUNT(DISTINCT dict_id) FROM power_dept", Integer.class), (Integer) checkTree(admin()).size());
	}

	@Test
	public void aUserSeesOnlyHisDeptsAndHospital() throws Exception {
		int h = hospital();
		int d = insertDept("测试科甲", h);
		insertDept("测试科乙", h);
		// The password is stored as Base64 of MD5.KL of the plain text, so the login below with
		// pw123 is accepted; dept_id is passed as a string.
		jdbc().update("INSERT INTO power_user (user_name, user_pwd, role_id, dept_id) VALUES ('depttester', ?, 1, ?)", Base64.encode(MD5.KL("pw123")), "" + d);
		MockHttpSession session = login("depttester", "pw123");
		postAs(session, "/dept/selectList").andExpect(jsonPath("$.extend.list.length()").value(1)).andExpect(jsonPath("$.extend.list[0].deptId").value(d));
		assertEquals(2, checkTree(session).size());
		// Paging answers both departments of his hospital, while selectList and the tree give only
		// his own one.
		postAs(session, "/dept/pageList").andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows.length()").value(2));
		postAs(session, "/dict/selectHosList").andExpect(jsonPath("$.length()").value(1)).andExpect(jsonPath("$[0].dictId").value(h));
	}

	@Test
	public void namesUniquePerHospitalOnAddAndUpdate() throws Exception {
		int h = hospital();
		// The seeded hospital 1 already has 信息科, so the name is refused there and accepted in the
		// new hospital; the add message ends in ! and the check message does not.
		postAs(admin(), "/dept/checkDeptName", "deptName", "信息科", "dictId", 1).andExpect(jsonPath("$.msg").value("科室名已存在"));
		postAs(admin(), "/dept/checkDeptName", "deptName", "信息科", "dictId", h).andExpect(jsonPath("$.code").value(100));
		postAs(admin(), "/dept/add", "deptName", "信息科", "dictId", 1).andExpect(jsonPath("$.msg").value("科室名已存在!"));
		postAs(admin(), "/dept/add", "deptName", "信息科", "dictId", h).andExpect(jsonPath("$.code").value(100));
		int d = insertDept("放射科", h);
		// dept_ids is one comma-separated string, and one entry comes back per id.
		postAs(admin(), "/dept/findById", "dept_ids", "1," + d).andExpect(jsonPath("$.length()").value(2));
		// 改成同院已有的名字被拒; 保留自己的名字可以
		postAs(admin(), "/dept/update", "deptId", d, "deptName", "信息科", "dictId", h).andExpect(jsonPath("$.msg").value("科室名已存在!"));
		postAs(admin(), "/dept/update", "deptId", 1, "deptName", "信息科", "dictId", 1, "remark", "改").andExpect(jsonPath("$.code").value(100));
		// updater is the name of the user in the session, here admin.
		postAs(admin(), "/dept/selectDept", "deptId", 1).andExpect(jsonPath("$.remark").value("改")).andExpect(jsonPath("$.updater").value("admin"));
		postAs(admin(), "/dept/delete", "deptId", d).andExpect(jsonPath("$.code").value(100));
		// A deleted department gives an empty body rather than JSON.
		postAs(admin(), "/dept/selectDept", "deptId", d).andExpect(content().string(""));
	}
}
