package com.inter.trade.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;

/**
 * Centred message dialog with a sure and a cancel button. Either button closes the dialog and then
 * passes the clicked button to the listener, which tells them apart by R.id.dialog_btn_sure and
 * R.id.dialog_btn_cancel. The listener may be null; the buttons then only close the dialog.
 */
public class TipDialog extends Dialog implements View.OnClickListener {

	private LinearLayout mLlTitle, mLlContent, mLlBottom;

	private TextView mTvTitle, mTvMessage;

	private Button mBtnSure, mBtnCancel;

	private View.OnClickListener mListener;

	public TipDialog(Context context, View.OnClickListener listener) {
		super(context, R.style.Alert_Dialog_Style);
		mListener = listener;
		init(context);
	}

	private void init(Context context) {
		setCanceledOnTouchOutside(false);
		View view = View.inflate(context, R.layout.widget_dialog_tip, null);
		setContentView(view);
		mLlTitle = (LinearLayout) view.findViewById(R.id.ll_title);
		// The title row is hidden until setTitle gives it a text.
		mLlTitle.setVisibility(View.GONE);
		mLlContent = (LinearLayout) view.findViewById(R.id.ll_content);
		mLlBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		mTvMessage = (TextView) view.findViewById(R.id.tv_message);
		mBtnSure = (Button) view.findViewById(R.id.dialog_btn_sure);
		mBtnCancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
		mBtnSure.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

		// Centred, 80% of the screen width.
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.alpha = 1.0f;
		params.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		window.setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so a listener that shows this dialog again is not undone.
		dismiss();
		if (mListener != null) {
			mListener.onClick(v);
		}
	}

	public void setTitle(String title) {
		mLlTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(title);
	}

	public void setMessage(String message) {
		mTvMessage.setText(message);
	}

	/**
	 * Gravity of the message text, e.g. Gravity.LEFT for a long release note.
	 */
	public void setContentGravity(int gravity) {
		mTvMessage.setGravity(gravity);
	}

	public void setBtnSure(String text) {
		mBtnSure.setText(text);
	}

	public void setBtnCancel(String text) {
		mBtnCancel.setText(text);
	}

	public void setBtnSureColor(int color) {
		mBtnSure.setTextColor(color);
	}

	public void setBtnCalcelColor(int color) {
		mBtnCancel.setTextColor(color);
	}

	/**
	 * View.VISIBLE, View.INVISIBLE or View.GONE for the cancel button; GONE leaves the sure button
	 * alone on the bar.
	 */
	public void setBtnCancelVisible(int visibility) {
		mBtnCancel.setVisibility(visibility);
	}

	/**
	 * Visibility of the whole button bar. With the bar gone the dialog can only be closed by the
	 * caller or, if cancelable, by the back key.
	 */
	public void setBottomVisible(int visibility) {
		mLlBottom.setVisibility(visibility);
	}

	/**
	 * Replaces the message area with the given view; the message text is no longer shown.
	 */
	public void setCustomContentView(View view) {
		mLlContent.removeAllViews();
		mLlContent.addView(view);
	}
}
