package com.inter.trade.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.inter.trade.R;

/**
 * Small centred dialog with a spinner and one line of text. The text reads "加载中..." until
 * setMessage replaces it.
 */
public class LoadingDialog extends Dialog {

	private TextView mTvLoading;

	public LoadingDialog(Context context) {
		super(context, R.style.Load_Dialog_Style);
		View view = View.inflate(context, R.layout.widget_dialog_loading, null);
		setContentView(view);
		mTvLoading = (TextView) view.findViewById(R.id.tv_loading);
		mTvLoading.setText("加载中...");
	}

	public void setMessage(String message) {
		mTvLoading.setText(message);
	}
}
