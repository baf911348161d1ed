/*
 * Spring MVC controller under "notice/" that renders the notice management page and answers AJAX
 * calls to list, save, delete, export and mark notices read. Most handlers delegate to
 * Power_NoticeServiceImpl or query Power_NoticeMapper directly, and record each outcome in the
 * shared CacheManager counter. The counter gets "noExc" on success and "exc" when a caught
 * exception occurs. Listing and the unread count read the session attribute "CURRENT_USER", so a
 * user must be logged in first. Handlers that catch exceptions return null or nothing, while the
 * others let exceptions propagate to Spring.
 */
package com.manage.controller;

import com.alibaba.fastjson.JSON;
import com.manage.annotation.OptionalLog;
import com.manage.dao.Power_NoticeMapper;
import com.manage.entity.Power_Notice;
import com.manage.entity.Power_User;
import com.manage.service.cache.CacheManager;
import com.manage.service.ipml.Power_NoticeServiceImpl;
import com.manage.util.ExceptionPrintUtil;
import com.manage.util.Msg;
import com.manage.util.PageHelper;
import com.manage.vo.PowerTree;
import com.manage.vo.Power_NoticeVo;
import com.manage.vo.Power_UserVo;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("notice/")
public class Power_NoticeController {
		
	@Autowired
	private Power_NoticeServiceImpl noticeService;
	@Autowired
	private Power_NoticeMapper noticeMapper;
	
	/**
	 * 描述:通知管理页面中的跳转方法
	 */
	@OptionalLog(module = "查看", methods = "通知管理页面")
	@RequestMapping("pageUI")
	public String notice(HttpServletRequest request,Model model) { 
		// The service fills the model with what the page needs, and the session user is added
		// beside it for the view to read.
		noticeService.loadSys(request, model);
		model.addAttribute("user",request.getSession().getAttribute("CURRENT_USER"));
		// Every handler that completes records "noExc" in the shared counter before it returns.
		CacheManager.addExcCount("noExc");	
		return "/noticeDir/noticePage";
	}
	
	
	/**
	 * 描述:分页展示公告
	 */
	@RequestMapping(value="selectAll",produces="application/json; charset=utf-8")
	@ResponseBody
	public PageHelper<Power_NoticeVo> selectAll(Power_NoticeVo notice,HttpServletRequest request) {	
		PageHelper<Power_NoticeVo> pageHelper = new PageHelper<Power_NoticeVo>();
		Power_User user = ((Power_User)request.getSession().getAttribute("CURRENT_USER"));
		List<Power_NoticeVo> power_notices= new ArrayList<Power_NoticeVo>();
		List<Power_NoticeVo> totalList = new ArrayList<Power_NoticeVo>();
		try {
			// A role id of 0 sends null for both role and user to the mapper queries, while any
			// other role sends the user's own role and user ids.
			if(user.getRoleId() == 0){
				totalList = noticeMapper.getTotal(null,null,notice);
				power_notices = noticeMapper.selectAllByPower(null, null,notice);
			}else{
				totalList = noticeMapper.getTotal(user.getRoleId(),user.getUserId(),notice);
				power_notices = noticeMapper.selectAllByPower(user.getRoleId(), user.getUserId(),notice);
			}
			// The total is the size of the list from getTotal, not of the rows returned, so the
			// grid takes its record count from a separate query built from the same filters.
			pageHelper.setTotal(totalList.size());
			pageHelper.setRows(power_notices);
			CacheManager.addExcCount("noExc");
			return pageHelper;
		} catch (Exception e) {
			ExceptionPrintUtil.printException(e);
			CacheManager.addExcCount("exc");
			e.printStackTrace();
		}
		// This is reached only after an exception, so the client gets an empty body rather than an
		// error response.
		return null;
		
	}
	
	/**
	 * 描述:通知类别树
	 */
	@RequestMapping(value="getNoticeTypeTree",produces = {"text/json;charset=UTF-8"})
	@ResponseBody
	public String getNoticeTypeTree() {	
		try {
			List<PowerTree> treeList = noticeService.getNoticeTypeTree();
			CacheManager.addExcCount("noExc");
			// The tree list is serialized with fastjson and returned as text, matching the
			// text/json content type declared on the mapping.
			return JSON.toJSONString(treeList);
		} catch (Exception e) {
			ExceptionPrintUtil.printException(e);
			CacheManager.addExcCount("exc");
			e.printStackTrace();
			
		}
		return null;	
	}

	
	/**
	 * 描述:验证通知类别中的类别标识或者类别名称是否存在
	 */
	@RequestMapping("checkTypeSysFlagOrTypeSysName")
	@ResponseBody
	public Msg checkTypeSysFlag(String noticeTypeFlag,String noticeTypeName) throws Exception {	
		// The request fails only when both the flag and the name are blank, and if either one is
		// given the lookup runs.
		if(!(StringUtils.isNoneBlank(noticeTypeFlag)) && !(StringUtils.isNotBlank(noticeTypeName))) {
			return Msg.fail("查询出错,请联系系统管理员!");
		}
		Power_Notice powerNotice = noticeService.checkTypeSysFlagOrTypeSysName(noticeTypeFlag,noticeTypeName);//验证通知类别标志或名称是否存在
		CacheManager.addExcCount("noExc");	
		// A found record means the flag or name is already taken, so fail means a clash and
		// success means it is free.
		if(null != powerNotice) {//已存在
			return Msg.fail();
		}else {
			return Msg.success();
		}
	}
	 
	/**
	 * 描述:添加或更新通知
	 */
	@RequestMapping("update")
	@ResponseBody
	public Msg update(Power_Notice powerNotice,HttpServletRequest request) throws Exception {
		// Duplicate checks run only when a type flag is submitted, and a notice without one is
		// saved directly.
		if(StringUtils.isNotBlank(powerNotice.getNoticeTypeFlag())) {
			// The flag and the name are looked up separately so the error message can say which
			// one clashed.
			Power_Notice typeNotice = noticeService.checkTypeSysFlagOrTypeSysName(powerNotice.getNoticeTypeFlag(),null);//验证通知类别标志是否存在
			Power_Notice nameNotice = noticeService.checkTypeSysFlagOrTypeSysName(null,powerNotice.getNoticeTypeName());//验证通知类别名称是否存在
			// A null id means a new record, so any existing match is a clash.
			if(null == powerNotice.getNoticeId()) {
				if(null != typeNotice) {
					return Msg.fail("类别标志已存在!");
				}else if(null != nameNotice) {
					return Msg.fail("类别名称已存在!");
				}else {
					noticeService.update(powerNotice,request);
				}
			}else {				
				// When editing, a match counts as a clash only if it belongs to another id. For
				// example, editing id 5 passes if the flag finds record 5 but fails if it finds
				// record 8.
				if((typeNotice != null && !(typeNotice.getNoticeId().equals(powerNotice.getNoticeId())))) {
					return Msg.fail("类别标志已存在!");
				}else if( (nameNotice != null && !(nameNotice.getNoticeId().equals(powerNotice.getNoticeId())))) {
					return Msg.fail("类别名称已存在!");
				}else {
					noticeService.update(powerNotice,request);
				}
			}
			
		}else {
			noticeService.update(powerNotice,request);
		}
		// This is reached only when no duplicate check returned early.
		CacheManager.addExcCount("noExc");	
		return Msg.success();	
	}
	
	/**
	 * 描述:删除通知
	 */
	@OptionalLog(module = "删除",methods = "通知管理",fieldName = "noticeContent",fieldName1 = "noticeTypeName",tableName = "power_notice") 
	@RequestMapping("delete")
	@ResponseBody
	public Msg delete(Integer noticeId) throws Exception {
		noticeService.delete(noticeId);
		CacheManager.addExcCount("noExc");	
		return Msg.success();	
	}
	
	/**
	 * 描述:根据通知类别获取用户名列表
	 */
	@RequestMapping("getUserNameListByNoticeTypeId")
	@ResponseBody
	public Msg getUserNameListByNoticeTypeId(Integer noticeTypeId,HttpServletRequest request) throws Exception {
		List<Power_UserVo> userList = noticeService.getUserNameListByNoticeTypeId(noticeTypeId,request);
		CacheManager.addExcCount("noExc");	
		return Msg.success().add("userList", userList);
	}
	
	/**
	 * 描述:通知回显
	 */
	@RequestMapping("selectNoticeByNoticeId")
	@ResponseBody
	public Msg selectNoticeByNoticeId(Integer noticeId) throws Exception {
		// A missing id still returns success, with powerNotice null in the payload.
		Power_Notice powerNotice = noticeMapper.selectByPrimaryKey(noticeId);
		CacheManager.addExcCount("noExc");	
		return Msg.success().add("powerNotice", powerNotice);
	}
	
	/**
	 * 描述:导出excel
	 */
	@OptionalLog(module = "导出excel", methods = "通知管理")
	@RequestMapping("export")
	@ResponseBody
	public void export(Power_NoticeVo powerNoticeVo,String noticeIds,HttpServletResponse response,HttpServletRequest request) { 
		try {
			// The service writes the export file straight to the response, which is why the
			// handler returns nothing.
			noticeService.export(powerNoticeVo, noticeIds,response,request);
			CacheManager.addExcCount("noExc");	
		} catch (Exception e) {
			ExceptionPrintUtil.printException(e);
			CacheManager.addExcCount("exc");
			e.printStackTrace();
		}
	}
	
	/**
	 * 描述:修改通知阅读标志
	 */
	@RequestMapping("updateNoticeReadFlag")
	@ResponseBody
	public Msg updateNoticeReadFlag(Integer noticeId) throws Exception {
		noticeService.updateNoticeReadFlag(noticeId);
		CacheManager.addExcCount("noExc");	
		return Msg.success();
	}
	
	/**
	 * 描述:获取未读数
	 */
	@RequestMapping("getUnReadCount")
	@ResponseBody
	public Msg getUnReadCount(HttpServletRequest request) throws Exception {
		// The session user is cast to Power_UserVo here, while selectAll casts the same attribute
		// to Power_User.
		Power_UserVo user = ((Power_UserVo)request.getSession().getAttribute("CURRENT_USER"));//从session中获取当前账户信息
		Integer userId = null;
		if(user.getRoleId() != 0) {
			userId = user.getRoleId();
		}
		// The count comes from the service with no arguments and is returned under the key
		// unReadCount.
		int unReadCount = noticeService.getUnReadCount();
		CacheManager.addExcCount("noExc");	
		return Msg.success().add("unReadCount", unReadCount);
	}
	}
