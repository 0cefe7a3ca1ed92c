package com.inter.trade.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 带后台线程的界面：后台消息在独立的工作线程中由 handleBackgroundMessage 处理，结果再经
 * sendUiMessage 交回界面线程的 handleUiMessage。
 * The worker thread lives from onCreate to onDestroy; messages still queued when the screen is
 * destroyed are dropped.
 */
public abstract class BaseWorkerActivity extends BaseUiActivity {

	private HandlerThread mBackgroundThread;
	private Handler mBackgroundHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBackgroundThread = new HandlerThread(getClass().getSimpleName() + "Worker");
		mBackgroundThread.start();
		mBackgroundHandler = new BackgroundHandler(this, mBackgroundThread.getLooper());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBackgroundHandler.removeCallbacksAndMessages(null);
		mBackgroundThread.quit();
	}

	/**
	 * Runs on the worker thread. The default does nothing.
	 */
	protected void handleBackgroundMessage(Message msg) {

	}

	protected void sendBackgroundMessage(Message msg) {
		mBackgroundHandler.sendMessage(msg);
	}

	protected void sendEmptyBackgroundMessage(int what) {
		mBackgroundHandler.sendEmptyMessage(what);
	}

	/**
	 * Holds the activity weakly, like the UI handler of BaseUiActivity.
	 */
	private static class BackgroundHandler extends Handler {

		private final WeakReference<BaseWorkerActivity> mActivityReference;

		BackgroundHandler(BaseWorkerActivity activity, Looper looper) {
			super(looper);
			mActivityReference = new WeakReference<BaseWorkerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseWorkerActivity activity = mActivityReference.get();
			if (activity != null) {
				activity.handleBackgroundMessage(msg);
			}
		}
	}
}
