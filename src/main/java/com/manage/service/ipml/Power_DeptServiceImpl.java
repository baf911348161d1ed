/*
 * Department service over Power_DeptMapper. List, count and export calls are scoped by
 * Power_UserServiceImpl.limitUserId(), which is null for role 0 and the current user's id
 * otherwise, while selectDeptByDictId and the key lookups ignore the current user. Inserts and
 * updates stamp the creator or updater name from the session user, so a logged-in user must be
 * present. Export writes whatever findSomeByMore returns.
 */
package com.manage.service.ipml;

import com.manage.dao.Power_DeptMapper;
import com.manage.entity.Power_Dept;
import com.manage.service.Power_DeptService;
import com.manage.util.ExportExcelUtil;
import com.manage.vo.Power_DeptVo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Power_DeptServiceImpl implements Power_DeptService {

	@Autowired
	private Power_DeptMapper deptMapper;

	@Override
	public List<Power_Dept> selectByPrimaryKeys(String deptIds) {
		return deptMapper.selectByPrimaryKeys(deptIds);
	}

	@Override
	public List<Power_DeptVo> selectDeptByUserId(HttpServletRequest request) {
		// Returns departments visible to the session user, not to a user taken from the request.
		return deptMapper.selectVoList(null, null, Power_UserServiceImpl.limitUserId());
	}

	@Override
	public Power_Dept selectByPrimaryKey(Integer deptId) {
		return deptMapper.selectByPrimaryKey(deptId);
	}

	@Override
	public List<Power_Dept> checkDeptName(String deptName, Integer dictId) {
		return deptMapper.checkDeptName(deptName, dictId);
	}

	@Override
	public int getTotal(Power_DeptVo dept) {
		// Uses the same scope as findSomeByMore, so the total matches the listed rows.
		return deptMapper.getTotal(dept, Power_UserServiceImpl.limitUserId());
	}

	@Override
	public List<Power_DeptVo> findSomeByMore(Power_DeptVo dept, HttpServletRequest request) {
		return deptMapper.findSomeByMore(dept, Power_UserServiceImpl.limitUserId());
	}

	@Override
	public void insertSelective(Power_Dept dept) {
		dept.setCreater(Power_UserServiceImpl.currentUser().getUserName());
		deptMapper.insertSelective(dept);
	}

	@Override
	public void updateByPrimaryKeySelective(Power_Dept dept, HttpServletRequest request) {
		dept.setUpdater(Power_UserServiceImpl.currentUser().getUserName());
		deptMapper.updateByPrimaryKeySelective(dept);
	}

	@Override
	public void deleteByPrimaryKey(Integer deptId) {
		deptMapper.deleteByPrimaryKey(deptId);
	}

	@Override
	public void export(Power_DeptVo dept, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Headers and field names pair by position: the first header titles the column filled from
		// deptName, and so on for all nine.
		new ExportExcelUtil().exportExcel("科室名称,科室编码,所属医院,是否有效,备注,创建人,创建时间,修改人,修改时间",
				"deptName,deptCode,hospitalName,effective,remark,creater,createDate,updater,updateDate",
				findSomeByMore(dept, request), "科室信息.xls", response);
	}

	@Override
	public List<Power_DeptVo> selectDeptByDictId(Integer dictId, String sysFlag) {
		// Applies no user scope: it returns departments for the given dictId and system whoever
		// calls.
		return deptMapper.selectVoList(dictId, sysFlag, null);
	}
}
