package com.manage.util;

public class Constant {
	/** 有效 / 用户菜单：叠加授权 */
	public static final int EFFECTIVE_YES = 1;
	/** 无效 / 用户菜单：排除 */
	public static final int EFFECTIVE_NO = 0;
}
