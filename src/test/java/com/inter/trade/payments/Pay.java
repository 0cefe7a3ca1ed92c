package com.inter.trade.payments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.SaveBankCardTask;
import com.inter.trade.stub.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the payment tests share: a logged-in user, a bound card, typing, picking from a list dialog. */
public final class Pay {

    static final String PASSWORD = "a123456";
    /** the reserved phone of the cards the tests bind, where their bank's SMS codes go */
    public static final String CARD_PHONE = "13900000009";
    public static final String CREDIT_CARD_NO = "4367420012345678";

    private Pay() {
    }

    /** Registers mobile with the stand-in and logs in as a user does. */
    static Store.User login(Store store, String mobile) throws Exception {
        Store.User user = store.addUser(mobile, PASSWORD);
        loginAs(mobile);
        return user;
    }

    /** Logs a registered user (password PASSWORD) in on the login screen, to the main screen. */
    static void loginAs(String mobile) throws Exception {
        AppHost.login(mobile, PASSWORD);
    }

    /**
     * Binds a card as 我的银行卡 does (SaveBankCardTask): kind, bank, number, holder, reserved phone,
     * month, year, CVN, ID card, "creditcard"/"bankcard", and the default pay / receive flags.
     */
    public static void bindCard(String... card) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new SaveBankCardTask(host, new ResponseStateListener() {
            @Override
            public void onSuccess(Object response, Class classType) {
            }
        }).execute(card);
        AppHost.idle(0);
    }

    /** The user bound a credit card of holder as the default pay card before (as BankCardsTest does). */
    public static void bindCreditCard(String holder) {
        bindCard("4", "中国建设银行", CREDIT_CARD_NO, holder, CARD_PHONE, "08", "2028", "123",
                "11010519491231002X", "creditcard", "1", "1", "0");
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppHost.idle(0);
    }

    /** Picks the row of that text in the select dialog that is open. */
    static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_dialog);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                AppHost.idle(0);
                return;
            }
        }
        throw new AssertionError("no " + text + " to pick");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static int resultCode(Activity activity) {
        return shadowOf(activity).getResultCode();
    }
}
