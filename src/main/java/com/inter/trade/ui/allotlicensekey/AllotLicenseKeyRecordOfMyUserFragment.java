/*
 * Shows a paged list of licence keys allotted to child agents. RecordTask asks
 * ApiAgentCodeInfo/getToChildAgentList for 15 records from offset mStartIndex. Its onPostExecute
 * clears mList unless a page is being appended and passes the response to parserResponse, which
 * fills the records, the total count and the loaded count. updateView then rebuilds the adapter
 * and sets the list footer. Pull-to-refresh restarts from offset 0. Fetch-more sets isMore and
 * calls loadMore, which requests from mLoadedCount while it is below mTotalCount.
 */
package com.inter.trade.ui.allotlicensekey;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.AllotLicenseKeyRecordData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.ErrorUtil;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.AllotLicenseKeyRecordOfMyUserParser;
import com.inter.trade.ui.adapter.AllotLicenseKeyRecordAdapter;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 描述：分配到下级代理商记录
 * 
 */
public class AllotLicenseKeyRecordOfMyUserFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TYPE_STRING = "TYPE_STRING";

	private View headview_fisrtline;
	private MyListView mListView;
	private Button cridet_back_btn;
	private TextView tv_total;
	private ArrayList<AllotLicenseKeyRecordData> mList = new ArrayList<AllotLicenseKeyRecordData>();
	AllotLicenseKeyRecordAdapter mAdapter;
	private RecordTask mRecordTask;
	/**
	 * Offset sent as msgstart: 0 for the first load and for refresh, mLoadedCount for the next
	 * page.
	 */
	private int mStartIndex = 0;
	/**
	 * Parsed from msgallcount; shown in tv_total and compared with mLoadedCount to decide whether
	 * more pages exist.
	 */
	private int mTotalCount = 0;
	/**
	 * Parsed from msgdiscount, so it is the server's figure, not a count of the rows in mList.
	 */
	private int mLoadedCount = 0;
	/**
	 * Set by onMore before a page is requested; while true, onPostExecute keeps the existing rows
	 * and updateView scrolls to the appended page.
	 */
	private boolean isMore = false;

	public static AllotLicenseKeyRecordOfMyUserFragment instance(String type) {
		AllotLicenseKeyRecordOfMyUserFragment fragment = new AllotLicenseKeyRecordOfMyUserFragment();
		Bundle argsBundle = new Bundle();
		argsBundle.putString(TYPE_STRING, type);
		fragment.setArguments(argsBundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		if (mList.size() == i - 1) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LoginHelper.detection(getActivity());
		View view = inflater.inflate(R.layout.allot_licensekey_record_layout,
				container, false);

		tv_total = (TextView) view.findViewById(R.id.tv_total);

		headview_fisrtline = view.findViewById(R.id.headview_fisrtline);

		mListView = (MyListView) view.findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		TextView tv_name = (TextView) view.findViewById(com.inter.trade.R.id.tv_name);
		tv_name.setText("已分配下级个数：");
		mListView.setOnItemClickListener(this);
		// Pull-to-refresh goes to onRefreshListener, and reaching the list end goes to
		// mOnPullDownListener.onMore.
		mListView.setonRefreshListener(onRefreshListener);
		mListView.setOnPullDownListener(mOnPullDownListener);
		mListView.setEnableAutoFetchMore(true);
		setBackVisibleForFragment();

		// The first page is requested as soon as the view exists, with offset 0 and isMore false,
		// so its result replaces the list.
		mRecordTask = new RecordTask();
		mRecordTask.execute("");
		return view;
	}

	/**
	 * For example, with total 40 and loaded 15 the next request uses msgstart 15; once loaded
	 * reaches 40 no request is made and the footer shows the last-page text.
	 */
	private void loadMore() {
		if (mLoadedCount < mTotalCount) {
			mStartIndex = mLoadedCount;
			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		} else {
			mListView.setLastText();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) also means AsyncTask will not call onPostExecute, so a late response cannot
		// touch this fragment's views after destroy.
		if (mRecordTask != null) {
			mRecordTask.cancel(true);
		}
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	public void updateView() {
		int maxsize = mList.size();
		// Shows the server total, not the number of rows loaded; the header line appears only when
		// at least one row exists.
		tv_total.setText(mTotalCount + "");
		if (maxsize > 0) {
			headview_fisrtline.setVisibility(View.VISIBLE);
		} else {
			headview_fisrtline.setVisibility(View.GONE);
		}

		// The adapter is rebuilt over the whole list on each load. On an append, the list then
		// scrolls to mStartIndex, the offset the page was requested from; with the header row
		// first, that is the last row already seen, just above the appended page.
		mAdapter = new AllotLicenseKeyRecordAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		if (isMore) {
			mListView.setSelection(mStartIndex);
		}
		// Cleared so the next load (refresh) replaces the rows instead of appending.
		isMore = false;
		mListView.setProgressGone();
		mListView.setIsFetchMoreing(false);
		// The footer shows the last-page text once the loaded count reaches the total, otherwise
		// the load-more text.
		if (mLoadedCount >= mTotalCount) {
			mListView.setLastText();
		} else {
			mListView.setLoadMoreText();
		}
	}

	/**
	 * 描述：解析返回笔录数据
	 */
	private void parserResponse(List<ProtocolData> mDatas) {
		// A fresh ResponseData is published in LoginHelper.sResponseData before parsing, and the
		// msgheader entry is parsed into it.
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					// result and message go to the app-wide AppDataCache rather than to this
					// fragment.
					AppDataCache.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).getmValue());
				}
				List<ProtocolData> msgallcount = data.find("/msgallcount");
				if (msgallcount != null) {
					// parseInt on a non-numeric value throws; onPostExecute catches it, so
					// updateView is skipped for that response.
					mTotalCount = Integer.parseInt(msgallcount.get(0).mValue
							.trim());
				}
				List<ProtocolData> msgdiscount = data.find("/msgdiscount");
				if (msgdiscount != null) {
					mLoadedCount = Integer.parseInt(msgdiscount.get(0).mValue
							.trim());
				}
				List<ProtocolData> list = data.find("/msgchild");
				if (list != null) {
					// Each msgchild entry becomes one record: paycard_no to key, cus_name to
					// account, paytime to date. Other fields are ignored, and an entry with no
					// children still adds an empty record.
					for (ProtocolData protocol : list) {
						AllotLicenseKeyRecordData record = new AllotLicenseKeyRecordData();
						if (protocol.mChildren != null
								&& protocol.mChildren.size() > 0) {
							Set<String> keys = protocol.mChildren.keySet();
							for (String key : keys) {
								List<ProtocolData> rs = protocol.mChildren
										.get(key);
								for (ProtocolData item : rs) {
									if (item.mKey.equals("paycard_no")) {
										record.key = item.mValue;
									} else if (item.mKey.equals("cus_name")) {
										record.account = item.mValue;
									} else if (item.mKey.equals("paytime")) {
										record.date = item.mValue;
									}
								}
							}
						}
						mList.add(record);
					}
				} else {
					// When the body has no msgchild, the loop over all entries stops, so later
					// entries are not read; counts parsed before this point stay set.
					break;
				}
			}
		}
	}

	/**
	 * A new instance is made for every load, because an AsyncTask can be executed only once.
	 */
	public class RecordTask extends AsyncTask<String, Integer, Boolean> {
		ProtocolRspHelper mRsp = null;

		FragmentActivity mActivity;
		private String mResultString;

		/**
		 * 描述：异步任务执行
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				CommonData data = new CommonData();
				// msgstart is the offset and msgdisplay the page size of 15 records.
				data.putValue("msgstart", mStartIndex+"");
				data.putValue("msgdisplay", "15");
				List<ProtocolData> mDatas = ProtocolHelper
						.getRequestDatas("ApiAgentCodeInfo ", "getToChildAgentList", data);
				AllotLicenseKeyRecordOfMyUserParser recordParser = new AllotLicenseKeyRecordOfMyUserParser();
				// Any exception leaves mRsp null, which onPostExecute treats as a network error.
				mRsp = HttpUtil.doRequest(recordParser, mDatas);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}
			return null;
		}

		/**
		 * 描述：异步任务执行前操作
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is shown on the UI thread before each request and is dismissed
			// first thing in onPostExecute.
			PromptHelper.showDialog(getActivity(), getActivity().getResources().
					getString(R.string.loading));
		}

		/**
		 * 描述：异步任务执行后操作
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PromptHelper.dissmiss();
			try {
				if (mRsp == null) {
					PromptHelper.showToast(getActivity(),
							getString(R.string.net_error));
					mListView.setIsFetchMoreing(false);
				} else {
					// A refresh or first load replaces the rows; an append keeps them, so the
					// parsed page lands after them.
					if (!isMore) {
						mList.clear();
					}
					List<ProtocolData> mDatas = mRsp.mActions;
					parserResponse(mDatas);
					// If errorDeal returns false, updateView is skipped; only the adapter is told
					// of the changed list and the refresh and fetch-more state is reset.
					if (!ErrorUtil.create().errorDeal(getActivity())) {
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						isMore = false;
						mListView.setProgressGone();
						mListView.setIsFetchMoreing(false);
						mListView.onRefreshComplete();
						return;
					}
					updateView();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after updateView or after a caught exception; the errorDeal branch completes
			// the refresh itself before returning.
			mListView.onRefreshComplete();
		}

	}

	MyListView.OnPullDownListener mOnPullDownListener = new MyListView.OnPullDownListener() {

		// Empty here; pull-to-refresh is handled by onRefreshListener instead.
		public void onRefresh() {
		}

		public void onMore() {
			// Set before loadMore so the resulting response is appended rather than replacing the
			// list.
			isMore = true;
			loadMore();
		}
	};

	MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {

		public void onRefresh() {
			// Resets the offset and the append flag, so the new first page replaces every loaded
			// row.
			isMore = false;
			mStartIndex = 0;
			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		}
	};
}
