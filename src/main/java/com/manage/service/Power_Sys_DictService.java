/*
 * Service contract for the hospital and system dictionary: lists, lookups, duplicate checks,
 * inserts including one per department, updates, deletes, export and finding a hospital from a
 * parent id.
 */
package com.manage.service;

import com.manage.entity.Power_Sys_Dict;
import com.manage.vo.Power_Sys_DictVo;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Power_Sys_DictService {
	List<Power_Sys_Dict> selectHosList(HttpServletRequest request);

	List<Power_Sys_Dict> selectList();

	/**
	 * The import needs a non-null result whose parentId is null, meaning a hospital row.
	 */
	Power_Sys_DictVo selectByPrimaryKey(Integer dictId);

	Power_Sys_DictVo checkHospitalName(String hospitalName);

	void insertSelective(Power_Sys_Dict dict, HttpServletRequest request);

	int simpleInsertDict(Power_Sys_DictVo dict, String deptIds, HttpServletRequest request);

	void updateByPrimaryKeySelective(Power_Sys_Dict dict, HttpServletRequest request);

	List<Power_Sys_Dict> checkSysFlagOrSysNameByDeptId(String sysFlag, String sysName, String deptIds);

	void deleteByPrimaryKey(Integer dictId);

	List<Power_Sys_DictVo> selectSysType();

	void export(HttpServletResponse response) throws Exception;

	Power_Sys_DictVo getHospitalByParentId(Integer dictId, String sysType);

}
