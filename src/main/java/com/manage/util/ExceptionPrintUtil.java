/*
 * Prints an exception and its top stack frame to standard error.
 */
package com.manage.util;

/**
 * 异常摘要输出：异常本身与抛出位置
 */
public class ExceptionPrintUtil {

	public static void printException(Exception e) {
		StackTraceElement[] trace = e.getStackTrace();
		// An empty stack trace prints only the exception's toString.
		System.err.println(e + (trace.length > 0 ? " at " + trace[0] : ""));
	}
}
