/*
 * Exercises the red-envelope features against the stub server, with one Store shared by all the
 * users of a test. These are the agent, who has a 10000-fen wallet and a pay password, and the
 * friends who receive. Most flows start at the web page that the main screen's 壕友圈 entry opens.
 * hyq fetches that page's HTML over HTTP into hyqPage, and entry finds an option there and passes
 * it to the page's activityGo, so hyq must run before entry. Screens opened for a result get their
 * result only through giveBack, and balances are checked on the store's user records after each
 * payment.
 */
package com.inter.trade.trench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.MiPushHelper;
import com.inter.trade.data.enitity.TrenchRedCollarData;
import com.inter.trade.stub.server.AgentHandlers;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.stub.server.TrenchHandlers;
import com.inter.trade.ui.bank.BankAddCreditCardFragment;
import com.inter.trade.ui.bank.BankCardAddActivity;
import com.inter.trade.ui.check.CheckLoginActivity;
import com.inter.trade.ui.main.MainTfbWebViewActivity;
import com.inter.trade.ui.trenchfriends.AddFriendsActivity;
import com.inter.trade.ui.trenchfriends.TrenchUploadActivtiy;
import com.inter.trade.ui.trenchfriends.CheckoutCounterActivity;
import com.inter.trade.ui.trenchfriends.PaymentHistoryActivity;
import com.inter.trade.ui.trenchfriends.PaymentSuccessActivity;
import com.inter.trade.ui.trenchfriends.PaymentVerificationActivity;
import com.inter.trade.ui.trenchfriends.RedEnvelopesActivity;
import com.inter.trade.ui.trenchfriends.TrenchPayWayListActivity;
import com.inter.trade.ui.trenchfriends.TrenchPaymentVerificationActivity;
import com.inter.trade.ui.trenchfriends.ManuallyAddActivity;
import com.inter.trade.ui.trenchfriends.TrenchAddFriendsActivity;
import com.inter.trade.ui.trenchfriends.TrenchDetailActivity;
import com.inter.trade.ui.trenchfriends.TrenchFriendsActivity;
import com.inter.trade.ui.trenchfriends.TrenchPayPasswordActivity;
import com.inter.trade.ui.trenchfriends.TrenchPaySuccessActivity;
import com.inter.trade.ui.trenchfriends.TrenchSendMoreActivity;
import com.inter.trade.ui.trenchfriends.TrenchSendOneActivity;
import com.inter.trade.ui.trenchfriends.TrenchSendSXActivity;
import com.inter.trade.ui.trenchfriends.TrenchSendYLActivity;
import com.inter.trade.view.dialog.TrenchSuccessDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Red envelopes (深海战壕): sending to one and to several, opening, history and the forward page,
 * each from the main screen's 壕友圈 page after logging in; adding friends on the older 渠道好友
 * screens, which nothing in the app opens any more.
 */
@RunWith(RobolectricTestRunner.class)
public class TrenchTest {

    private static final String AGENT = "13800000001";
    private static final String FRIEND = "13900000002";
    private static final String OTHER = "13900000003";
    /**
     * The login password of every user here. PAY_PASSWORD is the agent's pay password, which the
     * pay-password screens check.
     */
    private static final String PASSWORD = "abc12345";
    private static final String PAY_PASSWORD = "123456";

    private Store store;
    private Store.User agent;
    private Store.User friend;

    @Before
    public void setUp() throws Exception {
        store = AppHost.startServer();
        agent = store.addUser(AGENT, PASSWORD);
        // Makes the user an agent in the store's agent records, which the forward page later tells
        // apart from a plain user.
        store.state(AgentHandlers.Records.class).makeAgent(agent, "A0001", "广州");
        agent.realname = "张三";
        agent.payPassword = PAY_PASSWORD;
        // 10000 fen is the 100.00元 wallet that the envelope payments draw from.
        agent.balanceFen = 10000;
        friend = store.addUser(FRIEND, PASSWORD);
        friend.realname = "李四";
        friend.isrealcheck = "1";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Adding a friend by phone; an empty phone and an unregistered one are refused. */
    @Test
    public void addFriendByPhone() throws Exception {
        AppHost.login(AGENT, PASSWORD);
        TrenchFriendsActivity friends = AppHost.launch(TrenchFriendsActivity.class);
        friends.findViewById(R.id.iv_add_friends).performClick();
        AddFriendsActivity add = (AddFriendsActivity) AppHost.next();
        add.findViewById(R.id.tv_manually_add).performClick();
        ManuallyAddActivity manually = (ManuallyAddActivity) AppHost.next();

        type(manually, R.id.et_user_name, "李四");
        manually.findViewById(R.id.btn_confrim).performClick();
        assertEquals(manually.getString(R.string.phone_is_not_null), ShadowToast.getTextOfLatestToast());
        // 13912345678 is not registered in the store, so the add is refused and the screen stays
        // open.
        type(manually, R.id.et_phone_number, "13912345678");
        manually.findViewById(R.id.btn_confrim).performClick();
        AppHost.idle(0);
        assertFalse(manually.isFinishing());

        type(manually, R.id.et_phone_number, FRIEND);
        manually.findViewById(R.id.btn_confrim).performClick();
        AppHost.idle(0);
        assertTrue(manually.isFinishing());
        // Each finished screen's result is handed by hand to the screen below it, and after that
        // the add screen closes too.
        giveBack(manually, add);
        assertTrue(add.isFinishing());
        giveBack(add, friends);
        // tv_payment_num shows the friend count, which is now one.
        assertEquals("1", text(friends, R.id.tv_payment_num));
        ListView list = findList(friends.getWindow().getDecorView(), 0);
        assertEquals(1, list.getAdapter().getCount());

        // the row swiped left opens; a scroll that starts on it closes it again
        View row = list.getChildAt(0);
        // Touches at the row's vertical middle so that the gesture starts on it; y is in the
        // list's coordinates, as the row's top is.
        int y = row.getTop() + row.getHeight() / 2;
        // A 100-pixel drag to the left swipes the row open, giving its content a positive scroll.
        drag(list, 200, y, 100, y);
        assertTrue(row.getScrollX() > 0);
        // A 60-pixel drag downward that starts on the open row closes it, putting its scroll back
        // to 0.
        drag(list, 200, y, 200, y + 60);
        assertEquals(0, row.getScrollX());
    }

    /**
     * Sends one gesture to the list: down at the start, a move to the midpoint, a move to the end,
     * then up. The event times are 0, 10, 15 and 20 ms, with no meta state. The two moves let the
     * list see motion before the gesture ends.
     */
    private static void drag(ListView list, int fromX, int fromY, int toX, int toY) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_MOVE, toX, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
        AppHost.idle(0);
    }

    /** Adding a friend from the address book (a landline there is left out). */
    @Test
    public void addFriendFromAddressBook() throws Exception {
        // Serves AddressBook under the contacts authority, so the app's contact query gets its two
        // rows.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        AppHost.login(AGENT, PASSWORD);
        TrenchFriendsActivity friends = AppHost.launch(TrenchFriendsActivity.class);
        friends.findViewById(R.id.iv_add_friends).performClick();
        AddFriendsActivity add = (AddFriendsActivity) AppHost.next();
        add.findViewById(R.id.tv_contacts_add).performClick();
        TrenchAddFriendsActivity book = (TrenchAddFriendsActivity) AppHost.next();
        ListView contacts = (ListView) book.findViewById(R.id.lv_contacts);
        assertEquals(1, contacts.getAdapter().getCount());
        contacts.performItemClick(null, 0, 0);
        // Tapping the contact adds it and closes the book screen.
        assertTrue(book.isFinishing());
        giveBack(book, add);
        assertTrue(add.isFinishing());
        giveBack(add, friends);
        assertEquals("1", text(friends, R.id.tv_payment_num));
    }

    /** The phone's address book: 李四's mobile and a landline. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String order) {
            // Answers every query with the same two rows, whatever its uri, projection or
            // selection. data1 is the contacts data column that holds a phone's number. The mobile
            // is written with spaces, "139 0000 0002", which is FRIEND once the spaces are
            // removed.
            MatrixCursor cursor = new MatrixCursor(new String[] {"data1", "display_name"});
            cursor.addRow(new Object[] {"139 0000 0002", "李四"});
            cursor.addRow(new Object[] {"010-88886666", "公司"});
            return cursor;
        }

        /**
         * Type look-ups and writes are not supported; they return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Through 壕友圈: an agent sends a personal envelope (a wrong pay password is
     * refused) and a group one of two packets from the wallet; each of two friends opens theirs and
     * sees the success dialog while the wallet grows by the amount; then the histories and detail.
     */
    @Test
    public void sendAndOpenThroughHyq() throws Exception {
        // A third user, who opens the second group packet.
        Store.User other = store.addUser(OTHER, PASSWORD);
        other.realname = "王五";
        MainTfbWebViewActivity page = hyq(AppHost.login(AGENT, PASSWORD));
        TrenchSendOneActivity one = (TrenchSendOneActivity) entry(page, "personalLuckMoney");
        type(one, R.id.et_phone, FRIEND);
        // 12.5 becomes 12.50元, or 1250 fen, the amount the friend later receives.
        type(one, R.id.et_money, "12.5");
        payWith(one, "654321");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(10000, agent.balanceFen);
        payWith(one, PAY_PASSWORD);
        assertTrue(AppHost.next() instanceof TrenchPaySuccessActivity);
        TrenchSendMoreActivity more = (TrenchSendMoreActivity) entry(page, "groupLuckMoney");
        // Two packets of 2.00元 each, so the wallet goes down by 4.00元 here, unlike the random
        // envelope below, where the amount is the total.
        type(more, R.id.et_num, "2");
        type(more, R.id.et_money, "2");
        payWith(more, PAY_PASSWORD);
        assertTrue(AppHost.next() instanceof TrenchPaySuccessActivity);
        // 10000 − 1250 − 2 × 200 = 8350 fen.
        assertEquals(8350, agent.balanceFen);

        // the login tells 李四 of his two waiting envelopes, which the home page records
        Activity main = AppHost.login(FRIEND, PASSWORD);
        assertEquals("2", AppDataCache.getInstance(main).getRedCount());
        assertTrue(MiPushHelper.getInstance().isHaveTrenchFriend(main));
        page = hyq(main);
        Activity get = entry(page, "collectLuckMoney");
        // The personal envelope comes first in the list, then the 2.00元 group packet.
        openFirst(get, "张三", "12.50");
        assertEquals(1250, friend.balanceFen);
        openFirst(get, "张三", "2.00");
        // 1250 + 200 = 1450 fen.
        assertEquals(1450, friend.balanceFen);
        String got = AppHost.shows(entry(page, "myLuckmoney"));
        assertTrue(got, got.contains("共收到红包2个") && got.contains("12.50元"));

        // The other user takes the second group packet, so both packets are now claimed.
        openFirst(entry(hyq(AppHost.login(OTHER, PASSWORD)), "collectLuckMoney"), "张三", "2.00");
        assertEquals(200, other.balanceFen);
        // Both of 李四's envelopes are open, so a fresh login counts none waiting.
        assertEquals("0", AppDataCache.getInstance(AppHost.login(FRIEND, PASSWORD)).getRedCount());

        Activity history = entry(hyq(AppHost.login(AGENT, PASSWORD)), "myLuckmoney");
        String sent = AppHost.shows(history);
        assertTrue(sent, sent.contains("共发出红包2个"));
        // The second list inside the pager is used, and its row at position 1 opens the group
        // envelope's detail, showing both packets taken.
        findList(history.findViewById(R.id.vp_bank), 1).performItemClick(null, 1, 1);
        TrenchDetailActivity detail = (TrenchDetailActivity) AppHost.next();
        assertTrue(AppHost.shows(detail), AppHost.shows(detail).contains("已领取2/2个"));
    }

    /**
     * Through 壕友圈: a gift envelope from the agent's allotment (none granted: the next
     * step stays off) and a random one; the forward page shows the open random envelope.
     */
    @Test
    public void giftHappyAndForwardPage() throws Exception {
        MainTfbWebViewActivity page = hyq(AppHost.login(AGENT, PASSWORD));
        TrenchSendSXActivity sx = (TrenchSendSXActivity) entry(page, "sendLuckMoney");
        assertFalse(sx.findViewById(R.id.btn_next_step).isEnabled());
        // Grants the agent a gift allotment in the store, and the send screen is opened again so
        // that it reads the new allotment.
        store.state(TrenchHandlers.Records.class).grantGift(AGENT, 2, 100);
        sx = (TrenchSendSXActivity) entry(page, "sendLuckMoney");
        assertTrue(sx.findViewById(R.id.btn_next_step).isEnabled());
        payWith(sx, PAY_PASSWORD);
        assertTrue(AppHost.next() instanceof TrenchPaySuccessActivity);
        // The gift comes from the allotment, so the wallet is still at 10000 fen.
        assertEquals(10000, agent.balanceFen);

        TrenchSendYLActivity happy = (TrenchSendYLActivity) entry(page, "happyLuckMoney");
        type(happy, R.id.et_num, "2");
        type(happy, R.id.et_money, "5");
        payWith(happy, PAY_PASSWORD);
        assertTrue(AppHost.next() instanceof TrenchPaySuccessActivity);
        // Here 5 is the total for both packets: 10000 − 500 = 9500 fen.
        assertEquals(9500, agent.balanceFen);

        String shown = AppHost.shows(entry(page, "repostLuckMoney"));
        assertTrue(shown, shown.contains("5.00元") && shown.contains("好友转发您的红包每成功一个奖励0.00元"));
        // a user who is no agent sees the agent's open envelope with the users' reward line
        shown = AppHost.shows(entry(hyq(AppHost.login(FRIEND, PASSWORD)), "repostLuckMoney"));
        assertTrue(shown, shown.contains("5.00元") && shown.contains("转发红包每成功一个奖励0.00元")
                && !shown.contains("好友转发"));
    }

    /**
     * By card: a credit card added from the pay-way list pays a group envelope with the SMS
     * code (a wrong code is refused); the 渠道好友 screens pay an envelope for a friend with the
     * same card, and the payment history shows it.
     */
    @Test
    public void payByCardWithSmsCode() throws Exception {
        TrenchSendMoreActivity more =
                (TrenchSendMoreActivity) entry(hyq(AppHost.login(AGENT, PASSWORD)), "groupLuckMoney");
        type(more, R.id.et_num, "2");
        // 120.00, more than the wallet's 100.00: only a wallet payment needs the balance
        type(more, R.id.et_money, "60");
        // tv_change opens the pay-way list, where a new card can be added.
        more.findViewById(R.id.tv_change).performClick();
        TrenchPayWayListActivity ways = (TrenchPayWayListActivity) AppHost.next();
        ways.findViewById(R.id.tv_add).performClick();
        BankCardAddActivity add = (BankCardAddActivity) AppHost.next();
        // The add-card screen keeps its pages in a pager, and the fields below are on the
        // credit-card page.
        View credit = creditPage(add);
        credit.findViewById(R.id.btn_bank).performClick();
        pick("中国建设银行");
        credit.findViewById(R.id.btn_month).performClick();
        pick("08");
        credit.findViewById(R.id.btn_year).performClick();
        pick("2028");
        ((EditText) credit.findViewById(R.id.et_card)).setText("4367420012345678");
        ((EditText) credit.findViewById(R.id.et_cvv)).setText("123");
        ((EditText) credit.findViewById(R.id.et_phone)).setText(AGENT);
        ((EditText) credit.findViewById(R.id.et_name)).setText("张三");
        ((EditText) credit.findViewById(R.id.et_id)).setText("11010519491231002X");
        // Saving binds the card with AGENT as its reserved phone, so its SMS codes go to AGENT.
        credit.findViewById(R.id.btn_mybk_save).performClick();
        AppHost.idle(0);
        assertTrue(add.isFinishing());
        giveBack(add, ways);
        ListView cards = (ListView) ways.findViewById(R.id.lv_bank);
        // There are two pay ways. The second, the new card, is chosen, and the sender page's pay
        // way then names it.
        assertEquals(2, cards.getAdapter().getCount());
        cards.performItemClick(null, 1, 1);
        giveBack(ways, more);
        assertTrue(text(more, R.id.tv_payway).contains("中国建设银行信用卡"));

        payWith(more, PAY_PASSWORD);
        TrenchPaymentVerificationActivity sms = (TrenchPaymentVerificationActivity) AppHost.next();
        // Types a code that is sure to be wrong: 111111 if the real one is 000000, and 000000
        // otherwise.
        type(sms, R.id.et_code, "000000".equals(store.getSmsCode(AGENT)) ? "111111" : "000000");
        sms.findViewById(R.id.btn_next).performClick();
        AppHost.idle(0);
        // The refusal appears in a dialog, so the dialog's texts are gathered instead of a toast
        // being read.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("验证码错误"));
        type(sms, R.id.et_code, store.getSmsCode(AGENT));
        sms.findViewById(R.id.btn_next).performClick();
        AppHost.idle(0);
        assertTrue(AppHost.next() instanceof TrenchPaySuccessActivity);
        // The card paid, so the wallet stays at 10000 fen.
        assertEquals(10000, agent.balanceFen);

        // 渠道好友: a friend, the amount, the order at the checkout, the SMS code
        TrenchFriendsActivity friends = AppHost.launch(TrenchFriendsActivity.class);
        // The 渠道好友 screens are launched directly, and a friend is added there before an envelope
        // can be paid for.
        friends.findViewById(R.id.iv_add_friends).performClick();
        AddFriendsActivity addFriend = (AddFriendsActivity) AppHost.next();
        addFriend.findViewById(R.id.tv_manually_add).performClick();
        ManuallyAddActivity manually = (ManuallyAddActivity) AppHost.next();
        type(manually, R.id.et_user_name, "李四");
        type(manually, R.id.et_phone_number, FRIEND);
        manually.findViewById(R.id.btn_confrim).performClick();
        AppHost.idle(0);
        giveBack(manually, addFriend);
        giveBack(addFriend, friends);
        friends.findViewById(R.id.btn_next_step).performClick();
        RedEnvelopesActivity envelopes = (RedEnvelopesActivity) AppHost.next();
        type(envelopes, R.id.et_pay_amount, "10");
        envelopes.findViewById(R.id.btn_confirm_pay).performClick();
        AppHost.idle(0);
        CheckoutCounterActivity checkout = (CheckoutCounterActivity) AppHost.next();
        checkout.findViewById(R.id.btn_pay).performClick();
        PaymentVerificationActivity verify = (PaymentVerificationActivity) AppHost.next();
        // Requests the SMS code, which the store then holds for AGENT, the card's reserved phone.
        verify.findViewById(R.id.btn_get_code).performClick();
        AppHost.idle(0);
        type(verify, R.id.et_code, store.getSmsCode(AGENT));
        verify.findViewById(R.id.btn_next).performClick();
        AppHost.idle(0);
        PaymentSuccessActivity done = (PaymentSuccessActivity) AppHost.next();
        // The success page names the card by its last four digits, masked as **5678.
        assertTrue(AppHost.shows(done).contains("**5678"));

        friends.findViewById(R.id.tv_payment_history).performClick();
        PaymentHistoryActivity history = (PaymentHistoryActivity) AppHost.next();
        assertEquals(1, findList(history.getWindow().getDecorView(), 0).getAdapter().getCount());
    }

    /**
     * The login-time check: a friend whose identity is not verified is handed a personal
     * envelope at login and collects it with the 领取 form; without the ID pictures it is refused.
     */
    @Test
    public void handedOverAtLogin() throws Exception {
        // Registered without a real-name check, unlike FRIEND; this is what sends the login to the
        // 领取 form.
        Store.User newcomer = store.addUser("13700000003", PASSWORD);
        TrenchSendOneActivity one =
                (TrenchSendOneActivity) entry(hyq(AppHost.login(AGENT, PASSWORD)), "personalLuckMoney");
        type(one, R.id.et_phone, "13700000003");
        type(one, R.id.et_money, "8");
        payWith(one, PAY_PASSWORD);
        assertTrue(AppHost.next() instanceof TrenchPaySuccessActivity);

        // The login screen is launched directly so that what it opens after the login can be
        // observed.
        CheckLoginActivity login = AppHost.launch(CheckLoginActivity.class);
        type(login, R.id.pay_name_edit, "13700000003");
        type(login, R.id.check_pwd_edit, PASSWORD);
        login.findViewById(R.id.login).performClick();
        AppHost.idle(0);
        TrenchUploadActivtiy form = (TrenchUploadActivtiy) AppHost.next();
        assertTrue(AppHost.shows(form).contains("8.00元的红包"));
        type(form, R.id.et_name, "王五");
        type(form, R.id.et_id, "11010519491231002X");
        type(form, R.id.et_card, "6225880112345678");
        form.findViewById(R.id.rl_bank).performClick();
        pick("招商银行");
        form.findViewById(R.id.btn_upload).performClick();
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());

        // External storage is reported as mounted before the photos are taken.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photo(form, R.id.btn_pic1);
        photo(form, R.id.btn_pic2);
        form.findViewById(R.id.btn_upload).performClick();
        AppHost.idle(0);
        assertTrue(AppHost.next() instanceof MainTfbWebViewActivity);
        // 800 fen is the 8.00元 envelope, credited once the form is accepted.
        assertEquals(800, newcomer.balanceFen);
    }

    // ---- helpers ----

    /** The 壕友圈 page that the main screen's 壕友圈 entry opened, as the stand-in serves it. */
    private String hyqPage;

    /** Taps 壕友圈 on the main screen: the web page at the stand-in's address opens. */
    private MainTfbWebViewActivity hyq(Activity main) throws Exception {
        // iv_redcollar is the main screen's 壕友圈 entry; the web page it opens receives its address
        // in the buylink extra.
        main.findViewById(R.id.iv_redcollar).performClick();
        MainTfbWebViewActivity page = (MainTfbWebViewActivity) AppHost.next();
        String url = page.getIntent().getStringExtra("buylink");
        // The page's address is the stub server's base address, taken from its system property,
        // plus hyq/index.html.
        assertEquals(System.getProperty(StandInServer.SERVER_PROPERTY) + "hyq/index.html", url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // page as one token, which is kept for entry.
        hyqPage = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return page;
    }

    /** Taps the page's entry that opens activityName: it calls TFB.activityGo with its option. */
    private Activity entry(MainTfbWebViewActivity page, String activityName) throws Exception {
        // Finds the element whose data-option is {"activityName":"<activityName>"} and whose
        // onclick calls TFB.activityGo; group 1 is that JSON object. activityName goes into the
        // pattern unquoted, so it must contain no regex metacharacters.
        Matcher option = Pattern.compile("data-option='(\\{\"activityName\":\"" + activityName
                + "\"\\})' onclick=\"TFB.activityGo\\(").matcher(hyqPage);
        assertTrue(activityName + " in " + hyqPage, option.find());
        // Calls the page's activityGo directly with that option and an empty second argument, as
        // the page's script would.
        page.activityGo(option.group(1), "");
        AppHost.idle(0);
        return AppHost.next();
    }

    /** Takes an ID picture with the camera for the button's slot. */
    private static void photo(Activity form, int button) throws Exception {
        form.findViewById(button).performClick();
        pick("相机拍摄照片");
        // This is the camera intent the form started for a result. Its EXTRA_OUTPUT uri gives the
        // file the picture must be written to.
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Creates the folders on that path, then writes a 40×30 RGB JPEG there so the form finds a
        // real image file.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Returns RESULT_OK with an empty intent, because the picture is in the file and not in
        // the result.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
        AppHost.idle(0);
    }

    /** The credit card page of the add-card screen. */
    private static View creditPage(BankCardAddActivity add) {
        // Searches the pager's pages for the credit-card fragment. The adapter is cast to
        // FragmentPagerAdapter, and the view returned belongs to the fragment that getItem gives
        // back.
        PagerAdapter pages = ((ViewPager) add.findViewById(R.id.vp_bank)).getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            Fragment fragment = ((FragmentPagerAdapter) pages).getItem(i);
            if (fragment instanceof BankAddCreditCardFragment) {
                return fragment.getView();
            }
        }
        // Reached only when no page is a BankAddCreditCardFragment.
        throw new AssertionError("no credit card page");
    }

    /** Picks the row of that text in the select dialog that is open. */
    private static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_dialog);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared with text using equals, so a row matches only if its item is that
            // exact string.
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                AppHost.idle(0);
                return;
            }
        }
        throw new AssertionError("no " + text + " to pick");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Unlike Pay.type, this also calls AppHost.idle(0) after setting the text.
        AppHost.idle(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Next step, the pay password screen, the password typed, and its result handed back. */
    private static void payWith(Activity sender, String password) throws Exception {
        sender.findViewById(R.id.btn_next_step).performClick();
        TrenchPayPasswordActivity pay = (TrenchPayPasswordActivity) AppHost.next();
        ((EditText) pay.findViewById(R.id.et_password)).setText(password);
        AppHost.idle(0);
        // The password screen's result goes back to the sender, which then pays or shows the
        // refusal.
        giveBack(pay, sender);
    }

    /** Hands the result of a finished screen back to the screen that opened it for a result. */
    private static void giveBack(Activity child, Activity parent) {
        // The child's own intent serves as the request intent, so it matches the one the parent
        // started. The result code and data come from what the child set.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        AppHost.idle(0);
    }

    /**
     * Taps 拆红包 on the first envelope of the list (loaded in the background), from sender and of
     * that amount; the success dialog opens.
     */
    private static void openFirst(Activity activity, String sender, String money)
            throws InterruptedException {
        // The first ListView on the screen is taken as the envelope list.
        ListView list = findList(activity.getWindow().getDecorView(), 0);
        Adapter adapter = list.getAdapter();
        // Polls up to 100 times, 50 ms apart (about 5 s), for an envelope row. The adapter is read
        // again each time, since the list may get a new one when loading ends.
        for (int wait = 0; wait < 100 && !hasEnvelope(adapter); wait++) {
            Thread.sleep(50);
            AppHost.idle(0);
            adapter = list.getAdapter();
        }
        // If the wait ran out, the adapter is null or holds no envelope, and the loop falls
        // through to the AssertionError.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TrenchRedCollarData) {
                assertEquals(sender, ((TrenchRedCollarData) adapter.getItem(i)).getName());
                assertEquals(money, ((TrenchRedCollarData) adapter.getItem(i)).getMoney());
                // Builds the row's view from the adapter and taps its 拆红包 button, so the row need
                // not be laid out in the list.
                adapter.getView(i, null, list).findViewById(R.id.btn_get).performClick();
                AppHost.idle(0);
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog instanceof TrenchSuccessDialog && dialog.isShowing());
                // Closes the success dialog before returning, so that the next envelope can be
                // opened.
                dialog.findViewById(R.id.btn_sure).performClick();
                AppHost.idle(0);
                return;
            }
        }
        throw new AssertionError("no envelope to open");
    }

    private static boolean hasEnvelope(Adapter adapter) {
        // A null adapter counts as having no envelope.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TrenchRedCollarData) {
                return true;
            }
        }
        return false;
    }

    /** The texts under view. */
    private static String texts(View view) {
        // Appends each TextView's text followed by '|', then recurses into the children depth
        // first, so that a dialog's texts can be searched as one string.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The index-th ListView under view, depth first. */
    private static ListView findList(View view, int index) {
        // The count still to skip is kept in a one-element array so that every level of the
        // recursion shares and decrements it.
        int[] left = {index};
        ListView found = find(view, left);
        if (found == null) {
            throw new AssertionError("no list " + index);
        }
        return found;
    }

    private static ListView find(View view, int[] left) {
        if (view instanceof ListView) {
            // This is a post-decrement. For index 1, the first ListView sees 1, leaves 0 and is
            // skipped; the second sees 0 and is returned. A skipped ListView's children are still
            // searched.
            if (left[0]-- == 0) {
                return (ListView) view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = find(group.getChildAt(i), left);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
