/*
 * Web handlers under otherManage/ for the operation-log page: they render the view, list logs as a
 * PageHelper with delete rights set on each row, delete one log or a comma-separated batch through
 * LogService, and export selected or filtered logs as an .xls download. Reads go straight to
 * Power_LogMapper, while deletes go through LogService. Every public handler calls
 * CacheManager.addExcCount with "noExc" on its normal path, and those with a try block pass "exc"
 * when they catch an exception. Those handlers then return null or a Msg.fail instead of letting
 * the exception propagate.
 */
package com.manage.controller;

import com.manage.annotation.OptionalLog;
import com.manage.annotation.RequiresPermissions;
import com.manage.dao.Power_LogMapper;
import com.manage.service.LogService;
import com.manage.service.cache.CacheManager;
import com.manage.util.ExportExcelUtil;
import com.manage.util.Msg;
import com.manage.util.PageHelper;
import com.manage.vo.Power_LogVo;
import com.manage.vo.Power_UserVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="otherManage/")
public class Power_LogController {
	/**
	 * Used for the reads: the filtered list, its total count, and the selection by ids.
	 */
	@Autowired
	private Power_LogMapper logMapper;

	@Autowired
	private LogService logService;
	
	/**
	 * Returns only the view name. Access uses the same permission string as getLogList.
	 */
	@OptionalLog(module="查看",methods="日志管理页面")
	@RequiresPermissions(value="/otherManage/backupDatabase")
	@RequestMapping("backupDatabase")
	public String backupDatabase(Model model){
		CacheManager.addExcCount("noExc");
		return "otherManage/backupDatabase";
	}
	
	@RequiresPermissions(value="/otherManage/backupDatabase")
	@RequestMapping("getLogList")
	@ResponseBody
	public PageHelper<Power_LogVo> getLogList(Power_LogVo log,String startTime,String endTime,HttpServletRequest request){
		PageHelper<Power_LogVo> pageHelper = new PageHelper<>();
		try {
			// Rows and total come from two separate queries with the same three arguments, so the
			// row list and the total reflect the same filter.
			List<Power_LogVo> logs = logMapper.selectAll(log, startTime, endTime);
			int total = logMapper.getTotal(log, startTime, endTime);
			
			pageHelper.setTotal(total);
			
			// The session user under CURRENT_USER carries a set of menu URL strings, which is read
			// here as the user's granted permissions.
			Power_UserVo user = (Power_UserVo) request.getSession().getAttribute("CURRENT_USER");
			if(null != logs && !logs.isEmpty()){
				//获取用户角色所属菜单信息
				Set<String> menus = user.getMenus();
				
				// If the set is null or empty, no row's deleteOper is touched, so rows keep
				// whatever value the mapper gave them.
				if(null != menus && !menus.isEmpty()){
					
					// One value is shared by every row: 1 if any entry equals the delete URL,
					// otherwise 0. For example, {"/otherManage/backupDatabase",
					// "/otherManage/deleteLogById"} gives 1.
					Integer deleteOper = 0;		//删除操作button，0表示没有权限，1表示有权限
					//循环循环匹配为日志信息摄入操作权限
					for (String menu : menus) {
						if(StringUtils.isNotBlank(menu)){
							if("/otherManage/deleteLogById".equals(menu))//删除
								deleteOper = 1;					
						}
					}
					
					//给需要管理的日志信息塞入操作权限
					for (Power_LogVo obj : logs) {
						obj.setDeleteOper(deleteOper);
					}
				}
				
			}
			
			pageHelper.setRows(logs);
			CacheManager.addExcCount("noExc");
			return pageHelper;
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			// A null return from a @ResponseBody handler yields an empty body rather than a
			// PageHelper.
			return null;
		}
	}
	
	@OptionalLog(module="删除",methods="日志管理",fieldName="logContent",fieldName1="noticeTypeName",tableName="Power_Log")
	@RequiresPermissions(value="/otherManage/deleteLogById")
	@RequestMapping("deleteLogById/{logId}")
	@ResponseBody
	public Msg deleteLogById(@PathVariable("logId") Integer logId){
		try {
			logService.deleteLogById(logId);
			CacheManager.addExcCount("noExc");
			return Msg.success();
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return Msg.fail("删除失败，请联系超管!");
		}
	}
	
	@OptionalLog(module="批量删除",methods="日志管理")
	@RequestMapping("deleteLogByIds/{ids}")
	@RequiresPermissions(value="/otherManage/deleteLogByIds")
	@ResponseBody
	public Msg deleteLogByIds(@PathVariable("ids") String ids){
		try {
			//使用逗号分割为id的数组
			String [] idList = ids.split(",");
			// Each non-blank item is trimmed and parsed as an int, so a non-number throws
			// NumberFormatException and ends in the catch below. For example, " 3, 5,7" becomes
			// "3,5,7".
			String str = "";
			for(int i = 0;i < idList.length;i++){
				if(StringUtils.isNoneBlank(idList[i])){
					if(i != idList.length - 1){
						str += Integer.valueOf(idList[i].trim()) + ",";
					}else{
						str += Integer.valueOf(idList[i].trim());
					}
				}
			}
			// The service receives the rebuilt comma-joined string, not a list.
			logService.deleteLogByIds(str);
			CacheManager.addExcCount("noExc");
			return Msg.success();
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			return Msg.fail("删除失败，请联系超管!");
		}
	}
	
	@OptionalLog(module="导出excel",methods="日志管理")
	@RequiresPermissions(value="/otherManage/exportExcel")
	@RequestMapping(value="exportExcel",produces={"text/json;charset=UTF-8"})
	@ResponseBody
	public void exportExcel(HttpServletResponse response,Power_LogVo log,String startTime,String endTime,String checks){
		// Headers and field names pair up by position, so both comma lists must keep the same
		// order and length, six each.
		String tableThNames = "操作人,日志主题,日志内容,备注,操作时间,ip地址";
		String fieldCns = "creater,logTitle,logContent,remark,createDate,ip";
		List<Power_LogVo> logs = new ArrayList<>();
		try {
			// A non-blank checks list exports exactly those ids and ignores the filter fields.
			// Otherwise the same filter as getLogList selects the rows.
			if(StringUtils.isNotBlank(checks)){
				//查询选中的日志信息
				logs = logMapper.selectAllByIds(toIdList(checks));
			}else{
				//根据实际情况查询所有的日志信息
				logs = logMapper.selectAll(log, startTime, endTime);
			}
			// The yyyyMMddHHmmss stamp gives each export a distinct file name down to the second.
			String fileName = "操作日志导出数据(" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ").xls";
			//引入自定义生成Excel的工具类
			ExportExcelUtil exportExcelUtil = new ExportExcelUtil();
			exportExcelUtil.exportExcel(tableThNames, fieldCns, logs, fileName, response);
			CacheManager.addExcCount("noExc");
		} catch (Exception e) {
			CacheManager.addExcCount("exc");
			e.printStackTrace();
		}
	}

	/**
	 * Joins the non-blank, trimmed, integer-parsed items with commas, adding the comma before each
	 * kept item so blanks leave no gap. For example, "1, ,2" gives "1,2", and a non-numeric item
	 * throws NumberFormatException to the caller.
	 */
	private static String toIdList(String ids){
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			if (StringUtils.isNotBlank(id)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(Integer.parseInt(id.trim()));
			}
		}
		return sb.toString();
	}
}
