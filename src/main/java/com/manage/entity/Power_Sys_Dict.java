/*
 * Lombok @Data bean for a dictionary row; the import accepts a row with null parentId as a
 * hospital and rejects others as systems.
 */
package com.manage.entity;

import lombok.Data;

@Data
public class Power_Sys_Dict {
	private Integer dictId;
	private Integer parentId;
	private String hospitalName;
	private String sysFlag;
	private String sysName;
	private String sysType;
	private Integer deptId;
	private Integer effective;
	private String remark;
	private String creater;
	private String createDate;
	private String updater;
	private String updateDate;
}
