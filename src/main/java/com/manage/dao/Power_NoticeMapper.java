/*
 * MyBatis mapper for notices and notice types: role- or user-scoped lists, lookups by id or by
 * type flag or name, the type tree, recipients of a type, the unread count and a locked-user
 * count.
 */
package com.manage.dao;

import com.manage.entity.Power_Notice;
import com.manage.entity.Power_Sys_Dict;
import com.manage.vo.PowerTree;
import com.manage.vo.Power_NoticeVo;
import com.manage.vo.Power_UserVo;
import java.util.List;

public interface Power_NoticeMapper {
	List<Power_Notice> selectAllByUserIdOrRoleIdAndSysIdOrSysFlag(Integer userId, Integer roleId, Integer sysId, String sysFlag);

	/**
	 * Unlike the other mappers' getTotal, this returns a list of rows rather than an int.
	 */
	List<Power_NoticeVo> getTotal(Integer roleId, Integer userId, Power_NoticeVo notice);

	List<Power_NoticeVo> selectAllByPower(Integer roleId, Integer userId, Power_NoticeVo notice);

	Power_Notice selectByPrimaryKey(Integer noticeId);

	Power_Notice selectTypeByFlagOrName(String flag, String name);

	List<PowerTree> selectNoticeTypeTree();

	List<Power_Sys_Dict> selectSysList();

	List<Power_UserVo> selectUsersByNoticeTypeId(Integer noticeTypeId);

	int insert(Power_Notice notice);

	int updateByPrimaryKeySelective(Power_Notice notice);

	int deleteByPrimaryKey(Integer noticeId);

	int getUnReadCount(Integer userId);

	int selectLockedUserCount();

}
