/*
 * Shares a link to QQ through the Tencent SDK from a single shared helper. The Tencent instance is
 * created once, from the application context. The kept Context is replaced on every getInstance
 * call, and share uses it both for the app-name string and as the Activity it passes to shareToQQ.
 */
package com.inter.trade.logic.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.inter.trade.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Singleton. The Context from the latest getInstance call is kept. share
 * casts it to Activity, so that context must be an Activity.
 */
public class QQHelper {

	private Context mContext;
	private Tencent mTencent;
	private static QQHelper instance;
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	
	private QQHelper(Context con) {
		this.mContext = con;
		Context context = con.getApplicationContext();
		// The SDK instance is built from the application context, so it does not depend on the
		// Context passed the first time.
		mTencent = Tencent.createInstance(APP_ID, context);
	}

	public static QQHelper getInstance(Context con) {
		if (instance == null) {
			instance = new QQHelper(con);
		}
		// This runs on every call, not only the first, so share always uses the latest caller's
		// Context.
		instance.mContext = con;
		return instance;
	}
	
	public void share(String shareUrl, String title, String imgurl, String msg, IUiListener listener) {
		final Bundle bundle = new Bundle();
		bundle.putString("targetUrl", shareUrl);
		bundle.putString("title", title);
		bundle.putString("imageUrl", imgurl);
		bundle.putString("summary",  msg);
		// The app name is read from resources through the current mContext.
		bundle.putString("appName", mContext.getString(R.string.app_name));
		mTencent.shareToQQ((Activity)mContext, bundle , listener);
	}
	
}
