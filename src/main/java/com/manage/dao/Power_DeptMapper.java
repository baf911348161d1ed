/*
 * MyBatis mapper for department rows, covering writes, lookups, duplicate-name checks and
 * filtered, counted lists.
 */
package com.manage.dao;

import com.manage.entity.Power_Dept;
import com.manage.vo.Power_DeptVo;
import java.util.List;

public interface Power_DeptMapper {
	int insertSelective(Power_Dept dept);

	/**
	 * deptIds is a comma-separated id string; the Excel import treats a result shorter than the id
	 * count as an unknown id.
	 */
	List<Power_Dept> selectByPrimaryKeys(String deptIds);

	// userId 非空时只取该用户的科室; sysFlag 非空时只取有该系统的科室
	List<Power_DeptVo> selectVoList(Integer dictId, String sysFlag, Integer userId);

	Power_Dept selectByPrimaryKey(Integer deptId);

	List<Power_Dept> checkDeptName(String deptName, Integer dictId);

	// userId 非空时只取该用户所在医院的科室
	int getTotal(Power_DeptVo dept, Integer userId);

	List<Power_DeptVo> findSomeByMore(Power_DeptVo dept, Integer userId);

	int updateByPrimaryKeySelective(Power_Dept dept);

	int deleteByPrimaryKey(Integer deptId);
}
