/*
 * Converts between date strings, Date objects and second-based timestamps using SimpleDateFormat
 * and Calendar in the device's default time zone. Every parse goes through parse, which returns
 * null for null or unparseable input, and every format goes through format. A new SimpleDateFormat
 * is made per call, so no formatter is shared between threads. getNetTime is the only method that
 * does network I/O.
 */
package com.inter.trade.util;

import com.inter.trade.data.config.HttpUrlConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。字符串日期统一为 yyyy-MM-dd，月份为 yyyy-MM；long 型时间为服务器给的秒数(Unix 时间戳)。
 * 解析失败的方法返回 null。
 */
public class DateUtil {

	private static final String FORMAT_DAY = "yyyy-MM-dd";
	private static final String FORMAT_MONTH = "yyyy-MM";
	private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
	private static final String FORMAT_FULL_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Fixed 24-hour span, used only to turn a millisecond difference into days in getDaysBetween.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private static final int NET_TIME_TIMEOUT = 10 * 1000;

	private static Date parse(String str, String pattern) {
		if (str == null) {
			return null;
		}
		try {
			// Input is trimmed and parsing is lenient: 2015-02-30 rolls over to 2015-03-02, and
			// text after the pattern is ignored.
			return new SimpleDateFormat(pattern).parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(Date date, String pattern) {
		// date must not be null.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 给定日期(yyyy-MM-dd)是否为今天或今天之前，即它的前一天已早于今天。
	 */
	public static boolean compareDate(String date) {
		Date day = parse(date, FORMAT_DAY);
		// Today is formatted and parsed back so that it is midnight like the parsed day; otherwise
		// today's date would compare as earlier than now.
		Date today = parse(format(new Date(), FORMAT_DAY), FORMAT_DAY);
		// Example: with today 2015-05-01, that day or any earlier one gives true and 2015-05-02
		// gives false.
		return !day.after(today);
	}

	/**
	 * date 是否晚于 dateStr(yyyy-MM-dd) 那天的零点。同一天返回 false。
	 */
	public static boolean compareDate(String dateStr, Date date) {
		Date first = parse(dateStr, FORMAT_DAY);
		// dateStr parses to midnight, so any time after 00:00:00.000 that day already counts as
		// later; only exactly midnight gives false.
		return date.after(first);
	}

	/**
	 * 第二个日期是否晚于第一个日期(都为 yyyy-MM-dd)。同一天返回 false。
	 */
	public static boolean compareDate(String first, String second) {
		return parse(second, FORMAT_DAY).after(parse(first, FORMAT_DAY));
	}

	/**
	 * d1 是否晚于 d2(精确到毫秒)。
	 */
	public static boolean compareTime(Date d1, Date d2) {
		return d1.after(d2);
	}

	/**
	 * d1 是否已到达 d2，即不早于 d2(精确到毫秒)。
	 */
	public static boolean compareToDate(Date d1, Date d2) {
		// Unlike compareTime, equal instants count as reached.
		return d1.getTime() >= d2.getTime();
	}

	/**
	 * 秒时间戳加上 days 天后的日期，yyyy-MM-dd。
	 */
	public static String getAfterDate(long seconds, int days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000L);
		// Adding calendar days keeps the wall-clock time across daylight-saving changes; negative
		// days go backwards.
		c.add(Calendar.DAY_OF_MONTH, days);
		return format(c.getTime(), FORMAT_DAY);
	}

	/**
	 * 解析 yyyy-MM 为该月1日零点
	 */
	public static Date getDateForYYYYMM(String month) {
		return parse(month, FORMAT_MONTH);
	}

	/**
	 * 解析 yyyy-MM-dd 为当天零点
	 */
	public static Date getDateForYYYYMMDD(String day) {
		return parse(day, FORMAT_DAY);
	}

	/**
	 * 两个日期(yyyy-MM-dd)之间相差的天数，end 早于 start 时为负数。例如入住 2015-05-01、离店 2015-05-04 为3。
	 */
	public static int getDaysBetween(String start, String end) {
		Date s = parse(start, FORMAT_DAY);
		Date e = parse(end, FORMAT_DAY);
		// 四舍五入以抵消夏令时造成的一小时差
		return (int) Math.round((e.getTime() - s.getTime()) / (double) DAY_MILLIS);
	}

	/**
	 * 格式化为“MM月dd日”，例如 05月01日
	 */
	public static String getMMddFormatChinaStr(Date date) {
		return format(date, "MM月dd日");
	}

	/**
	 * 网络时间：应用服务器应答头中的 Date。需在后台线程调用；连不上或应答没有 Date 头时返回 null。
	 */
	public static Date getNetTime() {
		HttpURLConnection connection = null;
		try {
			// Connects to the app's server URL only to read the response headers; no body is read.
			connection = (HttpURLConnection) new URL(HttpUrlConfig.getServerUrl()).openConnection();
			// Connect and read each wait at most 10 seconds, so the call can block for about 20
			// seconds in all.
			connection.setConnectTimeout(NET_TIME_TIMEOUT);
			connection.setReadTimeout(NET_TIME_TIMEOUT);
			connection.connect();
			long date = connection.getDate();
			return date == 0 ? null : new Date(date);
		} catch (IOException e) {
			Logger.e(e);
			return null;
		} finally {
			if (connection != null) {
				// disconnect runs on every path, including after a failed connect.
				connection.disconnect();
			}
		}
	}

	/**
	 * yyyy-MM-dd 的后一天
	 */
	public static String getSpecifiedDayAfter(String day) {
		return addDays(day, 1);
	}

	/**
	 * yyyy-MM-dd 的后两天
	 */
	public static String getSpecified2DayAfter(String day) {
		return addDays(day, 2);
	}

	/**
	 * yyyy-MM-dd 的前一天
	 */
	public static String getSpecifiedDayBefore(String day) {
		return addDays(day, -1);
	}

	/**
	 * day must parse; month and year boundaries roll over, for example 2015-12-31 plus 1 gives
	 * 2016-01-01.
	 */
	private static String addDays(String day, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(parse(day, FORMAT_DAY));
		c.add(Calendar.DAY_OF_MONTH, days);
		return format(c.getTime(), FORMAT_DAY);
	}

	/**
	 * 格式化为 yyyy-MM
	 */
	public static String getYYYYMMFormatStr(Date date) {
		return format(date, FORMAT_MONTH);
	}

	/**
	 * 秒时间戳格式化为 yyyy-MM-dd
	 */
	public static String parseDate(long seconds) {
		// Example: 0 seconds gives 1970-01-01 in a time zone at or east of UTC.
		return format(new Date(seconds * 1000L), FORMAT_DAY);
	}

	/**
	 * 秒时间戳按 pattern 格式化
	 */
	public static String parseFormatDate(long seconds, String pattern) {
		return format(new Date(seconds * 1000L), pattern);
	}

	/**
	 * 秒时间戳格式化为 yyyy-MM-dd HH:mm:ss
	 */
	public static String parseTime(long seconds) {
		return format(new Date(seconds * 1000L), FORMAT_FULL_TIME);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm
	 */
	public static Date strToDateTime(String str) {
		return parse(str, FORMAT_DATE_TIME);
	}

	/**
	 * 航班起降时间只取时分 HH:mm。接受 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm" 和
	 * "yyyy-MM-ddTHH:mm:ss"；其他格式原样返回。
	 */
	public static String switchAirTicketTime(String time) {
		if (time == null) {
			return null;
		}
		String[] patterns = { FORMAT_FULL_TIME, FORMAT_DATE_TIME, "yyyy-MM-dd'T'HH:mm:ss" };
		for (String pattern : patterns) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			// Strict parsing rejects out-of-range fields such as hour 25, but text after the
			// matched pattern is still ignored.
			sdf.setLenient(false);
			try {
				// Example: "2015-05-01T08:30:00" fails the first two patterns at the T, matches
				// the third, and gives 08:30.
				return format(sdf.parse(time.trim()), "HH:mm");
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return time;
	}
}
