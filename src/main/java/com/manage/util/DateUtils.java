/*
 * Date helpers: the current time, and a date shifted by whole days.
 */
package com.manage.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static Date getDate() {
		return new Date();
	}

	/** date 加上 days 天（负数为之前） */
	public static Date getDate(Date date, int days) {
		// Calendar uses the default time zone, and adding days rolls over month and year ends,
		// e.g. the 31st of a 31-day month plus 1 gives the 1st of the next.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}
}
