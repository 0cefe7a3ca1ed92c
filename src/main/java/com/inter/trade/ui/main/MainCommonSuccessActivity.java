/*
 * Shows a result page: a title, an optional tip line and a list of RecordData, all read from
 * intent extras. Two buttons leave the page. Each can first send a broadcast whose action string
 * came in the intent, so the opener decides what "finish" and "again" trigger. The title back
 * button is hidden and gets no listener, so it plays no part in leaving.
 */
package com.inter.trade.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.RecordData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.ui.adapter.CommonRecordDetailAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.IListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：
 * 公共页面
 */
public class MainCommonSuccessActivity extends BaseUiActivity {

	private Button mBtnBack;
	private TextView mTvTitle;
	private CommonRecordDetailAdapter mAdapter;
	private IListView mLvRecord;
	private Button mBtnFinsih;
	private Button mBtnAgain;
	
	private List<RecordData> mRecordList;
	private TextView mTvTips;
	private String mTip;
	/**
	 * Broadcast action sent by the finish button; it is skipped when empty.
	 */
	private String mActionFinish;
	/**
	 * Broadcast action sent by the again button; it is skipped when empty.
	 */
	private String mActionAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginHelper.detection(this);
		setContentView(R.layout.activity_main_common_success);
		setStatusBarTint(this);
		
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setVisibility(View.GONE);
		mTvTips = (TextView) findViewById(R.id.tv_tips);
		mLvRecord = (IListView) findViewById(R.id.lv_record);
		mBtnFinsih = (Button) findViewById(R.id.btn_finish);
		mBtnAgain = (Button) findViewById(R.id.btn_again);
		mBtnFinsih.setOnClickListener(this);
		mBtnAgain.setOnClickListener(this);
	}

	private void initData() {
		String title = getIntent().getStringExtra("title");
		mActionFinish = getIntent().getStringExtra("action_finish");
		mActionAgain = getIntent().getStringExtra("action_again");
		mTip = getIntent().getStringExtra("tip");
		// The tip row appears only when a non-empty "tip" extra is given.
		if (StringUtils.isEmpty(mTip)) {
			mTvTips.setVisibility(View.GONE);
		} else {
			mTvTips.setVisibility(View.VISIBLE);
			mTvTips.setText(mTip);
		}
		if (StringUtils.isEmpty(title)) {
			title = "交易详情";
		}
		mTvTitle.setText(title);
		// A missing "record" extra becomes an empty list, so the adapter always gets a list.
		mRecordList = (List<RecordData>) getIntent().getSerializableExtra("record");
		if (mRecordList == null) {
			mRecordList = new ArrayList<RecordData>();
		}
		setAdapter();
	}

	private void setAdapter() {
		if(mAdapter == null){
			mAdapter = new CommonRecordDetailAdapter(this, mRecordList);
			mLvRecord.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_again:
			// The broadcast is optional, but the page closes in both cases; the finish button
			// follows the same rule.
			if (!StringUtils.isEmpty(mActionAgain)) {
				sendBroadcast(new Intent(mActionAgain));
			}
			finishAnimationActivity();
			break;
		case R.id.btn_finish:
			if (!StringUtils.isEmpty(mActionFinish)) {
				sendBroadcast(new Intent(mActionFinish));
			}
			finishAnimationActivity();
			break;
		default:
			break;
		}
	}
	
}
