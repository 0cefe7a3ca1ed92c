/*
 * Drives the air-ticket screens end to end under Robolectric against a server started fresh in
 * setUp, with one seeded user in its Store. The tests check what the screens show and, after
 * payment, the user's balance in that Store. Each test runs the real activities and moves between
 * them by clicking views. It takes each newly started activity from AppHost.next() and, where a
 * finished screen returns a result, delivers it with back(). Every action is followed by
 * AppHost.idle(0) so posted work and server replies land before the next assertion.
 */
package com.inter.trade.airticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetCityData;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.airticket.AtMainActivity;
import com.inter.trade.ui.airticket.AtOrderFormActivity;
import com.inter.trade.ui.airticket.AtOrderFormWangfanActivity;
import com.inter.trade.ui.airticket.AtOrderPayActivity;
import com.inter.trade.ui.airticket.AtOrderPaySuccessActivity;
import com.inter.trade.ui.airticket.AtQueryActivity;
import com.inter.trade.ui.airticket.AtQueryDetailActivity;
import com.inter.trade.ui.airticket.AtQueryFanchengActivity;
import com.inter.trade.ui.airticket.AtRecordActivity;
import com.inter.trade.ui.airticket.AtSelectCalendarActivity;
import com.inter.trade.ui.airticket.AtSelectCityActivity;
import com.inter.trade.ui.airticket.AtSelectContactActivity;
import com.inter.trade.ui.airticket.AtSelectContactAddActivity;
import com.inter.trade.ui.airticket.AtSelectPassengerActivity;
import com.inter.trade.ui.airticket.AtTextInfoActivity;
import com.inter.trade.ui.pay.PayPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 机票: search one-way and round-trip flights, book and pay from the balance, and the order
 * records. Each starts at the main screen after login and enters through the 机票 item of its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AirticketTest {

    /**
     * Credentials of the seeded user; PAY_PASSWORD is set as its pay password, and the payment
     * test pays once with a different value to see it refused.
     */
    private static final String MOBILE = "13800138011";
    private static final String PASSWORD = "abc12345";
    private static final String PAY_PASSWORD = "135790";

    /**
     * Kept so a test can read the user's balance from the server's data after paying.
     */
    private Store store;
    /**
     * The air-ticket main screen both tests start from; pickDate also hands calendar results back
     * to it.
     */
    private AtMainActivity main;

    @Before
    public void setUp() throws Exception {
        // A new server for each test; tearDown stops it, so users and orders from one test do not
        // reach the next.
        store = AppHost.startServer();
        // a real-name checked user with a pay password and 5000 yuan (set up elsewhere in the app)
        Store.User user = store.addUser(MOBILE, PASSWORD);
        user.isrealcheck = "1";
        user.payPassword = PAY_PASSWORD;
        // Balance in fen: 500000 fen is the 5000 yuan the payment test subtracts from.
        user.balanceFen = 500000;
        // Static fields outlive an activity and a test in the same JVM, so the chosen passengers
        // and contacts are cleared before each test.
        AtMainActivity.sSelectPassengerList = null;
        AtMainActivity.sSelectContactList = null;
        // Logs in and opens the menu entry given by 116, returning the AtMainActivity it starts.
        main = AppHost.openMenu(AppHost.login(MOBILE, PASSWORD), 116, AtMainActivity.class); // 机票
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp so every test runs against its own.
        StandInServer.stop();
    }

    /** Cities (the same city twice refused), dates (a return before the start refused), flights and cabins. */
    @Test
    public void searchesOneWayAndRoundTrip() throws Exception {
        // Defaults before any choice are 北京 to 上海.
        assertEquals("北京", text(main, R.id.btn_start));
        assertEquals("上海", text(main, R.id.btn_end));

        // 出发 上海 while 上海 is the arrival is refused; 出发 哈尔滨 from the index (H), 到达 三亚
        // found by its pinyin
        AtSelectCityActivity cities = (AtSelectCityActivity) open(main, R.id.btn_start);
        assertTrue(AppHost.shows(cities).contains("广州"));
        // 上海 is already the arrival city, so the choice is refused with a toast and the list stays
        // open for the next pick.
        clickCity(cities, "上海");
        assertEquals("出发城市和到达城市不能相同", ShadowToast.getTextOfLatestToast());
        // 哈尔滨 is looked up after the H group is opened, which loads that group's cities.
        clickGroup(cities, "H");
        clickCity(cities, "哈尔滨");
        back(cities, main);
        assertEquals("哈尔滨", text(main, R.id.btn_start));
        cities = (AtSelectCityActivity) open(main, R.id.btn_end);
        ((EditText) cities.findViewById(R.id.search_city)).setText("sanya");
        // Idle lets the pinyin filter rebuild the list before clickCity searches it.
        AppHost.idle(0);
        clickCity(cities, "三亚");
        back(cities, main);
        assertEquals("三亚", text(main, R.id.btn_end));

        // Picks today + 3; the date button must then show that day as yyyy-MM-dd.
        String day3 = pickDate(open(main, R.id.btn_date), 3);
        assertEquals(day3, text(main, R.id.btn_date));

        AtQueryActivity query = (AtQueryActivity) open(main, R.id.submit);
        ListView flights = (ListView) query.findViewById(R.id.mm_listview);
        int count = rows(flights);
        // Any count from 4 to 6 is accepted for this route; every row must name both airports.
        assertTrue("flights: " + count, count >= 4 && count <= 6);
        for (int i = 0; i < count; i++) {
            String row = row(flights, i);
            assertTrue(row, row.contains("太平国际机场") && row.contains("凤凰国际机场"));
        }

        // The first flight opens its cabin screen, which must show the chosen date.
        AtQueryDetailActivity cabins = (AtQueryDetailActivity) clickRow(flights, 0);
        assertTrue(AppHost.shows(cabins).contains(day3));
        ListView classes = (ListView) cabins.findViewById(R.id.mm_listview);
        String all = "";
        for (int i = 0; i < rows(classes); i++) {
            all += row(classes, i);
        }
        // The rows are joined first, so each of the three cabin classes may sit in any row.
        assertTrue(all, all.contains("经济舱Y") && all.contains("公务舱C") && all.contains("头等舱F"));
        AtTextInfoActivity rules = (AtTextInfoActivity) open(cabins, R.id.btn_explain);
        assertTrue(row((ListView) rules.findViewById(R.id.lv_text), 0).contains("儿童票须知"));

        // 往返: the return date before the start is refused, then the return leg and both cabins
        ((RadioGroup) main.findViewById(R.id.rg_navigation)).check(R.id.rb_double);
        // Switching to 往返 shows the round-trip panel; the cities chosen above carry over, so its
        // arrival is still 三亚.
        AppHost.idle(0);
        // The panel is the grandparent of the start-date button, and the lookups below go through
        // it so btn_end, btn_end_date and submit resolve inside the round-trip panel.
        View fan = (View) main.findViewById(R.id.btn_start_date).getParent().getParent();
        assertEquals("三亚", ((TextView) fan.findViewById(R.id.btn_end)).getText().toString());
        fan.findViewById(R.id.btn_end_date).performClick();
        AppHost.idle(0);
        Activity calendar = AppHost.next();
        // Today is before the start date (today + 3), so it is refused and the calendar stays
        // open; the same screen then takes today + 5.
        pickDay(calendar, 0);
        assertEquals("返程日期不能在出发日期之前", ShadowToast.getTextOfLatestToast());
        String day5 = pickDate(calendar, 5);
        assertEquals(day5, ((TextView) fan.findViewById(R.id.btn_end_date)).getText().toString());

        String start = ((TextView) fan.findViewById(R.id.btn_start_date)).getText().toString();
        fan.findViewById(R.id.submit).performClick();
        AppHost.idle(0);
        query = (AtQueryActivity) AppHost.next();
        // Row 1 of the outbound results leads to the return-flight list.
        AtQueryFanchengActivity fancheng = (AtQueryFanchengActivity) clickRow(
                (ListView) query.findViewById(R.id.mm_listview), 1);
        assertTrue(AppHost.shows(fancheng).contains("返程(三亚 - 哈尔滨)"));
        ListView returns = (ListView) fancheng.findViewById(R.id.mm_listview);
        assertTrue(row(returns, 0), row(returns, 0).contains("凤凰国际机场"));
        cabins = (AtQueryDetailActivity) clickRow(returns, 0);
        classes = (ListView) cabins.findViewById(R.id.mm_listview);
        // Cabin row 0 is tapped before and after checking that the cabin screen shows the return
        // date; the order form then opens from the title button.
        clickRow(classes, 0);
        assertTrue(AppHost.shows(cabins).contains(day5));
        clickRow(classes, 0);
        AtOrderFormWangfanActivity form = (AtOrderFormWangfanActivity) open(cabins, R.id.title_right_btn);
        String shows = AppHost.shows(form);
        // The round-trip form must carry the outbound date, the return date and a fare.
        assertTrue(shows, shows.contains(start) && shows.contains(day5) && shows.contains("票价：￥"));
        // the return card flies back: 三亚 -> 哈尔滨
        assertEquals("三亚", ((TextView) form.findViewById(R.id.tv_fan_start_city)).getText().toString());
        assertEquals("哈尔滨", ((TextView) form.findViewById(R.id.tv_fan_end_city)).getText().toString());
    }

    /**
     * Passengers and contacts added (a malformed ID card number and phone refused) and deleted,
     * the order form (no passenger refused), payment (a wrong pay password refused), the records.
     */
    @Test
    public void booksPaysAndListsTheOrder() throws Exception {
        // Cities and dates are left at their defaults, so the order is on 北京 - 上海, which the
        // record check at the end relies on.
        AtQueryActivity query = (AtQueryActivity) open(main, R.id.submit);
        AtQueryDetailActivity cabins = (AtQueryDetailActivity) clickRow(
                (ListView) query.findViewById(R.id.mm_listview), 0);
        // The first cabin row's text, used only in the failure message of the amount check.
        String cabin = row((ListView) cabins.findViewById(R.id.mm_listview), 0);
        AtOrderFormActivity form = (AtOrderFormActivity) clickRow(
                (ListView) cabins.findViewById(R.id.mm_listview), 0);
        // Submitting before any passenger is chosen is refused.
        click(form, R.id.submit);
        assertEquals("请选择登机人", ShadowToast.getTextOfLatestToast());

        // 登机人
        AtSelectPassengerActivity passengers = (AtSelectPassengerActivity) open(form, R.id.rl_add_djr);
        click(passengers, R.id.btn_choose);
        type(passengers, R.id.et_name, "张三");
        // This ID number, one character shorter than the one typed later, is refused on save.
        type(passengers, R.id.et_no, "11010519491231002");
        type(passengers, R.id.birthDay, "1949-12-31");
        // The birthday field opens a DatePickerDialog, whose months count from 0: 11 is December,
        // so the field reads 1949-12-31.
        click(passengers, R.id.birthDay); // or picked from the calendar
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1949, 11, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1949-12-31", text(passengers, R.id.birthDay));
        click(passengers, R.id.btn_save);
        assertEquals("亲,请您输入正确的身份证号码！", ShadowToast.getTextOfLatestToast());
        type(passengers, R.id.et_no, "11010519491231002X");
        click(passengers, R.id.btn_save);
        ListView list = (ListView) passengers.findViewById(R.id.lv_passenger);
        assertEquals(1, rows(list));
        // The row view from the adapter is tapped to select the passenger; the title button must
        // then finish the screen, as back asserts.
        rowView(list, 0).findViewById(R.id.passenger_layout).performClick();
        click(passengers, R.id.title_right_btn);
        back(passengers, form);

        // 联系人: two added, one deleted
        AtSelectContactActivity contacts = (AtSelectContactActivity) open(form, R.id.rl_add_linkman);
        // A ten-digit phone is refused and the add screen stays open, so addContact hands nothing
        // back.
        addContact(contacts, "李四", "1390000000");
        assertEquals("亲,请您输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        addContact(contacts, "李四", "13900000002");
        addContact(contacts, "王五", "13900000003");
        list = (ListView) contacts.findViewById(R.id.lv_passenger);
        assertEquals(2, rows(list));
        // Deletes the second contact, 王五, through the confirm dialog, leaving 李四 as the single
        // row.
        rowView(list, 1).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        AppHost.idle(0);
        assertEquals(1, rows(list));
        assertTrue(row(list, 0).contains("李四"));
        rowView(list, 0).findViewById(R.id.passenger_layout).performClick();
        click(contacts, R.id.title_right_btn);
        back(contacts, form);

        // 支付: the amount is the cabin's fare plus tax and fuel; a wrong pay password moves nothing
        AtOrderPayActivity pay = (AtOrderPayActivity) open(form, R.id.submit);
        // The text is whole yuan followed by 元; for example 1280元 parses to 1280 below.
        String amount = text(pay, R.id.tv_money);
        assertTrue(cabin + " / " + amount, amount.endsWith("元"));
        long yuan = Long.parseLong(amount.replace("元", ""));
        payWith(pay, "246802");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // After the refused password the balance is still the full 500000 fen.
        assertEquals(500000, store.findUser(MOBILE).balanceFen);
        payWith(pay, PAY_PASSWORD);
        AtOrderPaySuccessActivity success = (AtOrderPaySuccessActivity) AppHost.next();
        assertTrue(AppHost.shows(success), AppHost.shows(success).contains("订单编号 | AT"));
        // The charge is converted to fen: with 1280 yuan the balance must become 500000 - 128000 =
        // 372000.
        assertEquals(500000 - yuan * 100, store.findUser(MOBILE).balanceFen);

        // 历史记录
        AtRecordActivity records = (AtRecordActivity) open(main, R.id.title_right_btn);
        // The records screen opens from main's title button; main is still alive behind the order
        // screens.
        ListView orders = (ListView) records.findViewById(R.id.mm_listview);
        assertEquals(1, rows(orders));
        String order = row(orders, 0);
        // The single order must be on the default route, at the paid amount and still 处理中.
        assertTrue(order, order.contains("北京 - 上海") && order.contains(yuan + "元")
                && order.contains("处理中"));
    }

    // ---- the way there ----


    // ---- acting on the screens ----

    private static void click(Activity screen, int id) {
        // Each helper idles after acting so listeners' posted work and server replies finish
        // before the caller reads the screen.
        screen.findViewById(id).performClick();
        AppHost.idle(0);
    }

    /** Clicks the view and returns the screen it opened. */
    private static Activity open(Activity screen, int id) throws Exception {
        click(screen, id);
        Activity next = AppHost.next();
        // A click that starts nothing fails here with the text of the clicked screen.
        assertNotNull("nothing opened from " + AppHost.shows(screen), next);
        return next;
    }

    /**
     * Sets the text without idling, so any reaction to it waits for the caller's next click or
     * idle.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Hands the result of a screen that finished to the screen that opened it. */
    private static void back(Activity from, Activity to) {
        // Robolectric does not pass results between activities by itself; after asserting the
        // screen finished, receiveResult calls the opener's result handling with the finished
        // screen's starting intent, result code and result data.
        assertTrue(AppHost.shows(from), from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
        AppHost.idle(0);
    }

    /** On the contact list: 新增联系人, the name and phone, 确认. */
    private static void addContact(AtSelectContactActivity contacts, String name, String phone)
            throws Exception {
        AtSelectContactAddActivity add = (AtSelectContactAddActivity) open(contacts, R.id.btn_choose);
        type(add, R.id.et_name, name);
        type(add, R.id.et_no, phone);
        click(add, R.id.title_right_btn);
        // A refused entry leaves the add screen open, and back would then fail its finishing
        // check, so the result is handed back only once the screen closed.
        if (add.isFinishing()) {
            back(add, contacts);
        }
    }

    /** 确认支付 and the pay password, handed back to the pay screen. */
    private static void payWith(AtOrderPayActivity pay, String password) throws Exception {
        PayPasswordActivity keypad = (PayPasswordActivity) open(pay, R.id.btn_pay);
        type(keypad, R.id.et_password, password);
        // back asserts the keypad finished, so typing a full password must close it; the idle
        // gives it the chance.
        AppHost.idle(0);
        back(keypad, pay);
    }

    private static void clickCity(Activity screen, String name) {
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandablelist);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Children are city entities matched on cityNameCh, so the name must match
                // exactly.
                if (name.equals(((ApiAirticketGetCityData) adapter.getChild(g, c)).cityNameCh)) {
                    // Expanding first makes the child visible, so getFlatListPosition returns its
                    // place in the flattened list instead of -1.
                    list.expandGroup(g);
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, 0);
                    AppHost.idle(0);
                    return;
                }
            }
        }
        throw new AssertionError(name + " not offered on " + AppHost.shows(screen));
    }

    /** Opens a group of the city list, which loads its cities. */
    private static void clickGroup(Activity screen, String label) {
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandablelist);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (label.equals(adapter.getGroup(g))) {
                // Groups are matched by equals on the adapter's group object, so the label must be
                // that object's exact value.
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
                list.performItemClick(null, flat, 0);
                AppHost.idle(0);
                return;
            }
        }
        throw new AssertionError(label + " not offered on " + AppHost.shows(screen));
    }

    /** Taps the day that is today + days on the calendar screen and returns it as yyyy-MM-dd. */
    private String pickDate(Activity calendar, int days) {
        String day = pickDay(calendar, days);
        // Unlike pickDay, the calendar is expected to close and its result goes to main.
        back(calendar, main);
        return day;
    }

    private static String pickDay(Activity calendar, int days) {
        assertTrue(calendar instanceof AtSelectCalendarActivity);
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Months after the current one: for example on 30 Dec with days = 3 the day is 2 Jan,
        // giving 1 * 12 + 0 - 11 = 1, the second month of the list; position 0 must be the current
        // month.
        int month = (day.get(Calendar.YEAR) - today.get(Calendar.YEAR)) * 12
                + day.get(Calendar.MONTH) - today.get(Calendar.MONTH);
        ListView months = (ListView) calendar.findViewById(R.id.calendar_view);
        // A fresh view from the adapter is used, so the month need not be scrolled onto the
        // screen.
        View monthView = months.getAdapter().getView(month, null, months);
        View cell = findDay(monthView, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        assertNotNull(cell);
        cell.performClick();
        AppHost.idle(0);
        // Locale.US keeps the formatted digits ASCII whatever the default locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    private static View findDay(View view, String text) {
        // Depth-first, the first clickable TextView with exactly that text wins; a non-clickable
        // cell showing the same number is passed over.
        if (view instanceof TextView && view.isClickable()
                && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDay(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Unwrapping drops header and footer rows, so counts and indexes are data rows only.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    private static int rows(ListView list) {
        // Idles first so pending loads reach the adapter; a list with no adapter yet counts 0
        // rows.
        AppHost.idle(0);
        return adapter(list) == null ? 0 : adapter(list).getCount();
    }

    private static View rowView(ListView list, int index) {
        return adapter(list).getView(index, null, list);
    }

    /** The texts of a row, joined by " | ". */
    private static String row(ListView list, int index) {
        StringBuilder out = new StringBuilder();
        collect(rowView(list, index), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Empty TextViews are skipped so no separator is written for them.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps a row of a list with a header row and returns the screen it opened, if any. */
    private static Activity clickRow(ListView list, int index) throws Exception {
        // The position counts header rows, so index 0 is the first data row; index itself goes as
        // the id.
        list.performItemClick(null, index + list.getHeaderViewsCount(), index);
        AppHost.idle(0);
        return AppHost.next();
    }
}
