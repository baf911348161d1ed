/*
 * Dictionary service for hospital and system rows over Power_Sys_DictMapper. Only the hospital
 * list is scoped, by limitUserId (null for role 0, the current user's id otherwise); other reads,
 * export included, are not. Inserts and updates take the creator or updater name from the session
 * user.
 */
package com.manage.service.ipml;

import com.manage.dao.Power_Sys_DictMapper;
import com.manage.entity.Power_Sys_Dict;
import com.manage.service.Power_Sys_DictService;
import com.manage.util.ExportExcelUtil;
import com.manage.vo.Power_Sys_DictVo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Power_Sys_DictServiceImpl implements Power_Sys_DictService {

	@Autowired
	private Power_Sys_DictMapper dictMapper;

	@Override
	public List<Power_Sys_Dict> selectHosList(HttpServletRequest request) {
		// Role 0 sees every hospital; other users pass their own user id to the mapper.
		return dictMapper.selectHosList(Power_UserServiceImpl.limitUserId());
	}

	@Override
	public List<Power_Sys_Dict> selectList() {
		return dictMapper.selectList();
	}

	@Override
	public Power_Sys_DictVo selectByPrimaryKey(Integer dictId) {
		return dictMapper.selectByPrimaryKey(dictId);
	}

	@Override
	public Power_Sys_DictVo checkHospitalName(String hospitalName) {
		return dictMapper.checkHospitalName(hospitalName);
	}

	@Override
	public void insertSelective(Power_Sys_Dict dict, HttpServletRequest request) {
		dict.setCreater(Power_UserServiceImpl.currentUser().getUserName());
		dictMapper.insertSelective(dict);
	}

	@Override
	public int simpleInsertDict(Power_Sys_DictVo dict, String deptIds, HttpServletRequest request) {
		dict.setCreater(Power_UserServiceImpl.currentUser().getUserName());
		// Creates the entry together with the given department ids in one mapper call and returns
		// the mapper's int result unchanged.
		return dictMapper.insertByDepts(dict, deptIds);
	}

	@Override
	public void updateByPrimaryKeySelective(Power_Sys_Dict dict, HttpServletRequest request) {
		dict.setUpdater(Power_UserServiceImpl.currentUser().getUserName());
		dictMapper.updateByPrimaryKeySelective(dict);
	}

	@Override
	public List<Power_Sys_Dict> checkSysFlagOrSysNameByDeptId(String sysFlag, String sysName, String deptIds) {
		return dictMapper.checkSysFlagOrSysNameByDeptId(sysFlag, sysName, deptIds);
	}

	@Override
	public void deleteByPrimaryKey(Integer dictId) {
		dictMapper.deleteByPrimaryKey(dictId);
	}

	@Override
	public List<Power_Sys_DictVo> selectSysType() {
		return dictMapper.selectSysType();
	}

	@Override
	public void export(HttpServletResponse response) throws Exception {
		// Exports every row of selectList whatever the current user; the eleven headers and eleven
		// fields pair by position.
		new ExportExcelUtil().exportExcel("字典id,上级id,医院名称,系统标识,系统名称,系统类型,科室,是否有效,备注,创建人,创建时间",
				"dictId,parentId,hospitalName,sysFlag,sysName,sysType,deptName,effective,remark,creater,createDate",
				dictMapper.selectList(), "字典信息.xls", response);
	}

	@Override
	public Power_Sys_DictVo getHospitalByParentId(Integer dictId, String sysType) {
		return dictMapper.getHospitalByParentId(dictId, sysType);
	}
}
