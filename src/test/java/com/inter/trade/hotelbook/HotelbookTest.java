/*
 * Drives the hotel-booking screens under Robolectric, where one HbManageActivity hosts each step
 * as a fragment in func_container. The tests click views on that activity and call current() after
 * each step to assert which fragment is shown. setUp seeds a real-name-checked user in a fresh
 * server, logs in and opens the hotel entry, so each test starts at HbMainFragment with its
 * default city. Selection dialogs are answered with pick(), dates through the calendar fragment,
 * and list rows are read by building row views from the adapter.
 */
package com.inter.trade.hotelbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.bank.BankCreditcardPayFragment;
import com.inter.trade.ui.hotelbook.HbHotelDetailFragment;
import com.inter.trade.ui.hotelbook.HbHotelDetailInfoFragment;
import com.inter.trade.ui.hotelbook.HbHotelListFragment;
import com.inter.trade.ui.hotelbook.HbHotelRoomDetailFragment;
import com.inter.trade.ui.hotelbook.HbMainFragment;
import com.inter.trade.ui.hotelbook.HbManageActivity;
import com.inter.trade.ui.hotelbook.HbMyHotelFragment;
import com.inter.trade.ui.hotelbook.HbMyHotelHistoryPageFragment;
import com.inter.trade.ui.hotelbook.HbMyHotelOrderPageFragment;
import com.inter.trade.ui.hotelbook.HbMyHotelOrderDetailFragment;
import com.inter.trade.ui.hotelbook.HbOrderEditFragment;
import com.inter.trade.ui.hotelbook.HbOrderPayFragment;
import com.inter.trade.ui.hotelbook.HbOrderSuccessFragment;
import com.inter.trade.ui.hotelbook.HbSelectCityFragment;
import com.inter.trade.ui.hotelbook.HbSelectDateFragment;
import com.inter.trade.view.calendar.CalendarPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * 酒店预订: find a hotel, book a room (paying the guarantee by credit card), and the user's
 * orders with cancelling one. Each starts at the main screen after login and enters through the
 * hotel item of its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelbookTest {

    /**
     * Credentials of the seeded user; the card-guarantee test also types this number as a phone.
     */
    private static final String MOBILE = "13800138000";
    private static final String PASSWORD = "abc12345";

    private Store store;
    private HbManageActivity hotel;

    @Before
    public void setUp() throws Exception {
        // A new server for each test; tearDown stops it again.
        store = AppHost.startServer();
        // a user whose real name is checked (done elsewhere in the app), so the menu opens its items
        store.addUser(MOBILE, PASSWORD).isrealcheck = "1";
        // Logs in and opens the menu entry given by 118, returning the HbManageActivity it starts.
        hotel = AppHost.openMenu(AppHost.login(MOBILE, PASSWORD), 118, HbManageActivity.class); // 酒店
        // Fails at once if the hotel entry does not open on its main page.
        current(HbMainFragment.class);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** City by search, price range, dates (a same-day stay refused), the list, details, rooms. */
    @Test
    public void findsAHotel() throws Exception {
        // The default city is 广州.
        assertTrue(AppHost.shows(hotel).contains("广州"));

        click(R.id.hotelbook_city_layout);
        HbSelectCityFragment cities = current(HbSelectCityFragment.class);
        ((EditText) cities.getView().findViewById(R.id.search_city)).setText("杭");
        // Typing 杭 filters the cities; idle lets the filtered list build before clickCity searches
        // it.
        AppHost.idle(0);
        clickCity((ExpandableListView) cities.getView().findViewById(R.id.expandablelist), "杭州");
        // Choosing a city returns to the main page.
        current(HbMainFragment.class);
        assertTrue(AppHost.shows(hotel).contains("杭州"));

        click(R.id.hotelbook_price_layout);
        pick("300-600元");
        assertTrue(AppHost.shows(hotel).contains("300-600元"));

        // check-out on the check-in day is refused
        click(R.id.hotelbook_out_date_layout);
        // The refusal holds only if check-in defaults to today + 1, so a check-out of today + 1
        // falls on the same day.
        pickDay(1);
        click(R.id.submit);
        assertEquals("入住日期和离店日期不能在同一天", ShadowToast.getTextOfLatestToast());
        click(R.id.hotelbook_out_date_layout);
        // today + 3 is accepted, and submit opens the hotel list.
        pickDay(3);
        click(R.id.submit);

        View hotels = current(HbHotelListFragment.class).getView().findViewById(R.id.mm_listview);
        assertEquals(1, rows(hotels));
        assertTrue(row(hotels, 0).contains("杭州湖畔花园酒店"));
        // 杭州火车站商圈 leaves no hotel in the 300-600 range; clearing the price to 不限 then brings in
        // one, a different hotel, so both filters apply together.
        click(R.id.btn_select_shangquan);
        pick("杭州火车站商圈");
        assertEquals(0, rows(hotels));
        click(R.id.btn_select_price);
        pick("不限");
        assertEquals(1, rows(hotels));
        assertTrue(row(hotels, 0).contains("杭州站前快捷酒店"));
        clickRow(hotels, 0);

        View rooms = current(HbHotelDetailFragment.class).getView().findViewById(R.id.mm_listview);
        String shown = AppHost.shows(hotel);
        // The detail page must show the tapped hotel's name and phone.
        assertTrue(shown, shown.contains("杭州站前快捷酒店") && shown.contains("400-017-8800"));
        assertEquals(2, rows(rooms));
        assertTrue(row(rooms, 1).contains("大床房"));
        click(R.id.rl_detail_info);
        current(HbHotelDetailInfoFragment.class);
        assertTrue(AppHost.shows(hotel).contains("酒店紧邻火车站"));
        // Back returns from the info page to the detail page, where rooms still refers to its
        // list.
        hotel.findViewById(R.id.title_back_btn).performClick();
        AppHost.idle(0);

        // Row 1 is the 大床房, whose detail shows ￥168.
        clickRow(rooms, 1);
        current(HbHotelRoomDetailFragment.class);
        shown = AppHost.shows(hotel);
        assertTrue(shown, shown.contains("大床") && shown.contains("￥168") && shown.contains("预订"));
    }

    /** A guaranteed room: the order form (an empty name refused), the card guarantee, the result. */
    @Test
    public void booksARoomWithCardGuarantee() throws Exception {
        // Submits the default 广州 search unchanged.
        click(R.id.submit);
        clickRow(current(HbHotelListFragment.class).getView().findViewById(R.id.mm_listview), 1);
        // Presses the 预订 button inside the first room's row, which leads straight to the order
        // form.
        clickOrder(current(HbHotelDetailFragment.class).getView().findViewById(R.id.mm_listview), 0);

        current(HbOrderEditFragment.class);
        assertTrue(AppHost.shows(hotel).contains("￥398.00"));
        click(R.id.room_num_add);
        // One more room doubles the total: 2 × 398.00 = 796.00.
        assertTrue(AppHost.shows(hotel).contains("￥796.00"));
        type(R.id.hotelbook_phone_edit, "13800138000");
        // The name fields are still empty, so submit is refused.
        click(R.id.conmint);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(R.id.name_edit1, "张三");
        type(R.id.name_edit2, "李四");
        click(R.id.conmint);

        current(HbOrderPayFragment.class);
        // The card number goes on the guarantee page; its submit opens the card details page.
        type(R.id.et_credit, "4367421234567890");
        click(R.id.submit_btn);

        current(BankCreditcardPayFragment.class);
        type(R.id.et_month, "12");
        type(R.id.et_year, "2030");
        type(R.id.et_cvv, "123");
        type(R.id.et_name, "张三");
        type(R.id.et_id, "11010519491231002X");
        // A ten-digit phone is refused and the page stays.
        type(R.id.et_phone, "1380013800");
        click(R.id.submit_btn);
        assertEquals("亲,请您输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone, "13800138000");
        click(R.id.submit_btn);

        // The result must show the 2 rooms, both guests joined by a comma and the guaranteed
        // 796.00 total.
        current(HbOrderSuccessFragment.class);
        String shown = AppHost.shows(hotel);
        assertTrue(shown, shown.contains("广州湖畔花园酒店") && shown.contains("2间")
                && shown.contains("张三,李四") && shown.contains("已担保")
                && shown.contains("担保预订(796.00元)"));
    }

    /** 我的酒店 after a booking made from the room page: both pages, the detail, cancelling. */
    @Test
    public void listsAndCancelsMyOrders() throws Exception {
        click(R.id.submit);
        // Hotel row 2 and its room row 1, this time through the room detail page and its own
        // conmint button.
        clickRow(current(HbHotelListFragment.class).getView().findViewById(R.id.mm_listview), 2);
        clickRow(current(HbHotelDetailFragment.class).getView().findViewById(R.id.mm_listview), 1);
        current(HbHotelRoomDetailFragment.class);
        click(R.id.conmint);
        current(HbOrderEditFragment.class);
        type(R.id.name_edit1, "王五");
        type(R.id.hotelbook_phone_edit, "13900139000");
        click(R.id.conmint);
        current(HbOrderPayFragment.class);
        type(R.id.et_credit, "4367421234567890");
        click(R.id.submit_btn);
        current(BankCreditcardPayFragment.class);
        type(R.id.et_month, "6");
        type(R.id.et_year, "29");
        type(R.id.et_cvv, "456");
        type(R.id.et_name, "王五");
        type(R.id.et_id, "11010519491231002X");
        type(R.id.et_phone, "13900139000");
        click(R.id.submit_btn);
        current(HbOrderSuccessFragment.class);
        hotel.findViewById(R.id.title_back_btn).performClick();
        // Back from the result lands on the main page, whose title button opens 我的酒店.
        current(HbMainFragment.class);

        hotel.findViewById(R.id.title_right_btn).performClick();
        current(HbMyHotelFragment.class);
        // The order page is pager page 0; the history page is page 1.
        ListView orders = (ListView) page(0, HbMyHotelOrderPageFragment.class).getView()
                .findViewById(R.id.mm_listview);
        assertEquals(1, rows(orders));
        String order = row(orders, 0);
        // One room for one night is guaranteed at ￥988.00.
        assertTrue(order, order.contains("广州国际大酒店-行政套房-1间-1晚")
                && order.contains("担保金额：￥988.00"));
        clickRow(orders, 0);

        current(HbMyHotelOrderDetailFragment.class);
        String detail = AppHost.shows(hotel);
        assertTrue(detail, detail.contains("王五") && detail.contains("13900139000")
                && detail.contains("担保预订(988.00元)"));
        click(R.id.title_back_btn);

        // 撤单 on the order's row (its swipe menu)
        current(HbMyHotelFragment.class);
        // The swipe menu's 撤单 button is pressed on a row view built from the unwrapped adapter.
        ListAdapter adapter = ((HeaderViewListAdapter) orders.getAdapter()).getWrappedAdapter();
        adapter.getView(0, null, orders).findViewById(R.id.btn_delete).performClick();
        AppHost.idle(0);
        assertEquals("退订成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row(orders, 0), row(orders, 0).contains("退订结果:  退订成功"));
        // a cancelled order's 撤单 does nothing
        int toasts = ShadowToast.shownToastCount();
        // The adapter is fetched again so the row built reflects the cancelled order.
        adapter = ((HeaderViewListAdapter) orders.getAdapter()).getWrappedAdapter();
        adapter.getView(0, null, orders).findViewById(R.id.btn_delete).performClick();
        AppHost.idle(0);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The cancelled order then appears on the history page.
        click(R.id.rb_history);
        View history = page(1, HbMyHotelHistoryPageFragment.class).getView()
                .findViewById(R.id.mm_listview);
        assertEquals(1, rows(history));
        assertTrue(row(history, 0).contains("广州国际大酒店-行政套房"));
    }

    // ---- the way there ----

    // ---- acting on the screens ----

    private <T extends Fragment> T current(Class<T> type) {
        AppHost.idle(0);
        // The shown page is the fragment in func_container; its class must equal type exactly, so
        // a subclass fails.
        Fragment fragment = hotel.getSupportFragmentManager().findFragmentById(R.id.func_container);
        assertNotNull("no page", fragment);
        assertEquals(AppHost.shows(hotel), type, fragment.getClass());
        return type.cast(fragment);
    }

    /** Page n of 我的酒店: its pager keeps the pages in the activity's fragment manager. */
    private <T extends Fragment> T page(int n, Class<T> type) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>; a page never
        // created gives null, which cast passes through.
        return type.cast(hotel.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.vp_order + ":" + n));
    }

    /**
     * Idles after the click so the next page or toast is in place before the caller checks.
     */
    private void click(int id) {
        hotel.findViewById(id).performClick();
        AppHost.idle(0);
    }

    private void type(int id, String text) {
        ((EditText) hotel.findViewById(id)).setText(text);
    }

    /** Picks the item of that text in the selection dialog shown last. */
    private static void pick(String text) {
        // Works on the latest dialog only; items are compared by equals with the adapter's items,
        // so these must be the strings themselves.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = (ListView) dialog.findViewById(R.id.lv_dialog);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (text.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                AppHost.idle(0);
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    /** A row of a list that has header rows (the pull-to-refresh head, the hotel head). */
    private static void clickRow(View list, int index) {
        ListView listView = (ListView) list;
        // index is a data-row index; the headers are added for the position and index goes as the
        // id.
        listView.performItemClick(null, index + listView.getHeaderViewsCount(), index);
        AppHost.idle(0);
    }

    /** Rows of data in a list (not its header and footer rows). */
    private static int rows(View list) {
        ListView listView = (ListView) list;
        // Header and footer rows are subtracted: an adapter count of 4 with two headers and one
        // footer gives 1; no idle here, so callers idle first.
        return listView.getAdapter() == null ? 0 : listView.getAdapter().getCount()
                - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }

    /** The texts of a row as the list would show it. */
    private static String row(View list, int index) {
        ListView listView = (ListView) list;
        // Uses the header-wrapped adapter, so the position is shifted by the header count.
        View row = listView.getAdapter().getView(index + listView.getHeaderViewsCount(), null,
                listView);
        StringBuilder out = new StringBuilder();
        texts(row, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            // Every TextView adds its text and a trailing separator, empty ones included, so an
            // expected text must sit within one view.
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The 预订 button of a room row. */
    private static void clickOrder(View list, int index) {
        // Unwrapped, so index counts data rows without the header shift.
        ListAdapter adapter = ((ListView) list).getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        View row = adapter.getView(index, null, (ViewGroup) list);
        // The view is fresh and off screen; the click reaches whatever listener the adapter set on
        // tv_order.
        row.findViewById(R.id.tv_order).performClick();
        AppHost.idle(0);
    }

    private static void clickCity(ExpandableListView list, String name) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object city = adapter.getChild(g, c);
                // Children are city entities matched exactly on cityNameCh.
                if (name.equals(((com.inter.trade.data.enitity.ApiAirticketGetCityData) city).cityNameCh)) {
                    // Expanding first makes the child visible so its flat position is not -1.
                    list.expandGroup(g);
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, 0);
                    AppHost.idle(0);
                    return;
                }
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** On the date page: taps the day that many days after today. */
    private void pickDay(int daysFromToday) {
        CalendarPickerView calendar = (CalendarPickerView) current(HbSelectDateFragment.class)
                .getView().findViewById(R.id.calendar_view);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        Calendar today = Calendar.getInstance();
        // Months after the current one: on 31 Jan with 3 days the day is 3 Feb, giving 0 * 12 + 1
        // - 0 = 1.
        int month = (day.get(Calendar.YEAR) - today.get(Calendar.YEAR)) * 12
                + day.get(Calendar.MONTH) - today.get(Calendar.MONTH);
        // Position 0 of the calendar adapter must be the current month; a fresh view is built, so
        // nothing needs scrolling.
        View monthView = calendar.getAdapter().getView(month, null, calendar);
        TextView cell = findCell(monthView, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        cell.performClick();
        AppHost.idle(0);
    }

    private static TextView findCell(View view, String text) {
        // Depth-first, the first clickable TextView with exactly that day number wins.
        if (view instanceof TextView && view.isClickable()
                && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findCell(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
