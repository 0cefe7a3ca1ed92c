/*
 * A 300dp-wide centred window that shows the amount to pay and the chosen payment source, collects
 * a payment password and returns it to the caller. initData reads the TrenchPayData extra, fills
 * both labels and opens the password keyboard. Tapping the choose-way row starts
 * TrenchPayWayListActivity, and its result replaces the shown source and the card that is later
 * returned. When password entry finishes, the code, password and selected card go back with
 * RESULT_OK.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.TrenchPayData;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.gridpasswordview.PayPasswordView;

public class TrenchPayPasswordActivity extends BaseUiActivity{

    private TextView mTvChooseWay;
    private TextView mTvMoney;
    private PayPasswordView mPpPassword;
    private TrenchPayData mTrenchPayData;
    /**
     * Request code that onActivityResult matches to the pay-way list result.
     */
    private static final int REQUEST_CODE_SELECT_PAYWAY = 0X65;
    /**
     * Card picked in the pay-way list. It stays null until the user picks one, and it is returned
     * as the payway extra.
     */
    private DefaultBankCardData mBankCardData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trench_pay_password);
        initView();
        initData();
    }

    private void initView() {
        mTvMoney = (TextView)findViewById(R.id.tv_money);
        mTvChooseWay = (TextView)findViewById(R.id.tv_choose_way);
        mPpPassword = (PayPasswordView)findViewById(R.id.pp_password);
        mPpPassword.initGuardEdit("");
    }

    private void initData(){
        mTrenchPayData = (TrenchPayData)getIntent().getSerializableExtra("paydata");
        if(mTrenchPayData!=null){
            // The money string is parsed and shown with two decimals, for example "12.5" becomes
            // ¥12.50.
            double money = Double.parseDouble(mTrenchPayData.getMoney());
            String temp = "¥"+String.format("%.2f",money);
            mTvMoney.setText(temp);
            String type = mTrenchPayData.getBkcardcardtype();
            initPayWay(type,mTrenchPayData.getFucardbank());
        }

        mPpPassword.setIPasswordInputListener(new PayPasswordView.IPasswordInputListener() {
            @Override
            public void onPasswordInputFinish(String id, String password) {
                Intent it = new Intent();
                it.putExtra("code", id);
                it.putExtra("security", password);
                it.putExtra("payway",mBankCardData);
                // Result extras: code and security from the password view, plus the card selected
                // here, if any.
                setResult(RESULT_OK,it);
                finishAnimationActivity();
            }
        });

        mPpPassword.startKeyBoard();

        Window window = getWindow();
        WindowManager.LayoutParams extparams = window.getAttributes();
        extparams.gravity = Gravity.CENTER;
        extparams.alpha = 1f;
        // Fixed width of 300dp, converted to pixels for this screen, with centred gravity.
        extparams.width = ScreenUtil.dip2px(this,300);
        window.setAttributes(extparams);
    }

    private void initPayWay(String type,String bankcard){
        String way = "";
        // The wallet type gets a fixed wallet label. Any other type shows the bank name plus a
        // credit-card suffix for creditcard, or a savings-card suffix otherwise.
        if(type.equals("wallet")){
            way = "通付宝钱包";
        }else{
            way = bankcard;
            if(type.equals("creditcard")){
                way+="信用卡";
            }else{
                way+="储蓄卡";
            }
        }
        mTvChooseWay.setText(way);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_choose_way:
                Intent intent = new Intent();
                intent.putExtra("selectbank", true);
                // The money is passed as the displayed text, including the ¥ prefix. payway_no
                // carries the card number from the pay data.
                intent.putExtra("money",mTvMoney.getText().toString());
                intent.putExtra("payway_no",mTrenchPayData.getFucardno());
                intent.setClass(this,TrenchPayWayListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_PAYWAY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results return here, before super.onActivityResult is reached.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch(requestCode){
            case REQUEST_CODE_SELECT_PAYWAY:
                if(resultCode!=RESULT_OK){
                    return;
                }
                // The picked card replaces the shown source and is the card the password callback
                // sends back.
                mBankCardData = (DefaultBankCardData)data.getSerializableExtra("bankCardData");
                String type = mBankCardData.getBkcardcardtype();
                initPayWay(type, mBankCardData.getBkcardbank());
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
