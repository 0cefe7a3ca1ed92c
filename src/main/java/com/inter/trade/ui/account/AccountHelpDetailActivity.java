/*
 * Shows one help entry passed in by the help list screen. initData reads the "title", "date" and
 * "content" intent extras into three text views, so initView must run first to find those views.
 * The back button closes the screen with an animation.
 */
package com.inter.trade.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.ui.base.BaseUiActivity;

/**
 * 
 * 帮助中心详细信息
 *
 */
public class AccountHelpDetailActivity extends BaseUiActivity {

	
	private Button mBtnBack;
	private TextView mTvTitle;
	private TextView mNameTextView;
	private TextView mDateTextView;
	private TextView mContentTextView;
	private String mTitle;
	private String mDate;
	private String mContent;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginHelper.detection(this);
		setContentView(R.layout.activity_account_help_detail);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		mNameTextView = (TextView) findViewById(R.id.name);
		mDateTextView = (TextView) findViewById(R.id.date);
		mContentTextView = (TextView) findViewById(R.id.content);
	}

	private void initData() {
		mTvTitle.setText("帮助中心");
		// These keys match the extras set by AccountHelpListActivity; a missing extra gives null,
		// which the text view shows as empty.
		mTitle = getIntent().getStringExtra("title");
		mDate  = getIntent().getStringExtra("date");
		mContent = getIntent().getStringExtra("content");
		mNameTextView.setText(mTitle);
		mDateTextView.setText(mDate);
		mContentTextView.setText(mContent);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		default:
			break;
		}
	}

}
