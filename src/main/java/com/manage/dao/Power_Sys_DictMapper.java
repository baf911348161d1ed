/*
 * MyBatis mapper for the dictionary table holding hospitals and the systems under them, with
 * duplicate checks, a per-department bulk insert and updates.
 */
package com.manage.dao;

import com.manage.entity.Power_Sys_Dict;
import com.manage.vo.Power_Sys_DictVo;
import java.util.List;

public interface Power_Sys_DictMapper {
	List<Power_Sys_Dict> selectSysFlagsByUserId(Integer userId, Integer roleId);

	List<Power_Sys_Dict> selectDeptIdByParentIdAndSysFlag(Integer parentId, String sysFlag, String deptIds);

	int selectLastDict();

	// userId 非空时只取该用户科室所在的医院
	List<Power_Sys_Dict> selectHosList(Integer userId);

	// 行为 Power_Sys_DictVo(带 hospitalId、deptName)
	List<Power_Sys_Dict> selectList();

	/**
	 * Returns a Vo; the Excel import reads its parentId, where null marks a hospital row and
	 * non-null a system row.
	 */
	Power_Sys_DictVo selectByPrimaryKey(Integer dictId);

	Power_Sys_DictVo checkHospitalName(String hospitalName);

	Power_Sys_DictVo getHospitalByParentId(Integer dictId, String sysType);

	int insertSelective(Power_Sys_Dict dict);

	// 每个科室插入一行, 跳过该医院下已有此系统标识的科室, 返回插入行数
	int insertByDepts(Power_Sys_Dict dict, String deptIds);

	int updateByPrimaryKeySelective(Power_Sys_Dict dict);

	List<Power_Sys_Dict> checkSysFlagOrSysNameByDeptId(String sysFlag, String sysName, String deptIds);

	int deleteByPrimaryKey(Integer dictId);

	List<Power_Sys_DictVo> selectSysType();
}
