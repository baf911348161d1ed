/*
 * Service contract for roles: counted, filtered lists, name checks, save, update, delete, export
 * and the roles the current request's user may assign.
 */
package com.manage.service;

import com.manage.entity.Power_Role;
import com.manage.vo.Power_RoleVo;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Power_RoleService {
	int getTotal(Power_RoleVo role, HttpServletRequest request);

	List<Power_RoleVo> findSomeByMore(Power_RoleVo role, HttpServletRequest request);

	/**
	 * Returns null when no role has this name, which the import requires before inserting.
	 */
	Power_Role checkRoleName(String roleName);

	void insertSelective(Power_Role role);

	void updateByPrimaryKeySelective(Power_Role role, HttpServletRequest request);

	void deleteByPrimaryKey(Integer roleId);

	/**
	 * The import treats null as an unknown role id.
	 */
	Power_Role selectByPrimaryKey(Integer roleId);

	void export(Power_RoleVo role, HttpServletResponse response, HttpServletRequest request) throws Exception;

	List<Power_RoleVo> selectListByPower(HttpServletRequest request);

}
