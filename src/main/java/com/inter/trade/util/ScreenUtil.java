/*
 * Reads display metrics from the context's resources for pixel sizes and dp conversion.
 */
package com.inter.trade.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtil {

	/**
	 * dp 转 px，四舍五入。例如密度为2时 20dp 为 40px。
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds the result: 15dp at density 1.5 is 22.5, which
		// becomes 23.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度(px)
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
