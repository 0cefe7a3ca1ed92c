/*
 * Shows a paged history of coupon sale records in a pull-to-refresh list and opens a detail screen
 * for a tapped record. Each fetch runs a RecordTask that sends the author id, a start offset and a
 * page size of 15 to the couponSalelist action. parserResponse then appends rows to mList and
 * stores the total and loaded counts, which loadMore compares before asking for the next page. A
 * refresh resets the offset to 0 and clears the list before parsing, while a load-more keeps the
 * existing rows. A broadcast for either swipe-card action closes the screen.
 */
package com.inter.trade.ui.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.HistoryData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.RecordData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.RecordParser;
import com.inter.trade.ui.adapter.BuyAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainCommonRecordDetailActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CouponRecordActivity extends BaseUiActivity implements AdapterView.OnItemClickListener {

	private Button mBtnBack;
	
	private TextView			mTvTitle;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private FinishBroadcastReceiver 	mFinishBroadcastReceiver;
	
	private MyListView			mListView;
	
	private BuyAdapter			mAdapter;
	
	/**
	 * Backing list handed to BuyAdapter; parsing appends to it, and a response that is not a
	 * load-more clears it first.
	 */
	private ArrayList<HistoryData>	mList		= new ArrayList<HistoryData>();
	
	// 查询的起始条数
	private int mStartIndex = 0;

	// 更新的总条数
	private int mTotalCount = 0;
	
	/**
	 * Value of msgdiscount from the last response; loadMore uses it both as the bound against
	 * mTotalCount and as the next start offset.
	 */
	private int	mLoadedCount	= 0;
	
	// 是否是更多 true代表加载更多 false：只是单纯的刷新
	private boolean			mIsLoadMore	= false;		
	
	/**
	 * Holds only the most recently started task, which is the one onDestroy cancels.
	 */
	private RecordTask		mRecordTask;
	
	MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {
		// Does nothing; the reload on refresh is done by onRefreshListener below.
		@Override
		public void onRefresh() {
			
		}

		@Override
		public void onMore() {
			// Set before loadMore starts a task so onPostExecute keeps earlier rows; if no page is
			// left it stays set until the next refresh clears it.
			mIsLoadMore = true;
			loadMore();
		}
	};
	
	MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			mIsLoadMore = false;
			// With the offset back at 0 and the flag cleared, the response replaces the whole list
			// with the first page.
			mStartIndex = 0;
			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_mylist);
		setStatusBarTint(this);
		LoginHelper.detection(this);
		initView();
		initData();
		registerBroadcast();
	}
	
	private void registerBroadcast() {
		mFinishBroadcastReceiver = new FinishBroadcastReceiver();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_BUY_SWIPE_CARD_AGAIN);
		filter.addAction(BroadcastAction.ACTION_BUY_SWIPE_CARD_FINISHED);
		registerReceiver(mFinishBroadcastReceiver, filter);
	}
	
	private void initView() {
		
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mListView = (MyListView) findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(onRefreshListener);
		mListView.setOnPullDownListener(onPullDownListener);
		mListView.setEnableAutoFetchMore(true);
	}

	private void initData() {
		mTvTitle.setText("历史记录");
		// The first page is requested with mStartIndex still 0 and mIsLoadMore false.
		mRecordTask = new RecordTask();
		mRecordTask.execute("");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_btn:
				finishAnimationActivity();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List rows are offset by one from mList, so position 1 shows mList.get(0); the row one
		// past the last record is ignored.
		if (mList.size() != (position - 1)) {
			HistoryData historyData = mList.get(position - 1);
			// Five label/value pairs built from the record are passed to the detail screen under
			// the key "record".
			ArrayList<RecordData> mRecordList = new ArrayList<RecordData>();
			RecordData data01 = new RecordData();
			data01.setName("交易流水号");
			data01.setValue(historyData.couponno);
			mRecordList.add(data01);
			
			RecordData data02 = new RecordData();
			data02.setName("交易时间");
			data02.setValue(historyData.coupondate);
			mRecordList.add(data02);
			
			RecordData data03 = new RecordData();
			data03.setName("交易金额");
			data03.setValue(historyData.couponmoney);
			mRecordList.add(data03);
			
			RecordData data04 = new RecordData();
			data04.setName("付款卡号");
			data04.setValue(historyData.couponcardno);
			mRecordList.add(data04);
			
			RecordData data05 = new RecordData();
			data05.setName("付款银行");
			data05.setValue(historyData.couponbank);
			mRecordList.add(data05);
			Intent intent = new Intent(this, MainCommonRecordDetailActivity.class);
			intent.putExtra("record", mRecordList);
			startActivity(intent);
		}
	}
	
	private void loadMore() {
		// Example: with a total of 40 and 15 reported loaded, the next request starts at offset
		// 15; once the loaded count reaches 40, no request is made and the list is told loading is
		// finished.
		if (mLoadedCount < mTotalCount) {
			mStartIndex = mLoadedCount;
			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		} else {
			mListView.setLoadFinished();
		}
	}
	
	
	private List<ProtocolData> createRequest(CommonData params) {
		List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCouponInfo", "couponSalelist", params);
		return mDatas;
	}
	
private void parserResponse(List<ProtocolData> mActions) {
		
		// A fresh ResponseData is published through LoginHelper.sResponseData before the header is
		// parsed into it.
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mActions) {
			
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				// Only the first match of each path is read.
				List<ProtocolData> tmp_Results = data.find("/result"); // 查询result
				if (tmp_Results != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(tmp_Results.get(0).getmValue());
				}
				List<ProtocolData> tmp_Messages = data.find("/message"); // 查询message
				if (tmp_Messages != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(tmp_Messages.get(0).getmValue());
				}
				
				List<ProtocolData> tmp_AllCount = data.find("/msgallcount");
				if (tmp_AllCount != null) {
					// parseInt throws on non-numeric text, and the exception reaches the try block
					// in onPostExecute.
					mTotalCount = Integer.parseInt(tmp_AllCount.get(0).mValue.trim());
				}
				
				List<ProtocolData> tmp_CountData = data.find("/msgdiscount");
				if (tmp_CountData != null) {
					mLoadedCount = Integer.parseInt(tmp_CountData.get(0).mValue.trim());
				}

				List<ProtocolData> tpm_Child = data.find("/msgchild");
				// Without msgchild entries the method returns at once and skips any remaining
				// actions; the counts read above stay updated.
				if (tpm_Child == null) return;
				for (ProtocolData itemData : tpm_Child) {
					HistoryData historyData = new HistoryData();
					// Fields missing from an item keep their defaults, keys not listed below are
					// ignored, and a repeated key keeps its last value.
					if (itemData.mChildren != null && itemData.mChildren.size() > 0) {
						Set<String> keySet = itemData.mChildren.keySet();
						for (String key : keySet) {
							List<ProtocolData> protocolData = itemData.mChildren.get(key);
							for (ProtocolData protocol : protocolData) {
								if (protocol.mKey.equals("couponno")) {
									historyData.couponno = protocol.mValue;
								} else if (protocol.mKey.equals("couponmoney")) {
									historyData.couponmoney = protocol.mValue;
								} else if (protocol.mKey.equals("coupondate")) {
									historyData.coupondate = protocol.mValue;
								} else if (protocol.mKey.equals("paycardid")) {
									historyData.paycardid = protocol.mValue;
								} else if (protocol.mKey.equals("couponid")) {
									historyData.couponid = protocol.mValue;
								} else if (protocol.mKey.equals("couponmemo")) {
									historyData.couponmemo = protocol.mValue;
								} else if (protocol.mKey.equals("couponcardno")) {
									historyData.couponcardno = protocol.mValue;
								} else if (protocol.mKey.equals("couponbank")) {
									historyData.couponbank = protocol.mValue;
								}
							}
						}
					}

					mList.add(historyData);
				}
			}
		}
}
	
	/**
	 * doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the UI
	 * thread; mRsp carries the result between them.
	 */
	public class RecordTask extends AsyncTask<String, Integer, Boolean> {
		
		FragmentActivity mActivity;

		/**
		 * Stays null when the request throws or returns null, which onPostExecute reports as a
		 * network error.
		 */
		ProtocolRspHelper mRsp = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PromptHelper.showLoadingDialog(CouponRecordActivity.this, getString(R.string.loading));
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				CommonData commonData = new CommonData();
				commonData.putValue("authorid", AppDataCache.getInstance(PayApplication.getInstance()).getAuthorid());
				// The offset is read from the activity's field when the task runs, and the page
				// size is fixed at 15.
				commonData.putValue("msgstart", "" + mStartIndex);
				commonData.putValue("msgdisplay", "15");
				List<ProtocolData> mDatas = createRequest(commonData);
				RecordParser renewParser = new RecordParser();
				mRsp = HttpUtil.doRequest(renewParser, mDatas);
				
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}
			// The return value is always null and onPostExecute does not use it; success is judged
			// by mRsp.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PromptHelper.dissmissLoadingDialog();
			// On failure the list and counts stay unchanged, and only the list's fetching and
			// refreshing states are reset.
			if (mRsp == null) {
				PromptHelper.showToast(CouponRecordActivity.this, getResources().getString(R.string.net_error));
				mListView.setIsFetchMoreing(false);
				mListView.onRefreshComplete();
			} else {
				try {
					if (!mIsLoadMore) {
						// Clearing before parsing makes a refresh replace the list; a load-more
						// keeps earlier pages and appends to them.
						mList.clear();
					}

					List<ProtocolData> mDatas = mRsp.mActions;
					parserResponse(mDatas);
					// When the handler returns false, parsing has already changed mList, so the
					// existing adapter is only notified of the change.
					if (!NetWorkErrorHandler.getInstance().handleNetWorkError(CouponRecordActivity.this)) {
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// A new adapter is bound over the same mList.
						mAdapter = new BuyAdapter(CouponRecordActivity.this, mList);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						if (mIsLoadMore) {
							// mStartIndex is the offset this page was requested from; with the header
							// row first, the list scrolls to the last row already seen, just above the
							// appended page.
							mListView.setSelection(mStartIndex);
						}
					}
					// These resets run only when parsing finishes without an exception, but
					// onRefreshComplete below runs in either case.
					mIsLoadMore = false;
					mListView.setProgressGone();
					mListView.setIsFetchMoreing(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mListView.onRefreshComplete();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mRecordTask != null) {
			// For a cancelled AsyncTask, onPostExecute is not called, so no list or dialog update
			// follows destruction.
			mRecordTask.cancel(true);
		}
		if (mFinishBroadcastReceiver != null) {
			unregisterReceiver(mFinishBroadcastReceiver);
		}
	}
	
	private class FinishBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Either action closes this screen with finishAnimationActivity.
			if (intent.getAction().equals(BroadcastAction.ACTION_BUY_SWIPE_CARD_AGAIN)
					|| intent.getAction().equals(BroadcastAction.ACTION_BUY_SWIPE_CARD_FINISHED)) {
				finishAnimationActivity();
			}
		}
	}
}
