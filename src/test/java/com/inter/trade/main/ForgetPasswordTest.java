/*
 * Resets a forgotten login password in both ways the forget screen offers, starting from the login
 * screen's link, with one user seeded under an old password. The SMS way types the code the server
 * issued for the phone, read from the Store. The protection way first sets a question and answer
 * through the protection screen and then has to answer that question correctly. Each way ends by
 * checking the Store holds the new password and by logging in with it.
 */
package com.inter.trade.main;

import static com.inter.trade.main.MainTestSupport.confirmDialog;
import static com.inter.trade.main.MainTestSupport.pickFromDialog;
import static com.inter.trade.main.MainTestSupport.tap;
import static com.inter.trade.main.MainTestSupport.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.check.CheckForgetPwdActivity;
import com.inter.trade.ui.check.CheckForgetPwdByMessageActivity;
import com.inter.trade.ui.check.CheckForgetPwdByProtectionActivity;
import com.inter.trade.ui.check.CheckForgetPwdSetNewPwdActivity;
import com.inter.trade.ui.check.CheckLoginActivity;
import com.inter.trade.ui.check.CheckUpdateNewPwdActivity;
import com.inter.trade.ui.main.PayApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Forget the login password, set a new one by SMS code or by the protection answer, log in with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayApplication.class)
public class ForgetPasswordTest {

    private static final String PHONE = "13800000002";
    private Store store;

    @Before
    public void setUp() throws Exception {
        AppHost.resetAppState();
        store = AppHost.startServer();
        store.addUser(PHONE, "old12345");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Shared entry for both tests: it opens the login screen, taps the forget link and asserts
     * that the forget screen opened.
     */
    private Activity openForget() throws Exception {
        Activity login = AppHost.launch(CheckLoginActivity.class);
        tap(login, R.id.forgetpwd);
        Activity forget = AppHost.next();
        assertEquals(CheckForgetPwdActivity.class, forget.getClass());
        return forget;
    }

    @Test
    public void bySmsCodeThenLogInWithTheNewPassword() throws Exception {
        Activity forget = openForget();
        // With no number typed, the tap only toasts.
        tap(forget, R.id.btn_message);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.mobile_number_edit, PHONE);
        tap(forget, R.id.btn_message);
        // The confirm dialog must be accepted before the by-message screen opens and the code can
        // be read from the Store.
        confirmDialog();
        Activity byMessage = AppHost.next();
        assertEquals(CheckForgetPwdByMessageActivity.class, byMessage.getClass());
        type(byMessage, R.id.et_code, store.getSmsCode(PHONE));
        tap(byMessage, R.id.btn_submit);

        Activity setNew = AppHost.next();
        assertEquals(CheckForgetPwdSetNewPwdActivity.class, setNew.getClass());
        type(setNew, R.id.current_pwd_edit, "new12345");
        type(setNew, R.id.new_pwd_edit, "new12345");
        // Submitting changes the Store's password and returns the app to the login screen.
        tap(setNew, R.id.modify_btn);
        assertEquals("new12345", store.findUser(PHONE).password);
        assertEquals(CheckLoginActivity.class, AppHost.next().getClass());

        AppHost.login(PHONE, "new12345");
    }

    @Test
    public void byProtectionAnswerThenLogInWithTheNewPassword() throws Exception {
        // the user set a protection question before (PasswordManagerTest does it through the screens)
        AppHost.login(PHONE, "old12345");
        Activity set = AppHost.launch(com.inter.trade.ui.check.CheckPwdSetProtectionActivity.class);
        tap(set, R.id.pwdsafety_set_layout1);
        // Index 0 picks the first question in the list dialog.
        pickFromDialog(0);
        type(set, R.id.pwdsafety_reply_edittext1, "张三");
        tap(set, R.id.submit);

        Activity forget = openForget();
        type(forget, R.id.mobile_number_edit, PHONE);
        tap(forget, R.id.btn_reply);
        // Backing out and tapping again checks that the second visit still offers the user's
        // question exactly once, asserted below.
        AppHost.next().onBackPressed(); // back, and the same way again: the question shows once
        tap(forget, R.id.btn_reply);
        Activity byProtection = AppHost.next();
        assertEquals(CheckForgetPwdByProtectionActivity.class, byProtection.getClass());
        tap(byProtection, R.id.pwdsafety_set_layout1);
        ListView questions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        // Only the one question the user set is offered.
        assertEquals(1, questions.getAdapter().getCount());
        pickFromDialog(0);
        type(byProtection, R.id.pwdsafety_reply_edittext1, "李四");
        tap(byProtection, R.id.submit);
        // A wrong answer is refused with a toast and the same screen stays, so the correct answer
        // can be typed next.
        assertEquals("密保答案错误", ShadowToast.getTextOfLatestToast());
        type(byProtection, R.id.pwdsafety_reply_edittext1, "张三");
        tap(byProtection, R.id.submit);

        Activity update = AppHost.next();
        assertEquals(CheckUpdateNewPwdActivity.class, update.getClass());
        type(update, R.id.pay_name_edit, "new12345");
        type(update, R.id.check_pwd_edit, "new12345");
        tap(update, R.id.register);
        assertEquals("new12345", store.findUser(PHONE).password);

        AppHost.login(PHONE, "new12345");
    }
}
