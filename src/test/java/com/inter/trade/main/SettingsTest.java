/*
 * Checks logging out from both settings screens and logging back in, plus the about screen. The
 * first test logs out from MainSettingActivity and expects the login flag and cached password to
 * be cleared. It then logs in again on CheckLoginChangeAccountActivity, skips gesture setup, and
 * opens 关于 and its protocol. The second test launches SettingActivity directly and logs out to
 * SafetyAccountChangeActivity, which also asks for the phone number.
 */
package com.inter.trade.main;

import static com.inter.trade.main.MainTestSupport.confirmDialog;
import static com.inter.trade.main.MainTestSupport.tap;
import static com.inter.trade.main.MainTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.ui.account.AccountAboutUsActivity;
import com.inter.trade.ui.account.AccountProtocolListActivity;
import com.inter.trade.ui.check.CheckLoginChangeAccountActivity;
import com.inter.trade.ui.check.CheckPwdSetGestureActivity;
import com.inter.trade.ui.checking.SafetyAccountChangeActivity;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.ui.main.MainSettingActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.ui.main.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings (account tab -> 设置) — log out back to login (the login cache is cleared),
 * about and its protocol; the older settings screen's log-out. Help and the update check: AccountTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayApplication.class)
public class SettingsTest {

    private static final String PHONE = "13800000004";

    @Before
    public void setUp() throws Exception {
        AppHost.resetAppState();
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void logOutFromSettingsThenLogInAgainAndOpenAboutAndItsProtocol() throws Exception {
        Activity main = AppHost.login(PHONE, "abc12345");
        tap(main, R.id.rb_account);
        tap(main, R.id.tv_setting);
        Activity setting = AppHost.next();
        assertEquals(MainSettingActivity.class, setting.getClass());
        tap(setting, R.id.btn_login);
        // The log-out button opens a dialog, and tapping its 确定 completes the log-out.
        confirmDialog();
        assertFalse(LoginHelper.sIsLogin);
        // String.valueOf turns a null password into "null", and replace removes that word, so a
        // null cache and an empty one both pass as cleared.
        assertEquals("", String.valueOf(AppDataCache.getInstance(RuntimeEnvironment.getApplication()).getLoginpwd()).replace("null", ""));

        Activity change = AppHost.next();
        assertEquals(CheckLoginChangeAccountActivity.class, change.getClass());
        // A login with the password field still empty is refused with a toast first.
        tap(change, R.id.btn_login);
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.check_pwd_edit, "abc12345");
        tap(change, R.id.btn_login);
        assertTrue(LoginHelper.sIsLogin);
        // Logging in again passes through gesture setup, and btn_skip leads on to MainActivity.
        Activity gesture = AppHost.next();
        assertEquals(CheckPwdSetGestureActivity.class, gesture.getClass());
        tap(gesture, R.id.btn_skip);
        main = AppHost.next();
        assertEquals(MainActivity.class, main.getClass());

        tap(main, R.id.rb_account);
        tap(main, R.id.tv_setting);
        setting = AppHost.next();
        tap(setting, R.id.rl_about_us);
        Activity about = AppHost.next();
        assertEquals(AccountAboutUsActivity.class, about.getClass());
        // The service number comes from the server's store, so the about text and the call dialog
        // must both show it.
        String number = StandInServer.store().serviceNumber;
        assertTrue(AppHost.shows(about), AppHost.shows(about).contains("服务电话：" + number));
        tap(about, R.id.phone_layout);
        assertEquals("确定拨打" + number + "？", MainTestSupport.dialogMessage());
        tap(about, R.id.fuwu_protocol);
        Activity protocol = AppHost.next();
        assertEquals(AccountProtocolListActivity.class, protocol.getClass());
        // The protocol list receives 1 in its "protocol" extra; the 0 passed here is only the
        // default returned when the extra is missing.
        assertEquals(1, protocol.getIntent().getIntExtra("protocol", 0));
    }

    @Test
    public void theOlderSettingsScreenLogsOutToTheSafetyLogin() throws Exception {
        // SettingActivity was the older account page's settings; no screen of this build opens it
        AppHost.login(PHONE, "abc12345");
        Activity setting = AppHost.launch(SettingActivity.class);
        tap(setting, R.id.btn_login);
        confirmDialog();
        assertFalse(LoginHelper.sIsLogin);

        Activity change = AppHost.next();
        assertEquals(SafetyAccountChangeActivity.class, change.getClass());
        tap(change, R.id.login);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.pay_name_edit, PHONE);
        type(change, R.id.check_pwd_edit, "abc12345");
        tap(change, R.id.login);
        assertTrue(LoginHelper.sIsLogin);
        assertEquals(MainActivity.class, AppHost.next().getClass());
    }
}
