/*
 * Forwards named analytics events to Umeng's MobclickAgent, reached through a lazily created,
 * synchronized singleton.
 */
package com.inter.trade.logic.business;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class CountHelper {
	private static CountHelper countHelper;
	
	public static synchronized CountHelper getInstance() {
		if (countHelper == null) {
			countHelper = new CountHelper();
		}
		return countHelper;
	}
	
	public void countEvent(Context context, String eventName) {
		// Context and event name are passed through unchecked.
		MobclickAgent.onEvent(context, eventName);
	}
}
