/*
 * Static factories that each start one asynchronous license-key request and hand the running
 * AsyncLoadWork back to the caller. Every method follows the same path: create the response
 * parser, fill a CommonData with the request parameters, wrap both with the caller's Activity and
 * listener in a task, then call execute with two request identifiers. Results reach the caller
 * only through the AsyncLoadWorkListener, and nothing is shared between calls.
 */
package com.inter.trade.logic.business;

import android.app.Activity;

import com.inter.trade.data.enitity.BuyLicenseKeyData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.parser.BuyLicenseKeyParser;
import com.inter.trade.logic.parser.GetRentLicenseKeyParser;
import com.inter.trade.logic.parser.PayGetLicenseKeyParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.AsyncLoadWork.AsyncLoadWorkListener;

public class LisensekeyTaskHelper {
	
	/**
	 * 授权商户
	 */
	public static AsyncLoadWork<BuyLicenseKeyData> getMyLicenseKey(Activity context, 
			AsyncLoadWorkListener asyncLoadWorkListener, String paycardtype, String IDtype) {
		BuyLicenseKeyParser netParser = new BuyLicenseKeyParser();
		CommonData requsetData = new CommonData();
		// A null card type or ID type is sent as an empty string, so both keys are always put into
		// the request.
		requsetData.putValue("paycardtype", paycardtype == null ? "" : paycardtype);
		requsetData.putValue("IDtype", IDtype == null ? "" : IDtype);
		AsyncLoadWork<BuyLicenseKeyData> mTask = new AsyncLoadWork<BuyLicenseKeyData>(
				context, netParser, requsetData, asyncLoadWorkListener);
		// execute runs inside the factory, so the task handed back has already been started.
		mTask.execute("ApiAuthorInfo", "GetpaycardList");
		return mTask;
	}
	
	/**
	 * 授权码支付
	 */
	public static AsyncLoadWork<String> getPayLicenseKey(Activity context, 
			AsyncLoadWorkListener asyncLoadWorkListener, String paytype) {
		PayGetLicenseKeyParser netParser = new PayGetLicenseKeyParser();
		CommonData requsetData = new CommonData();
		requsetData.putValue("paytype", paytype == null ? "" : paytype);
		AsyncLoadWork<String> mTask = new AsyncLoadWork<String>(
				context, netParser, requsetData, asyncLoadWorkListener, false, true, false, false);
		mTask.execute("ApiAuthorCodeInfo", "readMyActiveAuthorCode");
		return mTask;
	}
	
	/**
	 * 获取租赁授权码金额
	 */
	public static AsyncLoadWork<Void> getRentLicenseKeyPrice(Activity context, 
			AsyncLoadWorkListener asyncLoadWorkListener, String paytype) {
		GetRentLicenseKeyParser netParser = new GetRentLicenseKeyParser();
		CommonData requsetData = new CommonData();
		requsetData.putValue("paytype", paytype == null ? "" : paytype);
		AsyncLoadWork<Void> mTask = new AsyncLoadWork<Void>(
				context, netParser, requsetData, asyncLoadWorkListener);
		mTask.execute("ApiAuthorCodeInfo", "rentAuthorCode");
		return mTask;
	}
	
	/**
	 * 获取租赁授权码金额 不显示dialog
	 */
	public static AsyncLoadWork<Void> getRentLicenseKeyPriceNoDialog(Activity context, 
			AsyncLoadWorkListener asyncLoadWorkListener, String paytype) {
		// Builds exactly the same paytype request as getRentLicenseKeyPrice; the only difference
		// is the two extra true flags passed to the constructor.
		GetRentLicenseKeyParser netParser = new GetRentLicenseKeyParser();
		CommonData requsetData = new CommonData();
		requsetData.putValue("paytype", paytype == null ? "" : paytype);
		AsyncLoadWork<Void> mTask = new AsyncLoadWork<Void>(
				context, netParser, requsetData, asyncLoadWorkListener, true, true);
		mTask.execute("ApiAuthorCodeInfo", "rentAuthorCode");
		return mTask;
	}
}
