/*
 * Shows a bottom-anchored, full-width sheet with two share targets and a cancel button. The
 * constructor inflates the layout and wires the clicks. Both share targets pass the clicked view
 * to the one listener supplied by the caller and then dismiss the dialog, while cancel only
 * dismisses it.
 */
package com.inter.trade.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.util.ScreenUtil;

public class ShareDialog extends Dialog {

    private TextView mTvFriendCircle;
    private TextView mTvFriend;

    private Button mBtnCancel;

    private View.OnClickListener mListener;

    public ShareDialog(Context context,
			View.OnClickListener listener) {
		super(context, R.style.ActionSheetDialogStyle);
		mListener = listener;
		init(context);
	}

    /**
     * Content is set first, then the child views are looked up from the inflated view.
     */
    private void init(Context context) {
        this.setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.widget_dialog_share, null);
        setContentView(view);
        init(view);
    }

    private void init(View view) {
        mTvFriend = (TextView) view.findViewById(R.id.tv_friend);
        mTvFriendCircle = (TextView) view.findViewById(R.id.tv_friend_circle);

        mBtnCancel = (Button) view.findViewById(R.id.dialog_btn_cancel);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	dismiss();
            }
        });

        mTvFriendCircle.setOnClickListener(new View.OnClickListener() {
			
			// The clicked view is passed on so the listener can tell the two targets apart by id;
			// the dialog closes after the listener returns, even when no listener was given.
			public void onClick(View v) {
				if (mListener!=null) {
					mListener.onClick(v);
				}
				dismiss();
			}
		});
        mTvFriend.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (mListener!=null) {
					mListener.onClick(v);
				}
				dismiss();
			}
		});
        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        // Anchors the sheet to the screen bottom, keeps it fully opaque, and stretches it to the
        // screen width.
        params.gravity = Gravity.BOTTOM;

        params.alpha = 1.0f;
        params.width = ScreenUtil.getScreenWidth(getContext());
        window.setAttributes(params);
    }
}
