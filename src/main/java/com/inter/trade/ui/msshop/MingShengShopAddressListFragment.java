/*
 * Lists the user's shipping addresses ten rows at a time in a pull-to-refresh list, and lets the
 * user pick, edit, delete or set a default address. Initial load, pull-down and load-more each
 * cancel any pending list task and start a new one from mStartIndex. Every reply arrives in
 * onSuccess, which reads isMore to decide whether the page replaces mList or is appended to it,
 * then updates the list footer. Tapping a row copies that address into the hosting activity's
 * mMsShopAddressData and pops this fragment. Delete and set-default run their own tasks and reload
 * from row 0 when they succeed; onStop cancels all three tasks.
 */
package com.inter.trade.ui.msshop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.MsShopAddressData;
import com.inter.trade.logic.business.MsShopHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ToolHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.MsShopAddressListAdapter;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.Logger;
import com.inter.trade.view.widget.MyListView;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * @ClassName: MingShengShopAddressListFragment
 * @Description: 地址管理
 * 
 */
public class MingShengShopAddressListFragment extends
		MingShengShopBaseFragment implements
		AsyncLoadWork.AsyncLoadWorkListener, AdapterView.OnItemClickListener,
		MyListView.OnRefreshListener, MyListView.OnPullDownListener,
		MsShopAddressListAdapter.AddressListener {
	/**
	 * Bundle key under which getInstance(String) stores its argument and onCreate reads it back.
	 */
	public static final String TYPE_STRING = "TYPE_STRING";
	private Bundle bundle;
	private boolean isDebug = true;
	/**
	 * Rows requested per list call; it is the page size of every fetch, including load-more.
	 */
	private static final int PAGE_LOAD_COUNT = 10;
	/** 起始加载位置 **/
	private static final int LoadMessgeStartCount_Row = 0;
	/** 总共多少条记录 */
	private int mTotalCount = 0;
	/** 已经加载多少条记录 */
	private int mLoadedCount = 0;
	/**
	 * Set only by onMore, so that the next onSuccess appends the page instead of replacing the
	 * list. Every reload from row 0, each appending success and each failure set it back to false.
	 */
	private boolean isMore = false;

	public static MingShengShopAddressListFragment getInstance(Bundle bundle) {
		MingShengShopAddressListFragment mFragment = new MingShengShopAddressListFragment();
		mFragment.setArguments(bundle);
		return mFragment;
	}

	/**
	 * Wraps the string in a new arguments Bundle under TYPE_STRING.
	 */
	public static MingShengShopAddressListFragment getInstance(String data) {
		MingShengShopAddressListFragment mFragment = new MingShengShopAddressListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(TYPE_STRING, data);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getArguments();
		if (bundle != null) {
			agentlvelid = bundle.getString(TYPE_STRING);
		}
		agentlvelid = "isDebug";
	}

	private String agentlvelid = "isDebug";

	public void onResume() {
		super.onResume();
		((MingShengShopMainActivity) getActivity()).setTopTitle("选择收货地址");
	}

	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mingshengshop_address_list, null);
		initView(v);
		return v;
	}

	protected void onAsyncLoadData() {
	}

	/**
	 * Shows the title-bar button again, because onPause hides it, and reloads the first page.
	 */
	@Override
	public void onRefreshDatas() {
		setRightButtonVisibility(View.VISIBLE);
		initData();
	}

	/**
	 * The title-bar right button belongs to the activity, so it is hidden with a null listener
	 * whenever this fragment is paused.
	 */
	public void onPause() {
		super.onPause();
		// 隐藏右边按钮
		((MingShengShopMainActivity) getActivity()).setRightButtonIconOnClickListener(
				View.GONE, null);
	}

	/**
	 * Cancels whichever of the list, set-default and delete tasks have been started.
	 */
	public void onStop() {
		super.onStop();
		cancelList();
		if (setDefaultAuthorStorageTask != null) {
			setDefaultAuthorStorageTask.cancel(true);
		}
		if (deleteAuthorStorageTask != null) {
			deleteAuthorStorageTask.cancel(true);
		}
	}

	/**
	 * Called before every new list request, so the field only ever holds the most recent list
	 * task.
	 */
	public void cancelList() {
		if (getMsShopAddressListTask != null)
			getMsShopAddressListTask.cancel(true);
	}

	public void onTimeout() {
	}

	private MyListView mListView;
	private ImageView iv_lastline;

	/**
	 * mList is cleared here because the field can outlive the view. The adapter is bound to that
	 * same ArrayList instance, so later add/clear calls followed by notifyDataSetChanged show up
	 * in the list.
	 */
	private void initView(View v) {
		iv_lastline = (ImageView) v.findViewById(R.id.iv_lastline);
		mListView = (MyListView) v.findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(this);
		mListView.setOnPullDownListener(this);
		mListView.setEnableAutoFetchMore(true);
		if (!ListUtils.isEmpty(mList)) {
			mList.clear();
		}
		mMsShopAddressListAdapter = new MsShopAddressListAdapter(getActivity(),
				this, mList);
		mListView.setAdapter(mMsShopAddressListAdapter);
		((MingShengShopMainActivity) getActivity()).setRightButtonOnClickListener("新增地址",
				View.VISIBLE, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("backToWhere", 1);
						// Pushes fragment 12 with backToWhere set to 1, the same flag editAddress
						// passes.
						addFragmentToStack(12, 1, bundle);
					}

				});

	}

	AsyncLoadWork<MsShopAddressData> getMsShopAddressListTask;
	/**
	 * Offset of the page most recently requested: 0 for a reload, mLoadedCount for load-more.
	 */
	private int mStartIndex = LoadMessgeStartCount_Row;

	/**
	 * Reloads from the first row and replaces the list.
	 */
	private void initData() {
		isMore = false;
		mStartIndex = LoadMessgeStartCount_Row;
		cancelList();
		getMsShopAddressListTask = MsShopHelper
				.getMsShopAddressListTask(getActivity(), this, mStartIndex, PAGE_LOAD_COUNT);
	}

	private MsShopAddressListAdapter mMsShopAddressListAdapter;
	private ArrayList<MsShopAddressData> mList = new ArrayList<MsShopAddressData>();

	@Override
	public void onSuccess(Object object, Bundle bundle) {
		// Both counts come from the reply bundle; mLoadedCount is the server's figure and is not
		// counted from mList.
		mTotalCount = bundle.getInt("msgallcount");
		mLoadedCount = bundle.getInt("msgdiscount");
		@SuppressWarnings("unchecked")
		ArrayList<MsShopAddressData> page = (ArrayList<MsShopAddressData>) object;
		// A non-empty page tells the activity that addresses exist. An empty page tells it none
		// exist and empties the list, whether or not this was a load-more.
		if (!ListUtils.isEmpty(page)) {
			((MingShengShopMainActivity) getActivity()).hasAddressList = true;
			// On a reload the list is cleared before the page is copied in, so stale rows from an
			// earlier fetch never stay.
			if (!isMore) {
				if (!ListUtils.isEmpty(mList)) {
					mList.clear();
				}
				Iterator<MsShopAddressData> iterator = page.iterator();
				while (iterator.hasNext()) {
					mList.add(iterator.next());
				}
				mMsShopAddressListAdapter.notifyDataSetChanged();
			} else {
				Log.e("cjlcjl", "mList");
				isMore = false;
				Iterator<MsShopAddressData> iterator = page.iterator();
				while (iterator.hasNext()) {
					mList.add(iterator.next());
				}
				mMsShopAddressListAdapter.notifyDataSetChanged();
				// mStartIndex is the offset this page was requested from; with the header row
				// first, the list scrolls to the last row already seen, just above the appended page.
				mListView.setSelection(mStartIndex);
			}
		} else {
			((MingShengShopMainActivity) getActivity()).hasAddressList = false;
			if (!ListUtils.isEmpty(mList)) {
				mList.clear();
			}
			mMsShopAddressListAdapter.notifyDataSetChanged();
		}
		mListView.setProgressGone();
		mListView.setIsFetchMoreing(false);
		// Picks the footer text. Example: total 23 and loaded 20 shows "load more"; after the next
		// page reports loaded 23, 23 >= 23 shows the last-row text.
		if (mLoadedCount >= mTotalCount) {
			mListView.setLastText();
		} else {
			mListView.setLoadMoreText();
		}
		mListView.onRefreshComplete();
	}

	@Override
	public void onFailure(String msg) {
		// Resets the paging flag and stops every spinner, so a later pull or fetch-more can start
		// again.
		isMore = false;
		mListView.setProgressGone();
		mListView.setIsFetchMoreing(false);
		mListView.onRefreshComplete();
		PromptHelper.showToast(getActivity(), AppDataCache.getInstance(
				PayApplication.getInstance()).getMessage());
	}

	/**
	 * List positions are shifted by one against mList. The upper bound also rejects the footer
	 * row: with 3 addresses, positions 1 to 3 map to indexes 0 to 2, and position 4 is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 位置0为下拉刷新的头部
		if (!ListUtils.isEmpty(mList) && position > 0 && (position - 1) < mList.size()) {
			MsShopAddressData caData = mList.get(position - 1);
			if (caData != null) {
				itemClickHandler(caData);
			}
		}

	}

	/**
	 * Merges the chosen address into the activity's current one through
	 * ToolHelper.addressChangedNotify, then returns to the previous fragment.
	 */
	private void itemClickHandler(MsShopAddressData caData) {
		// 地址列表不为空
		((MingShengShopMainActivity) getActivity()).hasAddressList = true;

		/** 同步Activity中保存的收货地址 */
		((MingShengShopMainActivity) getActivity()).mMsShopAddressData = ToolHelper
				.addressChangedNotify(
						((MingShengShopMainActivity) getActivity()).mMsShopAddressData,
						caData);

		removeFragmentToStack();
	}

	/**
	 * A pull-down always restarts paging from row 0 and drops any pending load-more.
	 */
	@Override
	public void onRefresh() {
		isMore = false;
		mStartIndex = LoadMessgeStartCount_Row;
		cancelList();
		getMsShopAddressListTask = MsShopHelper
				.getMsShopAddressListTask(getActivity(), this, mStartIndex, PAGE_LOAD_COUNT);
	}

	@Override
	public void onMore() {
		// The flag must be set before loadMore starts the request, so that onSuccess appends.
		isMore = true;
		loadMore();
	}

	/**
	 * Requests the next page at offset mLoadedCount. Example: total 23 and loaded 10 requests rows
	 * from 10, ten of them. When everything is loaded, no request is made and the end text is
	 * shown.
	 */
	private void loadMore() {
		if (mLoadedCount < mTotalCount) {
			mStartIndex = mLoadedCount;
			cancelList();
			getMsShopAddressListTask = MsShopHelper.getMsShopAddressListTask(
					getActivity(), this, mStartIndex, PAGE_LOAD_COUNT);
		} else {// 已经全部加载完毕
			isMore = false;
			mListView.setLastText();
		}
	}

	AsyncLoadWork<String> setDefaultAuthorStorageTask;
	AsyncLoadWork<String> deleteAuthorStorageTask;

	/**
	 * Asks for confirmation first; only the dialog's confirm button starts a delete.
	 */
	private void deleteDialog(final int position) {
		PromptHelper.showTipDialog(getActivity(), null, "确定删除？", "确定", "取消",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_btn_sure:
							// The position is checked against mList again at click time, because
							// the list may have been reloaded while the dialog was open.
							if (!ListUtils.isEmpty(mList)
									&& position < mList.size()) {
								deleteAuthorStorageTask = MsShopHelper
										.deleteAuthorStorageTask(
												getActivity(),
												new AsyncLoadWork.AsyncLoadWorkListener() {

													@Override
													public void onSuccess(
															Object object,
															Bundle mBundle) {
														// If the deleted address has the same stgeid as the
														// activity's selected address, the selection is
														// cleared so a removed address is not kept.
														MsShopAddressData mMsShopAddressData = ((MingShengShopMainActivity) getActivity()).mMsShopAddressData;
														if (mMsShopAddressData != null) {
															String addressid = mList
																	.get(position).stgeid;
															if (addressid != null
																	&& addressid
																			.equals(mMsShopAddressData.stgeid)) {
																((MingShengShopMainActivity) getActivity()).mMsShopAddressData = null;
															}
														}
														// Reloads the list after a successful delete, from
														// the first row.
														isMore = false;
														mStartIndex = LoadMessgeStartCount_Row;
														cancelList();
														getMsShopAddressListTask = MsShopHelper
																.getMsShopAddressListTask(
																		getActivity(),
																		MingShengShopAddressListFragment.this,
																		mStartIndex,
																		PAGE_LOAD_COUNT);
													}

													@Override
													public void onFailure(
															String msg) {
														// The toast shows the message held in AppDataCache,
														// not the msg argument.
														PromptHelper
																.showToast(
																		getActivity(),
																		AppDataCache
																				.getInstance(
																						PayApplication
																								.getInstance())
																				.getMessage());
													}

												}, mList.get(position));
							}
							break;
						}
					}
				});
	}

	@Override
	public void deleteAddress(int position) {
		deleteDialog(position);
	}

	@Override
	public void editAddress(MsShopAddressData caData) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("MsShopAddressData", caData);
		bundle.putInt("backToWhere", 1);
		addFragmentToStack(5, 1, bundle);
	}

	/**
	 * Adapter callback: marks stgeid as default ("1") or not ("0") depending on cb. On success it
	 * syncs the activity's selected address with data, then reloads from row 0; on failure it
	 * toasts the cached message.
	 */
	@Override
	public void setDefaultAddress(final MsShopAddressData data, String stgeid,
			boolean cb) {
		setDefaultAuthorStorageTask = MsShopHelper
				.setDefaultAuthorStorageTask(
						getActivity(),
						new AsyncLoadWork.AsyncLoadWorkListener() {

							@Override
							public void onSuccess(Object object, Bundle bundle) {
								Logger.d("setDefaultAuthorStorageTask",
										"onSuccess");
								/** 同步Activity中保存的收货地址 */
								((MingShengShopMainActivity) getActivity()).mMsShopAddressData = ToolHelper
										.addressChangedNotify(
												((MingShengShopMainActivity) getActivity()).mMsShopAddressData,
												data);

								isMore = false;
								mStartIndex = LoadMessgeStartCount_Row;
								cancelList();
								getMsShopAddressListTask = MsShopHelper
										.getMsShopAddressListTask(
												getActivity(),
												MingShengShopAddressListFragment.this,
												mStartIndex, PAGE_LOAD_COUNT);
							}

							@Override
							public void onFailure(String msg) {
								PromptHelper
										.showToast(
												getActivity(),
												AppDataCache
														.getInstance(
																PayApplication
																		.getInstance())
														.getMessage());
							}

						}, stgeid, cb == true ? "1" : "0");
	}

}
