package com.inter.trade.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.main.MainCommonSuccessActivity;
import com.inter.trade.ui.pay.PayOrderActivity;
import com.inter.trade.ui.qmoney.QMoneyActivity;
import com.inter.trade.ui.qmoney.QMoneyPayActivity;
import com.inter.trade.ui.qmoney.QMoneyRecordActivity;
import com.inter.trade.ui.telephone.TelephoneDetailActivity;
import com.inter.trade.ui.telephone.TelephoneMainActivity;
import com.inter.trade.ui.telephone.TelephoneRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/**
 * Q coins and phone top-up, each entered from the main screen's menu after login: the
 * denominations, the pay (by the bound credit card and its SMS code, by the wallet and the pay
 * password) and the records.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    private static final String MOBILE = "13800138021";

    private Store store;
    private Store.User user;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        store = AppHost.startServer();
        user = store.addUser(MOBILE, Life.PASSWORD);
        user.isrealcheck = "1";
        user.payPassword = Life.PAY_PASSWORD;
        user.balanceFen = 100000;
        home = AppHost.login(MOBILE, Life.PASSWORD);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Q币: a QQ number and a denomination (a malformed number refused), the card pays with its code. */
    @Test
    public void qCoinsPaidByCreditCardAndListed() throws Exception {
        Life.bindCreditCard();
        QMoneyActivity qmoney = AppHost.openMenu(home, 14, QMoneyActivity.class);
        assertTrue(AppHost.shows(qmoney), AppHost.shows(qmoney).contains("50元  售价49.50元"));

        Life.type(qmoney, R.id.qmoney_edit, "12a4");
        Life.click(qmoney, R.id.cridet_back_btn);
        assertEquals("请输入正确的QQ号码", Life.toast());

        Life.type(qmoney, R.id.qmoney_edit, "123456789");
        QMoneyPayActivity pay = (QMoneyPayActivity) Life.open(qmoney, R.id.cridet_back_btn);
        assertTrue(AppHost.shows(pay), AppHost.shows(pay).contains("123456789"));
        Life.click(pay, R.id.cridet_back_btn);
        Life.enterSmsCode(store.getSmsCode(Life.CARD_PHONE));
        MainCommonSuccessActivity done = (MainCommonSuccessActivity) AppHost.next();
        assertTrue(AppHost.shows(done), AppHost.shows(done).contains("123456789"));

        QMoneyRecordActivity records = (QMoneyRecordActivity) Life.open(qmoney, R.id.title_right_btn);
        String rows = Life.rows((ListView) records.findViewById(R.id.mm_listview));
        assertTrue(rows, rows.contains("123456789") && rows.contains("50.00元") && rows.contains("支付49.50元"));
    }

    /** 话费: the number's carrier and area, a tile, the card pays (a wrong code refused); the record. */
    @Test
    public void phoneTopUpPaidByCreditCardAndListed() throws Exception {
        Life.bindCreditCard();
        Set<Thread> running = AppHost.threads();
        final TelephoneMainActivity phone = AppHost.openMenu(home, 15, TelephoneMainActivity.class);
        // the login number is filled in and looked up (on threads of their own)
        AppHost.awaitThreads(running);
        assertTrue(AppHost.shows(phone), AppHost.shows(phone).contains("北京移动"));
        assertEquals(MOBILE, Life.text(phone, R.id.telephone_edit));

        Life.type(phone, R.id.telephone_edit, "12345678901");
        assertEquals("请输入正确的手机号码", Life.toast());
        running = AppHost.threads();
        Life.type(phone, R.id.telephone_edit, MOBILE);
        AppHost.awaitThreads(running); // the look-up that this typing started
        assertTrue(AppHost.shows(phone), AppHost.shows(phone).contains("北京移动"));
        Life.click(phone, R.id.ll_5);
        assertTrue(AppHost.shows(phone), AppHost.shows(phone).contains("实际支付金额: 99.80元"));

        // the order pays with the bound default credit card and the code its bank sends
        PayOrderActivity order = (PayOrderActivity) Life.open(phone, R.id.cridet_back_btn);
        assertTrue(AppHost.shows(order), AppHost.shows(order).contains("(5678)"));
        Life.click(order, R.id.btn_sure);
        Life.enterSmsCode("000000".equals(store.getSmsCode(Life.CARD_PHONE)) ? "111111" : "000000");
        assertEquals("验证码错误", Life.dialogText());
        Life.click(order, R.id.btn_sure);
        Life.enterSmsCode(store.getSmsCode(Life.CARD_PHONE));
        assertEquals("充值成功，100.00元话费将充入" + MOBILE, Life.dialogText());

        TelephoneRecordActivity records = (TelephoneRecordActivity) Life.open(phone, R.id.title_right_btn);
        ListView list = (ListView) records.findViewById(R.id.mm_listview);
        String rows = Life.rows(list);
        assertTrue(rows, rows.contains(MOBILE) && rows.contains("100.00元") && rows.contains("充值成功"));
        Life.clickRow(list, MOBILE);
        TelephoneDetailActivity detail = (TelephoneDetailActivity) AppHost.next();
        assertTrue(AppHost.shows(detail), AppHost.shows(detail).contains("99.80"));
        assertTrue(AppHost.shows(detail), AppHost.shows(detail).contains(Life.CARD_NO));
    }
}
