/*
 * Shows a web page after an envelope is claimed and offers sharing to WeChat or QQ, then guards
 * the exit with a prompt. The URL, title and WebView flags come from intent extras, and fixed
 * defaults are used when they are empty. The share fields also come from extras, and the share
 * icon appears only when "url" is set. Back goes first through the WebView history. After that,
 * while mIsShow is still true, a dialog offers share, buy or leave. Sharing, choosing buy, or
 * loading a page outside mServer clears mIsShow, so later backs go straight to the main screen.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.ActivityManager;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.QQHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.ui.main.MainTfbWebViewActivity;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.LoadingWebView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * 深海战壕 --- 红包成功页面
 */
public class TrenchGetSuccessActivity extends BaseUiActivity implements IUiListener{
	private LoadingWebView mLoadingWebView;
	private Button mBtnBack;
	private ImageView mIvShare;
	private TextView mTvTitle;
	/**
	 * Loaded only when the "buylink" extra is empty.
	 */
	private String mDefaultURL = "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=615&sid=YOUR_SID&allianceid=YOUR_ALLIANCE_ID&ouid=";
	private String mTitle = "网页";
	/**
	 * mIsShow decides whether backing out of the page asks the user before leaving; it only goes
	 * from true to false.
	 */
	private boolean mIsOverride,mAdjustToPhone=true,mIsShow = true;

	private String mSTitle,mUrl,mMsg,mPic,mServer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_webview);
		setStatusBarTint(this);
		initView();
		initData();

	}
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);

		mIvShare =(ImageView)findViewById(R.id.iv_share);
		mIvShare.setVisibility(View.GONE);
		mIvShare.setOnClickListener(this);

		mLoadingWebView = (LoadingWebView) findViewById(R.id.wv_loading);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
	}

	private void initData() {
		String buylink = getIntent().getStringExtra("buylink");
		if(!StringUtils.isEmpty(buylink)) {
			mDefaultURL = buylink;
		}
		String title = getIntent().getStringExtra("title");
		if(!StringUtils.isEmpty(title)) {
			mTitle = title;
		}
		mTvTitle.setText(mTitle);
		mIsOverride = getIntent().getBooleanExtra("isOverride",false);
		mAdjustToPhone = getIntent().getBooleanExtra("phone",true);
		mLoadingWebView.setIsOverride(mIsOverride);
		mLoadingWebView.initWebView(mAdjustToPhone);
		mLoadingWebView.addProgressBar();
		mLoadingWebView.loadUrl(mDefaultURL);

		mSTitle = getIntent().getStringExtra("stitle");
		mUrl = getIntent().getStringExtra("url");
		mMsg = getIntent().getStringExtra("msg");
		mPic = getIntent().getStringExtra("pic");
		mServer = getIntent().getStringExtra("server");

		// With no share URL the icon stays hidden, and the exit dialog also leaves out its share
		// choice.
		if(!TextUtils.isEmpty(mUrl)) {
			mIvShare.setVisibility(View.VISIBLE);
		}
		mLoadingWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
				// Both branches keep link clicks inside this WebView: with override on, the view
				// loads the link itself, and otherwise it is loaded here by hand.
				if (mIsOverride) {
					ret = false;
				} else {
					mLoadingWebView.loadUrl(url);
					ret = true;
				}
				return ret;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Any page whose URL lacks the mServer text turns off the exit prompt; a null
				// mServer never turns it off.
				if(mServer != null && !url.contains(mServer)) {
					mIsShow = false;
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				goBack();
				break;
			case R.id.iv_share:
				share();
				break;
		}
	}


	private void share() {
		// Opening the share menu counts as engaging, so the exit prompt will not be shown after
		// this.
		mIsShow = false;
		List<String> items = new ArrayList<>();
		items.add("微信好友");
		items.add("微信朋友圈");
		items.add("QQ");
		PromptHelper.showSelectItemDialog(this, "分享到", items, true, new ISelectItemListener() {
			@Override
			public void onSelectItem(String value, int position) {
				// Positions follow the items order: 0 is WeChat friends, 1 is WeChat Moments, and
				// anything else is QQ.
				if (position == 0) {
					shareToWeChat(true);
				} else if (position == 1) {
					shareToWeChat(false);
				} else {
					shareToQQ();
				}
			}
		});

	}
	private void shareToQQ() {
		// The QQ share runs on a worker thread. Its result comes back through this activity's
		// IUiListener methods as a toast.
		new Thread(new Runnable() {
			@Override
			public void run() {
				QQHelper.getInstance(TrenchGetSuccessActivity.this).share(mUrl,  mSTitle,  mPic,  mMsg,  TrenchGetSuccessActivity.this);
			}
		}).start();

	}

	private void shareToWeChat(boolean isToWechat) {
		// The WeChat thumbnail is always this fixed drawable, whatever mPic holds; isToWechat true
		// targets a friend and false targets Moments.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_trench_wechat_success);
		WechatHelper.get(this).sendwebpage(mSTitle,  mMsg,  mUrl,  bitmap,  isToWechat);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key goes through the same goBack path as the on-screen button.
			mBtnBack.performClick();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public void onCancel() {
		showToast("取消分享");
	}

	@Override
	public void onComplete(Object response) {
		showToast("分享成功");

	}

	@Override
	public void onError(UiError error) {
		showToast("分享失败，请重试");

	}
	private void goBack(){
		if (mLoadingWebView != null && mLoadingWebView.canGoBack()) {
			mLoadingWebView.goBack();
		} else if (mIsShow) {
				List<String> list = new ArrayList<>();
			if(!TextUtils.isEmpty(mUrl)) {
				list.add("分享赚一把");
			}
			list.add("购买易代理");
			list.add("下次再说");
			PromptHelper.showSelectItemDialog(this, "确定有钱赚的事都不做吗？",list, false, new ISelectItemListener() {
				@Override
				public void onSelectItem(String value, int position) {
					// The choice is matched by label, not position, because the share entry may be
					// missing and would shift the positions.
					if (value.equals("分享赚一把")) {
						share();
					} else if(value.equals("购买易代理")) {
						mIsShow = false;
						Intent intent = new Intent(TrenchGetSuccessActivity.this, MainTfbWebViewActivity.class);
						intent.putExtra("title","购买易代理");
						// The buy page opens at the agent URL held in AppDataCache, not at this
						// page's own link.
						intent.putExtra("buylink",AppDataCache.getInstance(TrenchGetSuccessActivity.this).getThridAgentUrl());
						startActivity(intent);
					}else if(value.equals("下次再说")){
						toMain();
					}
				}
			});

		} else {
			toMain();
		}
	}
	private void toMain(){
		// Every tracked activity is finished before MainActivity starts, so the user lands on a
		// fresh main screen.
		ActivityManager.getActivityManager().finishAllActivity();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	   finishAnimationActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLoadingWebView != null) {
			mLoadingWebView.destroyWebView();
		}
	}


}
