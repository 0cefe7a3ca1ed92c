package com.inter.trade.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.AppHost;
import com.inter.trade.R;

import org.robolectric.shadows.ShadowDialog;

/** What a user does on the main area's screens: type, tap, confirm a dialog, pick a list item, draw a gesture. */
final class MainTestSupport {

    private MainTestSupport() {
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps a view and runs what the app does in response. */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppHost.idle(0);
    }

    /** Taps the 确定 button of the dialog shown last. */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        AppHost.idle(0);
    }

    /** The message of the dialog shown last. */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Picks an item of the list dialog shown last. */
    static void pickFromDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_dialog);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.idle(0);
    }

    /** Waits (up to 5 s) for work the app does on its own background thread, running the main looper meanwhile. */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            AppHost.idle(0);
        }
        AppHost.idle(0);
    }

    /** Draws a pattern over the 3x3 grid of a LockPatternView: cells 0..8 row by row. */
    static void draw(View pattern, int... cells) {
        float w = pattern.getWidth() / 3f;
        float h = pattern.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = (cells[i] % 3) * w + w / 2;
            y = (cells[i] / 3) * h + h / 2;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
        }
        pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(0);
    }
}
