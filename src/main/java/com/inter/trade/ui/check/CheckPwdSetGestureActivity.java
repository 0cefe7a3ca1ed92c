/*
 * Lets the user set a gesture password by drawing a pattern twice and sending the confirmed
 * pattern to the server. The LockPatternView callbacks drive the steps. onPatternDetected stores
 * the first drawing in mFirstPattern and compares the second drawing with it; a match starts
 * SetGestureTask. The task's onPostExecute always clears the stored drawing, then either calls
 * onGestureSaved or resets the view. mIsSetMode, read once in onCreate, decides where the screen
 * goes on success and on leaving: back to the caller, or on to the main screen.
 */
package com.inter.trade.ui.check;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.ActivityManager;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.ResourceHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.view.widget.LockPatternView;

import java.util.List;

/**
 * 设置手势密码：绘制手势（至少连接4个点），再绘制一次确认，两次一致后提交服务端保存。
 * <p>
 * 登录、注册后打开时，设置成功或点“跳过”进入主界面；从密码管理打开时（extra "mode" 为 "set"），
 * 设置成功后返回密码管理（RESULT_OK），返回键或“跳过”不作修改直接返回。
 */
public class CheckPwdSetGestureActivity extends BaseUiActivity implements LockPatternView.OnPatternListener {

    /**
     * Patterns with fewer cells than this are rejected before being compared or sent, e.g. a
     * 3-cell drawing only shows a toast and clears the view.
     */
    private static final int MIN_POINTS = 4;

    private LockPatternView mLockPatternView;
    private TextView mTvTip;
    private Button mBtnSkip;

    /** 从密码管理进入，只设置手势，不进入主界面 */
    private boolean mIsSetMode;
    /** 第一次绘制的手势，等待确认；null 表示还未绘制 */
    private String mFirstPattern;
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private SetGestureTask mSetGestureTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pwd_set_gesture);
        setStatusBarTint(this);
        // Any value other than exactly "set", including a missing extra, is treated as the login
        // or registration flow.
        mIsSetMode = "set".equals(getIntent().getStringExtra("mode"));

        setTitle("设置手势密码");
        Button back = (Button) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mBtnSkip = (Button) findViewById(R.id.btn_skip);
        mBtnSkip.setOnClickListener(this);
        mLockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
        mLockPatternView.setOnPatternListener(this);

        mTvTip.setText("请绘制手势密码，至少连接" + MIN_POINTS + "个点");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                leave();
                break;
            case R.id.btn_skip:
                leave();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    /** 不设置手势离开：密码管理中返回原页面，登录、注册后进入主界面 */
    private void leave() {
        if (mIsSetMode) {
            finishAnimationActivity();
        } else {
            openMain();
        }
    }

    /**
     * ActivityManager is asked to finish the activities it tracks before MainActivity starts, so
     * going back from the main screen does not return to login or to this screen.
     */
    private void openMain() {
        ActivityManager.getActivityManager().finishAllActivity();
        startActivity(new Intent(this, MainActivity.class));
        finishAnimationActivity();
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // A short pattern does not touch mFirstPattern, so during confirmation a too-short second
        // drawing keeps the first one and the user can simply draw again.
        if (pattern.size() < MIN_POINTS) {
            PromptHelper.showToast(this, "至少连接" + MIN_POINTS + "个点，请重新绘制");
            resetPattern(true);
            return;
        }
        // Both drawings go through the same conversion, so they are compared as strings with
        // equals rather than cell by cell.
        String patternText = ResourceHelper.getInstance().lockPatternToString(pattern);
        if (mFirstPattern == null) {
            mFirstPattern = patternText;
            mTvTip.setText("请再次绘制手势密码");
            resetPattern(false);
        } else if (!mFirstPattern.equals(patternText)) {
            mFirstPattern = null;
            PromptHelper.showToast(this, "两次绘制的手势不一致，请重新绘制");
            mTvTip.setText("请绘制手势密码，至少连接" + MIN_POINTS + "个点");
            resetPattern(true);
        } else {
            // Only the string form of the pattern is handed to the task; the empty string passed
            // to execute is not read by doInBackground.
            mSetGestureTask = new SetGestureTask(patternText);
            mSetGestureTask.execute("");
        }
    }

    /**
     * The wrong flag only adds the error display mode. In every case the old pattern is cleared
     * and input is enabled again, so the view accepts the next drawing.
     */
    private void resetPattern(boolean wrong) {
        if (wrong) {
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        }
        mLockPatternView.clearPattern();
        mLockPatternView.enableInput();
    }

    private void onGestureSaved() {
        // This local flag is written only after the server response has been accepted, never when
        // the first drawing matches the second.
        AppDataCache.getInstance(this).setGesturepasswd("1");
        PromptHelper.showToast(this, "手势密码设置成功");
        if (mIsSetMode) {
            setResult(Activity.RESULT_OK);
            finishAnimationActivity();
        } else {
            openMain();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) makes AsyncTask skip onPostExecute, so the dialog, toast and view updates
        // never run against a destroyed activity.
        if (mSetGestureTask != null) {
            mSetGestureTask.cancel(true);
        }
    }

    /** 保存手势密码（ApiAuthorInfoV2/setGesturePasswd: gesturepasswd） */
    class SetGestureTask extends AsyncTask<String, Void, Void> {
        private final String mPattern;
        /**
         * Written on the background thread and read in onPostExecute; null means the request threw
         * an exception.
         */
        private ProtocolRspHelper mRsp;

        SetGestureTask(String pattern) {
            mPattern = pattern;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PromptHelper.showLoadingDialog(CheckPwdSetGestureActivity.this, getString(R.string.loading));
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                CommonData data = new CommonData();
                // The request identifies the user by the login name stored in AppDataCache, so
                // that name must have been saved before this screen is shown.
                data.putValue("mobile", AppDataCache.getInstance(CheckPwdSetGestureActivity.this).getLoginname());
                data.putValue("gesturepasswd", mPattern);
                List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiAuthorInfoV2", "setGesturePasswd", data);
                mRsp = HttpUtil.doRequest(new NetParser() {
                }, datas);
            } catch (Exception e) {
                e.printStackTrace();
                mRsp = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            PromptHelper.dissmissLoadingDialog();
            // Reset on every outcome, success or failure, so any later attempt starts from the
            // first drawing again.
            mFirstPattern = null;
            mTvTip.setText("请绘制手势密码，至少连接" + MIN_POINTS + "个点");
            if (mRsp == null) {
                PromptHelper.showToast(CheckPwdSetGestureActivity.this, getString(R.string.net_error));
                resetPattern(true);
                return;
            }
            // The response is parsed into LoginHelper.sResponseData and the cache before the error
            // check, which relies on that shared state.
            parserResponse(mRsp.mActions);
            // A true return from handleNetWorkError is treated as success; any other result shows
            // the pattern as wrong and waits for a new first drawing.
            if (NetWorkErrorHandler.getInstance().handleNetWorkError(CheckPwdSetGestureActivity.this)) {
                onGestureSaved();
            } else {
                resetPattern(true);
            }
        }

        private void parserResponse(List<ProtocolData> datas) {
            ResponseData response = new ResponseData();
            // Published as shared static state before it is filled, so other code reading
            // sResponseData sees this response's header fields.
            LoginHelper.sResponseData = response;
            AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());
            for (ProtocolData data : datas) {
                if (data.mKey.equals("msgheader")) {
                    ProtocolHelper.parserResponse(response, data);
                } else if (data.mKey.equals("msgbody")) {
                    // The result and message of the body are copied into AppDataCache, taking the
                    // first match of each path when find returns a list.
                    List<ProtocolData> res = data.find("/result");
                    if (res != null) {
                        cache.setResult(res.get(0).mValue);
                    }
                    List<ProtocolData> message = data.find("/message");
                    if (message != null) {
                        cache.setMessage(message.get(0).mValue);
                    }
                }
            }
        }
    }
}
