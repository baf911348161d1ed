/*
 * Flat tree node for the role and user trees; PowerServiceImpl sets type to "role", "hospital",
 * "dept" or "user".
 */
package com.manage.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Power_UserAndRoleTree {
	private Integer id;
	private Integer selfId;
	private String name;
	private Integer parentId;
	private String type;
}
