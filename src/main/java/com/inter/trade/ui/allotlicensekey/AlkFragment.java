/*
 * Shows a paged list of license-code records fetched from the server, and lets the code in any row
 * be allotted to the account typed into et_account. RecordTask requests one page of 15 rows from
 * offset mStartIndex. parserResponse fills mList and the counters mTotalCount, mLoadedCount and
 * usercount, and updateView rebuilds the adapter, header and footer state from them. Most reload
 * paths first set mStartIndex and isMore: isMore true appends the page, and false clears the list
 * before parsing. The static totalKey and the optional DataListener receive the total count after
 * each successful update.
 */
package com.inter.trade.ui.allotlicensekey;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.AllotLicenseKeyData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.DataListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.AllotLicenseKeyParser;
import com.inter.trade.logic.parser.AllotLicenseKeyParser2;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.AsyncLoadWork.AsyncLoadWorkListener;
import com.inter.trade.ui.adapter.AllotLicenseKeyAdapter;
import com.inter.trade.ui.adapter.AllotLicenseKeyAdapter.AllotLicenseKeyListener;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;
import com.inter.trade.view.widget.MyListView;
import com.inter.trade.view.widget.MyListView.OnPullDownListener;
import com.inter.trade.view.widget.MyListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AlkFragment extends BaseFragment implements OnClickListener {
	/**
	 * Bundle key under which instance stores the type argument.
	 */
	public static final String TYPE_STRING = "TYPE_STRING";
	/**
	 * When true, the next onHiddenChanged that makes the fragment visible reloads from offset 0;
	 * onCreate and updateView set it back to false.
	 */
	public static boolean isNeedUpdate = false;
	/**
	 * Static copy of mTotalCount from the latest updateView; being static it outlives instances,
	 * so onCreate resets it to 0.
	 */
	public static int totalKey = 0;

	public static AlkFragment instance(String type) {
		AlkFragment fragment = new AlkFragment();
		Bundle argsBundle = new Bundle();
		argsBundle.putString(TYPE_STRING, type);
		fragment.setArguments(argsBundle);
		return fragment;
	}

	private EditText et_account;
	private View headview_fisrtline;
	private Button btn_onekey;
	private MyListView mListView;
	private AllotLicenseKeyAdapter mAdapter;
	/**
	 * Rows bound to the adapter; a first-page load clears it before parsing, and a load with
	 * isMore true appends to it.
	 */
	private ArrayList<AllotLicenseKeyData> mList = new ArrayList<AllotLicenseKeyData>();
	private AsyncLoadWork<String> allotKeyTask = null;
	/**
	 * Optional; updateView passes it mTotalCount after every successful load.
	 */
	private DataListener dataListener = null;
	public void setDataListener(DataListener dataListener) {
		this.dataListener = dataListener;
	}

	/**
	 * Offset sent as msgstart: 0 for a fresh load, or mLoadedCount when loadMore fetches the next
	 * page.
	 */
	private int mStartIndex = 0;
	/**
	 * The three counters are copied from msgallcount, msgdiscount and usercount, and keep their
	 * previous values when a response lacks the tag.
	 */
	private int mTotalCount = 0;
	private int mLoadedCount = 0;
	private int usercount = 0;
	/**
	 * True while the running load should append instead of replace; updateView and the error path
	 * in onPostExecute reset it.
	 */
	private boolean isMore = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Statics are reset on each creation, so values left by an earlier instance never leak
		// into this one.
		totalKey = 0;
		isNeedUpdate = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LoginHelper.detection(getActivity());
		View view = inflater.inflate(R.layout.fragment_alk, container, false);

		et_account = (EditText) view.findViewById(R.id.et_account);

		headview_fisrtline = view.findViewById(R.id.headview_fisrtline);
		mListView = (MyListView) view.findViewById(R.id.mm_listview);
		btn_onekey= (Button) view.findViewById(R.id.btn_onekey);
		btn_onekey.setVisibility(View.GONE);

		btn_onekey.setOnClickListener(this);
		mListView.setonRefreshListener(onRefreshListener);
		mListView.setOnPullDownListener(onPullDownListener);
		mListView.setEnableAutoFetchMore(true);
		setBackVisibleForFragment();
		setMyRightVisible();

		// First load runs with mStartIndex 0 and isMore false, so it starts from an empty list.
		mRecordTask = new RecordTask();
		mRecordTask.execute("");

		return view;
	}

	private void setMyRightVisible() {
		// Returns early when the fragment is detached, because the title button lives in the
		// activity's layout.
		if (getActivity() == null)
			return;
		Button right = (Button) getActivity().findViewById(
				R.id.title_right_btn);
		right.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads only when isNeedUpdate is set and the fragment becomes visible (hidden false);
		// otherwise toggling visibility keeps the current list.
		if (isNeedUpdate) {
			if (!hidden) {
				isMore = false;
				mStartIndex = 0;
				mRecordTask = new RecordTask();
				mRecordTask.execute("");
			}
		}
	}

	private void loadMore() {
		// mLoadedCount is used as the next offset: with msgallcount 40 and msgdiscount 15, the
		// next request sends msgstart 15, and once msgdiscount reaches 40 the list is only marked
		// finished.
		if (mLoadedCount < mTotalCount) {
			mStartIndex = mLoadedCount;

			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		} else {
			mListView.setLoadFinished();
		}
	}

	MyListView.OnPullDownListener onPullDownListener = new OnPullDownListener() {
		public void onRefresh() {
		}

		public void onMore() {
			// isMore is set before loadMore, so the fetched page is appended rather than replacing
			// the list.
			isMore = true;
			loadMore();
		}
	};

	private RecordTask mRecordTask;

	public class RecordTask extends AsyncTask<String, Integer, Boolean> {

		FragmentActivity mActivity;
		ProtocolRspHelper mRsp = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog opens on the UI thread before the request, and onPostExecute
			// dismisses it first, whatever the outcome.
			PromptHelper.showLoadingDialog(getActivity(), getActivity()
					.getResources().getString(R.string.loading));
		}

		@Override
		protected Boolean doInBackground(String... arg0) {

			try {
				CommonData data = new CommonData();
				// Page window: start offset plus a fixed page size of 15 rows.
				data.putValue("msgstart", "" + mStartIndex);
				data.putValue("msgdisplay", "15");

				List<ProtocolData> mDatas = ProtocolHelper
						.getRequestDatas(
								"ApiAgentCodeInfo ",
								"readcanAgentCodeList",
								data);
				// 根据网络协议解析原始行数据
				AllotLicenseKeyParser recordParser = new AllotLicenseKeyParser();
				// 得到解析后的网络数据，直接将原始数据传入解析器解析
				mRsp = HttpUtil
						.doRequest(
								recordParser,
								mDatas);
			} catch (Exception e) {
				// An exception here leaves mRsp null, which onPostExecute reports as a network
				// error.
				e.printStackTrace();
				Logger.e(e);
			}
			// The Boolean result is always null; onPostExecute reads mRsp instead.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PromptHelper.dissmissLoadingDialog();
			try {
				// On a null response the list and counters stay unchanged and only the fetching
				// flag is cleared.
				if (mRsp == null) {
					PromptHelper.showToast(getActivity(),
							getString(R.string.net_error));
					mListView.setIsFetchMoreing(false);
				} else {
					if (!isMore)
						mList.clear();
					List<ProtocolData> mDatas = mRsp.mActions;

					// Parsing runs before the error check, so on an error the list is already
					// cleared and refilled, and the adapter is told about it.
					parserResponse(mDatas);

					// 处理网络错误
					if (!NetWorkErrorHandler.getInstance().handleNetWorkError(
							getActivity())) {
						// When the handler returns false, the parsed rows appear through the
						// existing adapter, but updateView is skipped, so the header, footer and
						// DataListener are not refreshed.
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
						isMore = false;
						mListView.setProgressGone();
						mListView.setIsFetchMoreing(false);
						mListView.onRefreshComplete();
						return;
					}
					updateView();

				}

			} catch (Exception e) {
				// Parse failures land here, such as a non-numeric count making parseInt throw, and
				// they skip updateView.
				e.printStackTrace();
			}
			// The early return above makes this call itself before returning.
			mListView.onRefreshComplete();
		}
	}

	public void updateView() {

		isNeedUpdate = false;
		totalKey=mTotalCount;
		int maxsize=mList.size();
		// The header row is shown only when at least one record exists.
		if(maxsize>0){
			headview_fisrtline.setVisibility(View.VISIBLE);
		}else{
			headview_fisrtline.setVisibility(View.GONE);
		}
		if(dataListener!=null){
			dataListener.onDataChanged(mTotalCount);
		}
		// A new adapter is built on every update and bound to the shared mList. Its callback
		// rejects an empty account or one not exactly 11 characters long with a toast, and only
		// then sends the allot request.
		mAdapter = new AllotLicenseKeyAdapter(getActivity(), mList, new AllotLicenseKeyListener() {
			
			@Override
			public void allotLicenseKey(String agentcode, String canfenpei) {
				String account = "" + et_account.getText();
				if (TextUtils.isEmpty(account)) {
					PromptHelper.showToast(getActivity(),
							"请输入分配账户");
				} else if (account.length() != 11) {
					PromptHelper.showToast(getActivity(),
							"分配账户有误");
				} else {
					allotLicenseKeyTask(agentcode,account);

				}
			}
		});
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// When appending, scrolls to mStartIndex, the offset the page was requested from; with
		// the header row first, that is the last row already seen, just above the appended page.
		if (isMore) {
			mListView.setSelection(mStartIndex);
		}

		isMore = false;
		mListView.setProgressGone();
		mListView.setIsFetchMoreing(false);
		// With 40 total and 15 loaded, the footer offers more; at 40 of 40 it is marked finished.
		if (mLoadedCount >= mTotalCount) {
			mListView.setLoadFinished();
		} else {
			mListView.setLoadMoreText();
		}
	}

	private void parserResponse(List<ProtocolData> mDatas) {
		ResponseData response = new ResponseData();
		// A fresh ResponseData is published to LoginHelper.sResponseData before parsing, replacing
		// the previous one, and it is filled from the msgheader entry.
		LoginHelper.sResponseData = response;

		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {

				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					// Only the first match of each tag is read.
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
				List<ProtocolData> msgallcount = data.find("/msgallcount");
				if (msgallcount != null) {
					// The value is trimmed first, so surrounding spaces are accepted; any other
					// non-digit text throws NumberFormatException.
					mTotalCount = Integer.parseInt(msgallcount.get(0).mValue
							.trim());
				}
				List<ProtocolData> msgdiscount = data.find("/msgdiscount");
				if (msgdiscount != null) {
					mLoadedCount = Integer.parseInt(msgdiscount.get(0).mValue
							.trim());
				}
				List<ProtocolData> count = data.find("/usercount");
				if (count != null) {
					usercount = Integer.parseInt(count.get(0).mValue
							.trim());
				}
				List<ProtocolData> aupic = data.find("/msgchild");
				// This break leaves the loop over all of mDatas, so no entries after this body are
				// read.
				if (aupic == null) {
					break;
				}
				for (ProtocolData child : aupic) {
					AllotLicenseKeyData recordData = new AllotLicenseKeyData();
					// A child with no sub-entries still adds a record, whose fields stay unset.
					if (child.mChildren != null && child.mChildren.size() > 0) {
						Set<String> keys = child.mChildren.keySet();
						for (String key : keys) {
							List<ProtocolData> rs = child.mChildren.get(key);
							for (ProtocolData item : rs) {
								// If a child holds the same tag twice, the later value overwrites
								// the earlier one.
								if (item.mKey
										.equals("authorcode")) {
									recordData.key = item.mValue;
								} else if (item.mKey
										.equals("canfenpei")) {
									recordData.canfenpei = item.mValue;
								}
							}
						}
					}
					mList.add(recordData);
				}
			}
		}
	}
	/**
	 * 分配授权码
	 */
	private void allotLicenseKeyTask(String code, String account) {

		AllotLicenseKeyParser2 netParser = new AllotLicenseKeyParser2();

		CommonData requsetData = new CommonData();
		// Null arguments are sent as empty strings.
		requsetData.putValue("authorcode", code==null?"":code);// 授权码
		requsetData.putValue("authorphone", account==null?"":account);// 手机号

		// Only onSuccess reacts here, showing the success dialog; on failure nothing is done in
		// this listener.
		allotKeyTask = new AsyncLoadWork<String>(getActivity(), netParser,
				requsetData, new AsyncLoadWorkListener() {

					@Override
					public void onSuccess(Object protocolDataList,
							Bundle bundle) {

						transferSuccess();

					}

					@Override
					public void onFailure(String errorMessage) {
					}
				}, false, true);
		// The service name and action name tell the server which operation to run.
		allotKeyTask.execute(
				"ApiAgentCodeInfo",
				"AgentCodeToAuthor");

	}
	private void transferSuccess() {
		// Confirming the dialog reloads from offset 0, so the list reflects the allotment.
		PromptHelper.showOnlyBtnTipDialog(getActivity(), null, "分配成功", "我知道了", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isMore = false;
				mStartIndex = 0;
				mRecordTask = new RecordTask();
				mRecordTask.execute("");
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		// cancel(true) on the AsyncTask makes it call onCancelled instead of onPostExecute, so no
		// view is touched after destroy.
		if (mRecordTask != null)
			mRecordTask.cancel(true);
		if (allotKeyTask != null)
			allotKeyTask.cancel(true);
	}

	MyListView.OnRefreshListener onRefreshListener = new OnRefreshListener() {
		public void onRefresh() {
			// Pull-to-refresh always replaces the list with the first page.
			isMore = false;
			mStartIndex = 0;
			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_onekey: //一键分配
			// Refuses when usercount exceeds mTotalCount, for example 20 users against 15 codes.
			if(usercount>mTotalCount){
				PromptHelper.showToast(getActivity(),
						"您没有足够的授权码");
			}else {
				PromptHelper.showTipDialog(getActivity(), null,
						"本操作将对您名下所有未获得授权码的用户发放授权码，发放后不可收回，确认分配?",
						"确认", "取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Only the confirm button starts the allocation; any other button
								// id does nothing here.
								switch (v.getId()) {
									case R.id.dialog_btn_sure:
										HttpRequestHelper.getInstance()
												.oneKeyAllocate(getActivity(),
														new AsyncLoadWorkListener() {

															@Override
															public void onSuccess(Object protocolDataList, Bundle bundle) {
																PromptHelper.showToast(
																		getActivity(), "已分配成功!");
																// Unlike the other reload paths, mStartIndex and
																// isMore keep their current values, so this request
																// uses the current offset.
																mRecordTask = new RecordTask();
																mRecordTask.execute("");
															}

															@Override
															public void onFailure(String errorMessage) {

															}
														});
										break;
									default:
										break;
								}
							}
						});
			}

			break;
		default:
			break;
		}
	}
}
