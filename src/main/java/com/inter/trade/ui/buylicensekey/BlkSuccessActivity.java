/*
 * Shows the license key bought on the previous screen in a key panel sized to the screen width.
 * When a key arrives, it also stores the key in BlkActivity's static fields, along with the device
 * model and id. Its buttons either close the screen or open TransferMainActivity.
 */
package com.inter.trade.ui.buylicensekey;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.transfer.TransferMainActivity;
import com.inter.trade.util.PhoneInfoUtil;
import com.inter.trade.util.ScreenUtil;

public class BlkSuccessActivity extends BaseUiActivity {

    private TextView mTvTitle;
    private Button mBtnBack;
    private RelativeLayout mRlKey;
    private TextView mTvKey;
    private Button mBtnSeeHistory;
    private Button mBtnAgain;

    private String mLicenseKey;

    @Override
    protected void onCreate(Bundle saveInstaceState) {
        super.onCreate(saveInstaceState);
        LoginHelper.detection(BlkSuccessActivity.this);
        setContentView(R.layout.activity_blk_success);
        setStatusBarTint(this);

        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);

        mRlKey = (RelativeLayout) findViewById(R.id.rl_key);
        mTvKey = (TextView) findViewById(R.id.tv_key);
        mBtnSeeHistory = (Button) findViewById(R.id.see_history);
        mBtnSeeHistory.setOnClickListener(this);
        mBtnAgain = (Button) findViewById(R.id.btn_again);
        mBtnAgain.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mTvTitle.setText("支付成功");

        mLicenseKey = getIntent().getStringExtra("licenseKey");
        // The panel is the screen width less 20 dp and keeps a 1004:402 ratio using integer math:
        // a 1080 px screen at 3x density gives 1020 px wide and 1020*402/1004 = 408 px high.
        ViewGroup.LayoutParams lp = mRlKey.getLayoutParams();
        lp.width = ScreenUtil.getScreenWidth(this) - ScreenUtil.dip2px(this, 20);
        lp.height = lp.width * 402 / 1004;

        mRlKey.setLayoutParams(lp);

        // Nothing is stored when no key came in, so the BlkActivity fields keep their previous
        // values.
        if (!TextUtils.isEmpty(mLicenseKey)) {
            mTvKey.setText(mLicenseKey);
            //购买成功，更新授权码
            BlkActivity.sLicenseKey = mLicenseKey;

            //获取设备信息
            String deviceModel = Build.MODEL;
            String deviceId = PhoneInfoUtil.getNativePhoneDeviceId(this);

            // The device counts as bound only when both model and id are non-empty; otherwise only
            // the key is updated.
            if (!TextUtils.isEmpty(deviceModel) && !TextUtils.isEmpty(deviceId)) {
                BlkActivity.sDeviceModel = deviceModel;
                BlkActivity.sDeviceId = deviceId;

                BlkActivity.sIsBindDevice = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn: // 返回
            // Back and the history button both just close this screen.
            case R.id.see_history: //查看交易历史记录
                finishAnimationActivity();
                break;
            case R.id.btn_again: //再次交易

                Intent it = new Intent(BlkSuccessActivity.this, TransferMainActivity.class);
                // Opens the transfer screen and closes this one so it is not returned to.
                startActivity(it);
                finishAnimationActivity();
                break;
        }
    }
}
