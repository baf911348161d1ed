/*
 * Service contract for departments: lookups, duplicate-name checks, paged lists that take the
 * current request, save, update, delete and export to an HTTP response.
 */
package com.manage.service;

import com.manage.entity.Power_Dept;
import com.manage.vo.Power_DeptVo;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Power_DeptService {
	/**
	 * Takes a comma-separated id string; the import compares the result size with the id count.
	 */
	List<Power_Dept> selectByPrimaryKeys(String deptIds);

	List<Power_DeptVo> selectDeptByUserId(HttpServletRequest request);

	Power_Dept selectByPrimaryKey(Integer deptId);

	/**
	 * The import reads an empty list as the name being free in that hospital.
	 */
	List<Power_Dept> checkDeptName(String deptName, Integer dictId);

	int getTotal(Power_DeptVo dept);

	List<Power_DeptVo> findSomeByMore(Power_DeptVo dept, HttpServletRequest request);

	void insertSelective(Power_Dept dept);

	void updateByPrimaryKeySelective(Power_Dept dept, HttpServletRequest request);

	void deleteByPrimaryKey(Integer deptId);

	void export(Power_DeptVo dept, HttpServletRequest request, HttpServletResponse response) throws Exception;

	List<Power_DeptVo> selectDeptByDictId(Integer dictId, String sysFlag);

}
