/*
 * Checks the notice dialog that follows login: with two notices stored, NoticeDialogActivity shows
 * the one added last, and launching MainActivity again starts nothing. A notice with empty content
 * starts no dialog at all. Each test resets app state and starts the server, whose store receives
 * the notices before AppHost.login.
 */
package com.inter.trade.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.ui.main.NoticeDialogActivity;
import com.inter.trade.ui.main.PayApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen shows the stand-in's newest notice once (PreferenceConfig.IS_SHOWED_NOTICE). */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayApplication.class)
public class NoticeTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        AppHost.resetAppState();
        store = AppHost.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void theNoticeIsShownOnceThenNotAgain() throws Exception {
        // The notices are added in this order, so the second is the newest one expected on screen.
        store.addNotice("春节安排", "春节期间提现顺延。");
        store.addNotice("系统维护", "今晚22:00-24:00系统维护，暂停交易。");
        AppHost.login("13800000005", "abc12345");
        Activity notice = AppHost.next();
        assertEquals(NoticeDialogActivity.class, notice.getClass());
        // the newest notice
        assertTrue(AppHost.shows(notice).contains("今晚22:00-24:00系统维护"));

        // the main screen opened again shows no notice
        AppHost.launch(MainActivity.class);
        // null means the second launch started no screen.
        assertNull(AppHost.next());
    }

    @Test
    public void anEmptyNoticeIsNotShown() throws Exception {
        // An empty content is enough to suppress the dialog, even though the notice has a title.
        store.addNotice("空公告", "");
        AppHost.login("13800000005", "abc12345");
        assertNull(AppHost.next());
    }
}
