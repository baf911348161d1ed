/*
 * MyBatis mapper for roles: insert, update, delete, lookup by id or name, filtered listing and the
 * roles a given user may assign.
 */
package com.manage.dao;

import com.manage.entity.Power_Role;
import com.manage.vo.Power_RoleVo;
import com.manage.vo.Power_UserVo;
import java.util.List;

public interface Power_RoleMapper {
	int insertSelective(Power_Role role);

	/** 按条件查询，offset/limit 不为空时分页 */
	List<Power_RoleVo> selectList(Power_RoleVo role);

	/**
	 * Takes the same Power_RoleVo filter as selectList.
	 */
	int getTotal(Power_RoleVo role);

	Power_Role selectByRoleName(String roleName);

	int updateByPrimaryKeySelective(Power_Role role);

	int deleteByPrimaryKey(Integer roleId);

	Power_Role selectByPrimaryKey(Integer roleId);

	/** 用户可分配的有效角色：roleId 0 全部，其他用户只有权限不超过自己的角色 */
	List<Power_RoleVo> selectListByPower(Power_UserVo user);

}
