/*
 * Shows a blocking notice with a title and content from the intent. Touching outside and pressing
 * back are both ignored, so the confirm button is the only way out. Confirming stores "0" for the
 * notice flag, closes the page with a fade and then calls PayApplication's exit.
 */
package com.inter.trade.ui.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.ui.base.BaseUiActivity;

public class MainNoticeDialogActivity extends BaseUiActivity {

	private TextView mTvTitle;
	private EditText mEtMessage;
	private Button mBtnSure;
	private String mTitle;
	private String mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_notice_dialog);
		setStatusBarTint(this);
		// Taps outside the dialog-styled window do not close it.
		setFinishOnTouchOutside(false);
		
		initView();
		initData();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mEtMessage = (EditText) findViewById(R.id.et_message);
		mBtnSure = (Button) findViewById(R.id.dialog_btn_sure);
		mBtnSure.setOnClickListener(this);
	}

	private void initData() {
		mTitle = getIntent().getStringExtra("title");
		mContent = getIntent().getStringExtra("content");
		mTvTitle.setText(mTitle);
		// The content goes into an EditText rather than a TextView.
		mEtMessage.setText(mContent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_sure:
			// The flag is stored before leaving, so it is saved before the exit call runs.
			AppDataCache.getInstance(this).setIsShowedNotice("0");
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			// Confirming ends the application through PayApplication rather than returning to the
			// previous screen.
			PayApplication.getInstance().exit();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key keeps the notice up until the confirm button is pressed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
