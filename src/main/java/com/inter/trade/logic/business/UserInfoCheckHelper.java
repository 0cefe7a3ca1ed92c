/*
 * Format checks for user input. Most are static regex matches routed through matches, which turns
 * null into false. The identity check goes to IdcardUtil, and the picture-path check is an
 * instance method reached through the lazily created singleton.
 */
package com.inter.trade.logic.business;

import com.inter.trade.util.IdcardUtil;

import java.util.regex.Pattern;

/**
 * 用户输入格式校验：手机号、银行卡号、密码、身份证、姓名、邮箱、授权码、图片路径。
 * Each check returns false for null.
 */
public class UserInfoCheckHelper {

	/** 11位手机号，1 开头，第二位 3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 银行卡号：12 到 19 位数字 */
	private static final Pattern BANK_CARD = Pattern.compile("^\\d{12,19}$");
	/** 密码：6 到 20 位可见 ASCII 字符（不含空格） */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");
	/** 中文姓名，少数民族姓名中间可有间隔号 "·" */
	private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	/** 只含字母和数字 */
	private static final Pattern CHAR_AND_NUMBER = Pattern.compile("^[A-Za-z0-9]+$");

	private static UserInfoCheckHelper sInstance;

	public static synchronized UserInfoCheckHelper getInstance() {
		if (sInstance == null) {
			sInstance = new UserInfoCheckHelper();
		}
		return sInstance;
	}

	public static boolean checkMobilePhone(String mobile) {
		return matches(MOBILE, mobile);
	}

	public static boolean checkBankCard(String cardNo) {
		return matches(BANK_CARD, cardNo);
	}

	public static boolean checkPassword(String password) {
		return matches(PASSWORD, password);
	}

	/**
	 * 身份证号码，规则见 IdcardUtil.validateID（15 位或 18 位，含校验码）
	 */
	public static boolean checkIdentity(String idcard) {
		return IdcardUtil.validateID(idcard);
	}

	/**
	 * 姓名：至少两个汉字
	 */
	public static boolean checkName(String name) {
		// The pattern alone accepts a single character, so the length test is what enforces the
		// minimum: "张" fails while "张三" passes.
		return name != null && name.length() >= 2 && NAME.matcher(name).matches();
	}

	public static boolean checkEmail(String email) {
		return matches(EMAIL, email);
	}

	/**
	 * 只含字母和数字（如线下授权码）
	 */
	public static boolean checkWithCandN(String text) {
		return matches(CHAR_AND_NUMBER, text);
	}

	/**
	 * 图片地址或本地图片路径：以 .png、.jpg 或 .gif 结尾（大小写均可）。
	 */
	public boolean isValidPicURL(String path) {
		if (path == null) {
			return false;
		}
		// Lower-casing lets "photo.JPG" pass. Only the ending is checked, so an address with a
		// query string after the extension fails.
		String lower = path.toLowerCase();
		return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".gif");
	}

	private static boolean matches(Pattern pattern, String text) {
		return text != null && pattern.matcher(text).matches();
	}
}
