package com.inter.trade.util;

import android.util.Base64;

/**
 * 支付附加数据的 Base64 编码
 */
public class Base64PayUtil {

	/**
	 * 标准 Base64 编码(含 = 补位，不换行)
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
