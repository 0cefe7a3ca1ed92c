/*
 * Shows the receipt of a completed red packet payment and lets the user share it as an image or
 * return to the friends screen. initData reads the HongBaoData passed under "payData" and fills in
 * the amount, receiving bank, holder name, masked card tail and order number. The share button
 * asks WechatHelper whether its client is installed. If it is, a dialog picks the friend or
 * friend-circle target and a screenshot of this activity is sent. If not, a one-item dialog offers
 * to open the client's market page.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BankRecordData;
import com.inter.trade.data.enitity.HongBaoData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.DeviceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PaymentSuccessActivity extends BaseUiActivity implements View.OnClickListener{
    private TextView mTvAmount, mTvBankName, mTvUserName, mTvTailNumber, mTvOrderNum;
    private ImageView mIvBankLogo;
    private Button mBtnReturn, mBtnShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        initView();
        initData();
        setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));
    }
    private void initView(){
        mBtnReturn =(Button)findViewById(R.id.btn_return);
        mBtnShare = (Button)findViewById(R.id.btn_share);
        mTvAmount = (TextView)findViewById(R.id.tv_amount);
        mIvBankLogo = (ImageView)findViewById(R.id.iv_bank_logo);
        mTvBankName = (TextView)findViewById(R.id.tv_bank_name);
        mTvUserName = (TextView)findViewById(R.id.tv_user_name);
        mTvTailNumber = (TextView)findViewById(R.id.tv_tail_number);
        mTvOrderNum = (TextView)findViewById(R.id.tv_order_num);

        mBtnReturn.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
    }
    private void initData(){
        // The extra must be present; PaymentVerificationActivity puts the same HongBaoData under
        // this key before starting this screen.
        HongBaoData payData = (HongBaoData)getIntent().getSerializableExtra("payData");
        BankRecordData bankData = payData.getBankRecordData();
        mTvAmount.setText(payData.getPayMoney());
        ImageLoader.getInstance().displayImage(bankData.bkcardbanklogo,mIvBankLogo);
        mTvBankName.setText(bankData.shoucardbank);
        mTvUserName.setText(bankData.shoucardman);
        // Keeps only the last four card digits behind two asterisks, e.g. "6222001234567890"
        // becomes "**7890".
        mTvTailNumber.setText("**"+bankData.shoucardno.substring(bankData.shoucardno.length() - 4,bankData.shoucardno.length()));
        mTvOrderNum.setText(payData.getSerialNumber());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_return:
                // Starts the friends screen and closes this one, so pressing back afterwards does
                // not return to the receipt.
                startActivity(new Intent(this,TrenchFriendsActivity.class));
                finish();
                break;
            case R.id.btn_share:
                share();
                break;
        }
    }
    //分享功能
    /**
     * 使用微信分享红包
     */
    private void share(){
        final WechatHelper wechatUtils = WechatHelper.get(this);
        if(wechatUtils.checkWXAppISInstalled()){/* 微信客户端已安装 */

            PromptHelper.showShareDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_friend://好友
                            // true sends to a single friend and false to the friend circle; the
                            // flag is passed straight to sendImageReq.
                            sendToWechat(true);
                            break;
                        case R.id.tv_friend_circle:
                            sendToWechat(false);
                            break;

                    }
                }
            });
        }else{/* 微信客户端未安装 */
            List<String> items = new ArrayList<String>();
            items.add(getString(R.string.downLoad_now));

            // The list has only one entry, so any selection opens the market details page for the
            // client.
            PromptHelper.showSelectItemDialog(this, getString(R.string.common_text_not_install),items, true, new ISelectItemListener() {
                @Override
                public void onSelectItem(String value, int position) {
                    Uri uri = Uri.parse("market://details?id=com.tencent.mm");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            });
        }
    }
    private void sendToWechat(boolean flag){
        // Captures the current screen as the shared image, so the receipt values filled in by
        // initData appear in it.
        WechatHelper.get(this).sendImageReq(getString(R.string.tfb_tips),DeviceUtil.takeScreenShot(PaymentSuccessActivity.this),flag);
    }
}
