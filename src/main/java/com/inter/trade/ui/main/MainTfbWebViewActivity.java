/*
 * Shows a web page in a WebView and exposes this activity to the page's scripts as the JavaScript
 * object "TFB", whose annotated methods let the page change the title bar, set up buttons, show
 * pickers, share, and open native screens. Each bridge call receives an option string (usually
 * JSON) and a callback string holding a JavaScript function's source; most methods post their work
 * to the main thread through mHandler. Replies go back to the page by loading a "javascript:" URL
 * that assigns the callback to the global _tfbjson_ and calls it with a JSON argument. Callbacks
 * that wait for a native screen are stored in fields until onActivityResult picks them up. The
 * bridge is added or removed on each navigation, depending on whether the target host matches the
 * server host or the start URL's host.
 */
package com.inter.trade.ui.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.QQHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.TfbJsListener;
import com.inter.trade.ui.agent.AgentSelectWheelDateActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.check.CheckSetPayPwdActivity;
import com.inter.trade.ui.trenchfriends.TrenchAddFriendsActivity;
import com.inter.trade.ui.trenchfriends.TrenchGetRedCollarActivity;
import com.inter.trade.ui.trenchfriends.TrenchHistoryActivity;
import com.inter.trade.ui.trenchfriends.TrenchPayPasswordActivity;
import com.inter.trade.ui.trenchfriends.TrenchSendMoreActivity;
import com.inter.trade.ui.trenchfriends.TrenchSendOneActivity;
import com.inter.trade.ui.trenchfriends.TrenchSendSXActivity;
import com.inter.trade.ui.trenchfriends.TrenchSendYLActivity;
import com.inter.trade.ui.trenchfriends.TrenchTranferListActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTfbWebViewActivity extends BaseUiActivity implements
        TfbJsListener {
    private static final String TAG = "tfb_webview";
    private WebView mWebView;
    private TextView mTvTitle;
    private Button mBtnBack, mBtnSave;
    private ProgressBar mLoadingBar;
    private String mTitle;
    private String mUrl;
    private Timer timer;
    private MyWebViewClient myWebViewClient = null;
    /**
     * The wait used by the page-load timer, in milliseconds (20 seconds), after which a load that
     * has not reached 80% progress is reported as timed out.
     */
    private static final int TIMEOUT = 20000;
    /**
     * Substrings of URLs on which long-press is swallowed; with the array empty, the long-click
     * listener set in onPageStarted always returns false.
     */
    private String[] NO_LONGCLICK_URL = {};
    /**
     * Created in initWebView on the main thread, so the runnables that bridge methods post here
     * run on the UI thread, where views may be touched.
     */
    private Handler mHandler;
    /**
     * Filled from the page's share request and read later by the share worker threads; a field the
     * page leaves out is stored as an empty string by optString.
     */
    private String mShareTitle, mShareUrl, mSharePic, mShareMsg;
    /**
     * The page's pending file-upload callback, set by openFileChooser and answered once in
     * onActivityResult, then cleared so it is never answered twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Set from the "phone" intent extra, which defaults to true; when true, the page is laid out
     * with a wide viewport and overview mode.
     */
    private boolean adjustToPhone;

    /**
     * JavaScript function source kept between payPassword and the password screen's result.
     */
    private String mPayPwdCallBack;// 支付密码回调

    /**
     * Callback and request JSON kept from activityGo; onActivityResult adds a "result" object to
     * this same JSON and sends it back whole.
     */
    private String mActivityCallBack;// 活动回调
    private JSONObject mActivityJson;// 活动回调JSON

    /**
     * Callback and request JSON kept from dateSelect; the chosen date is written into the JSON's
     * "date" key before it is returned.
     */
    private String mDateCallBack;// 日期控件回调
    private JSONObject mDateJson;// 日期控件回调JSON

    /**
     * Request codes that onActivityResult dispatches on; every screen started by activityGo reuses
     * REQUEST_CODE_ADD_FRIENDS, so all their results share one branch.
     */
    private final static int REQUEST_CODE_FILECHOOSER_RESULTCODE = 101;// 文件请求
    private final static int REQUEST_CODE_PAY_PASSWORD = 102;// 支付密码
    private final static int REQUEST_CODE_SELECT_DATA = 103;// 日期控件
    private final static int REQUEST_CODE_ADD_FRIENDS = 104;// 添加好友

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_tfb_webview);
        setStatusBarTint(this);
        // Views must be looked up before initWebView, which writes to the title view and progress
        // bar, and initWebView creates mHandler, which bridge calls rely on.
        initView();
        initWebView();
        initJS();

    }

    /**
     * Binds the title bar and loading bar views and sets the back button's first action to close
     * the screen; onPageStarted replaces that action once a page begins loading.
     */
    private void initView() {
        mWebView = (WebView) findViewById(R.id.wv_loading);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnSave = (Button) findViewById(R.id.title_right_btn);
        mLoadingBar = (ProgressBar) findViewById(R.id.wvProgress);
        mTvTitle.setSingleLine(true);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvTitle
                .getLayoutParams();
        // Side margins of 70 dp and 50 dp keep the single-line, end-ellipsized title clear of the
        // back and right buttons.
        params.leftMargin = ScreenUtil.dip2px(this, 70);
        params.rightMargin = ScreenUtil.dip2px(this, 50);

        mTvTitle.setLayoutParams(params);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Configures the WebView, installs the page client and chrome client, and then starts loading
     * the page. The clients are set before loadUrl so that the first page's callbacks reach them.
     */
    private void initWebView() {
        mHandler = new Handler();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDefaultTextEncodingName("utf-8");
        String user_agent = webSettings.getUserAgentString();
        // Adds an app marker and the installed version to the browser's user agent, giving for
        // example "... tfbandroid?app=tfb&verno=1.0.0;" when the package lookup fails.
        webSettings.setUserAgentString(user_agent
                + " tfbandroid?app=tfb&verno=" + getVersionName() + ";");
        adjustToPhone = getIntent().getBooleanExtra("phone", true);
        if (adjustToPhone) {
            // Initial scale, wide viewport, single-column layout and overview mode apply only to
            // phone-adjusted pages; with "phone" false, the WebView defaults are kept.
            mWebView.setInitialScale(39);
            webSettings.setUseWideViewPort(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadWithOverviewMode(true);
        }
        webSettings.setDomStorageEnabled(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(myWebViewClient = new MyWebViewClient());

        // Chrome client that mirrors the page title into the title bar, opens an image picker for
        // file inputs, and drives the loading bar.
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTvTitle.setText(Html.fromHtml(title));
                // A title starting with "#" is shown with every "#" removed and as plain text, so
                // "#Pay#Now" shows as "PayNow"; any other title is rendered through Html.fromHtml.
                // Either way, it replaces the title from the intent extra.
                if (title.startsWith("#"))
                    mTvTitle.setText(title.replace("#", ""));
            }

            // Keeps the page's upload callback and offers a chooser limited to images; the picked
            // Uri arrives in onActivityResult under REQUEST_CODE_FILECHOOSER_RESULTCODE.
            @Override
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"),
                        REQUEST_CODE_FILECHOOSER_RESULTCODE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is hidden; any lower value shows it again, so a new load brings
                // the bar back.
                if (newProgress == 100) {
                    mLoadingBar.setVisibility(View.GONE);
                } else {
                    mLoadingBar.setVisibility(View.VISIBLE);
                    mLoadingBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        };

        mWebView.setWebChromeClient(wvcc);

        // The start URL comes from the "buylink" extra; it is kept in mUrl because isTrustedUrl
        // compares navigation hosts against its host.
        mUrl = getIntent().getStringExtra("buylink");
        mTitle = getIntent().getStringExtra("title");
        Log.i(TAG, "url:" + mUrl);
        // With no start URL, a test page on the configured server is loaded instead, and mUrl
        // stays empty, so only the server host gets the bridge.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        } else {
            mWebView.loadUrl(com.inter.trade.data.config.HttpUrlConfig.getServerUrl() + "test/index.html?v=2");
        }
        // A title passed in the intent is shown at once; the page's own title, when it arrives,
        // overwrites it.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }

    }

    /**
     * Returns the installed versionName, or "1.0.0" when the package lookup fails.
     */
    private String getVersionName() {
        String version = "1.0.0";
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Exposes this activity to page scripts under the name "TFB"; shouldOverrideUrlLoading and
     * goBackPage later add or remove the same name.
     */
    private void initJS() {
        mWebView.addJavascriptInterface(this, "TFB");
    }

    /**
     * True only when the URL has a host that equals, ignoring case, either the configured server's
     * host or the start URL's host. A URL without a host, such as "about:blank", gives false.
     */
    private boolean isTrustedUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        String serverHost = Uri.parse(com.inter.trade.data.config.HttpUrlConfig.getServerUrl()).getHost();
        // With no start URL, startHost is null, and equalsIgnoreCase(null) returns false, so only
        // the server host can match.
        String startHost = TextUtils.isEmpty(mUrl) ? null : Uri.parse(mUrl).getHost();
        return host.equalsIgnoreCase(serverHost) || host.equalsIgnoreCase(startHost);
    }

    /** Goes back a page; the page gone back to gets the bridge again when it is trusted. */
    private void goBackPage() {
        // Reads the history entry just before the current one, so callers must have checked
        // canGoBack first; both callers do.
        WebBackForwardList history = mWebView.copyBackForwardList();
        if (isTrustedUrl(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl())) {
            mWebView.addJavascriptInterface(this, "TFB");
        } else {
            mWebView.removeJavascriptInterface("TFB");
        }
        mWebView.goBack();
    }

    @Override
    @JavascriptInterface
    public void alertTip(String option, String callBack) {
        try {
            Log.i(TAG, "alertTip:" + option);
            Toast.makeText(this, new JSONObject(option).getString("msg"),
                    Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    @JavascriptInterface
    public void finish(final String option, String callBack) {
        Log.i(TAG, "finish:" + option);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(option);
                    String go = json.optString("go");
                    if (!TextUtils.isEmpty(go) && go.equals("main")) {
                        startActivity(new Intent(MainTfbWebViewActivity.this,
                                MainActivity.class));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }
        });

        finishAnimationActivity();
    }

    @Override
    @JavascriptInterface
    public void updateTitle(final String option, String callBack) {
        Log.i(TAG, "updateTitle:" + option);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject ob = new JSONObject(option);
                    if (!ob.isNull("title"))
                        mTvTitle.setText(ob.getString("title"));

                    String bgColor = ob.optString("bgColor");
                    if (!TextUtils.isEmpty(bgColor)) {
                        // An unparseable color makes parseColor throw IllegalArgumentException,
                        // which the general catch below handles, so the bar keeps its color.
                        int color = Color.parseColor(bgColor);
                        findViewById(R.id.title_layout)
                                .setBackgroundColor(color);
                        setStatusBarTint(MainTfbWebViewActivity.this, color);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }
        });

    }

    @Override
    @JavascriptInterface
    public void backButton(final String option, final String callBack) {
        Log.i(TAG, "backButton:" + option);

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(option);
                    // An empty "text" keeps the current label; a missing key throws, which skips
                    // the visibility change as well.
                    if (!json.getString("text").equals(""))
                        mBtnBack.setText(json.getString("text"));
                    if (json.getBoolean("visible"))
                        mBtnBack.setVisibility(View.VISIBLE);
                    else
                        mBtnBack.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a real function source is attached, because the bridge passes an empty
                // string or "undefined" when the page gives no callback. The listener stays until
                // onPageStarted resets it on the next load.
                if (callBack != null && !callBack.equals("")
                        && !callBack.equals("undefined")) {
                    mBtnBack.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Assigning the callback source to a global first and then calling it
                            // runs the page's function with no arguments.
                            mWebView.loadUrl("javascript:_tfbjson_=" + callBack
                                    + ";_tfbjson_.call(this);");
                        }
                    });
                }

            }
        });

    }

    @Override
    @JavascriptInterface
    public void goButton(final String option, final String callBack) {
        Log.i(TAG, "goButton:" + option);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(option);
                    if (!json.getString("text").equals(""))
                        mBtnSave.setText(json.getString("text"));
                    if (json.getBoolean("visible"))
                        mBtnSave.setVisibility(View.VISIBLE);
                    else
                        mBtnSave.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callBack != null && !callBack.equals("")
                        && !callBack.equals("undefined")) {
                    mBtnSave.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mWebView.loadUrl("javascript:_tfbjson_=" + callBack
                                    + ";_tfbjson_.call(this);");
                        }
                    });
                }

            }
        });

    }

    @Override
    @JavascriptInterface
    public void selectItem(final String option, final String callBack) {
        Log.i(TAG, "selectItem:" + option);
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                try {
                    final JSONObject json = new JSONObject(option);
                    String title = json.optString("title");
                    // The option is expected to carry an "items" array; each entry is expected to
                    // be an object, because its "text" is read without a null check.
                    final JSONArray array = json.optJSONArray("items");

                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        String value = jsonObject.optString("text");
                        list.add(value);
                    }

                    PromptHelper.showSelectItemDialog(
                            MainTfbWebViewActivity.this, title, list, true,
                            new ISelectItemListener() {

                                @Override
                                public void onSelectItem(String value,
                                                         int position) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        // The callback gets the whole original item, not just its
                                        // label; if the option has no "data" object, getJSONObject
                                        // throws and the callback is not called.
                                        jsonObject.put("item",
                                                array.get(position));
                                        jsonObject
                                                .put("data",
                                                        json.getJSONObject("data"));
                                        // The JSON object is written into the script as a literal,
                                        // so the callback receives it as a JavaScript object.
                                        mWebView.loadUrl("javascript:_tfbjson_="
                                                + callBack + ";_tfbjson_.call(this,"
                                                + jsonObject + ");");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @JavascriptInterface
    @Override
    public void share(final String option, String callBack) {
        Log.i(TAG, "share:" + option);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    final JSONObject json = new JSONObject(option);
                    mShareTitle = json.optString("title");
                    mShareUrl = json.optString("url");
                    mSharePic = json.optString("imgUrl");
                    mShareMsg = json.optString("desc");

                    share();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    @JavascriptInterface
    public void payPassword(final String option, final String callBack) {
        Log.i(TAG, "payPassword:" + option);
        mPayPwdCallBack = callBack;
        String isSetPayPwd = AppDataCache.getInstance(this)
                .getIsSetPayPwd();
        if (StringUtils.isEmpty(isSetPayPwd) || !isSetPayPwd.equals("1")) {
            PromptHelper.showToast(this, "您还没有设置支付密码，请先设置");
            startAnimationActivity(new Intent(MainTfbWebViewActivity.this,
                    CheckSetPayPwdActivity.class));
            return;
        }

        Intent it = new Intent(MainTfbWebViewActivity.this,
                TrenchPayPasswordActivity.class);
        // The password screen's result is handled under REQUEST_CODE_PAY_PASSWORD, which returns
        // {"pwdsecurity", "password"} to the stored callback.
        startAnimationActivityForResult(it, REQUEST_CODE_PAY_PASSWORD);
    }

    @Override
    @JavascriptInterface
    public void activityGo(final String option, final String callBack) {
        Log.e(TAG, "activityGo:" + option);
        // Stored before the post, so a second call before the result arrives replaces the callback
        // the first screen will answer.
        mActivityCallBack = callBack;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mActivityJson = new JSONObject(option);
                    String activityName = mActivityJson.optString("activityName");
                    JSONObject jsonObject = mActivityJson.optJSONObject("para");
                    if (activityName.equals("addressBook")) {// 添加好友
                        Intent intent = new Intent(MainTfbWebViewActivity.this, TrenchAddFriendsActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ADD_FRIENDS);
                    } else if (activityName.equals("collectLuckMoney")) {// 收红包
                        Intent intent = new Intent(MainTfbWebViewActivity.this, TrenchGetRedCollarActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ADD_FRIENDS);
                    } else if (activityName.equals("personalLuckMoney")) {// 单发
                        // The three sending screens require the user to be an agent; otherwise a
                        // tip dialog opens, with this activity as its listener, so its confirm
                        // button reaches onClick below.
                        if (isAgent()) {
                            Intent intent = new Intent(MainTfbWebViewActivity.this, TrenchSendOneActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_ADD_FRIENDS);
                        } else {
                            PromptHelper.showTipDialog(MainTfbWebViewActivity.this, "", "只有代理商才能使用该功能", "购买易代理", "取消", MainTfbWebViewActivity.this);
                        }
                    } else if (activityName.equals("groupLuckMoney")) {// 多发
                        if (isAgent()) {
                            Intent intent = new Intent(MainTfbWebViewActivity.this, TrenchSendMoreActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_ADD_FRIENDS);
                        } else {
                            PromptHelper.showTipDialog(MainTfbWebViewActivity.this, "", "只有代理商才能使用该功能", "购买易代理", "取消", MainTfbWebViewActivity.this);
                        }
                    } else if (activityName.equals("sendLuckMoney")) {// 上下
                        if (isAgent()) {
                            Intent intent = new Intent(MainTfbWebViewActivity.this, TrenchSendSXActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_ADD_FRIENDS);
                        } else {
                            PromptHelper.showTipDialog(MainTfbWebViewActivity.this, "", "只有代理商才能使用该功能", "购买易代理", "取消", MainTfbWebViewActivity.this);
                        }
                    } else if (activityName.equals("repostLuckMoney")) {// 转发
                        Intent intent = new Intent(MainTfbWebViewActivity.this, TrenchTranferListActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ADD_FRIENDS);
                    } else if (activityName.equals("myLuckmoney")) {// 记录
                        Intent intent = new Intent(MainTfbWebViewActivity.this, TrenchHistoryActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ADD_FRIENDS);
                    } else if (activityName.equals("happyLuckMoney")) {// 游乐
                        Intent intent = new Intent(MainTfbWebViewActivity.this, TrenchSendYLActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ADD_FRIENDS);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An agent is a user whose cached agent id parses to a positive integer, for example "12"
     * gives true and "0" or an empty id gives false; a non-numeric id throws
     * NumberFormatException.
     */
    private boolean isAgent() {
        String agentid = AppDataCache.getInstance(this).getAgentid();
        if (!TextUtils.isEmpty(agentid) && Integer.parseInt(agentid) > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    @JavascriptInterface
    public void dateSelect(final String option, final String callBack) {
        Log.e(TAG, "dateSelect");
        mDateCallBack = callBack;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mDateJson = new JSONObject(option);
                    String date = mDateJson.optString("date");
                    JSONObject jsonObject = mDateJson.optJSONObject("para");
                    Intent intent = new Intent(MainTfbWebViewActivity.this, AgentSelectWheelDateActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("dateType", "");
                    intent.putExtra("wheelDate", mBundle);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_DATA);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Offers three targets in a fixed order; onSelectItem maps positions to them, so the list and
     * the branches below must change together.
     */
    private void share() {

        List<String> items = new ArrayList<String>();
        items.add("微信好友");
        items.add("微信朋友圈");
        items.add("QQ");
        PromptHelper.showSelectItemDialog(MainTfbWebViewActivity.this, "分享到",
                items, true, new ISelectItemListener() {
                    @Override
                    public void onSelectItem(String value, int position) {
                        // Position 0 shares to a WeChat friend with the flag true, position 1 to
                        // moments with false, and any other position goes to QQ.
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

    /**
     * Runs the QQ share on a new thread using the fields last set by share(option, callBack).
     */
    private void shareToQQ() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                QQHelper.getInstance(MainTfbWebViewActivity.this).share(
                        mShareUrl, mShareTitle, mSharePic, mShareMsg, null);
            }
        }).start();

    }

    /**
     * Runs the WeChat web-page share on a new thread; isToWechat is true for the friend entry and
     * false for moments.
     */
    private void shareToWeChat(final boolean isToWechat) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WechatHelper.get(MainTfbWebViewActivity.this).sendwebpage(
                        mShareTitle, mShareMsg, mShareUrl, mSharePic,
                        isToWechat);
            }
        }).start();
    }

    /**
     * Routes each native screen's result back to the page through the callback stored for its
     * request code. Only the file chooser also answers a cancelled or empty result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or empty file pick must still answer the pending upload with null, before
        // the early return below skips every other case.
        if (requestCode == REQUEST_CODE_FILECHOOSER_RESULTCODE
                && (intent == null || resultCode != RESULT_OK) && null != mUploadMessage) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        // From here on, only successful results with data reach the page; other callbacks stay
        // stored and get no reply.
        if (intent == null || resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CODE_FILECHOOSER_RESULTCODE) {
            if (null != mUploadMessage) {
                Uri result = intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == REQUEST_CODE_PAY_PASSWORD) {// 支付密码
            if (resultCode == RESULT_OK) {
                String mPwdcode = intent.getStringExtra("code");
                String mPwdsecurity = intent.getStringExtra("security");
                if (!StringUtils.isEmpty(mPwdcode)
                        && !StringUtils.isEmpty(mPwdsecurity)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pwdsecurity", mPwdsecurity);
                        jsonObject.put("password", mPwdcode);
                        mWebView.loadUrl("javascript:_tfbjson_=" + mPayPwdCallBack
                                + ";_tfbjson_.call(this," + jsonObject
                                + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    PromptHelper.showToast(this, "请先输入支付密码");
                }
            }
        } else if (requestCode == REQUEST_CODE_SELECT_DATA) {// 日期控件
            // Missing extras default to 0, and the parts are joined without padding, so no extras
            // give "0-0-0" and month 5, day 7 give "...-5-7".
            int mYear = intent.getIntExtra("year", 0);
            int mMonth = intent.getIntExtra("month", 0);
            int mDay = intent.getIntExtra("day", 0);
            String date = mYear + "-" + mMonth + "-" + mDay;
            try {
                mDateJson.put("date", date);
                mWebView.loadUrl("javascript:_tfbjson_=" + mDateCallBack
                        + ";_tfbjson_.call(this," + mDateJson
                        + ");");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_ADD_FRIENDS) {// 添加好友
            String phone = intent.getStringExtra("phone");
            String state = "1";
            if (TextUtils.isEmpty(phone)) {
                state = "0";
            }
            try {
                JSONObject json = new JSONObject();
                json.put("state", state);
                json.put("phone", phone);
                // This changes the stored option itself, so a later result for the same request
                // replaces its "result" key.
                mActivityJson.put("result", json);

                mWebView.loadUrl("javascript:_tfbjson_=" + mActivityCallBack
                        + ";_tfbjson_.call(this," + mActivityJson
                        + ");");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles load errors, certificate errors and navigation. For each page, it also rewires the
     * back button, starts the load timer, and injects the TFB.invoke helper when loading ends.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i(TAG, "onReceivedError:" + description + "__" + failingUrl
                    + "__" + errorCode);
            // The code -16 is the one this class passes from its own load timer, so a timeout is
            // only logged, while real load errors go to the local error page.
            if (errorCode != -16) {
                Map<String, String> map = new HashMap<String, String>();
                String url = failingUrl;
                // Adds the error code as a query parameter, using "&" when the URL already has
                // "?", so "page?id=1" with code -2 becomes "page?id=1&errorCode=-2".
                url += (failingUrl.indexOf("?") > -1) ? "&" : "?";
                url += "errorCode=" + errorCode;
                map.put("referer", url);
                // The failing URL with its code is sent to the local error page as a "referer"
                // header.
                view.loadUrl("file:///android_asset/html/error.html", map);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Refuse pages whose certificate cannot be verified
            handler.cancel();
        }

        /**
         * Always returns true, so the WebView never loads a link itself: "tel:" links open the
         * dialer, and every other link is loaded here after the bridge is set for its host.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                // The bridge is added or removed before loading, so only pages whose host matches
                // isTrustedUrl can call TFB.
                if (isTrustedUrl(url)) {
                    view.addJavascriptInterface(MainTfbWebViewActivity.this, "TFB");
                } else {
                    view.removeJavascriptInterface("TFB");
                }
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(final WebView view, final String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Every new page starts with the right button hidden and the back button set to
            // history navigation. This drops any page callbacks that backButton or goButton
            // attached.
            mBtnSave.setVisibility(View.GONE);
            mBtnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (mWebView.canGoBack())
                        goBackPage();
                    else
                        finish();
                }
            });
            // Each page start spawns a thread that waits the full TIMEOUT, because nothing
            // notifies it, and then checks on the main thread whether loading reached 80%.
            timer = new Timer();
            final String requestUrl = url;
            Runnable runnable = new Runnable() {

                @Override
                public void run() {

                    try {
                        synchronized (this) {
                            wait(TIMEOUT);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Below 80% after the wait, the load is reported as error -16 for the
                            // URL that started it, which onReceivedError only logs.
                            if (mWebView.getProgress() < 80) {
                                Log.i(TAG, "timeout...........");
                                Log.i(TAG,
                                        "DroidGap: TIMEOUT ERROR! - calling webViewClient");
                                myWebViewClient.onReceivedError(mWebView,
                                        -16,
                                        "The connection to the server was unsuccessful.",
                                        requestUrl);
                            }
                        }
                    });

                }
            };
            Thread thread = new Thread(runnable);
            thread.start();


            // The long-click listener returns true, which consumes the press, only when the URL
            // contains an entry of NO_LONGCLICK_URL, compared without regard to case.
            mWebView.setLongClickable(false);
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    for (int i = 0; i < NO_LONGCLICK_URL.length; i++) {
                        String temp = NO_LONGCLICK_URL[i];
                        if (url.toLowerCase().contains(temp.toLowerCase())) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            Log.e(TAG, "url:" + url);
            // Pages whose URL contains "alipay.com" hide the app's title bar; every other page
            // shows it again.
            if (url.contains("alipay.com")) {
                findViewById(R.id.title).setVisibility(View.GONE);
            } else {
                findViewById(R.id.title).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Defines TFB.invoke(method, arg, cb) when it is missing. It passes a function
            // argument as its source text and any other argument as JSON, turns the third argument
            // into a string, calls window.TFB[method] with both, then fires a "TFBJsReady" event
            // on the document.
            mWebView.loadUrl("javascript:if(typeof TFB.invoke==\"undefined\"){TFB.invoke=function(){var method = arguments[0];var p1 = \"\";if (arguments.length>1){p1 = typeof arguments[1] == \"function\"?\"\"+arguments[1]:JSON.stringify(arguments[1]);}var p2 = \"\";if(arguments.length>2){p2=\"\"+arguments[2];}window[\"TFB\"][method].call(this, p1,p2);};if (document.createEvent) {var evt = document.createEvent('HTMLEvents');evt.initEvent('TFBJsReady', false, false);document.dispatchEvent(evt);}else if (document.createEventObject) {document.fireEvent('TFBJsReady');}}");
        }

    }

    @Override
    public void onResume() {
        // The same helper is injected on resume, before the superclass call, so the page has
        // TFB.invoke after returning from another screen.
        mWebView.loadUrl("javascript:if(typeof TFB.invoke==\"undefined\"){TFB.invoke=function(){var method = arguments[0];var p1 = \"\";if (arguments.length>1){p1 = typeof arguments[1] == \"function\"?\"\"+arguments[1]:JSON.stringify(arguments[1]);}var p2 = \"\";if(arguments.length>2){p2=\"\"+arguments[2];}window[\"TFB\"][method].call(this, p1,p2);};if (document.createEvent) {var evt = document.createEvent('HTMLEvents');evt.initEvent('TFBJsReady', false, false);document.dispatchEvent(evt);}else if (document.createEventObject) {document.fireEvent('TFBJsReady');}}");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The confirm button of the agent tip dialog opens another instance of this screen,
            // titled for buying agent access, at the agent URL from the app cache.
            case R.id.dialog_btn_sure://购买易代理
                Intent intent = new Intent(this, MainTfbWebViewActivity.class);
                intent.putExtra("title", "购买易代理");
                intent.putExtra("buylink", AppDataCache.getInstance(this).getThridAgentUrl());
                startActivity(intent);
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key acts like the visible back button, which may call a page
            // callback or go back in history. Otherwise it goes back in history, or closes the
            // screen and lets the superclass handle the key.
            if (mBtnBack.getVisibility() == View.VISIBLE) {
                mBtnBack.performClick();
                return true;
            } else if (mWebView.canGoBack()) {
                goBackPage();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
