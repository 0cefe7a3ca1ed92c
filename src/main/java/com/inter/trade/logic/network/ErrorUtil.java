package com.inter.trade.logic.network;

import android.app.Activity;

import com.inter.trade.logic.business.NetWorkErrorHandler;

/**
 * 响应错误处理：按最近一次响应报文头 (LoginHelper.sResponseData) 与结果判断并提示。
 */
public class ErrorUtil {

	public static ErrorUtil create() {
		return new ErrorUtil();
	}

	/**
	 * @return true when the last reply succeeded (rettype and retcode "0", result "success");
	 *         otherwise the error is shown as NetWorkErrorHandler shows it and false is returned
	 */
	public boolean errorDeal(Activity activity) {
		return NetWorkErrorHandler.getInstance().handleNetWorkError(activity);
	}
}
