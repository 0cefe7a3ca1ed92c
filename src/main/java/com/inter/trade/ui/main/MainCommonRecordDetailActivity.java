/*
 * Shows a read-only list of RecordData passed in through the intent, under a title that is also
 * taken from the intent. The only action is the title back button, which closes the page with its
 * animation.
 */
package com.inter.trade.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.RecordData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.ui.adapter.CommonRecordDetailAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：
 * 公共页面，展示confirm数据列表
 */
public class MainCommonRecordDetailActivity extends BaseUiActivity {

	private Button mBtnBack;
	private TextView mTvTitle;
	private CommonRecordDetailAdapter mAdapter;
	private ListView mLvRecord;
	
	private List<RecordData> mRecordList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginHelper.detection(this);
		setContentView(R.layout.activity_main_common_record_detail);
		setStatusBarTint(this);
		
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		mLvRecord = (ListView) findViewById(R.id.lv_record);
	}

	private void initData() {
		String title = getIntent().getStringExtra("title");
		// An empty title extra falls back to the default transaction-detail title.
		if (StringUtils.isEmpty(title)) {
			title = "交易详情";
		}
		mTvTitle.setText(title);
		// The "record" extra must be a serialized List of RecordData. If it is missing, an empty
		// list is used, so the adapter is never handed null.
		mRecordList = (List<RecordData>) getIntent().getSerializableExtra("record");
		if (mRecordList == null) {
			mRecordList = new ArrayList<RecordData>();
		}
		setAdapter();
	}

	private void setAdapter() {
		// The adapter is created and bound once; a second call would only refresh it.
		if(mAdapter == null){
			mAdapter = new CommonRecordDetailAdapter(this, mRecordList);
			mLvRecord.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			// Closes through the base class's animated finish rather than a plain finish.
			finishAnimationActivity();
			break;
		default:
			break;
		}
	}
}
