/*
 * Runs the payment screen for a QQ recharge whose number and amounts arrive in the
 * "MoblieRechange" bundle, fetching the user's default credit card on start. Submit first runs
 * checkInput, which validates the chosen pay way and card number and copies everything into
 * mMoblieRechangeData. It then pays by credit card through QMoneyCreditCardTask, opens
 * BankCreditcardPayActivity, or runs BuyTask, which places the order and launches the UnionPay
 * plugin with the returned bkntno. Results come back through the onSuccess callbacks, the swipe
 * reader callbacks and onActivityResult, and all of them share the card fields and the
 * mIsChooseBank and mIsSwipCard flags. Once the success screen broadcasts finish or again, the
 * receiver closes this screen.
 */
package com.inter.trade.ui.qmoney;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CardData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.CreditSmsCodeData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.QMoneyData;
import com.inter.trade.data.enitity.RecordData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.ResultData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.NegativeListener;
import com.inter.trade.logic.listener.PositiveListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.listener.SmsCodeSubmitListener;
import com.inter.trade.logic.listener.SwipListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.QMoneyNoParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.BuySuccessTask;
import com.inter.trade.logic.task.CaiSmsCodeTask;
import com.inter.trade.logic.task.GetDefaultTask;
import com.inter.trade.logic.task.QMoneyCreditCardTask;
import com.inter.trade.logic.task.SwipKeyTask;
import com.inter.trade.ui.bank.BankCardListActivity;
import com.inter.trade.ui.bank.BankCreditcardPayActivity;
import com.inter.trade.ui.bank.BankNameListActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainCommonSuccessActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.AsyncTaskUtil;
import com.inter.trade.util.Base64PayUtil;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.PayWaysHandler;

import java.util.ArrayList;
import java.util.List;

public class QMoneyPayActivity extends BaseUiActivity implements SwipListener,
        ResponseStateListener, SmsCodeSubmitListener, TextWatcher,
        View.OnFocusChangeListener, AsyncLoadWork.AsyncLoadWorkListener {

    /**
     * Holds the selected pay way (PAY_DEFAULT, PAY_CREDIT or PAY_DEPOSIT) and the card number
     * fields; getCheckpay drives both checkInput and the submit dispatch, so the two always read
     * the same choice.
     */
    private PayWaysHandler mPayWaysHandler;

    /**
     * The "MoblieRechange" extra; initData, checkInput and gotoPaySuccess read the mobile number
     * and both amounts from it.
     */
    private Bundle mBundle;

    /**
     * mCreditCard is the default credit card from GetDefaultTask or from saved state under "data";
     * mDefaultBankCardData is the card picked in BankCardListActivity; mHistoryCard is set by the
     * swipe key lookup or by the card list callback.
     */
    private DefaultBankCardData mCreditCard, mDefaultBankCardData, mHistoryCard;

    private Button mBtnBack, mBtnSubmit;

    private GetDefaultTask mGetDefaultTask;

    private BuyTask mBuyTask;

    private RelativeLayout mRlTitle;
    private LinearLayout mLlBank;
    private TextView mTvTitle, mTvBankName;

    /**
     * Set to true only when a card is picked from the list while PAY_CREDIT is selected; submit
     * then pays by that card's type instead of consulting mHistoryCard. A swipe or focus on a
     * field resets it.
     */
    private boolean mIsChooseBank = false;

    /**
     * Set to 0 before GetDefaultTask runs, so onSuccess(Object, Class) takes a non-SMS result as
     * the default card; any other value makes it pay with the result as a history card.
     */
    private int mTaskId = 0;

    /**
     * True after a swipe and cleared on field focus; while true, afterTextChanged does not start
     * the card-type lookup for the swiped number.
     */
    private boolean mIsSwipCard = false;

    /**
     * Time of the last accepted submit, used by the 1000 ms repeat guard in onClick.
     */
    private long mTime = 0;

    private String mCardNumber, mBankNum = "";

    /**
     * Label and value rows shown by MainCommonSuccessActivity under "record"; directCreditPay or
     * BuyTask rebuilds them before the success screen opens.
     */
    private ArrayList<RecordData> mRecordList = new ArrayList<RecordData>();

    /**
     * Read from "/bkntno" in the BuyTask response; passed to the UnionPay plugin and sent back
     * with the outcome in payResult.
     */
    private String mBkntNo;

    /**
     * Request map that checkInput fills; it is sent as the BuyTask body and read by
     * directCreditPay and gotoCreditpay, so those must run after a successful checkInput.
     */
    private QMoneyData mMoblieRechangeData = new QMoneyData();

    private QMoneyCreditCardTask mPayTask;

    /**
     * Set when the pay result is "success"; the back key then returns result code 100.
     */
    private boolean mIsSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qmoney_pay);
        setStatusBarTint(this, getResources().getColor(R.color.common_dark_blue));
        // Registers this screen as the app-wide swipe listener; onDestroy clears it so callbacks
        // stop after the screen closes.
        PayApplication.sSwipListener = this;
        LoginHelper.detection(this);
        initView();
        initData(savedInstanceState);
        // Shows the card image only while the reader is plugged in.
        initSwipPic(PayApplication.isSwipIn);
        registerBroadcast();

    }

    /**
     * 注册广播接受者
     */
    private void registerBroadcast() {
        // Kept in a field so that onDestroy can unregister it.
        mFinishBroadcastReceiver = new FinishBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastAction.ACTION_QMONEY_AGAIN);
        filter.addAction(BroadcastAction.ACTION_QMONEY_FINISHED);
        registerReceiver(mFinishBroadcastReceiver, filter);
    }

    private void initView() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title_layout);
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);

        mBtnBack.setOnClickListener(this);
        mRlTitle.setBackgroundColor(getResources().getColor(R.color.common_dark_blue));

        mBtnSubmit = (Button) findViewById(R.id.cridet_back_btn);
        mLlBank = (LinearLayout) findViewById(R.id.bank_layout);
        mTvBankName = (TextView) findViewById(R.id.bank_name);

        mBtnSubmit.setOnClickListener(this);
        mLlBank.setOnClickListener(this);
        mPayWaysHandler = new PayWaysHandler(this, this, this, this);
        mPayWaysHandler.initView(null, getWindow().getDecorView());
        // PAY_CREDIT stays selected until the default credit card arrives and sets PAY_DEFAULT.
        mPayWaysHandler.setDefaultPay(PayWaysHandler.PAY_CREDIT);
    }

    private void initData(Bundle savedInstanceState) {
        mTvTitle.setText("付款");
        // initData reads the bundle straight away, so it must be present when the activity starts.
        mBundle = getIntent().getBundleExtra("MoblieRechange");
        ((TextView) findViewById(R.id.mobile_number)).setText(mBundle.getString(QMoneyData.MRD_RECHAMOBILE));
        ((TextView) findViewById(R.id.mobile_rechamoney)).setText(mBundle.getString(QMoneyData.MRD_RECHAMONEY));
        ((TextView) findViewById(R.id.mobile_rechapaymoney)).setText(NumberFormatUtil.format2(mBundle.getString(QMoneyData.MRD_RECHAPAYMONEY)) + "元");
        // Restoring the default card from saved state skips the network fetch below.
        if (savedInstanceState != null) {
            mCreditCard = (DefaultBankCardData) savedInstanceState.getSerializable("data");
        }
        if (mCreditCard == null) { // 获得默认信用卡
            mTaskId = 0;
            mGetDefaultTask = new GetDefaultTask(this, this);
            mGetDefaultTask.execute("", "1");
        }
    }

    private void initSwipPic(boolean isSwipIn) {
        mPayWaysHandler.setCardImageVisibility(isSwipIn);
    }

    /**
     * 单击事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                super.finishAnimationActivity();
                break;
            case R.id.bank_layout:
                showBankList();
                break;
            case R.id.cridet_back_btn:
                // 判断数据是否填写完毕
                if (checkInput()) {
                    // Submit runs only when input is valid, at least 1000 ms have passed since the
                    // last accepted submit and neither pay task is running. For example, taps at
                    // 5000 ms and 5600 ms: the second gives 600 < 1000 and only shows the repeat
                    // toast.
                    long mCurrentTime = System.currentTimeMillis();
                    if ((mCurrentTime - mTime) >= 1000
                            && !AsyncTaskUtil.isTaskExcuting(mPayTask) && !AsyncTaskUtil.isTaskExcuting(mBuyTask)) {
                        // Updated only for an accepted submit, so rejected taps do not extend the
                        // window.
                        mTime = System.currentTimeMillis();

                        switch (mPayWaysHandler.getCheckpay()) {
                            case PayWaysHandler.PAY_DEFAULT:
                                directCreditPay(mCreditCard);
                                break;
                            case PayWaysHandler.PAY_CREDIT:
                                // A card picked from the list is paid by its own type: creditcard
                                // pays directly, bankcard goes through BuyTask, and any other type
                                // opens the pay-way dialog.
                                if (mIsChooseBank) {
                                    if ("creditcard".equals(mDefaultBankCardData.getBkcardcardtype())) {
                                        directCreditPay(mDefaultBankCardData);
                                    } else if ("bankcard".equals(mDefaultBankCardData.getBkcardcardtype())) {
                                        gotoDeposit();
                                    } else {
                                        showPayWays();
                                    }
                                } else {
                                    // For a typed or swiped number, the pay path depends on
                                    // mHistoryCard. An empty or unknown type goes to BuyTask; a
                                    // creditcard pays directly if CreditcardInfoHelper reports it
                                    // as saved, otherwise it opens the credit card page. A
                                    // bankcard type, or no history card at all, opens the dialog.
                                    mBankNum = mPayWaysHandler.getCredit();
                                    if (mHistoryCard != null) {
                                        String type = mHistoryCard.getBkcardcardtype();
                                        if (type == null || "".equalsIgnoreCase(type)) {
                                            gotoDeposit();
                                        } else if (type != null && "creditcard".equalsIgnoreCase(type)) {
                                            if (CreditcardInfoHelper.isSaveCard(mHistoryCard)) {
                                                directCreditPay(mHistoryCard);
                                            } else {
                                                gotoCreditpay();
                                            }
                                        } else if (type != null && "bankcard".equalsIgnoreCase(type)) {
                                            showPayWays();
                                        } else {
                                            gotoDeposit();
                                        }
                                    } else {
                                        showPayWays();
                                    }
                                }
                                break;
                            case PayWaysHandler.PAY_DEPOSIT:
                                gotoDeposit();
                                break;
                        }
                    } else {
                        PromptHelper.showToast(QMoneyPayActivity.this, getResources().getString(R.string.warn_repate_commit), true);
                    }
                }
                break;
            // Both list buttons open BankCardListActivity with a different selecttype;
            // onActivityResult handles request codes 77 and 78 the same way.
            case R.id.btn_choose_one:
                Intent in1 = new Intent(this, BankCardListActivity.class);
                in1.putExtra("selecttype", 2);
                in1.putExtra("selectbank", true);
                startActivityForResult(in1, 77);
                break;
            case R.id.btn_choose_two:
                Intent in2 = new Intent(this, BankCardListActivity.class);
                in2.putExtra("selecttype", 1);
                in2.putExtra("selectbank", true);
                startActivityForResult(in2, 78);
                break;
        }
    }

    /**
     * 直接使用信用卡付款
     */
    private void directCreditPay(DefaultBankCardData bank) {
        Double.parseDouble(mMoblieRechangeData.getValue(QMoneyData.MRD_RECHAMONEY));
        // A null card does nothing, so no request and no toast.
        if (bank != null) {
            // The rows are cleared first so that repeated payments do not pile up rows; the card
            // number comes from mMoblieRechangeData as set by checkInput, while the bank and payer
            // come from the card object.
            mRecordList.clear();
            RecordData data = new RecordData();
            data.setName("付款卡号:");
            data.setValue(mMoblieRechangeData.getValue(QMoneyData.MRD_RECHABKCARDNO));
            mRecordList.add(data);

            data = new RecordData();
            data.setName("付款银行:");
            data.setValue(bank.getBkcardbank());
            mRecordList.add(data);

            data = new RecordData();
            data.setName("付款人:");
            data.setValue(bank.getBkcardbankman());
            mRecordList.add(data);

            data = new RecordData();
            data.setName("充值QQ:");
            data.setValue(mMoblieRechangeData.getValue(QMoneyData.MRD_RECHAMOBILE));
            mRecordList.add(data);

            data = new RecordData();
            data.setName("充值金额:");
            data.setValue(NumberFormatUtil.format2(mMoblieRechangeData.getValue(QMoneyData.MRD_RECHAMONEY)) + "元");
            mRecordList.add(data);
            data = new RecordData();
            data.setName("支付金额:");
            data.setValue(NumberFormatUtil.format2(mMoblieRechangeData.getValue(QMoneyData.MRD_RECHAPAYMONEY)) + "元");
            mRecordList.add(data);

            // Request body: the amounts and QQ number come from mMoblieRechangeData, the holder,
            // expiry, CVV, phone and bank id, code and name come from the card, and paycardid is
            // the reader key code stored by checkInput.
            CommonData qqData = new CommonData();
            qqData.putValue("payMoney", "" + mMoblieRechangeData.getValue(QMoneyData.MRD_RECHAPAYMONEY));
            qqData.putValue("rechargeMoney", "" + mMoblieRechangeData.getValue(QMoneyData.MRD_RECHAMONEY));
            qqData.putValue("RechargeQQ", "" + mMoblieRechangeData.getValue(QMoneyData.MRD_RECHAMOBILE));
            qqData.putValue("bkCardno", bank.getBkcardno());
            qqData.putValue("bkcardman", bank.getBkcardbankman());
            qqData.putValue("bkcardexpireMonth", bank.getBkcardyxmonth());
            qqData.putValue("bkcardmanidcard", bank.getBkcardidcard());
            // 插入银行id，银行编号，银行名称
            qqData.putValue("bankid", "" + bank.getBkcardbankid());
            qqData.putValue("bankno", "" + bank.getBkcardbankcode());
            qqData.putValue("bankname", "" + bank.getBkcardbank());
            qqData.putValue("bkcardexpireYear", bank.getBkcardyxyear());
            qqData.putValue("bkcardPhone", bank.getBkcardbankphone());
            qqData.putValue("bkcardcvv", bank.getBkcardcvv());
            qqData.putValue("paytype", "qqrecharge");
            qqData.putValue("paycardid", "" + mMoblieRechangeData.getValue(QMoneyData.MRD_PAYCARDID));
            // Kept in mPayTask so the submit guard can tell whether a payment is still running.
            mPayTask = new QMoneyCreditCardTask(this, this, qqData);
            mPayTask.execute();
        }
    }

    private void gotoDeposit() {
        // A new task is made on each call, since an AsyncTask instance can be executed only once.
        mBuyTask = new BuyTask();
        mBuyTask.execute("");
    }

    /**
     * 跳转到信用卡页面
     */
    private void gotoCreditpay() {
        // Request code 0 is not 1, 77 or 78, so any result from this page goes to payResult like a
        // plugin result.
        Intent intent = new Intent(this, BankCreditcardPayActivity.class);
        intent.putExtra("key", 2);
        intent.putExtra("card_no", "" + mMoblieRechangeData.getValue(QMoneyData.MRD_RECHABKCARDNO));
        intent.putExtra("pay_money", "" + mMoblieRechangeData.getValue(QMoneyData.MRD_RECHAPAYMONEY));
        intent.putExtra(QMoneyData.MRD_RECHAMONEY, "" + mMoblieRechangeData.getValue(QMoneyData.MRD_RECHAMONEY));
        intent.putExtra(QMoneyData.MRD_RECHAMOBILE, "" + mMoblieRechangeData.getValue(QMoneyData.MRD_RECHAMOBILE));
        intent.putExtra(QMoneyData.MRD_PAYCARDID, "" + mMoblieRechangeData.getValue(QMoneyData.MRD_PAYCARDID));
        intent.putExtra(QMoneyData.MRD_RECHAPAYTYPEID, "" + mMoblieRechangeData.getValue(QMoneyData.MRD_RECHAPAYTYPEID));
        intent.putExtra(QMoneyData.merReserved, "" + mMoblieRechangeData.getValue(QMoneyData.merReserved));
        startActivityForResult(intent, 0);
    }


    /**
     * 显示银行列表
     */
    private void showBankList() {
        // Request code 1; the chosen name is shown in mTvBankName by onActivityResult.
        Intent intent = new Intent(this, BankNameListActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 检查支付方式和卡号输入是否正确
     *
     * @return 如果正确返回true否则返回false
     */
    private boolean checkInput() {
        // The checks run in order: a pay way is selected, its card number is non-empty, the number
        // passes UserInfoCheckHelper.checkBankCard, and the bundle exists. Only then are the
        // amounts, key code and reserved data copied into mMoblieRechangeData.
        if (!mPayWaysHandler.isSelected()) {
            PromptHelper.showToast(QMoneyPayActivity.this, "请选择一种支付方式");
            return false;
        }
        mCardNumber = "";
        switch (mPayWaysHandler.getCheckpay()) {
            case PayWaysHandler.PAY_DEFAULT:
                // The default way takes the number of mCreditCard, the card set in onSuccess.
                mCardNumber = mCreditCard.getBkcardno();
                break;
            case PayWaysHandler.PAY_CREDIT:
                mCardNumber = mPayWaysHandler.getCredit();
                if (mCardNumber == null || "".equals(mCardNumber)) {
                    PromptHelper.showToast(QMoneyPayActivity.this, "请刷卡或输入卡号");
                    return false;
                }
                break;
            case PayWaysHandler.PAY_DEPOSIT:
                mCardNumber = mPayWaysHandler.getDeposit();
                if (mCardNumber == null || "".equals(mCardNumber)) {
                    PromptHelper.showToast(QMoneyPayActivity.this, "请刷卡或输入卡号");
                    return false;
                }
                break;
        }

        if (!UserInfoCheckHelper.checkBankCard(mCardNumber)) {
            PromptHelper.showToast(QMoneyPayActivity.this, "卡号格式不正确");
            return false;
        }

        mMoblieRechangeData.sunMap.put(QMoneyData.MRD_RECHABKCARDNO, mCardNumber);
        if (mBundle == null) {
            PromptHelper.showToast(QMoneyPayActivity.this, "操作异常");
            return false;
        }

        mMoblieRechangeData.sunMap.put(QMoneyData.MRD_RECHAMONEY, mBundle.getString(QMoneyData.MRD_RECHAMONEY));
        mMoblieRechangeData.sunMap.put(QMoneyData.MRD_RECHAPAYMONEY, mBundle.getString(QMoneyData.MRD_RECHAPAYMONEY));
        mMoblieRechangeData.sunMap.put(QMoneyData.MRD_RECHAMOBILE, mBundle.getString(QMoneyData.MRD_RECHAMOBILE));
        // The pay type id is fixed at "1" for every pay way.
        mMoblieRechangeData.sunMap.put(QMoneyData.MRD_RECHAPAYTYPEID, "1");

        // With the reader plugged in and mKeyData.mType equal to 1, its message is shown and
        // submit stops before the key code is stored.
        if (PayApplication.isSwipIn && PayApplication.mKeyData.mType == 1) {
            PromptHelper.showToast(QMoneyPayActivity.this, PayApplication.mKeyData.message);
            return false;
        }
        // A missing key code is stored as an empty string rather than null.
        mMoblieRechangeData.sunMap.put(QMoneyData.MRD_PAYCARDID, PayApplication.mKeyCode != null ? PayApplication.mKeyCode : "");
        // Encodes the reserved data's string form in Base64, using the platform default charset
        // for the bytes.
        mMoblieRechangeData.sunMap.put(QMoneyData.merReserved, Base64PayUtil.encode(PayApplication.merReserved.toString().getBytes()));
        return true;
    }

    private void showChuxuka() {
        // Uses the mBkntNo of the latest BuyTask response, so it must follow parserResoponse.
        UnionpayHelper.startUnionPlungin(mBkntNo, this);
    }

    /* 移动支付回调接口 */
    @Override
    public void recieveCard(final CardData data) {
        // A swipe forces PAY_CREDIT and sets mIsSwipCard, so afterTextChanged skips the card-type
        // lookup for the swiped number.
        mIsChooseBank = false;
        mIsSwipCard = true;
        mPayWaysHandler.setDefaultPay(PayWaysHandler.PAY_CREDIT);
        switch (mPayWaysHandler.getCheckpay()) {
            case PayWaysHandler.PAY_CREDIT:
                mPayWaysHandler.setCredit(data.pan);
                mIsChooseBank = false;
                break;
            case PayWaysHandler.PAY_DEPOSIT:
                mPayWaysHandler.setDeposit(data.pan);
                break;
        }
    }

    public void checkedCard(boolean isSwipIn) {
        // Called when the reader's plug state changes; it opens the reader and shows or hides the
        // card image to match.
        PayApplication.openReaderNow();
        mPayWaysHandler.setCardImageVisibility(isSwipIn);
    }

    @Override
    public void progress(int type, String msg) {
        // Types 1 and 2 only show the message; type 3 also looks up the card behind the reader
        // key.
        switch (type) {
            case 1:
                PromptHelper.showToast(QMoneyPayActivity.this, msg);
                break;
            case 2:
                PromptHelper.showToast(QMoneyPayActivity.this, msg);
                break;
            case 3:
                PromptHelper.showToast(QMoneyPayActivity.this, msg);
                // 根据得到的key参数向后台请求数据
                mKeyTask = new SwipKeyTask(QMoneyPayActivity.this,
                        "" + PayApplication.mKeyCode, PayApplication.mKeyData,
                        "" + mPayWaysHandler.getCredit(), "qqrecharge", new AsyncLoadWork.AsyncLoadWorkListener() {

                    @Override
                    public void onSuccess(Object protocolDataList, Bundle bundle) {
                        // Keeps a history card only when it has a non-empty card type; otherwise,
                        // or on failure, mHistoryCard is null and submit shows the pay-way dialog.
                        if (protocolDataList != null) {
                            mHistoryCard = (DefaultBankCardData) protocolDataList;
                            if (mHistoryCard != null) {
                                String type = mHistoryCard.getBkcardcardtype();
                                if (type == null || "".equals(type)) {
                                    mHistoryCard = null;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        mHistoryCard = null;
                    }

                });
                mKeyTask.execute("");
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing by request code: 1 returns a bank name, 77 and 78 return a picked card, and
        // every other code is taken as a pay result.
        if (requestCode == 1) {
            if (data != null) {
                String bankname = data.getStringExtra("BANK_NAME");
                // An empty name leaves the previous bank name shown.
                if (!StringUtils.isEmpty(bankname)) {
                    mTvBankName.setText(bankname);
                }
            }
        } else if (requestCode == 77 || requestCode == 78) {
            // On cancel nothing changes and the earlier selection stays.
            if (resultCode == Activity.RESULT_OK) {
                mDefaultBankCardData = (DefaultBankCardData) data.getSerializableExtra("bankCardData");
                mBankNum = mDefaultBankCardData.getBkcardno();
                // mIsChooseBank is set before setCredit, so if the text change reaches
                // afterTextChanged the card-type lookup is skipped; under PAY_DEPOSIT the number
                // only fills the field.
                switch (mPayWaysHandler.getCheckpay()) {
                    case PayWaysHandler.PAY_CREDIT:
                        mIsChooseBank = true;
                        mPayWaysHandler.setCredit(mBankNum);
                        break;
                    case PayWaysHandler.PAY_DEPOSIT:
                        mPayWaysHandler.setDeposit(mBankNum);
                        break;
                }
            }
        } else {
            payResult(data);
        }
    }

    /**
     * 接受支付结果后的处理
     */
    private void payResult(Intent data) {
        // A null intent or a missing "pay_result" is ignored. The values success, fail and cancel
        // map to the results success, failure and cancel; any other string sends no result value
        // and shows the dialog with an empty message.
        if (data != null) {
            String msg = "";
            String str = data.getExtras().getString("pay_result");
            if (str != null) {
                ResultData resultData = new ResultData();
                resultData.putValue(ResultData.bkntno, mBkntNo);

                if (str.equalsIgnoreCase("success")) {
                    msg = "支付成功！";
                    mIsSuccess = true;
                    resultData.putValue(ResultData.result, "success");
                } else if (str.equalsIgnoreCase("fail")) {
                    msg = "支付失败！";
                    resultData.putValue(ResultData.result, "failure");

                } else if (str.equalsIgnoreCase("cancel")) {
                    msg = "用户取消了支付";
                    resultData.putValue(ResultData.result, "cancel");
                }
                // Reports the outcome with mBkntNo to the server as "checkRechaMoneyStatus" of
                // "ApiQQRechangeInfo", whatever the outcome is.
                BuySuccessTask buySuccessTask = new BuySuccessTask(this, resultData, "ApiQQRechangeInfo", "checkRechaMoneyStatus");
                buySuccessTask.execute("");
                // Success opens the success screen and leaves this one open; any other outcome
                // shows a dialog whose button closes this screen.
                if (str.equalsIgnoreCase("success")) {
                    gotoPaySuccess();
                } else {
                    PromptHelper.showOnlyBtnTipDialog(QMoneyPayActivity.this, "支付结果通知", msg, "确定", new View.OnClickListener() {

                        public void onClick(View arg0) {
                            finishAnimationActivity();
                        }
                    });
                }
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After a successful payment, back returns code 100 to the caller; super is still called
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsSuccess) {
            setResult(100);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the order as "RechaMoneyRq" of "ApiQQRechangeInfo", with mMoblieRechangeData as the
     * body, and parses the reply with QMoneyNoParser. The outcome is carried in mRsp and not in
     * the Boolean result.
     */
    class BuyTask extends AsyncTask<String, Integer, Boolean> {
        ProtocolRspHelper mRsp;

        /*
         * 包头解析和包体解析
         */
        protected Boolean doInBackground(String... params) {
            try {
                List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiQQRechangeInfo",
                        "RechaMoneyRq", mMoblieRechangeData);
                QMoneyNoParser authorRegParser = new QMoneyNoParser();
                mRsp = HttpUtil.doRequest(authorRegParser, mDatas);

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a network error, leaves mRsp null so that onPostExecute
                // shows the network error toast.
                mRsp = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // 提示response异常
            PromptHelper.dissmissLoadingDialog();

            if (mRsp == null) {
                PromptHelper.showToast(QMoneyPayActivity.this,
                        getString(R.string.net_error));
            } else {
                try {

                    List<ProtocolData> mDatas = mRsp.mActions;
                    // parserResoponse fills the cached result and message and mBkntNo; the rest
                    // runs only when NetWorkErrorHandler lets it through.
                    parserResoponse(mDatas);
                    if (NetWorkErrorHandler.getInstance().handleNetWorkError(QMoneyPayActivity.this)) {
                        if (AppDataCache.getInstance(PayApplication.getInstance())
                                .getResult().equals("success")) {
                            // These rows leave out bank and payer because this path has no card
                            // object.
                            mRecordList.clear();
                            RecordData data = new RecordData();
                            data.setName("付款卡号:");
                            data.setValue(mMoblieRechangeData.getValue(QMoneyData.MRD_RECHABKCARDNO));
                            mRecordList.add(data);
                            data = new RecordData();
                            data.setName("充值QQ:");
                            data.setValue(mMoblieRechangeData.getValue(QMoneyData.MRD_RECHAMOBILE));
                            mRecordList.add(data);
                            data = new RecordData();
                            data.setName("充值金额:");
                            data.setValue(NumberFormatUtil
                                    .format2(mMoblieRechangeData
                                            .getValue(QMoneyData.MRD_RECHAMONEY)) + "元");
                            mRecordList.add(data);
                            data = new RecordData();
                            data.setName("支付金额:");
                            data.setValue(NumberFormatUtil
                                    .format2(mMoblieRechangeData
                                            .getValue(QMoneyData.MRD_RECHAPAYMONEY)) + "元");
                            mRecordList.add(data);
                            // 调起银联插件支付
                            showChuxuka();
                        } else {
                            PromptHelper.showToast(QMoneyPayActivity.this,
                                    AppDataCache.getInstance(
                                            PayApplication.getInstance())
                                            .getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply shows the request error toast instead
                    // of crashing.
                    PromptHelper.showToast(QMoneyPayActivity.this,
                            getString(R.string.req_error));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PromptHelper.showLoadingDialog(QMoneyPayActivity.this, getString(R.string.loading));
        }
    }

    /*
     * 解析包头
     */
    private void parserResoponse(List<ProtocolData> mActions) {
        // A new ResponseData is published to LoginHelper.sResponseData and filled from the message
        // header. From the message body, the first "/result" and "/message" go to the AppDataCache
        // singleton and "/bkntno" goes to mBkntNo; a missing node leaves the earlier value in
        // place.
        ResponseData mResponseData = new ResponseData();
        LoginHelper.sResponseData = mResponseData;
        for (ProtocolData data : mActions) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(mResponseData, data);
            } else if (data.mKey.equals("msgbody")) {
                List<ProtocolData> mDatas = data.find("/result");
                if (mDatas != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(mDatas.get(0).getmValue());
                }
                mDatas = data.find("/message");
                if (mDatas != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(mDatas.get(0).getmValue());
                }
                mDatas = data.find("/bkntno");
                if (mDatas != null) {
                    mBkntNo = mDatas.get(0).mValue;
                }
            }
        }
    }

    /**
     * The CreditSmsCodeData of the last payment reply; onPositive reads its order number, bkntno
     * and verify token.
     */
    private CreditSmsCodeData smsCai;

    /**
     * Two kinds of result arrive here. A CreditSmsCodeData either opens the SMS code dialog, whose
     * input comes back through onPositive(String), or goes straight to the success screen. Any
     * other object with mTaskId 0 is the default credit card, which selects PAY_DEFAULT.
     */
    public void onSuccess(Object object, Class clazz) {
        if (clazz.equals(CreditSmsCodeData.class)) {
            smsCai = (CreditSmsCodeData) object;
            if (smsCai != null) {
                if (smsCai.isNeed()) {
                    PromptHelper.showSmsCodeDialog(this, this);
                } else {
                    PromptHelper.showToast(this, smsCai.getMessage());
                    gotoPaySuccess();
                }
            }
        } else {
            if (mTaskId == 0) {
                mCreditCard = (DefaultBankCardData) object;
                // Shows the default card and selects PAY_DEFAULT, so the next submit pays with
                // mCreditCard.
                mPayWaysHandler.setDefaultBank(mCreditCard);
                mPayWaysHandler.setDefaultVisibility(View.VISIBLE);
                mPayWaysHandler.setDefaultPay(PayWaysHandler.PAY_DEFAULT);
                mPayWaysHandler.setBankTip();
            } else {
                // A non-null card is paid directly; null falls back to the pay-way dialog.
                mHistoryCard = (DefaultBankCardData) object;
                if (mHistoryCard != null) {
                    directCreditPay(mHistoryCard);
                } else {
                    showPayWays();
                }
            }
        }
    }

    public void showPayWays() {
        // Positive opens the credit card page and negative runs BuyTask.
        PromptHelper.showTwoButtonDialog("温馨提示", "您当前使用卡号为信用卡,是否选择信用卡支付通道?",
                new PositiveListener() {

                    public void onPositive() {
                        gotoCreditpay();
                    }

                }, new NegativeListener() {

                    public void onNegative() {
                        gotoDeposit();
                    }
                }, this);
    }

    public void onPositive(String msg) {
        // Sends the entered code with the order number, bkntno and token as "qqrechargeSMSverify"
        // of "ApiyibaoPayInfo"; a successful reply opens the success screen. It relies on smsCai,
        // which onSuccess sets before the dialog appears.
        String funName = "ApiyibaoPayInfo";
        String func = "qqrechargeSMSverify";
        CaiSmsCodeTask caiSmsCodeTask = new CaiSmsCodeTask(this, new ResponseStateListener() {
            public void onSuccess(Object object, Class clazz) {
                gotoPaySuccess();
            }
        });
        caiSmsCodeTask.execute(msg, smsCai.getBkordernumber(),
                smsCai.getBkntno(), smsCai.getVerifytoken(), funName, func);
    }

    private void gotoPaySuccess() {
        Intent it = new Intent(this, MainCommonSuccessActivity.class);
        // The success screen gets both broadcast actions, so it can close this screen through
        // FinishBroadcastReceiver.
        it.putExtra("action_finish", BroadcastAction.ACTION_QMONEY_FINISHED);
        it.putExtra("action_again", BroadcastAction.ACTION_QMONEY_AGAIN);
        String money = mBundle.getString(QMoneyData.MRD_RECHAMONEY);
        // An empty amount counts as 0. For example, "50" gives 50 >= 50 and adds the callback tip,
        // while "30" adds no tip.
        int mRechaMoney = 0;
        if (!StringUtils.isEmpty(money)) {
            mRechaMoney = Integer.parseInt(money);
        }
        if (mRechaMoney >= 50) {
            it.putExtra("tip", "您的订单已提交，稍后有客服会电话和您核对信息，请您留意接听!");
        }
        it.putExtra("record", mRecordList);
        it.putExtra("title", "充值结果");
        startActivity(it);
    }

    /*
     * 监听EditText改变事件
     */
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /*
     * 判断银行卡是否为信用卡或者储蓄卡
     */
    public void afterTextChanged(Editable s) {
        // Runs once the field reaches 15 characters unless the number came from a swipe or the
        // card list. For example, 16 typed digits trigger a lookup, and each further character
        // triggers another one.
        if (s.length() >= 15 && !mIsSwipCard && !mIsChooseBank) {
            HttpRequestHelper.getInstance().checkBankcardType(QMoneyPayActivity.this, this, "" + s);
        }
    }

    /**
     * 焦点改变事件
     *
     */
    public void onFocusChange(View arg0, boolean isFocus) {
        // Focusing a field means manual entry, so both flags are cleared and the card-type lookup
        // resumes.
        if (isFocus) {
            mIsSwipCard = false;
            mIsChooseBank = false;
        }
    }

    /*
     * 保存列表中的第一张卡作为历史卡
     */
    public void onSuccess(Object protocolDataList, Bundle bundle) {
        // A null or empty list leaves mHistoryCard unchanged.
        ArrayList<DefaultBankCardData> mDatas = (ArrayList<DefaultBankCardData>) protocolDataList;
        if (mDatas != null && mDatas.size() > 0) {
            mHistoryCard = mDatas.get(0);
        }
    }

    /**
     * Does nothing, so mHistoryCard keeps its earlier value.
     */
    public void onFailure(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the global listener first so no swipe callback reaches this destroyed screen; the
        // running BuyTask is cancelled and the receiver unregistered.
        PayApplication.sSwipListener = null;
        if (mBuyTask != null) {
            mBuyTask.cancel(true);
        }
        if (mFinishBroadcastReceiver != null) {
            unregisterReceiver(mFinishBroadcastReceiver);
        }
    }

    /**
     * 管理充值广播接受者
     */
    private class FinishBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action sent by the success screen closes this screen.
            if (intent.getAction().equals(
                    BroadcastAction.ACTION_QMONEY_AGAIN) ||
                    intent.getAction().equals(BroadcastAction.ACTION_QMONEY_FINISHED)) {
                finishAnimationActivity();
            }
        }

    }

    /**
     * Created in registerBroadcast; onDestroy checks it for null before unregistering.
     */
    private FinishBroadcastReceiver mFinishBroadcastReceiver;
}
