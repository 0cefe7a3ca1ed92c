/*
 * Shows a paged list of coupons fetched with ApiAuthorCoupon getAuthorCoupon and type "2",
 * rendered through AccountCouponUnUsedAdapter. A resume posts a refresh, and getList then runs the
 * request, stores the reply in mRsp and posts the matching success or failure UI code.
 * parserResponse reads mRsp into CouponData rows that the parse methods put in mDataList, and
 * setAdapter displays them or the no-data tip. The parse methods depend on mRsp from the preceding
 * getList, so that order of calls matters. While parsing, the counts from the body are broadcast
 * and the result and message are cached in AppDataCache.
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
import com.inter.trade.ui.adapter.AccountCouponUnUsedAdapter;
import com.inter.trade.ui.base.BaseListFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AccountCouponUsedFragment extends BaseListFragment {

	/**
	 * Shared with the adapter and returned by getDataList; its contents change in place, and the
	 * field is never reassigned.
	 */
	private List<CouponData> mDataList = new ArrayList<CouponData>();
	private AccountCouponUnUsedAdapter mAdapter;
	/**
	 * Set by getList and consumed by parserResponse; a failed request leaves the previous value in
	 * place.
	 */
	private ProtocolRspHelper mRsp;

	@Override
	protected void initViewData(View vLayout) {
		super.initViewData(vLayout);
		// Hides the include view, paints the list white and adds 10 dp of top padding in pixels.
		vLayout.findViewById(R.id.include).setVisibility(View.GONE);
		mListView.setBackgroundResource(R.color.common_white);
		mListView.setPadding(0, ScreenUtil.dip2px(getActivity(), 10), 0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();

		mTlLoading.show(TipsLayout.TYPE_LOADING);
		// MSG_BACK_REFERSH_LIST restarts paging at msgstart 1, so every resume reloads the first
		// page.
		sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
	}

	@Override
	protected void setAdapter() {
		if (mAdapter == null) {
			// Created only once, around mDataList; any later call just refreshes the existing
			// adapter.
			mAdapter = new AccountCouponUnUsedAdapter(getActivity(), mDataList);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();

		// When nothing was loaded, the no-data state shows the no-coupon text.
		if (mDataList.size() == 0) {
			mTlLoading.show(TipsLayout.TYPE_NO_DATA, "您没有优惠券");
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
		// Load-more keeps the current rows and appends the newly parsed ones.
		mDataList.addAll(parserResponse());
	}

	@Override
	protected void parseRefreshRequestListResult(String msg) {
		// Refresh clears first, so reloading page 1 does not repeat rows already shown.
		mDataList.clear();
		mDataList.addAll(parserResponse());
	}

	@Override
	protected void getList(int what) {

		boolean isError = false;
		int msgstart = 1;
		// A refresh always asks for page 1; every other code asks for mCurPageIndex, e.g. 2
		// becomes "2".
		if (what != MSG_BACK_REFERSH_LIST) {
			msgstart = mCurPageIndex;
		}

		try {
			CommonData mData = new CommonData();
			// This fragment requests type "2", 10 rows per page, starting at msgstart.
			mData.putValue("type", "2");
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
		// A request that returns nothing without throwing is also treated as an error.
		if (mRsp == null) {
			isError = true;
		}

		Message msg = new Message();
		// Failures carry an error text, successes the raw actions. Other codes send nothing.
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
	 * Returns null if there is no response or no actions. Otherwise it returns one CouponData per
	 * non-empty /msgchild node across all msgbody actions, which may be an empty list. A msgheader
	 * action is parsed into a fresh ResponseData, also stored in LoginHelper.sResponseData.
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

					// Only the first element of /result and of /message is written to
					// AppDataCache.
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

					// A count absent from the body is sent as an empty string.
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
					// One ACTION_COUPON_COUNT broadcast is sent per msgbody, carrying unUse, use
					// and expire as string extras.
					Intent intent = new Intent(BroadcastAction.ACTION_COUPON_COUNT);
					intent.putExtra("unUse", unUse);
					intent.putExtra("use", use);
					intent.putExtra("expire", expire);
					getActivity().sendBroadcast(intent);
					aupic = data.find("/msgchild");
					if (aupic != null) {
						for (ProtocolData items : aupic) {

							// Nodes whose children are null or empty produce no row.
							if (items.mChildren != null
									&& items.mChildren.size() > 0) {
								Set<String> keys = items.mChildren.keySet();
								CouponData record = new CouponData();
								for (String key : keys) {
									rs = items.mChildren.get(key);
									for (ProtocolData item : rs) {

										// The money and expiry time are copied into couponmoney
										// and time; any other key is ignored, and if a key occurs
										// twice the later value wins.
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
