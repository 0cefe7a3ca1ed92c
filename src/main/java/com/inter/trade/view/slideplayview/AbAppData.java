/*
 * Global mutable flags for log printing and log monitoring, plus a start time.
 */
package com.inter.trade.view.slideplayview;

public class AbAppData {
	//是否打印日志，启动log日志监控
	public static boolean DEBUG = false;
	public static boolean mMonitorOpened = false;
	public static long startLogTimeInMillis = 0;
}
