/*
 * Interprets the last server reply, held in LoginHelper.sResponseData, together with the cached
 * LoginData, and tells the caller whether the request succeeded. Success requires rettype "0",
 * retcode "0" and result "success". Retcode 300 and 301 get dedicated prompts; other codes show
 * the message as a dialog, a toast or nothing, depending on the flags. The two shorter overloads
 * default to a toast (flag false, tost true).
 */
package com.inter.trade.logic.business;

import android.app.Activity;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.LoginData;
import com.inter.trade.util.StringUtils;

public class NetWorkErrorHandler {
	private static NetWorkErrorHandler sIntance = null;

	/**
	 * Lazy singleton without synchronization.
	 */
	public static NetWorkErrorHandler getInstance() {
		if (sIntance == null) {
			sIntance = new NetWorkErrorHandler();
		}
		return sIntance;
	}
	/**
	 * 错误消息根据retype、retcode以及Result判断，0_0 且 result 为 success 表示成功
	 */
	public boolean handleNetWorkError(Activity activity) {
		return handleNetWorkError(activity, false);
	}

	public boolean handleNetWorkError(Activity activity, boolean flag) {
		return handleNetWorkError(activity, flag, true);
	}

	/**
	 * flag=true，使用dialog提示错误信息
	 * flag=false，使用toast提示错误信息
	 * tost=true，提示错误信息
	 * tost=false，不提示错误信息
	 * @return 是否出现错误:true没有出现错误，false 有错误
	 */
	public boolean handleNetWorkError(Activity activity, boolean flag, boolean tost) {

		LoginData mStatus = AppDataCache.getInstance(activity).getLoginData();
		boolean isOK = false;
		// With no reply or no result it returns false without showing anything.
		if (LoginHelper.sResponseData == null || mStatus.getResult() == null
				|| activity == null) {
			return false;
		}

		String retype = LoginHelper.sResponseData.getRettype();
		String retcode = LoginHelper.sResponseData.getRetcode();
		String retmsg = LoginHelper.sResponseData.getRetmsg();

		String result = mStatus.getResult();
		String message = mStatus.getMessage();

		// An empty server message falls back to the LoginData message.
		if (StringUtils.isEmpty(retmsg)) {
			retmsg = message;
		}

		// A null rettype, retcode or result throws inside equals and ends in the catch, which
		// toasts a server-error notice and returns false.
		try {
			if (retype.equals("0") && retcode.equals("0")) {

				// Codes 0/0 with any result other than "success" return false and show no prompt.
				if (result.equals("success")) {
					isOK = true;
				}

			} else if (retcode.equals("300")) {
				// Retcode 300 shows the server message through showRealFail.
				PromptHelper.showRealFail(activity, retmsg);
			} else if (retcode.equals("301")) {
				// Retcode 301 ignores the server message and shows this fixed text about being
				// logged in on another device.
				String mLoginFailTips="您的账号在其他设备已登录，请重新登录!";
				PromptHelper.showLogoutTips(activity, mLoginFailTips);
			} else {
				// flag wins over tost: a dialog is shown whatever tost says, and tost only matters
				// for the toast path.
				if (flag == true) {
					PromptHelper
							.showNoticeDialog("提示", retmsg, activity);
				} else {
					if (tost == true) {
						PromptHelper.showToast(activity, retmsg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			PromptHelper.showToast(activity, "服务端出错");
		}

		// isOK becomes true only in the 0/0/"success" branch; every prompt path returns false.
		return isOK;
	}
}
