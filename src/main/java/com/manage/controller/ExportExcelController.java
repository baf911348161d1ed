/*
 * Sends a workbook, looked up by key, to the browser as an .xls download named after the given
 * file name. A blank name writes nothing. Failures are printed and counted, not rethrown, and an
 * opened stream is always closed.
 */
package com.manage.controller;

import com.manage.service.ImportExcel.ImportExcelUtil;
import com.manage.service.cache.CacheManager;

import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ExportExcelController {

	/**
	 * 导出有数据是错误的excel
	 * @param workBookKey 缓存错误excel的key值
	 * @param fileName 导出excel的文件名
	 * @param response
	 */
	@RequestMapping(value="exportWrongExcel")
	public void exportWrongExcel(String workBookKey, String fileName, HttpServletResponse response){
		OutputStream os = null;
		if(StringUtils.isNoneBlank(fileName)){
			// For example "用户" becomes "导入用户时出错数据列表.xls".
			fileName = "导入"+fileName+"时出错数据列表.xls";
			try {
				Workbook workbook = ImportExcelUtil.getWorkBookMapByKey(workBookKey);
				os = response.getOutputStream();
				response.reset();
				response.setContentType("application/OCTET-STREAM;charset=gbk");
				response.setHeader("pragma","no-cache");
				// Header values go out as ISO-8859-1, so the UTF-8 bytes are packed one per char
				// to reach the client unchanged.
				fileName = new String(fileName.getBytes("utf-8"), "iso-8859-1"); 
				response.setHeader("Content-disposition", "attachment;filename=\"" + fileName + "\"");
				workbook.write(os);
				// Success and failure are tallied under separate keys.
				CacheManager.addExcCount("noExc");
			} catch (Exception e) {
				CacheManager.addExcCount("exc");
				e.printStackTrace();
			}finally{
				if(os!=null){
					try {
						os.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
