/*
 * Runs the SMS-code step of password recovery. The screen opens with a phone number and an
 * SmsCodeData taken from its Intent, and it starts a 60-second resend countdown right away. Submit
 * is enabled once at least three characters are typed, and submitting runs RegisterCodeTask with
 * the phone, the entered code and "2". Resending asks the user to confirm the number first;
 * SmsTask then requests a code in the background, and parserSmsResponse fills mSmsCodeData, which
 * onPostExecute checks to either restart the countdown or show the server's message. mSmsCodeData
 * is shared state: while it is non-null, the back button warns before leaving.
 */
package com.inter.trade.ui.check;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.SmsCodeData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.SmsCodeParser;
import com.inter.trade.logic.task.RegisterCodeTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.StringUtils;

import java.util.List;

/**
 * 找回密码
 */
public class CheckForgetPwdByMessageActivity extends BaseUiActivity {

    /**
     * Countdown length in milliseconds (60 seconds); getSmsCodeSuccess ticks it once per second.
     */
    private static final int SMS_CODE_TIME = 60000;
    private String mPhoneNumber;
    private TextView mTvTitle;
    private Button mBtnBack;
    private Button mBtnSubmit;
    private TextView mTvSendCode;
    private EditText mEtCode;
    private RegisterCodeTask mRegisterCodeTask;
    private SmsTask mSmsTask;
    /**
     * Latest SMS response. It is set from the Intent, replaced by parserSmsResponse and set to
     * null when the countdown finishes; a non-null value makes the back button ask for
     * confirmation.
     */
    private SmsCodeData mSmsCodeData;
    /**
     * Held so onDestroy can stop the countdown.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_forget_pwd_by_message);
        //状态栏着色
        setStatusBarTint(this);
        initView();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mTvSendCode = (TextView) findViewById(R.id.tv_send_code);
        mTvSendCode.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mPhoneNumber = getIntent().getStringExtra("phone");
        mSmsCodeData = (SmsCodeData) getIntent().getSerializableExtra("sms");
        // The countdown starts on entry whether or not an SmsCodeData was passed, so the resend
        // link stays disabled for the first 60 seconds.
        getSmsCodeSuccess();
        mTvTitle.setText("找回密码");
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only with three or more characters and a non-empty phone
                // number; for example "12" leaves it disabled and "123" enables it.
                if (!StringUtils.isEmpty(s.toString()) && s.toString().length() >= 3 && !StringUtils.isEmpty(mPhoneNumber)) {
                    mBtnSubmit.setEnabled(true);
                } else {
                    mBtnSubmit.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                // The warning appears only while a code is pending; only the dialog's sure button
                // finishes the activity.
                if (mSmsCodeData != null) {
                    PromptHelper.showTipDialog(CheckForgetPwdByMessageActivity.this, null, "验证码可能略有延迟,确定返回并重新开始?", "返回", "等待", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_btn_sure:
                                    finishAnimationActivity();
                                    break;
                            }
                        }
                    });
                } else {
                    finishAnimationActivity();
                }
                break;
            case R.id.btn_submit:
                String code = mEtCode.getText().toString();

                // Guards an empty code even though the text watcher normally keeps submit disabled
                // below three characters.
                if (StringUtils.isEmpty(code)) {
                    PromptHelper.showToast(this, "请输入验证码");
                    return;
                }
                mRegisterCodeTask = new RegisterCodeTask(CheckForgetPwdByMessageActivity.this, new ResponseStateListener() {
                    @Override
                    public void onSuccess(Object obj, Class cla) {
                        // A null result leaves the user on this screen. The new-password screen
                        // receives the phone and type "2", the same type sent with the code check.
                        if (null != obj) {
                            Intent it = new Intent(CheckForgetPwdByMessageActivity.this, CheckForgetPwdSetNewPwdActivity.class);
                            it.putExtra("phone", mPhoneNumber);
                            it.putExtra("type", "2");
                            startAnimationActivity(it);
                        }
                    }
                });
                mRegisterCodeTask.execute(mPhoneNumber, code, "2");
                break;
            case R.id.tv_send_code:
                // Resending needs the user to confirm the displayed number; only the sure button
                // calls getSmsCode.
                PromptHelper.showTipDialog(CheckForgetPwdByMessageActivity.this, "确认手机号码", mPhoneNumber, "确定", "取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_btn_sure:
                                getSmsCode();
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getSmsCode() {
        mSmsTask = new SmsTask(mPhoneNumber);
        mSmsTask.execute();
    }

    /**
     * Called on entry and after each successful resend. Each tick shows whole seconds left: with
     * 45300 ms remaining, 45300 / 1000 = 45 gives "45秒后重新获取". On finish, mSmsCodeData is cleared
     * so back no longer warns, and the link is re-enabled for another request.
     */
    private void getSmsCodeSuccess() {
        mTvSendCode.setEnabled(false);
        mCountDownTimer = new CountDownTimer(SMS_CODE_TIME, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTvSendCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                mSmsCodeData = null;
                mTvSendCode.setEnabled(true);
                mTvSendCode.setText("重新获取验证码");
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with interrupt means AsyncTask delivers onCancelled instead of onPostExecute,
        // so no toast or countdown is started for a destroyed screen.
        if (mSmsTask != null) {
            mSmsTask.cancel(true);
        }
        // Stops tick and finish callbacks from updating this screen's views after it is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * 短信解析
     */
    private void parserSmsResponse(List<ProtocolData> mDatas) {
        // Each call replaces mSmsCodeData and installs a fresh ResponseData in
        // LoginHelper.sResponseData, which the "msgheader" entry fills. From "msgbody" only the
        // first match of each path is used; result and message are also stored in AppDataCache,
        // and any path not found leaves its field null.
        mSmsCodeData = new SmsCodeData();
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                List<ProtocolData> result = data.find("/result");
                if (null != result) {
                    mSmsCodeData.result = result.get(0).mValue;
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }
                List<ProtocolData> message = data.find("/message");
                if (null != message) {
                    mSmsCodeData.message = message.get(0).mValue;
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }
                List<ProtocolData> smsmobile = data.find("/smsmobile");
                if (null != smsmobile) {
                    mSmsCodeData.smsmobile = smsmobile.get(0).mValue;
                }
                List<ProtocolData> smscode = data.find("/smscode");
                if (null != smscode) {
                    mSmsCodeData.smscode = smscode.get(0).mValue;
                }
            }

        }
    }


    /**
     * The phone number is fixed in the constructor and execute passes no arguments. doInBackground
     * returns null, so the result travels through mRsp rather than the Boolean status.
     */
    class SmsTask extends AsyncTask<String, Integer, Boolean> {

        private ProtocolRspHelper mRsp = null;
        private String mPhoneNumber;

        public SmsTask(String phoneNumber) {
            mPhoneNumber = phoneNumber;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            CommonData data = new CommonData();
            data.putValue("smsmobile", mPhoneNumber);
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorInfo",
                    "getSmsCode",
                    data);
            // A null mRsp means no response was obtained; onPostExecute then shows the
            // network-error toast.
            mRsp = HttpUtil.doRequest(new SmsCodeParser(), mDatas);
            return null;
        }

        @Override
        protected void onPostExecute(final Boolean status) {
            super.onPostExecute(status);
            // Closes the loading dialog opened in onPreExecute before any outcome is shown.
            PromptHelper.dissmissLoadingDialog();
            if (mRsp == null) {
                PromptHelper.showToast(CheckForgetPwdByMessageActivity.this, getString(R.string.net_error));
            } else {

                try {
                    List<ProtocolData> mDatas = mRsp.mActions;
                    parserSmsResponse(mDatas);
                    //处理rsp消息
                    if (NetWorkErrorHandler.getInstance().handleNetWorkError(CheckForgetPwdByMessageActivity.this)) {
                        if (mSmsCodeData.result.equals("success")) {
                            getSmsCodeSuccess();
                        } else {
                            PromptHelper.showToast(CheckForgetPwdByMessageActivity.this, mSmsCodeData.message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //请求过程发生错误
                    PromptHelper.showToast(CheckForgetPwdByMessageActivity.this, getString(R.string.req_error));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PromptHelper.showLoadingDialog(CheckForgetPwdByMessageActivity.this, "请稍候...");
        }
    }
}
