/*
 * One flat row joining a user and his role and dict to a system's id, flag and name and one menu
 * with its url, parent and method fields.
 */
package com.manage.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class User_Dept_Menu {
	private Integer userId;
	private String userName;
	private Integer roleId;
	private Integer dictId;
	private Integer sysId;
	private String sysFlag;
	private String sysName;
	private Integer menuId;
	private String menuName;
	private String menuUrl;
	private Integer parentId;
	private String method;
	private Integer methodParent;
}
