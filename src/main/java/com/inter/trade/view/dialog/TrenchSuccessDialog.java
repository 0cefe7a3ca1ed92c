/*
 * Shows a centred success dialog with two buttons and acts as the click listener for both of them.
 * Each tap is forwarded to the caller's listener, if there is one, and then closes the dialog.
 */
package com.inter.trade.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.inter.trade.R;
import com.inter.trade.util.ScreenUtil;

public class TrenchSuccessDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private View.OnClickListener mOnClickListener;

    private Button mBtnGoBal, mBtnSure;

    public TrenchSuccessDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.Alert_Dialog_Style);
        mContext = context;
        mOnClickListener = onClickListener;
        init(mContext);
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.widget_dialog_trench_success, null);
        setContentView(view);
        init(view);
    }

    private void init(View view) {
        mBtnGoBal = view.findViewById(R.id.btn_balance);
        mBtnSure = view.findViewById(R.id.btn_sure);
        mBtnGoBal.setOnClickListener(this);
        mBtnSure.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.alpha = 1.0f;
        // On a 1080x1920 screen, the window is 1080*2/3 = 720 pixels wide and 1920*1/2 = 960
        // pixels high.
        params.width = ScreenUtil.getScreenWidth(getContext()) * 2 / 3;
        params.height = ScreenUtil.getScreenHeight(getContext()) * 1 / 2;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null)
            mOnClickListener.onClick(v);
        dismiss();
    }
}
