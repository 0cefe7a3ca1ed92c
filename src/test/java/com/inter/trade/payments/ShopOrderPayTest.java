/*
 * Buys one item in the shop screen and pays the resulting order on the cashier desk with a bound
 * credit card. Through MsshopHandlers it checks that the order stays unpaid until a correct SMS
 * code is submitted. The desk receives the order's id as the payorderid extra, and that id ties
 * the screen to the store's record.
 */
package com.inter.trade.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.MsshopHandlers;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.cashierdesk.CashierDeskMainActivity;
import com.inter.trade.ui.msshop.MingShengShopMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 明盛点购's order paid on the cashier desk's main page by the default credit card and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderPayTest {

    private static final String CARD_PHONE = Pay.CARD_PHONE;

    @Test
    public void paysAShopOrderByCreditCardWithTheSmsCode() throws Exception {
        Store store = AppHost.startServer();
        Store.User user = Pay.login(store, "13800000003");
        Pay.bindCreditCard("李四");

        // a speaker ordered in the shop (no screen of this build opens it: the home page's 电子商城
        // offers the separate shop app), with a new address and delivery, as MsshopTest does
        MingShengShopMainActivity shop = AppHost.launch(MingShengShopMainActivity.class);
        View page = Pay.root(shop);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the first page's fragment and its promotion list.
        ListView goods = (ListView) shop.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView()
                .findViewById(R.id.lv_promote);
        // List positions count header views, so the third item (index 2) sits at 2 plus the header
        // count.
        goods.performItemClick(null, 2 + goods.getHeaderViewsCount(), 2);
        AppHost.idle(0);
        Pay.click(page, R.id.btn_book);
        Pay.click(page, R.id.ll_address_shou);
        Pay.type(page, R.id.et_name, "张三");
        Pay.type(page, R.id.et_phone, "13800138000");
        Pay.type(page, R.id.et_youbian, "100000");
        Pay.type(page, R.id.et_address, "北京市海淀区中关村大街1号");
        Pay.click(page, R.id.btn_ok);
        Pay.click(page, R.id.ll_delivery);
        ((AdapterView<?>) shop.findViewById(R.id.express_gridview)).performItemClick(null, 0, 0);
        AppHost.idle(0);
        Pay.click(page, R.id.btn_ok);

        CashierDeskMainActivity desk = (CashierDeskMainActivity) AppHost.next();
        String payorderid = desk.getIntent().getStringExtra("payorderid");
        // unpaidAmount gives the order's outstanding amount, 151.00, while the order is unpaid,
        // and null once it is paid.
        assertEquals("151.00", MsshopHandlers.unpaidAmount(store, user, payorderid));
        page = Pay.root(desk);
        ((CheckBox) page.findViewById(R.id.cb_one)).setChecked(true); // the default credit card
        Pay.click(page, R.id.btn_next);
        // no code typed
        Pay.click(page, R.id.btn_commit);
        assertEquals("请输入手机验证码!", Pay.toast());
        // The amount is still non-null, because the empty code stopped the payment before the
        // order was paid.
        assertNotNull(MsshopHandlers.unpaidAmount(store, user, payorderid));

        // The code went to the bound card's reserved phone, so it is read from there.
        Pay.type(page, R.id.et_sms, store.getSmsCode(CARD_PHONE));
        Pay.click(page, R.id.btn_commit);
        assertNull(MsshopHandlers.unpaidAmount(store, user, payorderid));
        assertTrue(AppHost.shows(desk).contains("支付成功"));
    }
}
