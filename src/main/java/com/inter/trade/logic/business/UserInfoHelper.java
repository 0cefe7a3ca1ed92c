package com.inter.trade.logic.business;

/**
 * 用户信息帮助类（旧名）。The picture check is the one UserInfoCheckHelper holds.
 */
public class UserInfoHelper {

	public static boolean isValidPicURL(String path) {
		return UserInfoCheckHelper.getInstance().isValidPicURL(path);
	}
}
