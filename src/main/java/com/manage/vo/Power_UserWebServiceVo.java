/*
 * Holds a user's account, role, department and contact fields, plus a set of menu strings, as one
 * bean whose getters and setters Lombok generates.
 */
package com.manage.vo;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * webservice 返回的用户信息：userTel/userEmail/userAge 分别带 showRecord/downloadRecord/showPrint
 */
@Getter
@Setter
public class Power_UserWebServiceVo {
	private Integer userId;
	private String userName;
	private String name;
	private Integer sex;
	private String userPosition;
	private Integer roleId;
	private String deptId;
	private String remark;
	private String userTel;
	private String userEmail;
	private Integer userAge;
	private Set<String> menus;
}
