/*
 * Collects the payment password and returns it to the calling screen. initView sets up the title
 * bar and the bottom panel, installs the input listener, then opens the keyboard. When the
 * password view reports completion, the code and security strings go into the result intent with
 * RESULT_OK and the screen closes. Back closes the screen without result data, and
 * PayOrderActivity then takes no payment step.
 */
package com.inter.trade.ui.pay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.gridpasswordview.PayPasswordView;

public class PayPasswordActivity extends BaseUiActivity implements OnClickListener {
    private Button mBtnBack;
    private TextView mTvTitle;
    private LinearLayout mLlBottom;
    private PayPasswordView mPayPasswordView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password);
        initView();
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mBtnBack.setText("");
        Drawable eshangle = getResources().getDrawable(R.drawable.ic_trench_back);
        eshangle.setBounds(0, 0, ScreenUtil.dip2px(this, 15), ScreenUtil.dip2px(this, 26));
        mBtnBack.setCompoundDrawables(eshangle, null, null, null);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mTvTitle.setTextColor(getResources().getColor(R.color.common_text_black));
        mTvTitle.setText("输入支付密码");
        findViewById(R.id.title_layout).setBackgroundResource(R.color.common_white);

        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // The bottom panel is pinned to the bottom at two thirds of the screen height, matching
        // the order screen's panel.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(PayPasswordActivity.this) * 2 / 3);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLlBottom.setLayoutParams(params);

        mPayPasswordView = (PayPasswordView) findViewById(R.id.pp_password);
        mPayPasswordView.initGuardEdit("");
        mPayPasswordView.setIPasswordInputListener(new PayPasswordView.IPasswordInputListener() {
            @Override
            public void onPasswordInputFinish(String code, String security) {
                Intent it = new Intent();
                it.putExtra("code", code);
                it.putExtra("security", security);
                setResult(RESULT_OK, it);
                finishAnimationActivity();
            }
        });
        mPayPasswordView.startKeyBoard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No setResult is called here, so the caller receives no data and starts no wallet
            // payment.
            case R.id.title_back_btn: {
                finishAnimationActivity();
            }
        }
    }
}
