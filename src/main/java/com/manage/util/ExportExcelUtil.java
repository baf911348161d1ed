/*
 * Builds an .xls workbook in memory from a header list, a field list and bean rows, then streams
 * it as an attachment through the servlet response.
 */
package com.manage.util;

import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.beans.BeanWrapperImpl;

/**
 * 导出 .xls：一行表头，每个对象一行，字段按属性名读取
 */
public class ExportExcelUtil {

	public void exportExcel(String headers, String fields, List<?> rows, String fileName, HttpServletResponse response) throws Exception {
		// Headers and fields are split on commas and paired by index, so both must list columns in
		// the same order; an extra header gets a column with no values.
		String[] heads = headers.split(",");
		String[] names = fields.split(",");
		try (HSSFWorkbook workbook = new HSSFWorkbook()) {
			Sheet sheet = workbook.createSheet();
			Row head = sheet.createRow(0);
			for (int i = 0; i < heads.length; i++) {
				head.createCell(i).setCellValue(heads[i]);
			}
			int r = 1;
			for (Object obj : rows) {
				Row row = sheet.createRow(r++);
				BeanWrapperImpl bean = new BeanWrapperImpl(obj);
				for (int i = 0; i < names.length; i++) {
					// A field the object cannot read gives a blank cell instead of an error;
					// values become text through String.valueOf, so dates appear in their toString
					// form.
					Object value = bean.isReadableProperty(names[i]) ? bean.getPropertyValue(names[i]) : null;
					row.createCell(i).setCellValue(value == null ? "" : String.valueOf(value));
				}
			}
			// reset clears any buffered output and headers before the file headers are set.
			response.reset();
			response.setContentType("application/vnd.ms-excel");
			// 与 ExportExcelController 相同：UTF-8 字节按 ISO-8859-1 逐字节放入响应头
			response.setHeader("Content-disposition", "attachment;filename=\"" + new String(fileName.getBytes("utf-8"), "iso-8859-1") + "\"");
			OutputStream os = response.getOutputStream();
			workbook.write(os);
			os.flush();
		}
	}
}
