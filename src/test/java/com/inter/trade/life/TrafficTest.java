/*
 * Covers the traffic-fine flow under Robolectric. One test adds a car, views its fines, then edits
 * it with a licence picture and deletes it. The other pays selected fines by the bound credit card
 * and cancels one order. Both tests start through addCar, which relies on the new user owning no
 * car so that the menu entry lands on the add screen. Much of the app's work here runs off the
 * main thread, so the tests poll with Life.waitFor until an activity start is queued or text
 * appears, and they check the server's store through cars() as well as the screens.
 */
package com.inter.trade.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.LifeHandlers;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.traffic.TrafficActivity;
import com.inter.trade.ui.traffic.TrafficAddCarActivity;
import com.inter.trade.ui.traffic.TrafficCounterActivity;
import com.inter.trade.ui.traffic.TrafficEditCarActivity;
import com.inter.trade.ui.traffic.TrafficHandleListActivity;
import com.inter.trade.ui.traffic.TrafficPayDetailActivity;
import com.inter.trade.ui.traffic.TrafficPayListActivity;
import com.inter.trade.ui.traffic.TrafficPaySuccessActivity;
import com.inter.trade.ui.traffic.TrafficPayVerificationActivity;
import com.inter.trade.ui.traffic.TrafficProtocolActivity;
import com.inter.trade.ui.traffic.TrafficRecordListActivity;
import com.inter.trade.util.CodeHelper;
import com.inter.trade.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 交通罚款, entered from the main screen's menu after login: a car added (a wrong check code
 * refused), its fines, edited with its 行驶证 and deleted; the fines in 广东 paid by the bound
 * credit card and its code, the records and a cancelled order.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficTest {

    private static final String MOBILE = "13800138023";

    private Store store;
    private Store.User user;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        store = AppHost.startServer();
        user = store.addUser(MOBILE, Life.PASSWORD);
        // Unlike the bill tests, no pay password or balance is set, since fines are paid only by
        // card.
        user.isrealcheck = "1";
        home = AppHost.login(MOBILE, Life.PASSWORD);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void carAddedEditedAndDeleted() throws Exception {
        // addCar lands on the new car's fines list, whose totals are 3 fines, 9 points and ¥550.
        TrafficHandleListActivity fines = addCar();
        assertEquals("3", Life.text(fines, R.id.tv_lllegal));
        assertEquals("9", Life.text(fines, R.id.tv_point));
        assertEquals("¥550", Life.text(fines, R.id.tv_money));

        TrafficEditCarActivity edit = (TrafficEditCarActivity) Life.open(fines, R.id.iv_edit);
        Life.type(edit, R.id.et_car_engine, "778899");
        Life.click(edit, R.id.title_right_btn);
        // The edit screen refuses to save without a 行驶证 picture even after the engine number
        // changed.
        assertEquals("请先选择行驶证", Life.toast());
        pickLicense(edit);
        Life.click(edit, R.id.title_right_btn);
        // Saving finishes on the app's own threads; polling until an activity start is queued lets
        // AppHost.next find the reopened fines list.
        Life.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        TrafficHandleListActivity again = (TrafficHandleListActivity) AppHost.next();
        assertEquals("粤B12345", Life.text(again, R.id.tv_car_no));
        // The server's car holds the new engine number and an image path ending in .png, taken
        // from the file pickLicense handed over.
        LifeHandlers.Car car = cars().get(0);
        assertEquals("778899", car.enginno);
        assertTrue(car.image, car.image.endsWith(".png"));

        // the car list, a long press on the car, 删除
        final TrafficActivity list = AppHost.openMenu(home, 19, TrafficActivity.class);
        // The rows live in the inner list of the pull-to-refresh view, which fills later, hence
        // the wait for the plate.
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.rlv_common)).getRefreshableView();
        Life.waitForText(list, "粤B12345");
        // The long press opens a confirm dialog whose sure button deletes the car.
        longClickRow(rows, "粤B12345");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        AppHost.idle(0);
        // Waits both for the server to drop the car and for the list to refresh, since either may
        // lag behind the other.
        Life.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cars().isEmpty() && !AppHost.shows(list).contains("粤B12345");
            }
        });
        assertTrue(cars().isEmpty());
        assertTrue(AppHost.shows(list), !AppHost.shows(list).contains("粤B12345"));
    }

    @Test
    public void finesPaidByCreditCardThenOneCancelled() throws Exception {
        Life.bindCreditCard();
        TrafficHandleListActivity fines = addCar();
        // one fine ticked by hand, then all, then none: nothing is left to pay
        Life.clickRow((ListView) fines.findViewById(R.id.listview), "广东");
        CheckBox all = (CheckBox) fines.findViewById(R.id.cb_all);
        all.setChecked(true);
        all.setChecked(false);
        AppHost.idle(0);
        assertEquals("去缴罚（0）", Life.text(fines, R.id.btn_pay));
        // all the fines in 广东 (the one in 湖南 can't be chosen), and the 行驶证 the payment needs
        ((CheckBox) fines.findViewById(R.id.cb_all)).setChecked(true);
        AppHost.idle(0);
        assertEquals("去缴罚（2）", Life.text(fines, R.id.btn_pay));
        // Paying first asks for the licence picture on the edit screen.
        TrafficEditCarActivity license = (TrafficEditCarActivity) Life.open(fines, R.id.btn_pay);
        pickLicense(license);
        Life.click(license, R.id.title_right_btn);
        Life.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });

        TrafficPayListActivity payList = (TrafficPayListActivity) AppHost.next();
        // The protocol opens as its own screen; tapping pay before ticking it only toasts.
        TrafficProtocolActivity protocol = (TrafficProtocolActivity) Life.open(payList, R.id.tv_protocol);
        assertTrue(AppHost.shows(protocol), AppHost.shows(protocol).contains("traffic protocol"));
        Life.click(payList, R.id.btn_pay_now);
        assertEquals("traffic protocol tip", Life.toast());
        ((CheckBox) payList.findViewById(R.id.cb_protocol)).setChecked(true);
        TrafficCounterActivity counter = (TrafficCounterActivity) Life.open(payList, R.id.btn_pay_now);
        // two fines of 200, one 25 days late (3% a day: +150), 20 each for the service, 0.49% for the card
        String total = Life.text(counter, R.id.tv_pay_amount);
        // The total is read once and reused below, so the success screen must show the very same
        // amount.
        assertEquals("592.90", total);
        TrafficPayVerificationActivity sms = (TrafficPayVerificationActivity) Life.open(counter, R.id.btn_confirm_pay);
        // The code is requested first, then read from the store for the card's reserved phone and
        // typed in.
        Life.click(sms, R.id.btn_code);
        Life.type(sms, R.id.et_code, store.getSmsCode(Life.CARD_PHONE));
        TrafficPaySuccessActivity paid = (TrafficPaySuccessActivity) Life.open(sms, R.id.btn_next_step);
        assertTrue(AppHost.shows(paid), AppHost.shows(paid).contains(total));

        // the records, one order cancelled
        TrafficActivity list = AppHost.openMenu(home, 19, TrafficActivity.class);
        final TrafficRecordListActivity records = (TrafficRecordListActivity) Life.open(list, R.id.title_right_btn);
        // The list fills on its own threads; the wait is for one of the two numbers, and the other
        // is then checked directly.
        Life.waitForText(records, "440300000123401");
        assertTrue(AppHost.shows(records), AppHost.shows(records).contains("440300000123402"));
        Life.clickRow(((PullToRefreshListView) records.findViewById(R.id.rlv_common)).getRefreshableView(),
                "440300000123401");
        final TrafficPayDetailActivity detail = (TrafficPayDetailActivity) AppHost.next();
        // The detail loads its state later, so the test waits for 处理中 before cancelling.
        Life.waitForText(detail, "处理中");
        Life.click(detail, R.id.btn_cancel);
        // The cancel asks for confirmation, and its result arrives later in a message dialog, so
        // the test polls dialogText.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        AppHost.idle(0);
        Life.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Life.dialogText().equals("取消缴罚成功");
            }
        });
        assertEquals("取消缴罚成功", Life.dialogText());
        // records is still open underneath and must refresh to show 已取消.
        Life.waitForText(records, "已取消");
    }

    /** From the main screen: no car yet, so the add screen opens; a wrong check code, then the car. */
    private TrafficHandleListActivity addCar() throws Exception {
        // With no car yet, the app starts the add screen on its own after a lookup; each poll
        // idles the app and checks for a queued activity.
        AppHost.openMenu(home, 19, TrafficActivity.class);
        Life.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AppHost.idle(100);
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        TrafficAddCarActivity add = (TrafficAddCarActivity) AppHost.next();
        // The plate is typed without its province and in lower case; the fines screen later shows
        // it as 粤B12345.
        Life.type(add, R.id.et_car_number, "b12345");
        Life.type(add, R.id.et_car_frame, "123456");
        Life.type(add, R.id.et_car_engine, "654321");
        Life.type(add, R.id.et_code, "????");
        Life.click(add, R.id.btn_research);
        // A code that cannot match is refused with a toast, and the car is not sent.
        assertEquals("请输入正确的验证码", Life.toast());
        // The valid code is read from the same CodeHelper instance the screen generated it with.
        Life.type(add, R.id.et_code, CodeHelper.getInstance().getCode());
        return (TrafficHandleListActivity) Life.open(add, R.id.btn_research);
    }

    /** 行驶证: picked from the album (a picture file the album hands back). */
    private static void pickLicense(TrafficEditCarActivity edit) throws Exception {
        // The licence image opens a choice dialog, and picking the album entry starts an activity
        // whose intent is taken here.
        Life.click(edit, R.id.iv_license);
        Life.pick("从相册获取");
        Intent album = shadowOf(edit).getNextStartedActivity();
        // A small file in the cache dir is returned as the album's data, so the app has a file to
        // read; its .png name is what the first test checks.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "license.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        out.close();
        // The result is delivered against the album intent with RESULT_OK, as an album app would
        // return it.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppHost.idle(0);
    }

    private List<LifeHandlers.Car> cars() {
        // Reads the server's cars for this user, so assertions check what the server holds rather
        // than what a screen shows.
        return store.state(LifeHandlers.Records.class).carsOf(user);
    }

    private static void longClickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Life.shows(row).contains(text)) {
                // The row comes fresh from the adapter and is not attached to the list, so the
                // long-click listener is called directly.
                list.getOnItemLongClickListener().onItemLongClick(list, row, i, list.getAdapter().getItemId(i));
                AppHost.idle(0);
                return;
            }
        }
        // Reached only when no row shows the text.
        throw new AssertionError(text + " not in the list");
    }
}
