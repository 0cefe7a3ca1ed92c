/*
 * Screen for topping up the wallet. It loads fee and limit settings through BalanceFeeTask and
 * shows the amount range and daily limit as a tip. When the user continues, it checks the entered
 * amount against those limits, works out the fee and opens BalanceChargePayActivity with a cashier
 * record. mBalanceFeeData is the shared state here. Tapping next before it has loaded sets
 * mPayAfterFee and fetches again, and the callback goes on to payment only when that flag and the
 * call's argument are both true. A receiver registered in onCreate and unregistered in onDestroy
 * closes the screen on a charge-success broadcast.
 */
package com.inter.trade.ui.balance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BalanceFeeData;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.BalanceFeeTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.EditItem;

/**
 * 钱包充值
 */
public class BalanceChargeActivity extends BaseUiActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private Button mBtnBack;

    private EditItem mEiMoney;
    private Button mBtnNextStep;
    private TextView mTvTip;

    private ChargeSuccesssBroadcastReceiver mChargeSuccesssBroadcastReceiver;

    private BalanceFeeTask mBalanceFeeTask;

    private BalanceFeeData mBalanceFeeData;

    /**
     * Set only when next is tapped while fee data is missing. It is cleared before the deferred
     * payment proceeds, so a later fee response cannot open the pay screen a second time.
     */
    private boolean mPayAfterFee;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_charge);
        setStatusBarTint(this);

        initView();
        initData();
        registerBroadcast();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.title_name);
        mBtnBack = findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);

        mEiMoney = findViewById(R.id.ei_money);
        mBtnNextStep = findViewById(R.id.btn_next_step);
        mBtnNextStep.setOnClickListener(this);
        mTvTip = findViewById(R.id.tv_charge_tip);

        // Limits the typed amount to two fraction digits. A leading dot gets a zero in front, so
        // ".5" becomes "0.5".
        mEiMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input is treated as "0" only for the checks below; the field itself is
                // left empty.
                if (TextUtils.isEmpty(s)) {
                    s = "0";
                }
                if (s.toString().startsWith(".")) {
                    s = "0" + s;
                    mEiMoney.setContent(s.toString());
                    mEiMoney.setSelection();
                }
                if (s.toString().contains(".")) {
                    // Counts the characters after the dot. For "12.345" that is 6 - 1 - 2 = 3,
                    // which is more than 2, so the text is cut at index 2 + 3 and becomes "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mEiMoney.setContent(s.toString());
                        mEiMoney.setSelection();
                    }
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

    private void initData() {
        mTvTitle.setText(getString(R.string.balance_charge_title));
        mEiMoney.setInputTypeDouble();
        getFee(false);
    }

    /**
     * The response is used only when the cached result equals "success" and the object is
     * non-null; otherwise mBalanceFeeData keeps its previous value. isToChargePay is true only for
     * the fetch triggered by the next button, so the initial load never starts payment.
     */
    private void getFee(final boolean isToChargePay) {
        mBalanceFeeTask = new BalanceFeeTask(this, new ResponseStateListener() {

            @Override
            public void onSuccess(Object obj, Class cla) {
                if (AppDataCache.getInstance(BalanceChargeActivity.this).getResult().equals(
                        "success")) {
                    if (obj != null) {
                        mBalanceFeeData = (BalanceFeeData) obj;
                        // Builds the range text, for example "10.00-5000.00", which is shown
                        // together with the daily limit in the tip.
                        String bewteen = String.format("%.2f", mBalanceFeeData.getMinmoney()) + "-" + String.format("%.2f", mBalanceFeeData.getMaxmoney());
                        String tip = String.format(getResources().getString(R.string.balance_charge_tip),
                                bewteen, mBalanceFeeData.getDaylimit());
                        mTvTip.setText(tip);
                        if (isToChargePay && mPayAfterFee) {
                            mPayAfterFee = false;
                            toChargePay();
                        }
                    }
                }
            }
        }, "2");
        mBalanceFeeTask.execute();
    }


    private void registerBroadcast() {
        mChargeSuccesssBroadcastReceiver = new ChargeSuccesssBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastAction.ACTION_CHARGE_BALANCE_SUCCESS);
        registerReceiver(mChargeSuccesssBroadcastReceiver, filter);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn: {
                finish();
                break;
            }
            case R.id.btn_next_step: {
                CountHelper.getInstance().countEvent(this,"balance_charge_next");
                // Fee data can still be null if the initial fetch failed or has not returned yet.
                // In that case the click is deferred until a fresh fetch succeeds.
                if(this.mBalanceFeeData == null) {
                    this.mPayAfterFee = true;
                    this.getFee(true);
                } else {
                    toChargePay();
                }
                break;
            }
            default:
                break;

        }
    }

    private void toChargePay() {
        if (checkInput()) {
            double money = Double.parseDouble(mEiMoney.getContent());
            // The fee is the amount times perfee, formatted by NumberFormatUtil.format2Up and then
            // raised to minfeemoney if it is lower. For example, 100 × 0.006 = 0.6; with a minimum
            // of 1.0 the fee becomes 1.0 and the total 101.0.
            double feeMoney = money * mBalanceFeeData.getPerfee();
            feeMoney = NumberFormatUtil.format2Up(feeMoney);
            if (feeMoney < mBalanceFeeData.getMinfeemoney()) {
                feeMoney = mBalanceFeeData.getMinfeemoney();
            }

            double totalMoney = money + feeMoney;

            CashierDeskData data = new CashierDeskData();
            data.setCategory("钱包充值");
            data.setFeeMoney(feeMoney);
            data.setRealMoney(money);
            data.setTotalMoney(totalMoney);
            data.setRedTheme(false);
            data.setPayWay(true);

            Intent it = new Intent(this, BalanceChargePayActivity.class);
            it.putExtra("cashier", data);
            // The rate and minimum fee are passed alongside the cashier data so the pay screen
            // receives the same settings used here.
            it.putExtra("perfee", mBalanceFeeData.getPerfee());
            it.putExtra("minfee", mBalanceFeeData.getMinfeemoney());
            startAnimationActivity(it);

        }
    }

    /**
     * Accepts amounts from minmoney to maxmoney inclusive. It shows a toast and returns false when
     * the field is empty, above the maximum or below the minimum. It dereferences mBalanceFeeData,
     * which both callers of toChargePay have already made non-null.
     */
    private boolean checkInput() {
        boolean isValid = false;
        String content = mEiMoney.getContent();
        if (!StringUtils.isEmpty(content)) {
            double money = Double.parseDouble(content);
            if (money > mBalanceFeeData.getMaxmoney()) {
                showToast("金额超出单笔限额" + String.format("%.2f", mBalanceFeeData.getMaxmoney()));
            } else if (money < mBalanceFeeData.getMinmoney()) {
                showToast("金额小于最低限额" + String.format("%.2f", mBalanceFeeData.getMinmoney()));
            } else {
                isValid = true;
            }
        } else {
            showToast("请先输入充值金额");
        }
        return isValid;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against an onCreate that ended before registerBroadcast ran.
        if (mChargeSuccesssBroadcastReceiver != null) {
            unregisterReceiver(mChargeSuccesssBroadcastReceiver);
        }
    }


    /**
     * Closes this screen with the activity's finish animation whenever a broadcast with the
     * charge-success action is received.
     */
    protected class ChargeSuccesssBroadcastReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastAction.ACTION_CHARGE_BALANCE_SUCCESS)) {
                finishAnimationActivity();
            }
        }
    }


}
