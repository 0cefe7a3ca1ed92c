/*
 * Shows a paged list of agents, with a total amount above it and a radio group that switches
 * between two lists. A tab change, pull-to-refresh and fetch-more each set mStartIndex and call
 * loadData, which picks the request by index. onSuccess reads the counts and total from the extra
 * bundle, then either appends the page or replaces the list. mLoadedCount and mTotalCount decide
 * whether another page is requested, and isMore tells onSuccess whether a response is an appended
 * page.
 */
package com.inter.trade.ui.secondaryagent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.config.PreferenceConfig;
import com.inter.trade.data.enitity.SecondaryAgentData;
import com.inter.trade.data.preference.PreferenceHelper;
import com.inter.trade.logic.business.SecondaryAgentTaskHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.SecondaryAgentAdapter;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;

public class SecondaryAgentMainFragment extends SecondaryAgentBaseFragment
		implements AsyncLoadWork.AsyncLoadWorkListener, AdapterView.OnItemClickListener,
		MyListView.OnRefreshListener, MyListView.OnPullDownListener,
		android.widget.RadioGroup.OnCheckedChangeListener {

	/**
	 * Page size sent with mStartIndex on both list requests.
	 */
	private static final int PAGE_LOAD_COUNT = 10;
	private ArrayList<SecondaryAgentData> mList;
	private MyListView mListView;
	private TextView tv_allfenrun;
	private RadioGroup rg_navigation;
	/**
	 * Offset of the next request; reset to 0 on refresh and tab change, and set to mLoadedCount on
	 * fetch-more.
	 */
	private int mStartIndex = 0;
	private int mTotalCount = 0;
	private int mLoadedCount = 0;
	private boolean isMore = false;
	private String agentid;
	/**
	 * 0 requests the secondary agent list and 1 the developer list; the adapter is also given it.
	 */
	private int index = 0;

	public static SecondaryAgentMainFragment getInstance(Bundle bundle) {
		SecondaryAgentMainFragment fragment = new SecondaryAgentMainFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTopTitle("下属代理商");
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.secondaryagent_list_layout, null);
		initData();
		initView(view);
		return view;
	}

	private void initView(View view) {
		tv_allfenrun = (TextView) view.findViewById(R.id.tv_allfenrun);
		mListView = (MyListView) view.findViewById(R.id.mm_listview);
		rg_navigation = (RadioGroup) view.findViewById(R.id.rg_navigation);
		String agentlevel = getArguments().getString("agentlevel");
		// Level "2" hides the tab bar.
		if ("2".equals(agentlevel)) {
			rg_navigation.setVisibility(View.GONE);
		}

		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(this);
		mListView.setOnPullDownListener(this);
		mListView.setEnableAutoFetchMore(true);

		rg_navigation.setOnCheckedChangeListener(this);
		// Clicking the tab at index checks it, and a change of check runs onCheckedChanged, which
		// loads that tab's first page.
		rg_navigation.getChildAt(index).performClick();
	}

	private void initData() {
		if (mList == null) {
			mList = new ArrayList<SecondaryAgentData>();
		}
	}

	@Override
	protected void onAsyncLoadData() {
		// agentid is stored here and reused by later refresh, tab and fetch-more loads.
		agentid = PreferenceHelper.instance(getActivity()).getString(
				PreferenceConfig.AGENT_ID, "");
		loadData();
	}

	private void loadData() {
		if (index == 0) {
			SecondaryAgentTaskHelper.getSecondaryAgentList(getActivity(), this,
					agentid, mStartIndex, PAGE_LOAD_COUNT);
		} else {
			SecondaryAgentTaskHelper.getDeveloperAgentList(getActivity(), this,
					agentid, mStartIndex, PAGE_LOAD_COUNT);
		}
	}

	@Override
	public void onRefreshDatas() {
	}

	@Override
	public void onTimeout() {

	}

	@Override
	public void onSuccess(Object protocolDataList, Bundle extraData) {
		// getInt gives 0 for an absent key, so a bundle without counts makes mLoadedCount >=
		// mTotalCount and ends fetch-more.
		mTotalCount = extraData.getInt("msgallcount");
		mLoadedCount = extraData.getInt("msgdiscount");
		String allfunrun = extraData.getString("allfenrun");
		tv_allfenrun.setText("￥"+ NumberFormatUtil.format2(allfunrun));

		ArrayList<SecondaryAgentData> list = (ArrayList<SecondaryAgentData>) protocolDataList;
		if (!ListUtils.isEmpty(list)) {

			if (isMore) {
				isMore = false;
				for (SecondaryAgentData data : list) {
					mList.add(data);
				}

				mListView.setAdapter(new SecondaryAgentAdapter(getActivity(),
						mList, index));
				// A new adapter resets the scroll; mStartIndex is the offset this page was
				// requested from, so with the header row first the list is moved to the last row
				// already seen, just above the appended page; e.g. 10 after two pages of 10.
				mListView.setSelection(mStartIndex);

			} else {
				if (!ListUtils.isEmpty(mList)) {
					mList.clear();
				}

				// mList now refers to the returned list itself, so later pages are appended to it.
				mList = list;
				mListView.setAdapter(new SecondaryAgentAdapter(getActivity(),
						mList, index));

			}
		} else {
			// An empty load-more page keeps the rows already shown. Any other empty page gets an
			// adapter over the returned list, while mList keeps its earlier rows.
			if (isMore) {
				isMore = false;
			} else {
				mListView.setAdapter(new SecondaryAgentAdapter(getActivity(), list,
						index));
			}
		}
		mListView.setProgressGone();
		mListView.setIsFetchMoreing(false);

		// For example, 20 loaded of 20 shows the last-row text, while 10 of 25 leaves fetch-more
		// active.
		if (mLoadedCount >= mTotalCount) {
			mListView.setLastText();
		}

		mListView.onRefreshComplete();

	}

	@Override
	public void onFailure(String resultMsg) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Called by the list when it wants the next page; isMore makes onSuccess append instead of
	 * replace.
	 */
	@Override
	public void onMore() {
		isMore = true;
		loadMore();
	}

	@Override
	public void onRefresh() {
		// Clearing isMore and the offset makes the response replace the whole list with page one.
		isMore = false;
		mStartIndex = 0;
		loadData();

	}

	private void loadMore() {
		// The next page starts at the count loaded so far: after 10 of 25 the request uses offset
		// 10. Once the total is reached, no request is made.
		if (mLoadedCount < mTotalCount) {
			mStartIndex = mLoadedCount;
			loadData();
		} else {
			mListView.setLastText();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		switch (checkedId) {
		case R.id.one:
			index = 0;
			break;
		case R.id.two:
			index = 1;
			break;
		default:
			break;
		}
		// Emptying the list and showing an empty adapter keeps the previous tab's rows off screen
		// while the new request runs.
		mList.clear();
		mListView
				.setAdapter(new SecondaryAgentAdapter(getActivity(), mList,index));
		// a new tab starts from its first page
		mStartIndex = 0;
		loadData();
	}
	
}
