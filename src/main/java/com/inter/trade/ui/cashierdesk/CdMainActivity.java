/*
 * Runs the cashier-desk screen that pays one order. On start it either requests license-key fee
 * parameters or shows the card payment option and looks up a default card, and in both cases it
 * loads the order details. Most replies arrive through onSuccess(Object, Bundle), which branches
 * on the bundle's "type" string to update the key section, start the bank-card plugin flow or open
 * the SMS verification screen. The fields bankcard, orderInfo, rentmoney and licensekey are filled
 * by these callbacks and read by handlePayways when Next is pressed. A broadcast receiver closes
 * the screen when a shop payment success is announced.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CreditCardPayData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.DepositCardPayData;
import com.inter.trade.data.enitity.OrderInfo;
import com.inter.trade.data.enitity.OrderSimpleInfo;
import com.inter.trade.data.enitity.SmsCodeInfo;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.GetDefaultTask;
import com.inter.trade.logic.task.LoadUserInfoTask;
import com.inter.trade.logic.task.ShopTongLianPayTask;
import com.inter.trade.ui.agent.AgentLicensekeyActivity;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.ui.buylicensekey.BlkActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.ListUtils;
import com.inter.trade.view.widget.OrderInfoView;
import com.inter.trade.view.widget.PayWays;

import java.util.ArrayList;
import java.util.List;

/**
 * 我们第一步支付的时候跳到的Acvitity
 * 
 */
public class CdMainActivity extends BaseWorkerActivity implements AsyncLoadWork.AsyncLoadWorkListener, PayWays.OnpaywaysChangeListener, ResponseStateListener {

    private Button mBtnBack;

    private TextView mTvTitle;

    private LinearLayout ll_payways;

    private LinearLayout ll_licensekey;

    private TextView tv_licensekey;

    private LinearLayout ll_licensekey_page;

    private TextView tv_rent_text;

    private LinearLayout ll_orderinfo;

    /**
     * Builds the payment option views inside ll_payways, reports the picked option through
     * onPaywaysChange and shows the selected card.
     */
    private PayWays payways;
    private OrderInfoView orderView;
    /**
     * First element of the order info reply; stays null until that request succeeds, and
     * checkinput refuses to pay while it is null.
     */
    private OrderInfo orderInfo;

    /**
     * 点的哪一个支付
     */
    private int chooseway;

    /**
     * 订单id
     */
    private String payorderid = "7";

    /**
     * Replaced in initData by the intent's "paytype" extra (null when the extra is absent), so
     * this initial value does not survive onCreate.
     */
    private String paytype = "pmd";
    /**
     * Stays "0" unless a rent reply sets it; it is parsed as a double and added to the order's
     * paymoney, so it must remain a numeric string.
     */
    private String rentmoney = "0";

    /**
     * Authorization code from a "get" or "rent" reply, sent as paycardid with card payments; null
     * when no key was obtained.
     */
    private String licensekey;

    /**
     * 是不是请求了网络
     */
    private boolean isPageRelatived;

    /**
     * Built in handlePayways for debit ("bankcard") payments from the selected card plus order
     * amounts.
     */
    private DepositCardPayData depositCardInfo;
    /**
     * 信用卡交易验证码参数
     */
    private CreditCardPayData creditCardInfo;
    /**
     * Selected card: restored from saved state, set by the card picker result (request code 77),
     * or filled by the default-card task only while still null.
     */
    private DefaultBankCardData bankcard;
    /**
     * Last option count passed to payways.addViews, saved so the option views can be rebuilt after
     * recreation; 0 means none was shown yet.
     */
    private int paymode;
    /**
     * Static so the transaction number set before starting the bank plugin is still available when
     * its result comes back and is reported through bankPayStatus.
     */
    public static String sBankNo;
    private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;
    /**
     * Filled from the third element of the result list in handleBackgroundMessage.
     */
    private String mShowMsg = "";
    List<String> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before initData builds PayWays and OrderInfoView in
        // them, and initLicenseKeyTheme uses both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cd_main);
        setStatusBarTint(this);

        initView();
        initData(savedInstanceState);
        registerBroadcast();
        initLicenseKeyTheme();
    }

    private void registerBroadcast() {

        mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastAction.ACTION_SHOP_PAY_SUCCESS);
        // Paired with unregisterReceiver in onDestroy; the receiver lives as long as the activity.
        registerReceiver(mPaySuccesssBroadcastReceiver,intentFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here are the ones initData reads back when the activity is recreated.
        outState.putInt("chooseway", chooseway);
        if (bankcard != null) {
            outState.putSerializable("bankcard", bankcard);
        }

        outState.putInt("paymode", paymode);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        // Clicks land in onClick below, which switches on the view id.
        mBtnBack.setOnClickListener(this);

        ll_payways = (LinearLayout) findViewById(R.id.ll_payways);
        ll_licensekey = (LinearLayout) findViewById(R.id.ll_licensekey);
        ll_licensekey_page = (LinearLayout) findViewById(R.id.ll_licensekey_page);

        tv_licensekey = (TextView) findViewById(R.id.tv_licensekey);
        tv_rent_text = (TextView) findViewById(R.id.tv_rent_text);

        ll_orderinfo = (LinearLayout) findViewById(R.id.ll_orderinfo);

        // 绑定点击事件
        findViewById(R.id.btn_licensekey_buy).setOnClickListener(this);
        findViewById(R.id.btn_rent).setOnClickListener(this);
        findViewById(R.id.btn_get).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    private void initData(Bundle savedInstanceState) {
        mTvTitle.setText("收银台");
        // Both values are sent with the order info request and copied into every payment request.
        payorderid = getIntent().getStringExtra("payorderid");
        paytype = getIntent().getStringExtra("paytype");
        if (savedInstanceState != null) {
            chooseway = savedInstanceState.getInt("chooseway");

            bankcard = (DefaultBankCardData) savedInstanceState.getSerializable("bankcard");

            paymode = savedInstanceState.getInt("paymode");
            // 恢复支付方式的ui
            if (paymode != 0) {
                if (payways == null) {
                    payways = new PayWays(this, ll_payways, this, this);
                }
                // Rebuilds the option views with the saved count so the restored card choice has
                // its UI.
                payways.addViews(paymode);
            }

        }

        // 选择支付方式
        payways = new PayWays(this, ll_payways, this, this);

        // 订单详细信息
        orderView = new OrderInfoView(this, ll_orderinfo);

    }

    /**
     * 根据一进页面执行的请求来设置令牌部分的显示
     */
    private void initLicenseKeyTheme() {

        // Chooses between the license-key flow (fee request) and the direct card flow (option 3
        // plus default card lookup).
        final boolean isLicense = getIntent().getBooleanExtra("isLicenseKey", false);

        if (isLicense) {
            // 获取费用参数
            HttpRequestHelper.getInstance().getPayLicenseKey(this, this, "");
            // Marks that a key request is pending, so onFailure switches the key section to the
            // rent page and shows option 1.
            isPageRelatived = true;

        } else {
            payways.addViews(3);
            // Remembered so onSaveInstanceState can restore the same option layout.
            paymode = 3;
            // 是否存在默认卡
            GetDefaultTask mTask = new GetDefaultTask(this, this);
            // The default-card reply comes back through onSuccess(Object, Class).
            mTask.execute("", "1");
        }

        // 获取订单信息
        HttpRequestHelper.getInstance().getPayOrderInfo(this, new AsyncLoadWork.AsyncLoadWorkListener() {

            @Override
            public void onSuccess(Object protocolDataList, Bundle bundle) {
                // Only the first order is used; it is stored in both flows so payment can read it,
                // but the amount and item list are drawn only outside the license-key flow.
                ArrayList<OrderInfo> list = (ArrayList<OrderInfo>) protocolDataList;
                if (!ListUtils.isEmpty(list)) {
                    orderInfo = list.get(0);
                    if (orderInfo != null && !isLicense) {
                        orderView.addOrderMoney(orderInfo.paymoney);
                        ArrayList<OrderSimpleInfo> infoList = orderInfo.orderInfo;
                        if (!ListUtils.isEmpty(infoList)) {
                            orderView.addOrderInfo(infoList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        }, payorderid, paytype);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;

            case R.id.btn_licensekey_buy://购买令牌
                // User info is loaded first; BlkActivity opens only when that load succeeds.
                LoadUserInfoTask task1 = new LoadUserInfoTask(this, false, new ResponseStateListener() {
                    @Override
                    public void onSuccess(Object obj, Class cla) {
                        Intent intent = new Intent(CdMainActivity.this, BlkActivity.class);
                        startActivity(intent);
                    }
                });
                task1.execute();
                break;
            case R.id.btn_rent://租赁令牌
                LoadUserInfoTask task2 = new LoadUserInfoTask(this, false, new ResponseStateListener() {
                    @Override
                    public void onSuccess(Object obj, Class cla) {
                        // The price reply arrives in onSuccess with type "rent", or in onFailure,
                        // where isPageRelatived decides the fallback layout.
                        HttpRequestHelper.getInstance().getRentLicenseKeyPrice(CdMainActivity.this, CdMainActivity.this, "");
                        isPageRelatived = true;
                    }
                });
                task2.execute();
                break;
            case R.id.btn_get: //免费获取
                // Opens the free key screen; nothing here waits for a result from it.
                Intent getIntent = new Intent(this, AgentLicensekeyActivity.class);
                startAnimationActivity(getIntent);

                break;

            case R.id.btn_next: // 下一步执行支付
                handlePayways(); // 处理支付
                break;
            default:
                break;
        }

    }

    private void handlePayways() {
        // chooseway comes from onPaywaysChange: 1 pays with the selected bank card, 2 opens the
        // swipe screen, any other value does nothing.
        switch (chooseway) {
            case 1: // 银行卡支付
                if (!checkinput()) {
                    break;
                }
                // Card type picks the request: "creditcard" goes to yiBaoPayrq, "bankcard" to
                // bankPayReq, and any other type sends nothing.
                String type = bankcard.getBkcardcardtype();
                if ("creditcard".equals(type)) {
                    creditCardInfo = HttpRequestHelper.getInstance().copyInfoToCreditCard(bankcard);
                    creditCardInfo.money = orderInfo.money;
                    creditCardInfo.payfee = orderInfo.payfee;
                    // Amount is order paymoney plus rent money as doubles, e.g. "100" + "0" gives
                    // 100.0, which is sent as "100.0".
                    double dbpaymoney = Double.parseDouble(orderInfo.paymoney) + Double.parseDouble(rentmoney);
                    creditCardInfo.paymoney = dbpaymoney + ""; //支付金额
                    creditCardInfo.paytype = paytype;
                    creditCardInfo.payorderid = payorderid;
                    creditCardInfo.rentmoney = rentmoney;
                    creditCardInfo.paycardid = licensekey;
                    // The reply returns with type "creditcard" and opens the SMS screen carrying
                    // this creditCardInfo.
                    HttpRequestHelper.getInstance().yiBaoPayrq(this, this, creditCardInfo);
                    // Cleared so a failed payment request does not reset the license-key section
                    // in onFailure.
                    isPageRelatived = false;
                } else if ("bankcard".equals(type)) {

                    depositCardInfo = HttpRequestHelper.getInstance().copyInfoToDepositCard(bankcard);
                    depositCardInfo.money = orderInfo.money;
                    depositCardInfo.payfee = orderInfo.payfee;
                    double dbpaymoney = Double.parseDouble(orderInfo.paymoney) + Double.parseDouble(rentmoney);
                    depositCardInfo.paymoney = dbpaymoney + "";
                    depositCardInfo.paytype = paytype;
                    depositCardInfo.payorderid = payorderid;
                    depositCardInfo.rentmoney = rentmoney;
                    depositCardInfo.paycardid = licensekey;
                    // The reply returns with type "deposit" and starts the bank plugin with its
                    // transaction number.
                    HttpRequestHelper.getInstance().bankPayReq(this, this, depositCardInfo);
                    isPageRelatived = false;
                }

                break;
            case 2://刷卡支付
                Intent it = new Intent(this, CdSwipeCardActivity.class);
                startAnimationActivity(it);
                break;
            default:
                break;
        }
    }

    /**
     * 通联支付
     *
     * @param carType 01 借记卡 03 信用卡
     */
    private void tonglianPay(String carType) {
        // Same total as handlePayways (paymoney plus rentmoney); carType is passed as the fourth
        // task argument.
        String money = Double.parseDouble(orderInfo.paymoney) + Double.parseDouble(rentmoney) + "";
        CreditCardPayData payData = new CreditCardPayData();
        payData.bankcardno = bankcard.getBkcardno();
        payData.bankid = bankcard.getBkcardbankid();
        payData.bkcardman = bankcard.getBkcardbankman();
        payData.bkcardPhone = bankcard.getBkcardbankphone();
        payData.bkcardbank = bankcard.getBkcardbank();


        ShopTongLianPayTask shopTask = new ShopTongLianPayTask(this, new ResponseStateListener() {
            @Override
            public void onSuccess(Object obj, Class cla) {
                if (obj != null) {
                    list = (List<String>) obj;
                    // Hands the result list to handleBackgroundMessage, which runs case 101.
                    sendEmptyBackgroundMessage(101);
                }
            }
        }, payData);
        shopTask.execute(payorderid, money, paytype, carType);

    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 101:
                try {
                    // Index 2 is taken as the message to show; a null list or one shorter than
                    // three is caught and only logged.
                    mShowMsg = list.get(2);
                    String accountno = list.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 检查输入数据
     */
    private boolean checkinput() {

        // Card is checked before order info, so with neither present only the card toast appears.
        if (bankcard == null) {
            PromptHelper.showToast(this, "请选择进行支付的银行卡!");
            return false;
        }
        if (orderInfo == null) {
            PromptHelper.showToast(this, "订单信息获取失败，请稍后重试!");
            return false;
        }
        return true;
    }

    /**
     * 请求返回的数据操作
     */
    @Override
    public void onSuccess(Object protocolDataList, Bundle bundle) {

        // Replies without a bundle are ignored.
        if (bundle != null) {
            String type = bundle.getString("type");
            if ("get".equals(type)) { // 免费领令牌
                ArrayList<String> lists = (ArrayList<String>) protocolDataList;
                if (!ListUtils.isEmptyList(lists)) {
                    // A non-empty reply means a free key was issued: its first entry is shown and
                    // kept as the key, then card payment is offered with a default card lookup.
                    String authorcode = lists.get(0);
                    licensekey = authorcode;
                    setPageLayout(true, authorcode);

                    // 设置二维码第一个支付方式部分
                    payways.addViews(3);
                    paymode = 3;

                    // 是否存在默认卡
                    GetDefaultTask mTask = new GetDefaultTask(this, this);
                    mTask.execute("", "1");

                } else {// 免费领令牌已领取
                    // An empty reply shows the cached server message, the purchase/rent page and
                    // option layout 1.
                    tv_rent_text.setText(AppDataCache.getInstance(PayApplication.getInstance()).getMessage());
                    setPageLayout(false, "");
                    // 设置二维码第一个支付方式部分
                    payways.addViews(1);
                    paymode = 1;
                }

            } else if ("rent".equals(type)) {// 租赁令牌
                // Both values come from the bundle; rentmoney is added to the order amount at
                // payment time.
                String authorcode = bundle.getString("authorcode");
                rentmoney = bundle.getString("rentmoney");
                setPageLayout(true, authorcode);
                licensekey = authorcode;

                // 设置二维码第一个支付方式部分
                payways.addViews(3);

                // 加载一个租赁令牌成功的对话框
                View view = View.inflate(this, R.layout.layout_rent_success, null);
                // Dialog with a single confirm button; the null argument is passed straight to the
                // helper.
                PromptHelper.showOnlyBtnCustomTipDialog(this, "我知道了", view, null);
                paymode = 3;
                // 是否存在默认卡
                GetDefaultTask getTask = new GetDefaultTask(this, this);
                getTask.execute("", "1");

            } else if ("deposit".equals(type)) {
                // 获取银联tn
                String bkntno = bundle.getString("bkntno");
                // Kept statically so payResult can report the status for this transaction after
                // the plugin returns.
                sBankNo = bkntno;
                UnionpayHelper.startUnionPlungin(bkntno, this);

            }else if ("creditcard".equals(type)) { //信用卡弹出dialog
                Intent it = new Intent(this, CdSmsDirectActivity.class);
                // The first SMS code entry is passed together with the credit card data built in
                // handlePayways.
                SmsCodeInfo smsCodeInfo = ((ArrayList<SmsCodeInfo>) protocolDataList).get(0);

                it.putExtra("creditcard", creditCardInfo);
                it.putExtra("smsCodeInfo", smsCodeInfo);
                startAnimationActivity(it);
            }

        }

    }

    @Override
    public void onFailure(String error) {
        // Only failures of key requests change the layout; payment request failures leave the
        // screen as it is.
        if (isPageRelatived) {
            tv_rent_text.setText(AppDataCache.getInstance(PayApplication.getInstance()).getMessage());
            setPageLayout(false, "");
            payways.addViews(1);
        }

    }

    /**
     * true shows the obtained key with its code; false hides it and shows the purchase/rent page.
     */
    private void setPageLayout(boolean flag, String authorcode) {
        if (flag) {
            ll_licensekey.setVisibility(View.VISIBLE);
            ll_licensekey_page.setVisibility(View.GONE);
            tv_licensekey.setText(authorcode);
        } else {
            ll_licensekey.setVisibility(View.GONE);
            ll_licensekey_page.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择银行卡或银联支付的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 77 is the card picker; a missing result or card extra leaves the current card unchanged,
        // and every other request code is treated as a bank plugin result.
        if (requestCode == 77) {
            if (data == null || data.getSerializableExtra("bankCardData") == null) {
            } else {
                DefaultBankCardData bkdata = (DefaultBankCardData) data.getSerializableExtra("bankCardData");
                payways.showSelectedCardinfo(bkdata);
                bankcard = bkdata;
            }
        } else {
            payResult(data);
        }

    }

    /**
     * 调用银联返回结果
     */
    private void payResult(Intent data) {
        // 获取返回数据
        if (data != null) {
            // "pay_result" is compared ignoring case: "success" and "fail" both report the status
            // with sBankNo, only "success" goes to the success screen, and "cancel" does nothing.
            String str = data.getExtras().getString("pay_result");

            // 返回结果判断
            if (str != null) {
                // 交易成功
                if (str.equalsIgnoreCase("success")) {
                    HttpRequestHelper.getInstance().bankPayStatus(this, this, sBankNo, str);
                    // 支付成功后
                    goPaySuccess();
                } else if (str.equalsIgnoreCase("fail")) {
                    HttpRequestHelper.getInstance().bankPayStatus(this, this, sBankNo, str);

                } else if (str.equalsIgnoreCase("cancel")) {
                }
            }
        }
    }

    private void goPaySuccess() {
        Intent it = new Intent(this, CdSuccessActivity.class);
        // The success screen is started before this one finishes, with showmsg set to false.
        it.putExtra("showmsg", false);
        startActivity(it);
        finishAnimationActivity();
    }

    @Override
    public void onPaywaysChange(int chooseway) {
        // Stores the picked option for handlePayways.
        this.chooseway = chooseway;
    }

    @Override
    public void onSuccess(Object obj, Class cla) {
        // A card already picked or restored is kept; the task's default card fills bankcard only
        // when none is set, and the display is refreshed either way.
        if (bankcard == null) {
            bankcard = (DefaultBankCardData) obj;
        }
        payways.showSelectedCardinfo(bankcard);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still shown before the receiver is unregistered.
        PromptHelper.dissmissLoadingDialog();

        unregisterReceiver(mPaySuccesssBroadcastReceiver);
    }

    protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes this screen without setting a result when another screen announces a shop
            // payment success.
            if (intent.getAction().equals(BroadcastAction.ACTION_SHOP_PAY_SUCCESS)) {
                finish();
            }
        }
    }
}
