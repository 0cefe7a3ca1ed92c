package com.inter.trade.logic.business;

import android.app.Activity;

import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.UserInfo;

/**
 * 登录状态：是否已登录、最近一次响应的报文头、当前用户信息。
 */
public class LoginHelper {

	/** 是否已登录。Set by the login and register tasks, cleared on logout and on a lost session. */
	public static boolean sIsLogin = false;

	/**
	 * Header (rettype, retcode, retmsg, req_token) of the latest reply. Each task replaces it with
	 * a fresh object before reading its reply, so it always belongs to the last request parsed.
	 */
	public static ResponseData sResponseData;

	/** 当前用户信息，由 LoadUserInfoTask 读取。Empty until the user info has been loaded. */
	public static UserInfo mUserInfo = new UserInfo();

	/**
	 * 登录检测：未登录时打开登录界面。The current screen stays below it, so after logging in the
	 * user comes back to it.
	 */
	public static void detection(Activity activity) {
		if (!sIsLogin) {
			PromptHelper.showLogin(activity);
		}
	}
}
