/*
 * Drives the logged-in main screen under Robolectric against a local server that is seeded for
 * each test, and checks which screen each tab's buttons and grid items start. setUp resets app
 * state, starts the server and adds one user with a checked real name, and tearDown stops the
 * server, so each test starts from that single account. Most taps are not launched: the helpers
 * read the Intent recorded by the shadow application and reduce it to the activity's simple class
 * name. Tests change the user's balance, agent status or real-name flag, the installed packages,
 * or arriving push messages around AppHost.login.
 */
package com.inter.trade.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.data.enitity.MenuData;
import com.inter.trade.logic.broadcast.PushBroadcastReceiver;
import com.inter.trade.stub.server.AgentHandlers;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.account.UserInfoActivity;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.ui.main.WebViewActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;

/** The main screen's tabs: 通付宝 home page, agent / non-agent page, cooperate page, account page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayApplication.class)
public class MainTabsTest {

    /**
     * The login phone of the one user each test uses; the account tab must show it, and the push
     * messages below are addressed with "android_" in front of it.
     */
    private static final String PHONE = "13800000006";
    /**
     * Server-side data the tests change directly, for example to make the user an agent before
     * logging in.
     */
    private Store store;
    /**
     * Tests edit this record before AppHost.login, so the login works from the edited values.
     */
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        // Clears whatever a previous test left before the server and user are created.
        AppHost.resetAppState();
        store = AppHost.startServer();
        // Every test logs in with this phone and password pair.
        user = store.addUser(PHONE, "abc12345");
        // A checked real name ("1") lets the home grid open its functions directly;
        // aUserWithoutRealNameIsSentToTheRealNameCheckFirst sets "0" to see the redirect.
        user.realname = "王小明";
        user.isrealcheck = "1";
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started.
        StandInServer.stop();
    }

    /** Taps grid item i and returns the screen it asks Android to open (not launched: each belongs to its own area). */
    private static Intent tapItem(AdapterView<?> grid, int i) {
        // performItemClick needs a row view, so a fresh one is made from the adapter; the position
        // and the id are both i.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        AppHost.idle(0);
        // Takes one recorded start from the shadow application; null when the tap started no
        // activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Clicks a view and names what it started: the simple class name, plus a blank and the
     * "buylink" extra when there is one, e.g. "MainTfbWebViewActivity " + base + "web/kxb.html".
     * Fails if nothing was started.
     */
    private static String opened(Activity main, int id) {
        main.findViewById(id).performClick();
        AppHost.idle(0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing opened by " + id, intent);
        // The regex strips everything up to the last dot, so ".ui.main.BalanceActivity" becomes
        // "BalanceActivity".
        return intent.getComponent().getShortClassName().replaceFirst("^.*\\.", "")
                + (intent.hasExtra("buylink") ? " " + intent.getStringExtra("buylink") : "");
    }

    /** Each named item of a grid opens a screen; returns "screen name" lines of them. */
    private static String openEach(AdapterView<?> grid) throws Exception {
        StringBuilder out = new StringBuilder();
        // Visits every position, padding cells included; only cells with a name are tapped.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            MenuData item = (MenuData) grid.getAdapter().getItem(i);
            if (item.getName() == null || item.getName().length() == 0) {
                continue; // a padding cell
            }
            Intent opened = tapItem(grid, i);
            if (opened == null) { // 电子商城 is another app: a dialog offers to install it
                // A null start is accepted only when a dialog is showing; it is dismissed so it
                // does not cover the next item's tap.
                assertTrue(item.getName() + " opens nothing", ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().dismiss();
            }
            // Each line reads "<screen or dialog> <item name>", e.g. "CridetCardActivity 信用卡还款",
            // which the tests look for with contains.
            out.append(opened == null ? "dialog" : opened.getComponent().getShortClassName().replaceFirst("^.*\\.", ""))
                    .append(' ').append(item.getName()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void homePageOpensEachFunctionAndTheAccountShowsTheUsersBalance() throws Exception {
        // 12345 fen must show as 123.45 on the account tab.
        user.balanceFen = 12345;
        Activity main = AppHost.login(PHONE, "abc12345");
        assertEquals(MainActivity.class, main.getClass());
        // A user who is not an agent lands on the home tab.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_tfb)).isChecked());

        // Taps every named item of the home grid; each expected line pairs an item name with the
        // screen it opens.
        String home = openEach((AdapterView<?>) main.findViewById(R.id.gv_menu_1));
        assertTrue(home, home.contains("CridetCardActivity 信用卡还款"));
        assertTrue(home, home.contains("CouponMainActivity 量贩会员券"));
        assertTrue(home, home.contains("TelephoneMainActivity 手机充值"));
        assertTrue(home, home.contains("MainTfbWebViewActivity 易代理"));
        assertTrue(home, home.contains("dialog 电子商城"));
        assertTrue(home, home.contains("MainDevelopingActivity 彩票"));
        // The server's base address; the web-page links below must begin with it, so those pages
        // come from the local server.
        String web = System.getProperty(StandInServer.SERVER_PROPERTY);
        // Each button's screen is read straight after its click, because opened takes that
        // recorded start.
        assertEquals("BalanceActivity", opened(main, R.id.ll_bank));
        assertEquals("MainCaptureActivity", opened(main, R.id.iv_scan_qrcode));
        assertEquals("MainTfbWebViewActivity " + web + "web/kxb.html", opened(main, R.id.ll_cardpay));
        assertEquals("MainTfbWebViewActivity " + web + "web/join.html", opened(main, R.id.ll_buy_agent));
        assertEquals("MainTfbWebViewActivity " + web + "web/tongmeng.html", opened(main, R.id.ll_tuiguang));
        assertEquals("MainTfbWebViewActivity " + web + "hyq/index.html", opened(main, R.id.iv_redcollar));

        // not an agent: the agent tab is the page of the agent programme, whose join page is the stand-in's
        assertNull(main.findViewById(R.id.tv_agent_no));
        // The join button leads to the same join page as the home page's ll_buy_agent.
        assertEquals("MainTfbWebViewActivity " + web + "web/join.html", opened(main, R.id.btn_join));

        AdapterView<?> cooperate = (AdapterView<?>) main.findViewById(R.id.gv_cooperate);
        // Position 1 of the cooperate grid is tapped; unlike the home grid items, its screen
        // really opens and is taken with AppHost.next.
        cooperate.performItemClick(cooperate.getAdapter().getView(1, null, cooperate), 1, 1);
        AppHost.idle(0);
        Activity partner = AppHost.next();
        assertEquals(WebViewActivity.class, partner.getClass());
        // The partner page loads an external address, and only its prefix is checked.
        assertTrue(shadowOf((WebView) partner.findViewById(R.id.wv_loading)).getLastLoadedUrl()
                .startsWith("http://m.lashou.com/"));

        // Switching to the account tab shows the user's name, phone and balance, which are read
        // from the visible text through AppHost.shows.
        main.findViewById(R.id.rb_account).performClick();
        AppHost.idle(0);
        String account = AppHost.shows(main);
        assertTrue(account, account.contains("王小明") && account.contains(PHONE) && account.contains("123.45"));
        // Each entry of the account tab starts its own screen.
        assertEquals("BalanceActivity", opened(main, R.id.rl_balance));
        assertEquals("BankCardListActivity", opened(main, R.id.rl_card));
        assertEquals("AccountCouponActivity", opened(main, R.id.mi_coupon));
        assertEquals("AccountServiceActivity", opened(main, R.id.mi_service));
        assertEquals("BankReceiveCardActivity", opened(main, R.id.mi_receive_bank));
        assertEquals("AccountHelpListActivity", opened(main, R.id.mi_help));
        assertEquals("MainSettingActivity", opened(main, R.id.tv_setting));
        assertEquals("AccountUpdateHeadActivity", opened(main, R.id.riv_head));
    }

    @Test
    public void anAgentSeesTheAgentPageAndItsFunctions() throws Exception {
        // Making the user an agent before login changes which tab is checked at start.
        store.state(AgentHandlers.Records.class).makeAgent(user, "020101", "广州市");
        Activity main = AppHost.login(PHONE, "abc12345");
        assertTrue(((RadioButton) main.findViewById(R.id.rb_agent)).isChecked());
        String page = AppHost.shows(main);
        // The page shows the agent label, two blanks, then the real name set in setUp.
        assertTrue(page, page.contains("代理商  王小明"));

        // The agent function grid goes through openEach just like the home grid.
        String functions = openEach((AdapterView<?>) main.findViewById(R.id.func_grid));
        assertTrue(functions, functions.contains("AgentDownloadActivity 推广二维码"));
        assertTrue(functions, functions.contains("AgentSecondActivity 下属代理商"));
        assertTrue(functions, functions.contains("AlkActivity 授权码管理"));
        assertTrue(functions, functions.contains("CardPayMainActivity 卡息宝"));
        assertTrue(functions, functions.contains("MainTfbWebViewActivity 壕友圈红包"));
        // The agent page's figure links open their detail screens.
        assertEquals("AgentYuFenRunActivity", opened(main, R.id.tv_agent_main_todayyufenrun));
        assertEquals("AgentFenRunActivity", opened(main, R.id.ll_agent_main_areafenrun));
        assertEquals("AgentAreaAuthorDetailActivity", opened(main, R.id.ll_agent_main_areaauthor));
        // an agent's 卡息宝 on the home page is the card-pay screen, not its web page
        assertEquals("CardPayMainActivity", opened(main, R.id.ll_cardpay));
    }

    @Test
    public void aUserWithoutRealNameIsSentToTheRealNameCheckFirst() throws Exception {
        // With the flag at "0", tapping the first home item leads to the real-name check instead
        // of that item's own screen.
        user.isrealcheck = "0";
        Activity main = AppHost.login(PHONE, "abc12345");
        AdapterView<?> home = (AdapterView<?>) main.findViewById(R.id.gv_menu_1);
        Intent opened = tapItem(home, 0); // 转账汇款 needs a real-name checked user
        // The full class name is compared here, since tapItem returns the raw Intent.
        assertEquals("com.inter.trade.ui.account.UserInfoActivity", opened.getComponent().getClassName());
    }

    /** 电子商城 installed: it opens, with the login only when it is signed like this app. */
    @Test
    public void theInstalledShopGetsTheLoginOnlyWhenSignedLikeThisApp() throws Exception {
        // The login comes first, so there is a login name and password to hand over.
        Activity main = AppHost.login(PHONE, "abc12345");
        PackageInfo shop = new PackageInfo();
        shop.packageName = "cn.tfb.msshop";
        // The first launch is expected to carry no password while the app's own package keeps its
        // default signatures.
        shop.signatures = new Signature[] {new Signature("0102")};
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        // With the package installed, tapping the shop starts it instead of showing the install
        // dialog seen in openEach.
        packages.installPackage(shop);
        main.findViewById(R.id.ll_shop).performClick();
        // Read right after the click, without AppHost.idle.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.tfb.msshop", opened.getComponent().getPackageName());
        assertFalse(opened.hasExtra("loginpwd"));

        // Copying the shop's signatures onto this app's own package info makes the two match;
        // after that, the launch carries the login name and the password.
        packages.getInternalMutablePackageInfo(main.getPackageName()).signatures = shop.signatures;
        main.findViewById(R.id.ll_shop).performClick();
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PHONE, opened.getStringExtra("loginname"));
        assertEquals("abc12345", opened.getStringExtra("loginpwd"));
    }

    /**
     * A push sets the account tab's new-message dot: a real-name notice's dot goes once 实名认证
     * has been opened; a balance transfer sets it again.
     */
    @Test
    public void aPushMarksTheAccountTab() throws Exception {
        Activity main = AppHost.login(PHONE, "abc12345");
        RadioButton account = (RadioButton) main.findViewById(R.id.rb_account);
        // Index 2 of getCompoundDrawables is the right-hand drawable, which serves as the
        // new-message dot; null means there is no dot.
        assertNull(account.getCompoundDrawables()[2]);
        // The receiver is called directly with a message whose JSON body has type 1 and the 实名认证
        // title.
        new PushBroadcastReceiver().onNotificationMessageArrived(main, new MiPushMessage("m0", null,
                "android_" + PHONE, "{\"messageType\":1,\"title\":\"实名认证\",\"content\":\"审核通过\"}"));
        AppHost.idle(0);
        assertNotNull(account.getCompoundDrawables()[2]);
        // Opening 实名认证 from the account tab is what clears the dot.
        account.performClick();
        main.findViewById(R.id.rl_real_name).performClick();
        AppHost.idle(0);
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // The main screen is paused and then resumed by hand, so its resume runs again and updates
        // the dot after the check screen closes.
        instrumentation.callActivityOnPause(main);
        Activity check = AppHost.next();
        assertEquals(UserInfoActivity.class, check.getClass());
        check.finish(); // back to the main screen
        instrumentation.callActivityOnResume(main);
        AppHost.idle(0);
        assertNull(account.getCompoundDrawables()[2]);

        // A type 6 message titled 余额转入 sets the dot again, even though 实名认证 has already been
        // opened.
        new PushBroadcastReceiver().onNotificationMessageArrived(main, new MiPushMessage("m1", null,
                "android_" + PHONE, "{\"messageType\":6,\"title\":\"余额转入\",\"content\":\"收到转账\"}"));
        AppHost.idle(0);
        assertNotNull(account.getCompoundDrawables()[2]);
    }
}
