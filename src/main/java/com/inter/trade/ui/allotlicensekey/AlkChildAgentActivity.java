/*
 * Shows the child agents of the level id passed in the intent, ten per request, in a
 * pull-to-refresh list that fetches more rows automatically. The first load and each refresh
 * replace the list. onMore appends the next page, starting at the count already loaded. Tapping a
 * row returns that ChildAgentData to the caller with result code 789 and closes. A result of 100
 * from a screen started here is passed up as 100 before this screen finishes.
 */
package com.inter.trade.ui.allotlicensekey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ChildAgentData;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.ChildAgentAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ListUtils;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;

/**
 * 分配授权码-选择下级代理商
 * 
 */
public class AlkChildAgentActivity extends BaseUiActivity implements
		AsyncLoadWork.AsyncLoadWorkListener, AdapterView.OnItemClickListener, MyListView.OnRefreshListener,
		MyListView.OnPullDownListener {
	private static final int PAGE_LOAD_COUNT = 10;

	private Button mBtnBack;
	private TextView mTvTitle;
	private MyListView mListView;

	private int mStartIndex = 0;
	private int mTotalCount = 0;
	private int mLoadedCount = 0;
	/**
	 * When set, the next successful response is appended rather than replacing the list. Failure
	 * resets it.
	 */
	private boolean isMore = false;

	private ArrayList<ChildAgentData> mList;
	/**
	 * initData overwrites this default with the intent extra, which is null if the extra is
	 * absent.
	 */
	private String agentlvelid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alk_child_agent);
		setStatusBarTint(this);
		if (!LoginHelper.sIsLogin) {
			PromptHelper.showLogin(this);
			finish();
		} else {
			initView();
			initData();
		}
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		mListView = (MyListView) findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(this);
		mListView.setOnPullDownListener(this);
		mListView.setEnableAutoFetchMore(true);
	}

	private void initData() {
		mTvTitle.setText("代理商列表");
		agentlvelid = getIntent().getStringExtra("agentlvelid");
		HttpRequestHelper.getInstance().getChildAgentList(this, this,
				agentlvelid, mStartIndex, PAGE_LOAD_COUNT);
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

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		// Both counts come from the response bundle. loadMore compares them to decide whether more
		// rows remain.
		mTotalCount = bundle.getInt("msgallcount");
		mLoadedCount = bundle.getInt("msgdiscount");
		ArrayList<ChildAgentData> list = (ArrayList<ChildAgentData>) protocolDataList;
		// An empty page leaves the current rows as they are, but the loading indicators below are
		// still cleared.
		if (!ListUtils.isEmpty(list)) {
			if (!isMore) {
				if (!ListUtils.isEmpty(mList)) {
					mList.clear();
				}
				mList = list;
				mListView.setAdapter(new ChildAgentAdapter(this, mList));
			} else {
				isMore = false;
				for (ChildAgentData cad : list) {
					mList.add(cad);
				}
				mListView.setAdapter(new ChildAgentAdapter(this, mList));
				// mStartIndex is the offset this page was requested from; with the header row
				// first, the rebuilt list scrolls to the last row already seen, just above the
				// appended page; e.g. 10 after two pages of 10.
				mListView.setSelection(mStartIndex);
			}
		}
		mListView.setProgressGone();
		mListView.setIsFetchMoreing(false);
		// For example, with 23 in total, 20 loaded keeps fetching on, while 23 marks the list
		// finished.
		if (mLoadedCount >= mTotalCount) {
			mListView.setLoadFinished();
		}
		mListView.onRefreshComplete();
	}

	@Override
	public void onFailure(String msg) {
		// Only the loading states are reset, so the rows already shown stay on screen.
		isMore = false;
		mListView.setProgressGone();
		mListView.setIsFetchMoreing(false);
		mListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!ListUtils.isEmpty(mList)) {
			// Header rows count in position; with one header, position 1 maps to index 0.
			ChildAgentData caData = mList.get(position
					- mListView.getHeaderViewsCount());
			if (caData != null) {
				Intent intent = new Intent();
				intent.putExtra("ChildAgentData", caData);
				// The caller identifies the chosen agent by this result code and the
				// "ChildAgentData" extra.
				setResult(789, intent);
				finish();
			}
		}
	}

	@Override
	public void onMore() {
		isMore = true;
		loadMore();
	}

	@Override
	public void onRefresh() {
		isMore = false;
		// A refresh always starts over from offset 0 and replaces the list.
		mStartIndex = 0;
		HttpRequestHelper.getInstance().getChildAgentList(this, this,
				agentlvelid, mStartIndex, PAGE_LOAD_COUNT);
	}

	private void loadMore() {
		if (mLoadedCount < mTotalCount) {
			// The next page starts right after the loaded rows; for example, after 20 rows it
			// requests rows 20 to 29.
			mStartIndex = mLoadedCount;
			HttpRequestHelper.getInstance().getChildAgentList(this, this,
					agentlvelid, mStartIndex, PAGE_LOAD_COUNT);
		} else {
			mListView.setLoadFinished();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// A 100 from a screen started here is forwarded to this screen's caller as 100.
		case 100:
			setResult(100);
			finish();
			break;
		default:
			break;
		}
	}

}
