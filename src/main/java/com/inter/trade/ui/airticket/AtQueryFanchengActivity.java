/*
 * Shows the return-leg flights of a round trip. initData reads the query bundle from the intent,
 * sets the title and date label, and starts the first load. loadData sends getAirline for the
 * swapped city pair on mFanDate. onSuccess stores the flights and rebuilds the list, and the day
 * buttons reload through changeDate. The three filter buttons open a choice dialog, and
 * onSelectItem reapplies every stored choice through AirLineHelper.mixSort over the full loaded
 * list. mQueryBundle is the state passed on: changeDate writes the shown date into it, and
 * onItemClick adds the tapped flight to it before opening AtQueryDetailActivity.
 */
package com.inter.trade.ui.airticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetAirlineData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.AirLineHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.parser.ApiAirticketGetAirlineParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.AirTicketQueryLineWangfanAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.DateUtil;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 往返：选好去程航班后选返程航班。返程从到达城市飞回出发城市，日期为 returnDate，可前后换一天（不早于去程日期）。
 * A tapped flight is hung on the outbound flight (airticketFanchengAirlineData) and the query
 * bundle goes on to the fare classes (AtQueryDetailActivity).
 */
public class AtQueryFanchengActivity extends BaseUiActivity implements
		AdapterView.OnItemClickListener, ISelectItemListener, AsyncLoadWork.AsyncLoadWorkListener {

	private Button mBtnBack;
	private TextView mTvTitle;
	private Button mBtnBeforeDay, mBtnAfterDay;
	private TextView mTvCalendar;
	private Button mBtnSelectDate, mBtnSelectSort, mBtnChooseCompany;
	private MyListView mListView;

	private AirTicketQueryLineWangfanAdapter mAdapter;
	/**
	 * Holds the full result of the last successful load. The airline choices and every filtered
	 * view are built from this list.
	 */
	private ArrayList<ApiAirticketGetAirlineData> mDataList = new ArrayList<ApiAirticketGetAirlineData>();
	private Bundle mQueryBundle;
	/** 当前查询的返程日期 */
	private String mFanDate;

	/**
	 * Records which dialog was opened last (0 time slot, 1 order, 2 airline), so onSelectItem
	 * knows which field the picked position updates.
	 */
	private int mSortType = 0;
	/**
	 * The values -1 and the empty name are what onSuccess resets these to, so a fresh load starts
	 * without earlier choices.
	 */
	private int mSortTimeInterval = -1;
	private int mSortHighLow = -1;
	private String mCompanyName = "";

	/**
	 * Each loadData call replaces this with a new task, so onDestroy cancels only the most recent
	 * request.
	 */
	private AsyncLoadWork<ApiAirticketGetAirlineData> mLoadWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_query_list);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		mBtnBeforeDay = (Button) findViewById(R.id.before_day);
		mBtnAfterDay = (Button) findViewById(R.id.after_day);
		mTvCalendar = (TextView) findViewById(R.id.calendar);
		mBtnSelectDate = (Button) findViewById(R.id.btn_select_date);
		mBtnSelectSort = (Button) findViewById(R.id.btn_select_sort);
		mBtnChooseCompany = (Button) findViewById(R.id.btn_select_company);
		mBtnBeforeDay.setOnClickListener(this);
		mBtnAfterDay.setOnClickListener(this);
		mBtnSelectDate.setOnClickListener(this);
		mBtnSelectSort.setOnClickListener(this);
		mBtnChooseCompany.setOnClickListener(this);

		mListView = (MyListView) findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
	}

	private void initData() {
		// getExtras returns null if the starting intent carried no extras, and the next line would
		// then throw.
		mQueryBundle = getIntent().getExtras();
		mTvTitle.setText("返程(" + mQueryBundle.getString("arriveCityNameCh") + " - "
				+ mQueryBundle.getString("departCityNameCh") + ")");
		mFanDate = mQueryBundle.getString("returnDate");
		mTvCalendar.setText(mFanDate);
		loadData();
	}

	/** 返程航班：出发、到达城市对调 */
	private void loadData() {
		CommonData data = new CommonData();
		data.putValue("departCityCode", mQueryBundle.getString("arriveCityCode"));
		data.putValue("arriveCityCode", mQueryBundle.getString("departCityCode"));
		data.putValue("departDate", mFanDate);
		data.putValue("returnDate", "");
		data.putValue("searchType", "S");
		// The anonymous parser turns the response body into a list of ApiAirticketGetAirlineData
		// through toList, and onSuccess receives that list as protocolDataList.
		mLoadWork = new AsyncLoadWork<ApiAirticketGetAirlineData>(this,
				new ApiAirticketGetAirlineParser() {
					@Override
					public Object parserResult(ProtocolData body, Bundle bundle) {
						return toList(body, bundle, ApiAirticketGetAirlineData.class);
					}
				}, data, this, false, true);
		mLoadWork.execute("ApiAirticket", "getAirline");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		// The outbound arrival city code, which is the departure city of this leg, is passed with
		// 1 to AirLineHelper.getAirlineDatas, and its list replaces mDataList.
		mDataList = AirLineHelper.getAirlineDatas(
				(ArrayList<ApiAirticketGetAirlineData>) protocolDataList,
				mQueryBundle.getString("arriveCityCode"), 1);
		// Choices made for an earlier date are dropped, because the new list may hold other
		// airlines and times.
		mSortTimeInterval = -1;
		mSortHighLow = -1;
		mCompanyName = "";
		mAdapter = new AirTicketQueryLineWangfanAdapter(this, mDataList);
		mListView.setAdapter(mAdapter);
		if (mDataList.size() == 0) {
			PromptHelper.showToast(this, "没有符合条件的返程航班");
		}
		// onRefreshComplete runs on both success and failure, so the pull-down header is reset
		// however the load ends.
		mListView.onRefreshComplete();
	}

	@Override
	public void onFailure(String error) {
		// After a failed load mDataList is empty, so the airline dialog offers nothing until a
		// load succeeds.
		mDataList.clear();
		mListView.setAdapter(null);
		mListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;
		case R.id.before_day: {
			String day = DateUtil.getSpecifiedDayBefore(mFanDate);
			// 返程不能早于去程
			if (DateUtil.compareDate(day, mQueryBundle.getString("departDate"))) {
				PromptHelper.showToast(this, "返程日期不能在出发日期之前");
			} else {
				changeDate(day);
			}
			break;
		}
		case R.id.after_day:
			// Moving later has no upper bound here.
			changeDate(DateUtil.getSpecifiedDayAfter(mFanDate));
			break;
		case R.id.btn_select_date:
			showSelectDialog(0);
			break;
		case R.id.btn_select_sort:
			showSelectDialog(1);
			break;
		case R.id.btn_select_company:
			showSelectDialog(2);
			break;
		}
	}

	/** 换一天：后面的舱位和订单都用这个返程日期 */
	private void changeDate(String day) {
		mFanDate = day;
		mQueryBundle.putString("returnDate", day);
		mTvCalendar.setText(day);
		loadData();
	}

	private void showSelectDialog(int mark) {
		// This is set even when no dialog opens, as with case 2 and an empty list; it only matters
		// once an item is picked.
		mSortType = mark;
		List<String> itemList = new ArrayList<String>();
		switch (mark) {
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
			if (mDataList.size() > 0) {
				// The airline names come from the flights currently loaded, so they change with
				// each load.
				itemList = AirLineHelper.toAirList(AirLineHelper.toAirLine(mDataList));
			}
			break;
		}
		// With an empty choice list, no dialog is shown.
		if (itemList.size() > 0) {
			PromptHelper.showSelectItemDialog(this, "", itemList, true, this);
		}
	}

	@Override
	public void onSelectItem(String value, int position) {
		switch (mSortType) {
		case 0:
			// The time slot and the order each replace only their own field, and both go to
			// mixSort along with any airline name still set.
			mSortTimeInterval = position;
			break;
		case 1:
			mSortHighLow = position;
			break;
		case 2:
			// Picking an airline clears the time slot and the order, so the airline alone filters
			// until another choice is made.
			mSortTimeInterval = -1;
			mSortHighLow = -1;
			mCompanyName = value;
			break;
		}
		// The adapter is rebuilt from the unfiltered mDataList each time, so choices never stack
		// on an already filtered list.
		mAdapter = new AirTicketQueryLineWangfanAdapter(this, AirLineHelper.mixSort(mDataList,
				mSortTimeInterval, mSortHighLow, mCompanyName));
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 第 0 行是列表的下拉刷新头
		if (mAdapter == null || position < 1 || position > mAdapter.getCount()) {
			return;
		}
		// Row n of the list is item n-1 of the adapter. For example, position 1 opens item 0, and
		// a position equal to getCount opens the last item.
		ApiAirticketGetAirlineData fanData = (ApiAirticketGetAirlineData) mAdapter.getItem(position - 1);
		ApiAirticketGetAirlineData quData = (ApiAirticketGetAirlineData) mQueryBundle
				.getSerializable("AirlineData");
		// Without the outbound flight in the bundle, the return flight has nothing to attach to,
		// so the tap is ignored.
		if (quData == null) {
			return;
		}
		// The outbound object carries the return flight and goes back under the same key, so the
		// next screen receives both legs in one extra.
		quData.airticketFanchengAirlineData = fanData;
		mQueryBundle.putSerializable("AirlineData", quData);
		Intent it = new Intent(this, AtQueryDetailActivity.class);
		it.putExtras(mQueryBundle);
		startAnimationActivity(it);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLoadWork != null) {
			mLoadWork.cancel(true);
		}
	}
}
