/*
 * Converts an offline authorization code into a bindable one and then binds it. The transfer
 * button checks a lockout and the input, then sends the trimmed code. A successful transfer shows
 * the returned paycodeno, reveals the hint and bind button, and disables the input; the bind
 * button then sends the stored offline code for activation. Every failure reported to onFailure,
 * from either request, increments an error counter in AppDataCache. The fifth failure stores a
 * timestamp one day ahead, and checkinput refuses input until that lock expires, then clears both
 * the counter and the timestamp.
 */
package com.inter.trade.ui.agent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class AgentTransferLicensekeyActivity extends BaseUiActivity implements AsyncLoadWork.AsyncLoadWorkListener {

    private Button mBtnBack;
    private TextView mTvTitle;
    private Button btn_transfer;
    private EditText et_no;
    private TextView tv_licensekey;
    private TextView tv_hint;
    private Button btn_commit;
    /**
     * Code captured by the last successful checkinput and sent by the bind button; it is null
     * until then. It keeps the untrimmed text, whereas the transfer request trims its own copy.
     */
    private String offline;

    /** 最大的输入错误次数 */
    private static final int MaxError = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginHelper.detection(this);
        setContentView(R.layout.activity_agent_licensekey_transfer);
        setStatusBarTint(this);
        initView();
        initData();
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);
        et_no = (EditText) findViewById(R.id.et_no);
        tv_licensekey = (TextView) findViewById(R.id.tv_licensekey);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_transfer = (Button) findViewById(R.id.btn_transfer);
        btn_commit.setOnClickListener(this);
        btn_transfer.setOnClickListener(this);
    }

    private void initData() {
        mTvTitle.setText("转换授权码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
            case R.id.btn_transfer:
                if (checkinput()) {
                    HttpRequestHelper.getInstance().transferLicensekey(this, ("" + et_no.getText()).trim(),
                            AgentTransferLicensekeyActivity.this);
                }
                break;
            case R.id.btn_commit:
                HttpRequestHelper.getInstance().activeLicensekey(this, offline, AgentTransferLicensekeyActivity.this);
                break;

            default:
                break;
        }
    }

    /**
     * 判断输入是否有效
     */
    private boolean checkinput() {
        // A non-zero input_time means the failure limit was reached; zero means no lock is
        // recorded.
        long time = AppDataCache.getInstance(AgentTransferLicensekeyActivity.this).getLong("input_time", 0);
        if (time != 0) {// 已输入授权码错误次数超过5次
            Date d1 = new Date(time);
            Date d2 = new Date();
            // The lock holds while DateUtil.compareToDate(now, unlock time) returns false. Once it
            // returns true, the lines below reset the stored time and count, so counting starts
            // fresh.
            if (!DateUtil.compareToDate(d2, d1)) {// 尚未到解锁时间
                PromptHelper.showToast(AgentTransferLicensekeyActivity.this, "当日输入错误次数超过5次,请次日再试!");
                return false;
            }
            // 已过解锁时间，清除错误记录
            AppDataCache.getInstance(AgentTransferLicensekeyActivity.this).putLong("input_time", 0);
            AppDataCache.getInstance(AgentTransferLicensekeyActivity.this).putInt("inputlicensekey_error_no", 0);
        }
        if (TextUtils.isEmpty(et_no.getText())) {
            PromptHelper.showToast(AgentTransferLicensekeyActivity.this, "请输入线下授权码!");
            return false;
        } else {
            offline = et_no.getText() + "";
            return true;
        }
    }

    /**
     * Reads the count before incrementing, so the lock is set when the stored count goes from 4 to
     * 5, matching MaxError. Later failures raise the count further without moving the timestamp.
     */
    private void addErrorRecord() {
        int error = AppDataCache.getInstance(AgentTransferLicensekeyActivity.this).getInt(
                "inputlicensekey_error_no", 0);
        AppDataCache.getInstance(AgentTransferLicensekeyActivity.this).putInt("inputlicensekey_error_no",
                error + 1);
        if (error == MaxError - 1) {// 错误输入达到5次，记录一天后的时间戳
            Calendar c = Calendar.getInstance();
            // The unlock time is exactly one day after the fifth failure, not the start of the
            // next calendar day.
            c.add(Calendar.DAY_OF_YEAR, 1);
            Date date = c.getTime();
            AppDataCache.getInstance(AgentTransferLicensekeyActivity.this).putLong("input_time",
                    date.getTime());
        }
    }

    @Override
    public void onSuccess(Object output, Bundle data) {

        // The "type" value in the data bundle tells which request succeeded; the output object is
        // not read.
        if ("transfer".equals(data.getString("type"))) {
            String paycodeno = data.getString("paycodeno");
            tv_licensekey.setText(paycodeno);
            setCanBind(true);
            // Disabling the input stops further edits once a key has been issued.
            et_no.setEnabled(false);
        } else if ("active".equals(data.getString("type"))) {
            // After a successful binding this pops the fragment back stack and shows a toast;
            // nothing here finishes the activity.
            getFragmentManager().popBackStack();
            PromptHelper.showToast(AgentTransferLicensekeyActivity.this, "绑定授权码成功!");
        }

    }

    @Override
    public void onFailure(String reason) {
        addErrorRecord();
    }

    /**
     * Passing true shows the hint and bind button, and passing false hides both.
     */
    private void setCanBind(boolean flag) {
        if (flag) {
            tv_hint.setVisibility(View.VISIBLE);
            btn_commit.setVisibility(View.VISIBLE);
        } else {
            tv_hint.setVisibility(View.GONE);
            btn_commit.setVisibility(View.GONE);
        }

    }

}
