/*
 * Shows a checkout screen for a public transit payment and sends it down one of two payment paths,
 * chosen by the selected bank card's type. The order arrives as a serialized intent extra, and the
 * default card is fetched asynchronously. The user can swap cards through a bank card list opened
 * for result. Credit cards go to a separate verification screen; other cards first request a
 * server order number and then start the UnionPay plugin. Payment results arriving in
 * onActivityResult are reported to the server and either open the success screen or show a toast.
 * A broadcast receiver, registered in onCreate and unregistered in onDestroy, closes this screen
 * when a traffic payment succeeds.
 */
package com.inter.trade.ui.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.GetDefaultTask;
import com.inter.trade.logic.task.TrafficCardPayTask;
import com.inter.trade.logic.task.TrafficCardReturnTask;
import com.inter.trade.logic.task.TrafficTongLianPayTask;
import com.inter.trade.ui.bank.BankCardListActivity;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

/**
 * 公共交通缴费 收银台
 */
public class TrafficCounterActivity extends BaseWorkerActivity implements
        View.OnClickListener {

    /**
     * Request code for the bank card picker; onActivityResult treats every other request code as a
     * payment result.
     */
    private static final int REQUEST_CODE_CHOOSE_BANK = 199;

    /**
     * Order being paid, read once from the "data" extra; each payment path rewrites its Bkntno
     * before passing it on.
     */
    private CashierDeskData mCashierDeskData;

    private TextView mTvPayAmount;

    private TextView mTvBankName;

    private TextView mTvTailNumber;

    private TextView mTvUserName;

    private ImageView mIvCardLogo, mIvLogo;

    private Button mBtnConfirmPay;

    private GetDefaultTask getDefaultTask;

    /**
     * Card used for payment, set either by GetDefaultTask or by copying the picker's result; it
     * stays null until one of them supplies a card.
     */
    private DefaultBankCardData mDefaultBankData;

    private CheckBox mCbSelectPay;

    private TextView mTvTips;

    private LinearLayout mLlBankInfo;

    /**
     * Created and registered in onCreate and released in onDestroy, so it is registered only while
     * the activity exists.
     */
    private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;

    /**
     * Order number as received in the intent. Unlike the Bkntno on mCashierDeskData it is never
     * overwritten, and it is sent first in the pay and return requests.
     */
    private String payid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_counter);
        setStatusBarTint(this);
        // Views must be bound before initData writes the amount into mTvPayAmount.
        initView();
        initData();
        registerBroadcast();
    }

    private void registerBroadcast() {
        mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastAction.ACTION_TRAFFIC_PAY_SUCCESS);
        registerReceiver(mPaySuccesssBroadcastReceiver, filter);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mBtnConfirmPay = (Button) findViewById(R.id.btn_confirm_pay);
        mTvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
        mTvTailNumber = (TextView) findViewById(R.id.tv_tail_number);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mIvCardLogo = (ImageView) findViewById(R.id.iv_card_logo);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);

        mCbSelectPay = (CheckBox) findViewById(R.id.cb_select_pay);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
        mLlBankInfo = (LinearLayout) findViewById(R.id.ll_bank_info);

        mBtnConfirmPay.setOnClickListener(this);
        mIvCardLogo.setOnClickListener(this);
        setTitle(getString(R.string.checkout_counter));
        setBackVisible();
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Guard keeps the intent from being read again if the order is already set.
        if (mCashierDeskData == null) {
            mCashierDeskData = (CashierDeskData) getIntent().getSerializableExtra(
                    "data");
            if (mCashierDeskData != null)
                payid = mCashierDeskData.getBkntno();
            // Rounds the total up to two decimals, away from zero: 12.341 shows as 12.35, and 30
            // shows as 30.00.
            mTvPayAmount.setText(""
                    + new BigDecimal(String.valueOf(mCashierDeskData.getTotalMoney())).setScale(
                    2, BigDecimal.ROUND_UP));

        }

        // Fetches the default card only when none is set, so a card already chosen is not
        // replaced.
        if (mDefaultBankData == null) {
            getDefaultTask = new GetDefaultTask(this,
                    new ResponseStateListener() {

                        @Override
                        public void onSuccess(Object data, Class clazz) {
                            mDefaultBankData = (DefaultBankCardData) data;
                            initBankInfo();
                        }

                    });
            // The card info is drawn only in the success callback, so the bank section keeps its
            // layout state until the task succeeds.
            getDefaultTask.execute("", "1");
        }

    }

    private void initBankInfo() {
        // Without a bank id, the pay button and card section are hidden and a tip is shown
        // instead, so no payment can start; the checkbox is cleared to match.
        if (mDefaultBankData == null
                || TextUtils.isEmpty(mDefaultBankData.getBkcardbankid())) {
            mCbSelectPay.setVisibility(View.GONE);
            mIvLogo.setVisibility(View.GONE);
            mLlBankInfo.setVisibility(View.GONE);

            mBtnConfirmPay.setVisibility(View.GONE);

            mTvTips.setVisibility(View.VISIBLE);
            mCbSelectPay.setChecked(false);
        } else {
            mCbSelectPay.setChecked(true);
            mCbSelectPay.setVisibility(View.VISIBLE);
            mIvLogo.setVisibility(View.VISIBLE);
            mLlBankInfo.setVisibility(View.VISIBLE);

            mBtnConfirmPay.setVisibility(View.VISIBLE);

            mTvTips.setVisibility(View.GONE);

            mTvUserName.setText(mDefaultBankData.getBkcardbankman());
            mTvBankName.setText(mDefaultBankData.getBkcardbank());
            // Masks the card number to its last four digits, e.g. 6222020012345678 becomes **5678.
            mTvTailNumber.setText(
                    "**"
                            + mDefaultBankData.getBkcardno().substring(
                            mDefaultBankData.getBkcardno().length() - 4,
                            mDefaultBankData.getBkcardno().length()));
            // With no logo URL, a bundled drawable is picked from the card's bank logo code; a
            // generic bank_big result is skipped, so the current image stays.
            if (StringUtils.isEmpty(mDefaultBankData.getBanklogo())) {
                int icon = CreditcardInfoHelper.getDrawableOfBigBank(mDefaultBankData
                        .getBkcardbanklogo());
                if (icon != R.drawable.bank_big) {
                    mIvLogo.setImageResource(icon);
                }
            } else {
                ImageLoader.getInstance().displayImage(mDefaultBankData.getBanklogo(), mIvLogo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_pay:
                // Null only when neither the default lookup nor the picker has supplied a card.
                if (mDefaultBankData == null) {
                    PromptHelper.showToast(this, "请先选择支付银行卡");
                    return;
                }
                // The card type string picks the path: "creditcard" goes to the verification
                // screen, and any other value goes through the server order and the UnionPay
                // plugin.
                if (mDefaultBankData.getBkcardcardtype().equals("creditcard")) {

                    mCashierDeskData.getTotalMoney();
                    yiBaoPay();
                } else {
                    unionPay();
                }
                break;
            case R.id.iv_card_logo:
                // Opens the card list in selection mode; the chosen card comes back in
                // onActivityResult under REQUEST_CODE_CHOOSE_BANK.
                Intent intent = new Intent();
                intent.putExtra("selectbank", true);
                intent.setClass(this, BankCardListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_BANK);
                break;
            default:
                break;
        }
    }


    /**
     * Sends the same five card fields as unionPay. On success, the returned string list is stored
     * in list and handled on the background handler through message 101.
     */
    private void tonglianPay() {
        new TrafficTongLianPayTask(this, new ResponseStateListener() {

            @Override
            public void onSuccess(Object data, Class clazz) {
                if (data != null) {
                    list = (List<String>) data;
                    sendEmptyBackgroundMessage(101);
                }
            }
        }).execute(new String[]{payid, mDefaultBankData
                .getBkcardno(), mDefaultBankData.getBkcardbank(), mDefaultBankData
                .getBkcardbankphone(), mDefaultBankData.getBkcardbankman()});
    }

    /**
     * Result list from tonglianPay, read by handleBackgroundMessage.
     */
    List<String> list;
    Long time = 0L;

    @Override
    protected void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == 101) {
            try {
                // Takes the third string of the result as the new order number. A shorter or null
                // list throws; the exception is caught and only printed, leaving Bkntno unchanged.
                mCashierDeskData.setBkntno(list.get(2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Asks the server for an order number. A null result shows the last response's message, and an
     * empty one shows a server-error prompt. Otherwise the number is stored as Bkntno and handed
     * to the plugin.
     */
    private void unionPay() {
        new TrafficCardPayTask(this, new ResponseStateListener() {

            @Override
            public void onSuccess(Object data, Class clazz) {
                if (data == null) {
                    PromptHelper.showOnlyBtnTipDialog(TrafficCounterActivity.this,
                            "提示", LoginHelper.sResponseData.getRetmsg(),
                            "确定", null);
                } else {
                    String orderNumber = String.valueOf(data);
                    if (StringUtils.isEmpty(orderNumber)) {
                        PromptHelper.showOnlyBtnTipDialog(TrafficCounterActivity.this,
                                "提示", "服务端出错",
                                "确定", null);
                    } else {
                        mCashierDeskData.setBkntno(orderNumber);
                        UnionpayHelper.startUnionPlungin(mCashierDeskData.getBkntno(), TrafficCounterActivity.this);
                    }
                }
            }

        }).execute(new String[]{payid, mDefaultBankData
                .getBkcardno(), mDefaultBankData.getBkcardbank(), mDefaultBankData
                .getBkcardbankphone(), mDefaultBankData.getBkcardbankman()});
    }

    /**
     * 易宝支付
     */
    private void yiBaoPay() {
            Intent intent = new Intent();
        // Resets Bkntno to the original order number, replacing any value a previous unionPay
        // attempt stored.
        mCashierDeskData.setBkntno(payid);
        intent.putExtra("cashier", mCashierDeskData);
            intent.putExtra("bank", mDefaultBankData);
            intent.setClass(this,
                    TrafficPayVerificationActivity.class);
            startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent skips both branches, so a picker or payment result without data is
        // ignored.
        if (data != null) {
            if (requestCode == REQUEST_CODE_CHOOSE_BANK) {
                if (resultCode != RESULT_OK) {
                    return;
                }

                // Card returned by the picker under "bankCardData"; its fields are copied into the
                // existing card object rather than replacing it.
                DefaultBankCardData mBankCardData = (DefaultBankCardData) data
                        .getSerializableExtra("bankCardData");
                if (mBankCardData != null) {
                    if (mDefaultBankData == null) {
                        mDefaultBankData = new DefaultBankCardData();
                    }
                    mDefaultBankData.setBkcardbankphone(mBankCardData
                            .getBkcardbankphone());

                    // Null text fields become empty strings, while phone, card type and both logo
                    // fields are copied as they are.
                    mDefaultBankData
                            .setBkcardbankid(mBankCardData.getBkcardbankid() == null ? ""
                                    : mBankCardData.getBkcardbankid());
                    mDefaultBankData
                            .setBkcardbankman(mBankCardData.getBkcardbankman() == null ? ""
                                    : mBankCardData.getBkcardbankman());
                    mDefaultBankData.setBkcardcardtype(mBankCardData.getBkcardcardtype());
                    mDefaultBankData
                            .setBkcardbank(mBankCardData.getBkcardbank() == null ? ""
                                    : mBankCardData.getBkcardbank());
                    mDefaultBankData
                            .setBkcardidcard(mBankCardData.getBkcardidcard() == null ? ""
                                    : mBankCardData.getBkcardidcard());
                    mDefaultBankData
                            .setBkcardno(mBankCardData.getBkcardno() == null ? ""
                                    : mBankCardData.getBkcardno());
                    mDefaultBankData
                            .setBkcardyxyear(mBankCardData.getBkcardyxyear() == null ? ""
                                    : mBankCardData.getBkcardyxyear());
                    mDefaultBankData
                            .setBkcardyxmonth(mBankCardData.getBkcardyxmonth() == null ? ""
                                    : mBankCardData.getBkcardyxmonth());
                    mDefaultBankData
                            .setBkcardcvv(mBankCardData.getBkcardcvv() == null ? ""
                                    : mBankCardData.getBkcardcvv());
                    mDefaultBankData.setBanklogo(mBankCardData.getBanklogo());
                    mDefaultBankData.setBkcardbanklogo(mBankCardData.getBkcardbanklogo());
                    // Redraws with the copied card; an empty bank id here hides the pay button
                    // again.
                    initBankInfo();
                }
            } else {
                // Any other request code is handled as a payment result, and non-OK results are
                // dropped.
                if (resultCode != RESULT_OK) {
                    return;
                }
                payResult(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void payResult(Intent data) {
        if (data != null) {
            String payresult = data.getExtras().getString("pay_result");
            if (payresult != null) {
                // Every non-null result, including unrecognised values, is reported to the server
                // before the branch. Matching ignores case, and only "success" leaves this screen.
                insertMoneyRecord(payresult);
                if (payresult.equalsIgnoreCase("success")) {
                    gotoPaySuccess(false);
                } else if (payresult.equalsIgnoreCase("fail")) {
                    PromptHelper.showToast(this, getString(R.string.pay_failure));
                } else if (payresult.equalsIgnoreCase("cancel")) {
                    PromptHelper.showToast(this, getString(R.string.pay_canceled));
                }
            }
        }
    }

    /**
     * 通联支付反写
     *
     * @param payresult
     */
    private void tongLianReturn(String payresult) {
        // Sends the same request as insertMoneyRecord.
        new TrafficCardReturnTask(this, null).execute(new String[]{payid, mCashierDeskData.getBkntno(),
                payresult});
    }

    /**
     * 向服务器回传支付结果
     *
     * @param payresult
     */
    private void insertMoneyRecord(String payresult) {
        // Sends the original order number, the current Bkntno (after unionPay, the server's order
        // number) and the raw result string. No listener is given, so the response is not handled
        // here.
        new TrafficCardReturnTask(this, null).execute(new String[]{payid, mCashierDeskData.getBkntno(),
                payresult});
    }

    /**
     * 支付完成跳转到支付成功
     */
    private void gotoPaySuccess(boolean isFromTongLian) {
        // Passes the order and card on. Calling finish removes this screen from the back stack, so
        // Back does not return to a paid checkout.
        Intent it = new Intent(this, TrafficPaySuccessActivity.class);
        it.putExtra("cashier", mCashierDeskData);
        it.putExtra("bank", mDefaultBankData);
        it.putExtra("isFromTongLian", isFromTongLian);
        startActivity(it);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPaySuccesssBroadcastReceiver != null) {
            unregisterReceiver(mPaySuccesssBroadcastReceiver);
        }
    }

    protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this checkout once a traffic payment success is broadcast; the filter
            // registers only this one action.
            if (intent.getAction().equals(BroadcastAction.ACTION_TRAFFIC_PAY_SUCCESS)) {
                finish();
            }
        }

    }

}
