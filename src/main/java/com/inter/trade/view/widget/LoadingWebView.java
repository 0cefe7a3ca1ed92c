package com.inter.trade.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * WebView with a thin loading bar along its top, and optionally a title view that follows the
 * page title and a back button that is shown while there is a page to go back to.
 * <p>
 * Use: setIsOverride, initWebView, addProgressBar, then loadMessageUrl or loadUrl; call
 * destroyWebView when the screen goes away.
 */
@SuppressWarnings("deprecation")
public class LoadingWebView extends WebView {

	private ProgressBar mProgressBar;

	private TextView mTitleView;

	private Button mBtnBack;

	/** false: 链接在本控件内打开；true: 交给WebView默认处理 */
	private boolean mIsOverride = false;

	public LoadingWebView(Context context) {
		super(context);
	}

	public LoadingWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIsOverride(boolean isOverride) {
		mIsOverride = isOverride;
	}

	/**
	 * Turns on JavaScript and DOM storage and sets the clients. With adjustToPhone the page is laid
	 * out at its own width and zoomed out to fit the screen.
	 */
	public void initWebView(boolean adjustToPhone) {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(adjustToPhone);
		settings.setLoadWithOverviewMode(adjustToPhone);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (mIsOverride) {
					return false;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (mProgressBar != null) {
					mProgressBar.setProgress(newProgress);
					mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
				}
				updateBackButton();
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (mTitleView != null && title != null) {
					mTitleView.setText(title);
				}
				updateBackButton();
			}
		});
	}

	/**
	 * Adds the 3dp loading bar along the top edge; it hides itself when a page has loaded.
	 */
	public void addProgressBar() {
		if (mProgressBar != null) {
			return;
		}
		mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		addView(mProgressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				height, 0, 0));
	}

	/**
	 * Shows the page title in the given view as each page loads.
	 */
	public void setTitleView(TextView titleView) {
		mTitleView = titleView;
	}

	/**
	 * The button is shown while there is web history to go back to and steps back one page.
	 */
	public void setBtnBack(Button btnBack) {
		mBtnBack = btnBack;
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canGoBack()) {
					goBack();
				}
			}
		});
		updateBackButton();
	}

	private void updateBackButton() {
		if (mBtnBack != null) {
			mBtnBack.setVisibility(canGoBack() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Loads a link as sent in a message. Such links may come without a scheme, so one without
	 * "://" is loaded as http; an empty link loads nothing.
	 */
	public void loadMessageUrl(String url) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		url = url.trim();
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		loadUrl(url);
	}

	/**
	 * Stops loading, detaches the view and frees it; the view cannot be used afterwards.
	 */
	public void destroyWebView() {
		stopLoading();
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		removeAllViews();
		destroy();
	}
}
