/*
 * Uploads .xls workbooks built in memory to the user, role and department imports as the admin.
 * Each test checks the summary text, the downloaded sheet of failed rows with its reason column,
 * and the row that was stored. The answer begins with the key of the failed-rows workbook, which
 * wrong passes to /exportWrongExcel.
 */
package com.manage;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;

/** 导入一行正确一行错误，再下载错误行 */
public class ImportExcelTest extends BaseTest {

	/** 以 upfile 上传 rows 组成的 .xls（自拼 multipart 正文），答应答文字 */
	private String upload(String url, String[]... rows) throws Exception {
		// Each array becomes one row in order, so rows[0] is the header row.
		HSSFWorkbook book = new HSSFWorkbook();
		book.createSheet();
		for (int r = 0; r < rows.length; r++) {
			Row row = book.getSheetAt(0).createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				row.createCell(c).setCellValue(rows[r][c]);
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The part header, a blank line, the workbook bytes and the closing --B-- delimiter must
		// match the boundary B declared in the content type.
		body.write("--B\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"a.xls\"\r\n\r\n".getBytes());
		book.write(body);
		body.write("\r\n--B--\r\n".getBytes());
		// Read as UTF-8 because the answer holds Chinese text.
		return perform(post(url).contentType("multipart/form-data; boundary=B").content(body.toByteArray()), admin())
				.andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
	}

	/** 下载的错误数据的原因列 */
	private List<String> wrong(String key, int column) throws Exception {
		return excelColumn(perform(get("/exportWrongExcel?fileName=x&workBookKey=" + key), admin()), column);
	}

	private String row(String sql) {
		return jdbc().queryForList(sql).toString();
	}

	@Test
	public void importsUsers() throws Exception {
		String answer = upload("/user/importExcel", "用户名,密码,姓名,性别,年龄,电话,邮箱,职位,角色,科室,有效,备注".split(","),
				"imp1,p,甲,男,30,13800000000,a@b.cn,医生,1,1,是,r".split(","), "admin,p,乙,女,31,,,,1,1,否,".split(","));
		// The answer must be exactly the 36-character key followed by this text.
		assertEquals(answer.substring(0, 36) + "11条,随后将导出错误记录!", answer);
		// Column 12, after the twelve input columns, holds the reason; the row for admin fails
		// because that name already exists.
		assertEquals(List.of("错误原因", "用户名已存在"), wrong(answer.substring(0, 36), 12));
		// 是 in the valid column is stored as effective 1, and creater is the importing admin.
		assertEquals("[{dept_id=1, user_age=30, effective=1, creater=admin}]", row("SELECT dept_id, user_age, effective, creater FROM power_user WHERE user_name = 'imp1'"));
	}

	@Test
	public void importsRolesOrSaysNoData() throws Exception {
		String[] head = "角色名称,备注,查看病案,下载病案,有效".split(",");
		// A sheet with only the header row answers 无数据!.
		assertEquals("无数据!", upload("/role/importExcel", head));
		// The role and department answers split at @: the key before it and the summary after it.
		String[] answer = upload("/role/importExcel", head, "imp,,是,否,是".split(","), "bad,,可以,否,是".split(",")).split("@");
		assertEquals("已成功导入1条,失败1条,随后将导出错误记录!", answer[1]);
		// 可以 is neither 是 nor 否, so the second role fails; the reason is in column 5, after the
		// five input columns.
		assertEquals(List.of("错误原因", "查看病案只能填是或否"), wrong(answer[0], 5));
		assertEquals("[{show_record=1, creater=admin}]", row("SELECT show_record, creater FROM power_role WHERE role_name = 'imp'"));
	}

	@Test
	public void importsDepts() throws Exception {
		// Hospital 999 does not exist and dict 2 is a system, so only the first row imports; its 否
		// is stored as effective 0.
		String[] answer = upload("/dept/importExcel", "科室名称,医院,有效".split(","), "新科室,1,否".split(","), "外科,999,是".split(","), "内科,2,是".split(",")).split("@");
		assertEquals("已成功导入1条,失败2条,随后将导出错误记录!", answer[1]);
		assertEquals(List.of("错误原因", "医院id不存在", "该id是系统的, 不是医院的"), wrong(answer[0], 4));
		assertEquals("[{dict_id=1, effective=0, creater=admin}]", row("SELECT dict_id, effective, creater FROM power_dept WHERE dept_name = '新科室'"));
	}
}
