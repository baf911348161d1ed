/*
 * Exercises the dictionary of hospitals and systems through the admin session: reading, updating,
 * deleting and exporting seeded rows, adding hospitals and systems under each duplicate rule, and
 * whether the manage page offers the 权限系统 type. The helpers wrap /dict/add and
 * /dict/dictManagePage so each test lists only its parameters.
 */
package com.manage;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.jayway.jsonpath.JsonPath;

import java.util.*;

import org.junit.Test;
import org.springframework.http.MediaType;

public class DictTest extends BaseTest {

	/**
	 * Fails unless code is 100 and answers extend.dictId of the new row.
	 */
	private int add(Object... kv) throws Exception {
		return JsonPath.read(postAs(admin(), "/dict/add", kv).andExpect(jsonPath("$.code").value(100)).andReturn().getResponse().getContentAsString(), "$.extend.dictId");
	}

	private void refused(String msg, Object... kv) throws Exception {
		postAs(admin(), "/dict/add", kv).andExpect(jsonPath("$.msg").value(msg));
	}

	private Map<String, Object> page(Object... kv) throws Exception {
		return postAs(admin(), "/dict/dictManagePage", kv).andExpect(view().name("dictDir/dictManageIframe")).andReturn().getModelAndView().getModel();
	}

	/**
	 * sysTypes is read as text, so a null value becomes the string null and gives false.
	 */
	private boolean offered(Object... kv) throws Exception {
		return String.valueOf(page(kv).get("sysTypes")).contains("权限系统");
	}

	@Test
	public void readsUpdateDeleteAndExport() throws Exception {
		postAs(admin(), "/dict/pageUI").andExpect(view().name("dictDir/dict"));
		// These checks rely on the seed: the second row has flag power, dict 2 belongs to hospital
		// 1 and the first system type is 权限系统.
		postAs(admin(), "/dict/selectList").andExpect(jsonPath("$[1].sysFlag").value("power"));
		postAs(admin(), "/dict/selectDict", "dictId", 2).andExpect(jsonPath("$.hospitalId").value(1));
		postAs(admin(), "/dict/selectType").andExpect(jsonPath("$[0].sysType").value("权限系统"));
		postAs(admin(), "/dict/checkHospitalName", "hospitalName", "示例医院").andExpect(jsonPath("$.code").value(200));
		postAs(admin(), "/dict/checkSysFlagOrSysNameByDeptId", "sysFlag", "power").andExpect(jsonPath("$.msg").value("系统标识已存在!"));
		postAs(admin(), "/dict/checkSysFlagOrSysNameByDeptId", "sysName", "统一权限").andExpect(jsonPath("$.msg").value("系统名称已存在!"));
		postAs(admin(), "/dict/getHospitalByParentId", "dictId", 1).andExpect(jsonPath("$.code").value(200));
		postAs(admin(), "/dict/export").andExpect(content().contentType("application/vnd.ms-excel"));
		// update takes a JSON body instead of form parameters, so the request is built by hand.
		perform(post("/dict/update").contentType(MediaType.APPLICATION_JSON).content("{\"dictId\":2,\"remark\":\"备注\"}"), admin())
				.andExpect(jsonPath("$.code").value(100));
		postAs(admin(), "/dict/selectDict", "dictId", 2).andExpect(jsonPath("$.remark").value("备注")).andExpect(jsonPath("$.updater").value("admin"));
		// Deleting hospital 1 also removes system 2 beneath it, so the next select answers an
		// empty body.
		postAs(admin(), "/dict/delete", "dictId", 1).andExpect(jsonPath("$.code").value(100));
		postAs(admin(), "/dict/selectDict", "dictId", 2).andExpect(content().string(""));
	}

	@Test
	public void addInEveryBranchRefusesDuplicates() throws Exception {
		int h = add("hospitalName", "测试医院");
		refused("医院名称不能重复!", "hospitalName", "测试医院");
		// A fresh hospital answers 100 here, where the seeded hospital 1 answered 200.
		postAs(admin(), "/dict/getHospitalByParentId", "dictId", h).andExpect(jsonPath("$.code").value(100));
		int s = add("parentId", h, "sysFlag", "emr_files", "sysName", "归档", "sysType", "档案归档系统");
		// A system added without deptIds is stored with deptId -999.
		postAs(admin(), "/dict/selectDict", "dictId", s).andExpect(jsonPath("$.deptId").value(-999));
		// An empty deptIds is treated like no department, so the same flag is refused again.
		refused("系统标识已存在!", "parentId", h, "sysFlag", "emr_files", "deptIds", "");
		// Two departments with the same name in one hospital, so one system can be added per
		// department.
		int d1 = insertDept("测试科", h), d2 = insertDept("测试科", h);
		add("parentId", h, "sysFlag", "emr_record", "deptIds", d1);
		refused("系统标识已存在!", "parentId", h, "sysFlag", "emr_record", "deptIds", d1);
		// 多科室: 跳过已有的 d1, 答最新 id
		int last = add("parentId", h, "sysFlag", "emr_record", "deptIds", d1 + "," + d2);
		// The answered id is checked through the database: its row must belong to d2.
		assertEquals((Integer) d2, jdbc().queryForObject("SELECT dept_id FROM power_sys_dict WHERE dict_id = ?", Integer.class, last));
		// Once every listed department already has the flag, the message becomes 系统已存在!.
		refused("系统已存在!", "parentId", h, "sysFlag", "emr_record", "deptIds", d1 + "," + d2);
	}

	@Test
	public void managePageOffersPowerSystemWhereAllowed() throws Exception {
		Map<String, Object> root = page("level", 0, "operFlag", "add");
		// At level 0 the page lists hospitals but offers no system types.
		assertNull(root.get("sysTypes"));
		assertFalse(((List<?>) root.get("hospitals")).isEmpty());
		// The seeded hospital 1 is not offered 权限系统, while the new hospital with departments is.
		assertFalse(offered("level", 1, "operFlag", "add", "selfId", 1));
		int h = add("hospitalName", "测试医院");
		int d = insertDept("测试科", h);
		insertDept("测试科", h);
		assertTrue(offered("level", 1, "operFlag", "add", "selfId", h));
		int s = add("parentId", h, "sysFlag", "emr_x", "sysName", "x", "sysType", "其它", "deptIds", d);
		// Adding beneath a system at level 2 does not offer it, but editing the seeded system 2
		// does.
		assertFalse(offered("level", 2, "operFlag", "add", "selfId", s));
		assertTrue(offered("level", 2, "operFlag", "edit", "selfId", 2));
		// 编辑系统: 回显该系统, 科室只留有此系统的
		Map<String, Object> m = page("level", 2, "operFlag", "edit", "selfId", s, "deptId", d);
		// Editing a system at level 2 answers level 1 and the negated department id, e.g. d 7
		// gives -7.
		assertEquals(1, m.get("level"));
		assertEquals(-d, m.get("deptId"));
		assertEquals(1, ((List<?>) m.get("depts")).size());
		assertNotNull(m.get("dict"));
	}
}
