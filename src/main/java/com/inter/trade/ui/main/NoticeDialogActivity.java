/*
 * Shows a notice whose title and text come from the starting intent's "title" and "content"
 * extras, in a dialog-styled screen that can only be left through its confirm button. Touches
 * outside are ignored and the back key is consumed, so onClick is the only way out: it stores "0"
 * under IS_SHOWED_NOTICE, finishes with a fade and then calls PayApplication's exit.
 */
package com.inter.trade.ui.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.config.PreferenceConfig;
import com.inter.trade.data.preference.PreferenceHelper;
import com.inter.trade.ui.base.BaseUiActivity;

public class NoticeDialogActivity extends BaseUiActivity {
	/** 对话框内容 **/
	private LinearLayout mLlContent;
	/** 确认按钮 **/
	private Button mBtnSure;
	/** 公告标题 内容 **/
	private TextView mTvTitle;
	private EditText mEtMessage;
	
	private String mTitle;
	private String mContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_notice);
		setFinishOnTouchOutside(false);
		initView();
		initData();
		setStatusBarTint(this);
	}
	
	
	private void initView() {
		mLlContent = (LinearLayout) findViewById(R.id.ll_content);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mEtMessage = (EditText) findViewById(R.id.et_message);
		mBtnSure = (Button) findViewById(R.id.dialog_btn_sure);
		mBtnSure.setOnClickListener(this);
	}


	private void initData() {
		mTitle = getIntent().getStringExtra("title");
		mContent = getIntent().getStringExtra("content");
		// A missing extra comes back as null, which the TextView shows as empty text.
		mTvTitle.setText(mTitle);
		mEtMessage.setText(mContent);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_sure:
			PreferenceHelper.instance(this).putString(PreferenceConfig.IS_SHOWED_NOTICE, "0");
			finish();
			// Called right after finish so the fade replaces the default closing animation.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			PayApplication.getInstance().exit();
			break;
		default:
			break;
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true marks the back key as handled, so it never closes the notice.
			return true;
		}
    	return super.onKeyDown(keyCode, event);
    }
}
