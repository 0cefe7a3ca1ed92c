/*
 * Wraps android.util.Log at debug and error level; calls without a tag use TAG.
 */
package com.inter.trade.util;

import android.util.Log;

/**
 * 日志输出，统一走 android.util.Log。
 */
public class Logger {

	private static final String TAG = "InterTrade";

	public static void d(String tag, String msg) {
		// String.valueOf prints a null message as the text null.
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/**
	 * 输出异常信息及堆栈
	 */
	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
