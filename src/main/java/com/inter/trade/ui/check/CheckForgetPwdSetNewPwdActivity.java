/*
 * Lets a user set a new password after a forgotten one and send it to the server. A button click
 * first runs checkLoginPwd, which checks both fields and stores them in fields. ModifyTask then
 * builds the request in getRequestDatas on a background thread. Back on the UI thread,
 * parserResoponse writes the result and message into AppDataCache, which onPostExecute reads to
 * decide between going to the login screen and showing the server message. The phone number and
 * modify type come from the launching Intent.
 */
package com.inter.trade.ui.check;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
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
import com.inter.trade.logic.parser.AuthorPwdModifyParser;
import com.inter.trade.ui.base.BaseUiActivity;

import java.util.List;

/**
 * <p/>
 * Describe:修改密码页面
 */
public class CheckForgetPwdSetNewPwdActivity extends BaseUiActivity {

    private Button mBtnBack;
    private TextView mTvTitle;
    private EditText mEtPwd, mEtConfirmPwd;
    private Button mBtnModify;
    private ModifyTask mModifyTask;
    private String mCurrentPwd;
    private String mNewPwd;
    private String mPhone;
    /**
     * Static, so one value is shared by every instance; initData overwrites it on each creation,
     * and it becomes null when the "type" extra is absent, since getStringExtra returns null then.
     */
    private static String mType = "1";
    /**
     * Holds the first field's value, while mNewPwd holds the second; both are written by
     * checkLoginPwd and later read by getRequestDatas.
     */
    private String mConfirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_forget_pwd_set_new_pwd);
        setStatusBarTint(this);
        // initView must run before initData, because initData writes the title into mTvTitle,
        // which initView looks up.
        initView();
        initData();
    }

    private void initView() {

        // title
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);

        mEtPwd = (EditText) findViewById(R.id.current_pwd_edit);
        mEtConfirmPwd = (EditText) findViewById(R.id.new_pwd_edit);
        mBtnModify = (Button) findViewById(R.id.modify_btn);
        mBtnModify.setOnClickListener(this);
    }

    private void initData() {
        mTvTitle.setText("设置新密码");
        // Sent as "aumobile" to identify the account whose password is reset.
        mPhone = getIntent().getStringExtra("phone");
        mType = getIntent().getStringExtra("type");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
            case R.id.modify_btn:
                // The request is only started after validation, because validation is what fills
                // mNewPwd and mConfirmPwd.
                if (checkInput()) {
                    modify();
                }
                break;
        }
    }

    private boolean checkInput() {
        return checkLoginPwd();
    }

    /**
     * Checks run in order: first field empty, first field format, second field empty, second field
     * format, then equality. The first failure shows a toast and returns false. For example,
     * "abc123" and "abc124" can both pass the format check and then fail at the equality check.
     * Fields are stored as each format check passes, even if a later check fails.
     */
    private boolean checkLoginPwd() {
        boolean flag = false;
        String pwd = mEtPwd.getText().toString();
        if (pwd == null || "".equals(pwd)) {
            PromptHelper.showToast(this, "请输入密码");
            return flag;
        }
        if (!UserInfoCheckHelper.checkPassword(pwd)) {
            PromptHelper.showToast(this, "密码格式不正确");
            return flag;
        } else {
            mConfirmPwd = pwd;
        }
        String confirmPwd = mEtConfirmPwd.getText().toString();
        if (confirmPwd == null || "".equals(confirmPwd)) {
            PromptHelper.showToast(this, "请再次输入新密码");
            return flag;
        }

        if (!UserInfoCheckHelper.checkPassword(confirmPwd)) {
            PromptHelper.showToast(this, "新密码格式不正确");
            return flag;
        } else {
            mNewPwd = confirmPwd;
        }

        if (!pwd.equals(confirmPwd)) {
            PromptHelper.showToast(this, "两次密码输入不一致，请重新输入");
            return flag;
        }
        flag = true;
        return flag;
    }

    private void modify() {
        // Each click makes a new task and replaces the reference, so onDestroy cancels only the
        // most recent one.
        mModifyTask = new ModifyTask();
        mModifyTask.execute("");
    }

    class ModifyTask extends AsyncTask<String, Integer, Boolean> {
        ProtocolRspHelper mRsp = null;

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs off the UI thread; mRsp stays null when HttpUtil returns nothing, and
            // onPostExecute reports that as a network error.
            List<ProtocolData> mDatas = getRequestDatas();
            AuthorPwdModifyParser authorRegParser = new AuthorPwdModifyParser();
            mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
            // The Boolean result is not used; onPostExecute decides from mRsp instead.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Closes the dialog opened in onPreExecute before any branch, so it is dismissed on
            // success, on failure and on exception.
            PromptHelper.dissmissLoadingDialog();
            try {
                if (null != mRsp) {
                    List<ProtocolData> datas = mRsp.mActions;
                    // Must run before the result check below, because it is what stores the result
                    // and message in AppDataCache.
                    parserResoponse(datas);
                    if (AppDataCache.getInstance(CheckForgetPwdSetNewPwdActivity.this).getResult().equals("success")) {
                        PromptHelper.showToast(
                                CheckForgetPwdSetNewPwdActivity.this,
                                "修改密码成功，请重新登录");
                        // All stacked activities are closed before opening the login screen, so
                        // the user cannot go back into the reset flow.
                        ActivityManager.getActivityManager().finishAllActivity();
                        startAnimationActivity(new Intent(
                                CheckForgetPwdSetNewPwdActivity.this,
                                CheckLoginActivity.class));
                        finishAnimationActivity();
                    } else {
                        PromptHelper.showToast(
                                CheckForgetPwdSetNewPwdActivity.this,
                                AppDataCache.getInstance(CheckForgetPwdSetNewPwdActivity.this).getMessage());
                    }
                } else {
                    PromptHelper.showToast(CheckForgetPwdSetNewPwdActivity.this,
                            getString(R.string.net_error));
                }

            } catch (Exception e) {
                // Any exception while parsing or comparing, for example when no result was stored,
                // ends here with the generic request error.
                PromptHelper.showToast(CheckForgetPwdSetNewPwdActivity.this,
                        getString(R.string.req_error));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PromptHelper.showLoadingDialog(CheckForgetPwdSetNewPwdActivity.this,
                    getString(R.string.loading));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mModifyTask != null) {
            // cancel(true) makes AsyncTask skip onPostExecute, so no toast or navigation happens
            // after the screen is gone.
            mModifyTask.cancel(true);
        }
    }

    private List<ProtocolData> getRequestDatas() {
        CommonData data = new CommonData();
        // 登录密码 auoldpwd 0 password 0
        if (mCurrentPwd == null) {
            mCurrentPwd = mNewPwd;
        }
        // The forgot-password request carries an empty old password.
        data.putValue("auoldpwd", "");

        // 使用新密码 aunewpwd 0 password 0
        data.putValue("aunewpwd", mNewPwd);

        // 确认新密码 aurenewpwd 0 password 0
        data.putValue("aurenewpwd", mConfirmPwd);

        data.putValue("aumobile",mPhone);

        data.putValue("aumoditype",mType);

        // Wraps the fields as the "forgetPwdModify" action of "ApiAuthorInfo".
        List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
                "ApiAuthorInfo", "forgetPwdModify", data);
        return mDatas;
    }

    /**
     * Replaces LoginHelper.sResponseData with the parsed header. It copies only the first
     * "/result" and first "/message" body values into AppDataCache; a missing node leaves the
     * previously cached value in place.
     */
    private void parserResoponse(List<ProtocolData> datas) {
        ResponseData rspData = new ResponseData();
        LoginHelper.sResponseData = rspData;
        for (ProtocolData proData : datas) {
            if (proData.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(rspData, proData);
            } else if (proData.mKey.equals("msgbody")) {

                List<ProtocolData> results = proData.find("/result");

                if (results != null) {
                    AppDataCache.getInstance(CheckForgetPwdSetNewPwdActivity.this).setResult(
                            results.get(0).getmValue());
                }

                List<ProtocolData> messages = proData.find("/message");

                if (messages != null) {
                    AppDataCache.getInstance(CheckForgetPwdSetNewPwdActivity.this).setMessage(
                            messages.get(0).getmValue());
                }

            }
        }
    }

}
