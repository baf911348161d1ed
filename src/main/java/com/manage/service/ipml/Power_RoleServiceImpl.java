/*
 * Role service over Power_RoleMapper. Inserts and updates stamp the session user's name and the
 * current time as a "yyyy-MM-dd HH:mm:ss" string from Power_UserServiceImpl.now(). Export clears
 * paging and writes the filtered list. selectListByPower hands the whole session user to the
 * mapper, which picks the roles that user may assign.
 */
package com.manage.service.ipml;

import com.manage.dao.Power_RoleMapper;
import com.manage.entity.Power_Role;
import com.manage.service.Power_RoleService;
import com.manage.util.ExportExcelUtil;
import com.manage.vo.Power_RoleVo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 角色管理
 */
@Service
public class Power_RoleServiceImpl implements Power_RoleService {
	@Autowired
	private Power_RoleMapper roleMapper;

	@Override
	public int getTotal(Power_RoleVo role, HttpServletRequest request) {
		// Counts with the same role filter as findSomeByMore, so totals match the listed rows.
		return roleMapper.getTotal(role);
	}

	@Override
	public List<Power_RoleVo> findSomeByMore(Power_RoleVo role, HttpServletRequest request) {
		return roleMapper.selectList(role);
	}

	@Override
	public Power_Role checkRoleName(String roleName) {
		return roleMapper.selectByRoleName(roleName);
	}

	@Override
	public void insertSelective(Power_Role role) {
		role.setCreater(Power_UserServiceImpl.currentUser().getUserName());
		role.setCreateDate(Power_UserServiceImpl.now());
		roleMapper.insertSelective(role);
	}

	@Override
	public void updateByPrimaryKeySelective(Power_Role role, HttpServletRequest request) {
		role.setUpdater(Power_UserServiceImpl.currentUser().getUserName());
		role.setUpdateDate(Power_UserServiceImpl.now());
		roleMapper.updateByPrimaryKeySelective(role);
	}

	@Override
	public void deleteByPrimaryKey(Integer roleId) {
		roleMapper.deleteByPrimaryKey(roleId);
	}

	@Override
	public Power_Role selectByPrimaryKey(Integer roleId) {
		return roleMapper.selectByPrimaryKey(roleId);
	}

	@Override
	public void export(Power_RoleVo role, HttpServletResponse response, HttpServletRequest request) throws Exception {
		// Clearing offset and limit keeps the export from stopping at the current page; this
		// changes the caller's object.
		role.setOffset(null);
		role.setLimit(null);
		// The eight headers and eight field names pair by position.
		new ExportExcelUtil().exportExcel("角色名称,查看病案,下载病案,打印,是否有效,备注,创建人,创建时间",
				"roleName,showRecord,downloadRecord,showPrint,effective,remark,creater,createDate",
				roleMapper.selectList(role), "角色管理.xls", response);
	}

	/** roleId 0 可分配全部有效角色，其他用户只能分配权限（查看、下载、打印）不超过自己的有效角色 */
	@Override
	public List<Power_RoleVo> selectListByPower(HttpServletRequest request) {
		return roleMapper.selectListByPower(Power_UserServiceImpl.currentUser());
	}
}
