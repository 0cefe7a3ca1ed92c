/*
 * Shows the express companies held in ExpressGridActivity.mList as a list and opens
 * ExpressQueryActivity for the one tapped. The tapped entry is passed through the shared static
 * ExpressGridActivity.mExpressData, which ExpressQueryActivity reads when it is created. That
 * field must therefore be assigned before the activity is started. The title back button closes
 * this screen with the animated finish.
 */
package com.inter.trade.ui.express;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.ui.adapter.ExpressListAdapter;
import com.inter.trade.ui.base.BaseUiActivity;

/**
 * 更多查询
 */
public class ExpressListActivity extends BaseUiActivity implements
		AdapterView.OnItemClickListener {
	private TextView mTvTitle;
	private Button mBtnTitleBack;

	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_list);
		setStatusBarTint(this);
		LoginHelper.detection(this);
		initView();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnTitleBack = (Button) findViewById(R.id.title_back_btn);
		mBtnTitleBack.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.lv_express);
		// The adapter is given the shared list itself, so the row positions match the indexes used
		// in onItemClick.
		mListView.setAdapter(new ExpressListAdapter(
				ExpressListActivity.this,
				ExpressGridActivity.mList));
		mListView.setOnItemClickListener(this);
		
		mTvTitle.setText("更多查询");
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap at position 2 stores mList.get(2) in the shared field, and only then starts the
		// query screen, which reads that field in initData.
		ExpressGridActivity.mExpressData = ExpressGridActivity.mList
				.get(position);
		startAnimationActivity(new Intent(ExpressListActivity.this,
				ExpressQueryActivity.class));
	}
}
