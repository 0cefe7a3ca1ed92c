package com.inter.trade.payments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.Store;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the payment tests share: a logged-in user, typing, picking from a list dialog. */
final class Pay {

    static final String PASSWORD = "a123456";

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
