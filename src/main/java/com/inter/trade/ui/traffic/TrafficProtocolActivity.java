/*
 * Shows the traffic payment protocol, read as HTML from the app assets, in a WebView. The title
 * comes from a string resource with its book-title brackets removed. The loading tips are hidden
 * at once because the content is local and loaded synchronously in onCreate.
 */
package com.inter.trade.ui.traffic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.view.widget.TipsLayout;

import java.io.IOException;
import java.io.InputStream;

public class TrafficProtocolActivity extends BaseWorkerActivity implements View.OnClickListener
{
	private TextView mTvTitle;

	private Button mBtnBack;

	private TipsLayout mTlLoading;

	private WebView mWvProtocol;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_pay_protocol);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView()
	{
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
		mWvProtocol = (WebView) findViewById(R.id.wv_protocol);
	}

	private void initData()
	{
		// Removes the 《 and 》 brackets around the protocol name before it is used as the title.
		mTvTitle.setText(this.getString(R.string.traffic_protocol).replace("《", "").replace("》", ""));
		mTlLoading.hide();
		initProtocol();
	}

	private void initProtocol()
	{
		String content = readProtocol();
		// The HTML is loaded with no base URL, so relative links and resources inside it have no
		// origin to resolve against.
		mWvProtocol.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	//read the protocol html from assets
	private String readProtocol()
	{
		try
		{
			InputStream is = getAssets().open("traffic_protocol.html");
			// The buffer size comes from available(), and the whole buffer is filled with a single
			// read call.
			int size = is.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			// Convert the buffer into a string.
			return new String(buffer, "GB2312");

		}
		catch (IOException e)
		{
			// A missing or unreadable asset is rethrown unchecked, which makes onCreate fail
			// instead of showing an empty page.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
