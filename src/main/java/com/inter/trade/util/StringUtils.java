/*
 * Null-tolerant emptiness test and a full-width to half-width character mapping.
 */
package com.inter.trade.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null 或长度为0时为空。只含空格的字符串不算空。
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 全角转半角：全角空格(U+3000)变为半角空格，U+FF01 到 U+FF5E 的全角字符变为对应的 ASCII 字符，
	 * 其他字符不变。TextView 中混排时可避免因全角标点造成的提前换行。
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width forms sit 0xFEE0 above ASCII: U+FF21 minus 0xFEE0 is 0x41, the letter
				// A.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
