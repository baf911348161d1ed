/*
 * Imports the first sheet of an uploaded Excel file as beans inserted through a Spring mapper.
 * newInstance must run first on the same thread, since fileImport reads the mapper, template and
 * row type from that thread's slot. Spring must have created this component beforehand so the
 * static context is set. Failed rows go into a new .xls sheet stored in a static concurrent map
 * under a random UUID, and the caller gets that key back in the result.
 */
package com.manage.service.ImportExcel;

import com.manage.encrypt.Base64;
import com.manage.encrypt.MD5;
import com.manage.service.Power_DeptService;
import com.manage.service.Power_RoleService;
import com.manage.service.Power_Sys_DictService;
import com.manage.service.Power_UserService;
import com.manage.vo.ImportExcelEntity;
import com.manage.vo.Power_Sys_DictVo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Excel 导入：第一行为表头，其后每行按列经校验/转换方法（judgeXxx/convertXxx）放入模板的副本，
 * 正确行经 mapper 的 insertSelective 入库，错误行连同原因放入错误工作簿，按 key 缓存待下载
 */
@Component
public class ImportExcelUtil implements ApplicationContextAware {
	/**
	 * Set once by Spring through setApplicationContext; every static helper that fetches beans
	 * depends on it.
	 */
	private static ApplicationContext context;
	/** 错误数据工作簿，下载一次后移除 */
	private static final Map<String, Workbook> workBookMap = new ConcurrentHashMap<>();
	/** 本线程的导入设置：mapper、模板对象、行对象类型 */
	private static final ThreadLocal<Object[]> setting = new ThreadLocal<>();

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	/**
	 * The mapper bean is looked up by name here, so an unknown name fails before any file is read.
	 */
	public static void newInstance(String mapperBeanName, Object template, Class<?> type) {
		setting.set(new Object[] { context.getBean(mapperBeanName), template, type });
	}

	public static Workbook getWorkBookMapByKey(String key) {
		// Removes rather than reads, so each key yields its workbook once and later calls get
		// null.
		return workBookMap.remove(key);
	}

	/**
	 * fieldNames and judgeMethods are indexed together, so judgeMethods needs at least
	 * fieldNames.length entries; column i maps to fieldNames[i], and a blank name means the column
	 * is checked but not stored.
	 */
	public static ImportExcelEntity fileImport(MultipartFile file, String[] fieldNames, String[] judgeMethods) throws Exception {
		Object[] s = setting.get();
		Class<?> type = (Class<?>) s[2];
		// getMethod needs an exact parameter match, so the mapper must declare insertSelective
		// taking exactly the row type, or NoSuchMethodException is thrown before any row is read.
		Method insert = s[0].getClass().getMethod("insertSelective", type);
		ImportExcelEntity entity = new ImportExcelEntity();
		Sheet wrong = null;
		// WorkbookFactory picks the .xls or .xlsx reader from the stream content;
		// try-with-resources closes the upload workbook.
		try (Workbook book = WorkbookFactory.create(file.getInputStream())) {
			Sheet sheet = book.getSheetAt(0);
			for (Row row : sheet) {
				// Only the first fieldNames.length cells are read; extra columns are ignored and
				// absent cells become empty strings.
				String[] texts = texts(row, fieldNames.length);
				// Row 0 is the header; a row whose cells are all empty after trimming is skipped
				// without being counted.
				if (row.getRowNum() == 0 || String.join("", texts).isEmpty()) {
					continue;
				}
				// Every column's text keyed by field name, passed to each check so one column can
				// consult another, as judgeDeptName does with dictId.
				Map<String, String> cells = new HashMap<>();
				for (int i = 0; i < texts.length; i++) {
					cells.put(fieldNames[i], texts[i]);
				}
				Object obj = BeanUtils.instantiateClass(type);
				// Seeds the new row object with the template's properties, so columns that end up
				// empty keep the template values.
				BeanUtils.copyProperties(s[1], obj);
				BeanWrapper bean = new BeanWrapperImpl(obj);
				try {
					for (int i = 0; i < texts.length; i++) {
						// Check methods are found by name among this class's own static (String,
						// Map) methods; a null entry stores the trimmed text unchanged.
						Object value = judgeMethods[i] == null ? texts[i] : ImportExcelUtil.class
								.getDeclaredMethod(judgeMethods[i], String.class, Map.class).invoke(null, texts[i], cells);
						// Empty results, such as "" or the null from choose, are not set.
						if (StringUtils.isNotBlank(fieldNames[i]) && !ObjectUtils.isEmpty(value)) {
							bean.setPropertyValue(fieldNames[i], value);
						}
					}
					// Inserted only after every column passes; any exception from a check or the
					// insert sends the whole row to the error sheet.
					insert.invoke(s[0], obj);
					entity.setSuccessCount(entity.getSuccessCount() + 1);
				} catch (Exception e) {
					// Created on the first failure only, starting with the upload's header row
					// plus a reason column.
					if (wrong == null) {
						wrong = new HSSFWorkbook().createSheet();
						write(wrong, texts(sheet.getRow(0), fieldNames.length), "错误原因");
					}
					// Reflection wraps exceptions thrown inside check methods or the insert in
					// InvocationTargetException, so the cause's message, such as the text given to
					// check, becomes the reason.
					write(wrong, texts, (e instanceof InvocationTargetException ? e.getCause() : e).getMessage());
					entity.setWrongCount(entity.getWrongCount() + 1);
				}
			}
		}
		// A key is issued only when at least one row failed; otherwise workBookKey stays unset.
		if (wrong != null) {
			entity.setWorkBookKey(UUID.randomUUID().toString());
			workBookMap.put(entity.getWorkBookKey(), wrong.getWorkbook());
		}
		return entity;
	}

	private static String[] texts(Row row, int count) {
		// DataFormatter renders cells as Excel displays them, so a numeric 42 reads as "42" rather
		// than "42.0", and a missing cell gives an empty string.
		DataFormatter formatter = new DataFormatter();
		String[] texts = new String[count];
		for (int i = 0; i < count; i++) {
			texts[i] = formatter.formatCellValue(row.getCell(i)).trim();
		}
		return texts;
	}

	/** 追加一行：各列文字，最后一列 last */
	private static void write(Sheet sheet, String[] texts, String last) {
		// Appends at the current row count, so rows fill 0, 1, 2 and onward with no gaps.
		Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
		for (int i = 0; i < texts.length; i++) {
			row.createCell(i).setCellValue(texts[i]);
		}
		// The reason goes in the column right after the data, e.g. column index 5 when there are
		// five data columns.
		row.createCell(texts.length).setCellValue(last);
	}

	private static void check(boolean ok, String reason) {
		if (!ok) {
			// Its message becomes the row's reason in the error sheet.
			throw new IllegalArgumentException(reason);
		}
	}

	private static <T> T bean(Class<T> type) {
		// Fetched from the context on each call because these helpers are static and cannot use
		// injection.
		return context.getBean(type);
	}

	private static Integer toInt(String value, String label) {
		// Digits only: "12" gives 12, while "-1", "1.5" or "" fail with a message built from
		// label; a digit string beyond Integer range makes valueOf throw NumberFormatException
		// instead.
		check(value.matches("\\d+"), label + "必须是数字");
		return Integer.valueOf(value);
	}

	/** 空白为 null，yes 为 1，no 为 0 */
	private static Integer choose(String value, String label, String yes, String no) {
		// With 是 and 否, any other text such as "Y" is rejected with a message naming both allowed
		// words.
		check(value.isEmpty() || value.equals(yes) || value.equals(no), label + "只能填" + yes + "或" + no);
		return value.isEmpty() ? null : value.equals(yes) ? 1 : 0;
	}

	// ---- 各列的校验/转换方法（按名称反射调用）：收单元格文字与本行各字段的文字，返回要放入的值 ----

	private static Object judgeDeptName(String value, Map<String, String> row) {
		check(!value.isEmpty(), "科室名称不能为空");
		// Uniqueness is per hospital, so the dictId column must be among fieldNames; its raw text
		// is read from the row map, not the converted value.
		check(bean(Power_DeptService.class).checkDeptName(value, toInt(row.get("dictId"), "医院id")).isEmpty(), "科室名称已存在");
		return value;
	}

	private static Object judgeDictId(String value, Map<String, String> row) {
		Integer dictId = toInt(value, "医院id");
		Power_Sys_DictVo dict = bean(Power_Sys_DictService.class).selectByPrimaryKey(dictId);
		check(dict != null, "医院id不存在");
		// Dictionary rows with a parentId are systems, so only top-level hospital rows are
		// accepted.
		check(dict.getParentId() == null, "该id是系统的, 不是医院的");
		return dictId;
	}

	private static Object convertEffective(String value, Map<String, String> row) {
		return choose(value, "是否有效", "是", "否");
	}

	private static Object judgeRemark(String value, Map<String, String> row) {
		check(value.length() <= 255, "备注不能超过255个字");
		return value;
	}

	private static Object judgeRoleName(String value, Map<String, String> row) {
		check(!value.isEmpty(), "角色名称不能为空");
		// checkRoleName gives null when no role has this name.
		check(bean(Power_RoleService.class).checkRoleName(value) == null, "角色名称已存在");
		return value;
	}

	private static Object judgeShowRecord(String value, Map<String, String> row) {
		return choose(value, "查看病案", "是", "否");
	}

	private static Object judgeDownloadRecord(String value, Map<String, String> row) {
		return choose(value, "下载病案", "是", "否");
	}

	private static Object judgeUserName(String value, Map<String, String> row) {
		check(!value.isEmpty(), "用户名不能为空");
		check(bean(Power_UserService.class).checkUserName(value).isEmpty(), "用户名已存在");
		return value;
	}

	private static Object judgePassWord(String value, Map<String, String> row) {
		// Not validated: the text is XOR-transformed by MD5.KL and then Base64-encoded, so an
		// empty cell encodes to "" and is skipped, leaving the template's password.
		return Base64.encode(MD5.KL(value));
	}

	private static Object convertSex(String value, Map<String, String> row) {
		return choose(value, "性别", "男", "女");
	}

	private static Object judgeUserTel(String value, Map<String, String> row) {
		// Blank, or 7 to 20 characters of digits and hyphens, e.g. 010-12345678.
		check(value.isEmpty() || value.matches("[\\d-]{7,20}"), "电话格式不正确");
		return value;
	}

	private static Object judgeUserEmail(String value, Map<String, String> row) {
		check(value.isEmpty() || value.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"), "邮箱格式不正确");
		return value;
	}

	private static Object judgeRoleId(String value, Map<String, String> row) {
		Integer roleId = toInt(value, "角色id");
		check(bean(Power_RoleService.class).selectByPrimaryKey(roleId) != null, "角色id不存在");
		return roleId;
	}

	private static Object judgeDeptId(String value, Map<String, String> row) {
		// Comma-separated ids without spaces, e.g. "3,15"; every id must then be found, so two ids
		// need two rows back from selectByPrimaryKeys.
		check(value.matches("\\d+(,\\d+)*"), "科室id须为逗号分隔的数字");
		check(bean(Power_DeptService.class).selectByPrimaryKeys(value).size() == value.split(",").length, "科室id不存在");
		return value;
	}
}
