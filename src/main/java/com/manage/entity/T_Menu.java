/*
 * Lombok @Data bean with only the id, name, url and parent of a menu.
 */
package com.manage.entity;

import lombok.Data;

@Data
public class T_Menu {
	private Integer menuId;
	private String menuName;
	private String menuUrl;
	private Integer parentId;
}
