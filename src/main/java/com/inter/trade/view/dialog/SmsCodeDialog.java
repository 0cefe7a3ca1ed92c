package com.inter.trade.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.inter.trade.R;
import com.inter.trade.logic.listener.SmsCodeSubmitListener;

/**
 * Asks for the SMS verification code that the bank sent. Sure hands the trimmed code to the
 * listener and closes the dialog; an empty code only shows a toast and keeps the dialog open.
 * Cancel just closes it.
 */
public class SmsCodeDialog extends Dialog implements View.OnClickListener {

	private EditText mEtCode;

	private Button mBtnSure, mBtnCancel;

	private SmsCodeSubmitListener mListener;

	public SmsCodeDialog(Context context, SmsCodeSubmitListener listener) {
		super(context, R.style.Alert_Dialog_Style);
		mListener = listener;
		init(context);
	}

	private void init(Context context) {
		setCanceledOnTouchOutside(false);
		View view = View.inflate(context, R.layout.widget_dialog_smscode, null);
		setContentView(view);
		mEtCode = (EditText) view.findViewById(R.id.et_code);
		mBtnSure = (Button) view.findViewById(R.id.dialog_btn_sure);
		mBtnCancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
		mBtnSure.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.alpha = 1.0f;
		params.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		window.setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_sure:
			String code = mEtCode.getText().toString().trim();
			if (code.length() == 0) {
				Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			dismiss();
			if (mListener != null) {
				mListener.onPositive(code);
			}
			break;
		case R.id.dialog_btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
