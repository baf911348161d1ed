/*
 * Power_Role plus offset and limit; export nulls both before listing.
 */
package com.manage.vo;

import com.manage.entity.Power_Role;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Power_RoleVo extends Power_Role {
	private Integer offset;
	private Integer limit;
}
