/*
 * Runs the checkout for an agent purchase. It reads the order (`CashierDeskData`) and a pay id
 * from the launching Intent, then loads the user's default bank card in the background and shows
 * it. Confirm chooses a path by card type. Credit cards go through a pay request, an SMS-code
 * dialog and a code check. Other cards get a trade number from the server, are handed to the
 * UnionPay plugin, and its result comes back through `onActivityResult`. `mDefaultBankData` is the
 * shared state: null hides the pay button, and tapping the card logo lets the user pick a card
 * that replaces it.
 */
package com.inter.trade.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.inter.trade.logic.listener.SmsCodeSubmitListener;
import com.inter.trade.logic.task.BuyAgentCardPayTask;
import com.inter.trade.logic.task.BuyAgentCreditCardPayCodeTask;
import com.inter.trade.logic.task.BuyAgentCreditCardPayTask;
import com.inter.trade.logic.task.GetDefaultTask;
import com.inter.trade.logic.task.InsertSuppayMoneyTask;
import com.inter.trade.ui.bank.BankCardListActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 购买代理商收银台页面
 *
 */
public class MainBuyAgentCashierActivity extends BaseUiActivity {

    /**
     * Request code that marks a card-picker result; `onActivityResult` treats a `RESULT_OK` result
     * with any other request code as a UnionPay payment result.
     */
    private static final int REQUEST_CODE_CHOOSE_BANK = 199;

    /**
     * References to the tasks started by this screen; each pay method replaces its task with a new
     * instance per click.
     */
    private GetDefaultTask getDefaultTask;
    private BuyAgentCardPayTask mBuyAgentCardPayTask;
    private BuyAgentCreditCardPayTask mBuyAgentCreditCardPayTask;
    private BuyAgentCreditCardPayCodeTask mBuyAgentCreditCardPayCodeTask;

    // UI references
    private RelativeLayout mRlTitleLayout;
    private Button mBtnBack;
    private Button mBtnConfirmPay;
    private TextView mTvPayAmount;
    private TextView mTvTips;
    private LinearLayout mLlBankInfo;

    private LinearLayout mLlTongLian; //同联通道
    private TextView mTvTailNumber; //尾号
    private TextView mTvUserName; //姓名
    private TextView mTvBankName; //银行名称
    private TextView mTvPaidCardType; //支付类型
    private TextView mTvFeeTip; //费率
    private TextView mTvCategory; //商品名称
    private TextView mTvSerialNumber; //订单号码

    private ImageView mIvCardLogo;
    private ImageView mIvLogo;
    private TextView mTvPayUnit; //支付单位（￥ K）
    private CheckBox mCbSelectPay;

    /**
     * Order details from the "cashier" extra; its `bkntno` is filled in by `unionPay` so
     * `insertMoneyRecord` can send it later.
     */
    private CashierDeskData mCashierDeskData;
    /**
     * Card used to pay: null until `GetDefaultTask` succeeds or a card is picked, and confirm
     * refuses to pay while it is null.
     */
    private DefaultBankCardData mDefaultBankData;
    /**
     * Order id from the "payid" extra, passed to every pay task and to the record insert.
     */
    private String mPayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_cashier_desk);
        setStatusBarTint(this);

        // Order matters: views must be bound before `initData` writes to them, and `initTheme`
        // reads `mCashierDeskData`, which `initData` loads.
        initView();
        initData();
        initTheme();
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
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mCbSelectPay = (CheckBox) findViewById(R.id.cb_select_pay);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
        mTvFeeTip = (TextView) findViewById(R.id.tv_fee_tip);
        // The fee tip and the TongLian section are hidden on this screen and nothing here shows
        // them again.
        mTvFeeTip.setVisibility(View.GONE);
        mLlBankInfo = (LinearLayout) findViewById(R.id.ll_bank_info);
        mLlTongLian = (LinearLayout) findViewById(R.id.ll_tonglian);
        mLlTongLian.setVisibility(View.GONE);
        mRlTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mTvPayUnit = (TextView) findViewById(R.id.tv_pay_unit);

        // Only confirm and the card logo are routed to `onClick`; the card logo opens the card
        // picker.
        mBtnConfirmPay.setOnClickListener(this);
        mIvCardLogo.setOnClickListener(this);
        setTitle(getString(R.string.checkout_counter));
        setBackVisible();
    }

    private void initData() {
        // Extra keys must match those set by the screen that starts this one.
        mCashierDeskData = (CashierDeskData) getIntent().getSerializableExtra("cashier");
        mPayId = getIntent().getStringExtra("payid");
        if (mCashierDeskData != null) {
            mTvCategory.setText(mCashierDeskData.getCategory());
            // The amount is shown straight away, before any card is loaded, so it is visible even
            // when no default card exists.
            mTvPayAmount.setText(NumberFormatUtil.format2(mCashierDeskData.getTotalMoney() + ""));
        }
        // In a fresh activity this field is still null, so the default-card fetch runs; its result
        // fills the card section through `initPayBank`.
        if (mDefaultBankData == null) {
            // 获取默认银行卡信息
            getDefaultTask = new GetDefaultTask(this, new ResponseStateListener() {
                @Override
                public void onSuccess(Object obj, Class cla) {
                    mDefaultBankData = (DefaultBankCardData) obj;
                    initPayBank();
                }
            });
            getDefaultTask.execute(new String[]{"", "1"});
        }
    }

    private void initTheme() {
        // The order's flag picks the red colour set for title bar, amount, unit, buttons and
        // checkbox; otherwise the common top-bar colour set is used.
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

    private void initPayBank() {
        // With no card, the selection, logo, details and confirm button are hidden and the tips
        // text is shown, so payment can only start after a card is picked via the card logo.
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

            // Only the exact string "creditcard" selects the credit-card label; any other type is
            // labelled as a bank card. Both branches set the same amount.
            if (mDefaultBankData.getBkcardcardtype().equals("creditcard")) {
                mTvPaidCardType.setText(getString(R.string.credit_card_payment));
                mTvPayAmount.setText(NumberFormatUtil.format2(mCashierDeskData.getTotalMoney() + ""));
            } else {
                mTvPayAmount.setText(NumberFormatUtil.format2(mCashierDeskData.getTotalMoney() + ""));
                mTvPaidCardType.setText(getString(R.string.bank_card_payment));
            }
            mTvUserName.setText(mDefaultBankData.getBkcardbankman());
            mTvBankName.setText(mDefaultBankData.getBkcardbank());
            // Shows "**" plus the last four characters of the card number, e.g. "6222001234567890"
            // becomes "**7890".
            mTvTailNumber.setText("**" + mDefaultBankData.getBkcardno().substring(mDefaultBankData.getBkcardno().length() - 4, mDefaultBankData.getBkcardno().length()));

            // A remote logo URL wins; when it is empty, a local drawable is looked up from the
            // bank logo code, and the generic `bank_big` result is not applied, so the view keeps
            // its current image.
            if (StringUtils.isEmpty(mDefaultBankData.getBanklogo())) {
                int drawable = CreditcardInfoHelper.getDrawableOfBigBank(mDefaultBankData.getBkcardbanklogo());
                if (drawable != R.drawable.bank_big) {
                    mIvLogo.setImageResource(drawable);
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
                // Guards against paying before a card has loaded or been picked.
                if (mDefaultBankData == null) {
                    PromptHelper.showToast(this, "请先选择支付银行卡");
                } else {
                    // Same card-type split as `initPayBank`: "creditcard" takes the SMS-verified
                    // path, anything else goes through UnionPay.
                    if (mDefaultBankData.getBkcardcardtype().equals("creditcard")) {
                        creditPay();
                    } else {
                        unionPay();
                    }
                }
                break;
            case R.id.iv_card_logo:
                Intent intent = new Intent(this, BankCardListActivity.class);
                // The "selectbank" flag is passed to `BankCardListActivity`; the chosen card
                // returns under "bankCardData" with `REQUEST_CODE_CHOOSE_BANK`.
                intent.putExtra("selectbank", true);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_BANK);
                break;
            default:
                break;
        }
    }

    /*** 银联支付 */
    private void unionPay() {
        // A null result shows the message held in `LoginHelper.sResponseData`. An empty string
        // shows a server-error dialog. Otherwise the string is the trade number that starts the
        // UnionPay plugin, and the plugin's outcome later arrives in `payResult`.
        mBuyAgentCardPayTask = new BuyAgentCardPayTask(this, new ResponseStateListener() {
            @Override
            public void onSuccess(Object obj, Class cla) {
                if (obj == null) {
                    PromptHelper.showOnlyBtnTipDialog(MainBuyAgentCashierActivity.this, "提示", LoginHelper.sResponseData.getRetmsg(), "确定", null);
                } else {
                    String bkntno = obj.toString();
                    if (StringUtils.isEmpty(bkntno)) {
                        PromptHelper.showOnlyBtnTipDialog(MainBuyAgentCashierActivity.this, "提示", "服务端出错", "确定", null);
                    } else {
                        // Stored on the order so that `insertMoneyRecord` can send the same trade
                        // number after a successful payment.
                        mCashierDeskData.setBkntno(bkntno);
                        UnionpayHelper.startUnionPlungin(mCashierDeskData.getBkntno(), MainBuyAgentCashierActivity.this);
                    }
                }
            }
        }, mPayId, mDefaultBankData);
        mBuyAgentCardPayTask.execute();
    }

    /*** 信用卡支付 */
    private void creditPay() {
        // The first request only opens the SMS-code dialog on success; the code the user enters is
        // sent by `verifyCreditCode`, which finishes the payment.
        mBuyAgentCreditCardPayTask = new BuyAgentCreditCardPayTask(this, new ResponseStateListener() {
            @Override
            public void onSuccess(Object obj, Class cla) {
                PromptHelper.showSmsCodeDialog(MainBuyAgentCashierActivity.this, new SmsCodeSubmitListener() {

                    @Override
                    public void onPositive(String code) {
                        verifyCreditCode(code);
                    }
                });

            }
        }, mPayId, mDefaultBankData);
        mBuyAgentCreditCardPayTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only `RESULT_OK` results are handled; the request code then tells a card pick apart from
        // a payment result.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_BANK) {
                DefaultBankCardData mBankCardData = (DefaultBankCardData) data.getSerializableExtra("bankCardData");
                if (mBankCardData != null) {
                    // Creates a card object when the default fetch found none, so a picked card
                    // works either way.
                    if (mDefaultBankData == null) {
                        mDefaultBankData = new DefaultBankCardData();
                    }
                    mDefaultBankData.setBkcardbankphone(mBankCardData.getBkcardbankphone());
                    // Most fields turn null into "", but phone, card type and both logo fields are
                    // copied as they are.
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
                    // Redraws the card section with the picked card and makes the confirm button
                    // visible.
                    initPayBank();
                }
            } else {
                // Any other request code is treated as the UnionPay plugin returning its result.
                payResult(data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 处理银联手机支付控件返回的支付结果
     *
     * @param data
     */
    private void payResult(Intent data) {
        if (null != data) {
            // Reads "pay_result" and compares it ignoring case; a value other than success, fail
            // or cancel is ignored without a message.
            String str = data.getExtras().getString("pay_result");
            if (null != str) {
                if (str.equalsIgnoreCase("success")) {
                    // The record insert is started but not awaited; `paySuccess` runs at once and
                    // closes the screen.
                    insertMoneyRecord();
                    paySuccess();
                } else if (str.equalsIgnoreCase("fail")) {
                    PromptHelper.showToast(this, "支付失败！");
                } else if (str.equalsIgnoreCase("cancel")) {
                    PromptHelper.showToast(this, "用户取消了支付!");
                }
            }
        }
    }

    /*** 验证信用卡支付验证码 */
    private void verifyCreditCode(String code) {
        mBuyAgentCreditCardPayCodeTask = new BuyAgentCreditCardPayCodeTask(this, new ResponseStateListener() {

            @Override
            public void onSuccess(Object obj, Class cla) {
                // A passed code check completes the credit-card payment directly; this path does
                // not call `insertMoneyRecord`.
                paySuccess();
            }
        }, mPayId, code, mDefaultBankData);
        mBuyAgentCreditCardPayCodeTask.execute();
    }

    /*** 插入充值记录表 */
    private void insertMoneyRecord() {
        // Sends the order id together with the trade number stored by `unionPay`.
        InsertSuppayMoneyTask insertMoneyTask = new InsertSuppayMoneyTask(mPayId, mCashierDeskData.getBkntno());
        insertMoneyTask.execute();
    }

    /*** 支付成功 */
    private void paySuccess() {
        showToast("支付成功");
        // The broadcast tells other screens about the purchase, and `RESULT_OK` tells the caller,
        // before this screen finishes.
        sendBroadcast(new Intent(BroadcastAction.ACTION_BUY_AGENT_SUCCESS));
        Intent it = new Intent();
        setResult(RESULT_OK, it);
        finishAnimationActivity();
    }
}
