/*
 * Notice service over Power_NoticeMapper that implements no interface. Writes take the creator or
 * updater name from the session user and choose insert or update by whether noticeId is set.
 * Export and the unread count also read the session user, and in export role 0 lifts the per-user
 * restriction. Marking a notice read sends a fresh object holding only the key and the flag.
 */
package com.manage.service.ipml;

import com.manage.dao.Power_NoticeMapper;
import com.manage.entity.Power_Notice;
import com.manage.util.ExportExcelUtil;
import com.manage.vo.PowerTree;
import com.manage.vo.Power_NoticeVo;
import com.manage.vo.Power_UserVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.ui.Model;

/**
 * 通知：类别行（notice_type_id 为空）代表一个系统，通知行属于某个类别并发给若干用户
 */
@Service
public class Power_NoticeServiceImpl {
	@Autowired
	private Power_NoticeMapper noticeMapper;

	/** 通知页面的系统下拉 */
	public void loadSys(HttpServletRequest request, Model model) {
		// The list reaches the view under the model key "sysList".
		model.addAttribute("sysList", noticeMapper.selectSysList());
	}

	public List<PowerTree> getNoticeTypeTree() {
		return noticeMapper.selectNoticeTypeTree();
	}

	/** 标志或名称相同的类别，没有返回 null */
	public Power_Notice checkTypeSysFlagOrTypeSysName(String flag, String name) {
		return noticeMapper.selectTypeByFlagOrName(flag, name);
	}

	public void update(Power_Notice notice, HttpServletRequest request) {
		String userName = Power_UserServiceImpl.currentUser().getUserName();
		// A new notice has no id yet, so it is inserted with its creator; an existing one is
		// updated with its updater.
		if (null == notice.getNoticeId()) {
			notice.setCreater(userName);
			noticeMapper.insert(notice);
		} else {
			notice.setUpdater(userName);
			noticeMapper.updateByPrimaryKeySelective(notice);
		}
	}

	public void delete(Integer noticeId) {
		noticeMapper.deleteByPrimaryKey(noticeId);
	}

	/** 类别所代表系统的用户：科室所在医院拥有该系统的有效用户，科室的系统只给该科室的 */
	public List<Power_UserVo> getUserNameListByNoticeTypeId(Integer noticeTypeId, HttpServletRequest request) {
		return noticeMapper.selectUsersByNoticeTypeId(noticeTypeId);
	}

	/** 导出选中的通知，未选中时按查询条件；非管理员只导出发给自己的 */
	public void export(Power_NoticeVo notice, String noticeIds, HttpServletResponse response, HttpServletRequest request) throws Exception {
		Power_UserVo user = Power_UserServiceImpl.currentUser();
		// roleId is unboxed, so the session user must have one; 0 means export across all users.
		boolean all = user.getRoleId() == 0;
		notice.setNoticeIds(noticeIds);
		// Null role and user ids lift the restriction for role 0; any other user is matched by
		// their own ids.
		List<Power_NoticeVo> list = noticeMapper.selectAllByPower(all ? null : user.getRoleId(), all ? null : user.getUserId(), notice);
		// The name carries a timestamp to the second, so two exports in the same second share a
		// name.
		String fileName = "通知导出数据(" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ").xls";
		new ExportExcelUtil().exportExcel("通知类别,标题,内容,接收人,已读,创建人,创建时间",
				"noticeTypeName,noticeTitle,noticeContent,userNames,readFlag,creater,createDate", list, fileName, response);
	}

	public void updateNoticeReadFlag(Integer noticeId) {
		// Only the key and the read flag, set to 1, are filled on a new object, so the update
		// carries no other values.
		Power_Notice notice = new Power_Notice();
		notice.setNoticeId(noticeId);
		notice.setReadFlag(1);
		noticeMapper.updateByPrimaryKeySelective(notice);
	}

	/** 当前用户的未读通知数 */
	public int getUnReadCount() {
		// Needs a logged-in user in the session.
		return getUnReadCount(Power_UserServiceImpl.currentUser().getUserId());
	}

	/** 发给该用户的未读通知数，管理员（roleId 0）为全部未读 */
	public int getUnReadCount(Integer userId) {
		return noticeMapper.getUnReadCount(userId);
	}
}
