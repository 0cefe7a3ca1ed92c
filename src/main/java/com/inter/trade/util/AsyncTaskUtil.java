/*
 * Reduces an AsyncTask's status to one null-safe running flag.
 */
package com.inter.trade.util;

import android.os.AsyncTask;

/**
 * AsyncTask 状态判断
 */
public class AsyncTaskUtil {

	/**
	 * 任务已开始执行且尚未结束时返回 true；null、未执行或已结束返回 false。
	 */
	public static boolean isTaskExcuting(AsyncTask<?, ?, ?> task) {
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}
}
