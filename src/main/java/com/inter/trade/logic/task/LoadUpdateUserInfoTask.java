/*
 * Reuses LoadUserInfoTask but wraps the caller's listener. On success, the cache is updated before
 * the caller hears about it.
 */
package com.inter.trade.logic.task;

import android.app.Activity;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.UserInfo;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.util.StringUtils;

/**
 * 重新读取用户信息（ApiAuthorInfo/readAuthorInfo），用于修改头像等资料之前：读到后先把真实姓名、
 * 手机号更新到 AppDataCache（账户页显示的内容），再交给监听器。showUserInfo 为 true 时同时打开用户信息页。
 */
public class LoadUpdateUserInfoTask extends LoadUserInfoTask {

	public LoadUpdateUserInfoTask(final Activity activity, boolean showUserInfo,
			final ResponseStateListener listener) {
		super(activity, showUserInfo, new ResponseStateListener() {
			@Override
			public void onSuccess(Object obj, Class clazz) {
				UserInfo info = (UserInfo) obj;
				AppDataCache cache = AppDataCache.getInstance(activity);
				// Only non-empty values overwrite the cache, so a reply missing the name or mobile
				// keeps the previous values.
				if (info != null) {
					if (!StringUtils.isEmpty(info.autruename)) {
						cache.setRealname(info.autruename);
					}
					if (!StringUtils.isEmpty(info.aumobile)) {
						cache.setLoginname(info.aumobile);
					}
				}
				// A null caller listener is allowed; the cache is still updated.
				if (listener != null) {
					listener.onSuccess(obj, clazz);
				}
			}
		});
	}
}
