/*
 * Generic web page screen. initData reads the link, title and two display flags from the intent
 * extras, falling back to the default link, the default title, false and true. It then configures
 * the LoadingWebView and loads the link. The back key steps back through the page history before
 * leaving the screen, and onDestroy releases the web view.
 */
package com.inter.trade.ui.main;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.LoadingWebView;

/**
 * web界面
 */

public class MainWebViewActivity extends BaseUiActivity {
    /**
     * 默认链接
     */
    private String mDefaultURL = "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=615&sid=YOUR_SID&allianceid=YOUR_ALLIANCE_ID&ouid=";
    private String mTitle = "网页";

    /**
     * Taken from the "isOverride" extra, false when absent, and handed to the web view before
     * initWebView runs.
     */
    private boolean mIsOverride;

    /**
     * 标题控件
     */
    private TextView mTvTitle;
    private Button mBtnBack;

    private LoadingWebView mLoadingWebView;

    /**
     * Taken from the "phone" extra, true when absent, and passed to initWebView.
     */
    private boolean mAdjustToPhone = true;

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
        mLoadingWebView = (LoadingWebView) findViewById(R.id.wv_loading);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
    }

    private void initData() {
        String buylink = getIntent().getStringExtra("buylink");
        Log.e("HttpApi", "url:" + buylink);
        if (!StringUtils.isEmpty(buylink)) {
            mDefaultURL = buylink;
        }
        String title = getIntent().getStringExtra("title");
        if (!StringUtils.isEmpty(title)) {
            mTitle = title;
        }
        mTvTitle.setText(mTitle);
        mIsOverride = getIntent().getBooleanExtra("isOverride", false);
        mAdjustToPhone = getIntent().getBooleanExtra("phone", true);
        // Set up in this order: the override flag, then initWebView, then the progress bar, and
        // only then is the URL loaded.
        mLoadingWebView.setIsOverride(mIsOverride);
        mLoadingWebView.initWebView(mAdjustToPhone);
        mLoadingWebView.addProgressBar();
        mLoadingWebView.loadMessageUrl(mDefaultURL);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The title back button always closes the screen, unlike the hardware back key,
                // which first goes back in the page history.
                super.finishAnimationActivity();
                break;
        }
    }


    /**
     * 监听物理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when the page can go back; otherwise the default handling runs
        // and closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (goBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 网页后退
     *
     * @return 是否已后退
     */
    private boolean goBack() {
        boolean ret = false;
        if (mLoadingWebView != null) {
            if (mLoadingWebView.canGoBack()) {
                mLoadingWebView.goBack();
                ret = true;
            }
        }
        return ret;
    }


    /**
     * 清理资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyWebView runs after super.onDestroy, and only when the view reference was set in
        // initView.
        if (mLoadingWebView != null) {
            mLoadingWebView.destroyWebView();
        }
    }

}
