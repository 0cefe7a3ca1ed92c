/*
 * Starts an AsyncLoadWork that sends a payOrderRq request under ApiBuyOderInfo with the given
 * CommonData, parsed by BuyLicenseKeyPayParser, and returns the task already executing.
 */
package com.inter.trade.logic.task;

import android.app.Activity;

import com.inter.trade.data.enitity.BuySwipCardProductData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.parser.BuyLicenseKeyPayParser;

/**
 *	订单支付请求
 */
public class BuyLicenseKeyPayTask {

	/**
	 * The listener is passed straight to AsyncLoadWork; this method adds no handling of its own.
	 */
	public static AsyncLoadWork<BuySwipCardProductData> buyLicenseKeyPay(final Activity activity,
			CommonData commonData, AsyncLoadWork.AsyncLoadWorkListener listener){
		BuyLicenseKeyPayParser netParser = new BuyLicenseKeyPayParser();
		AsyncLoadWork<BuySwipCardProductData> task = new AsyncLoadWork<BuySwipCardProductData>(
				     activity,netParser,commonData,listener);
		task.execute("ApiBuyOderInfo", "payOrderRq");
		return task;
	}
	
}
