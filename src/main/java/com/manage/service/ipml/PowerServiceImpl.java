/*
 * Serves permission data for menus, roles and users. Menu lookups choose between the full menu
 * list, for role ids 0 and -100, and the menus stored for a role or merged for a user and role,
 * through Power_MenuService or the mapper. Tree builders return flat lists of nodes joined by
 * parentId. The role and user trees number nodes 1, 2, 3… in order of first appearance through
 * node(), the hospital/system tree numbers them by list position, and menuTree reuses real menu
 * ids. Both add methods replace a role's or user's menus for one system with a delete then an
 * insert in one transaction.
 */
package com.manage.service.ipml;

import com.manage.dao.Power_MenuMapper;
import com.manage.dao.Power_UserMapper;
import com.manage.entity.Power_Menu;
import com.manage.entity.Power_Role;
import com.manage.service.PowerService;
import com.manage.service.Power_MenuService;
import com.manage.vo.PowerTree;
import com.manage.vo.Power_Sys_DictVo;
import com.manage.vo.Power_UserAndRoleTree;
import com.manage.vo.Power_UserVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PowerServiceImpl implements PowerService {

	@Autowired
	private Power_MenuMapper menuMapper;
	@Autowired
	private Power_MenuService menuService;
	@Autowired
	private Power_UserMapper userMapper;

	@Override
	public List<Power_Sys_DictVo> selectAllSys() {
		return menuMapper.selectAllSys();
	}

	@Override
	public List<Power_Menu> getMenuBySysIdAndUserIdPowerTree(String sysFlag, Integer userId) {
		// The user must exist, since userMenus reads its role id at once.
		return userMenus(sysFlag, userMapper.selectByPrimaryKey(userId));
	}

	/** 角色 0 与 -100 拥有全部菜单 */
	@Override
	public List<Power_Menu> getMenuBySysIdAndRoleIdPowerTree(String sysFlag, Integer roleId) {
		// roleId is unboxed for both comparisons, so it must not be null; any other role gets only
		// the menus stored for it in this system.
		return roleId == 0 || roleId == -100 ? menuService.queryAllPowerMenu(sysFlag, roleId) : menuMapper.selectRoleMenu(roleId, sysFlag);
	}

	@Override
	public List<Power_Menu> getMethodByMenuIdPowerTree(Integer menuId) {
		// Only the parent filter is set, so this returns the entries directly under menuId, from
		// any system.
		return menuMapper.selectMenus(null, null, menuId, null);
	}

	@Override
	public List<Power_UserAndRoleTree> getRolePowerTree(String key) {
		// A LinkedHashMap keeps query order, which fixes the tree ids; a role returned twice maps
		// to the same key and yields one node.
		Map<String, Power_UserAndRoleTree> nodes = new LinkedHashMap<>();
		for (Power_Role role : menuMapper.selectRoles(key)) {
			// Every role is a root with parent 0, so tree ids run 1..n in query order.
			node(nodes, 0, "role", role.getRoleId(), role.getRoleName());
		}
		return new ArrayList<>(nodes.values());
	}

	/** 该角色在此系统的菜单改为 menuIds（"1,2"） */
	@Override
	@Transactional
	public void addRoleMenu(Integer roleId, String sysFlag, String menuIds) {
		// Deleting first makes the insert a replacement; if the insert fails the transaction rolls
		// the delete back, so the old menus stay.
		menuMapper.deleteRoleMenu(roleId, sysFlag);
		menuMapper.insertRoleMenu(roleId, sysFlag, menuIds);
	}

	@Override
	public List<Power_UserAndRoleTree> getUserPowerTree(String key) {
		return userTree(menuMapper.selectHospitalDeptUser(key, null, null));
	}

	@Override
	public List<Power_UserAndRoleTree> getUserTreeByHospitalId(Integer hospitalId) {
		return userTree(menuMapper.selectHospitalDeptUser(null, hospitalId, null));
	}

	@Override
	public List<Power_UserAndRoleTree> getUserTreeByDeptId(Integer deptId) {
		return userTree(menuMapper.selectHospitalDeptUser(null, null, deptId));
	}

	/** 只存与角色菜单的差异，使用户在此系统的菜单恰为 menuIds */
	@Override
	@Transactional
	public void addUserMenu(Integer userId, String sysFlag, String menuIds) {
		menuMapper.deleteUserMenu(userId, sysFlag);
		// A null menuIds is passed on as an empty string, never as null.
		menuMapper.insertUserMenu(userId, sysFlag, StringUtils.defaultString(menuIds));
	}

	/** 医院节点 parentId 为 0，其下的系统节点带 sysFlag */
	@Override
	public List<PowerTree> getDictPowerTree(String key) {
		List<PowerTree> tree = new ArrayList<>();
		Integer hospitalId = null;
		Integer parentId = 0;
		for (Power_Sys_DictVo row : menuMapper.selectHospitalSys(key)) {
			// Rows must arrive grouped by hospital, each with a non-null hospital id, because a
			// hospital node opens only when the id differs from the previous row's; hospitalId
			// starting as null makes the first row always open one. Example: rows (H1, sysA), (H1,
			// sysB), (H2, no system) give H1 id 1, sysA id 2 parent 1, sysB id 3 parent 1, H2 id 4
			// parent 0.
			if (!row.getHospitalId().equals(hospitalId)) {
				hospitalId = row.getHospitalId();
				// The hospital's id is its position in the list, taken before adding; the system
				// rows after it use it as their parent.
				parentId = tree.size() + 1;
				tree.add(powerTree(parentId, hospitalId, row.getHospitalName(), 0, null));
			}
			// A hospital with no system still gets its node, just with no children.
			if (row.getSysFlag() != null) {
				tree.add(powerTree(tree.size() + 1, row.getDictId(), row.getSysName(), parentId, row.getSysFlag()));
			}
		}
		return tree;
	}

	@Override
	public List<PowerTree> getUserPowerTreeBySysFlag(String sysFlag, Power_UserVo user) {
		return menuTree(userMenus(sysFlag, user));
	}

	@Override
	public List<PowerTree> getRolePowerTreeBySysFlag(String sysFlag, Power_UserVo user) {
		// Uses the menus of the user's role only, so menus stored for the user alone are left out.
		return menuTree(getMenuBySysIdAndRoleIdPowerTree(sysFlag, user.getRoleId()));
	}

	private List<Power_Menu> userMenus(String sysFlag, Power_UserVo user) {
		Integer roleId = user.getRoleId();
		// The user and its role id must be non-null; roles 0 and -100 get every menu of the
		// system, any other role gets the merged user and role menus.
		return roleId == 0 || roleId == -100 ? menuService.queryAllPowerMenu(sysFlag, roleId)
				: menuService.selectUserAndRoleMenuListPower(user.getUserId(), sysFlag);
	}

	private List<PowerTree> menuTree(List<Power_Menu> menus) {
		// Each node uses the menu id as both id and selfId and keeps the menu's own parentId, so
		// links follow real menu ids rather than the numbering used by the other trees.
		return menus.stream().map(m -> powerTree(m.getMenuId(), m.getMenuId(), m.getMenuName(), m.getParentId(), m.getSysFlag()))
				.collect(Collectors.toList());
	}

	private PowerTree powerTree(Integer id, Integer selfId, String name, Integer parentId, String sysFlag) {
		PowerTree tree = new PowerTree();
		tree.setId(id);
		tree.setSelfId(selfId);
		tree.setName(name);
		tree.setParentId(parentId);
		tree.setSysFlag(sysFlag);
		return tree;
	}

	/** 医院、科室、用户；一个用户在他的每个科室下各有一个节点 */
	private List<Power_UserAndRoleTree> userTree(List<Power_UserVo> rows) {
		Map<String, Power_UserAndRoleTree> nodes = new LinkedHashMap<>();
		for (Power_UserVo row : rows) {
			// The hospital node is keyed by parent 0 and dictId, so each hospital appears once
			// however many rows name it; its tree id becomes the department's parent.
			Integer id = node(nodes, 0, "hospital", row.getDictId(), row.getHospitalName());
			// A row without a department adds only the hospital; a row without a user adds the
			// hospital and the department.
			if (row.getDeptId() != null) {
				id = node(nodes, id, "dept", Integer.valueOf(row.getDeptId()), row.getDeptName());
				if (row.getUserId() != null) {
					// Keys include the parent's tree id, so a user in two departments gets two
					// nodes. Example: user 7 in depts 3 and 4 of one hospital gives hospital id 1,
					// dept 3 id 2, user id 3 (parent 2), dept 4 id 4, user id 5 (parent 4).
					node(nodes, id, "user", row.getUserId(), row.getUserName());
				}
			}
		}
		return new ArrayList<>(nodes.values());
	}

	/** 树 id 按出现顺序从 1 起，parentId 为上级节点的树 id；返回该节点的树 id */
	private Integer node(Map<String, Power_UserAndRoleTree> nodes, Integer parentId, String type, Integer selfId, String name) {
		// The key joins the parent tree id, the type and the own id with no separator, e.g. parent
		// 1, "dept", 3 gives "1dept3".
		String key = parentId + type + selfId;
		Power_UserAndRoleTree node = nodes.get(key);
		if (node == null) {
			node = new Power_UserAndRoleTree();
			// size()+1 yields 1, 2, 3… because nothing is removed from the map during a build.
			node.setId(nodes.size() + 1);
			node.setSelfId(selfId);
			node.setName(name);
			node.setParentId(parentId);
			node.setType(type);
			nodes.put(key, node);
		}
		// A key seen before returns its earlier id and keeps the first name given.
		return node.getId();
	}
}
