/*
 * Cashier-desk detail screen that shows an order, chooses the card to pay with and sends the
 * payment down one of several channels. The intent supplies CashierDeskData ("cashier") and
 * CardPayData ("cardpay"). GetDefaultTask loads the default card, and initPayBank fills in the
 * card section and sets the amount to charge. The confirm button checks the total against the
 * credit or debit limit. It then opens CdSmsCodeActivity for credit cards or calls unionPay for
 * other cards, and unionPay picks the SMS screen or the UnionPay plugin based on the returned
 * channel. onActivityResult handles both the bank-list selection and the plugin's result, and a
 * registered broadcast receiver closes the screen when a purchase-success broadcast arrives.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CardPayData;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.CardPayTLReturnTask;
import com.inter.trade.logic.task.CardPayTLTask;
import com.inter.trade.logic.task.GetDefaultTask;
import com.inter.trade.logic.task.InsertMoneyTask;
import com.inter.trade.logic.task.PayCardPayTask;
import com.inter.trade.ui.bank.BankCardListActivity;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description: 收银台详单页面
 */
public class CdActivity extends BaseWorkerActivity {

    /**
     * Request code for BankCardListActivity. onActivityResult treats every other request code as a
     * payment plugin result.
     */
    private static final int REQUEST_CODE_CHOOSE_BANK = 199;
    private Button mBtnBack;
    private Button mBtnConfirmPay;
    private ImageView mIvCardLogo;
    private TextView mTvBankName;
    private TextView mTvPaidCardType;
    private TextView mTvTailNumber;
    private TextView mTvPayAmount;
    private TextView mTvCategory;
    private TextView mTvSerialNumber;
    private TextView mTvUserName;
    private LinearLayout mLlUnion;
    private ImageView mIvLogo;
    private TextView mTvTips;
    private LinearLayout mLlBankInfo;
    private CheckBox mCbSelectPay;
    /**
     * The card currently chosen for payment. It starts null, is set by GetDefaultTask or by a
     * bank-list selection, and controls what initPayBank shows.
     */
    private DefaultBankCardData mDefaultBankData;
    private GetDefaultTask mGetDefaultTask;
    /**
     * Order data from the intent. Its pay money, serial number (bkntno), message and time limit
     * are updated here, and the object is then passed on to the next screens.
     */
    private CashierDeskData mCashierDeskData;
    /**
     * Limits and settings from the intent. Its credit and debit limits are checked in onClick, and
     * the object is also handed to the payment tasks.
     */
    private CardPayData mCardPayData;
    private PayCardPayTask mPayCardPayTask;
    private RelativeLayout mRlTitleLayout;
    private TextView mTvPayUnit;
    private TextView mTvFeeTip;
    private CardPayTLTask mCardPayTLTask;
    /**
     * Result list from CardPayTLTask. Index 0 is read as response XML, index 2 as the serial
     * number and index 3 as a message.
     */
    private List<String> mResultList;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_cashier_desk);
        setStatusBarTint(this);
        initView();
        initData();
        initTheme();
        // Registered last, after the views and data are ready, so a broadcast arriving at this
        // point can close the screen.
        registerBroadcast();
    }

    private void registerBroadcast() {
        mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS);
        registerReceiver(mPaySuccesssBroadcastReceiver, filter);
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnConfirmPay = (Button) findViewById(R.id.btn_confirm_pay);
        mTvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
        mTvPaidCardType = (TextView) findViewById(R.id.tv_card_type);
        mTvCategory = (TextView) findViewById(R.id.tv_category);
        mTvSerialNumber = (TextView) findViewById(R.id.tv_serial_number);
        mTvTailNumber = (TextView) findViewById(R.id.tv_tail_number);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mIvCardLogo = (ImageView) findViewById(R.id.iv_card_logo);
        mLlUnion = (LinearLayout) findViewById(R.id.ll_union);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mCbSelectPay = (CheckBox) findViewById(R.id.cb_select_pay);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
        mLlBankInfo = (LinearLayout) findViewById(R.id.ll_bank_info);
        mRlTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mTvPayUnit = (TextView) findViewById(R.id.tv_pay_unit);
        mTvFeeTip = (TextView) findViewById(R.id.tv_fee_tip);
        mLlUnion.setOnClickListener(this);
        mBtnConfirmPay.setOnClickListener(this);
        mIvCardLogo.setOnClickListener(this);
        // The tonglian row is hidden, so this screen offers no way to reach the tonglian flow.
        findViewById(R.id.ll_tonglian).setVisibility(View.GONE);
    }

    private void initData() {
        setTitle(getString(R.string.checkout_counter));
        setBackVisible();
        // Both extras can be null. mCashierDeskData is dereferenced without a check in initTheme
        // and initPayBank, while this block only skips the labels when it is null.
        mCashierDeskData = (CashierDeskData) getIntent().getSerializableExtra("cashier");
        mCardPayData = (CardPayData) getIntent().getSerializableExtra("cardpay");
        if (mCashierDeskData != null) {
            mTvCategory.setText(mCashierDeskData.getCategory());
            mTvPayAmount.setText(mCashierDeskData.getTotalMoney() + "");
        }
        // The default card is requested asynchronously, passing "" and "1" as-is. Until the
        // callback arrives, the card section keeps its layout state.
        if (mDefaultBankData == null) {
            mGetDefaultTask = new GetDefaultTask(this, new ResponseStateListener() {
                @Override
                public void onSuccess(Object obj, Class cla) {
                    mDefaultBankData = (DefaultBankCardData) obj;
                    initPayBank();
                }
            });
            // Only success is handled here, so if the request fails the card section stays as the
            // layout defines it.
            mGetDefaultTask.execute("", "1");
        }
    }

    private void initTheme() {
        // The red theme or the default top-bar theme is applied to the same six views, and the
        // choice is driven by the order data rather than the card.
        if (mCashierDeskData.isRedTheme()) {
            mRlTitleLayout.setBackgroundColor(getResources().getColor(R.color.trench_bg_red));
            mTvPayAmount.setTextColor(getResources().getColor(R.color.trench_bg_red));
            mTvPayUnit.setTextColor(getResources().getColor(R.color.trench_bg_red));
            mBtnConfirmPay.setBackgroundResource(R.drawable.trench_btn_selector);
            mBtnBack.setBackgroundResource(R.drawable.trench_btn_bg_selector);
            mCbSelectPay.setButtonDrawable(R.drawable.trench_checkbox_style);
        } else {
            mRlTitleLayout.setBackgroundColor(getResources().getColor(R.color.common_topbar_color));
            mTvPayAmount.setTextColor(getResources().getColor(R.color.common_topbar_color));
            mTvPayUnit.setTextColor(getResources().getColor(R.color.common_topbar_color));
            mBtnConfirmPay.setBackgroundResource(R.drawable.selector_common_btn_blue_round);
            mBtnBack.setBackgroundResource(R.drawable.selector_btn_back);
            mCbSelectPay.setButtonDrawable(R.drawable.selector_rb_blue);
        }
    }

    /**
     * With no card, the card section and confirm button are hidden and the tip is shown. With a
     * card, the section is shown and the amount to charge is chosen by card type and order value.
     */
    private void initPayBank() {
        if (mDefaultBankData == null) {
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
            // Credit cards are charged the total money.
            if (mDefaultBankData.getBkcardcardtype().equals("creditcard")) {
                mTvPaidCardType.setText(getString(R.string.credit_card_payment));
                mTvPayAmount.setText(mCashierDeskData.getTotalMoney() + "");
                mCashierDeskData.setPayMoney(mCashierDeskData.getTotalMoney());
            } else {
                mTvPaidCardType.setText(getString(R.string.bank_card_payment));
                // Non-credit cards under 500 real money pay real money plus 2. For example, real
                // money 300 gives a pay money of 302, which is shown through format2. At 500 or
                // more, the total money is used.
                if (mCashierDeskData.getRealMoney() < 500) {
                    mTvPayAmount.setText(NumberFormatUtil.format2(String.valueOf(mCashierDeskData.getRealMoney() + 2)));
                    mCashierDeskData.setPayMoney(mCashierDeskData.getRealMoney() + 2);
                } else {
                    mTvPayAmount.setText(mCashierDeskData.getTotalMoney() + "");
                    mCashierDeskData.setPayMoney(mCashierDeskData.getTotalMoney());
                }
            }
            mTvUserName.setText(mDefaultBankData.getBkcardbankman());
            mTvBankName.setText(mDefaultBankData.getBkcardbank());
            // Shows only the last four digits, so "6222001234" becomes "**1234". A card number
            // shorter than four characters would make substring throw.
            mTvTailNumber.setText("**" + mDefaultBankData.getBkcardno().substring(mDefaultBankData.getBkcardno().length() - 4, mDefaultBankData.getBkcardno().length()));
            // With no logo URL, a bundled drawable is looked up from the bank logo code. If the
            // lookup returns the generic bank_big drawable, it is not applied and the current
            // image stays.
            if (StringUtils.isEmpty(mDefaultBankData.getBanklogo())) {
                int drawableId = CreditcardInfoHelper
                        .getDrawableOfBigBank(mDefaultBankData.getBkcardbanklogo());
                if (drawableId != R.drawable.bank_big) {
                    mIvLogo.setImageResource(drawableId);
                }
            } else {
                ImageLoader.getInstance().displayImage(
                        mDefaultBankData.getBanklogo(), mIvLogo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_pay:
                // The confirm button is hidden while no card is set, so this toast only covers a
                // click made before the first card is loaded.
                if (mDefaultBankData == null) {
                    PromptHelper.showToast(this, "请先选择支付银行卡");
                } else {
                    // Credit path. If the total is over the credit limit, a dialog shows the limit
                    // to two decimals. For example, a total of 5000 with a limit of 3000 shows
                    // "3000.00", and otherwise the SMS flow starts.
                    if (mDefaultBankData.getBkcardcardtype().equals("creditcard")) {
                        double payMoney = mCashierDeskData.getTotalMoney();
                        if (payMoney > mCardPayData.getCreditlimit()) {
                            String totalFormat;
                            totalFormat = String.format("%.2f", mCardPayData.getCreditlimit());
                            SpannableString trADesc =
                                    new SpannableString(String.format(getString(R.string.card_pay_deposit_out_tip), "信用卡", totalFormat));
                            PromptHelper.showOnlyBtnTipDialog(this, null, trADesc + "",
                                    getString(R.string.common_text_sure), null);
                        } else {
                            yiBaoPay();
                        }
                    } else {
                        // Debit path. It uses the same total-versus-limit check but compares
                        // against the card limit, and a payment within the limit goes through
                        // unionPay.
                        double payMoney = mCashierDeskData.getTotalMoney();
                        if (payMoney > mCardPayData.getCardlimit()) {
                            String totalFormat;
                            totalFormat = String.format("%.2f", mCardPayData.getCardlimit());
                            SpannableString trADesc =
                                    new SpannableString(String.format(getString(R.string.card_pay_deposit_out_tip), "储蓄卡", totalFormat));
                            PromptHelper.showOnlyBtnTipDialog(this, null, trADesc + "",
                                    getString(R.string.common_text_sure), null);
                        } else {
                            unionPay();
                        }
                    }
                }
                break;
            // The logo and the union row both open the bank list in selection mode. The chosen
            // card comes back through onActivityResult with REQUEST_CODE_CHOOSE_BANK.
            case R.id.iv_card_logo:
            case R.id.ll_union:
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
     * On success, the result list is stored and message 101 is posted to the background handler. A
     * null result shows the server message kept in LoginHelper.sResponseData.
     */
    private void tonglianPay() {
        mCardPayTLTask = new CardPayTLTask(this, new ResponseStateListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object obj, Class cla) {
                if (obj == null) {
                    PromptHelper.showOnlyBtnTipDialog(CdActivity.this, "提示", LoginHelper.sResponseData.getRetmsg(), "确定", null);
                } else {
                    mResultList = (List<String>) obj;
                    sendEmptyBackgroundMessage(101);
                }
            }
        }, mDefaultBankData, mCashierDeskData, mCardPayData);
        mCardPayTLTask.execute("");
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        // An empty serial number at index 2 is reported as a server error. Otherwise the serial
        // number and the message from index 3 are stored on the order.
        if (msg.what == 101) {
            if (StringUtils.isEmpty(mResultList.get(2))) {
                PromptHelper.showOnlyBtnTipDialog(this, "提示", "服务端出错", "确定", null);
            } else {
                mCashierDeskData.setBkntno(mResultList.get(2));
                mCashierDeskData.setShowmsg(mResultList.get(3));
                String response_xml = mResultList.get(0);
            }
        }
    }

    /**
     * The server chooses the channel. For "rongbao", the serial number, pay money and time limit
     * are copied and the SMS screen is opened. Any other channel needs a serial number, which is
     * passed to the UnionPay plugin, and the plugin's result arrives in onActivityResult's else
     * branch.
     */
    private void unionPay() {
        mPayCardPayTask = new PayCardPayTask(this, new ResponseStateListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object obj, Class cla) {
                if (obj == null) {
                    PromptHelper.showOnlyBtnTipDialog(CdActivity.this, "提示",
                            LoginHelper.sResponseData.getRetmsg(), "确定", null);
                } else {
                    CashierDeskData data = (CashierDeskData) obj;
                    if (data.getChanneltype().equals("rongbao")) {
                        mCashierDeskData.setBkntno(data.getBkntno());
                        mCashierDeskData.setPayMoney(data.getPayMoney());
                        mCashierDeskData.setTimelimit(data.getTimelimit());
                        Intent it = new Intent(CdActivity.this, CdRBSmsCodeActivity.class);
                        it.putExtra("cardpay", mCardPayData);
                        it.putExtra("cashier", mCashierDeskData);
                        it.putExtra("bank", mDefaultBankData);
                        startActivity(it);
                    } else {
                        if (StringUtils.isEmpty(data.getBkntno())) {
                            PromptHelper.showOnlyBtnTipDialog(CdActivity.this,
                                    "提示", "服务端出错", "确定", null);
                        } else {
                            mCashierDeskData.setPayMoney(data.getPayMoney());
                            mCashierDeskData.setBkntno(data.getBkntno());
                            UnionpayHelper.startUnionPlungin(mCashierDeskData.getBkntno(), CdActivity.this);
                        }
                    }
                }
            }
        }, mDefaultBankData, mCashierDeskData, mCardPayData);
        mPayCardPayTask.execute("");
    }

    /**
     * Credit-card flow: the SMS-code screen gets the limits, the order and the selected card, and
     * this screen stays open.
     */
    private void yiBaoPay() {
        Intent it = new Intent(this, CdSmsCodeActivity.class);
        it.putExtra("cardpay", mCardPayData);
        it.putExtra("cashier", mCashierDeskData);
        it.putExtra("bank", mDefaultBankData);
        startActivity(it);
    }

    /**
     * 作为结果返回的方法
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled bank selection leaves the current card unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE_BANK) {
            if (resultCode != RESULT_OK) {
                return;
            }
            // The selection is copied field by field into the existing object, or into a new one.
            // Most text fields have null replaced with "". The phone, card type and both logo
            // fields are copied as they are, and initPayBank reads card type and card number.
            DefaultBankCardData mBankCardData = (DefaultBankCardData) data.getSerializableExtra("bankCardData");
            if (mBankCardData != null) {
                if (mDefaultBankData == null) {
                    mDefaultBankData = new DefaultBankCardData();
                }
                mDefaultBankData.setBkcardbankphone(mBankCardData.getBkcardbankphone());
                mDefaultBankData.setBkcardbankid(mBankCardData.getBkcardbankid() == null ? "" : mBankCardData.getBkcardbankid());
                mDefaultBankData.setBkcardbankman(mBankCardData.getBkcardbankman() == null ? "" : mBankCardData.getBkcardbankman());
                mDefaultBankData.setBkcardcardtype(mBankCardData.getBkcardcardtype());
                mDefaultBankData.setBkcardbank(mBankCardData.getBkcardbank() == null ? "" : mBankCardData.getBkcardbank());
                mDefaultBankData.setBkcardidcard(mBankCardData.getBkcardidcard() == null ? "" : mBankCardData.getBkcardidcard());
                mDefaultBankData.setBkcardno(mBankCardData.getBkcardno() == null ? "" : mBankCardData.getBkcardno());
                mDefaultBankData.setBkcardyxyear(mBankCardData.getBkcardyxyear() == null ? "" : mBankCardData.getBkcardyxyear());
                mDefaultBankData.setBkcardyxmonth(mBankCardData.getBkcardyxmonth() == null ? "" : mBankCardData.getBkcardyxmonth());
                mDefaultBankData.setBkcardcvv(mBankCardData.getBkcardcvv() == null ? "" : mBankCardData.getBkcardcvv());
                mDefaultBankData.setBanklogo(mBankCardData.getBanklogo());
                mDefaultBankData.setBkcardbanklogo(mBankCardData.getBkcardbanklogo());
                initPayBank();
            }
        } else {
            // Any other request code is treated as a payment plugin result, and only RESULT_OK
            // results are passed on.
            if (resultCode != RESULT_OK) {
                return;
            }
            payResult(data);
        }
        // Only reached when neither branch returned early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理支付结果回调信息
     */
    private void payResult(Intent data) {
        // The "pay_result" extra is compared without regard to case. "success" records the payment
        // and opens the success screen, "fail" and "cancel" show toasts, and any other value is
        // ignored.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (str != null) {
                if (str.equalsIgnoreCase("success")) {
                    // The record task is started before gotoPaySuccess finishes this activity, and
                    // it is given the serial number stored on the order.
                    insertMoneyRecord();
                    gotoPaySuccess(false);
                } else if (str.equalsIgnoreCase("fail")) {
                    PromptHelper.showToast(this, "支付失败！");
                } else if (str.equalsIgnoreCase("cancel")) {
                    PromptHelper.showToast(this, "用户取消了支付!");
                }
            }
        }
    }

    /**
     * Sends the response XML together with the order's serial number to CardPayTLReturnTask, and
     * nothing reads its result here.
     */
    private void tonglianReturn(String response_xml) {
        CardPayTLReturnTask task = new CardPayTLReturnTask();
        task.execute(response_xml, mCashierDeskData.getBkntno());
    }

    private void insertMoneyRecord() {
        InsertMoneyTask insertMoneyTask = new InsertMoneyTask();
        insertMoneyTask.execute(mCashierDeskData.getBkntno());
    }

    /**
     * Opens the success screen with the order and card, sharing off, and the tonglian flag. This
     * screen is then closed so that back does not return to it.
     */
    private void gotoPaySuccess(boolean isFromTongLian) {
        Intent it = new Intent(this, CdPaySuccessActivity.class);
        it.putExtra("cashier", mCashierDeskData);
        it.putExtra("bank", mDefaultBankData);
        it.putExtra("isShare", false);
        it.putExtra("isFromTongLian", isFromTongLian);
        startActivity(it);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps unregisterReceiver from being called with a receiver that was never
        // created.
        if (mPaySuccesssBroadcastReceiver != null) {
            unregisterReceiver(mPaySuccesssBroadcastReceiver);
        }
    }

    // 收到支付成功广播后关闭页面
    protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the single action in the filter, so any other action that reached the
            // receiver is ignored.
            if (intent.getAction().equals(
                    BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS)) {
                CdActivity.this.finish();
            }
        }
    }
}
