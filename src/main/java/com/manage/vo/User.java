/*
 * Carries just a user's id and name, with Lombok accessors.
 */
package com.manage.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class User {
	private Integer userId;
	private String userName;
}
