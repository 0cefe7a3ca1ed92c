package com.inter.trade.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.inter.trade.AppHost;
import com.inter.trade.ui.check.CheckLoginActivity;
import com.inter.trade.ui.main.MainSplashActivity;
import com.inter.trade.ui.main.MainWelcomeActivity;
import com.inter.trade.ui.main.PayApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's start, as the README's start command runs it: the stand-in server, PayApplication and
 * the splash screen; each screen the app opens is followed and printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayApplication.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.resetAppState();
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        com.inter.trade.stub.server.StandInServer.stop();
    }

    @Test
    public void firstRunShowsTheWelcomePagesLaterRunsTheLogin() throws Exception {
        // first run: the splash opens the welcome pages at once
        start();
        Activity welcome = AppHost.next();
        assertNotNull(welcome);
        assertEquals(MainWelcomeActivity.class, welcome.getClass());
        welcome.findViewById(com.inter.trade.R.id.btn_skip).performClick();
        AppHost.idle(0);
        Activity login = AppHost.next();
        assertEquals(CheckLoginActivity.class, login.getClass());

        // a later run: after its delay the splash routes to the login
        start();
        AppHost.idle(1000);
        Activity again = AppHost.next();
        assertNotNull(again);
        assertEquals(CheckLoginActivity.class, again.getClass());
    }

    private static void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSplashActivity.class);
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class, intent).setup().get();
        System.out.println("[screen] MainSplashActivity: " + AppHost.shows(splash));
    }
}
