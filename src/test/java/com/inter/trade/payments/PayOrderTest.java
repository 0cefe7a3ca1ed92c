package com.inter.trade.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.data.enitity.MoblieRechangeData;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.pay.PayOrderActivity;
import com.inter.trade.ui.pay.PayPasswordActivity;
import com.inter.trade.ui.pay.PayWayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 订单详情 (话费充值): choose the wallet as the pay way and pay with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    private Store.User user;

    @Before
    public void setUp() throws Exception {
        Store store = AppHost.startServer();
        user = store.addUser("13800000007", Pay.PASSWORD);
        // set before: the pay password and wallet money (the account screens' jobs)
        user.payPassword = "246810";
        user.balanceFen = 10000;
        Pay.loginAs("13800000007");
    }

    @Test
    public void payTheTopUpFromTheWallet() throws Exception {
        // as the phone top-up screen hands the order in
        MoblieRechangeData data = new MoblieRechangeData();
        data.setRechamobile("13800000008");
        data.setRechamobileprov("广东移动");
        data.setRechamoney("50.0");
        data.setRechapaymoney("49.5");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class);
        in.putExtra("paycategory", "话费充值");
        in.putExtra("money", "49.5");
        in.putExtra("data", data);
        PayOrderActivity order = AppHost.launch(PayOrderActivity.class, in);
        assertTrue(AppHost.shows(order).contains("49.50元"));

        Pay.click(Pay.root(order), R.id.rl_payway);
        PayWayActivity way = (PayWayActivity) AppHost.next();
        Pay.click(Pay.root(way), R.id.rl_wallet_enable);
        shadowOf(order).receiveResult(new Intent(order, PayWayActivity.class), Activity.RESULT_OK,
                shadowOf(way).getResultIntent());
        AppHost.idle(0);
        assertEquals("通付宝钱包", ((TextView) order.findViewById(R.id.tv_payway)).getText().toString());

        // a wrong pay password is refused and takes nothing
        pay(order, "111111");
        assertEquals("支付密码错误", Pay.toast());
        assertEquals(10000, user.balanceFen);

        pay(order, "246810");
        assertEquals(10000 - 4950, user.balanceFen);
        TextView done = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertTrue(done.getText().toString().contains("充值成功"));
    }

    private static void pay(PayOrderActivity order, String password) throws Exception {
        Pay.click(Pay.root(order), R.id.btn_sure);
        PayPasswordActivity entry = (PayPasswordActivity) AppHost.next();
        ((EditText) entry.findViewById(R.id.et_password)).setText(password);
        shadowOf(order).receiveResult(new Intent(order, PayPasswordActivity.class),
                Activity.RESULT_OK, shadowOf(entry).getResultIntent());
        AppHost.idle(0);
    }
}
