/*
 * Drives three bill flows under Robolectric against a server that setUp starts fresh and tearDown
 * stops. Each test starts from the logged-in home activity and opens its menu entry. It then taps
 * and types through the Life helpers, taking each newly started screen with AppHost.next. It ends
 * by opening the flow's record list to check the order it placed. Only the water bill spends the
 * wallet balance set up for the user: the game bill tries UnionPay and the fixed-phone bill uses
 * the bound credit card.
 */
package com.inter.trade.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.bank.BankCardListActivity;
import com.inter.trade.ui.gamerecharge.GrCompanyPageFragment;
import com.inter.trade.ui.gamerecharge.GrMainActivity;
import com.inter.trade.ui.gamerecharge.GrPayActivity;
import com.inter.trade.ui.gamerecharge.GrRecordActivity;
import com.inter.trade.ui.main.MainCommonSuccessActivity;
import com.inter.trade.ui.pay.PayPasswordActivity;
import com.inter.trade.ui.waterelectricgas.WegActivity;
import com.inter.trade.ui.waterelectricgas.WegCityRecordActivity;
import com.inter.trade.ui.waterelectricgas.WegCitySelectActivity;
import com.inter.trade.ui.waterelectricgas.WegCompanySelectActivity;
import com.inter.trade.ui.waterelectricgas.WegPayActivity;
import com.inter.trade.ui.wideband.WbMainActivity;
import com.inter.trade.ui.wideband.WbPayActivity;
import com.inter.trade.ui.wideband.WbRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Game top-up, broadband / fixed phone and water-electricity-gas bills, each entered from the
 * main screen's menu after login.
 */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    /**
     * Differs from the numbers the other test classes in this package register.
     */
    private static final String MOBILE = "13800138022";

    /**
     * Filled by setUp for each test: store is the server's data, user the account whose fields the
     * assertions read back, home the screen left after login.
     */
    private Store store;
    private Store.User user;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // The server must run before addUser and login; each test gets its own, stopped again in
        // tearDown.
        store = AppHost.startServer();
        user = store.addUser(MOBILE, Life.PASSWORD);
        // The user is marked with isrealcheck "1" and given a pay password for the keypad and
        // 100000 fen (1000.00元), which the water bill draws from.
        user.isrealcheck = "1";
        user.payPassword = Life.PAY_PASSWORD;
        user.balanceFen = 100000;
        // Login comes after the fields are set, so the server already holds them when the app
        // reads the account.
        home = AppHost.login(MOBILE, Life.PASSWORD);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** The fragment of a page of a screen's pager. */
    private static Fragment page(Activity screen, int pager, int position) {
        // The tests read the returned fragment's view, so the adapter's item at that position must
        // be the fragment already attached to the pager.
        return ((FragmentPagerAdapter) ((ViewPager) screen.findViewById(pager)).getAdapter()).getItem(position);
    }

    /** 游戏: a company and its games, an account (none refused), the bill; UnionPay leaves it unpaid. */
    @Test
    public void gameBillPlacedAndListed() throws Exception {
        GrMainActivity games = AppHost.openMenu(home, 115, GrMainActivity.class);
        Fragment page = page(games, R.id.vp_bank, 0);
        assertTrue(page instanceof GrCompanyPageFragment);
        // Tapping the company field opens a select dialog; idling lets it show before pick reads
        // the latest dialog.
        page.getView().findViewById(R.id.tv_company).performClick();
        AppHost.idle(0);
        Life.pick("网易游戏");
        ListView list = (ListView) page.getView().findViewById(R.id.lv_company);
        // Each row's texts are joined by " | " and each row ends in a newline, so this pins both
        // games and their order for the picked company.
        assertEquals("梦幻西游点卡 | 1.00元/个\n大话西游2点卡 | 1.00元/个\n", Life.rows(list));
        Life.clickRow(list, "梦幻西游点卡");
        ((android.widget.EditText) page.getView().findViewById(R.id.et_quantity)).setText("30");
        // Submitting with a quantity but no account is refused with a toast and opens no screen,
        // so the same page takes the account next.
        page.getView().findViewById(R.id.btn_submit).performClick();
        AppHost.idle(0);
        assertEquals("请输入充值账号", Life.toast());
        ((android.widget.EditText) page.getView().findViewById(R.id.et_account)).setText("xiaoming88");
        page.getView().findViewById(R.id.btn_submit).performClick();
        AppHost.idle(0);

        GrPayActivity pay = (GrPayActivity) AppHost.next();
        // Quantity 30 at 1.00元 each gives the 30.00 shown on the pay screen.
        assertEquals("30.00", Life.text(pay, R.id.tv_game_count));
        Life.type(pay, R.id.card_edit, "6222021234567890123");
        Life.click(pay, R.id.btn_commit);
        // The UnionPay control cannot run here, so commit only toasts and the order stays unpaid,
        // which the record must list as 未支付.
        assertEquals("银联支付控件不可用，订单未支付", Life.toast());

        // The records open from the game screen's title button, not from the pay screen.
        GrRecordActivity records = (GrRecordActivity) Life.open(games, R.id.title_right_btn);
        String rows = Life.rows((ListView) records.findViewById(R.id.lv_record));
        assertTrue(rows, rows.contains("梦幻西游点卡") && rows.contains("xiaoming88") && rows.contains("30.00元")
                && rows.contains("未支付"));
    }

    /** 固话: the carrier, a number and 50元, the bound credit card and its code; the record. */
    @Test
    public void fixedPhonePaidByCreditCardAndListed() throws Exception {
        // Binds the credit card that the card list later shows by 5678.
        Life.bindCreditCard();
        WbMainActivity wb = AppHost.openMenu(home, 143, WbMainActivity.class);
        Fragment page = page(wb, R.id.vp_wb, 0);
        assertTrue(Life.shows(page.getView()), Life.shows(page.getView()).contains("中国电信固话"));
        ((android.widget.EditText) page.getView().findViewById(R.id.et_number)).setText("075512345678");
        // Tapping the 50 tile chooses the amount before submitting.
        page.getView().findViewById(R.id.tv_money_50).performClick();
        page.getView().findViewById(R.id.btn_submit).performClick();
        AppHost.idle(0);

        WbPayActivity pay = (WbPayActivity) AppHost.next();
        // 50.25 is 0.25 above the chosen 50, and the record later shows the same 50.25元.
        assertEquals("50.25", Life.text(pay, R.id.tv_pay_money));
        Life.click(pay, R.id.btn_pay);
        // Paying before a card is chosen or typed is refused.
        assertEquals("请刷卡或输入卡号", Life.toast());
        BankCardListActivity cards = (BankCardListActivity) Life.open(pay, R.id.btn_choose);
        Life.clickRow((ListView) cards.findViewById(R.id.lv_bank), "5678");
        // back needs the card list to be finishing after the row tap, then hands its result to pay
        // so the card is filled in.
        Life.back(cards, pay);
        Life.click(pay, R.id.btn_pay);
        // The payment sends a code to the card's reserved phone; reading it from the store keeps
        // the test independent of its value.
        Life.enterSmsCode(store.getSmsCode(Life.CARD_PHONE));
        MainCommonSuccessActivity done = (MainCommonSuccessActivity) AppHost.next();
        assertTrue(AppHost.shows(done), AppHost.shows(done).contains("075512345678"));

        WbRecordActivity records = (WbRecordActivity) Life.open(wb, R.id.btn_record);
        // The records load off the main thread, so the test waits for 已缴费 before reading the
        // screen.
        Life.waitForText(records, "已缴费");
        assertTrue(AppHost.shows(records), AppHost.shows(records).contains("中国电信固话")
                && AppHost.shows(records).contains("50.25元"));
    }

    /** 水电煤: 深圳, its water company, the bill of an account (an unknown one refused), the wallet pays. */
    @Test
    public void waterBillPaidFromTheWalletAndListed() throws Exception {
        WegActivity weg = AppHost.openMenu(home, 119, WegActivity.class);
        WegCitySelectActivity cities = (WegCitySelectActivity) Life.open(weg, R.id.rl_city);
        Life.clickRow((ListView) cities.findViewById(R.id.listview), "深圳");
        // The chosen city reaches weg only through the result that back hands over.
        Life.back(cities, weg);
        assertEquals("深圳", Life.text(weg, R.id.et_city));

        WegCompanySelectActivity company = (WegCompanySelectActivity) Life.open(weg, R.id.rl_water);
        assertEquals("深圳水务集团", Life.text(company, R.id.et_company));
        Life.type(company, R.id.et_client, "0755100009");
        Life.click(company, R.id.btn_sure);
        // An account with no bill is refused with a toast and no screen opens, so the same company
        // screen takes the next number.
        assertEquals("未查询到该客户编号的账单", Life.toast());
        Life.type(company, R.id.et_client, "0755100001");
        WegPayActivity pay = (WegPayActivity) Life.open(company, R.id.btn_sure);
        assertTrue(AppHost.shows(pay), AppHost.shows(pay).contains("张三") && AppHost.shows(pay).contains("86.50元"));

        // The pay button opens the password keypad; payPassword types it and returns the keypad's
        // result to pay, which completes the wallet payment.
        PayPasswordActivity keypad = (PayPasswordActivity) Life.open(pay, R.id.btn_pay);
        Life.payPassword(pay, keypad);
        // 86.50元 is 8650 fen, so the balance drops from 100000 to 91350 fen, read straight from
        // the store's user.
        assertEquals(100000 - 8650, user.balanceFen);
        MainCommonSuccessActivity done = (MainCommonSuccessActivity) AppHost.next();
        assertTrue(AppHost.shows(done), AppHost.shows(done).contains("深圳水务集团"));

        // weg is still open beneath the pay flow, so its title button opens the records.
        WegCityRecordActivity records = (WegCityRecordActivity) Life.open(weg, R.id.title_right_btn);
        String rows = Life.rows((ListView) records.findViewById(R.id.mm_listview));
        assertTrue(rows, rows.contains("水费") && rows.contains("0755100001") && rows.contains("已缴费"));
    }
}
