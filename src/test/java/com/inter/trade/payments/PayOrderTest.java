/*
 * Drives a 50-yuan phone top-up from login to payment against the stub server and checks the
 * wallet balance kept on the store's user record. setUp registers the user with a pay password.
 * orderTopUp logs in, sets the balance, and walks the top-up screen to the order page. openPayWay
 * and pay open the child screens, and the test hands each child's result back to the order page
 * itself. Because the balance is set after login, the pay-way screen is seen to read it again
 * rather than reuse what login saw.
 */
package com.inter.trade.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.pay.PayOrderActivity;
import com.inter.trade.ui.pay.PayPasswordActivity;
import com.inter.trade.ui.pay.PayWayActivity;
import com.inter.trade.ui.telephone.TelephoneMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

/** 订单详情 of a 50-yuan phone top-up from the main screen: the wallet as the pay way, paid with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    private static final String MOBILE = "13800138022";
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        Store store = AppHost.startServer();
        user = store.addUser(MOBILE, Pay.PASSWORD);
        // set before: real name, the pay password and wallet money (the account screens' jobs)
        user.isrealcheck = "1";
        user.payPassword = "246810";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void payTheTopUpFromTheWallet() throws Exception {
        // 20000 fen is ￥200.00 and the order costs 49.90元, so the wallet covers it and the pay-way
        // screen offers it.
        PayOrderActivity order = orderTopUp(20000); // arrived after login: the account page read 0.00
        PayWayActivity way = openPayWay(order);
        assertEquals(View.VISIBLE, way.findViewById(R.id.rl_wallet_enable).getVisibility());
        assertTrue(AppHost.shows(way).contains("￥200.00"));
        Pay.click(Pay.root(way), R.id.rl_wallet_enable);
        // The pay-way screen's result is not delivered on its own, so it is handed to the order
        // page here. The request intent names PayWayActivity so that Robolectric matches it with
        // the intent the order page started.
        shadowOf(order).receiveResult(new Intent(order, PayWayActivity.class), Activity.RESULT_OK,
                shadowOf(way).getResultIntent());
        AppHost.idle(0);
        assertEquals("通付宝钱包", ((TextView) order.findViewById(R.id.tv_payway)).getText().toString());

        // a wrong pay password is refused and takes nothing
        pay(order, "111111");
        assertEquals("支付密码错误", Pay.toast());
        assertEquals(20000, user.balanceFen);

        pay(order, "246810");
        // 49.90元 is 4990 fen, so 15010 fen are left.
        assertEquals(20000 - 4990, user.balanceFen);
        TextView done = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertTrue(done.getText().toString().contains("充值成功"));
    }

    @Test
    public void aWalletThatDoesNotCoverTheOrderIsMarkedNotEnough() throws Exception {
        user.balanceFen = 20000;
        // Login sees 20000 fen, then the balance drops to 1000 fen, below the 4990 fen the order
        // costs.
        PayWayActivity way = openPayWay(orderTopUp(1000)); // spent elsewhere after login
        assertEquals(View.GONE, way.findViewById(R.id.rl_wallet_enable).getVisibility());
        assertEquals(View.VISIBLE, way.findViewById(R.id.rl_wallet_unable).getVisibility());
        assertTrue(AppHost.shows(way).contains("余额不足"));
        // Shows that the pay-way screen fetched the balance again instead of showing the ￥200.00
        // from login.
        assertFalse(AppHost.shows(way), AppHost.shows(way).contains("￥200.00")); // the login's balance
    }

    /**
     * Logs in, the wallet then holds balanceFen, opens 手机充值 (menu 15) from the main screen,
     * picks 50 元 and orders it.
     */
    private PayOrderActivity orderTopUp(long balanceFen) throws Exception {
        Activity main = AppHost.login(MOBILE, Pay.PASSWORD);
        user.balanceFen = balanceFen;
        // A snapshot of the running threads, so that the threads the top-up screen starts can be
        // told apart from these and waited for.
        Set<Thread> running = AppHost.threads();
        TelephoneMainActivity phone = AppHost.openMenu(main, 15, TelephoneMainActivity.class);
        AppHost.awaitThreads(running); // the look-ups of the number's carrier
        Pay.click(Pay.root(phone), R.id.ll_4);
        Pay.click(Pay.root(phone), R.id.cridet_back_btn);
        PayOrderActivity order = (PayOrderActivity) AppHost.next();
        assertTrue(AppHost.shows(order), AppHost.shows(order).contains("49.90元"));
        return order;
    }

    private static PayWayActivity openPayWay(PayOrderActivity order) throws Exception {
        Pay.click(Pay.root(order), R.id.rl_payway);
        return (PayWayActivity) AppHost.next();
    }

    /**
     * Taps the order's pay button and types password on the pay-password screen. It then hands
     * that screen's result back to the order page, which submits the payment or shows the refusal.
     */
    private static void pay(PayOrderActivity order, String password) throws Exception {
        Pay.click(Pay.root(order), R.id.btn_sure);
        PayPasswordActivity entry = (PayPasswordActivity) AppHost.next();
        ((EditText) entry.findViewById(R.id.et_password)).setText(password);
        shadowOf(order).receiveResult(new Intent(order, PayPasswordActivity.class),
                Activity.RESULT_OK, shadowOf(entry).getResultIntent());
        AppHost.idle(0);
    }
}
