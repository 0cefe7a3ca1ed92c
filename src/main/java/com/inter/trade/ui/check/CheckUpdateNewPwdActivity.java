/*
 * Resets the account login password for the phone number passed in the launching intent.
 * checkInput validates the two entries and stores the accepted value in mPwd; ModifyTask then
 * sends it in an authorPwdModify request built by getRequestDatas. parserResoponse puts the reply
 * header into the shared LoginHelper.sResponseData and the body result and message into
 * AppDataCache, and onPostExecute decides from both. On success, local login data is cleared
 * unless the intent says otherwise, tracked activities are finished, and the login screen is
 * opened.
 */
package com.inter.trade.ui.check;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.AppConfig;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.ActivityManager;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.CheckAuthorPwdModifyParser;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.Logger;

import java.util.List;

public class CheckUpdateNewPwdActivity extends BaseUiActivity {
    /**
     * 返回按钮
     */
    private Button mBtnBack;
    /**
     * 提交按钮
     */
    private Button mBtnSubmit;
    /**
     * 新密码
     */
    private EditText mEtPwd;
    /**
     * 确认密码
     */
    private EditText mEtConfirmPwd;
    /**
     * 新密码布局
     */
    private LinearLayout mLlUsePwd;
    /**
     * 确认密码布局
     */
    private LinearLayout mLlUsePwdConfirm;
    /**
     * 标题
     */
    private TextView mTvTitle;
    //账户绑定的手机号
    private TextView mTvUserMobileNumber;
    /**
     * 账户手机号
     */
    private String mPhoneNum;

    /**
     * 重置的密码
     */
    private String mPwd = "";

    //成功后是否清除本地登录信息
    private boolean mIsCleanFlag = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_update_new_pwd);
        setStatusBarTint(this);
        initView();
        initData();
    }

    /**
     * 初始化视图对象
     */
    private void initView() {
        // 返回
        mBtnBack = findViewById(R.id.title_back_btn);
        mTvTitle = findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);
        // The button with id register serves as the submit button for the reset.
        mBtnSubmit = findViewById(R.id.register);
        mEtPwd = findViewById(R.id.pay_name_edit);
        mEtConfirmPwd = findViewById(R.id.check_pwd_edit);
        mBtnSubmit.setOnClickListener(this);
        mLlUsePwd = findViewById(R.id.user_pwd_layout);
        mLlUsePwdConfirm = findViewById(R.id.user_pwd_confirm_layout);
        mTvUserMobileNumber = findViewById(R.id.user_mobile_number);
    }

    /**
     * 初始化新的数据
     */
    private void initData() {
        mTvTitle.setText("重设密码");
        mPhoneNum = getIntent().getStringExtra("phone");
        mTvUserMobileNumber.setText(mPhoneNum);
        // A missing extra defaults to true, so login data is cleared on success unless the caller
        // passes false.
        mIsCleanFlag = getIntent().getBooleanExtra(AppConfig.CLEAN_FLAG, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn: {
                finishAnimationActivity();
                break;
            }
            case R.id.register: {
                // A new ModifyTask is created for every valid submit, because an AsyncTask
                // instance can be executed only once. The string argument is not read by the task.
                if (checkInput()) {
                    mModifyTask = new ModifyTask();
                    mModifyTask.execute("");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 控件震动动画
     *
     * @param view 震动对象
     */
    private void runAnimation(View view) {
        // Loads the shake_x animation and plays it on the given layout to point at the field that
        // failed.
        Animation shakeAnim = AnimationUtils.loadAnimation(this,
                R.anim.shake_x);
        view.startAnimation(shakeAnim);
    }

    /**
     * 检查输入格式
     *
     * @return 是否满足格式
     */
    private boolean checkInput() {
        // The checks run in order and stop at the first failure, which shows a toast and shakes
        // that field's layout. The order is: new password empty, shorter than 6, rejected by
        // UserInfoCheckHelper.checkPassword; then the same three checks for the confirmation; then
        // a mismatch. For example, "abc12" fails on length before any character check.
        boolean valid = true;
        String pwd = mEtPwd.getText().toString();

        if (pwd == null || "".equals(pwd)) {
            PromptHelper.showToast(this,
                    "请输入新密码");
            runAnimation(mLlUsePwd);
            valid = false;
        } else {
            if (pwd.length() < 6) {
                PromptHelper.showToast(this, "账户密码至少输入6-20位数");
                runAnimation(mLlUsePwd);
                valid = false;
            } else if (!UserInfoCheckHelper.checkPassword(pwd)) {
                PromptHelper.showToast(this, "您输入的密码中存在非法字符");
                runAnimation(mLlUsePwd);
                valid = false;
            } else {
                String confirmPwd = mEtConfirmPwd.getText().toString();
                if (confirmPwd == null || "".equals(confirmPwd)) {
                    PromptHelper.showToast(this,
                            "请输入确认密码");
                    runAnimation(mLlUsePwdConfirm);
                    valid = false;
                } else {
                    if (confirmPwd.length() < 6) {
                        PromptHelper.showToast(this, "确认密码至少输入6-20位数");
                        runAnimation(mLlUsePwdConfirm);
                        valid = false;
                    } else if (!UserInfoCheckHelper.checkPassword(confirmPwd)) {
                        PromptHelper.showToast(this, "您输入的密码中存在非法字符");
                        runAnimation(mLlUsePwdConfirm);
                        valid = false;
                    } else {
                        if (!pwd.equals(confirmPwd)) {
                            PromptHelper.showToast(this, "两次输入密码不一致");
                            runAnimation(mLlUsePwdConfirm);
                            valid = false;
                        } else {
                            // mPwd is set only when every check passes, so getRequestDatas sends
                            // the confirmed value.
                            mPwd = confirmPwd;
                        }
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Called only on a successful reset when mIsCleanFlag is true. It removes the cached login
     * data through AppDataCache.
     */
    private void cleanNativeUserInfo() {
        // Clean Local
        AppDataCache.getInstance(this).clearLoginData();
    }

    /**
     * 修改密码任务
     */
    private ModifyTask mModifyTask;

    /**
     * Runs the reset request off the UI thread. onPreExecute shows the loading dialog,
     * doInBackground stores the reply in mRsp, and onPostExecute closes the dialog and acts on the
     * reply.
     */
    class ModifyTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * onPostExecute treats a null reply as a network error.
         */
        ProtocolRspHelper mRsp = null;

        @Override
        protected Boolean doInBackground(String... params) {
            // ---------REQ----------
            List<ProtocolData> mDatas = getRequestDatas();
            CheckAuthorPwdModifyParser authorRegParser = new CheckAuthorPwdModifyParser();
            mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            PromptHelper.dissmissLoadingDialog();
            try {
                if (mRsp != null) {
                    List<ProtocolData> datas = mRsp.mActions;
                    parserResoponse(datas);
                    // The header parsed into LoginHelper.sResponseData decides first. Rettype "0"
                    // goes on to check the body result, "300" shows nothing, and any other code
                    // shows the header's message.
                    String retCode = LoginHelper.sResponseData.getRettype();
                    if (retCode.equals("0")) {
                        String result1 = AppDataCache
                                .getInstance(CheckUpdateNewPwdActivity.this)
                                .getResult();
                        // Even with rettype "0", the reset counts as done only when the cached
                        // body result is "success". Otherwise the cached body message is shown.
                        if (result1.equals("success")) {
                            //修改成功
                            PromptHelper.showToast(CheckUpdateNewPwdActivity.this, LoginHelper.sResponseData.getRetmsg());
                            if (mIsCleanFlag) {
                                cleanNativeUserInfo();
                            }
                            ActivityManager.getActivityManager().finishAllActivity();
                            // Jump
                            Intent intent = new Intent(CheckUpdateNewPwdActivity.this, CheckLoginActivity.class);
                            startAnimationActivity(intent);
                            finish();
                        } else {
                            String message = AppDataCache.getInstance(CheckUpdateNewPwdActivity.this).getMessage();

                            PromptHelper.showToast(CheckUpdateNewPwdActivity.this, message);
                        }
                    } else if (!retCode.equals("300")) {
                        PromptHelper.showToast(CheckUpdateNewPwdActivity.this, LoginHelper.sResponseData.getRetmsg());
                    }
                } else {
                    //网络请求失败
                    PromptHelper.showToast(
                            CheckUpdateNewPwdActivity.this,
                            CheckUpdateNewPwdActivity.this
                                    .getString(R.string.net_error));
                }
            } catch (Exception e) {
                // Any exception while parsing or reading the reply ends with the request error
                // toast instead of propagating.
                Logger.e(e);
                PromptHelper.showToast(CheckUpdateNewPwdActivity.this,
                        CheckUpdateNewPwdActivity.this
                                .getString(R.string.req_error));
                // 请求或解析错误
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PromptHelper.showLoadingDialog(CheckUpdateNewPwdActivity.this,
                    CheckUpdateNewPwdActivity.this.getString(R.string.loading));
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from running after the screen is gone, because a
        // cancelled AsyncTask calls onCancelled instead.
        if (mModifyTask != null) mModifyTask.cancel(true);
    }

    /**
     * 获取请求数据
     *
     * @return 请求数据
     */
    private List<ProtocolData> getRequestDatas() {

        // Builds the reset request. The old password goes out empty, aumoditype is "2", reset is
        // "1", and the new password is mPwd, the text typed into the field.
        CommonData commonData = new CommonData();
        commonData.putValue("auoldpwd", "");
        commonData.putValue("aunewpwd", this.mPwd);
        commonData.putValue("aumoditype", "2");
        commonData.putValue("reset", "1");
        List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
                "ApiAuthorInfoV2", "authorPwdModify", commonData);
        return mDatas;
    }

    /**
     * 解析返回数据
     *
     * @param params 返回数据
     */
    private void parserResoponse(List<ProtocolData> params) {
        ResponseData response = new ResponseData();
        // A fresh ResponseData replaces the shared LoginHelper.sResponseData before the loop. A
        // reply without msgheader therefore leaves it without values from an earlier request.
        LoginHelper.sResponseData = response;

        for (ProtocolData pd : params) {
            if (pd.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, pd);
            } else if (pd.mKey.equals("msgbody")) {
                // Only the first /result and first /message node of each msgbody is cached. If
                // several msgbody entries appear, the last one written wins.
                List<ProtocolData> find = pd.find("/result");
                if (find != null)
                    AppDataCache.getInstance(CheckUpdateNewPwdActivity.this)
                            .setResult(find.get(0).getmValue());

                List<ProtocolData> find2 = pd.find("/message");
                if (find2 != null)
                    AppDataCache.getInstance(CheckUpdateNewPwdActivity.this)
                            .setMessage(find2.get(0).getmValue());
            }
        }
    }
}
