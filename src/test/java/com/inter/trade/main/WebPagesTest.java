/*
 * Checks both web-view screens: MainTfbWebViewActivity started from the home page's 壕友圈, and
 * MainWebViewActivity started with a given page. The first test builds the recorded Intent's
 * activity step by step, so the address loaded at creation is seen before the javascript: load
 * made when the screen shows. The object registered as "TFB" is then called directly. The test
 * checks the title update, a toast, that text which is not JSON leaves the last toast unchanged,
 * and that finish closes the page and returns to MainActivity.
 */
package com.inter.trade.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.logic.listener.TfbJsListener;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.ui.main.MainTfbWebViewActivity;
import com.inter.trade.ui.main.MainWebViewActivity;
import com.inter.trade.ui.main.PayApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The web pages load the address they are given and answer the page's JavaScript
 * bridge (window.TFB, TfbJsListener). Robolectric runs no JavaScript, so the bridge calls are made
 * as the page's script would make them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayApplication.class)
public class WebPagesTest {

    /**
     * The address that page() hands over; MainWebViewActivity must load it unchanged.
     */
    private static final String PAGE = "https://h5.example.com/hyq/index.html";

    @Before
    public void setUp() throws Exception {
        AppHost.resetAppState();
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * The "buylink" extra carries the address, and "title" carries the text the screen shows.
     */
    private static Intent page(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("title", "壕友圈");
        intent.putExtra("buylink", PAGE);
        return intent;
    }

    @Test
    public void tfbPageLoadsItsAddressAndAnswersTheBridge() throws Exception {
        Activity main = AppHost.login("13800000007", "abc12345");
        main.findViewById(R.id.iv_redcollar).performClick(); // the home page's 壕友圈
        AppHost.idle(0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built from the recorded Intent instead of being launched, and only created at first, so
        // the first loaded address can be checked before start and resume.
        org.robolectric.android.controller.ActivityController<MainTfbWebViewActivity> controller =
                org.robolectric.Robolectric.buildActivity(MainTfbWebViewActivity.class, opened).create();
        Activity web = controller.get();
        WebView view = (WebView) web.findViewById(R.id.wv_loading);
        assertEquals(System.getProperty(StandInServer.SERVER_PROPERTY) + "hyq/index.html",
                shadowOf(view).getLastLoadedUrl());
        // on showing, the screen puts its bridge into the page: TFB.invoke(method, option, callback)
        controller.start().resume().visible();
        AppHost.idle(0);
        // The latest load is now a javascript: URL, which replaces the page address as
        // getLastLoadedUrl.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:if(typeof TFB.invoke"));

        // Robolectric keeps the object added under the name "TFB"; it is cast back to the listener
        // so its methods can be called as the page would call them.
        TfbJsListener bridge = (TfbJsListener) shadowOf(view).getJavascriptInterface("TFB");
        bridge.updateTitle("{\"title\":\"我的红包\"}", "");
        AppHost.idle(0);
        assertTrue(AppHost.shows(web).contains("我的红包"));
        bridge.alertTip("{\"msg\":\"领取成功\"}", "");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Text that is not JSON shows no new toast, so the previous text is still the latest.
        bridge.alertTip("not json", "");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The option {"go":"main"} finishes the web screen and starts MainActivity.
        bridge.finish("{\"go\":\"main\"}", "");
        AppHost.idle(0);
        assertTrue(web.isFinishing());
        assertEquals(MainActivity.class, AppHost.next().getClass());
    }

    @Test
    public void plainWebPageLoadsItsAddress() throws Exception {
        // no screen of this build opens MainWebViewActivity, so it is launched with a page
        Activity web = AppHost.launch(MainWebViewActivity.class, page(MainWebViewActivity.class));
        WebView view = (WebView) web.findViewById(R.id.wv_loading);
        // This screen loads the given address as it is, while the TFB page above loaded its path
        // under the server base.
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        // The "title" extra appears on screen.
        assertTrue(AppHost.shows(web).contains("壕友圈"));
    }
}
