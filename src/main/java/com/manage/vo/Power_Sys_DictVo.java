/*
 * Extends Power_Sys_Dict with deptIds, hospitalId and deptName; the hospital/system tree groups
 * rows by hospitalId.
 */
package com.manage.vo;

import com.manage.entity.Power_Sys_Dict;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Power_Sys_DictVo extends Power_Sys_Dict {
	private String deptIds;
	private Integer hospitalId;
	private String deptName;
}
