/*
 * Hashes a string's UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two lowercase
 * hex digits.
 */
package com.inter.trade.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Util {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };

	/**
	 * 字符串按 UTF-8 编码后做 MD5，返回32位小写十六进制串。
	 */
	public static String Md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask drops the sign bits left by the shift, so byte -1 gives 'f','f'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
				out[i * 2 + 1] = HEX[digest[i] & 0x0F];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Java requires every platform to support MD5 and UTF-8.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
