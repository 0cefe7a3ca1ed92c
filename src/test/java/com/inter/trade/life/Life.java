package com.inter.trade.life;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.payments.Pay;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** What the everyday-payment tests share: the main menu, typing, tapping, dialogs, waiting. */
final class Life {

    static final String PASSWORD = "abc12345";
    static final String PAY_PASSWORD = "135790";
    /** the reserved phone of the credit card the users bind */
    static final String CARD_PHONE = Pay.CARD_PHONE;
    static final String CARD_NO = Pay.CREDIT_CARD_NO;

    private Life() {
    }

    /** The user bound a credit card as the default pay card before (as BankCardsTest does). */
    static void bindCreditCard() {
        Pay.bindCreditCard("李四");
    }


    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        AppHost.idle(0);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppHost.idle(0);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the screen it opened. */
    static Activity open(Activity screen, int id) throws Exception {
        click(screen, id);
        Activity next = AppHost.next();
        assertNotNull("nothing opened from " + AppHost.shows(screen), next);
        return next;
    }

    /** Hands the result of a screen that finished to the screen that opened it. */
    static void back(Activity from, Activity to) {
        assertTrue(AppHost.shows(from), from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
        AppHost.idle(0);
    }

    /** Taps the row of a list that shows text (header rows count as rows). */
    static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                AppHost.idle(0);
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** What the rows of a list show, one after the other. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(shows(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    /** The texts of the text views under view, in order. */
    static String shows(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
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

    /** Types the SMS code into the code dialog that is open and confirms it. */
    static void enterSmsCode(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no SMS code dialog", dialog);
        ((EditText) dialog.findViewById(R.id.et_code)).setText(code);
        dialog.findViewById(R.id.dialog_btn_sure).performClick();
        AppHost.idle(0);
    }

    /** The pay password keypad that opened from screen: types it, hands it back. */
    static void payPassword(Activity screen, Activity keypad) {
        ((EditText) keypad.findViewById(R.id.et_password)).setText(PAY_PASSWORD);
        AppHost.idle(0);
        back(keypad, screen);
    }

    /** The message of the dialog shown last. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits (up to 5 s) for work the app does on its own threads, running the main looper meanwhile. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            AppHost.idle(0);
        }
        AppHost.idle(0);
    }

    /** Waits until the screen shows text. */
    static void waitForText(final Activity screen, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.shows(screen).contains(text);
            }
        });
        assertTrue(text + " not on " + AppHost.shows(screen), AppHost.shows(screen).contains(text));
    }
}
