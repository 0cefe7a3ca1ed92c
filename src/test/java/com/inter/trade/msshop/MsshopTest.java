package com.inter.trade.msshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.data.enitity.MallOrder;
import com.inter.trade.data.enitity.MenuData;
import com.inter.trade.data.enitity.MsShopAddressData;
import com.inter.trade.data.enitity.MsShopOrderData;
import com.inter.trade.logic.business.MsShopHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.stub.server.MsshopHandlers;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.base.IndexActivity;
import com.inter.trade.ui.buyswipcard.BscAddressListActivity;
import com.inter.trade.ui.buyswipcard.BscPayMainActivity;
import com.inter.trade.ui.buyswipcard.BscRecordActivity;
import com.inter.trade.ui.cashierdesk.CashierDeskMainActivity;
import com.inter.trade.ui.msshop.MingShengSearcgPageFragment;
import com.inter.trade.ui.msshop.MingShengShopAddressAddFragment;
import com.inter.trade.ui.msshop.MingShengShopAddressEditFragment;
import com.inter.trade.ui.msshop.MingShengShopAddressListFragment;
import com.inter.trade.ui.msshop.MingShengShopExpressGridFragment;
import com.inter.trade.ui.msshop.MingShengShopFapiaoEditFragment;
import com.inter.trade.ui.msshop.MingShengShopGoodsDetailFragment;
import com.inter.trade.ui.msshop.MingShengShopMainActivity;
import com.inter.trade.ui.msshop.MingShengShopMainFragment;
import com.inter.trade.ui.msshop.MingShengShopMyOrderFragment;
import com.inter.trade.ui.msshop.MingShengShopOrderDetailFragment;
import com.inter.trade.ui.msshop.MingShengShopOrderEditFragment;
import com.inter.trade.ui.msshop.MingShengShopSalesReturnFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 明盛点购 and buying a card reader (扫码付 of the main screen's menu), each after login: browsing
 * and searching the goods, ordering one (address, delivery, invoice) up to the cashier desk, the
 * addresses, my orders (pages, detail, delete, refund), and the card reader's purchase with its
 * records.
 */
@RunWith(RobolectricTestRunner.class)
public class MsshopTest {

    private static final String MOBILE = "13900139001";
    private static final String PASSWORD = "shop1234";

    private Store store;
    private Activity main;
    private MingShengShopMainActivity shop;

    @Before
    public void setUp() throws Exception {
        store = AppHost.startServer();
        // a user whose real name is checked: the menu opens its functions directly
        store.addUser(MOBILE, PASSWORD).isrealcheck = "1";
        main = AppHost.login(MOBILE, PASSWORD);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Goods by type, the search page (an empty word searches nothing), a good's detail. */
    @Test
    public void browsesAndSearchesTheGoods() throws Exception {
        openShop();
        shown("数码配件", "生活家居", "通付宝刷卡器【音频接口】");
        ListView goods = (ListView) page(0).getView().findViewById(R.id.lv_promote);
        assertEquals(4, rows(goods));
        assertTrue(texts(row(goods, 2)).contains("蓝牙音箱【重低音】 ￥129.00"));
        ((ViewGroup) shop.findViewById(R.id.rg_navigation)).getChildAt(1).performClick();
        AppHost.idle(0);
        assertEquals(2, rows((ListView) page(1).getView().findViewById(R.id.lv_promote)));

        click(R.id.et_search);
        MingShengSearcgPageFragment search = current(MingShengSearcgPageFragment.class);
        click(R.id.btn_cancle);
        View results = search.getView().findViewById(R.id.listView);
        assertEquals(View.GONE, results.getVisibility());
        type(R.id.et_deletetext, "保温");
        click(R.id.btn_cancle);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, rows((ListView) results));
        clickRow((ListView) results, 0);

        current(MingShengShopGoodsDetailFragment.class);
        shown("保温杯【316不锈钢】", "￥59.00", "厂家：杭州居品家用", "500ml");
        assertNotNull(shop.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewPager + ":1"));

        // the shop's other front page, function 129 of IndexActivity (no screen of this release
        // opens it): the prices of the card reader and the licence key
        Activity front = AppHost.launch(IndexActivity.class,
                new Intent(main, IndexActivity.class).putExtra("INDEX_KEY", 129));
        String prices = AppHost.shows(front);
        assertTrue(prices, prices.contains("￥199.00") && prices.contains("￥88.00"));
    }

    /**
     * Orders two speakers: no address refused, a new address (a short phone refused), delivery,
     * invoice; the cashier desk gets the pay order of goods plus delivery.
     */
    @Test
    public void ordersAGood() throws Exception {
        openShop();
        clickRow((ListView) page(0).getView().findViewById(R.id.lv_promote), 2);
        current(MingShengShopGoodsDetailFragment.class);
        click(R.id.btn_book);

        current(MingShengShopOrderEditFragment.class);
        assertTrue(AppHost.shows(shop).contains("单价：￥129.00"));
        click(R.id.btn_ok);
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        click(R.id.ll_address_shou);
        current(MingShengShopAddressAddFragment.class);
        fillAddress("张三", "1380013", "北京市海淀区中关村大街1号");
        click(R.id.btn_ok);
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone, "13800138000");
        click(R.id.btn_ok);

        current(MingShengShopOrderEditFragment.class);
        assertTrue(AppHost.shows(shop).contains("收货地址：北京市海淀区中关村大街1号"));
        click(R.id.ibtn_num_inc);
        assertTrue(AppHost.shows(shop).contains("￥258.00"));
        click(R.id.btn_ok);
        assertEquals("请填写配送方式", ShadowToast.getTextOfLatestToast());
        click(R.id.ll_delivery);
        MingShengShopExpressGridFragment express = current(MingShengShopExpressGridFragment.class);
        ((AdapterView<?>) express.getView().findViewById(R.id.express_gridview)).performItemClick(null, 0, 0);
        AppHost.idle(0);
        current(MingShengShopOrderEditFragment.class);
        click(R.id.ll_fapiao);
        current(MingShengShopFapiaoEditFragment.class);
        assertTrue(AppHost.shows(shop).contains("数码配件"));
        type(R.id.et_name, "某某科技有限公司");
        click(R.id.btn_ok);
        current(MingShengShopOrderEditFragment.class);
        shown("快递•顺丰速运", "某某科技有限公司");
        click(R.id.btn_ok);
        assertEquals("280.00", unpaidAtCashier());
    }

    /** Addresses: the default one chosen, a second added from the list, edited, default, deleted. */
    @Test
    public void managesAddresses() throws Exception {
        openShop();
        clickRow((ListView) page(0).getView().findViewById(R.id.lv_promote), 2);
        current(MingShengShopGoodsDetailFragment.class);
        click(R.id.btn_book);
        current(MingShengShopOrderEditFragment.class);
        click(R.id.ll_address_shou);
        current(MingShengShopAddressAddFragment.class);
        fillAddress("张三", "13800138000", "北京市海淀区中关村大街1号");
        click(R.id.iv_setDefaultAddress);
        click(R.id.btn_ok);

        current(MingShengShopOrderEditFragment.class);
        click(R.id.ll_address_shou);
        current(MingShengShopAddressListFragment.class);
        click(R.id.title_right_btn);
        current(MingShengShopAddressAddFragment.class);
        fillAddress("李四", "13700137000", "上海市浦东新区世纪大道2号");
        click(R.id.btn_ok);
        current(MingShengShopOrderEditFragment.class);
        shown("收货地址：北京市海淀区中关村大街1号"); // the default is read again

        click(R.id.ll_address_shou);
        ListView list = (ListView) current(MingShengShopAddressListFragment.class).getView()
                .findViewById(R.id.mm_listview);
        assertEquals(2, rows(list));
        row(list, 0).findViewById(R.id.tv_edit).performClick();
        AppHost.idle(0);
        current(MingShengShopAddressEditFragment.class);
        type(R.id.et_address, "北京市朝阳区建国路3号");
        click(R.id.btn_ok);
        list = (ListView) current(MingShengShopAddressListFragment.class).getView()
                .findViewById(R.id.mm_listview);
        shown("北京市朝阳区建国路3号");
        ((CheckBox) row(list, 1).findViewById(R.id.cb_default)).setChecked(true);
        AppHost.idle(0);
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.cb_default)).isChecked());
        assertTrue(!((CheckBox) row(list, 0).findViewById(R.id.cb_default)).isChecked());
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        AppHost.idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        AppHost.idle(0);
        assertEquals(1, rows(list));
        clickRow(list, 0);
        current(MingShengShopOrderEditFragment.class);
        shown("上海市浦东新区世纪大道2号");
    }

    /** 我的订单: the pages, cancelling an unpaid order, a sent one's detail and refund, deleting. */
    @Test
    public void listsMyOrders() throws Exception {
        openShop();
        String stgeid = addAddress(shop);
        order("21", 1, "59.00", stgeid);
        String[] paid = order("12", 2, "158.00", stgeid);
        String[] sent = order("11", 1, "129.00", stgeid);
        Store.User user = store.findUser(MOBILE);
        assertTrue(MsshopHandlers.paid(store, user, paid[1]));
        assertTrue(MsshopHandlers.paid(store, user, sent[1]));
        assertTrue(MsshopHandlers.ship(store, MOBILE, sent[0], "SF1000200030"));

        click(R.id.title_right_btn);
        current(MingShengShopMyOrderFragment.class);
        assertEquals(3, rows(orders()));
        row(orders(), 2).findViewById(R.id.btn_delete).performClick();
        AppHost.idle(0);
        assertEquals(2, rows(orders()));
        click(R.id.three);
        assertEquals(0, rows(orders()));
        click(R.id.two);
        assertEquals(1, rows(orders()));
        click(R.id.one);
        clickRow(orders(), 0);

        current(MingShengShopOrderDetailFragment.class);
        shown("订单状态：已发货", "SF1000200030", "商品名称：蓝牙音箱");
        click(R.id.btn_cancel);
        current(MingShengShopSalesReturnFragment.class);
        click(R.id.btn_ok);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("1", list("3").get(0).orderiscancel);

        for (int i = 0; i < 3; i++) {
            click(R.id.title_back_btn);
        }
        current(MingShengShopMainFragment.class);
        click(R.id.title_right_btn);
        current(MingShengShopMyOrderFragment.class);
        click(R.id.two);
        clickRow(orders(), 0);
        current(MingShengShopOrderDetailFragment.class);
        shown("订单状态：待发货");
        click(R.id.btn_ok);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        AppHost.idle(0);
        current(MingShengShopMyOrderFragment.class);
        ArrayList<MallOrder> left = list("");
        assertEquals(1, left.size());
        assertEquals(sent[0], left.get(0).ordid);
    }

    /** 扫码付: the card reader, no address yet, then an address, the order and its record. */
    @Test
    public void buysACardReader() throws Exception {
        BscPayMainActivity buy = (BscPayMainActivity) openFromMenu(16);
        String shown = AppHost.shows(buy);
        assertTrue(shown, shown.contains("通付宝刷卡器") && shown.contains("199.00")
                && shown.contains("原价: ￥299.00"));
        buy.findViewById(R.id.buy_swipcard_button).performClick();
        Activity addresses = AppHost.next();
        assertTrue(addresses instanceof BscAddressListActivity);
        assertTrue(AppHost.shows(addresses).contains("暂无收货地址"));
        addresses.finish();

        addAddress(buy);
        buy.findViewById(R.id.buy_swipcard_button).performClick();
        addresses = AppHost.next();
        assertTrue(AppHost.shows(addresses).contains("张三　13800138000"));
        ((ListView) addresses.findViewById(R.id.lv_address)).performItemClick(null, 0, 0);
        AppHost.idle(0);
        assertEquals("199.00", unpaidAtCashier());

        buy.findViewById(R.id.title_right_btn).performClick();
        Activity records = AppHost.next();
        assertTrue(records instanceof BscRecordActivity);
        shown = AppHost.shows(records);
        assertTrue(shown, shown.contains("通付宝刷卡器 ×1") && shown.contains("￥199.00")
                && shown.contains("待付款"));

        // the card reader among the shop's goods opens the purchase page of IndexActivity
        openShop();
        clickRow((ListView) page(0).getView().findViewById(R.id.lv_promote), 0);
        Activity index = AppHost.next();
        assertTrue(index instanceof IndexActivity);
        shown = AppHost.shows(index);
        assertTrue(shown, shown.contains("通付宝刷卡器") && shown.contains("原价: ￥299.00"));
        index.findViewById(R.id.title_right_btn).performClick();
        assertTrue(AppHost.shows(AppHost.next()).contains("待付款"));
    }

    /** The cashier desk the app opened last: what it is to take for its pay order. */
    private String unpaidAtCashier() {
        Intent cashier = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CashierDeskMainActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("pmd", cashier.getStringExtra("paytype"));
        return MsshopHandlers.unpaidAmount(store, store.findUser(MOBILE),
                cashier.getStringExtra("payorderid"));
    }

    // ---- the way there ----

    /**
     * 明盛点购: the home page's 电子商城 offers the separate shop app, and no screen of this build
     * opens the shop's own screen, so it is launched.
     */
    private void openShop() throws Exception {
        shop = AppHost.launch(MingShengShopMainActivity.class);
        current(MingShengShopMainFragment.class);
    }

    /** Clicks the main screen's menu item of that function and returns the screen it opens. */
    private Activity openFromMenu(int mnuid) throws Exception {
        AdapterView<?> menu = findMenu(main.getWindow().getDecorView(), mnuid);
        assertNotNull("no menu item " + mnuid + " on " + AppHost.shows(main), menu);
        Activity opened = null;
        for (Activity next = AppHost.next(); next != null; next = AppHost.next()) {
            opened = next;
        }
        assertNotNull(opened);
        return opened;
    }

    private static AdapterView<?> findMenu(View view, int mnuid) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof MenuData && ((MenuData) item).getMnuid() == mnuid) {
                    list.performItemClick(null, i, i);
                    AppHost.idle(0);
                    return list;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = findMenu(((ViewGroup) view).getChildAt(i), mnuid);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- arranging orders through the app's own shop calls ----

    /** Adds 张三's address; its stgeid. */
    private static String addAddress(Activity screen) {
        MsShopAddressData address = new MsShopAddressData();
        address.name = "张三";
        address.phone = "13800138000";
        address.youbian = "100000";
        address.address = "北京市海淀区中关村大街1号";
        Reply reply = new Reply();
        MsShopHelper.addAuthorStorageTask(screen, reply, address);
        return reply.get().getString("stgeid");
    }

    /** Places an order (delivery by 顺丰 where it is not free); its ordid and payorderid. */
    private String[] order(String proid, int num, String money, String stgeid) {
        MsShopOrderData order = new MsShopOrderData();
        order.proid = proid;
        order.pronum = String.valueOf(num);
        order.prosaleprice = new BigDecimal(money).divide(BigDecimal.valueOf(num)).setScale(2)
                .toPlainString();
        order.promoney = money;
        order.prostgeid = stgeid;
        order.kdcompanyid = "1";
        order.kdfee = "22.00";
        order.ifinvoice = "0";
        order.invoicetitle = "";
        Reply reply = new Reply();
        MsShopHelper.addMallOrderTask(shop, reply, order);
        Bundle bundle = reply.get();
        return new String[] {bundle.getString("ordid"), bundle.getString("payorderid")};
    }

    /** Keeps what a shop call answered; a refusal fails the test. */
    private static class Reply implements AsyncLoadWork.AsyncLoadWorkListener {
        Object result;
        Bundle bundle;

        @Override
        public void onSuccess(Object protocolDataList, Bundle bundle) {
            this.result = protocolDataList;
            this.bundle = bundle;
        }

        @Override
        public void onFailure(String error) {
            throw new AssertionError(error);
        }

        Bundle get() {
            AppHost.idle(0);
            assertNotNull(bundle);
            return bundle;
        }
    }

    /** The user's orders in that state, as the shop lists them. */
    @SuppressWarnings("unchecked")
    private ArrayList<MallOrder> list(String state) {
        Reply reply = new Reply();
        MsShopHelper.readMallOrderList(shop, reply, state);
        reply.get();
        return (ArrayList<MallOrder>) reply.result;
    }

    // ---- acting on the screens ----

    private <T extends Fragment> T current(Class<T> type) {
        AppHost.idle(0);
        Fragment fragment = shop.getSupportFragmentManager().findFragmentById(R.id.func_container);
        assertNotNull("no page", fragment);
        assertEquals(AppHost.shows(shop), type, fragment.getClass());
        return type.cast(fragment);
    }

    /** Page n of the home page's goods pager, kept in the activity's fragment manager. */
    private Fragment page(int n) {
        return shop.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.pager + ":" + n);
    }

    /** The order list of the page 我的订单 shows (the others are hidden). */
    private ListView orders() {
        ViewGroup pages = (ViewGroup) shop.findViewById(R.id.fl_child);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ListView) pages.getChildAt(i).findViewById(R.id.mListView);
            }
        }
        throw new AssertionError("no order page shown");
    }

    private void click(int id) {
        shop.findViewById(id).performClick();
        AppHost.idle(0);
    }

    private void type(int id, String text) {
        ((EditText) shop.findViewById(id)).setText(text);
        AppHost.idle(0);
    }

    private void shown(String... texts) {
        String shown = AppHost.shows(shop);
        for (String text : texts) {
            assertTrue(shown, shown.contains(text));
        }
    }

    private void fillAddress(String name, String phone, String address) {
        type(R.id.et_name, name);
        type(R.id.et_phone, phone);
        type(R.id.et_youbian, "100000");
        type(R.id.et_address, address);
    }

    private static ListAdapter wrapped(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rows(ListView list) {
        return wrapped(list).getCount();
    }

    /** A fresh view of row index, bound as the list binds it. */
    private static View row(ListView list, int index) {
        return wrapped(list).getView(index, null, list);
    }

    /** The texts a row shows, in order, each followed by a blank. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void clickRow(ListView list, int index) {
        list.performItemClick(null, index + list.getHeaderViewsCount(), index);
        AppHost.idle(0);
    }
}
