package com.inter.trade.logic.business;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈：BaseActivity 创建时加入、销毁时移出。
 */
public class ActivityManager {

	private static ActivityManager sInstance;

	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static synchronized ActivityManager getActivityManager() {
		if (sInstance == null) {
			sInstance = new ActivityManager();
		}
		return sInstance;
	}

	public synchronized void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * 最近创建且仍在栈中的界面，栈空时为 null
	 */
	public synchronized Activity currentActivity() {
		if (mActivities.isEmpty()) {
			return null;
		}
		return mActivities.get(mActivities.size() - 1);
	}

	/**
	 * Finishes every screen in the stack and empties it. A caller finished this way may still start
	 * the next screen.
	 */
	public void finishAllActivity() {
		List<Activity> activities;
		synchronized (this) {
			activities = new ArrayList<Activity>(mActivities);
			mActivities.clear();
		}
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
