/*
 * Loads a paged coupon list from the ApiAuthorCoupon getAuthorCoupon call with type "3" and shows
 * it in the base class's list view. getList sends the request, keeps the parsed response in mRsp
 * and posts a UI result code. The parse methods then turn mRsp into CouponData rows in mDataList
 * through parserResponse. setAdapter binds that list and switches between the loading, no-data and
 * hidden tips states. Because mRsp is shared, a parse call reads whatever the latest getList
 * stored, so it has to follow the request it belongs to. Parsing also broadcasts coupon counts and
 * stores the body's result and message in AppDataCache.
 */
package com.inter.trade.ui.account;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.CouponData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.AccountConponParser;
import com.inter.trade.ui.adapter.AccountCouponOutDateAdapter;
import com.inter.trade.ui.base.BaseListFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AccountCouponOutDateFragment extends BaseListFragment {

	/**
	 * Backing list for the adapter and for getDataList. Load-more appends to it and refresh
	 * replaces its contents in place.
	 */
	private List<CouponData> mDataList = new ArrayList<CouponData>();
	private AccountCouponOutDateAdapter mAdapter;
	/**
	 * Latest response, written by getList and read by parserResponse. Nothing clears it between
	 * requests.
	 */
	private ProtocolRspHelper mRsp;

	@Override
	protected void initViewData(View vLayout) {
		super.initViewData(vLayout);
		// Hides the view with id include. The list gets a white background and a 10 dp top
		// padding, converted to pixels for this screen.
		vLayout.findViewById(R.id.include).setVisibility(View.GONE);
		mListView.setBackgroundResource(R.color.common_white);
		mListView.setPadding(0, ScreenUtil.dip2px(getActivity(), 10), 0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();

		mTlLoading.show(TipsLayout.TYPE_LOADING);
		// Each resume reloads from the first page, because MSG_BACK_REFERSH_LIST forces msgstart
		// to 1.
		sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
	}

	@Override
	protected void setAdapter() {
		// The adapter is built only on the first call; later calls just notify it that the data
		// changed.
		if (mAdapter == null) {
			mAdapter = new AccountCouponOutDateAdapter(getActivity(), mDataList);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();

		// An empty result shows the no-data state with the no-coupon text instead of rows.
		if (mDataList.size() == 0) {
			mTlLoading.show(TipsLayout.TYPE_NO_DATA, "您没有该优惠券");
		} else {
			mTlLoading.hide();
		}
	}

	@Override
	protected List getDataList() {
		return mDataList;
	}

	@Override
	protected void parseRequestListResult(String msg) {
		// Load-more result: parsed rows go after the rows already shown, so each page adds to the
		// list.
		mDataList.addAll(parserResponse());
	}

	@Override
	protected void parseRefreshRequestListResult(String msg) {
		// Refresh result: the list is emptied first, so the first page replaces the old rows
		// instead of duplicating them.
		mDataList.clear();
		mDataList.addAll(parserResponse());
	}

	@Override
	protected void getList(int what) {

		boolean isError = false;
		int msgstart = 1;
		// Any code other than MSG_BACK_REFERSH_LIST continues from the current page index.
		if (what != MSG_BACK_REFERSH_LIST) {
			msgstart = mCurPageIndex;
		}

		try {
			CommonData mData = new CommonData();
			// The server's coupon selection comes from type, and this fragment sends "3".
			// msgdisplay asks for 10 rows per page. msgstart is 1 on refresh, and on load-more
			// with mCurPageIndex = 3 it is sent as "3".
			mData.putValue("type", "3");
			mData.putValue("msgstart", msgstart + "");
			mData.putValue("msgdisplay", "10");
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorCoupon",
					"getAuthorCoupon", mData);
			AccountConponParser authorRegParser = new AccountConponParser();
			mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			isError = true;
		}
		// A null response counts as a failure even when no exception was thrown.
		if (mRsp == null) {
			isError = true;
		}

		Message msg = new Message();
		// On failure the message carries an error text, on success the raw actions. Any other code
		// sends nothing.
		if (isError) {
			msg.obj = "网络出错";
			switch (what) {
			case MSG_BACK_GET_LIST:
				msg.what = MSG_UI_GET_LIST_FAILED;
				sendUiMessage(msg);
				break;
			case MSG_BACK_LOAD_MORE_LIST:
				msg.what = MSG_UI_LOAD_MORE_LIST_FAILED;
				sendUiMessage(msg);
				break;
			case MSG_BACK_REFERSH_LIST:
				msg.what = MSG_UI_REFERSH_LIST_FAILED;
				sendUiMessage(msg);
				break;
			}
		} else {
			msg.obj = mRsp.mActions;
			switch (what) {
			case MSG_BACK_GET_LIST:
				msg.what = MSG_UI_GET_LIST_SUCCESS;
				sendUiMessage(msg);
				break;
			case MSG_BACK_LOAD_MORE_LIST:
				msg.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
				sendUiMessage(msg);
				break;
			case MSG_BACK_REFERSH_LIST:
				msg.what = MSG_UI_REFERSH_LIST_SUCCESS;
				sendUiMessage(msg);
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Walks the response actions. msgheader fills a new ResponseData, which is also published as
	 * LoginHelper.sResponseData. Each msgbody updates the cache, broadcasts the counts and yields
	 * rows. Returns null when there is no response or no actions, otherwise a list that may be
	 * empty.
	 */
	private List<CouponData> parserResponse() {
		if (mRsp != null && mRsp.mActions != null) {
			List<ProtocolData> mDatas = mRsp.mActions;

			List<CouponData> recordList = new ArrayList<CouponData>();
			ResponseData response = new ResponseData();
			LoginHelper.sResponseData = response;
			List<ProtocolData> result;
			List<ProtocolData> message;
			List<ProtocolData> aupic;
			List<ProtocolData> rs;
			for (ProtocolData data : mDatas) {
				if (data.mKey.equals("msgheader")) {
					ProtocolHelper.parserResponse(response, data);
				} else if (data.mKey.equals("msgbody")) {

					// Only the first /result and /message entries are stored in AppDataCache.
					result = data.find("/result");
					if (result != null) {
						AppDataCache.getInstance(PayApplication.getInstance())
						.setResult(result.get(0).getmValue());
					}
					message = data.find("/message");
					if (message != null) {
						AppDataCache.getInstance(PayApplication.getInstance())
						.setMessage(message.get(0).getmValue());
					}

					// Each count stays an empty string when the body lacks that field.
					String unUse = "";
					String use = "";
					String expire = "";
					List<ProtocolData> unuseCount = data.find("/unuseCount");
					if (unuseCount != null) {
						unUse = unuseCount.get(0).getmValue();
					}
					List<ProtocolData> useCount = data.find("/useCount");
					if (useCount != null) {
						use = useCount.get(0).getmValue();
					}
					List<ProtocolData> expireCount = data.find("/expireCount");
					if (expireCount != null) {
						expire = expireCount.get(0).getmValue();
					}
					// All three counts go out in one ACTION_COUPON_COUNT broadcast per msgbody,
					// under the extras unUse, use and expire.
					Intent intent = new Intent(BroadcastAction.ACTION_COUPON_COUNT);
					intent.putExtra("unUse", unUse);
					intent.putExtra("use", use);
					intent.putExtra("expire", expire);
					getActivity().sendBroadcast(intent);
					// Each /msgchild node with at least one child becomes one CouponData; nodes
					// without children are skipped.
					aupic = data.find("/msgchild");
					if (aupic != null) {
						for (ProtocolData items : aupic) {

							if (items.mChildren != null
									&& items.mChildren.size() > 0) {
								Set<String> keys = items.mChildren.keySet();
								CouponData record = new CouponData();
								// Only fd_coupon_money and fd_coupon_expiretime are read, into
								// couponmoney and time. Other keys are ignored, and a key that
								// repeats keeps its last value.
								for (String key : keys) {
									rs = items.mChildren.get(key);
									for (ProtocolData item : rs) {

										if (item.mKey.equals("fd_coupon_money")) {
											record.couponmoney = item.mValue;
										} else if (item.mKey
												.equals("fd_coupon_expiretime")) {
											record.time = item.mValue;
										}
									}

								}
								recordList.add(record);
							}
						}
					}
				}
			}

			return recordList;
		}
		return null;
	}

}
