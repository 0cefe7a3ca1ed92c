/*
 * Checks a resident ID number by its structure only. The length selects the 18- or 15-character
 * rule. Both rules require digits, a listed two-digit province code and a real birth date, and an
 * 18-character number must also end in its weighted-sum check code.
 */
package com.inter.trade.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验(GB 11643-1999)
 */
public class IdcardUtil {

	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 加权和模11后对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/** 省级行政区代码(号码前两位) */
	private static final String[] PROVINCES = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32",
			"33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61",
			"62", "63", "64", "65", "71", "81", "82", "91" };

	/**
	 * 校验身份证号码：18位号码校验省份代码、出生日期和最后一位校验码(末位 x 不区分大小写)；
	 * 15位旧号码校验省份代码和出生日期(年份按19xx)。其他长度或含非法字符返回 false。
	 */
	public static boolean validateID(String id) {
		if (id == null) {
			return false;
		}
		if (id.length() == 18) {
			return validate18(id);
		} else if (id.length() == 15) {
			return validate15(id);
		}
		return false;
	}

	private static boolean validate18(String id) {
		String body = id.substring(0, 17);
		if (!isDigits(body)) {
			return false;
		}
		// Characters 7 to 14 of the 18-character form are the birth date as yyyyMMdd.
		if (!isProvince(body.substring(0, 2)) || !isBirthday(body.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (body.charAt(i) - '0') * WEIGHTS[i];
		}
		char check = Character.toUpperCase(id.charAt(17));
		// Worked case: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X
		// or x.
		return check == CHECK_CODES[sum % 11];
	}

	private static boolean validate15(String id) {
		if (!isDigits(id)) {
			return false;
		}
		// The 15-character form has a six-digit yyMMdd at characters 7 to 12 and no check code.
		return isProvince(id.substring(0, 2)) && isBirthday("19" + id.substring(6, 12));
	}

	private static boolean isDigits(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	private static boolean isProvince(String code) {
		for (String p : PROVINCES) {
			if (p.equals(code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * yyyyMMdd 是真实存在的日期，不晚于今天，且不早于1900年。
	 */
	private static boolean isBirthday(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			// Strict parsing rejects dates such as a 30 February; the round trip also rejects text
			// that parses but reads back differently.
			if (!format.format(date).equals(yyyyMMdd)) {
				return false;
			}
			int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
			return year >= 1900 && !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
