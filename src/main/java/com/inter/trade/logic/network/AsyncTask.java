package com.inter.trade.logic.network;

/**
 * 异步任务基类：与 android.os.AsyncTask 相同的用法 (doInBackground 在后台线程，
 * onPreExecute / onPostExecute 在主线程)。
 */
public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
}
