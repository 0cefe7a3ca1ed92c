/* Stand-in for the tandong BottomView library, which no registry serves: a small working bottom sheet dialog with only the members this project calls. */
package com.tandong.bottomview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Inflates the layout at once (so getView works before showing) and shows it in a Dialog of the
 * given theme, across the full width at the bottom of the screen.
 */
public class BottomView {

    private final View mView;
    private final Dialog mDialog;
    private int mAnimation;

    public BottomView(Context context, int theme, int layoutId) {
        mView = View.inflate(context, layoutId, null);
        mDialog = new Dialog(context, theme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mView);
    }

    /** The style resource of the window animations used when showing and dismissing. */
    public void setAnimation(int animationStyle) {
        mAnimation = animationStyle;
    }

    public View getView() {
        return mView;
    }

    /** Shows the dialog; canceledOnTouchOutside says whether a touch outside it dismisses it. */
    public void showBottomView(boolean canceledOnTouchOutside) {
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            if (mAnimation != 0) {
                window.setWindowAnimations(mAnimation);
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        mDialog.show();
    }

    public void dismissBottomView() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
