/*
 * Collects a packet count, an amount and a message for sending red packets, checks them against
 * limits loaded from TrenchFeeInfoTask on every resume, and builds up one TrenchPayData request as
 * the inputs, the amount mode and the chosen pay way change. Pressing next step checks the wallet
 * balance and whether a payment password is set, then opens TrenchPayPasswordActivity for a
 * result. The returned code and security values go to pay(), which submits TrenchPayTask and then
 * opens the UnionPay plugin, the success screen or SMS verification, depending on the card type.
 * The UnionPay result comes back through onActivityResult into payResult, which reports it with
 * TrenchReturnTask. A broadcast of ACTION_TRENCH_PAY_SUCCESS closes the screen.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.TrenchFeeInfoData;
import com.inter.trade.data.enitity.TrenchPayData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.TrenchFeeInfoTask;
import com.inter.trade.logic.task.TrenchPayTask;
import com.inter.trade.logic.task.TrenchReturnTask;
import com.inter.trade.ui.balance.BalanceActivity;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.ui.check.CheckSetPayPwdActivity;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;

import java.util.List;

/**
 * 发红包
 */
public class TrenchSendYLActivity extends BaseWorkerActivity implements View.OnClickListener {

    private EditText mEtNum;
    private EditText mEtMoney;
    /**
     * Shows the computed total with two decimals; checkMoney rewrites it, and its text is sent to
     * the pay-way list as the amount.
     */
    private TextView mTvMoney;
    private Button mBtnNextStep;
    private EditText mEtMsg;
    private TextView mTvPayWay;

    private TextView mTvWall;
    private TextView mTvChange;

    private TrenchPayTask mTrenchPayTask;
    private TrenchReturnTask mReturnTask;

    /**
     * Request object filled in step by step by initView, initMode, checkMoney, selectPayWAy,
     * onClick and pay before TrenchPayTask sends it.
     */
    private TrenchPayData mTrenchPayData;
    /**
     * Response from TrenchPayTask; its bkntno drives the UnionPay plugin and the return report,
     * and its share fields feed the success screen, so those paths need a successful pay first.
     */
    private TrenchPayData mReturnData;

    /**
     * These limits come from the "wallet" fee entry and stay 0 until initData succeeds.
     */
    private double minEachMoney;// 单个最低金额
    private double maxEacMoney;// 单个最高金额
    private double minTotalMoney;// 最低总金额
    private double maxTotalMoney;// 最高总金额
    /**
     * Used only in mode 1, as the cap on the total amount.
     */
    private double maxSuiji;// 最大随机金额

    /**
     * While this is still 0, any count above 0 fails the count check and shows "一次最多发0个红包".
     */
    private int maxNum;

    /**
     * Wallet balance parsed from the fee info and compared with the result money before a wallet
     * payment.
     */
    private double mBalance;

    /**
     * Any request code other than these two is treated as a return from the UnionPay plugin.
     */
    private static final int REQUEST_CODE_PAY_PASSWORD = 101;
    private static final int REQUEST_CODE_SELECT_PAYWAY = 102;

    private TextView mTvMoneyHint;

    private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trench_send_yule);
        setStatusBarTint(TrenchSendYLActivity.this, getResources().getColor(R.color.trench_bg_red));
        initView();
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        registerBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so limits and balance are reloaded after returning from the
        // recharge screen.
        initData();
    }

    private void initView() {
        setTitle("娱乐红包");
        setBackVisible();

        mEtNum = (EditText) findViewById(R.id.et_num);
        mEtMoney = (EditText) findViewById(R.id.et_money);
        mEtMsg = (EditText) findViewById(R.id.et_msg);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
        mBtnNextStep.setOnClickListener(this);
        // Stays disabled until checkMoney finds a nonzero count and amount that pass every check.
        mBtnNextStep.setEnabled(false);
        mTvChange = (TextView) findViewById(R.id.tv_change);
        mTvChange.setOnClickListener(this);
        mTvPayWay = (TextView) findViewById(R.id.tv_payway);

        mEtMoney.addTextChangedListener(textWatcher);
        mEtNum.addTextChangedListener(textWatcher);

        mTvWall = (TextView) findViewById(R.id.tv_wall);

        // Defaults to wallet payment with an empty card number, so the balance check applies until
        // a card is chosen.
        mTrenchPayData = new TrenchPayData();
        mTrenchPayData.setBkcardcardtype("wallet");
        mTrenchPayData.setFucardno("");
        mTvMoney.setText("¥0.00");

        mTvMoneyHint = (TextView) findViewById(R.id.tv_money_hint);

        mTvChangeMode = (TextView) findViewById(R.id.tv_change_mode);
        mTvChangeMode.setOnClickListener(this);

        // Must run after mTrenchPayData and mTvChangeMode are set, because initMode writes to
        // both.
        initMode(1);
    }

    /**
     * Mode 1: the amount field is the total, split at random. Mode 2: the amount field is the
     * fixed amount per packet.
     */
    private int mMode = 1;
    private TextView mTvChangeMode;

    /**
     * Reads both fields before switching and converts the amount for the new meaning. For example,
     * 10 with 5 packets becomes 10/5 = "2.0" in mode 2, and 2.0 × 5 = "10.0" going back. 10/3
     * gives "3.3333333333333335", which checkMoney then cuts to "3.33". The setText call fires the
     * watcher, which runs checkMoney again.
     */
    private void initMode(int mode) {
        String money = mEtMoney.getText().toString();
        String num = mEtNum.getText().toString();
        mMode = mode;
        if (mode == 1) {
            SpannableStringBuilder text = new SpannableStringBuilder("每人领到的金额随机，改为固定金额");
            // The span starts at index 10, just after the comma, so only the clause that switches
            // mode is coloured.
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#ff32a8e1")), 10, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvChangeMode.setText(text);

            Drawable ding = getResources().getDrawable(R.drawable.ic_trench_ping);
            // setCompoundDrawables needs explicit bounds, set here to a 15dp square.
            ding.setBounds(0, 0, ScreenUtil.dip2px(this, 15), ScreenUtil.dip2px(this, 15));
            mTvMoneyHint.setCompoundDrawables(null, null, ding, null);
            mTvMoneyHint.setText("总金额 ");
            mTrenchPayData.setMoneytype("randow");

            if (!TextUtils.isEmpty(money) && !TextUtils.isEmpty(num)) {
                mEtMoney.setText(String.valueOf(Double.parseDouble(money) * Double.parseDouble(num)));
            }
        } else {
            SpannableStringBuilder text = new SpannableStringBuilder("每人领到的金额固定，改为随机金额");
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#0b4b68")), 10, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvChangeMode.setText(text);

            mTvMoneyHint.setCompoundDrawables(null, null, null, null);
            mTvMoneyHint.setText("单个金额");
            mTrenchPayData.setMoneytype("fixed");

            if (!TextUtils.isEmpty(money) && !TextUtils.isEmpty(num)) {
                double singleMoney = Double.parseDouble(money) / Double.parseDouble(num);
                mEtMoney.setText(String.valueOf(singleMoney));
            }
        }

    }

    /**
     * Shared by both input fields. Programmatic setText calls from checkMoney and initMode also
     * fire it, so checkMoney runs again when it corrects the text.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkMoney();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Empty fields count as "0". The button is enabled first, and each failing check below
     * disables it, so it ends up enabled only if every check passes.
     */
    private void checkMoney() {
        String number = mEtNum.getText().toString();
        String singlemoney = mEtMoney.getText().toString();
        if (TextUtils.isEmpty(number))
            number = "0";
        if (TextUtils.isEmpty(singlemoney))
            singlemoney = "0";

        // A leading dot gets a zero in front, e.g. ".5" becomes "0.5", with the cursor moved to
        // the end.
        if (singlemoney.startsWith(".")) {
            singlemoney = "0" + singlemoney;
            mEtMoney.setText(singlemoney);
            mEtMoney.setSelection(mEtMoney.length());
        }

        mBtnNextStep.setEnabled(true);

        // 检查红包个数是否超过最大限定个数
        int num = Integer.parseInt(number);
        // A count of 0 keeps the button disabled but shows no message.
        if (num == 0) {
            mBtnNextStep.setEnabled(false);
        }
        if (num > maxNum) {
            showToast("一次最多发" + maxNum + "个红包");
            mBtnNextStep.setEnabled(false);
        }

        // 实时改变总金额的显示
        double money = 0;
        // Unparseable amount text leaves money at 0, which later disables the button.
        try {
            money = Double.parseDouble(singlemoney);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In mode 1 the field already holds the total; in mode 2 the total is per-packet × count,
        // e.g. 1.5 × 4 = 6.0.
        double totalMoney = money;
        if (mMode != 1) {
            totalMoney = money * num;
        }
        // More than two decimals are cut, not rounded: "3.3333" becomes "3.33". The total is
        // recomputed from the cut value.
        if (singlemoney.contains(".") && (singlemoney.length() - 1 - singlemoney.indexOf(".") > 2)) {
            singlemoney =
                    singlemoney.subSequence(0, singlemoney.indexOf(".") + 3).toString();
            mEtMoney.setText(singlemoney);
            money = Double.parseDouble(singlemoney);
            totalMoney = money;
            if (mMode != 1) {
                totalMoney = money * num;
            }
            mEtMoney.setSelection(mEtMoney.length());
        }

        mTvMoney.setText("¥" + String.format("%.2f", totalMoney));
        // Stored as the raw double string, e.g. "6.0"; pay() and onClick parse it back for the
        // balance check.
        mTrenchPayData.setResultmoney(totalMoney + "");

        // 对单个最低金额和最大金额、总金额进行判断
        if (maxEacMoney == 0 || minEachMoney == maxEacMoney)
            return;
        // These range checks run only after limits are loaded and the per-packet minimum and
        // maximum differ. Before that, or when the two are equal, the early return skips them.
        if (mMode == 1) {
            if (totalMoney == 0) {
                mBtnNextStep.setEnabled(false);
            } else {
                // The random total is capped first, then it must cover the per-packet minimum for
                // every packet: a minimum of 0.01 with 10 packets needs at least 0.10.
                if (totalMoney > maxSuiji) {
                    showToast("红包总金额不可超过" + maxSuiji + "元");
                    mBtnNextStep.setEnabled(false);
                } else {
                    if (totalMoney < minEachMoney * num) {
                        showToast("单个红包金额不可低于" + minEachMoney + "元");
                        mBtnNextStep.setEnabled(false);
                    }
                }
            }
        } else {
            // Checks run in order: per-packet max, zero values, per-packet min, total min, total
            // max. Only the first failure shows a toast.
            if (money > maxEacMoney) {
                showToast("单个红包金额不可超过" + maxEacMoney + "元");
                mBtnNextStep.setEnabled(false);
            } else {
                if (money == 0 || totalMoney == 0) {
                    mBtnNextStep.setEnabled(false);
                } else {
                    if (money < minEachMoney) {
                        showToast("单个红包金额不可低于" + minEachMoney + "元");
                        mBtnNextStep.setEnabled(false);
                    } else {
                        if (totalMoney < minTotalMoney) {
                            showToast("红包总金额不可低于" + minTotalMoney + "元");
                            mBtnNextStep.setEnabled(false);
                        } else {
                            if (totalMoney > maxTotalMoney) {
                                showToast("红包总金额不可超过" + maxTotalMoney + "元");
                                mBtnNextStep.setEnabled(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the entry of type "wallet" is used. A parse exception stops the assignments at that
     * point and leaves the earlier ones in place; on success, checkMoney re-validates the current
     * input against the new limits.
     */
    private void initData() {
        TrenchFeeInfoTask mFeeInfoTask =
                new TrenchFeeInfoTask(TrenchSendYLActivity.this, new ResponseStateListener() {
                    @Override
                    public void onSuccess(Object obj, Class cla) {
                        List<TrenchFeeInfoData> list = (List<TrenchFeeInfoData>) obj;
                        for (int i = 0; i < list.size(); i++) {
                            TrenchFeeInfoData feeInfoData = list.get(i);
                            if (feeInfoData.getType().equals("wallet")) {
                                try {
                                    minEachMoney = Double.parseDouble(feeInfoData.getEachpay());
                                    maxEacMoney = Double.parseDouble(feeInfoData.getEachtoppay());
                                    minTotalMoney = Double.parseDouble(feeInfoData.getMinpay());
                                    maxTotalMoney = Double.parseDouble(feeInfoData.getMaxpay());
                                    maxNum = Integer.parseInt(feeInfoData.getMaxNum());
                                    maxSuiji = Double.parseDouble(feeInfoData.getHappyMoney());
                                    mTvWall.setText("钱包余额："
                                            + NumberFormatUtil.format2(feeInfoData.getWall()));
                                    mBalance = Double.parseDouble(feeInfoData.getWall());
                                    checkMoney();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
        mFeeInfoTask.execute();
    }

    private void registerBroadcast() {
        mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastAction.ACTION_TRENCH_PAY_SUCCESS);
        registerReceiver(mPaySuccesssBroadcastReceiver, intentFilter);
    }

    /**
     * A null intent returns early, before super is called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;

        if (requestCode == REQUEST_CODE_PAY_PASSWORD) {
            if (resultCode != RESULT_OK)
                return;
            String mPwdcode = data.getStringExtra("code");
            String mPwdsecurity = data.getStringExtra("security");
            if (StringUtils.isEmpty(mPwdcode) || StringUtils.isEmpty(mPwdsecurity)) {
                PromptHelper.showToast(TrenchSendYLActivity.this, "请先输入支付密码");
                return;
            }

            // The password screen can also return a pay way, which is applied before paying so
            // pay() uses that card.
            DefaultBankCardData bankCardData =
                    (DefaultBankCardData) data.getSerializableExtra("payway");
            if (bankCardData != null) {
                mBankCardData = bankCardData;
                selectPayWAy();
            }
            pay(mPwdcode, mPwdsecurity);
        } else if (requestCode == REQUEST_CODE_SELECT_PAYWAY) {
            if (resultCode != RESULT_OK)
                return;
            mBankCardData = (DefaultBankCardData) data.getSerializableExtra("bankCardData");
            selectPayWAy();
        } else {
            // 银联支付返回
            if (resultCode != RESULT_OK)
                return;
            // UnionPay plugin result, handled only when RESULT_OK.
            payResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null until a pay way is returned from the list or the password screen.
     */
    private DefaultBankCardData mBankCardData;

    /**
     * 处理银联支付结果
     * 
     * @param data
     */
    private void payResult(Intent data) {
        if (data == null) {
            return;
        }
        /*
         * 处理银联手机支付控件返回的支付结果
         */
        String str = data.getExtras().getString("pay_result");
        if (str != null) {
            if (str.equalsIgnoreCase("success")) {
                payReturn(str);
                goPaySuccess();
            } else if (str.equalsIgnoreCase("fail")) {
                payReturn("cancel");
                PromptHelper.showToast(TrenchSendYLActivity.this, getString(R.string.pay_failure));
            } else if (str.equalsIgnoreCase("cancel")) {
                PromptHelper.showToast(TrenchSendYLActivity.this, getString(R.string.pay_canceled));
            }
        }
    }

    /**
     * 银联支付结束后的返回接口
     * 
     * @param str
     */
    private void payReturn(String str) {
        // Reports the outcome for the order number from the last pay response.
        mReturnTask = new TrenchReturnTask();
        mReturnTask.execute(mReturnData.getBkntno(), str);
    }

    /**
     * 选择支付方式
     */
    private void selectPayWAy() {
        String payway;
        // Label is "通付宝钱包" for the wallet, otherwise the bank name plus 信用卡 for "creditcard" or
        // 储蓄卡 for any other type.
        if (mBankCardData.getBkcardcardtype().equals("wallet")) {
            payway = "通付宝钱包";
            mTrenchPayData.setFucardno("");
        } else {
            payway =
                    mBankCardData.getBkcardbank()
                            + (mBankCardData.getBkcardcardtype().equals("creditcard") ? "信用卡" : "储蓄卡");
        }
        mTvPayWay.setText("使用" + payway + "付款，");
        // Copies the card type and the card details into the request, so the branch in pay()
        // follows the card chosen last.
        mTrenchPayData.setBkcardcardtype(mBankCardData.getBkcardcardtype());
        mTrenchPayData.setBankid(mBankCardData.getBkcardbankid());
        mTrenchPayData.setBkcardcvv(mBankCardData.getBkcardcvv());
        mTrenchPayData.setBkcardexpireMonth(mBankCardData.getBkcardyxmonth());
        mTrenchPayData.setBkcardexpireYear(mBankCardData.getBkcardyxyear());
        mTrenchPayData.setBkcardmanidcard(mBankCardData.getBkcardidcard());
        mTrenchPayData.setFucardno(mBankCardData.getBkcardno());
        mTrenchPayData.setFucardbank(mBankCardData.getBkcardbank());
        mTrenchPayData.setFucardman(mBankCardData.getBkcardbankman());
        mTrenchPayData.setFucardmobile(mBankCardData.getBkcardbankphone());
    }

    /**
     * 支付
     * 
     * @param code
     * @param security
     */
    private void pay(String code, String security) {
        // 钱包余额不足判断
        if (mTrenchPayData.getBkcardcardtype().equals("wallet")) {
            // Repeats the balance check because the pay way may have been switched back to the
            // wallet on the password screen.
            double money = Double.parseDouble(mTrenchPayData.getResultmoney());
            if (mBalance < money) {
                PromptHelper.showTipDialog(TrenchSendYLActivity.this, "",
                        "收银台余额不足，请先去充值再使用发红包的功能", "去充值", "取消", TrenchSendYLActivity.this);
                return;
            }
        }

        // 开始支付流程
        mTrenchPayData.setType("4");
        mTrenchPayData.setPwdcode(code);
        mTrenchPayData.setPwdsecurity(security);
        mTrenchPayData.setNum(mEtNum.getText().toString());
        // An empty message falls back to the field's hint text.
        mTrenchPayData.setMsg(TextUtils.isEmpty(mEtMsg.getText().toString()) ? mEtMsg.getHint()
                .toString() : mEtMsg.getText().toString());

        mTrenchPayTask = new TrenchPayTask(TrenchSendYLActivity.this, new ResponseStateListener() {
            @Override
            public void onSuccess(Object obj, Class cla) {
                // Proceeds only when the cached result reads "success" and a response object
                // arrived.
                if (AppDataCache.getInstance(TrenchSendYLActivity.this).getResult()
                        .equals("success")) {
                    mReturnData = (TrenchPayData) obj;
                    if (mReturnData != null) {
                        // 根据支付方式跳转
                        String payway = mTrenchPayData.getBkcardcardtype();
                        // "bankcard" opens the UnionPay plugin, "wallet" goes straight to the
                        // success screen, and any other type, such as "creditcard", goes to SMS
                        // verification.
                        if (payway.equals("bankcard")) {
                            // 用银联支付
                            unionPay();
                        } else if (payway.equals("wallet")) {
                            // 钱包支付成功
                            goPaySuccess();
                        } else {
                            // 跳转至短信验证界面
                            goSmsCode();
                        }
                    }
                }
            }
        }, mTrenchPayData);
        mTrenchPayTask.execute();
    }

    /**
     * 跳转至短信验证码界面
     */
    private void goSmsCode() {
        Intent intent = new Intent(this, TrenchPaymentVerificationActivity.class);
        intent.putExtra("returnData", mReturnData);
        intent.putExtra("bankcard", mBankCardData);
        startAnimationActivity(intent);
    }

    /**
     * 银联支付
     */
    private void unionPay() {
        // The plugin's result returns through the last branch of onActivityResult.
        UnionpayHelper.startUnionPlungin(mReturnData.getBkntno(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:
                // 跳转至发送界面
                double money = Double.parseDouble(mTrenchPayData.getResultmoney());
                if (mTrenchPayData.getBkcardcardtype().equals("wallet") && mBalance < money) {
                    PromptHelper.showTipDialog(TrenchSendYLActivity.this, "",
                            "收银台余额不足，请先去充值再使用发红包的功能", "去充值", "取消", TrenchSendYLActivity.this);
                    return;
                }
                // Sends the raw field text: the total in mode 1, the per-packet amount in mode 2.
                mTrenchPayData.setMoney(mEtMoney.getText().toString());

                String isSetPayPwd = AppDataCache.getInstance(this).getIsSetPayPwd();
                // Only the value "1" counts as a set payment password; otherwise the user is sent
                // to set one.
                if (StringUtils.isEmpty(isSetPayPwd) || !isSetPayPwd.equals("1")) {
                    PromptHelper.showToast(this, "您还没有设置支付密码，请先设置");
                    Intent checkIntent = new Intent(this, CheckSetPayPwdActivity.class);
                    startAnimationActivity(checkIntent);
                    return;
                }

                Intent it = new Intent(TrenchSendYLActivity.this, TrenchPayPasswordActivity.class);
                startAnimationActivityForResult(it, REQUEST_CODE_PAY_PASSWORD);
                break;
            case R.id.tv_change:
                Intent it1 = new Intent();
                it1.putExtra("selectbank", true);
                // Passes the displayed total and the current card number so the list can mark the
                // selected way.
                it1.putExtra("money", mTvMoney.getText().toString());
                it1.putExtra("payway_no", mTrenchPayData.getFucardno());
                it1.setClass(TrenchSendYLActivity.this, TrenchPayWayListActivity.class);
                startActivityForResult(it1, REQUEST_CODE_SELECT_PAYWAY);
                break;
            case R.id.tv_change_mode:
                // 切换模式
                if (mMode == 1) {
                    initMode(2);
                } else {
                    initMode(1);
                }
                break;
            // Confirm button of the low-balance dialog, which gets this activity as its click
            // listener; it opens the recharge screen.
            case R.id.dialog_btn_sure:
                startActivity(new Intent(TrenchSendYLActivity.this, BalanceActivity.class));
                break;
        }
    }

    private void goPaySuccess() {
        Intent intent = new Intent(TrenchSendYLActivity.this, TrenchPaySuccessActivity.class);
        // Share title, link, message and picture all come from the pay response.
        intent.putExtra("title", mReturnData.getShareTitle());
        intent.putExtra("url", mReturnData.getShareUrl());
        intent.putExtra("msg", mReturnData.getShareMsg());
        intent.putExtra("pic", mReturnData.getSharePic());
        startAnimationActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPaySuccesssBroadcastReceiver != null) {
            // Paired with registerBroadcast in onCreate.
            unregisterReceiver(mPaySuccesssBroadcastReceiver);
        }
    }

    protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast of the pay-success action closes this screen.
            finish();
        }
    }
}
