/*
 * Shows a bundled HTML page in a WebView, with a loading tip over it until the page is ready. The
 * tip is shown before loadUrl starts. The WebViewClient's onPageFinished callback hides it again.
 * The back button calls plain finish.
 */
package com.inter.trade.ui.cardpay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.view.widget.TipsLayout;

/**
 * 卡付宝服务协议：协议页随应用发布 (assets/cardpay_protocol.html)，在页面里显示；载入时显示加载提示。
 */
public class CardPayProtocolActivity extends BaseUiActivity {

	/** 协议页 */
	public static final String PROTOCOL_URL = "file:///android_asset/cardpay_protocol.html";

	private TipsLayout mTlLoading;
	private WebView mWvProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_pay_protocol);
		setStatusBarTint(this);
		((TextView) findViewById(R.id.title_name)).setText("卡付宝服务协议");
		Button back = (Button) findViewById(R.id.title_back_btn);
		back.setOnClickListener(this);
		mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
		mWvProtocol = (WebView) findViewById(R.id.wv_protocol);
		// The client is set before loadUrl so that onPageFinished of the first load reaches it.
		mWvProtocol.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mTlLoading.hide();
			}
		});
		// Shown before the load starts so the tip covers the page until onPageFinished hides it.
		mTlLoading.show(TipsLayout.TYPE_LOADING);
		mWvProtocol.loadUrl(PROTOCOL_URL);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finish();
		}
	}
}
