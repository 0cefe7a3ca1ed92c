/*
 * Shows the refund request screen: on creation it runs GetAgentReturnTask with this activity as
 * listener, and onSuccess fills the tip with the remaining refundable amount. Tapping the return
 * button opens a confirmation dialog, and only its confirm button calls returnMoney. returnMoney
 * reads the typed text and the checked reason, then runs AgentReturnTask with its own listener,
 * which toasts the message held in AppDataCache.
 */
package com.inter.trade.ui.main;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AgentReturnTask;
import com.inter.trade.logic.task.GetAgentReturnTask;
import com.inter.trade.ui.base.BaseUiActivity;

/**
 * 申请退款页
 */
public class MainReturnAgentActivity extends BaseUiActivity implements ResponseStateListener {

    private Button mBtnBack;
    private TextView mTvTitle;

    private TextView mTvTip;

    private RadioGroup mRgReason;

    private EditText mEtReason;

    private Button mBtnReturn;

    private GetAgentReturnTask mGetAgentReturnTask;
    private AgentReturnTask mAgentReturnTask;

    /**
     * Last refundable amount reported by GetAgentReturnTask; stays 0 until that task succeeds with
     * a Double.
     */
    private double mReturnTotal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_return_agent);
        setStatusBarTint(this);
        initView();
        initData();
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mRgReason = (RadioGroup) findViewById(R.id.rg_reason);
        mEtReason = (EditText) findViewById(R.id.et_reason);
        mBtnReturn = (Button) findViewById(R.id.btn_return);
        mBtnReturn.setOnClickListener(this);
    }

    private void initData() {
        mTvTitle.setText("退款");
        mGetAgentReturnTask = new GetAgentReturnTask(this, this);
        mGetAgentReturnTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                this.finishAnimationActivity();
                break;
            case R.id.btn_return:
                // Only dialog_btn_sure is handled in this listener, so the cancel button sends no
                // refund request.
                PromptHelper.showTipDialog(this, "", "是否确认退款？", "确认", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.dialog_btn_sure:
                                returnMoney();
                                break;
                        }
                    }
                });
                break;
        }
    }

    private void returnMoney() {
        String reason = mEtReason.getText().toString();
        // Maps the checked radio button to a fixed reason label; if none of the four is checked,
        // reasonType stays empty and is sent that way alongside the free text.
        String reasonType = "";
        switch (mRgReason.getCheckedRadioButtonId()) {
            case R.id.rb_reason_no:
                reasonType = "没有用户群体";
                break;
            case R.id.rb_reason_low:
                reasonType = "收益太低";
                break;
            case R.id.rb_reason_other_choice:
                reasonType = "有其他更好产品";
                break;
            case R.id.rb_reason_other:
                reasonType = "其他原因";
                break;
        }
        // A separate listener is passed so the refund result is not routed through this activity's
        // onSuccess, which only handles the amount.
        mAgentReturnTask = new AgentReturnTask(this, new ResponseStateListener() {
            @Override
            public void onSuccess(Object content, Class cla) {
                showToast(AppDataCache.getInstance(MainReturnAgentActivity.this).getMessage());
            }
        }, reason, reasonType);
        mAgentReturnTask.execute();
    }

    @Override
    public void onSuccess(Object content, Class cla) {
        // Anything other than a Double leaves the tip hidden and the amount unchanged.
        if (content instanceof Double) {
            mReturnTotal = Double.parseDouble(content.toString());
            mTvTip.setVisibility(View.VISIBLE);
            String prefix = "提示：剩余可退金额为  ";
            // Concatenating a double keeps its decimal part, e.g. 100 becomes "100.0元".
            String suffix = mReturnTotal + "元";
            SpannableString ss = new SpannableString(prefix + suffix);
            // Colours only the suffix, because the span runs from prefix.length() to the full
            // length; with 150.5 only "150.5元" turns red.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)), prefix.length(), (prefix + suffix).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvTip.setText(ss);
        }
    }
}
