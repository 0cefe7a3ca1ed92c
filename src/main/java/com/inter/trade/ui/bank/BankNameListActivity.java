/*
 * Shows a paged, searchable list of banks fetched with the ApiAppInfo readBankList request.
 * getList builds a request for the given message type at the right offset and posts a matching
 * success or failure UI message that carries mRsp.mActions. The parse overrides ignore their
 * argument beyond an emptiness check and read the shared mRsp field through parserResponse.
 * parserResponse stores the result and message in AppDataCache, updates mAllCount and builds one
 * BankNameData per msgchild entry. Tapping a row returns the bank id, name and number as the
 * activity result.
 */
package com.inter.trade.ui.bank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BankNameData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.ReadBankListParser;
import com.inter.trade.ui.adapter.BankNameListAdapter;
import com.inter.trade.ui.base.BaseListNoLayoutActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 查询银行信息
 */
public class BankNameListActivity extends BaseListNoLayoutActivity<BankNameData>
		implements AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String BANK_NAME = "BANK_NAME";

	public static final String BANK_ID = "BANK_ID";

	public static final String BANK_NO = "BANK_NO";

	/** 所有银行列表 */
	private ArrayList<BankNameData> mBankList;

	/** 银行列表适配器 */
	private BankNameListAdapter mAdapter;

	private ProtocolRspHelper mRsp;

	public static final String READMODE_TAG = "readmode";

	/**
	 * Sent as readmode; a null or empty value is sent as an empty string.
	 */
	public String mReadmode = null;

	/** 顶部栏目 */
	private Button mBtnBack;

	private TextView mTvTitle;

	private EditText mEtSearch;

	private Button mBtnSearch;

	/**
	 * Sent as activemobilesms; "0" is used when the type extra is missing or empty.
	 */
	private String mType = "0";

	private String mQueryString = "";

	/**
	 * Total item count reported by the server; 0 means no total is known yet.
	 */
	private int mAllCount = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_name);
		setStatusBarTint(this);

		initParam();
		initViewData();
	}

	/**
	 * 初始化参数并设置数据
	 */
	private void initParam() {
		mType = getIntent().getStringExtra("type");
		if (StringUtils.isEmpty(mType)) {
			mType = "0";
		}
		mReadmode = getIntent().getStringExtra(READMODE_TAG);
	}

	/**
	 * 初始化视图数据
	 */
	@Override
	protected void initViewData() {
		// Created before super.initViewData() so that getDataList and setAdapter never see null if
		// the base setup calls them.
		if (mBankList == null) {
			mBankList = new ArrayList<BankNameData>();
		}
		super.initViewData();
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);

		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mEtSearch = (EditText) findViewById(R.id.et_search);

		mBtnBack.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);

		mTvTitle.setText("银行列表");
	}

	@Override
	protected void setAdapter() {
		if (mAdapter == null) {
			mAdapter = new BankNameListAdapter(this, mBankList);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected List<BankNameData> getDataList() {
		return mBankList;
	}

	@Override
	protected void parseRequestListResult(final Object result) {
		// An empty string form of the result means nothing is parsed. Otherwise the items come
		// from mRsp, not from result.
		if (!StringUtils.isEmpty(result.toString())) {
			mBankList.addAll(parserResponse());
		}
	}

	@Override
	protected void parseRefreshRequestListResult(final Object result) {
		if (!StringUtils.isEmpty(result.toString())) {
			// A refresh replaces the list, while a plain load in the method above only appends.
			mBankList.clear();
			mBankList.addAll(parserResponse());
		}
	}

	@Override
	protected void getList(final int type) {
		// mAllCount is 0 until a response reports msgallcount, so the first load always makes a
		// request. Once every item is loaded, a load-more succeeds without a network call.
		if (type == MSG_BACK_LOAD_MORE_LIST && mAllCount > 0 && mBankList.size() == mAllCount) {
			// 已全部加载
			Message msg = new Message();
			msg.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
			msg.obj = "";
			sendUiMessage(msg);
		} else {
			int index = 0;
			// Only a load-more continues from the current list size; the other types start at
			// offset 0. Pages hold 15 items.
			if (type == MSG_BACK_LOAD_MORE_LIST) {
				// Example: with 30 banks loaded, the next page is requested with msgstart "30".
				index = mBankList.size();
			}
			boolean isError = false;
			try {
				List<ProtocolData> mDatas = getRequestDatas(index, mQueryString);
				ReadBankListParser authorRegParser = new ReadBankListParser();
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
			if (isError) {
				msg.obj = "网络出错";
				// Each request type maps to its own failure code here and to its own success code
				// below.
				switch (type) {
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
				switch (type) {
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
	}

	private List<ProtocolData> getRequestDatas(final int index,
			final String query) {
		CommonData data = new CommonData();
		data.putValue("authorid", AppDataCache.getInstance(
				PayApplication.getInstance()).getAuthorid());
		data.putValue("activemobilesms", mType);
		// msgstart is the zero-based offset, and msgdisplay fixes the page size at 15.
		data.putValue("msgstart", index + "");
		data.putValue("msgdisplay", "15");
		data.putValue("querywhere", query);
		data.putValue("readmode", (mReadmode == null || mReadmode.equals("")) ? ""
				: mReadmode);
		List<ProtocolData> mDatas = ProtocolHelper
				.getRequestDatas(
						"ApiAppInfo",
						"readBankList", data);
		return mDatas;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.btn_search:
			// The search text becomes the query for every later page request, including load-more,
			// until the next search.
			String tempqueryString = mEtSearch.getText().toString();
			if (StringUtils.isEmpty(tempqueryString)) {
				tempqueryString = "";
			}
			// A blank search sends an empty query. The list is cleared and reloaded from offset 0.
			mQueryString = tempqueryString;
			mBankList.clear();
			setAdapter();
			mTlLoading.show(TipsLayout.TYPE_LOADING);
			sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
			break;
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		if (position <= mBankList.size()) {
			// Subtracts the list's header count so a tapped row maps to its item in mBankList.
			BankNameData data = mBankList.get(position
					- mListView.getHeaderViewsCount());
			Intent intent = new Intent();
			intent.putExtra(BANK_ID, data.bankid);
			intent.putExtra(BANK_NAME, data.bankname);
			intent.putExtra(BANK_NO, data.bankno);
			setResult(RESULT_OK, intent);
			super.finish();
		}
	}

	private List<BankNameData> parserResponse() {
		ResponseData response = new ResponseData();
		// The fresh ResponseData is stored in the static LoginHelper.sResponseData, so the header
		// parsed below is visible there.
		LoginHelper.sResponseData = response;
		List<BankNameData> bankList = new ArrayList<BankNameData>();
		for (ProtocolData data : mRsp.mActions) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(
							PayApplication.getInstance()).setResult(
							result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(
							PayApplication.getInstance()).setMessage(
							message.get(0).getmValue());
				}
				List<ProtocolData> msgallcount = data.find("/msgallcount");
				// An empty count resets mAllCount to 0, so load-more keeps making requests. A
				// non-numeric count makes Integer.parseInt throw.
				if (msgallcount != null) {
					String allcount = msgallcount.get(0).getmValue();
					if (StringUtils.isEmpty(allcount)) {
						this.mAllCount = 0;
					} else {
						this.mAllCount = Integer.parseInt(allcount);
					}
				}
				List<ProtocolData> aupic = data.find("/msgchild");
				if (aupic != null) {
					for (ProtocolData child : aupic) {
						BankNameData picData = new BankNameData();
						// Every msgchild entry adds one BankNameData, even when it has no
						// children; fields that are not found stay null.
						if (child.mChildren != null && child.mChildren.size() > 0) {
							Set<String> keys = child.mChildren.keySet();
							for (String key : keys) {
								List<ProtocolData> rs = child.mChildren
										.get(key);
								for (ProtocolData item : rs) {
									if (item.mKey.equals("bankid")) {
										picData.bankid = item.mValue;
									} else if (item.mKey.equals("bankno")) {
										picData.bankno = item.mValue;
									} else if (item.mKey.equals("bankname")) {
										picData.bankname = item.mValue;
									}
								}
							}
						}
						bankList.add(picData);
					}
				}
			}
		}
		return bankList;
	}
}
