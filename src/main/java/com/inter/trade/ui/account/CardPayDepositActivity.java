/*
 * Shows a purchase form for the 卡息宝 product and sends a validated order to the cashier desk.
 * onCreate binds the views, wires the radio groups and the quantity field, then starts
 * GetCardPayAgentTask. The task's result is kept in mCardPayDepositData, which every summary and
 * check reads. Product, period and quantity changes each update one of the mCur* fields and then
 * call initChange, which redraws the limit, stock, total, fee, daily interest and refund date. The
 * next-step button runs checkInput, then opens CashierDeskActivity for a result. The activity
 * closes itself when payment succeeds, either through that result or through the
 * ACTION_BUY_CARD_PAY_SUCCESS broadcast.
 */
package com.inter.trade.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CardPayAgentData;
import com.inter.trade.data.enitity.CardPayData;
import com.inter.trade.data.enitity.CardPayDepositData;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.task.GetCardPayAgentTask;
import com.inter.trade.ui.base.BaseManageActivity;
import com.inter.trade.ui.cashierdesk.CashierDeskActivity;
import com.inter.trade.util.DateUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.TipsLayout;

/**
 * 功能：卡息宝理财
 */
public class CardPayDepositActivity extends BaseManageActivity implements View.OnClickListener {

    /**控件**/
    private TextView mTvTitle;
    private Button mBtnBack;

    /**
     * Summary views that initChange rewrites on every change of product, period or quantity.
     */
    private TextView mTvNumber;
    private TextView mTvFeePercent;
    private TextView mTvDayInterest;
    private TextView mTvSum;
    private TextView mTvFee;
    private TextView mTvDeadDate;
    private Button mBtnNextStep;
    private RadioGroup mRgPeriod;
    private CheckBox mCbProtocol;
    private TextView mTvProtocol;

    private TextView mTvSku;
    private TextView mTvLimit;

    private RadioGroup mRgProduct;
    private EditText mEtNumber;

    private TipsLayout mTlLoading;

    /**数据**/
    private CardPayDepositData mCardPayDepositData;
    /**
     * Quantity typed in mEtNumber; 0 while the field is empty.
     */
    private int mCurNumber = 0;
    /**
     * 1 selects the rb_pos product (500 per unit, posstock); any other value selects rb_key (100
     * per unit, codestock).
     */
    private int mCurProduct = 1;
    /**
     * 1, 2 or 3 for the 30, 60 or 90 day radio buttons; minus one, it indexes getAgentDataList().
     */
    private int mCurPeriod = 1;

    /**
     * Request code shared by the first cashier launch and the retry launch, so onActivityResult
     * handles both the same way.
     */
    private final static int REQUEST_CODE_PAY_RESULT = 100;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the activity only reacts to the
     * broadcast while it exists.
     */
    private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay_deposit);

        // Views must be bound before initData, because initData sets the title and the loading
        // layout through the fields that initView fills.
        initView();
        initData();

        /**设置EnableTintStatusBar**/
        setStatusBarTint(this);

        registerBroadcast();
    }

    private void registerBroadcast() {
        mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS);
        registerReceiver(mPaySuccesssBroadcastReceiver,filter);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);

        mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
        mBtnNextStep.setOnClickListener(this);
        mRgPeriod = (RadioGroup) findViewById(R.id.rg_period);
        mCbProtocol = (CheckBox) findViewById(R.id.cb_protocol);
        mTvProtocol = (TextView) findViewById(R.id.tv_protocol);
        mTvProtocol.setOnClickListener(this);

        mTvSku = (TextView) findViewById(R.id.tv_sku);
        mTvLimit = (TextView) findViewById(R.id.tv_limit);
        mRgProduct = (RadioGroup) findViewById(R.id.rg_product);
        mEtNumber = (EditText) findViewById(R.id.et_number);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvFeePercent = (TextView) findViewById(R.id.tv_fee_percent);
        mTvDayInterest = (TextView) findViewById(R.id.tv_day_interest);
        mTvSum = (TextView) findViewById(R.id.tv_sum);
        mTvFee = (TextView) findViewById(R.id.tv_fee);
        mTvDeadDate = (TextView) findViewById(R.id.tv_dead_date);

        mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);

        // Each period button maps to a period index and triggers a recompute; unknown ids leave
        // the period unchanged.
        mRgPeriod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_30:
                        initPeriod(1);
                        break;
                    case R.id.rb_60:
                        initPeriod(2);
                        break;
                    case R.id.rb_90:
                        initPeriod(3);
                        break;
                    default:
                        break;
                }

            }
        });

        mRgProduct.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_pos:
                        initProduct(1);
                        break;
                    case  R.id.rb_key:
                        initProduct(2);
                        break;
                    default:
                        break;
                }
            }
        });

        // Recomputes on every keystroke, so the summary always matches the typed quantity;
        // clearing the field counts as 0.
        mEtNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                if (StringUtils.isEmpty(content)) {
                    initNumber(0);
                } else {
                    initNumber(Integer.parseInt(content));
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
        mTvTitle.setText(getString(R.string.account_card_pay));
        // When loading fails, a tap on the failure layout shows the loading state again and
        // repeats the request.
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    case R.id.layout_load_faile:
                        /**显示加载UI**/
                        CardPayDepositActivity.this.mTlLoading.show(TipsLayout.TYPE_LOADING);
                        getData();
                        break;
                }
            }
        });

        /**显示加载UI**/
        mTlLoading.show(TipsLayout.TYPE_LOADING);
        getData();
    }

    /**
     * initPeriod, initProduct and initNumber each store one selection and then redraw through
     * initChange, so the selections can change in any order.
     */
    private void initPeriod(int type) {
        this.mCurPeriod = type;
        initChange();
    }

    private void initProduct(int product) {
        this.mCurProduct = product;
        initChange();
    }

    private void initNumber(int number) {
        this.mCurNumber = number;
        initChange();
    }

    private void initChange() {
       // Until the data has loaded there is nothing to compute; its arrival recomputes the summary.
       if (mCardPayDepositData == null) {
           return;
       }
       // Shows the transaction limit of the selected period, formatted to two decimals; period 2,
       // for example, reads list index 1.
       mTvLimit.setText(String.format(getString(R.string.card_pay_deposit_limit), String.format("%.2f", mCardPayDepositData.getAgentDataList().get(mCurPeriod - 1).getTranlimit())));
        int total;
        // Unit price depends on the product: 3 units of product 1 give total 1500, while 3 units
        // of product 2 give 300.
        if (mCurProduct == 1) {
            mTvSku.setText(mCardPayDepositData.getPosstock() + "");
            total = mCurNumber * 500;
        } else {
            mTvSku.setText(mCardPayDepositData.getCodestock() + "");
            total = mCurNumber * 100;
        }
        // Daily interest is total times the period's interest rate divided by 100; with total 1500
        // and a rate of 0.05 this gives 0.75.
        double interest = total * mCardPayDepositData.getAgentDataList().get(mCurPeriod - 1).getFd_cl_interest() / 100;

        String totalText = String.format("%.2f", (double) total);
        SpannableString spanText = new SpannableString(String.format(getString(R.string.card_pay_deposit_total), totalText));
        // Colours the amount from index 5 of the formatted string up to, but not including, the
        // last character, and colours that last character (the unit) black.
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_orange)), 5, spanText.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_black)), spanText.length() - 1, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvSum.setText(spanText);

        // Fee is fixed at 0.49% of total: 1500 gives 7.35. Orange starts after the four-character
        // label and stops before the trailing 元.
        SpannableString spanText2 = new SpannableString("手续费：" + String.format("%.2f", total * 0.49 / 100) + "元");
        spanText2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_orange)), 4, spanText2.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_black)), spanText2.length() - 1, spanText2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvFee.setText(spanText2);

        // The five-character label is left uncoloured; only the interest value is orange.
        SpannableString spanText3 = new SpannableString("每日增值：" + String.format("%.2f", interest) + "元");
        spanText3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_orange)), 5, spanText3.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_black)), spanText3.length() - 1, spanText3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvDayInterest.setText(spanText3);

        // Everything after the five-character label, the count and 个, is black.
        SpannableString spanText5 = new SpannableString("本次购买：" + mCurNumber + "个");
        spanText5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_black)), 5, spanText5.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvNumber.setText(spanText5);

        SpannableString spanText4 = new SpannableString("费率：0.49%");
        spanText4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_black)), 3, spanText4.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvFeePercent.setText(spanText4);

        // Refund date is the server time plus 30 times the period plus 1 days: 31, 61 or 91 days
        // for periods 1, 2 and 3.
        SpannableString spanText6 = new SpannableString("退款时间：" + DateUtil.getAfterDate(mCardPayDepositData.getTime(), mCurPeriod * 30 + 1));
        spanText6.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_black)), 5, spanText6.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvDeadDate.setText(spanText6);
    }

    /**
     * Data arrives through a listener. A null payload is treated as a failure, so
     * mCardPayDepositData stays null and initChange and next step do nothing.
     */
    private void getData() {
        GetCardPayAgentTask task = new GetCardPayAgentTask(this, new OnRequestResultListener() {
            @Override
            public void onSuccess(Object data, Class resultClass) {
                mCardPayDepositData = (CardPayDepositData) data;
                mTlLoading.hide();
                if (mCardPayDepositData == null) {
                    CardPayDepositActivity.this.mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
                } else {
                    initChange();
                }
            }

            @Override
            public void onFail(String failReason) {
                CardPayDepositActivity.this.mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
            }
        }, 1);
        task.execute("0", "16.1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:
                // Nothing happens until the data has loaded, because checkInput reads stock and
                // limits from mCardPayDepositData.
                if (mCardPayDepositData != null && checkInput()) {
                    // Same unit prices as initChange. The cashier is given the principal, the
                    // 0.49% fee and their sum; 4 units of product 1 give 2000 + 9.8 = 2009.8.
                    double real = mCurProduct == 1 ? mCurNumber * 500 : mCurNumber * 100;
                    double fee = 0.49 * real / 100;

                    /**收款台传值**/
                    CashierDeskData cashierDeskData = new CashierDeskData();
                    cashierDeskData.setCategory(getString(R.string.account_card_pay));
                    cashierDeskData.setFeeMoney(fee);
                    cashierDeskData.setRealMoney(real);
                    cashierDeskData.setTotalMoney(fee + real);
                    cashierDeskData.setRedTheme(false);

                    /**卡息宝购买信息传值**/
                    CardPayData cardPayData = new CardPayData();
                    cardPayData.setBuynum(mCurNumber);
                    cardPayData.setBuytype(mCurProduct);
                    cardPayData.setProtype(mCurPeriod);

                    Intent it = new Intent(this, CashierDeskActivity.class);
                    it.putExtra("cashier", cashierDeskData);
                    it.putExtra("cardpay",cardPayData);
                    startActivityForResult(it, REQUEST_CODE_PAY_RESULT);
                }

                break;
            case R.id.tv_protocol:
                startActivity(new Intent(this, CardPayProtocolActivity.class));
                break;
            case R.id.title_back_btn:
                finish();
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing one toast or
     * dialog. The order is: quantity present and non-zero, stock, period limit, remaining limit,
     * the 20000 payment cap, then the protocol checkbox.
     */
    private boolean checkInput() {
        boolean result = true;
        String number = mEtNumber.getText().toString();
        if (StringUtils.isEmpty(number)) {
            PromptHelper.showToast(this, "请先输入购买数量");
            result = false;
        } else {
            int buyNumber = Integer.parseInt(number);
            if (buyNumber == 0) {
                PromptHelper.showToast(this, "请先输入购买数量");
                result = false;
            } else {
                int limit = 0;
                int total = 0; //该次购买总额
                if (mCurProduct == 1) {
                    limit = mCardPayDepositData.getPosstock();
                    total =  buyNumber* 500;
                } else {
                    limit = mCardPayDepositData.getCodestock();
                    total = buyNumber * 100;
                }

                // Stock is counted in units, so buyNumber is compared with the stock value
                // directly and not with the money total.
                if (buyNumber > limit) {
                    PromptHelper.showToast(this, getString(R.string.card_pay_deposit_toast_no_product));
                    result = false;
                } else {

                    double transLimit = mCardPayDepositData.getAgentDataList().get(mCurPeriod - 1).getTranlimit(); //最大可持有数额
                    if (total > transLimit) {
                        PromptHelper.showToast(this, getString(R.string.card_pay_deposit_toast_out_limit));
                        result = false;
                    } else {

                        // Remaining room is the period limit minus getPaytotal(); with limit 10000
                        // and paytotal 9000, a total of 1500 is refused.
                        double leftLimit = transLimit - mCardPayDepositData.getPaytotal(); //剩余
                        if (total > leftLimit) {
                            PromptHelper.showToast(this, getString(R.string.card_pay_deposit_toast_out_left_limit));
                            result = false;
                        } else {

                            // The cap applies to principal plus fee. 40 units of product 1 give
                            // 20000 + 98 = 20098, which is refused, while 39 units give 19595.55,
                            // which passes.
                            double sum = total + total * 0.49 / 100;
                            if (sum > 20000) {
                                PromptHelper.showOnlyBtnTipDialog(this, null, getString(R.string.card_pay_deposit_out_tip), getString(R.string.common_text_sure), null);
                                result = false;
                            } else {

                                if (!mCbProtocol.isChecked()) {
                                    PromptHelper.showToast(this, getString(R.string.card_pay_deposit_protocol_tip));
                                    result = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled cashier returns the user to the form unchanged.
        if (resultCode ==RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_PAY_RESULT:
                    // A true result closes the form. Otherwise a dialog offers a retry or closes
                    // the form on cancel.
                    boolean result = data.getBooleanExtra("result", false);
                    if (result) {
                        finish();
                    } else {
                        PromptHelper.showTipDialog(this, null, "支付失败，是否重试", "重试", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.dialog_btn_sure:
                                        // The retry launches the cashier with the request token,
                                        // the principal and the category, under the same request
                                        // code, so its result loops back here.
                                        Intent it = new Intent(CardPayDepositActivity.this, CashierDeskActivity.class);
                                        it.putExtra("code", LoginHelper.sResponseData.getReq_token());
                                        it.putExtra("money", mCurProduct == 1?mCurNumber * 500 : mCurNumber * 100);
                                        it.putExtra("category","卡息宝理财");
                                        startActivityForResult(it, REQUEST_CODE_PAY_RESULT);
                                        break;
                                    case R.id.dialog_btn_cancel:
                                        finish();
                                        break;
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPaySuccesssBroadcastReceiver!=null){
            unregisterReceiver(mPaySuccesssBroadcastReceiver);
        }
    }

    /**
     * Closes the form when the cashier broadcasts a successful purchase.
     */
    protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS)){
                finish();
            }
        }
    }
}
