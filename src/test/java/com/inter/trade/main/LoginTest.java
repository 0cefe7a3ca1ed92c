/*
 * Covers the login screens against the Store: two-step registration by SMS code, password-login
 * errors, the remembered-account and gesture logins that later starts route to, and session
 * expiry. Tests click views, call AppHost.idle after clicks that start work, and then read the
 * started screen with AppHost.next. splashThenNext replays an app start and skips the welcome
 * pages if they appear. draw turns cell numbers into touch events on the lock-pattern view.
 * tearDown clears the session-idle property as well, so a test that fails before clearing it
 * cannot leak the setting.
 */
package com.inter.trade.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.AgentHandlers;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.check.CheckLoginActivity;
import com.inter.trade.ui.check.CheckLoginChangeAccountActivity;
import com.inter.trade.ui.check.CheckLoginGestureActivity;
import com.inter.trade.ui.check.CheckPwdSetGestureActivity;
import com.inter.trade.ui.check.CheckRegisterStep1Activity;
import com.inter.trade.ui.check.CheckRegisterStep2Activity;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.ui.main.MainSplashActivity;
import com.inter.trade.ui.main.PayApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in by password, by changing account and by gesture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayApplication.class)
public class LoginTest {

    /**
     * Only the tests that need an existing account add it to the Store; the first test registers
     * it through the screens.
     */
    private static final String PHONE = "13800000001";
    private Store store;

    @Before
    public void setUp() throws Exception {
        AppHost.resetAppState();
        store = AppHost.startServer();
    }

    @After
    public void tearDown() {
        // Clearing it here too keeps a zero idle time from reaching later tests when an assertion
        // fails between set and clear.
        System.clearProperty(StandInServer.SESSION_IDLE_PROPERTY);
        StandInServer.stop();
    }

    @Test
    public void registerThenLogInToTheMainScreen() throws Exception {
        Activity login = AppHost.launch(CheckLoginActivity.class);
        login.findViewById(R.id.register).performClick();
        Activity step1 = AppHost.next();
        assertEquals(CheckRegisterStep1Activity.class, step1.getClass());
        type(step1, R.id.et_phone, PHONE);
        // Sending the code opens a confirm dialog; accepting it makes the server issue the code
        // read from the Store below.
        step1.findViewById(R.id.tv_send_code).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        AppHost.idle(0);
        type(step1, R.id.et_code, store.getSmsCode(PHONE));
        step1.findViewById(R.id.btn_submit).performClick();
        AppHost.idle(0);

        Activity step2 = AppHost.next();
        assertEquals(CheckRegisterStep2Activity.class, step2.getClass());
        type(step2, R.id.pay_name_edit, "abc12345");
        type(step2, R.id.check_pwd_edit, "abc12345");
        step2.findViewById(R.id.register).performClick();
        AppHost.idle(0);
        // Registration creates the user in the Store and then leads to the gesture set-up screen.
        assertNotNull(store.findUser(PHONE));
        assertEquals(CheckPwdSetGestureActivity.class, AppHost.next().getClass());

        Activity main = AppHost.login(PHONE, "abc12345");
        assertTrue(AppHost.shows(main).contains("通付宝 | 代理 | 合作 | 账户"));
    }

    @Test
    public void wrongPasswordIsRefusedAndAnEmptyPhoneIsAskedFor() throws Exception {
        store.addUser(PHONE, "abc12345");
        Activity login = AppHost.launch(CheckLoginActivity.class);
        type(login, R.id.pay_name_edit, PHONE);
        type(login, R.id.check_pwd_edit, "wrong999");
        login.findViewById(R.id.login).performClick();
        AppHost.idle(0);
        assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());

        // An empty phone is refused before any request: only a toast, and no screen is started, so
        // next returns null.
        type(login, R.id.pay_name_edit, "");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppHost.next());
    }

    @Test
    public void logInAgainByChangingAccountThenByGesture() throws Exception {
        // Logging in makes the app remember the account, which changes where the next start goes.
        AppHost.login(PHONE, "abc12345");

        // the app remembers the account: its next start asks only for the password
        Activity change = splashThenNext();
        assertEquals(CheckLoginChangeAccountActivity.class, change.getClass());
        // The remembered phone is shown in 3-4-4 groups.
        assertTrue(AppHost.shows(change).contains("138 0000 0001"));
        type(change, R.id.check_pwd_edit, "abc12345");
        change.findViewById(R.id.btn_login).performClick();
        AppHost.idle(0);

        // it offers a gesture password: drawn twice, then saved by the stand-in
        Activity setGesture = AppHost.next();
        assertEquals(CheckPwdSetGestureActivity.class, setGesture.getClass());
        // Drawn twice, once to enter and once to confirm; the server then stores the cells as the
        // digits "0125".
        draw(setGesture.findViewById(R.id.lock_pattern), 0, 1, 2, 5);
        draw(setGesture.findViewById(R.id.lock_pattern), 0, 1, 2, 5);
        AppHost.idle(0);
        assertEquals("0125", store.findUser(PHONE).gesture);
        assertEquals(MainActivity.class, AppHost.next().getClass());

        // the next start asks for the gesture
        Activity gesture = splashThenNext();
        assertEquals(CheckLoginGestureActivity.class, gesture.getClass());
        draw(gesture.findViewById(R.id.lock_pattern), 0, 1, 2, 5);
        AppHost.idle(0);
        assertEquals(MainActivity.class, AppHost.next().getClass());
    }

    /**
     * A session that stays idle past the stand-in's setting times out: the agent's figures, asked
     * for when the main screen's agent tab is shown again, are refused with the time-out prompt;
     * the user confirms, switches to the password login, logs in again, and the main screen opens
     * anew with the figures reloaded. A session that a login elsewhere replaced is told so.
     */
    @Test
    public void aTimedOutSessionLogsInAgainAndTheMainScreenReloads() throws Exception {
        Store.User agent = store.addUser(PHONE, "abc12345");
        agent.realname = "王代理";
        // Makes the user an agent, so the agent tab asks the server for figures.
        store.state(AgentHandlers.Records.class).makeAgent(agent, "0201", "广州市天河区");
        Activity main = AppHost.login(PHONE, "abc12345");

        // An idle time of zero makes the session expired by its next request; the short sleep
        // ensures some time has passed.
        System.setProperty(StandInServer.SESSION_IDLE_PROPERTY, "0");
        Thread.sleep(5); // the session's idle time passes
        // Leaving the agent tab and coming back makes it request the figures again, and that
        // request is the one refused.
        MainTestSupport.tap(main, R.id.rb_account);
        MainTestSupport.tap(main, R.id.rb_agent);
        // Cleared right after the refused request, so the new login below gets a live session.
        System.clearProperty(StandInServer.SESSION_IDLE_PROPERTY);
        assertEquals("登录超时，请重新登录", MainTestSupport.dialogMessage());
        MainTestSupport.confirmDialog();

        Activity gesture = AppHost.next();
        assertEquals(CheckLoginGestureActivity.class, gesture.getClass());
        // Switches from the gesture login to the password login.
        MainTestSupport.tap(gesture, R.id.tv_other);
        Activity login = AppHost.next();
        type(login, R.id.pay_name_edit, PHONE);
        type(login, R.id.check_pwd_edit, "abc12345");
        MainTestSupport.tap(login, R.id.login);
        // After the password login, a screen with a skip button opens; skipping it leads to the
        // main screen.
        MainTestSupport.tap(AppHost.next(), R.id.btn_skip);
        main = AppHost.next();
        assertEquals(MainActivity.class, main.getClass());
        // On failure the message shows the whole screen text.
        assertTrue(AppHost.shows(main), AppHost.shows(main).contains("代理商  王代理  您今天的收益"));

        // Starting another session for the user makes the app's current session be refused with
        // the other-device prompt.
        store.newSession(agent);
        MainTestSupport.tap(main, R.id.rb_account);
        MainTestSupport.tap(main, R.id.rb_agent);
        assertEquals("您的账号在其他设备已登录，请重新登录!", MainTestSupport.dialogMessage());
    }

    /**
     * Builds the splash as a fresh start and idles 1000 ms to pass its delay; the welcome screen
     * is matched by simple name, so its class need not be imported.
     */
    private static Activity splashThenNext() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSplashActivity.class);
        Robolectric.buildActivity(MainSplashActivity.class, intent).setup();
        AppHost.idle(1000);
        Activity next = AppHost.next();
        // On a first run the welcome pages come first, so they are skipped to reach the screen
        // after them.
        if (next != null && next.getClass().getSimpleName().equals("MainWelcomeActivity")) {
            next.findViewById(R.id.btn_skip).performClick();
            AppHost.idle(0);
            next = AppHost.next();
        }
        return next;
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Draws a pattern over the 3x3 grid: cells 0..8 row by row. */
    private static void draw(View pattern, int... cells) {
        // Cell c sits at column c % 3 and row c / 3, at the centre of its third of the view. On a
        // 300x300 view, cell 5 is column 2, row 1, so (250, 150). The view must already have a
        // size; a zero size puts every point at the corner.
        float w = pattern.getWidth() / 3f;
        float h = pattern.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3) * w + w / 2;
            float y = (cells[i] / 3) * h + h / 2;
            // The first cell is a press and each later cell a move, 10 ms apart, so the view sees
            // one continuous stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
        }
        float x = (cells[cells.length - 1] % 3) * w + w / 2;
        float y = (cells[cells.length - 1] / 3) * h + h / 2;
        // The release at the last cell, at 100 ms, ends the stroke; the view is only expected to
        // take the pattern once it sees this event.
        pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
