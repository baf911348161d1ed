/*
 * Pairs a user id with a dict id, with Lombok accessors.
 */
package com.manage.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Power_User_Dict {
	private Integer userId;
	private Integer dictId;
}
