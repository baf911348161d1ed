/*
 * Lombok @Data bean for a role; the Excel import sets showRecord and downloadRecord to 1, 0 or
 * null.
 */
package com.manage.entity;

import lombok.Data;

@Data
public class Power_Role {
	private Integer roleId;
	private String roleName;
	private Integer showRecord;
	private Integer downloadRecord;
	private Integer showPrint;
	private Integer effective;
	private String remark;
	private String creater;
	private String createDate;
	private String updater;
	private String updateDate;
}
