package com.inter.trade.logic.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

/**
 * 微信分享。WeChat is an outside service that this build does not carry: it reports WeChat as not
 * installed, and a share tells the user so and sends nothing.
 */
public class WechatHelper {

	private static final String TAG = "WechatHelper";

	private final Context mContext;

	private WechatHelper(Context context) {
		mContext = context;
	}

	public static WechatHelper get(Context context) {
		return new WechatHelper(context);
	}

	public boolean checkWXAppISInstalled() {
		return false;
	}

	/**
	 * 分享网页。toFriend: true 发给好友, false 发到朋友圈.
	 */
	public void sendwebpage(String title, String description, String url, Bitmap thumb, boolean toFriend) {
		notInstalled(url);
	}

	/**
	 * 分享网页，缩略图为图片文件
	 */
	public void sendwebpage(String title, String description, String url, File thumb, boolean toFriend) {
		notInstalled(url);
	}

	/**
	 * 分享网页，缩略图为图片地址
	 */
	public void sendwebpage(String title, String description, String url, String thumbUrl, boolean toFriend) {
		notInstalled(url);
	}

	/**
	 * 分享图片（如截屏）
	 */
	public void sendImageReq(String title, Bitmap image, boolean toFriend) {
		notInstalled(title);
	}

	/**
	 * Some screens share from a worker thread, so the toast is posted to the main thread.
	 */
	private void notInstalled(String what) {
		Log.w(TAG, "WeChat not installed, nothing shared: " + what);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PromptHelper.showToast(mContext, "未安装微信");
			}
		});
	}
}
