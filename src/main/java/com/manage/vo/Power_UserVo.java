/*
 * Adds to Power_User the role, department and hospital names, a dictId that limitToHospital
 * overwrites for roles other than 0, three record permission flags, and offset/limit, which export
 * clears.
 */
package com.manage.vo;

import com.manage.entity.Power_User;

import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * 用户及其角色、科室信息；登录后带上菜单（menuList）与功能 url（menus）
 */
@Getter
@Setter
public class Power_UserVo extends Power_User {
	private String roleName;
	private String deptName;
	private Integer dictId;
	private String hospitalName;
	private Integer showRecord;
	private Integer downloadRecord;
	private Integer showPrint;
	private List<User_Dept_Menu> menuList;
	private Set<String> menus;
	private Integer offset;
	private Integer limit;
}
