/*
 * Shows the logged-in user's bill payment history as a paged, pull-to-refresh list. A RecordTask
 * sends the page in mCurPageIndex to "ApiWaterCoal"/"recordList" in the background. On the UI
 * thread it parses the reply into mDataList, clearing the list first unless it is appending, then
 * recounts mLoadedCount and refreshes the adapter. Pull-to-refresh restarts at page 1. Reaching
 * the bottom sets isMore, and loadMore asks for the next page only while the record count is a
 * whole number of pages. Tapping a row turns the record into label/value pairs for a shared detail
 * screen, and onDestroy cancels the last task.
 */
package com.inter.trade.ui.waterelectricgas;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.RecordData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.WaterElectricGasRecordData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.WaterElectricGasRecordParser;
import com.inter.trade.ui.adapter.WaterElectricGasRecordAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainCommonRecordDetailActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WegCityRecordActivity extends BaseUiActivity implements AdapterView.OnItemClickListener {

	/**
	 * Page size the server is assumed to use; loadMore reads a full page as a sign that more may
	 * follow.
	 */
	private static final int PAGE_DISPLAY_COUNT = 20;

	private Button mBtnBack;
	private TextView mTvTitle;
	private MyListView mListView;
	private WaterElectricGasRecordAdapter mAdapter;
	/**
	 * The adapter is built on this same list object, which is filled in place and never replaced.
	 */
	private ArrayList<WaterElectricGasRecordData> mDataList = new ArrayList<WaterElectricGasRecordData>();

	/**
	 * 1-based page number sent as "record_page".
	 */
	private int mCurPageIndex = 1;
	/**
	 * Record count after the last parsed reply; it determines the next page number.
	 */
	private int mLoadedCount = 0;
	/**
	 * True while a fetch appends a page. onPostExecute reads it to decide whether to clear the
	 * list, then resets it after each reply.
	 */
	private boolean isMore = false;

	/**
	 * Holds only the most recently started task, so only that one is cancelled in onDestroy.
	 */
	private RecordTask mRecordTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weg_record);
		setStatusBarTint(this);
		// Without a login the screen shows the login prompt and finishes at once, so no views are
		// bound and no request is made.
		if (!LoginHelper.sIsLogin) {// 未登录状态
			PromptHelper.showLogin(this);
			this.finish();
		} else {
			initView();
			initData();
		}

	}

	/**
	 * 初始化控件
	 */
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

	/**
	 * 初始化数据
	 */
	private void initData() {
		mTvTitle.setText("历史记录");
		mRecordTask = new RecordTask();
		mRecordTask.execute("");
	}

	/**
	 * 设置记录适配器
	 */
	private void setAdapter() {
		// The adapter is created once and bound to mDataList; later calls only notify it.
		if (mAdapter == null) {
			mAdapter = new WaterElectricGasRecordAdapter(this, mDataList);
			mListView.setAdapter(mAdapter);
		}

		// The toast appears whenever a refresh ends with zero records.
		if (mDataList.size() == 0) {
			showToast("暂无历史记录");
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are offset by one: with 20 records, positions 1–20 map to indexes 0–19,
		// and position 21, the footer, is ignored.
		if (mDataList.size() == position - 1) {// 点击底部
			return;
		}
		WaterElectricGasRecordData data = mDataList.get(position - 1);
		// The detail screen receives six fixed label/value rows in this order, with amounts
		// suffixed "元".
		ArrayList<RecordData> recordList = new ArrayList<RecordData>();
		RecordData data1 = new RecordData();
		data1.setName("银联交易流水号");
		data1.setValue(data.getBankcardno());
		recordList.add(data1);

		RecordData data2 = new RecordData();
		data2.setName("账单金额");
		data2.setValue(data.getPaymoney() + "元");
		recordList.add(data2);

		RecordData data3 = new RecordData();
		data3.setName("支付金额");
		data3.setValue(data.getTotalmoney() + "元");
		recordList.add(data3);

		RecordData data4 = new RecordData();
		data4.setName("收费单位");
		data4.setValue(data.getUnit_name());
		recordList.add(data4);

		RecordData data5 = new RecordData();
		data5.setName("订单日期");
		data5.setValue(data.getAddtime());
		recordList.add(data5);

		RecordData data6 = new RecordData();
		data6.setName("状态");
		data6.setValue(data.getPay_status());
		recordList.add(data6);

		Intent intent = new Intent(this, MainCommonRecordDetailActivity.class);
		intent.putExtra("record", recordList);
		startAnimationActivity(intent);
	}

	MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {
		@Override
		public void onRefresh() {
		}

		@Override
		public void onMore() {
			// isMore is set before loadMore, so the reply is appended instead of replacing the
			// list.
			isMore = true;
			loadMore();
		}
	};

	/**
	 * 查询更多
	 */
	private void loadMore() {
		// Example: 40 loaded gives 40 % 20 == 0, so page 3 is requested; 45 loaded is a partial
		// last page, so loading stops without a request.
		if (mLoadedCount % PAGE_DISPLAY_COUNT == 0) {
			mCurPageIndex = (mLoadedCount / PAGE_DISPLAY_COUNT) + 1;
			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		} else {
			mListView.setLoadFinished();
		}
	}

	/**
	 * 解析网络数据
	 */
	private void parserResponse(List<ProtocolData> mDatas) {
		ResponseData response = new ResponseData();
		// The shared ResponseData is replaced before parsing, so the msgheader part of this reply
		// is what it holds afterwards.
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				// The first value of "result" and "message", if present, is kept in AppDataCache.
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
				List<ProtocolData> aupic = data.find("/msgchild");
				// break leaves the outer loop, so a msgbody without msgchild also skips any later
				// parts of the reply.
				if (aupic == null) {
					break;
				}
				for (ProtocolData child : aupic) {
					WaterElectricGasRecordData recordData = new WaterElectricGasRecordData();

					// Each msgchild adds one record, even an empty one. Unknown keys are ignored,
					// and a non-numeric amount makes Double.parseDouble throw, which
					// onPostExecute's catch absorbs with the records parsed so far kept.
					if (child.mChildren != null && child.mChildren.size() > 0) {
						Set<String> keys = child.mChildren.keySet();
						for (String key : keys) {
							List<ProtocolData> rs = child.mChildren.get(key);

							for (ProtocolData item : rs) {
								if (item.mKey.equals("project_name")) {
									recordData.setProject_name(item.mValue);
								} else if (item.mKey.equals("pay_status")) {
									recordData.setPay_status(item.mValue);
								} else if (item.mKey.equals("account_no")) {
									recordData.setAccount_no(item.mValue);
								} else if (item.mKey.equals("totalmoney")) {
									recordData.setTotalmoney(Double.parseDouble(item.mValue));
								} else if (item.mKey.equals("paymoney")) {
									recordData.setPaymoney(Double.parseDouble(item.mValue));
								} else if (item.mKey.equals("payfee")) {
									recordData.setPayfee(Double.parseDouble(item.mValue));
								} else if (item.mKey.equals("city_name")) {
									recordData.setCity_name(item.mValue);
								} else if (item.mKey.equals("unit_name")) {
									recordData.setUnit_name(item.mValue);
								} else if (item.mKey.equals("bankcardno")) {
									recordData.setBankcardno(item.mValue);
								} else if (item.mKey.equals("addtime")) {
									recordData.setAddtime(item.mValue);
								}
							}
						}
					}
					mDataList.add(recordData);
				}
			}
		}
	}

	public class RecordTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Set in the background and read in onPostExecute; null means the request failed or threw.
		 */
		ProtocolRspHelper mRsp = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog opens on the UI thread before the request and is dismissed first
			// thing in onPostExecute.
			PromptHelper.showLoadingDialog(WegCityRecordActivity.this, getString(R.string.loading));
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				CommonData data = new CommonData();
				data.putValue("record_page", "" + mCurPageIndex);
				List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiWaterCoal", "recordList", data);
				WaterElectricGasRecordParser recordParser = new WaterElectricGasRecordParser();
				mRsp = HttpUtil.doRequest(recordParser, mDatas);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PromptHelper.dissmissLoadingDialog();
			try {
				// On failure the list, counters and isMore are left as they were; only the
				// fetch-more state is cleared.
				if (mRsp == null) {
					PromptHelper.showToast(WegCityRecordActivity.this, getString(R.string.net_error));
					mListView.setIsFetchMoreing(false);
				} else {
					if (!isMore) {
						mDataList.clear();
					}
					List<ProtocolData> mDatas = mRsp.mActions;
					parserResponse(mDatas);
					// Example: 20 records before and 20 new gives pageStart 20 and mLoadedCount
					// 40.
					int pageStart = mLoadedCount;
					mLoadedCount = mDataList.size();
					// When the handler returns false, parsing has already changed mDataList, so
					// the existing adapter is only notified of the change.
					if (!NetWorkErrorHandler.getInstance().handleNetWorkError(WegCityRecordActivity.this)) {
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						setAdapter();

						if (isMore) {
							// After appending, the list scrolls to where the new page starts.
							mListView.setSelection(pageStart);
						}
					}
					isMore = false;
					mListView.setProgressGone();
					mListView.setIsFetchMoreing(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs on every path, including failures and caught exceptions, so the pull header
			// always ends.
			mListView.onRefreshComplete();
		}
	}

	MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Clearing isMore makes the reply replace the list, and mLoadedCount is recomputed
			// from the new list size.
			isMore = false;
			mCurPageIndex = 1;
			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRecordTask != null) {
			// cancel(true) interrupts the running request, and a cancelled AsyncTask does not run
			// onPostExecute; earlier tasks are not tracked.
			mRecordTask.cancel(true);
		}
	}

}
