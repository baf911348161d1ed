/*
 * Extends Power_Dept with hospitalName and the offset/limit paging fields.
 */
package com.manage.vo;

import com.manage.entity.Power_Dept;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Power_DeptVo extends Power_Dept {
	private String hospitalName;
	private Integer offset;
	private Integer limit;
}
