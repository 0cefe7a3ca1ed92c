/*
 * Gives a fragment a private worker thread for background messages. onCreate starts a
 * HandlerThread and binds a weakly held handler to its looper. sendEmptyBackgroundMessage queues a
 * what code, which handleBackgroundMessage then receives on that thread. onDestroy clears the
 * queue and stops the loop.
 */
package com.inter.trade.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 带后台线程的 Fragment：后台消息在工作线程中由 handleBackgroundMessage 处理，结果经
 * sendUiMessage 交回主线程。The worker thread lives from onCreate to onDestroy.
 */
public abstract class BaseWorkerFragment extends BaseUiFragment {

	private HandlerThread mBackgroundThread;
	private Handler mBackgroundHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each fragment gets its own thread, named after the concrete class plus "Worker".
		mBackgroundThread = new HandlerThread(getClass().getSimpleName() + "Worker");
		mBackgroundThread.start();
		// getLooper waits for the started thread to prepare its looper, so start must come first.
		mBackgroundHandler = new BackgroundHandler(this, mBackgroundThread.getLooper());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token removes every pending message and runnable before the loop is stopped.
		mBackgroundHandler.removeCallbacksAndMessages(null);
		mBackgroundThread.quit();
	}

	/**
	 * Runs on the worker thread. The default does nothing.
	 */
	protected void handleBackgroundMessage(Message msg) {

	}

	protected void sendEmptyBackgroundMessage(int what) {
		mBackgroundHandler.sendEmptyMessage(what);
	}

	private static class BackgroundHandler extends Handler {

		private final WeakReference<BaseWorkerFragment> mFragmentReference;

		BackgroundHandler(BaseWorkerFragment fragment, Looper looper) {
			super(looper);
			mFragmentReference = new WeakReference<BaseWorkerFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseWorkerFragment fragment = mFragmentReference.get();
			// Unlike the UI handler, there is no getActivity check, so background work still runs
			// while the fragment is detached.
			if (fragment != null) {
				fragment.handleBackgroundMessage(msg);
			}
		}
	}
}
