/*
 * Full-screen web page viewer: the URL comes from the "buylink" extra, the title from "title" and
 * the phone-layout flag from "phone", each with a built-in default when absent or empty. The back
 * key first walks back through the page history and leaves the activity only when there is none,
 * while the on-screen back button finishes at once. The web view is torn down in onDestroy.
 */
package com.inter.trade.ui.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.LoadingWebView;

public class WebViewActivity extends BaseUiActivity {
	/** 返回键 **/
	private Button mBtnBack;
	
	/** 页面标题 **/
	private TextView mTvTitle;
	
	/** 内嵌WebView **/
	private LoadingWebView mLoadingWebView;
	
	/** 默认打开页面地址 **/
	private String mDefaultURL = "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=615&sid=YOUR_SID&allianceid=YOUR_ALLIANCE_ID&ouid=";
	/** 页面标题 **/
    private String mTitle = "网页";
    
    /** 手机版页面适应**/
    private boolean mAdjustToPhone = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_webview_layout);
		initView();
		initData();
		setStatusBarTint(this);
	}

	private void initView() {
		mBtnBack = (Button)findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
		mLoadingWebView = (LoadingWebView)findViewById(R.id.wv_loading);
		mTvTitle = (TextView)findViewById(R.id.tv_title);
	}

	private void initData() {
		String buylink = getIntent().getStringExtra("buylink"); 
		if (!StringUtils.isEmpty(buylink)) {
			// StringUtils.isEmpty guards both text extras, so a missing or empty value keeps the
			// field's default.
			mDefaultURL = buylink;
		}
		String title = getIntent().getStringExtra("title");
		if(!StringUtils.isEmpty(title)){
			mTitle = title;
		}
		mTvTitle.setText(mTitle);
		// A missing "phone" extra gives true, the same as the field's starting value; initWebView
		// receives the flag before loadMessageUrl starts the page.
		mAdjustToPhone = getIntent().getBooleanExtra("phone", true);
		mLoadingWebView.initWebView(mAdjustToPhone);
		mLoadingWebView.addProgressBar();
		mLoadingWebView.loadMessageUrl(mDefaultURL);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			super.finishAnimationActivity();
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When goBack finds no history it returns false, and the key falls through to the default
		// back handling, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && goBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private boolean goBack(){
		boolean flag = false;
		if (mLoadingWebView!=null && mLoadingWebView.canGoBack()) {
			mLoadingWebView.goBack(); // goBack()表示返回WebView的上一页面
			flag = true;
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check skips teardown if the web view was never looked up.
		if (mLoadingWebView != null) {
			mLoadingWebView.destroyWebView();
		}
	}

}
