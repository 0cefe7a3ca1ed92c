package com.inter.trade.main;

import static com.inter.trade.main.MainTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.AgentHandlers;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.ui.main.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Issue 4, job 3: the main screen's tabs — home grid, agent / non-agent page, cooperate page, account page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayApplication.class)
public class MainTabsTest {

    private static final String PHONE = "13800000006";
    private Store store;

    @Before
    public void setUp() throws Exception {
        AppHost.resetAppState();
        store = AppHost.startServer();
        Store.User user = store.addUser(PHONE, "abc12345");
        user.realname = "王小明";
        user.isrealcheck = "1";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Taps grid item i and returns the screen it asks Android to open (not launched: each belongs to its own area). */
    private static Intent tapItem(GridView grid, int i) {
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        AppHost.idle(0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeGridOpensEachFunctionCooperateOpensPartnersAccountShowsTheUser() throws Exception {
        Activity main = AppHost.login(PHONE, "abc12345");

        GridView home = (GridView) main.findViewById(R.id.gv_menu);
        assertEquals(14, home.getAdapter().getCount());
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            Intent opened = tapItem(home, i);
            assertNotNull("item " + i + " opens nothing", opened);
            Class<?> screen = Class.forName(opened.getComponent().getClassName());
            assertTrue(Activity.class.isAssignableFrom(screen));
            System.out.println("[home grid] " + i + " -> " + screen.getSimpleName());
        }

        // not an agent: the agent tab is the non-agent page (its web page of the agent programme)
        assertNotNull(main.findViewById(R.id.wv_loading));
        assertEquals(null, main.findViewById(R.id.tv_agent_no));

        GridView cooperate = (GridView) main.findViewById(R.id.gv_cooperate);
        cooperate.performItemClick(cooperate.getAdapter().getView(1, null, cooperate), 1, 1);
        AppHost.idle(0);
        Activity web = AppHost.next();
        assertEquals(WebViewActivity.class, web.getClass());
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_loading)).getLastLoadedUrl()
                .startsWith("http://m.lashou.com/"));
        assertTrue(AppHost.shows(web).contains("拉手网"));

        String account = AppHost.shows(main);
        assertTrue(account.contains("王小明"));
        assertTrue(account.contains(PHONE));
    }

    @Test
    public void anAgentSeesTheAgentPage() throws Exception {
        store.state(AgentHandlers.Records.class).makeAgent(store.findUser(PHONE), "020101", "广州市");
        Activity main = AppHost.login(PHONE, "abc12345");
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(AppHost.shows(main).contains("020101"));
    }

    @Test
    public void aUserWithoutRealNameIsSentToTheRealNameCheckFirst() throws Exception {
        store.findUser(PHONE).isrealcheck = "0";
        Activity main = AppHost.login(PHONE, "abc12345");
        GridView home = (GridView) main.findViewById(R.id.gv_menu);
        Intent opened = tapItem(home, 0); // 转账汇款 needs a real-name checked user
        assertEquals("com.inter.trade.ui.account.UserInfoActivity", opened.getComponent().getClassName());
    }
}
