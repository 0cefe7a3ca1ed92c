/*
 * Shows a paged list of records requested with the getToChildAgentList action, 15 per request,
 * with the total count above the list. onCreateView starts the first RecordTask. Pull-to-refresh
 * resets the offset to 0 and replaces the list, while the fetch-more callback requests the next
 * page from the server-reported loaded count and appends to it. Each RecordTask sends the request
 * in the background, then on the UI thread fills mList and the counters through parserResponse and
 * redraws through updateView. The listeners, the task and the parser share mStartIndex,
 * mLoadedCount, mTotalCount and isMore, so isMore must be set before a task starts because
 * onPostExecute reads it to choose between clearing and appending.
 */
package com.inter.trade.ui.allotlicensekey;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.AllotLicenseKeyRecordData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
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
 * 授权码记录Fragment类
 */
public class AlkRecordChildFragment extends BaseFragment {

	/**
	 * Bundle key under which instance() stores the type argument.
	 */
	public static final String TYPE_STRING = "TYPE_STRING";
	private TextView tv_total;
	private View headview_fisrtline;
	private MyListView mListView;
	private RecordTask mRecordTask;

	/**
	 * Rows shown by the adapter: cleared on a fresh load, kept on a fetch-more, then filled with
	 * new rows by parserResponse.
	 */
	private ArrayList<AllotLicenseKeyRecordData> mList = new ArrayList<AllotLicenseKeyRecordData>();
	private AllotLicenseKeyRecordAdapter mAdapter = null;
	/**
	 * Offset sent as msgstart. It is 0 for the first load or a refresh, and otherwise copied from
	 * mLoadedCount in loadMore.
	 */
	private int mStartIndex = 0;
	/**
	 * Set from msgallcount. Together with mLoadedCount (set from msgdiscount), it decides whether
	 * more pages can be fetched.
	 */
	private int mTotalCount = 0;
	private int mLoadedCount = 0;
	/**
	 * True while a fetch-more request is pending. onPostExecute then appends instead of clearing,
	 * and updateView scrolls to the old end.
	 */
	private boolean isMore = false;
	
	public static AlkRecordChildFragment instance(String type) {

		AlkRecordChildFragment instance = new AlkRecordChildFragment();

		Bundle argsBundle = new Bundle();
		argsBundle.putString(TYPE_STRING, type);
		instance.setArguments(argsBundle);

		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LoginHelper.detection(getActivity());
		View contentView = inflater.inflate(R.layout.fragment_alk_record,
				container, false);

		tv_total = (TextView) contentView.findViewById(R.id.tv_total);
		headview_fisrtline = contentView.findViewById(R.id.headview_fisrtline);

		mListView = (MyListView) contentView.findViewById(R.id.mm_listview);
		TextView tvname=(TextView) contentView.findViewById(R.id.tv_name);
		tvname.setText("已分配下级个数：");
		mListView.setonRefreshListener(onRefreshListener);
		mListView.setOnPullDownListener(onPullDownListener);
		mListView.setEnableAutoFetchMore(true);

		setBackVisibleForFragment();
		mRecordTask = new RecordTask();
		// First load: mStartIndex is 0 and isMore is false, so the result replaces mList.
		mRecordTask.execute("");

		return contentView;
	}

	MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onMore() {
			isMore = true;
			loadMore();
		}
	};

	private void loadMore() {
		// Example: if the server reported 40 in total and 15 loaded, the next request starts at
		// 15. Once it reports 40 loaded, no request is sent and the list is marked finished.
		if (mLoadedCount < mTotalCount) {
			mStartIndex = mLoadedCount;
			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		} else {
			mListView.setLoadFinished();
		}
	}

	MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			isMore = false;
			mStartIndex = 0;
			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the task held in mRecordTask is cancelled, and each refresh or fetch-more replaces
		// that reference.
		if (mRecordTask != null) {
			mRecordTask.cancel(true);
		}
	}

	/**
	 * Called only when the network error handler returns true. It rebuilds the list from mList,
	 * clears isMore and the fetch-more flag, and shows the finished footer once mLoadedCount
	 * reaches mTotalCount.
	 */
	public void updateView() {
		int maxsize = mList.size();
		tv_total.setText("" + mTotalCount);
		if (maxsize > 0) {
			headview_fisrtline.setVisibility(View.VISIBLE);
		} else {
			headview_fisrtline.setVisibility(View.GONE);
		}
		mAdapter = new AllotLicenseKeyRecordAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		// After an append, the list jumps to mStartIndex, the offset the page was requested from;
		// with the header row first, that is the last row already seen, just above the appended
		// page. A new adapter is set on every update.
		if (isMore) {
			mListView.setSelection(mStartIndex);
		}
		isMore = false;

		mListView.setProgressGone();
		mListView.setIsFetchMoreing(false);
		if (mLoadedCount >= mTotalCount) {
			mListView.setLoadFinished();
		} else {
			mListView.setLoadMoreText();
		}
	}

	private void parserResponse(List<ProtocolData> mDatas) {
		ResponseData response = new ResponseData();

		// The header is parsed into a new ResponseData, which is also published through
		// LoginHelper.sResponseData.
		LoginHelper.sResponseData = response;

		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				// 这里解析消息内容
				// <result>true</result><message></message>
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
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
					// A non-numeric count makes parseInt throw. The catch in onPostExecute then
					// skips the UI update for this response.
					mTotalCount = Integer
							.parseInt(msgallcount.get(0).mValue.trim());
				}
				List<ProtocolData> msgdiscount = data.find("/msgdiscount");
				if (msgdiscount != null) {
					mLoadedCount = Integer
							.parseInt(msgdiscount.get(0).mValue.trim());
				}

				List<ProtocolData> children = data.find("/msgchild");
				if (children == null) {
					// With no msgchild entries, this leaves the loop over mDatas entirely, so no
					// later entry is read.
					break;
				}
				for (ProtocolData protocolData : children) {
					AllotLicenseKeyRecordData itemData = new AllotLicenseKeyRecordData();
					if (protocolData.mChildren != null
							&& protocolData.mChildren.size() > 0) {
						Set<String> keys = protocolData.mChildren.keySet();
						for (String key : keys) {
							List<ProtocolData> itemDatas = protocolData.mChildren
									.get(key);
							for (ProtocolData item : itemDatas) {
								// Keys must match exactly. Other keys are ignored, and a repeated
								// key overwrites the earlier value.
								if (item.mKey.equals("paycard_no")) {
									itemData.key = item.mValue;
								} else if (item.mKey.equals("cus_name")) {
									itemData.account=item.mValue;
								} else if (item.mKey.equals("paytime")) {
									itemData.date = item.mValue;
								}
							}
						}
					}
					// Each msgchild entry adds one row, even an entry with no children, whose
					// fields then stay unset.
					mList.add(itemData);
				}
			}
		}
	}

	public class RecordTask extends AsyncTask<String, Integer, Boolean> {

		FragmentActivity mActivity;
		ProtocolRspHelper mRsp = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			PromptHelper.showLoadingDialog(getActivity(), getActivity()
					.getResources().getString(R.string.loading));

		}

		protected Boolean doInBackground(String... params) {
			try {
				CommonData data = new CommonData();
				// Requests 15 rows starting at mStartIndex. The value is read on the background
				// thread when the task runs.
				data.putValue("msgstart", "" + mStartIndex);
				data.putValue("msgdisplay", "15");
				List<ProtocolData> mDatas = ProtocolHelper
						.getRequestDatas(
								"ApiAgentCodeInfo ",
								"getToChildAgentList",
								data);
				AllotLicenseKeyRecordOfMyUserParser recordParser = new AllotLicenseKeyRecordOfMyUserParser();
				mRsp = HttpUtil.doRequest(recordParser, mDatas);

			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}
			// onPostExecute judges success by mRsp, which stays null if any step above throws.
			return null;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PromptHelper.dissmissLoadingDialog();

			try {
				// A null response only shows the network-error toast and clears the fetch-more
				// flag; mList and the counters keep their earlier values.
				if (mRsp == null) {
					PromptHelper.showToast(getActivity(),
							getString(R.string.net_error));
					mListView.setIsFetchMoreing(false);
				} else {
					if(!isMore){
						mList.clear();
					}
					List<ProtocolData> mDatas = mRsp.mActions;
					parserResponse(mDatas);
					// On false, updateView is skipped, but the adapter is still told that mList
					// has changed.
					if (!NetWorkErrorHandler.getInstance().handleNetWorkError(
							getActivity())) {
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						isMore = false;
						mListView.setProgressGone();
						mListView.setIsFetchMoreing(false);
					} else {
						updateView();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Outside the try, so the list's refresh-complete call is made even after a caught
			// exception.
			mListView.onRefreshComplete();
		}
	}
}
