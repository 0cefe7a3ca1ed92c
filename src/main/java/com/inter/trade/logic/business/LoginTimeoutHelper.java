package com.inter.trade.logic.business;

/**
 * 登录超时状态。When the server reports the session lost, PromptHelper sends the user to log in
 * and starts the timeout state; the screen that sees it on resume reloads its data and clears it.
 */
public class LoginTimeoutHelper {

	private static LoginTimeoutHelper sInstance;

	private boolean mIsTimeout = false;

	public static synchronized LoginTimeoutHelper get() {
		if (sInstance == null) {
			sInstance = new LoginTimeoutHelper();
		}
		return sInstance;
	}

	public void startTimeoutState() {
		mIsTimeout = true;
	}

	public boolean isTimeout() {
		return mIsTimeout;
	}

	public void cleanTimeoutState() {
		mIsTimeout = false;
	}

	/**
	 * Called when the main screen closes: the state is dropped and a later get() starts clean.
	 */
	public void onDestroy() {
		synchronized (LoginTimeoutHelper.class) {
			sInstance = null;
		}
	}
}
