/*
 * Shows the logged-in user's QQ recharge records as a paged list, with pull-down refresh,
 * automatic loading of further pages and a detail screen for each row. onCreate checks the login
 * state, wires the list listeners and starts the first RecordTask. Refresh resets the offset to 0.
 * Load-more sets mIsLoadMore and requests from mLoadedCount. Each task fetches one page in the
 * background, then on the UI thread clears mList unless loading more, lets parserResponse append
 * rows and update the counts, and redraws through the shared adapter. A broadcast receiver closes
 * the screen on two actions, and onDestroy cancels the task and unregisters it.
 */
package com.inter.trade.ui.qmoney;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.QMoneyRecordData;
import com.inter.trade.data.enitity.RecordData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.QMoneyRecordParser;
import com.inter.trade.ui.adapter.QMoneyRecordAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainCommonRecordDetailActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class QMoneyRecordActivity extends BaseUiActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout mRlTitle;
	private Button mBtnBack;
	private TextView mTvTitle;
	private MyListView mListView;
	private QMoneyRecordAdapter mAdapter;
	private RecordTask mRecordTask;
	/**
	 * Backing list shared by reference with mAdapter, so rows are cleared or appended here and
	 * then shown with notifyDataSetChanged.
	 */
	private ArrayList<QMoneyRecordData> mList = new ArrayList<QMoneyRecordData>();

	// 向后台请求数据的起始位置
	private int mStartIndex = 0;
	// 向后台请求的交易记录总条数
	private int mTotalCount = 0;
	// 已经加载的条数
	private int mLoadedCount = 0;

	/**
	 * Decides whether onPostExecute keeps the rows already shown (true) or replaces them (false).
	 */
	private boolean mIsLoadMore = false;

	/**
	 * Stays null when the user is not logged in, because registerBroadcast is skipped then;
	 * onDestroy relies on that null check.
	 */
	private FinishBroadcastReceiver mFinishBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_activity_mylist);

		setStatusBarTint(this, getResources().getColor(R.color.common_dark_blue));

		// Without a login the screen prompts and closes at once, so no views are bound and no
		// request is sent.
		if (!LoginHelper.sIsLogin) {
			PromptHelper.showLogin(this);
			finish();
		} else {
			initView();
			initData();

			registerBroadcast();
		}
	}

	private void registerBroadcast() {
		mFinishBroadcastReceiver = new FinishBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_QMONEY_AGAIN);
		filter.addAction(BroadcastAction.ACTION_QMONEY_FINISHED);
		registerReceiver(mFinishBroadcastReceiver, filter);
	}

	private void initView() {
		mRlTitle = (RelativeLayout) findViewById(R.id.title_layout);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.title_name);

		mRlTitle.setBackgroundColor(getResources().getColor(
				R.color.common_dark_blue));

		mListView = (MyListView) findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(onRefreshListener);
		mListView.setOnPullDownListener(onPullDownListener);
		mListView.setEnableAutoFetchMore(true);
	}

	private void initData() {
		mTvTitle.setText("充值记录");
		mRecordTask = new RecordTask();
		// The string argument is ignored; doInBackground builds its request only from mStartIndex.
		mRecordTask.execute("");
	}

	private void setAdapter() {
		// The adapter is created only once over mList; later calls just notify it of changed
		// contents.
		if (mAdapter == null) {
			mAdapter = new QMoneyRecordAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count header rows, so they are shifted before indexing mList; with one header
		// and 15 records, positions 1 to 15 map to indices 0 to 14, and position 16 gives 15,
		// equal to the size, so it opens nothing.
		if (mList.size() != (position - mListView.getHeaderViewsCount())) {
			QMoneyRecordData data = mList.get(position
					- mListView.getHeaderViewsCount());
			// Builds label/value rows for the generic detail screen, which receives the whole list
			// under the key "record".
			ArrayList<RecordData> list = new ArrayList<RecordData>();

			RecordData record = new RecordData();
			record.setName("QQ号码");
			record.setValue(data.rechaqq);
			list.add(record);

			record = new RecordData();
			record.setName("充值金额");
			record.setValue(data.rechamoney + "元");
			list.add(record);

			record = new RecordData();
			record.setName("支付金额");
			record.setValue(data.rechapaymoney + "元");
			list.add(record);

			record = new RecordData();
			record.setName("付款卡号");
			record.setValue(data.rechabkcardno);
			list.add(record);

			record = new RecordData();
			record.setName("订单日期");
			record.setValue(data.rechadatetime);
			list.add(record);

			Intent intent = new Intent(this, MainCommonRecordDetailActivity.class);
			intent.putExtra("record", list);
			startActivity(intent);
		}
	}

	MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onMore() {
			// Set before loadMore so that the next onPostExecute appends the new page instead of
			// clearing the list.
			mIsLoadMore = true;
			loadMore();
		}
	};

	/** 加载更多 */
	private void loadMore() {
		// Both counts come from the last response; with 40 in total and 15 loaded, the next
		// request starts at offset 15, and once loaded reaches total the list is told no more
		// pages exist.
		if (mLoadedCount < mTotalCount) {
			mStartIndex = mLoadedCount;
			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		} else {
			mListView.setLoadFinished();
		}
	}

	/** 下拉刷新 */
	MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			mIsLoadMore = false;
			// Starting again from offset 0 with mIsLoadMore false makes onPostExecute discard the
			// old rows.
			mStartIndex = 0;
			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 100 is passed on to this screen's caller, and this screen closes too.
		if (resultCode == 100) {
			setResult(100);
			finish();
		}
	}

	public class RecordTask extends AsyncTask<String, Integer, Boolean> {

		FragmentActivity mActivity;
		/**
		 * Set on the background thread and read in onPostExecute; it stays null when the request
		 * throws, which selects the network-error branch.
		 */
		ProtocolRspHelper mRsp = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 提示请稍候显示
			PromptHelper.showLoadingDialog(QMoneyRecordActivity.this,
					getString(R.string.loading));
		}

		@Override
		protected Boolean doInBackground(String... vo) {
			try {
				CommonData data = new CommonData();

				// msgstart is the zero-based offset of the page and msgdisplay the page size,
				// fixed at 15 rows.
				data.putValue("msgstart", "" + mStartIndex);
				data.putValue("msgdisplay", "15");

				List<ProtocolData> datas = ProtocolHelper.getRequestDatas(
						"ApiQQRechangeInfo", "readQQRechangelist", data);

				QMoneyRecordParser parser = new QMoneyRecordParser();
				mRsp = HttpUtil.doRequest(parser, datas);

			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}

			// The return value is unused; onPostExecute judges success only by whether mRsp is
			// null.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			PromptHelper.dissmissLoadingDialog();
			try {
				// On failure the list keeps its rows, and the load-more flag and progress state
				// are reset so a later fetch can start.
				if (mRsp == null) {
					PromptHelper.showToast(QMoneyRecordActivity.this,
							getString(R.string.net_error));
					mIsLoadMore = false;
					mListView.setProgressGone();
					mListView.setIsFetchMoreing(false);
				} else {
					// 下拉刷新即清除
					if (!mIsLoadMore) {
						// parserResponse only appends, so a refresh must empty the list first.
						mList.clear();
					}

					List<ProtocolData> dataList = mRsp.mActions;

					parserResponse(dataList);

					// When the handler returns false, the list is redrawn and the method returns
					// at once, before the scroll and progress resets below.
					if (!NetWorkErrorHandler.getInstance().handleNetWorkError(QMoneyRecordActivity.this)) {
						setAdapter();
						return;
					}
					
					setAdapter();

					if (mIsLoadMore) {
						// mStartIndex is the offset this page was requested from; with the header
						// row first, the list scrolls to the last row already seen, just above the
						// new page; e.g. 15 after two pages of 15.
						mListView.setSelection(mStartIndex);
					}

					// 加载更多结束
					mIsLoadMore = false;
					// 设置进度条隐藏
					mListView.setProgressGone();
					// 设置没有在自动加载更多过程
					mListView.setIsFetchMoreing(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Ends the pull-down refresh state whether the request succeeded, failed or threw
			// while being parsed.
			mListView.onRefreshComplete();
		}

	}

	/**
	 * Replaces LoginHelper.sResponseData with a new ResponseData filled from the msgheader entry.
	 * From msgbody it stores result and message in AppDataCache, updates mTotalCount and
	 * mLoadedCount, and appends one record per msgchild entry to mList.
	 */
	private void parserResponse(List<ProtocolData> list) {
		ResponseData responseData = new ResponseData();
		LoginHelper.sResponseData = responseData;

		for (ProtocolData data : list) {

			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(responseData, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> datas = data.find("/result");

				if (datas != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(datas.get(0).getmValue());
				}

				datas = data.find("/message");
				if (datas != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(datas.get(0).getmValue());
				}

				// 总条数
				datas = data.find("/msgallcount");
				if (datas != null) {
					// A non-numeric count throws NumberFormatException, which is caught in
					// onPostExecute and skips the rest of the parse and the redraw.
					mTotalCount = Integer.parseInt(datas.get(0).mValue.trim());
				}

				// 已取条数
				datas = data.find("/msgdiscount");
				if (datas != null) {
					mLoadedCount = Integer.parseInt(datas.get(0).mValue.trim());
				}

				datas = data.find("/msgchild");
				// Without msgchild entries the loop over the whole response ends here, so later
				// entries are not examined.
				if (datas == null) {
					break;
				}
				for (ProtocolData protocolData : datas) {
					QMoneyRecordData recordData = new QMoneyRecordData();

					// Fields are matched by key name, so their order does not matter. Unknown keys
					// are ignored, and fields that are absent keep their defaults. An entry
					// without children still adds an empty record.
					if ((protocolData.mChildren != null) && (protocolData.mChildren.size() > 0)) {
						Set<String> set = protocolData.mChildren.keySet();
						for (String string : set) {
							List<ProtocolData> list2 = protocolData
									.mChildren.get(string);
							for (ProtocolData protocolData2 : list2) {
								if (protocolData2.mKey.equals("rechamoney")) {
									recordData.rechamoney = protocolData2
											.mValue;
								} else if (protocolData2.mKey.equals(
										"rechapaymoney")) {
									recordData.rechapaymoney = protocolData2
											.mValue;
								} else if (protocolData2.mKey.equals(
										"rechaqq")) {
									recordData.rechaqq = protocolData2
											.mValue;
								} else if (protocolData2.mKey.equals(
										"rechabkcardno")) {
									recordData.rechabkcardno = protocolData2
											.mValue;
								} else if (protocolData2.mKey.equals(
										"rechadatetime")) {
									recordData.rechadatetime = protocolData2
											.mValue;
								} else if (protocolData2.mKey.equals(
										"rechastate")) {
									recordData.rechastate = protocolData2
											.mValue;
								}
							}
						}
					}

					mList.add(recordData);
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling keeps a running request from delivering onPostExecute to this destroyed
		// screen.
		if (mRecordTask != null) {
			mRecordTask.cancel(true);
		}

		if (mFinishBroadcastReceiver != null) {
			unregisterReceiver(mFinishBroadcastReceiver);
		}
	}

	/** 广播 */
	private class FinishBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions close this screen through the base class's animated finish.
			if (intent.getAction().equals(BroadcastAction.ACTION_QMONEY_AGAIN)
					|| intent.getAction().equals(
							BroadcastAction.ACTION_QMONEY_FINISHED)) {
				finishAnimationActivity();
			}
		}
	}

}
