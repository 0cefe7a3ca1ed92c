/*
 * Drives the agency purchase flow end to end under Robolectric against the Store that
 * AppHost.startServer returns. setUp resets app state, starts the server and seeds one user. Each
 * test then binds a credit card, logs in, launches the agency list directly and walks the screens
 * through the MainTestSupport helpers. The Store supplies data the screens need, such as the card
 * and the SMS code, and holds what the assertions read back, such as the agent record and agentid.
 * tearDown stops the server so the next setUp starts from an empty one.
 */
package com.inter.trade.main;

import static com.inter.trade.main.MainTestSupport.confirmDialog;
import static com.inter.trade.main.MainTestSupport.tap;
import static com.inter.trade.main.MainTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.AgentHandlers;
import com.inter.trade.stub.server.PaymentsHandlers;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.main.MainBuyAgentActivity;
import com.inter.trade.ui.main.MainBuyAgentCashierActivity;
import com.inter.trade.ui.main.MainBuyAgentListActivity;
import com.inter.trade.ui.main.MainBuyAgentRecordActivity;
import com.inter.trade.ui.main.MainReturnAgentActivity;
import com.inter.trade.ui.main.PayApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Become an agent — the agency list, the order, the cashier (credit card confirmed
 * with the SMS code the stand-in sends), the records, and the refund (the agent page's 返佣). No
 * screen of this build opens the agency list (the home page's 购买代理 is the join web page), so it
 * is launched directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayApplication.class)
public class BuyAgentTest {

    /**
     * The login account; the card's bank phone below is a different number, so the SMS code typed
     * in the cashier is looked up under the card's phone rather than this one.
     */
    private static final String PHONE = "13800000008";
    private static final String CARD_PHONE = "13900000008";
    private Store store;

    @Before
    public void setUp() throws Exception {
        AppHost.resetAppState();
        // Kept so the tests can seed server data and read results directly instead of only through
        // the screens.
        store = AppHost.startServer();
        // The real name matches the card holder in bindCreditCard and the name typed on the order
        // screen.
        Store.User user = store.addUser(PHONE, "abc12345");
        user.realname = "王小明";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** The user's bound credit card, as the bank-card screens (payments area) would have stored it. */
    @SuppressWarnings("unchecked")
    private void bindCreditCard() throws Exception {
        PaymentsHandlers.Card card = new PaymentsHandlers.Card();
        card.bkcardid = "1";
        card.bkcardno = "6225880112345678";
        card.bkcardbank = "招商银行";
        card.bkcardbankman = "王小明";
        card.bkcardbankphone = CARD_PHONE;
        card.bkcardyxmonth = "12";
        card.bkcardyxyear = "30";
        card.bkcardcvv = "123";
        card.bkcardidcard = "110101199001011234";
        card.bkcardcardtype = "creditcard";
        card.bkcardisdefault = "1";
        card.bkcardfudefault = "1";
        // The card list sits behind a private cardsOf(Store.User) on the PaymentsHandlers.Records
        // state, so it is reached by reflection; without setAccessible the invoke would throw
        // IllegalAccessException.
        Object records = store.state(PaymentsHandlers.Records.class);
        Method cardsOf = records.getClass().getDeclaredMethod("cardsOf", Store.User.class);
        // findUser(PHONE) must already find the user, so this only works after setUp has added it.
        cardsOf.setAccessible(true);
        ((List<PaymentsHandlers.Card>) cardsOf.invoke(records, store.findUser(PHONE))).add(card);
    }

    @Test
    public void buyAnAgencyByCreditCardSeeTheRecordThenAskForTheRefund() throws Exception {
        bindCreditCard();
        AppHost.login(PHONE, "abc12345");
        Activity list = AppHost.launch(MainBuyAgentListActivity.class);
        // Picks the third agency offer; its price is the 498.00 the cashier and the records show
        // later.
        tap(list, R.id.btn_buy_third);
        Activity buy = AppHost.next();
        assertEquals(MainBuyAgentActivity.class, buy.getClass());
        type(buy, R.id.et_name, "王小明");
        tap(buy, R.id.btn_pay);

        Activity cashier = AppHost.next();
        assertEquals(MainBuyAgentCashierActivity.class, cashier.getClass());
        assertTrue(AppHost.shows(cashier).contains("498.00"));
        tap(cashier, R.id.btn_confirm_pay);
        // Confirming payment opens an SMS-code dialog; the code typed into it is the one the Store
        // issued for the card's phone.
        Dialog sms = ShadowDialog.getLatestDialog();
        ((EditText) sms.findViewById(R.id.et_code)).setText(store.getSmsCode(CARD_PHONE));
        confirmDialog();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // agentOf returns null until the server has recorded the purchase, so a non-null value
        // means the payment reached the Store.
        assertNotNull(store.state(AgentHandlers.Records.class).agentOf(store.findUser(PHONE)));

        // The records button is on the order screen, which is still open beneath the cashier.
        tap(buy, R.id.title_right_btn);
        Activity records = AppHost.next();
        assertEquals(MainBuyAgentRecordActivity.class, records.getClass());
        // A final copy, so the anonymous Callable can capture it.
        final Activity shown = records;
        // The records load from the server after the screen opens, so the test polls until the
        // amount appears before asserting it.
        MainTestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.shows(shown).contains("498.00");
            }
        });
        assertTrue(AppHost.shows(records).contains("498.00"));

        // logged in again, the user is an agent of a paid agency: the agent page offers 返佣
        Activity main = AppHost.login(PHONE, "abc12345");
        tap(main, R.id.rb_agent);
        assertTrue(main.findViewById(R.id.btn_return).isShown());
        tap(main, R.id.btn_return);
        Activity refund = AppHost.next();
        assertEquals(MainReturnAgentActivity.class, refund.getClass());
        assertTrue(AppHost.shows(refund).contains("498"));
        ((RadioButton) refund.findViewById(R.id.rb_reason_low)).setChecked(true);
        tap(refund, R.id.btn_return);
        confirmDialog();
        // After the refund the Store resets the user's agentid to "0".
        assertEquals("0", store.findUser(PHONE).agentid);
    }

    @Test
    public void anEmptyNameOrAWrongSmsCodeIsRefused() throws Exception {
        bindCreditCard();
        AppHost.login(PHONE, "abc12345");
        Activity list = AppHost.launch(MainBuyAgentListActivity.class);
        tap(list, R.id.btn_buy_third);
        Activity buy = AppHost.next();
        // With the name field left empty, the tap is refused with a toast before any cashier
        // opens.
        tap(buy, R.id.btn_pay);
        assertEquals("请先填写姓名", ShadowToast.getTextOfLatestToast());

        type(buy, R.id.et_name, "王小明");
        tap(buy, R.id.btn_pay);
        Activity cashier = AppHost.next();
        // The code typed next always differs from the one issued: it is "000000", or "111111" when
        // the issued code is itself "000000".
        tap(cashier, R.id.btn_confirm_pay);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_code)).setText("000000".equals(
                store.getSmsCode(CARD_PHONE)) ? "111111" : "000000");
        confirmDialog();
        // A wrong code leaves no agent record for the user.
        assertEquals(null, store.state(AgentHandlers.Records.class).agentOf(store.findUser(PHONE)));
    }
}
