/*
 * Shows a pull-to-refresh list of child agents and lets the user pick one. Rows are fetched ten at
 * a time through AllotLicenseKeyHelper.getChildAgentList for the agentlvelid taken from the
 * arguments. Each reply arrives in onSuccess or onFailure, which read the server's total and
 * loaded counts and reset the list view's progress and refresh state. Pull-to-refresh restarts
 * from offset 0, while fetch-more asks for the page that starts at the loaded count. Tapping a row
 * hands that agent back to the calling activity as its result and closes it.
 */
package com.inter.trade.ui.allotlicensekey;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ChildAgentData;
import com.inter.trade.logic.business.AllotLicenseKeyHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.ChildAgentAdapter;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.util.ListUtils;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;

public class AllotLicenseKeyChildAgentListFragment extends BaseFragment implements AsyncLoadWork.AsyncLoadWorkListener,AdapterView.OnItemClickListener, MyListView.OnRefreshListener,MyListView.OnPullDownListener{

	/**
	 * Argument key under which the agent level id sent with every list request is stored.
	 */
	public static final String TYPE_STRING = "TYPE_STRING";
	private MyListView mListView; 
	/**
	 * Offset sent with the next request: 0 for a first page or refresh, the loaded count for
	 * fetch-more.
	 */
	private int mStartIndex = 0;
	private int mTotalCount = 0;
	private int mLoadedCount = 0;
	/**
	 * Set by onMore so the next onSuccess appends rather than replaces.
	 */
	private boolean isMore = false;
	private ArrayList<ChildAgentData> mList;
	private static final int PAGE_LOAD_COUNT = 10;
	/**
	 * Used as sent only when the fragment has no arguments at all.
	 */
	private String agentlvelid = "0";
	private Bundle bundle;

	public static AllotLicenseKeyChildAgentListFragment getInstance(Bundle bundle) {
		AllotLicenseKeyChildAgentListFragment fragment = new AllotLicenseKeyChildAgentListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public static AllotLicenseKeyChildAgentListFragment getInstance(String type) {
		AllotLicenseKeyChildAgentListFragment fragment = new AllotLicenseKeyChildAgentListFragment();
		Bundle argsBundle = new Bundle();
		argsBundle.putString(TYPE_STRING, type);
		fragment.setArguments(argsBundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getArguments();
		if (bundle != null) {
			// Either factory stores the id under TYPE_STRING, and whatever the bundle holds there
			// replaces the default.
			agentlvelid = bundle.getString(TYPE_STRING);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setTitle("代理商列表");
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.allot_licensekey_child_agent_list, null);
		initView(view);
		setBackVisible();
		// The first page is requested as soon as the view is built, and its reply fills the list
		// in onSuccess.
		initData();
		return view;
	}
	
	private void initView(View view) {
		mListView = (MyListView) view.findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(this);
		mListView.setOnPullDownListener(this);
		mListView.setEnableAutoFetchMore(true);
	}

	private void initData() {
		AllotLicenseKeyHelper.getChildAgentList(getActivity(), this, agentlvelid, mStartIndex, PAGE_LOAD_COUNT);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		// msgallcount is the server's total row count and msgdiscount how many rows have been
		// delivered so far; loadMore compares them to decide whether another page exists.
		mTotalCount = bundle.getInt("msgallcount");
		mLoadedCount = bundle.getInt("msgdiscount");
		
		ArrayList<ChildAgentData> list = (ArrayList<ChildAgentData>) protocolDataList;
		if (!ListUtils.isEmpty(list)) {
			// A fetch-more response is appended to the existing rows, and the list scrolls to
			// mStartIndex, the offset the page was requested from (with the header row first, the
			// last row already seen). A first page or a refresh instead replaces mList with the
			// returned list.
			if (isMore) {
				isMore = false;
				for (ChildAgentData item : list) {
					mList.add(item);
				}
				ChildAgentAdapter adapter = new ChildAgentAdapter(
						getActivity(), mList);
				mListView.setAdapter(adapter);
				mListView.setSelection(mStartIndex);
			} else {
				if (!ListUtils.isEmpty(mList)) {
					mList.clear();
				}
				mList = list;
				ChildAgentAdapter adapter = new ChildAgentAdapter(
						getActivity(), mList);
				mListView.setAdapter(adapter);
			}
		}
		// Even an empty reply hides the progress and clears the fetch-more flag, so the list can
		// request again.
		mListView.setProgressGone();
		mListView.setIsFetchMoreing(false);
		if (mLoadedCount >= mTotalCount) {
			mListView.setLastText();
		}
		mListView.onRefreshComplete();
	}

	@Override
	public void onFailure(String error) {
		// Clearing isMore here makes a later successful reply replace the rows instead of
		// appending to them.
		isMore = false;
		mListView.setProgressGone();
		mListView.setIsFetchMoreing(false);
		mListView.onRefreshComplete();
	}

	@Override
	public void onTimeout() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		if (!ListUtils.isEmpty(mList)) {
			// Position 0 is the list's header row, so data row n sits at position n + 1.
			ChildAgentData caData = mList.get(position - 1);
			if (caData != null) {
				Intent intent = new Intent();
				intent.putExtra("ChildAgentData", caData);
				// The caller receives result code 789 with the chosen agent under the extra
				// "ChildAgentData".
				getActivity().setResult(789, intent);
				getActivity().finish();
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
		mStartIndex = 0;
		AllotLicenseKeyHelper.getChildAgentList(getActivity(), this, agentlvelid, mStartIndex, PAGE_LOAD_COUNT);
	}
	
	private void loadMore() {
		// Example: with 25 rows in total and 10 loaded, the next request starts at offset 10. Once
		// a reply reports 20, the next one starts at 20. After 25 are reported, no request is sent
		// and the footer shows its last-page text.
		if (mLoadedCount < mTotalCount) {
			mStartIndex = mLoadedCount;
			AllotLicenseKeyHelper.getChildAgentList(getActivity(), this, agentlvelid, mStartIndex, PAGE_LOAD_COUNT);
		} else {
			mListView.setLastText();
		}
	}

}
