/*
 * Writes one userName cookie on each call, either storing the name or clearing it.
 */
package com.manage.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 记住用户名：登录表单勾选 remember 时写入 userName cookie（7 天），否则清除
 */
public class MyCookieUtil {

	public static void remember(HttpServletRequest request, HttpServletResponse response) {
		String userName = request.getParameter("userName");
		boolean remember = request.getParameter("remember") != null;
		// Without remember, or with no userName, the value is empty and max age 0 tells the
		// browser to drop the cookie.
		Cookie cookie = new Cookie("userName", remember && userName != null ? userName : "");
		// Clearing only takes effect when the path matches the one used to set the cookie; an
		// empty context path means "/".
		cookie.setPath(request.getContextPath().isEmpty() ? "/" : request.getContextPath());
		// 7 × 24 × 3600 = 604800 seconds.
		cookie.setMaxAge(remember ? 7 * 24 * 3600 : 0);
		response.addCookie(cookie);
	}
}
