/*
 * Lombok @Data bean for a menu row, able to carry its method entries as children.
 */
package com.manage.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 菜单：页面菜单（url）或其下的功能方法（method 非空，parentId 为页面菜单）；按 menuId 判等
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class Power_Menu {
	@EqualsAndHashCode.Include
	private Integer menuId;
	private String menuName;
	private String menuUrl;
	private Integer parentId;
	private String method;
	private String sysFlag;
	private String remark;
	/** 用户菜单的授权标志：Constant.EFFECTIVE_YES 叠加，EFFECTIVE_NO 排除 */
	private Integer flag;
	/**
	 * Starts as an empty list, so children can be added without a null check; equals and hashCode
	 * ignore it.
	 */
	private List<Power_Menu> methods = new ArrayList<>();
}
