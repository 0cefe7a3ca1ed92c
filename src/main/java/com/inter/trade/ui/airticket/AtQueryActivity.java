/*
 * Lists one-way flights from the departure city to the arrival city on a chosen date. The
 * launching extras supply the cities and the date. AirTicketQueryTask sends an
 * ApiAirticket/getAirline request off the UI thread, and parserResponse turns each msgchild of the
 * response into an ApiAirticketGetAirlineData in mDataList. onPostExecute then filters that list
 * with AirLineHelper.getAirlineDatas and binds it to the list view. The day buttons shift the
 * shown date and reload. The three filter buttons open a choice dialog whose answer is applied
 * locally through AirLineHelper.mixSort, without a new request. Tapping a flight passes the query
 * extras plus that flight to the return-leg screen when searchType is "D", otherwise to the detail
 * screen.
 */
package com.inter.trade.ui.airticket;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.ApiAirticketGetAirlineData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.AirLineHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.ApiAirticketGetAirlineParser;
import com.inter.trade.ui.adapter.AirTicketQueryLineWangfanAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.DateUtil;
import com.inter.trade.util.Logger;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AtQueryActivity extends BaseUiActivity implements AdapterView.OnItemClickListener, ISelectItemListener
{

	private Button							mBtnBeforeDay;
	private Button							mBtnAfterDay;
	private TextView						mTvCalendar;

	private Button							mBtnSelectDate;
	private Button							mBtnSelectSort;
	private Button							mBtnChooseCompany;

	private MyListView						mListView;

	private AirTicketQueryLineWangfanAdapter	mAdapter;
	/**
	 * Flights loaded so far. A fresh load clears it, a load-more appends to it, and each result
	 * then replaces it with the filtered list from AirLineHelper.getAirlineDatas.
	 */
	private ArrayList<ApiAirticketGetAirlineData>		mDataList							= null;

	/**
	 * Set to mLoadedCount before a load-more request and back to 0 on pull-to-refresh.
	 */
	private int								mStartIndex							= 0;
	private int								mTotalCount							= 0;
	/**
	 * loadMore only sends a request while this is below mTotalCount; with both at their initial 0
	 * it hides the progress footer instead.
	 */
	private int								mLoadedCount						= 0;

	/**
	 * True only for a request started from onMore; onPostExecute then keeps the existing items and
	 * scrolls to mLoadedCount, and afterwards resets this to false.
	 */
	private boolean							mIsLoadMore = false;

	private TextView						mTvTitle;

	/**
	 * Date picked with the day buttons; while null or empty, the request falls back to the
	 * departDate extra.
	 */
	private String							mAirTicketDate = null; // 日期变化
	/**
	 * Position chosen in the time-slot dialog; -1 means no time filter.
	 */
	private int								mSortTimeInterval = -1;
	/**
	 * Position chosen in the sort dialog; -1 means no sort.
	 */
	private int								mSortHighLow = -1;
	/**
	 * Airline name chosen in the company dialog; empty means no airline chosen yet.
	 */
	private String							mCompanyName = "";

	private Button							mBtnBack;
	private AirTicketQueryTask				mAirTicketQueryTask;
	private Bundle							mQueryBundle;

	/**
	 * Records which dialog is open (0 time slot, 1 sort, 2 company) so that onSelectItem knows
	 * which criterion the chosen position belongs to.
	 */
	private int								mSortType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_query_list);

		super.setStatusBarTint(this);

		initView();
		initData();
	}

	private void initView()
	{

		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);

		mBtnBack.setOnClickListener(this);

		mBtnBeforeDay = (Button) findViewById(R.id.before_day);
		mBtnBeforeDay.setOnClickListener(this);
		mBtnAfterDay = (Button) findViewById(R.id.after_day);
		mBtnAfterDay.setOnClickListener(this);
		mTvCalendar = (TextView) findViewById(R.id.calendar);
		mTvCalendar.setOnClickListener(this);

		mBtnSelectDate = (Button) findViewById(R.id.btn_select_date);
		mBtnSelectSort = (Button) findViewById(R.id.btn_select_sort);
		mBtnChooseCompany = (Button) findViewById(R.id.btn_select_company);
		mBtnSelectDate.setOnClickListener(this);
		mBtnSelectSort.setOnClickListener(this);
		mBtnChooseCompany.setOnClickListener(this);
		
		
		Drawable drawBeforeDay = getResources().getDrawable(R.drawable.ic_before_month_blue);
		drawBeforeDay.setBounds(0, 0, ScreenUtil.dip2px(this, 10),
				ScreenUtil.dip2px(this, 16));
		mBtnBeforeDay.setCompoundDrawables(drawBeforeDay, null, null, null);

		Drawable drawAfterDay = getResources().getDrawable(R.drawable.ic_next_month_blue);
		drawAfterDay.setBounds(0, 0, ScreenUtil.dip2px(this, 10),
				ScreenUtil.dip2px(this, 16));
		mBtnAfterDay.setCompoundDrawables(null, null, drawAfterDay, null);

		Drawable drawTime = getResources().getDrawable(R.drawable.ic_airticket_time_filter);
		drawTime.setBounds(0, 0, ScreenUtil.dip2px(this, 25),
				ScreenUtil.dip2px(this, 25));
		mBtnSelectDate.setCompoundDrawables(null, drawTime, null, null);

		Drawable drawFlight = getResources().getDrawable(R.drawable.ic_airticket_sort_filter);
		drawFlight.setBounds(0, 0, ScreenUtil.dip2px(this, 25),
				ScreenUtil.dip2px(this, 25));
		mBtnSelectSort.setCompoundDrawables(null, drawFlight, null, null);

		Drawable drawCompany = getResources().getDrawable(R.drawable.ic_airticket_company_filter);
		drawCompany.setBounds(0, 0, ScreenUtil.dip2px(this, 25),
				ScreenUtil.dip2px(this, 25));
		mBtnChooseCompany.setCompoundDrawables(null, drawCompany, null, null);

		mListView = (MyListView) findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);

		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(onRefreshListener);
		mListView.setOnPullDownListener(onPullDownListener);
		mListView.setEnableAutoFetchMore(true);

	}

	private void initData()
	{
		// The launching intent must carry extras; without them mQueryBundle is null and the
		// getString calls below throw NullPointerException.
		mQueryBundle = getIntent().getExtras();
		String cityTitle = mQueryBundle.getString("departCityNameCh") + " - "
				+ mQueryBundle.getString("arriveCityNameCh");
		mTvTitle.setText("去程(" + cityTitle + ")");
		String departDate = mQueryBundle.getString("departDate");
		mTvCalendar.setText(departDate == null ? "" : departDate);
		mDataList = new ArrayList<ApiAirticketGetAirlineData>();
		
		loadData();
	}

	private void loadData()
	{
		// A new task is built on each call, because an AsyncTask instance can execute only once.
		// The field keeps the latest task so onDestroy can cancel it. The string argument is not
		// read.
		mAirTicketQueryTask = new AirTicketQueryTask();
		mAirTicketQueryTask.execute("");
	}

	// 点击事件
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;
		case R.id.before_day:
			// 如果前一天小于当前天 Toast提示
			if (DateUtil.compareDate(mTvCalendar.getText().toString()))
			{
				PromptHelper.showToast(this, "在当天之前的日期不能选择");
			}
			else
			{
				// 前一天
				// 时间处理
				mAirTicketDate = DateUtil.getSpecifiedDayBefore(mTvCalendar.getText().toString());
				// The shown text is the base for the next shift, and mAirTicketDate becomes the
				// request date. Clearing mIsLoadMore makes the result replace the list rather than
				// append to it.
				mTvCalendar.setText(mAirTicketDate);
				mIsLoadMore = false;
				loadData();
			}
			break;
		case R.id.after_day:
			// 后一天
			mAirTicketDate = DateUtil.getSpecifiedDayAfter(mTvCalendar.getText().toString());
			mTvCalendar.setText(mAirTicketDate);
			mIsLoadMore = false;
			loadData();
			break;
		case R.id.btn_select_date:
			// 时间选择器
			showPopupWindow(0);
			break;
		case R.id.btn_select_sort:
			showPopupWindow(1);
			break;
		case R.id.btn_select_company:
			showPopupWindow(2);
			break;
		}
	}

	private void showPopupWindow(int mark)
	{
		mSortType = mark;
		List<String> itemList = new ArrayList<String>();
		switch (mark)
		{
		case 0:
			itemList.add("早上(6点-12点)");
			itemList.add("下午(12点-18点)");
			itemList.add("晚上(18点-24点)");
			break;
		case 1:
			itemList.add("时间从早到晚");
			itemList.add("时间从晚到早");
			itemList.add("价格从高到低");
			itemList.add("价格从低到高");
			break;
		case 2:
			// Airline names can only be offered after flights are loaded; with no data, itemList
			// stays empty and no dialog opens.
			if (mDataList != null && mDataList.size() > 0)
			{
				ArrayList<ApiAirticketGetAirlineData> nameList = AirLineHelper.toAirLine(mDataList);
				itemList = AirLineHelper.toAirList(nameList);
			}
			break;
		}
		// The guard covers both a null and an empty list, so a dialog is never shown without
		// choices.
		if (itemList != null && itemList.size() > 0)
		{
			PromptHelper.showSelectItemDialog(this, "", itemList, true, this);
		}

	}

	@Override
	public void onSelectItem(String value, int position)
	{
		// Choices persist and combine across dialogs, except that picking a company clears the
		// time and sort choices. Picking "下午" (position 1) and then "价格从低到高" (position 3) calls
		// mixSort(mDataList, 1, 3, "").
		switch (mSortType)
		{
		case 0:
			mSortTimeInterval = position;
			break;
		case 1:
			mSortHighLow = position;
			break;
		case 2:
			mSortTimeInterval = -1;
			mSortHighLow = -1;
			mCompanyName = value;

			break;
		}

		// The sorted or filtered list is built from the current mDataList without a new request.
		// It becomes mAdapter, so onItemClick reads from the list as the user sees it.
		mAdapter = new AirTicketQueryLineWangfanAdapter(this, AirLineHelper.mixSort(mDataList, mSortTimeInterval,
				mSortHighLow, mCompanyName));
		mListView.setAdapter(mAdapter);

	}

	MyListView.OnPullDownListener	onPullDownListener	= new MyListView.OnPullDownListener()
														{

															@Override
															public void onRefresh()
															{
															}

															@Override
															public void onMore()
															{
																// Must be set before loadMore so that onPostExecute
																// appends rather than clears.
																mIsLoadMore = true;
																loadMore();
															}
														};

	private void loadMore()
	{
		if (mLoadedCount < mTotalCount)
		{
			mStartIndex = mLoadedCount;
			mAirTicketQueryTask = new AirTicketQueryTask();
			mAirTicketQueryTask.execute("");

		}
		else
		{
			// Nothing more to fetch, so only the footer progress indicator is hidden.
			mListView.setProgressGone();
		}
	}

	MyListView.OnRefreshListener	onRefreshListener	= new MyListView.OnRefreshListener()
														{

															@Override
															public void onRefresh()
															{
																// Pull-to-refresh reloads from the start and
																// replaces the current list.
																mIsLoadMore = false;
																mStartIndex = 0;

																mAirTicketQueryTask = new AirTicketQueryTask();
																mAirTicketQueryTask.execute("");
															}
														};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (mAdapter == null || mAdapter.getCount() == 0)
		{
			return;
		}
		// Rows are read at position - 1, so list positions run one ahead of adapter indices; a
		// position equal to getCount still maps to the last item.
		if (position > mAdapter.getCount())
		{
			return;
		}
		ApiAirticketGetAirlineData airlineData = (ApiAirticketGetAirlineData) mAdapter.getItem(position - 1);
		Intent it = new Intent();
		if (mQueryBundle != null && airlineData != null)
		{
			// The same bundle is reused for every click, so a later click overwrites the
			// "AirlineData" entry set by an earlier one.
			mQueryBundle.putSerializable("AirlineData", airlineData);
		}
		it.putExtras(mQueryBundle);
		// searchType must be present in the extras, or equals throws NullPointerException. "D"
		// continues to the return-leg search; any other value goes straight to the detail screen.
		if (mQueryBundle.getString("searchType").equals("D"))
		{
			it.setClass(this, AtQueryFanchengActivity.class);
		}
		else
		{

			it.setClass(this, AtQueryDetailActivity.class);
		}

		startAnimationActivity(it);
	}
	
	
	
	public class AirTicketQueryTask extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Stays null when the request throws; onPostExecute reads null as a network failure.
		 */
		ProtocolRspHelper	mRsp		= null;
		FragmentActivity	mActivity;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Runs on the UI thread before the request starts; onPostExecute dismisses the dialog.
			PromptHelper.showLoadingDialog(AtQueryActivity.this, getString(R.string.loading));

		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			try
			{
				CommonData data = new CommonData();
				data.putValue("departCityCode", mQueryBundle.getString("departCityCode"));// 出发城市
				data.putValue("arriveCityCode", mQueryBundle.getString("arriveCityCode"));// 到达城市
				data.putValue("departDate",
						mAirTicketDate != null && !mAirTicketDate.equals("") ? mAirTicketDate : mQueryBundle.getString("departDate"));// 出发时间
				data.putValue("returnDate", "");// 返回日期
				// The request is always one-way with an empty return date, even when the extras'
				// searchType is "D"; the return leg is handled on the next screen.
				data.putValue("searchType", "S");// 搜索类型

				List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
						"ApiAirticket", "getAirline", data);

				ApiAirticketGetAirlineParser recordParser = new ApiAirticketGetAirlineParser();
				// The parsed response is kept in mRsp for onPostExecute, which runs on the UI
				// thread.
				mRsp = HttpUtil.doRequest(recordParser, mDatas);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Logger.e(e);
				mRsp = null;
			}

			// The return value is ignored; onPostExecute decides from mRsp instead.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			PromptHelper.dissmissLoadingDialog();
			try
			{
				if (mRsp == null)
				{
					PromptHelper.showToast(AtQueryActivity.this, getString(R.string.net_error));
					mListView.setAdapter(null);
					mListView.setIsFetchMoreing(false);
				}
				else
				{
					if (mIsLoadMore == false)
					{
						// Clearing happens before parsing, so the records parserResponse adds form
						// the new list on a fresh load.
						mDataList.clear();
					}

					List<ProtocolData> mDatas = mRsp.mActions;
					parserResponse(mDatas);
					// When the error handler returns false, the list is emptied and the method
					// returns. This also skips onRefreshComplete at the end and leaves the
					// fetch-more flags unchanged.
					if (NetWorkErrorHandler.getInstance().handleNetWorkError(AtQueryActivity.this) == false)
					{
						mListView.setAdapter(null);
						return;
					}

					// From here on, mDataList is the list returned for the departCityCode extra.
					// Later sorting, the company dialog and load-more appends all work on this
					// returned list.
					mDataList = AirLineHelper.getAirlineDatas(mDataList, mQueryBundle.getString("departCityCode"), 1);
					mAdapter = new AirTicketQueryLineWangfanAdapter(AtQueryActivity.this, mDataList);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					
					
					if (mIsLoadMore == true)
					{
						// After a load-more, scrolls to where the previous batch ended.
						mListView.setSelection(mLoadedCount);
					}
					mIsLoadMore = false;
					mListView.setProgressGone();
					mListView.setIsFetchMoreing(false);
				}
			}
			catch (Exception e)
			{
				// Exceptions are only printed, and the refresh indicator is still completed below.
				e.printStackTrace();
			}

			mListView.onRefreshComplete();
		}
	}

	private void parserResponse(List<ProtocolData> mDatas)
	{

		ResponseData response = new ResponseData();
		// The new ResponseData is also published through the static LoginHelper.sResponseData, so
		// other code reading that field sees this response's header.
		LoginHelper.sResponseData = response;
		for (ProtocolData protocolData : mDatas)
		{

			if (protocolData.mKey.equals("msgheader"))
			{
				ProtocolHelper.parserResponse(response, protocolData);

			}
			else if (protocolData.mKey.equals("msgbody"))
			{

				// find returns null when the path is absent; when it is present, get(0) assumes
				// the list has at least one entry.
				List<ProtocolData> result = protocolData.find("/result");
				if (result != null)
				{
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}

				List<ProtocolData> message = protocolData.find("/message");
				if (message != null)
				{
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}

				protocolData.find("/msgallcount");
				protocolData.find("/msgdiscount");

				// Without msgchild the cached server message is shown, and the break leaves the
				// loop over all sections, so any later sections are not parsed.
				List<ProtocolData> childList = protocolData.find("/msgchild");
				if (childList == null)
				{
					PromptHelper.showToast(this,
							AppDataCache.getInstance(PayApplication.getInstance()).getMessage());
					break;
				}

				for (ProtocolData dd : childList)
				{
					ApiAirticketGetAirlineData recordData = new ApiAirticketGetAirlineData();
					// A child with no fields still adds an empty record to mDataList.
					if (dd.mChildren != null && dd.mChildren.size() > 0)
					{
						Set<String> keys = dd.mChildren.keySet();

						// Fields are matched by mKey and unknown keys are ignored; a key that
						// repeats overwrites the value set earlier.
						for (String key : keys)
						{
							List<ProtocolData> datas = dd.mChildren.get(key);
							for (ProtocolData data : datas)
							{
								if (data.mKey.equals("takeOffTime"))
								{
									recordData.takeOffTime = data.mValue;
								}
								else if (data.mKey.equals("arriveTime"))
								{
									recordData.arriveTime = data.mValue;
								}
								else if (data.mKey.equals("flight"))
								{
									recordData.flight = data.mValue;
								}
								else if (data.mKey.equals("craftType"))
								{
									recordData.craftType = data.mValue;
								}
								else if (data.mKey.equals("airLineCode"))
								{
									recordData.airLineCode = data.mValue;
								}
								else if (data.mKey.equals("airLineName"))
								{
									recordData.airLineName = data.mValue;
								}
								else if (data.mKey.equals("price"))
								{
									recordData.price = data.mValue;
								}
								else if (data.mKey.equals("standardPrice"))
								{
									recordData.standardPrice = data.mValue;
								}
								else if (data.mKey.equals("oilFee"))
								{
									recordData.oilFee = data.mValue;
								}
								else if (data.mKey.equals("tax"))
								{
									recordData.tax = data.mValue;
								}
								else if (data.mKey.equals("standardPriceForChild"))
								{
									recordData.standardPriceForChild = data.mValue;
								}
								else if (data.mKey.equals("oilFeeForChild"))
								{
									recordData.oilFeeForChild = data.mValue;
								}
								else if (data.mKey.equals("taxForChild"))
								{
									recordData.taxForChild = data.mValue;
								}
								else if (data.mKey.equals("standardPriceForBaby"))
								{
									recordData.standardPriceForBaby = data.mValue;
								}
								else if (data.mKey.equals("oilFeeForBaby"))
								{
									recordData.oilFeeForBaby = data.mValue;
								}
								else if (data.mKey.equals("taxForBaby"))
								{
									recordData.taxForBaby = data.mValue;
								}
								else if (data.mKey.equals("quantity"))
								{
									recordData.quantity = data.mValue;
								}
								else if (data.mKey.equals("rePolicy"))
								{
									recordData.rePolicy = data.mValue;
								}
								else if (data.mKey.equals("dPortName"))
								{
									recordData.dPortName = data.mValue;
								}
								else if (data.mKey.equals("aPortName"))
								{
									recordData.aPortName = data.mValue;
								}
								else if (data.mKey.equals("dPortCode"))
								{
									recordData.dPortCode = data.mValue;
								}
								else if (data.mKey.equals("aPortCode"))
								{
									recordData.aPortCode = data.mValue;
								}
								else if (data.mKey.equals("dCityCode"))
								{
									recordData.dCityCode = data.mValue;
								}
							}
						}
					}
					mDataList.add(recordData);
				}
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels any request still running when the screen is destroyed; AsyncTask calls
		// onCancelled instead of onPostExecute, so the list view is not touched.
		if (mAirTicketQueryTask != null)
			mAirTicketQueryTask.cancel(true);
	}
	
	
	

}
