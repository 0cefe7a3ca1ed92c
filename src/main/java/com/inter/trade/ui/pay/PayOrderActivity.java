/*
 * Shows a phone-recharge order and pays it with a bank card or the wallet balance. initData reads
 * the order from intent extras, fills the amount and phone text, and asks the server for the
 * default card. The pay-way row opens a picker whose result replaces that card or switches to
 * wallet mode. The confirm button branches on mIsWallet and the card type: wallet goes through the
 * pay-password screen and then a balance payment, a credit card goes through a task that may ask
 * for an SMS code, and other cards get a union-pay serial number and start the payment plugin.
 * Results come back through onActivityResult, and the success paths save the phone number to
 * history and close on dialog confirm.
 */
package com.inter.trade.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.cache.UserDataCache;
import com.inter.trade.data.enitity.CreditSmsCodeData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.MoblieRechangeData;
import com.inter.trade.data.enitity.ResultData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.listener.SmsCodeSubmitListener;
import com.inter.trade.logic.task.BuySuccessTask;
import com.inter.trade.logic.task.GetDefaultTask;
import com.inter.trade.logic.task.GetMyBankListTask;
import com.inter.trade.logic.task.MobilePayTask;
import com.inter.trade.logic.task.PayOrderBalanceTask;
import com.inter.trade.logic.task.SmsCodeSwipPayTask;
import com.inter.trade.logic.task.TelephoneUnionTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.check.CheckSetPayPwdActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Base64PayUtil;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;

import java.util.List;

public class PayOrderActivity extends BaseUiActivity implements OnClickListener {

    private Button mBtnBack, mBtnSure;
    private TextView mTvTitle, mTvPayWay, mTvDetail, mTvMoney, mTvUser;
    private LinearLayout mLlBottom;
    private RelativeLayout mRlPayWay;

    private String mPayCategory;
    private String mPayOrderid;
    private String mMoney; // 最终支付的金额

    private GetMyBankListTask mGetBankListTask;
    private List<DefaultBankCardData> mBankList;
    private DefaultBankCardData mDefaultBankData;

    private MoblieRechangeData mMoblieRechangeData; // 话费充值解析数据

    /**
     * Request codes let onActivityResult tell the card picker and the pay-password screen apart;
     * any other OK result with data is handled as the payment plugin's result.
     */
    private static final int SELECT_CARD = 101;
    private static final int REQUEST_CODE_PAY_PASSWORD = 102;

    /**
     * Serial number returned by the union-pay request; it launches the plugin and is later
     * attached to the report sent in payResult.
     */
    private String unionNo = "";
    private boolean mIsPayIng = false;
    /**
     * When true, the order is paid from the wallet balance and mDefaultBankData is null; it is
     * switched only by the picker result in onActivityResult.
     */
    private boolean mIsWallet = false;

    private PayOrderBalanceTask mPayOrderBalanceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        setStatusBarTint(this);
        initView();
        initData();

    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mTvTitle.setText("订单详情");
        mTvTitle.setTextColor(getResources().getColor(R.color.common_text_black));
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mBtnBack.setText("");
        Drawable eshangle = getResources().getDrawable(R.drawable.ic_trench_back);
        eshangle.setBounds(0, 0, ScreenUtil.dip2px(this, 15), ScreenUtil.dip2px(this, 26));
        mBtnBack.setCompoundDrawables(eshangle, null, null, null);
        findViewById(R.id.title_layout).setBackgroundResource(R.color.common_white);

        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // The bottom panel is pinned to the bottom at two thirds of the screen height; for
        // example, a 1920 px tall screen gives a 1280 px panel.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this) * 2 / 3);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLlBottom.setLayoutParams(params);

        mTvDetail = (TextView) findViewById(R.id.tv_detail);
        mTvUser = (TextView) findViewById(R.id.tv_user);
        mTvPayWay = (TextView) findViewById(R.id.tv_payway);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mRlPayWay = (RelativeLayout) findViewById(R.id.rl_payway);
        mRlPayWay.setOnClickListener(this);
        mBtnSure = (Button) findViewById(R.id.btn_sure);
        mBtnSure.setOnClickListener(this);

        mTvUser.setVisibility(View.GONE);
    }

    private void initData() {
        mPayCategory = getIntent().getStringExtra("paycategory");
        mPayOrderid = getIntent().getStringExtra("payorderid");
        mMoney = getIntent().getStringExtra("money");
        mMoblieRechangeData = (MoblieRechangeData) getIntent().getSerializableExtra("data");

        // Before any payment task reads the order, it is stamped with the application's pay card
        // id (empty when unset) and pay type "1". A Base64 encoding of the application's reserved
        // merchant data is stored in a static field that all instances share.
        if (mMoblieRechangeData != null) {
            mMoblieRechangeData.setPaycardid(PayApplication.mKeyCode == null ? "" : PayApplication.mKeyCode);
            MoblieRechangeData.merReserved = Base64PayUtil.encode(PayApplication.merReserved.toString().getBytes());
            mMoblieRechangeData.setRechapaytypeid("1");
        }


        mTvMoney.setText(NumberFormatUtil.format2(mMoney) + "元");
        mTvDetail.setText(mMoblieRechangeData.getRechamobile() + " " + mMoblieRechangeData.getRechamobileprov());
        mTvUser.setText(AppDataCache.getInstance(this).getLoginname());

        // The default card is requested only after the views exist, because its reply writes into
        // mTvPayWay.
        getDefaultCard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
            case R.id.btn_sure: {
                // A card payment needs a selected card that has a number; the wallet branch skips
                // this check.
                if (!mIsWallet) {
                    if (mDefaultBankData == null || TextUtils.isEmpty(mDefaultBankData.getBkcardno())) {
                        PromptHelper.showToast(this, "请先选择支付方式");
                        return;
                    }
                }

                if (mIsWallet) {
                    String isSetPayPwd = AppDataCache.getInstance(this).getIsSetPayPwd();
                    // Only the exact cached value "1" counts as having a pay password. Otherwise
                    // the user is told to set one and sent to that screen, and no payment starts.
                    if (!StringUtils.isEmpty(isSetPayPwd) && isSetPayPwd.equals("1")) {
                        Intent intent = new Intent(this, PayPasswordActivity.class);
                        startAnimationActivityForResult(intent, REQUEST_CODE_PAY_PASSWORD);
                    } else {
                        PromptHelper.showToast(this, "您还没有设置支付密码，请先设置");
                        startAnimationActivity(new Intent(this, CheckSetPayPwdActivity.class));
                    }
                } else {
                    // Card type "creditcard" takes the SMS-capable route; any other card type goes
                    // to union pay.
                    if ("creditcard".equals(mDefaultBankData.getBkcardcardtype())) {
                        yiBaoPay();
                    } else {
                        unionPay();
                    }
                }

                break;
            }
            case R.id.rl_payway: {
                Intent it = new Intent(this, PayWayActivity.class);
                // The picker receives the order's pay amount, and its choice comes back under
                // SELECT_CARD.
                it.putExtra("money", mMoblieRechangeData.getRechapaymoney());
                startAnimationActivityForResult(it, SELECT_CARD);
                break;
            }
        }
    }

    /**
     * Fetches the default card with the arguments "" and "1". If the user picked the wallet before
     * the reply arrives, the reply is dropped so it cannot overwrite that choice. The text shows
     * bank name, card kind and last four digits; a number ending in 1234 shows "(1234)".
     */
    private void getDefaultCard() {
        GetDefaultTask getDefaultTask = new GetDefaultTask(this, new ResponseStateListener() {

            @Override
            public void onSuccess(Object obj, Class clazz) {
                if (mIsWallet) {
                    return;
                }
                mDefaultBankData = (DefaultBankCardData) obj;
                if (mDefaultBankData != null && !TextUtils.isEmpty(mDefaultBankData.getBkcardno())) {
                    String way = mDefaultBankData.getBkcardbank()
                            + (mDefaultBankData.getBkcardcardtype().equals("creditcard") ? "信用卡" : "储蓄卡");
                    String cardno = mDefaultBankData.getBkcardno();
                    cardno = "(" + cardno.substring(cardno.length() - 4, cardno.length()) + ")";
                    mTvPayWay.setText(way + cardno);
                }
            }
        });
        getDefaultTask.execute(new String[]{"", "1"});
    }

    /**
     * Copies the selected card number into the order, asks the server for a union-pay serial
     * number, and launches the payment plugin only when that number is non-empty. The plugin's
     * outcome returns through onActivityResult to payResult.
     */
    private void unionPay() {
        mMoblieRechangeData.setRechabkcardno(mDefaultBankData.getBkcardno());
        TelephoneUnionTask mUnoinTask = new TelephoneUnionTask(this, new ResponseStateListener() {
            @Override
            public void onSuccess(Object obj, Class clazz) {
                unionNo = (String) obj;
                if (!TextUtils.isEmpty(unionNo)) {
                    UnionpayHelper.startUnionPlungin(unionNo, PayOrderActivity.this);
                }
            }
        }, mMoblieRechangeData);
        mUnoinTask.execute();
    }

    /**
     * Sends amounts, phone, province, every card field, the pay card id and the bank name as one
     * positional array, so the order of entries must match what MobilePayTask reads. If the reply
     * asks for an SMS code, a dialog collects it and a second task submits it with the returned
     * order id under ApiMobileRechargeInfoV2/PayWithVerifyCode. Otherwise success is shown at
     * once, and a null reply does nothing.
     */
    private void yiBaoPay() {
        MobilePayTask mMobilePayTask = new MobilePayTask(this, new ResponseStateListener() {
            @Override
            public void onSuccess(Object obj, Class clazz) {
                final CreditSmsCodeData sms = (CreditSmsCodeData) obj;
                if (sms != null) {
                    final String mOrderId = sms.getOrderId();
                    if (sms.isNeed()) {//需要短信验证
                        PromptHelper.showSmsCodeDialog(PayOrderActivity.this, new SmsCodeSubmitListener() {

                            @Override
                            public void onPositive(String code) {
                                String funName = "ApiMobileRechargeInfoV2";
                                String func = "PayWithVerifyCode";
                                SmsCodeSwipPayTask mSmsCodeSwipPayTask = new SmsCodeSwipPayTask(PayOrderActivity.this, new ResponseStateListener() {
                                    @Override
                                    public void onSuccess(Object obj, Class clazz) {
                                        goPaySuccess((String) obj);
                                    }
                                }, mOrderId, code, funName, func);//商户订单号，短信验证码
                                mSmsCodeSwipPayTask.execute();
                            }
                        });
                    } else {
                        goPaySuccess("支付成功");
                    }
                }
            }
        });
        mMobilePayTask.execute(new String[]{mMoblieRechangeData.getRechamoney(),
                mMoblieRechangeData.getRechapaymoney(),
                mMoblieRechangeData.getRechamobile(),
                mDefaultBankData.getBkcardno(),
                mDefaultBankData.getBkcardbankid(),
                mDefaultBankData.getBkcardidcard(),
                mDefaultBankData.getBkcardbankphone(),
                mDefaultBankData.getBkcardbankman(),
                mDefaultBankData.getBkcardyxyear(),
                mDefaultBankData.getBkcardyxmonth(),
                mDefaultBankData.getBkcardcvv(),
                mMoblieRechangeData.getRechamobileprov(),
                mMoblieRechangeData.sunMap.get(MoblieRechangeData.MRD_PAYCARDID),
                mDefaultBankData.getBkcardbank()});
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so backing out of the picker or
        // the password screen keeps the current state.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_CARD) {
                boolean isWallet = data.getBooleanExtra("wallet", false);
                // Choosing the wallet clears the card so the confirm button takes the wallet
                // branch.
                if (isWallet) {
                    mTvPayWay.setText("通付宝钱包");
                    mIsWallet = true;
                    mDefaultBankData = null;

                } else {
                    // A picker result without a card extra leaves the current pay way unchanged.
                    if (data.getSerializableExtra("bankCardData") != null) {
                        mIsWallet = false;
                        mDefaultBankData = (DefaultBankCardData) data.getSerializableExtra("bankCardData");
                        String way = mDefaultBankData.getBkcardbank() + (mDefaultBankData.getBkcardcardtype().equals("creditcard") ? "信用卡" : "储蓄卡");
                        String cardno = mDefaultBankData.getBkcardno();
                        cardno = "(" + cardno.substring(cardno.length() - 4, cardno.length()) + ")";
                        mTvPayWay.setText(way + cardno);
                    }
                }
            } else if (requestCode == REQUEST_CODE_PAY_PASSWORD) {
                String code = data.getStringExtra("code");
                String security = data.getStringExtra("security");
                payWalletBalance(security, code);
            } else {
                payResult(data);
            }
        }
    }

    /**
     * Pays from the balance with the security and code strings from the password screen. On
     * success, the message cached in AppDataCache becomes the dialog text.
     */
    private void payWalletBalance(String security, String code) {
        mPayOrderBalanceTask = new PayOrderBalanceTask(this, new ResponseStateListener() {
            @Override
            public void onSuccess(Object obj, Class clazz) {
                String remark = AppDataCache.getInstance(PayOrderActivity.this).getMessage();
                goPaySuccess(remark);
            }
        }, security, code, mMoblieRechangeData);
        mPayOrderBalanceTask.execute();
    }

    /**
     * Maps the plugin's "pay_result" string, ignoring case, to a message and a result value,
     * reports it with unionNo through BuySuccessTask under CheckTransStatus, and shows a dialog.
     * Only success saves history and closes the activity on confirm. An unrecognised string is
     * still reported, with an empty message and no result value.
     */
    private void payResult(Intent data) {
        String str = data.getExtras().getString("pay_result");
        if (str != null) {
            ResultData resultData = new ResultData();
            resultData.putValue(ResultData.bkntno, unionNo);
            String msg = "";
            if (str.equalsIgnoreCase("success")) {
                msg = "支付成功！";
                saveHistroy();
                resultData.putValue(ResultData.result, "success");
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
                resultData.putValue(ResultData.result, "failure");
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
                resultData.putValue(ResultData.result, "cancel");
            }
            BuySuccessTask mBuySuccessTask = new BuySuccessTask(this, resultData, "ApiMobileRechargeInfoV2", "CheckTransStatus");
            mBuySuccessTask.execute(new String[]{""});
            PromptHelper.showOnlyBtnTipDialog(this, "支付结果通知", msg, "确定", new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (str.equalsIgnoreCase("success")) {
                        finishAnimationActivity();
                    }
                }
            });

        }
    }


    /**
     * History is saved before the dialog appears, so the number is recorded even if the user never
     * taps confirm; confirm closes the activity.
     */
    private void goPaySuccess(String result) {
        saveHistroy();
        PromptHelper.showOnlyBtnTipDialog(this, "", result, "确定", new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishAnimationActivity();
            }
        });
    }


    /**
     * Each history entry is the phone number and province joined by a comma.
     */
    private void saveHistroy() {
        UserDataCache.getInstance(this).saveTelHistroy(this, mMoblieRechangeData.getRechamobile() + "," + mMoblieRechangeData.getRechamobileprov());
    }
}
