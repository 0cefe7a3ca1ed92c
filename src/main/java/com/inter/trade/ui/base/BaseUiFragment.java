package com.inter.trade.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.inter.trade.logic.business.PromptHelper;

import java.lang.ref.WeakReference;

/**
 * 带界面消息的 Fragment：sendUiMessage 发出的消息在主线程交给 handleUiMessage。
 * Messages arriving after the fragment has left its activity are dropped.
 */
public abstract class BaseUiFragment extends BaseFragment {

	private final Handler mUiHandler = new UiHandler(this);

	/**
	 * Runs on the main thread. The default does nothing.
	 */
	protected void handleUiMessage(Message msg) {

	}

	protected void sendUiMessage(Message msg) {
		mUiHandler.sendMessage(msg);
	}

	/**
	 * Callable from any thread; the toast is shown on the main thread. Nothing is shown once the
	 * fragment has left its activity.
	 */
	public void showToast(final int strResId) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					PromptHelper.showToast(getActivity(), getString(strResId));
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mUiHandler.removeCallbacksAndMessages(null);
	}

	private static class UiHandler extends Handler {

		private final WeakReference<BaseUiFragment> mFragmentReference;

		UiHandler(BaseUiFragment fragment) {
			super(Looper.getMainLooper());
			mFragmentReference = new WeakReference<BaseUiFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseUiFragment fragment = mFragmentReference.get();
			if (fragment != null && fragment.getActivity() != null) {
				fragment.handleUiMessage(msg);
			}
		}
	}
}
