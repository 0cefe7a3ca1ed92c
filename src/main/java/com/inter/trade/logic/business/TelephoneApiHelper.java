/*
 * Looks up the card type and bank for a card number by starting a background request and returning
 * its task.
 */
package com.inter.trade.logic.business;

import android.app.Activity;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.parser.CheckBankcardTypeParser;
import com.inter.trade.logic.task.AsyncLoadWork;

public class TelephoneApiHelper {
	/**
	 * 根据银行卡号，查询银行卡类型与银行信息
	 * 
	 * @param activity
	 * @param listener
	 * @param bankno
	 * @return
	 */
	public static AsyncLoadWork<DefaultBankCardData> checkBankcardType(
			Activity activity, AsyncLoadWork.AsyncLoadWorkListener listener, String bankno) {
		CheckBankcardTypeParser netParser=new CheckBankcardTypeParser();
		CommonData inputData = new CommonData();
		// The request key is "bkcardno", whatever the parameter is called.
		inputData.putValue("bkcardno", bankno);
		AsyncLoadWork<DefaultBankCardData> task = new AsyncLoadWork<DefaultBankCardData>(
				activity, netParser, inputData, listener,true,false);
		task.execute(new String[] { "ApiAppInfo", "checkBanckCardType" });
		return task;
	}
	
	

}
