/*
 * Checks screens that other flows open with prepared extras, plus two screens launched directly.
 * The success and record-detail screens must render the title, tip and RecordData rows passed in
 * their Intent. The register splash must open step 1 of registration. The older pay-password
 * screen must refuse a short entry and then save the password on the server. Each test resets app
 * state and starts the server; the Store is kept so the saved pay password can be read back.
 */
package com.inter.trade.main;

import static com.inter.trade.main.MainTestSupport.tap;
import static com.inter.trade.main.MainTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.data.enitity.RecordData;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.check.CheckRegisterStep1Activity;
import com.inter.trade.ui.checking.SettingPayPasswordActivity;
import com.inter.trade.ui.main.MainCommonRecordDetailActivity;
import com.inter.trade.ui.main.MainCommonSuccessActivity;
import com.inter.trade.ui.main.MainSplashRegisterActivity;
import com.inter.trade.ui.main.PayApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The screens other flows open with what they pass (success and record detail), the
 * register splash, and the older pay-password screen (ui.checking). No screen of this build opens
 * the last two, so they are launched directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayApplication.class)
public class CommonScreensTest {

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
     * Each call builds a new one-row list, and both screens receive it under the "record" extra.
     */
    private static ArrayList<RecordData> record() {
        ArrayList<RecordData> rows = new ArrayList<RecordData>();
        RecordData row = new RecordData();
        row.setName("充值金额:");
        row.setValue("50.00元");
        rows.add(row);
        return rows;
    }

    @Test
    public void successAndRecordDetailShowTheRowsTheyAreGiven() throws Exception {
        AppHost.login("13800000009", "abc12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainCommonSuccessActivity.class);
        intent.putExtra("title", "充值成功");
        intent.putExtra("tip", "预计10分钟内到账");
        intent.putExtra("record", record());
        Activity success = AppHost.launch(MainCommonSuccessActivity.class, intent);
        // The title, tip, row name and row value must appear in this order, joined as
        // AppHost.shows joins the screen's texts.
        assertTrue(AppHost.shows(success).contains("充值成功 | 预计10分钟内到账 | 充值金额: | 50.00元"));
        tap(success, R.id.btn_finish);
        // The finish button closes the screen, which isFinishing reports as soon as finish() has
        // been called.
        assertTrue(success.isFinishing());

        intent = new Intent(RuntimeEnvironment.getApplication(), MainCommonRecordDetailActivity.class);
        intent.putExtra("record", record());
        Activity detail = AppHost.launch(MainCommonRecordDetailActivity.class, intent);
        // The detail screen puts its own heading before the rows it is given.
        assertTrue(AppHost.shows(detail).contains("交易详情 | 充值金额: | 50.00元"));
    }

    @Test
    public void registerSplashOpensRegistration() throws Exception {
        Activity splash = AppHost.launch(MainSplashRegisterActivity.class);
        tap(splash, R.id.register);
        assertEquals(CheckRegisterStep1Activity.class, AppHost.next().getClass());
    }

    @Test
    public void olderPayPasswordScreenSetsThePayPasswordAndRefusesAShortOne() throws Exception {
        AppHost.login("13800000009", "abc12345");
        final Activity pay = AppHost.launch(SettingPayPasswordActivity.class);
        // A three-character first entry is refused with the length toast before anything is sent.
        type(pay, R.id.et_password2, "123");
        tap(pay, R.id.btn_sure);
        assertEquals("密码长度不能小于6", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_password2, "654321");
        // With a valid first entry, this tap moves on to the confirmation field; the next tap,
        // with a matching entry, submits.
        tap(pay, R.id.btn_sure);
        type(pay, R.id.et_password3, "654321");
        tap(pay, R.id.btn_sure);
        // The save happens asynchronously, so the test polls until the Store's payPassword is set.
        MainTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.findUser("13800000009").payPassword != null;
            }
        });
        assertEquals("654321", store.findUser("13800000009").payPassword);
    }
}
