/*
 * Shows the user's air-ticket order history as a paged list and opens a detail screen for a tapped
 * order. Every request goes through initData, which asks the ApiAirticket getOrderHistory endpoint
 * for 15 records starting at mStartIndex, and AsyncLoadWork hands the result back to onSuccess or
 * onFailure. Pull-to-refresh resets the offset to zero so the list is replaced, while the auto
 * fetch-more path sets mIsLoadMore so the results are appended. After each success mStartIndex
 * becomes the number of records held, which is the offset of the next page.
 */
package com.inter.trade.ui.airticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetOrderHistoryData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.RecordData;
import com.inter.trade.logic.business.AirLineHelper;
import com.inter.trade.logic.parser.ApiAirticketGetOrderHistoryParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.AirTicketRecordAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainCommonRecordDetailActivity;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;

public class AtRecordActivity extends BaseUiActivity
		implements AdapterView.OnItemClickListener, AsyncLoadWork.AsyncLoadWorkListener {

	private Button mBtnBack;
	private TextView mTvTitle;

	private MyListView mListView;
	private AirTicketRecordAdapter mAdapter;
	/**
	 * Backing list given to the adapter once in setAdapter; it is only cleared or appended in
	 * place and never replaced, so the same list object stays in use for every page.
	 */
	private ArrayList<ApiAirticketGetOrderHistoryData> mList = new ArrayList<ApiAirticketGetOrderHistoryData>();

	private AsyncLoadWork<ApiAirticketGetOrderHistoryData> mAsyncLoadWork;

	/**
	 * True while a fetch-more request is outstanding; it tells onSuccess to append rather than
	 * replace, and onSuccess resets it.
	 */
	private boolean mIsLoadMore = false;
	/**
	 * Offset sent as msgstart; it equals the number of records loaded so far, e.g. 30 after two
	 * full pages of 15.
	 */
	private int mStartIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_mylist);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);

		mListView = (MyListView) findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(onRefreshListener);
		mListView.setOnPullDownListener(onPullDownListener);
		mListView.setEnableAutoFetchMore(true);
	}

	private void initData() {
		mTvTitle.setText("历史记录");
		ApiAirticketGetOrderHistoryParser netParser = new ApiAirticketGetOrderHistoryParser();
		CommonData data = new CommonData();
		// The page size is fixed at 15, and both the offset and the size are sent as strings.
		data.putValue("msgstart", mStartIndex + "");
		data.putValue("msgdisplay", 15 + "");
		mAsyncLoadWork = new AsyncLoadWork<ApiAirticketGetOrderHistoryData>(
				this, netParser, data, this, false, true);
		// mAsyncLoadWork keeps only the most recent request, which is the one onDestroy cancels.
		mAsyncLoadWork.execute("ApiAirticket", "getOrderHistory");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is shifted down by one before indexing the adapter; a row whose
		// shifted index equals the record count, one past the last record, is ignored.
		if (mAdapter != null && mList.size() != position - 1) {
			ApiAirticketGetOrderHistoryData orderData = (ApiAirticketGetOrderHistoryData) mAdapter
					.getItem(position - 1);

			// Each order field becomes a labelled name/value row, in the order the detail screen
			// receives them; the price gets a currency suffix and AirLineHelper turns the order
			// process value into text.
			ArrayList<RecordData> recordList = new ArrayList<RecordData>();
			RecordData data1 = new RecordData();
			data1.setName("出发城市");
			data1.setValue(orderData.departCity);
			recordList.add(data1);

			RecordData data2 = new RecordData();
			data2.setName("到达城市");
			data2.setValue(orderData.arriveCity);
			recordList.add(data2);

			RecordData data3 = new RecordData();
			data3.setName("出发时间");
			data3.setValue(orderData.takeOffTime);
			recordList.add(data3);

			RecordData data4 = new RecordData();
			data4.setName("所属航班");
			data4.setValue(orderData.flight);
			recordList.add(data4);

			RecordData data5 = new RecordData();
			data5.setName("订单金额");
			data5.setValue(orderData.totalPrice + "元");
			recordList.add(data5);

			RecordData data6 = new RecordData();
			data6.setName("订单时间");
			data6.setValue(orderData.createOrderTime);
			recordList.add(data6);

			RecordData data7 = new RecordData();
			data7.setName("订单状态");
			data7.setValue(AirLineHelper.getOrderState(orderData.orderProcess));
			recordList.add(data7);

			Intent it = new Intent(this, MainCommonRecordDetailActivity.class);
			it.putExtra("record", recordList);
			it.putExtra("title", "详情");
			startAnimationActivity(it);
		}
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		if (!mIsLoadMore) {
			mList.clear();
		}
		ArrayList<ApiAirticketGetOrderHistoryData> tempList = (ArrayList<ApiAirticketGetOrderHistoryData>) protocolDataList;
		mList.addAll(tempList);

		setAdapter();

		if (mIsLoadMore) {
			// Scrolls to the first appended row: with 15 rows held and 15 new ones the list holds
			// 30, and the selection goes to index 15.
			mListView.setSelection(mList.size() - tempList.size());
		}
		mIsLoadMore = false;
		mListView.setProgressGone();
		mListView.setIsFetchMoreing(false);
		mListView.onRefreshComplete();
		// The next page starts after every record now held.
		mStartIndex = mList.size();
	}
	
	@Override
	public void onFailure(String error) {
		// Only the list's loading indicators are cleared; the records and the offset stay as they
		// were.
		mListView.setProgressGone();
		mListView.setIsFetchMoreing(false);
		mListView.onRefreshComplete();
	}
	
	MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {

		@Override
		public void onMore() {
			// Reuses the current offset, so the request asks for the page after the last record
			// held.
			mIsLoadMore = true;
			initData();
		}

		@Override
		public void onRefresh() {

		}
	};

	MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Starting from offset zero without the load-more flag makes onSuccess clear the old
			// records before adding the first page again.
			mIsLoadMore = false;
			mStartIndex = 0;
			initData();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAsyncLoadWork != null) {
			// Cancels the most recent request if one was made.
			mAsyncLoadWork.cancel(true);
		}
	}

	private void setAdapter() {
		// The adapter is created on the first result and attached once; later results only notify
		// it. The empty-list toast appears after any load that leaves no records.
		if (mAdapter == null) {
			mAdapter = new AirTicketRecordAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		}
		if (mList.size() == 0) {
			showToast("暂无记录");
		}
		mAdapter.notifyDataSetChanged();
	}
}
