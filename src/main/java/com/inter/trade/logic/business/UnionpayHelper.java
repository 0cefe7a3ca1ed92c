package com.inter.trade.logic.business;

import android.app.Activity;
import android.util.Log;

/**
 * 银联支付控件。UnionPay is an outside billing service that this build does not carry: starting
 * it pays nothing. The user is told so, and the order stays unpaid; no pay_result comes back.
 */
public class UnionpayHelper {

	private static final String TAG = "UnionpayHelper";

	/**
	 * @param tn 银联交易流水号 (bkntno)
	 */
	public static void startUnionPlungin(String tn, Activity activity) {
		Log.w(TAG, "UnionPay plugin not available, trade " + tn + " stays unpaid");
		PromptHelper.showToast(activity, "银联支付控件不可用，订单未支付");
	}
}
