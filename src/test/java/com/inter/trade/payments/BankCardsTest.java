/*
 * Drives the bank-card screens through Robolectric against a server store started before each
 * test. A logged-in user opens the card list from the account tab and binds a debit card and then
 * a credit card on the pages of the add screen. Both the shown list and the cards the store holds
 * are checked. After each save, returnTo hands the list the add screen's result before the list is
 * read again. Long presses on the second row then make that card the default pay card and unbind
 * it.
 */
package com.inter.trade.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.PaymentsHandlers;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.bank.BankAddBankCardFragment;
import com.inter.trade.ui.bank.BankAddCreditCardFragment;
import com.inter.trade.ui.bank.BankCardAddActivity;
import com.inter.trade.ui.bank.BankCardListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的银行卡: bind a debit and a credit card, make one default, unbind one. */
@RunWith(RobolectricTestRunner.class)
public class BankCardsTest {

    /**
     * Typed into the identity field of both the debit and the credit form.
     */
    private static final String ID = "11010519491231002X";

    private Store store;
    private Store.User user;
    private Activity home;

    /**
     * The order matters: the server must be running before addUser, and the user must exist before
     * login, whose returned activity is where every click starts.
     */
    @Before
    public void setUp() throws Exception {
        store = AppHost.startServer();
        user = store.addUser("13800000001", Pay.PASSWORD);
        home = AppHost.login("13800000001", Pay.PASSWORD);
    }

    @Test
    public void bindCardsThenMakeDefaultAndUnbind() throws Exception {
        // The account tab is selected first, so rl_card is on the visible page.
        Pay.click(Pay.root(home), R.id.rb_account);
        Pay.click(Pay.root(home), R.id.rl_card); // 账户 → 银行卡
        // AppHost.next yields the screen the last click started; the cast fails the test if
        // another screen opened.
        BankCardListActivity list = (BankCardListActivity) AppHost.next();
        // A new user has no cards, so the list shows its empty message.
        assertTrue(AppHost.shows(list).contains("您还没有绑定过银行卡哦"));

        Pay.click(Pay.root(list), R.id.title_right_btn_three);
        BankCardAddActivity add = (BankCardAddActivity) AppHost.next();
        // The form fields belong to the fragment inside the pager, so they are looked up in that
        // fragment's view, not the activity's.
        View debit = page(add, BankAddBankCardFragment.class);
        Pay.click(debit, R.id.btn_bank);
        // Pay.pick chooses the entry with this text from the chooser the bank button opened.
        Pay.pick("招商银行");
        Pay.type(debit, R.id.mybk_card_id_edit, "6225880112345678");
        Pay.type(debit, R.id.mybk_person_name_edit, "张三");
        Pay.type(debit, R.id.mybk_phone_edit, "13800000001");
        Pay.type(debit, R.id.et_id, ID);
        ((CheckBox) debit.findViewById(R.id.cb_default_receive)).setChecked(true);
        Pay.click(debit, R.id.btn_mybk_save);
        // A save that succeeded finishes the add screen with RESULT_OK.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, Pay.resultCode(add));
        returnTo(list);

        // 信用卡: a malformed number is refused before anything is sent
        Pay.click(Pay.root(list), R.id.title_right_btn_three);
        // Each tap on the add button opens a fresh add screen, so the credit page is looked up in
        // the new one.
        add = (BankCardAddActivity) AppHost.next();
        View credit = page(add, BankAddCreditCardFragment.class);
        Pay.click(credit, R.id.btn_bank);
        Pay.pick("中国建设银行");
        Pay.click(credit, R.id.btn_month);
        Pay.pick("08");
        Pay.click(credit, R.id.btn_year);
        Pay.pick("2028");
        // Too short and holding a dash, this number is refused with a toast, and the screen stays
        // open.
        Pay.type(credit, R.id.et_card, "4367-42");
        Pay.type(credit, R.id.et_cvv, "123");
        Pay.type(credit, R.id.et_phone, "13900000002");
        Pay.type(credit, R.id.et_name, "张三");
        Pay.type(credit, R.id.et_id, ID);
        Pay.click(credit, R.id.btn_mybk_save);
        assertEquals("卡号格式不正确", Pay.toast());
        assertFalse(add.isFinishing());
        Pay.type(credit, R.id.et_card, "4367420012345678");
        Thread.sleep(1100); // the save button ignores a tap within a second of the last one
        Pay.click(credit, R.id.btn_mybk_save);
        // The toast is the failure message, so a refusal by the server shows in the report.
        assertTrue(Pay.toast(), add.isFinishing());
        returnTo(list);

        String shown = AppHost.shows(list);
        assertTrue(shown, shown.contains("招商银行") && shown.contains("中国建设银行"));
        // The store holds both cards; index 1, like row 1 below, is taken to be the credit card.
        assertEquals(2, PaymentsHandlers.cards(store, user).size());

        // 长按信用卡: 设为默认支付卡, then 解除绑定
        list.onItemLongClick(null, null, 1, 1);
        Pay.pick("设置为默认支付卡");
        assertEquals("编辑成功", Pay.toast());
        // bkcardisdefault is a string, with "1" marking the default card.
        assertEquals("1", PaymentsHandlers.cards(store, user).get(1).bkcardisdefault);
        list.onItemLongClick(null, null, 1, 1);
        Pay.pick("解除绑定");
        assertEquals(1, PaymentsHandlers.cards(store, user).size());
        assertFalse(AppHost.shows(list).contains("中国建设银行"));
    }

    /** The view of the add screen's page of that kind. */
    private static View page(BankCardAddActivity add, Class<? extends Fragment> type) {
        // The cast below assumes the pager's adapter is a FragmentPagerAdapter; any other adapter
        // throws a ClassCastException.
        PagerAdapter pages = ((ViewPager) add.findViewById(R.id.vp_bank)).getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            Fragment fragment = ((FragmentPagerAdapter) pages).getItem(i);
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Reached only when no page holds a fragment of the requested type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The add screen closed with RESULT_OK: the list hears it, as Android would tell it. */
    private static void returnTo(BankCardListActivity list) {
        // Robolectric delivers the result to the list as if the add screen had returned it, with
        // no data intent.
        shadowOf(list).receiveResult(new Intent(list, BankCardAddActivity.class),
                Activity.RESULT_OK, null);
        // Lets queued work run before the caller reads the list.
        AppHost.idle(0);
    }
}
