/*
 * Flat tree node: parentId holds another node's id, and selfId holds the underlying record's id.
 */
package com.manage.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PowerTree {
	private Integer id;
	private Integer selfId;
	private String name;
	private Integer parentId;
	private String sysFlag;
}
