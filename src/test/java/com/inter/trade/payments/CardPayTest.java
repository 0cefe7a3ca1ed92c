/*
 * Tests the card-pay flows in Robolectric against a fresh server store. setUp creates a user and
 * makes them an agent, so the home page offers the card-pay entry, then logs in and binds a
 * default credit card through Pay. Each purchase runs from the deposit form to a cashier desk,
 * then to an SMS-code screen and a success screen. The code is read back from the store, and the
 * user's card-pay records there are asserted. The return test reuses the purchase test to get a
 * record, and the tips test ends by stopping the server to try the deposit form with no data.
 */
package com.inter.trade.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.AgentHandlers;
import com.inter.trade.stub.server.PaymentsHandlers;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.cardpay.CardPayDepositActivity;
import com.inter.trade.ui.cardpay.CardPayMainActivity;
import com.inter.trade.ui.cardpay.CardPayProtocolActivity;
import com.inter.trade.ui.cardpay.CardPayTipActivity;
import com.inter.trade.ui.cardpay.CardPayRecordActivity;
import com.inter.trade.ui.cardpay.CardPayReturnActivity;
import com.inter.trade.ui.cardpay.CardPayReturnListActivity;
import com.inter.trade.ui.cardpay.CardPayReturnSuccessActivity;
import com.inter.trade.ui.cashierdesk.CashierDeskActivity;
import com.inter.trade.ui.cashierdesk.CashierDeskPaySuccessActivity;
import com.inter.trade.ui.cashierdesk.CashierDeskSmsCodeActivity;
import com.inter.trade.ui.cashierdesk.CdActivity;
import com.inter.trade.ui.cashierdesk.CdPaySuccessActivity;
import com.inter.trade.ui.cashierdesk.CdSmsCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 卡付宝: pay in at the cashier desk (CdActivity, and CashierDeskActivity from the account area's
 * deposit form) by the default credit card and the SMS code, see the record, return a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {

    /**
     * SMS codes go to this phone and are read back from the store by it; the receiving card is
     * bound with it too.
     */
    private static final String CARD_PHONE = Pay.CARD_PHONE;

    private Store store;
    private Store.User user;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // The server starts first; the user is created, made an agent and logged in, in that
        // order, before the default credit card is bound for that session.
        store = AppHost.startServer();
        user = store.addUser("13800000002", Pay.PASSWORD);
        // an agent: the home page's 卡息宝 opens the card-pay screen (another user's, a web page)
        store.state(AgentHandlers.Records.class).makeAgent(user, "0201", "广州市天河区");
        home = AppHost.login("13800000002", Pay.PASSWORD);
        // the user bound a credit card as the default pay card before (see BankCardsTest)
        Pay.bindCreditCard("李四");
    }

    /** Binds a debit card as the default receiving card (BankCardsTest's job). */
    private void bindReceiveCard() {
        // Not called from setUp: only the return test binds it, after first checking the screen
        // without one.
        Pay.bindCard("4", "中国建设银行", "6217000012345678", "李四", CARD_PHONE, "", "", "",
                "11010519491231002X", "bankcard", "0", "0", "1");
    }

    /** The home page's 卡息宝, as an agent sees it. */
    private CardPayMainActivity openCardPay() throws Exception {
        // The rb_tfb tab must be selected before ll_cardpay can be tapped; the cast checks that
        // the card-pay main screen opened.
        Pay.click(Pay.root(home), R.id.rb_tfb);
        Pay.click(Pay.root(home), R.id.ll_cardpay);
        return (CardPayMainActivity) AppHost.next();
    }

    /**
     * 卡息宝 (account; the older agent page opened it, no screen of this build does, so it is
     * launched): the deposit form hands its order to the cashier desk, paid by SMS code.
     */
    @Test
    public void cashierDeskPaysTheOrderTheDepositFormHandsIn() throws Exception {
        // Launched directly; the fully qualified name keeps this account-area class apart from the
        // card-pay screens imported above.
        com.inter.trade.ui.account.CardPayActivity card =
                AppHost.launch(com.inter.trade.ui.account.CardPayActivity.class);
        Pay.click(Pay.root(card), R.id.mi_card_pay_save);
        Activity deposit = AppHost.next();
        // A count of 1 with the protocol box ticked lets next step hand the order to the cashier
        // desk.
        Pay.type(Pay.root(deposit), R.id.et_number, "1");
        ((CheckBox) deposit.findViewById(R.id.cb_protocol)).setChecked(true);
        Pay.click(Pay.root(deposit), R.id.btn_next_step);

        CashierDeskActivity desk = (CashierDeskActivity) AppHost.next();
        Pay.click(Pay.root(desk), R.id.btn_confirm_pay);
        CashierDeskSmsCodeActivity sms = (CashierDeskSmsCodeActivity) AppHost.next();
        View page = Pay.root(sms);
        // no code typed yet
        Pay.click(page, R.id.btn_code);
        Pay.click(page, R.id.btn_next_step);
        assertEquals("请现先输入验证码", Pay.toast());
        assertTrue(PaymentsHandlers.cardPays(store, user).isEmpty());

        // The code the store keeps for CARD_PHONE is the one the app must send.
        Pay.type(page, R.id.et_code, store.getSmsCode(CARD_PHONE));
        Pay.click(page, R.id.btn_next_step);
        CashierDeskPaySuccessActivity success = (CashierDeskPaySuccessActivity) AppHost.next();
        // For a count of 1 the success screen shows 502.45; the other purchase's desk shows 1004.9
        // for a count of 2, twice that.
        assertTrue(AppHost.shows(success).contains("502.45"));
        assertEquals(1, PaymentsHandlers.cardPays(store, user).size());
    }

    /** After a purchase: ask for a return to the receiving card, once without one. */
    @Test
    public void returnABoughtCardPayToTheReceivingCard() throws Exception {
        // Calling the purchase test leaves one record in the store; its own assertions run again
        // here.
        payInByCreditCardWithTheSmsCode();
        CardPayMainActivity main = openCardPay();
        Pay.click(Pay.root(main), R.id.tv_card_pay_return);
        CardPayReturnListActivity list = (CardPayReturnListActivity) AppHost.next();
        // Gives the list time to load its rows before they are read.
        AppHost.idle(500);
        // The ListView with the platform list id sits inside rlv_common; its adapter wraps the row
        // adapter in a HeaderViewListAdapter, so the wrapped one is taken.
        ListView rows = (ListView) list.findViewById(R.id.rlv_common).findViewById(android.R.id.list);
        ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // getView builds a new view for row 0, and clicking its return button runs that row's
        // handler.
        adapter.getView(0, null, rows).findViewById(R.id.btn_return).performClick();
        AppHost.idle(0);
        // The return screen opens even with no receiving card; a dialog then says one must be set
        // first.
        CardPayReturnActivity ret = (CardPayReturnActivity) AppHost.next();
        // no receiving card set yet
        TextView ask = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals("请先设置默认收款卡", ask.getText().toString());

        bindReceiveCard();
        // The row view is built again, so the handler now finds the receiving card bound just
        // above.
        adapter.getView(0, null, rows).findViewById(R.id.btn_return).performClick(); // 转出 again
        AppHost.idle(0);
        ret = (CardPayReturnActivity) AppHost.next();
        Pay.click(Pay.root(ret), R.id.btn_confirm_pay);
        CardPayReturnSuccessActivity done = (CardPayReturnSuccessActivity) AppHost.next();
        // The returned amount is 1000.00, the same figure the record screen shows after a
        // purchase.
        assertTrue(AppHost.shows(done).contains("1000.00"));
        // The purchase record's status in the store becomes 2 after the return.
        assertEquals(2, PaymentsHandlers.cardPays(store, user).get(0).status);
    }

    @Test
    public void payInByCreditCardWithTheSmsCode() throws Exception {
        CardPayMainActivity main = openCardPay();
        Pay.click(Pay.root(main), R.id.tv_card_pay_save);
        CardPayDepositActivity deposit = (CardPayDepositActivity) AppHost.next();
        View form = Pay.root(deposit);
        Pay.type(form, R.id.et_number, "2");
        ((CheckBox) form.findViewById(R.id.cb_protocol)).setChecked(true);
        Pay.click(form, R.id.btn_next_step);

        CdActivity desk = (CdActivity) AppHost.next();
        // The desk shows 1004.9 for the count of 2 typed on the form.
        assertTrue(AppHost.shows(desk).contains("1004.9"));
        Pay.click(Pay.root(desk), R.id.btn_confirm_pay);
        CdSmsCodeActivity sms = (CdSmsCodeActivity) AppHost.next();
        View page = Pay.root(sms);
        Pay.click(page, R.id.btn_code);
        String code = store.getSmsCode(CARD_PHONE);
        // A missing code means the request never reached the store; the toast then explains why.
        assertTrue(Pay.toast(), code != null);

        // a wrong code is refused and nothing is bought
        Pay.type(page, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        Pay.click(page, R.id.btn_next_step);
        // A wrong code is reported in a dialog, not a toast, and nothing is stored.
        TextView refusal = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals("验证码错误", refusal.getText().toString());
        assertTrue(PaymentsHandlers.cardPays(store, user).isEmpty());

        Pay.type(page, R.id.et_code, code);
        Pay.click(page, R.id.btn_next_step);
        CdPaySuccessActivity success = (CdPaySuccessActivity) AppHost.next();
        assertEquals(1, PaymentsHandlers.cardPays(store, user).size());
        // The success screen's return button opens the record list, which is given time to load.
        Pay.click(Pay.root(success), R.id.btn_return);
        CardPayRecordActivity records = (CardPayRecordActivity) AppHost.next();
        AppHost.idle(500);
        assertTrue(AppHost.shows(records).contains("1000.00元"));
    }

    @Test
    public void tipsShowTheRatesAndTheProtocolOpens() throws Exception {
        CardPayMainActivity main = openCardPay();
        Pay.click(Pay.root(main), R.id.tv_card_pay_tip);
        CardPayTipActivity tips = (CardPayTipActivity) AppHost.next();
        // The first rate row of the tips screen.
        assertEquals("0.03%", ((TextView) tips.findViewById(R.id.tv_interest_1)).getText().toString());

        Pay.click(Pay.root(main), R.id.tv_card_pay_save);
        CardPayDepositActivity deposit = (CardPayDepositActivity) AppHost.next();
        // nothing to buy yet
        Pay.click(Pay.root(deposit), R.id.btn_next_step);
        assertEquals("请先输入购买数量", Pay.toast());
        Pay.click(Pay.root(deposit), R.id.tv_protocol);
        CardPayProtocolActivity protocol = (CardPayProtocolActivity) AppHost.next();
        WebView page = (WebView) protocol.findViewById(R.id.wv_protocol);
        // The protocol screen's web view loads the URL held in
        // CardPayProtocolActivity.PROTOCOL_URL.
        assertEquals(CardPayProtocolActivity.PROTOCOL_URL, shadowOf(page).getLastLoadedUrl());

        // the network gone, the form has no data: a count (six digits at most), a term and 下一步 wait for it
        StandInServer.stop();
        Pay.click(Pay.root(main), R.id.tv_card_pay_save);
        View offline = Pay.root(AppHost.next());
        // Eleven digits are typed, but the field keeps only the first six.
        Pay.type(offline, R.id.et_number, "12345678901");
        assertEquals("123456", ((EditText) offline.findViewById(R.id.et_number)).getText().toString());
        Pay.click(offline, R.id.tv_day_60);
        // Nothing is asserted here: tapping a term and next step on the form without data just
        // must not throw.
        Pay.click(offline, R.id.btn_next_step);
    }
}
