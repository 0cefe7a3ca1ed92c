/*
 * Walks the password manager reached from the account tab through 设置, and checks each result on
 * screen and in the server's stored user. openManager logs in and taps through to
 * CheckPwdManagerActivity, which stays open while each setting screen is opened from it in turn.
 * The first test sets a pay password, a gesture and a protection question, then changes the login
 * password. The second checks that a short pay password and mismatched new passwords are refused
 * and that nothing stored changes.
 */
package com.inter.trade.main;

import static com.inter.trade.main.MainTestSupport.draw;
import static com.inter.trade.main.MainTestSupport.pickFromDialog;
import static com.inter.trade.main.MainTestSupport.tap;
import static com.inter.trade.main.MainTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.check.CheckLoginActivity;
import com.inter.trade.ui.check.CheckPwdManagerActivity;
import com.inter.trade.ui.check.CheckPwdSetGestureActivity;
import com.inter.trade.ui.check.CheckPwdSetProtectionActivity;
import com.inter.trade.ui.check.CheckPwdUpdateActivity;
import com.inter.trade.ui.check.CheckSetPayPwdActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.ui.main.MainSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The password manager (account tab -> 设置 -> 密码管理): pay password, gesture,
 * protection question, login password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayApplication.class)
public class PasswordManagerTest {

    /**
     * The phone each test logs in with; the store is searched by it to see what was saved.
     */
    private static final String PHONE = "13800000003";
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

    /**
     * Each tap must open the expected screen before the next tap, so a class check fails at the
     * step that went wrong.
     */
    private Activity openManager() throws Exception {
        Activity main = AppHost.login(PHONE, "abc12345");
        tap(main, R.id.rb_account);
        tap(main, R.id.tv_setting);
        Activity setting = AppHost.next();
        assertEquals(MainSettingActivity.class, setting.getClass());
        tap(setting, R.id.pwd_layout);
        Activity manager = AppHost.next();
        assertEquals(CheckPwdManagerActivity.class, manager.getClass());
        return manager;
    }

    /**
     * The pay-password field is a compound view: its inner et_password edit is filled and btn_sure
     * pressed, once for the entry and once for the repeat.
     */
    private static void enterPay(Activity screen, int field, String digits) {
        ((TextView) screen.findViewById(field).findViewById(R.id.et_password)).setText(digits);
        tap(screen, R.id.btn_sure);
    }

    @Test
    public void setPayPasswordGestureProtectionThenChangeLoginPassword() throws Exception {
        Activity manager = openManager();

        tap(manager, R.id.set_pay_pwd_layout);
        Activity pay = AppHost.next();
        assertEquals(CheckSetPayPwdActivity.class, pay.getClass());
        // pp_password2 takes the first entry and pp_password3 the repeat; both carry the same six
        // digits.
        enterPay(pay, R.id.pp_password2, "123456");
        enterPay(pay, R.id.pp_password3, "123456");
        // The pay password is saved by work the app runs on its own background thread, so the
        // store is polled for up to 5 s rather than checked at once.
        MainTestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.findUser(PHONE).payPassword != null;
            }
        });
        assertEquals("123456", store.findUser(PHONE).payPassword);

        tap(manager, R.id.pay_pwd_layout);
        Activity gesture = AppHost.next();
        assertEquals(CheckPwdSetGestureActivity.class, gesture.getClass());
        // Cells 0, 4, 8, 5 are top-left, centre, bottom-right and middle-right; the pattern is
        // drawn twice to confirm it and is stored as the digits "0485".
        draw(gesture.findViewById(R.id.lock_pattern), 0, 4, 8, 5);
        draw(gesture.findViewById(R.id.lock_pattern), 0, 4, 8, 5);
        assertEquals("0485", store.findUser(PHONE).gesture);

        tap(manager, R.id.rl_mibao_set);
        Activity protection = AppHost.next();
        assertEquals(CheckPwdSetProtectionActivity.class, protection.getClass());
        tap(protection, R.id.pwdsafety_set_layout1);
        // Picks the third question from the list dialog opened by the first question row.
        pickFromDialog(2);
        type(protection, R.id.pwdsafety_reply_edittext1, "北京");
        tap(protection, R.id.submit);
        assertEquals("密保问题设置成功", ShadowToast.getTextOfLatestToast());

        tap(manager, R.id.login_pwd_layout);
        Activity update = AppHost.next();
        assertEquals(CheckPwdUpdateActivity.class, update.getClass());
        type(update, R.id.current_pwd_edit, "abc12345");
        type(update, R.id.new_pwd_edit, "xyz12345");
        type(update, R.id.confirm_pwd_edit, "xyz12345");
        tap(update, R.id.modify_btn);
        assertEquals("xyz12345", store.findUser(PHONE).password);
        // After the login password changes, the next screen is CheckLoginActivity.
        assertEquals(CheckLoginActivity.class, AppHost.next().getClass());
    }

    @Test
    public void shortPayPasswordAndUnmatchedNewPasswordsAreRefused() throws Exception {
        Activity manager = openManager();
        tap(manager, R.id.set_pay_pwd_layout);
        Activity pay = AppHost.next();
        // Three digits are refused with the length toast before any repeat is asked for.
        enterPay(pay, R.id.pp_password2, "123");
        assertEquals("密码长度不能小于6", ShadowToast.getTextOfLatestToast());

        tap(manager, R.id.login_pwd_layout);
        Activity update = AppHost.next();
        type(update, R.id.current_pwd_edit, "abc12345");
        type(update, R.id.new_pwd_edit, "xyz12345");
        type(update, R.id.confirm_pwd_edit, "xyz99999");
        tap(update, R.id.modify_btn);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // Both stored passwords stay as they were: the login password is unchanged and no pay
        // password is set.
        assertEquals("abc12345", store.findUser(PHONE).password);
        assertNull(store.findUser(PHONE).payPassword);
    }
}
