/*
 * Sends agent license-key requests to the ApiAgentImpower service. Each of the two methods posts
 * the given item number under the key cardno through an AsyncLoadWork, using its own parser and
 * the caller's listener.
 */
package com.inter.trade.logic.business;

import android.app.Activity;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.parser.ActiveLicenseKeyParser;
import com.inter.trade.logic.parser.LicenseKeyTransferParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.AsyncLoadWork.AsyncLoadWorkListener;

/**
 * API helper
 */
public class LicensekeyManagerApiHelper {

	public static void transferLicensekey(Activity context, String itemNum,
			AsyncLoadWorkListener listener) {
		CommonData myCommonData = new CommonData();
		LicenseKeyTransferParser myNetParser = new LicenseKeyTransferParser();
		myCommonData.putValue("cardno", itemNum);
		AsyncLoadWork<Void> work = new AsyncLoadWork<Void>(context,
				myNetParser, myCommonData, listener);
		// Both methods use the four-argument AsyncLoadWork constructor with Void as the result
		// type; they differ only in the parser and the server method name.
		work.execute("ApiAgentImpower", "cardGetpaycodeno");

	}
	
	public static void activeLicensekey(Activity context, String itemNum,
			AsyncLoadWorkListener listener) {
		CommonData myCommonData = new CommonData();
		ActiveLicenseKeyParser myNetParser = new ActiveLicenseKeyParser();
		myCommonData.putValue("cardno", itemNum);
		AsyncLoadWork<Void> work = new AsyncLoadWork<Void>(context,
				myNetParser, myCommonData, listener);
		work.execute("ApiAgentImpower", "activeCardtopaycode");

	}
}
