/*
 * Shows a paged, searchable list of the users in an agent's area, fetched 15 at a time through the
 * readAgentAuthorList request. Each fetch runs in a RecordTask, which takes its offset from
 * mStartIndex and its optional filter from the search text. onPostExecute hands the reply to
 * parserResponse, which appends records to mList (shared with the adapter) and sets the total and
 * loaded counts that loadMore uses to pick the next offset. Pull-to-refresh and typing in the
 * search box restart from offset 0, while the fetch-more callback appends. Tapping a row that is
 * not a formal agent opens AgentManageAuthorFragment with that row's details plus values copied
 * from this fragment's arguments.
 */
package com.inter.trade.ui.agent;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.AgentAreaAuthorDetailData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.BuyLicenseKeyHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.ErrorUtil;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.AgentAreaAuthorDetailParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.AgentAreaAuthorDetailAdapter;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class AgentAreaAuthorDetailFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Argument key under which instance(String) stores the type value.
	 */
	public static final String TYPE_STRING = "TYPE_STRING";

	private Button cridet_back_btn;

	private View headview_fisrtline;
	private MyListView mListView;
	AgentAreaAuthorDetailAdapter mAdapter;
	private ArrayList<AgentAreaAuthorDetailData> mList = new ArrayList<AgentAreaAuthorDetailData>();
	private AsyncLoadWork<AgentAreaAuthorDetailData> mAuthorListTask = null;

	/**
	 * Offset sent as msgstart; reset to 0 on refresh or search and set to mLoadedCount before the
	 * next page is fetched.
	 */
	private int mStartIndex = 0;
	/**
	 * Server-reported total from msgallcount; together with mLoadedCount it decides whether
	 * another page exists.
	 */
	private int mTotalCount = 0;
	/**
	 * Server-reported msgdiscount value, used as the next page's offset; for example, total 40 and
	 * loaded 15 makes loadMore fetch from offset 15.
	 */
	private int mLoadedCount = 0;
	/**
	 * Filter reused by loadMore so later pages keep the current search; refresh clears it.
	 */
	private String mQuery = "";
	/**
	 * True while a fetch-more request is pending, so its reply is appended to mList instead of
	 * replacing it.
	 */
	private boolean isMore = false;
	/**
	 * Set by a search so the next onPreExecute skips the loading dialog; that call resets it, so
	 * it covers one task only.
	 */
	private boolean isSearchMode = false;
	private boolean isTrade = true;

	private RecordTask mRecordTask;

	private EditText et_search;

	public static AgentAreaAuthorDetailFragment instance(String type) {
		AgentAreaAuthorDetailFragment fragment = new AgentAreaAuthorDetailFragment();
		Bundle argsBundle = new Bundle();
		argsBundle.putString(TYPE_STRING, type);
		fragment.setArguments(argsBundle);
		return fragment;
	}

	/**
	 * The bundle becomes the arguments directly; onItemClick later reads agentlevel, agentno,
	 * contractenddate and areaname from it.
	 */
	public static AgentAreaAuthorDetailFragment instance(Bundle bundle) {
		AgentAreaAuthorDetailFragment fragment = new AgentAreaAuthorDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("本区用户详情");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are one ahead of mList: position 0 is skipped, position 1 maps to
		// mList.get(0), and position mList.size() + 1 is also skipped because it has no record.
		if (position > 0 && mList.size() != position - 1) {
			AgentAreaAuthorDetailData aadData = mList.get(position - 1);
			if (aadData == null) {
				return;
			}
			mBundle = getArguments();
			if (null != mBundle) {
				String agentlevel = mBundle.getString("agentlevel");
				// Rows under a level-3 agent cannot open the management screen, so the tap is
				// ignored.
				if ("3".equals(agentlevel)) {
					return;
				}
			}
			if ("formal".equals(aadData.agenttype)) {
				// 如果是正式代理
				PromptHelper.showToast(getActivity(), "该用户已是代理商，请勿重复操作。");
			} else {
				// Blank author and date are replaced on the list entry itself, so the placeholders
				// stay on that record afterwards.
				if (TextUtils.isEmpty(aadData.author)) {
					aadData.author = "匿名";
				}
				if (TextUtils.isEmpty(aadData.date)) {
					aadData.date = "未知";
				}

				Bundle bundle = new Bundle();
				bundle.putString("authorPhone", aadData.author);
				bundle.putString("regTime", aadData.date);
				bundle.putString("childauthorid", aadData.childauthorid);

				// Agent details from this fragment's arguments are passed on unchanged; without
				// arguments the next screen gets only the row's fields.
				if (null != mBundle) {
					bundle.putString("agentlevel",
							mBundle.getString("agentlevel"));
					bundle.putString("agentno", mBundle.getString("agentno"));
					bundle.putString("contractenddate",
							mBundle.getString("contractenddate"));
					bundle.putString("areaname", mBundle.getString("areaname"));
				}
				BuyLicenseKeyHelper.switchFragment(getFragmentManager()
						.beginTransaction(), AgentManageAuthorFragment
						.newInstance(bundle), 1);
			}
		}
	}

	private Bundle mBundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LoginHelper.detection(getActivity());
		View view = inflater.inflate(R.layout.agent_areaauthor_detail_layout,
				container, false);

		mListView = (MyListView) view.findViewById(R.id.mm_listview);
		// Stays hidden until a successful reply makes it visible in onPostExecute.
		mListView.setVisibility(View.GONE);

		// The adapter holds mList itself, so the task only changes mList and then calls
		// notifyDataSetChanged.
		mAdapter = new AgentAreaAuthorDetailAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mListView.setProgressGone();
		mListView.setOnItemClickListener(this);
		mListView.requestFocus();
		mListView.setonRefreshListener(onRefreshListener);
		mListView.setOnPullDownListener(onPullDownListener);
		mListView.setEnableAutoFetchMore(true);

		et_search = (EditText) view.findViewById(R.id.et_search);

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every text change starts a new search from offset 0; getAuthorList cancels the
				// previous task first, and a task cancelled before it finishes does not reach
				// onPostExecute.
				String phoneString = s.toString() + "";
				getAuthorList(phoneString);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setBackVisibleForFragment();

		//发送请求
		mRecordTask = new RecordTask();
		// Initial load: an empty query sends no querywhere filter, and with isSearchMode false the
		// loading dialog is shown.
		mRecordTask.execute("");
		return view;
	}

	private void getAuthorList(String phoneString) {
		onTaskDestroy();
		isMore = false;
		mStartIndex = 0;
		// Marks the request as a search so onPreExecute skips the loading dialog while the user
		// types.
		isSearchMode = true;
		mQuery = phoneString;
		mRecordTask = new RecordTask();
		mRecordTask.execute(phoneString);
	}

	private void onTaskDestroy() {
		if (mRecordTask != null) {
			mRecordTask.cancel(true);
		}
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

	MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Reloads the first page with no filter; because isMore is false, the reply replaces
			// mList.
			isMore = false;
			mStartIndex = 0;
			mQuery = "";
			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		}
	};

	/**
	 * Sorts the given list in place by trade count, highest first, and returns that same list. A
	 * null record, a null trade or a trade of 0 all count as 0 and go to the end; for trades "5",
	 * null and "12" the order becomes "12", "5", null. A non-null trade must parse as a long, or
	 * Long.parseLong throws NumberFormatException.
	 */
	public ArrayList<AgentAreaAuthorDetailData> tradeHightToLow(
			ArrayList<AgentAreaAuthorDetailData> authorList) {
		Collections.sort(authorList, new Comparator<AgentAreaAuthorDetailData>() {
			private long getTrade(AgentAreaAuthorDetailData data) {
				if (data == null || data.trade == null) {
					return 0;
				}
				return Long.parseLong(data.trade);
			}

			@Override
			public int compare(AgentAreaAuthorDetailData lhs,
					AgentAreaAuthorDetailData rhs) {
				int ret = 0;
				long d1 = getTrade(lhs);
				long d2 = getTrade(rhs);
				if (d1 == 0 && d2 == 0) {
					ret = 0;
				} else {
					if (d1 == 0)
						ret = 1;
					else if (d2 == 0)
						ret = -1;
					else if (d1 < d2)
						ret = 1;
					else if (d1 == d2)
						ret = 0;
					else
						ret = -1;
				}
				return ret;
			}

		});
		return authorList;
	}

	/**
	 * Sorts the given list in place by date string, latest first, using plain String.compareTo,
	 * and returns that same list; null or empty dates go last. This matches calendar order only
	 * when all dates share one zero-padded, most-significant-first format.
	 */
	public ArrayList<AgentAreaAuthorDetailData> dateHightToLow(
			ArrayList<AgentAreaAuthorDetailData> authorList) {
		Collections.sort(authorList, new Comparator<AgentAreaAuthorDetailData>() {
			private String getDate(AgentAreaAuthorDetailData data) {
				return data == null || data.date == null ? "" : data.date;
			}

			@Override
			public int compare(AgentAreaAuthorDetailData lhs,
					AgentAreaAuthorDetailData rhs) {
				int ret = 0;
				String d1 = getDate(lhs);
				String d2 = getDate(rhs);
				if ("".equals(d1) && "".equals(d2)) {
					ret = 0;
				} else {
					if ("".equals(d1))
						ret = 1;
					else if ("".equals(d2))
						ret = -1;
					else {
						int flag = d1.compareTo(d2);
						if (flag < 0)
							ret = 1;
						else if (flag == 0)
							ret = 0;
						else
							ret = -1;
					}
				}
				return ret;
			}
		});
		return authorList;
	}

	/**
	 * The next page starts where the server says loading stopped; when everything is loaded, no
	 * request is sent and the list shows its last-item text.
	 */
	private void loadMore() {
		if (mLoadedCount < mTotalCount) {
			mStartIndex = mLoadedCount;
			mRecordTask = new RecordTask();
			mRecordTask.execute(mQuery);
		} else {
			mListView.setLastText();
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling keeps onPostExecute from running against a destroyed view; cancel(true) also
		// interrupts a request that is still running.
		super.onDestroy();
		if (mRecordTask != null) {
			mRecordTask.cancel(true);
		}
		if (mAuthorListTask != null) {
			mAuthorListTask.cancel(true);
		}
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	/**
	 * Parses one reply. A fresh ResponseData is published to LoginHelper.sResponseData before the
	 * header is parsed into it. result and message go to the AppDataCache singleton, msgallcount
	 * and msgdiscount set the counters, and each msgchild becomes one record appended to mList.
	 */
	private void parserResponse(List<ProtocolData> mDatas) {

		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;

		for (ProtocolData data : mDatas) {

			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);

			} else if (data.mKey.equals("msgbody")) {
				// find returns null when a tag is absent, and only the first match's value is
				// used.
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
				// Counts are trimmed before parsing; a non-numeric value throws, and
				// onPostExecute's catch absorbs it.
				List<ProtocolData> msgallcount = data.find("/msgallcount");
				if (msgallcount != null) {
					mTotalCount = Integer
							.parseInt(msgallcount.get(0).mValue.trim());
				}
				List<ProtocolData> msgdiscount = data.find("/msgdiscount");
				if (msgdiscount != null) {
					mLoadedCount = Integer
							.parseInt(msgdiscount.get(0).mValue.trim());
				}

				List<ProtocolData> aupic = data.find("/msgchild");
				// With no msgchild the method returns at once, leaving mList as the caller left it
				// (cleared for a fresh load) and skipping any later entries.
				if (aupic == null) {
					return;
				}
				for (ProtocolData msgchild : aupic) {
					// A record is added even when its msgchild has no children, in which case all
					// its fields stay null; unknown keys are ignored.
					AgentAreaAuthorDetailData recordData = new AgentAreaAuthorDetailData();
					if (msgchild.mChildren != null
							&& msgchild.mChildren.size() > 0) {
						Set<String> keys = msgchild.mChildren.keySet();
						for (String key : keys) {

							List<ProtocolData> rs = msgchild.mChildren
									.get(key);
							for (ProtocolData data2 : rs) {
								if (data2.mKey.equals("authoruser")) {
									recordData.author = data2.mValue;
								} else if (data2.mKey.equals("authortradcount")) {
									recordData.trade = data2.mValue;
								} else if (data2.mKey.equals("authorregtime")) {
									recordData.date = data2.mValue;
								} else if (data2.mKey.equals("authortruename")) {
									recordData.name = data2.mValue;
								} else if (data2.mKey.equals("childauthorid")) {
									recordData.childauthorid = data2.mValue;
								} else if (data2.mKey.equals("authorisagent")) {
									recordData.authorisagent = data2.mValue;
								} else if (data2.mKey.equals("agenttype")) {
									recordData.agenttype = data2.mValue;
								}
							}
						}
					}
					mList.add(recordData);
				}
			}
		}
	}

	public class RecordTask extends AsyncTask<String, Integer, Boolean> {
		FragmentActivity mActivity;
		ProtocolRspHelper mRsp = null;

		private String mResultString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!isSearchMode) {
				PromptHelper.showDialog(getActivity(),
						getActivity().getResources().getString(R.string.loading));
			} else {
				isSearchMode = false;
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				CommonData data = new CommonData();
				// Page size is fixed at 15, while the offset moves in the server-reported steps of
				// mLoadedCount.
				data.putValue("msgstart", "" + mStartIndex);
				data.putValue("msgdisplay", "15");
				data.putValue("msgorder", "1");

				// 查询条件，为空时不传
				String querywhere = params[0];
				if (!TextUtils.isEmpty(querywhere)) {
					data.putValue("querywhere", querywhere);
				}
				List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
						"ApiAgentInfo ", "readAgentAuthorList", data);
				AgentAreaAuthorDetailParser recordParser = new AgentAreaAuthorDetailParser();

				// Any exception leaves mRsp null, which onPostExecute treats as a network error;
				// the Boolean result is always null and is not used.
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
			PromptHelper.dissmiss();
			try {
				// No reply: the list is emptied and hidden even during a fetch-more, and the
				// fetch-more state is cleared.
				if (mRsp == null) {
					mListView.setVisibility(View.GONE);
					mList.clear();
					mAdapter.notifyDataSetChanged();
					PromptHelper.showToast(getActivity(),
							AgentAreaAuthorDetailFragment.this
									.getString(R.string.net_error));
					mListView.setIsFetchMoreing(false);
				} else {
					// A fresh load replaces the list, and a fetch-more reply appends to it.
					if (!isMore) {
						mList.clear();
					}

					List<ProtocolData> mDatas = mRsp.mActions;

					parserResponse(mDatas);

					// Checked after parsing; when errorDeal returns false, the records just parsed
					// and any earlier pages are cleared and the list is hidden.
					if (!ErrorUtil.create().errorDeal(getActivity())) {
						mListView.setVisibility(View.GONE);
						mList.clear();
						mAdapter.notifyDataSetChanged();
						return;
					}

					mListView.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();

					if (isMore) {
						// After appending, the list scrolls to where the new page starts.
						mListView.setSelection(mStartIndex);
					}
					isMore = false;
					mListView.setProgressGone();
					mListView.setIsFetchMoreing(false);
					// Footer text follows the counters parserResponse just set: a loaded count
					// equal to or above the total means nothing is left to fetch.
					if (mLoadedCount >= mTotalCount) {
						mListView.setLastText();
					} else {
						mListView.setLoadMoreText();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on the no-reply and success paths and after caught exceptions, ending the
			// pull-to-refresh indicator.
			mListView.onRefreshComplete();
		}
	}

}
