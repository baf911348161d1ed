/*
 * Lombok @Data bean for a department row, with accessors generated for every field.
 */
package com.manage.entity;

import lombok.Data;

@Data
public class Power_Dept {
	private Integer deptId;
	private String deptName;
	private String deptCode;
	private Integer dictId;
	private Integer effective;
	private String remark;
	private String creater;
	private String createDate;
	private String updater;
	private String updateDate;
}
