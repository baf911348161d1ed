/*
 * MyBatis mapper for user accounts: insert, update, delete, lookups, name checks, login matching
 * and paged listing with a total.
 */
package com.manage.dao;

import com.manage.entity.Power_User;
import com.manage.vo.Power_UserVo;
import com.manage.vo.User;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface Power_UserMapper {
	int insertSelective(Power_User user);

	List<Power_User> checkUserName(String userName);

	Power_UserVo selectByPrimaryKey(Integer userId);

	List<User> selectUserIdAndUserNameList(Integer userId);

	/** 用户名与已加密的密码匹配且有效的用户 */
	Power_UserVo selectLogin(@Param("userName") String userName, @Param("userPwd") String userPwd);

	/** 按条件查询，offset/limit 不为空时分页 */
	List<Power_UserVo> selectList(Power_UserVo user);

	/**
	 * Takes the same Power_UserVo filter as selectList.
	 */
	int getTotal(Power_UserVo user);

	int updateByPrimaryKeySelective(Power_User user);

	int deleteByPrimaryKey(Integer userId);

}
