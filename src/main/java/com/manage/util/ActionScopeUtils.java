/*
 * Reads and writes attributes of the session tied to the current request thread, found through
 * Spring's RequestContextHolder.
 */
package com.manage.util;

import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前请求的 session 读写
 */
public class ActionScopeUtils {

	private static HttpSession getSession() {
		// currentRequestAttributes throws IllegalStateException when no request is bound to the
		// thread; getSession() creates a session if none exists.
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getSession();
	}

	public static Object getSessionAttribute(String name) {
		return getSession().getAttribute(name);
	}

	/** 写入 session，并把 session 的存活时间设为 seconds 秒 */
	public static void setSessionAttribute(String name, Object value, int seconds) {
		HttpSession session = getSession();
		session.setAttribute(name, value);
		// The timeout applies to the whole session, not to the one attribute, and each call resets
		// it.
		session.setMaxInactiveInterval(seconds);
	}
}
