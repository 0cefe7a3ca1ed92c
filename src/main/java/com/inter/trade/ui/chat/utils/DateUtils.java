/*
 * Turns a message Date into a short Chinese label, compared against the device's current time.
 * Both values go through Calendar, and sameDay decides the case: today gives time only, yesterday
 * gives "昨天" plus time, the same year gives month and day, and anything older adds the year.
 */
package com.inter.trade.ui.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间的显示：今天的只显示时分，昨天的加“昨天”，今年的显示月日，更早的显示年月日。
 */
public class DateUtils {

	public static String getTimestampString(Date messageDate) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(messageDate);
		String pattern;
		if (sameDay(now, then)) {
			pattern = "HH:mm";
		} else {
			// The clone is needed because add() changes the Calendar in place. On the first day of
			// a year, subtracting one day also rolls the year back, so a message from the last day
			// of the previous year still reads as yesterday.
			Calendar yesterday = (Calendar) now.clone();
			yesterday.add(Calendar.DAY_OF_YEAR, -1);
			if (sameDay(yesterday, then)) {
				return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(messageDate);
			}
			if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
				pattern = "M月d日 HH:mm";
			} else {
				pattern = "yyyy年M月d日 HH:mm";
			}
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(messageDate);
	}

	/**
	 * Only year and day-of-year are compared, so the time of day is ignored. Both calendars use
	 * the default time zone from Calendar.getInstance().
	 */
	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
