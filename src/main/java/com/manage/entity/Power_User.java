/*
 * Lombok @Data bean for a user account.
 */
package com.manage.entity;

import lombok.Data;

@Data
public class Power_User {
	private Integer userId;
	private String userName;
	/**
	 * Users created by the Excel import hold Base64 of the XOR-transformed text here, not the
	 * typed password.
	 */
	private String userPwd;
	private String name;
	private Integer sex;
	private Integer userAge;
	private String userTel;
	private String userEmail;
	private String userPosition;
	private Integer roleId;
	private String deptId;
	private Integer effective;
	private String remark;
	private String creater;
	private String createDate;
	private String updater;
	private String updateDate;
}
