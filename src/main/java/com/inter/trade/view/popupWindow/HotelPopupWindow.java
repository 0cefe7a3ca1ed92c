/*
 * Full-screen popup that shows a view supplied by the caller: the constructor sizes it to the
 * display and makes it focusable and dismissible by outside touches, then play installs the
 * content and shows it.
 */
package com.inter.trade.view.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class HotelPopupWindow extends PopupWindow {
    private int displayWidth;
    private int displayHeight;

    public HotelPopupWindow(Context context) {
        super(context);

        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        displayWidth = ((Activity) context).getWindowManager()
                .getDefaultDisplay().getWidth();
        displayHeight = ((Activity) context).getWindowManager()
                .getDefaultDisplay().getHeight();

        // A non-null background is what lets outside touches dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(displayWidth);
        setHeight(displayHeight);
        setOutsideTouchable(true);
        setFocusable(true);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    // 加载页面显示Popupwindow
    public void play(View parent, View view) {

        setContentView(view);
        showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 0,
                displayHeight);

    }
}
