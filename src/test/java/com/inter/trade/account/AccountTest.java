package com.inter.trade.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.payments.Pay;
import com.inter.trade.view.widget.EditItem;
import com.inter.trade.stub.server.AccountHandlers;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 账户：用户资料与实名认证、意见反馈、帮助、优惠券、余额充值/提现/转账、转账到银行卡、快递查询。
 * Each test logs in and enters through the screen the app offers for that job.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String MOBILE = "13900139000";
    private static final String PASSWORD = "abc12345";

    private Store store;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        store = AppHost.startServer();
        // a user whose real name is checked: the home menu opens its functions directly
        store.addUser(MOBILE, PASSWORD).isrealcheck = "1";
        main = AppHost.login(MOBILE, PASSWORD);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** 账户 → 实名认证 without ID photos is refused; 设置 → 意见反馈: too short, then sent. */
    @Test
    public void profileAndFeedback() throws Exception {
        main.findViewById(R.id.rb_account).performClick();
        Activity userInfo = tap(main, R.id.rl_real_name);
        assertScreen("UserInfoActivity", userInfo);
        userInfo.findViewById(R.id.title_right_btn).performClick();
        assertEquals("请添加身份证照片", ShadowToast.getTextOfLatestToast());

        Activity feedback = tap(tap(main, R.id.tv_setting), R.id.rl_reback);
        assertScreen("AccountFeedbackActivity", feedback);
        EditText content = firstEditText(feedback);
        content.setText("太短了");
        feedback.findViewById(R.id.feedback).performClick();
        AppHost.idle(0);
        assertEquals("请输入10个字符以上的反馈意见", ShadowToast.getTextOfLatestToast());
        content.setText("转账到账很快，希望增加更多银行的支持");
        feedback.findViewById(R.id.feedback).performClick();
        AppHost.idle(0);
        assertEquals(1, store.state(AccountHandlers.Records.class).feedbacks().size());
    }

    /** 帮助中心 (a question opened), 设置 → 检查更新 against the stand-in's release, 分享下载的二维码. */
    @Test
    public void helpUpdateAndDownload() throws Exception {
        main.findViewById(R.id.rb_account).performClick();
        Activity setting = tap(main, R.id.tv_setting);
        setting.findViewById(R.id.rl_check).performClick();
        AppHost.idle(0);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        store.latestVersion = "9.9.9";
        store.latestVersionContent = "修复已知问题";
        setting.findViewById(R.id.rl_check).performClick();
        AppHost.idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick(); // 确定 downloads it
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(store.latestVersionUrl, browser.getDataString());
        assertTrue(store.latestVersionUrl, store.latestVersionUrl.startsWith(System.getProperty(StandInServer.SERVER_PROPERTY)));

        Activity download = tap(main, R.id.mi_share);
        assertScreen("AccountDownloadActivity", download);
        assertNotNull(((ImageView) download.findViewById(R.id.dimencode)).getDrawable());

        Activity help = tap(main, R.id.mi_help);
        String questions = waitFor(help, "如何实名认证？"); // loaded on the screen's worker thread
        assertTrue(questions, questions.contains("如何实名认证？"));
        ListView list = (ListView) find(help.getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, 1, 1); // the first question, below the pull header
        Activity detail = AppHost.next();
        assertScreen("AccountHelpDetailActivity", detail);
        assertTrue(AppHost.shows(detail).contains("上传身份证正反面照片"));
    }


    /**
     * 量贩会员卷: two bought and an expired given coupon land on their tabs of 我的优惠券 with counts;
     * 购买记录 lists the two purchases.
     */
    @Test
    public void coupons() throws Exception {
        Store.User user = store.findUser(MOBILE);
        AccountHandlers.Records records = store.state(AccountHandlers.Records.class);
        records.sellCoupon(user, "20.00", "2099-12-31", "6225880112345678", "招商银行");
        records.sellCoupon(user, "30.00", "2099-12-31", "6225880112345678", "招商银行");
        records.addCoupon(user, "5.00", "2000-01-01");
        Activity home = menu(5);
        Activity coupons = tap(home, R.id.rl_my_coupon);
        assertScreen("AccountCouponActivity", coupons);
        AppHost.idle(0);
        String shown = AppHost.shows(coupons);
        assertTrue(shown, shown.contains("未使用（2）") && shown.contains("已过期（1）"));
        assertTrue(shown, shown.contains("￥20.00"));

        Activity sales = tap(home, R.id.rl_coupon_record);
        assertScreen("CouponRecordActivity", sales);
        shown = AppHost.shows(sales);
        assertTrue(shown, shown.contains("30.00元") && shown.contains("20.00元") && !shown.contains("5.00元"));
    }

    /** 余额转账 to another user with the pay password; a payee that is not registered is refused. */
    @Test
    public void balanceTransfer() throws Exception {
        Store.User user = store.findUser(MOBILE);
        user.payPassword = "123456";
        user.balanceFen = 10000;
        Store.User payee = store.addUser("13700137000", "xyz12345");
        main = AppHost.login(MOBILE, PASSWORD); // the login reply now says a pay password is set

        main.findViewById(R.id.rb_account).performClick();
        Activity balance = tap(main, R.id.rl_balance);
        String shownBalance = waitFor(balance, "￥100.00"); // loaded on the screen's worker thread
        assertTrue(shownBalance, shownBalance.contains("￥100.00"));
        Activity transfer = tap(balance, R.id.rl_transfer);
        assertScreen("BalanceTransferActivity", transfer);
        EditText account = firstEditText(transfer);
        account.setText("13600136000");
        transfer.findViewById(R.id.btn_next_step).performClick();
        AppHost.idle(0);
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());

        account.setText(payee.mobile);
        Activity pay = tap(transfer, R.id.btn_next_step);
        assertScreen("BalanceTransferPayActivity", pay);
        ((EditText) pay.findViewById(R.id.et_money)).setText("30");
        Activity password = tap(pay, R.id.btn_sure);
        firstEditText(password).setText("123456");
        AppHost.idle(0);
        shadowOf(pay).receiveResult(new Intent(pay, password.getClass()), Activity.RESULT_OK,
                shadowOf(password).getResultIntent());
        AppHost.idle(0);
        assertEquals(7000, user.balanceFen);
        assertEquals(3000, payee.balanceFen);
    }

    /** 自主收款: a short card number is refused; a transfer is ordered, unpaid, and listed. */
    @Test
    public void transferToBankCard() throws Exception {
        Activity transfer = menu(2);
        Activity confirm = tap(transfer, R.id.rl_transfer_new);
        assertScreen("TransferConfirmActivity", confirm);
        ((EditText) confirm.findViewById(R.id.et_name)).setText("李四");
        ((EditText) confirm.findViewById(R.id.et_card_no)).setText("62220212");
        ((EditText) confirm.findViewById(R.id.et_bank)).setText("工商银行");
        ((EditText) confirm.findViewById(R.id.et_money)).setText("500");
        confirm.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());

        ((EditText) confirm.findViewById(R.id.et_card_no)).setText("6222021234567890123");
        confirm.findViewById(R.id.btn_next).performClick();
        AppHost.idle(0);
        assertEquals("银联支付控件不可用，订单未支付", ShadowToast.getTextOfLatestToast());

        Activity again = menu(2);
        assertTrue(AppHost.shows(again).contains("李四"));
        Activity records = tap(again, R.id.title_right_btn); // 历史记录 of the 当日到账 page
        AppHost.idle(0);
        String shown = AppHost.shows(records);
        assertTrue(shown, shown.contains("工商银行 6222021234567890123") && shown.contains("处理中"));
    }

    /** 快递查询: a parcel the stand-in tracks, and an empty number refused. */
    @Test
    public void express() throws Exception {
        Activity grid = menu(8);
        AdapterView<?> companies = (AdapterView<?>) grid.findViewById(R.id.express_gridview);
        assertTrue(AppHost.shows(grid), companies.getCount() > 0);
        companies.performItemClick(null, 0, 0); // 顺丰
        Activity query = AppHost.next();
        assertScreen("ExpressQueryActivity", query);
        query.findViewById(R.id.btn_query).performClick();
        assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
        ((EditText) query.findViewById(R.id.et_order)).setText("SF1000200030");
        Activity result = tap(query, R.id.btn_query);
        assertScreen("ExpressQueryResultActivity", result);
        assertTrue(AppHost.shows(result).contains("已签收"));
    }


    /**
     * 余额 → 充值 by the bound credit card and the SMS code (an empty amount is refused first),
     * then 提现 to the bound debit card with the pay password.
     */
    @Test
    public void balanceChargeAndWithdraw() throws Exception {
        Store.User user = store.findUser(MOBILE);
        user.payPassword = "123456";
        bindCards();
        main = AppHost.login(MOBILE, PASSWORD); // the login reply now says a pay password is set

        Activity balance = tap(main, R.id.ll_bank); // the home page's 余额
        Activity charge = tap(balance, R.id.rl_charge);
        charge.findViewById(R.id.btn_next_step).performClick();
        AppHost.idle(0);
        assertEquals("请先输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditItem) charge.findViewById(R.id.ei_money)).setContent("100");
        Activity pay = tap(charge, R.id.btn_next_step);
        assertScreen("BalanceChargePayActivity", pay);
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        AppHost.idle(0);
        Dialog sms = ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.et_code)).setText(store.getSmsCode(CARD_PHONE));
        sms.findViewById(R.id.dialog_btn_sure).performClick();
        AppHost.idle(0);
        assertEquals(10000, user.balanceFen);

        Activity deposit = tap(balance, R.id.rl_desopit);
        assertScreen("BalanceDepositActivity", deposit);
        ((EditItem) deposit.findViewById(R.id.ei_money)).setContent("."); // a lone point is no amount
        deposit.findViewById(R.id.btn_sure_deposit).performClick();
        AppHost.idle(0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提现金额至少为"));
        ((EditItem) deposit.findViewById(R.id.ei_money)).setContent("40");
        Activity password = tap(deposit, R.id.btn_sure_deposit);
        firstEditText(password).setText("123456");
        AppHost.idle(0);
        shadowOf(deposit).receiveResult(new Intent(deposit, password.getClass()),
                Activity.RESULT_OK, shadowOf(password).getResultIntent());
        AppHost.idle(0);
        assertScreen("BalanceDepositResultActivity", AppHost.next());
        assertEquals(6000, user.balanceFen);
    }

    private static final String CARD_PHONE = Pay.CARD_PHONE;

    /** Binds a default-pay credit card and a default-receive debit card, as 我的银行卡 does. */
    private static void bindCards() {
        Pay.bindCreditCard("张三");
        Pay.bindCard("3", "招商银行", "6225880112345678", "张三", CARD_PHONE, "", "", "",
                "11010519491231002X", "bankcard", "0", "0", "1");
    }

    /**
     * Clicks a view of screen and returns the screen the app opens, following a screen that at
     * once opens another in its place (FunctionActivity).
     */
    private static Activity tap(Activity screen, int id) throws Exception {
        assertNotNull("no view " + id + " on " + AppHost.shows(screen), screen.findViewById(id));
        return tap(screen.findViewById(id), id);
    }

    /** Clicks the view id within root and returns the screen the app opens. */
    private static Activity tap(View root, int id) throws Exception {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        AppHost.idle(0);
        Activity next = AppHost.next();
        assertNotNull("nothing opened by " + id + ": "
                + ShadowToast.getTextOfLatestToast(), next);
        for (Activity then = AppHost.next(); then != null; then = AppHost.next()) {
            next = then;
        }
        return next;
    }

    /** Taps the home page's menu item of function mnuid and returns the screen it opens. */
    private Activity menu(int mnuid) throws Exception {
        main.findViewById(R.id.rb_tfb).performClick();
        return AppHost.openMenu(main, mnuid, Activity.class);
    }

    /**
     * What the screen shows once it shows text (up to 5 s), for screens that load on their own
     * worker thread (BaseWorkerActivity), the main looper running meanwhile.
     */
    private static String waitFor(Activity screen, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !AppHost.shows(screen).contains(text); i++) {
            Thread.sleep(50);
            AppHost.idle(0);
        }
        return AppHost.shows(screen);
    }

    private static void assertScreen(String name, Activity screen) {
        assertNotNull(name + " did not open", screen);
        assertEquals(name, screen.getClass().getSimpleName());
    }

    private static EditText firstEditText(Activity screen) {
        EditText found = (EditText) find(screen.getWindow().getDecorView(), EditText.class);
        assertNotNull(found);
        return found;
    }

    /** The first visible view of that type, depth first. */
    private static View find(View view, Class<? extends View> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
