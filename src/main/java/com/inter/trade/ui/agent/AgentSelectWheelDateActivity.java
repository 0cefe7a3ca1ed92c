/*
 * Lets the user pick a date on three wheel columns, year from 2010 to this year, month and day,
 * and returns it as integer extras year, month and day with RESULT_OK. Each column is driven by a
 * NumberAdapter whose value at index i is its minimum plus i. Turning the year or month wheel
 * calls onChanged, which narrows or widens the month and day ranges so that no future date and no
 * day past the month's end can be chosen. The dateType from the "wheelDate" bundle hides unneeded
 * columns, and onClick sets the hidden parts to 1 in the result.
 */
package com.inter.trade.ui.agent;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.wheelwidget.OnWheelChangedListener;
import com.inter.trade.view.wheelwidget.WheelView;
import com.inter.trade.view.wheelwidget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择查询日期：年、月、日三个滚轮，确定后以 RESULT_OK 返回 year、month、day(整数)。
 * 调用方在 "wheelDate" Bundle 的 "dateType" 里说明粒度："month" 只选年月，"year" 只选年，
 * 其他("day" 或空)选年月日。可选日期不晚于今天。
 */
public class AgentSelectWheelDateActivity extends BaseUiActivity implements OnWheelChangedListener {

	/** 最早可选的年份 */
	private static final int MIN_YEAR = 2010;

	private WheelView mWvYear;
	private WheelView mWvMonth;
	private WheelView mWvDay;
	private NumberAdapter mYearAdapter;
	private NumberAdapter mMonthAdapter;
	private NumberAdapter mDayAdapter;
	/**
	 * Stays "" when there is no bundle or no dateType, which means a full year-month-day pick.
	 */
	private String mDateType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_agent_query_wheel_date);
		setStatusBarTint(this);

		Bundle bundle = getIntent().getBundleExtra("wheelDate");
		if (bundle != null && bundle.getString("dateType") != null) {
			mDateType = bundle.getString("dateType");
		}

		Button back = (Button) findViewById(R.id.title_back_btn);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("选择查询时间");
		Button sure = (Button) findViewById(R.id.btn_sure);
		sure.setOnClickListener(this);

		mWvYear = (WheelView) findViewById(R.id.year);
		mWvMonth = (WheelView) findViewById(R.id.month);
		mWvDay = (WheelView) findViewById(R.id.day);

		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		mYearAdapter = new NumberAdapter(MIN_YEAR, year, "年");
		// Initial ranges end at today, month 1 to the current month and day 1 to today, matching
		// the current year selected below.
		mMonthAdapter = new NumberAdapter(1, today.get(Calendar.MONTH) + 1, "月");
		mDayAdapter = new NumberAdapter(1, today.get(Calendar.DAY_OF_MONTH), "日");
		mWvYear.setViewAdapter(mYearAdapter);
		mWvMonth.setViewAdapter(mMonthAdapter);
		mWvDay.setViewAdapter(mDayAdapter);
		// Indices are offsets from each adapter's minimum: year Y sits at Y − 2010, the month at
		// Calendar.MONTH because that field is zero-based, and the day at day − 1.
		mWvYear.setCurrentItem(year - MIN_YEAR);
		mWvMonth.setCurrentItem(today.get(Calendar.MONTH));
		mWvDay.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
		// Only year and month get listeners, since a change of day never alters any range.
		mWvYear.addChangingListener(this);
		mWvMonth.addChangingListener(this);

		// Hidden wheels still hold values; onClick replaces them with 1 where the type calls for
		// it.
		if ("year".equals(mDateType)) {
			mWvMonth.setVisibility(View.GONE);
			mWvDay.setVisibility(View.GONE);
		} else if ("month".equals(mDateType)) {
			mWvDay.setVisibility(View.GONE);
		}
	}

	public int getYear() {
		// Values come from the wheel index plus the adapter minimum, so they stay right after
		// setMax changes the item count.
		return mYearAdapter.valueAt(mWvYear.getCurrentItem());
	}

	public int getMonth() {
		return mMonthAdapter.valueAt(mWvMonth.getCurrentItem());
	}

	public int getDay() {
		return mDayAdapter.valueAt(mWvDay.getCurrentItem());
	}

	/**
	 * 年或月变了：月份、日期的范围跟着变(当年只到本月，当月只到今天；日期不超过该月天数)，
	 * 原来的选择超出新范围时取最后一项。
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		Calendar today = Calendar.getInstance();
		int year = getYear();
		// Example: if today is in month 5, choosing the current year caps the months at 5, while
		// any earlier year allows 12.
		int maxMonth = year == today.get(Calendar.YEAR) ? today.get(Calendar.MONTH) + 1 : 12;
		// The month is clamped before the wheel is moved, so a selection of 9 with a cap of 5
		// becomes 5 and the index set next stays in range.
		int month = Math.min(getMonth(), maxMonth);
		mMonthAdapter.setMax(maxMonth);
		mWvMonth.setCurrentItem(month - 1);

		Calendar c = Calendar.getInstance();
		// clear() wipes the time fields so set(year, month − 1, 1) gives a plain first day;
		// getActualMaximum then returns 28 to 31, e.g. 29 for February in a leap year.
		c.clear();
		c.set(year, month - 1, 1);
		int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// In the current year and month the days stop at today.
		if (year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH) + 1) {
			maxDay = today.get(Calendar.DAY_OF_MONTH);
		}
		// Example: day 31 selected while moving to a 30-day month becomes 30.
		int day = Math.min(getDay(), maxDay);
		mDayAdapter.setMax(maxDay);
		mWvDay.setCurrentItem(day - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.btn_sure:
			Intent data = new Intent();
			data.putExtra("year", getYear());
			// "year" forces month 1; the real day is returned only for "day" or "". "month" and
			// any other type give day 1, though an unknown type still shows all three wheels.
			data.putExtra("month", "year".equals(mDateType) ? 1 : getMonth());
			data.putExtra("day", "day".equals(mDateType) || "".equals(mDateType) ? getDay() : 1);
			setResult(RESULT_OK, data);
			finishAnimationActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 滚轮的一列数字 min..max，每项带单位显示，如 "2015年"。
	 */
	private class NumberAdapter implements WheelViewAdapter {
		/**
		 * Fixed lower bound; only the upper bound changes, through setMax.
		 */
		private final int mMin;
		private int mMax;
		private final String mUnit;
		private final List<DataSetObserver> mObservers = new ArrayList<DataSetObserver>();

		NumberAdapter(int min, int max, String unit) {
			mMin = min;
			mMax = max;
			mUnit = unit;
		}

		int valueAt(int index) {
			return mMin + index;
		}

		void setMax(int max) {
			if (max != mMax) {
				mMax = max;
				// Observers are notified over a copy, so one that unregisters during onChanged
				// cannot break the loop; nothing is sent when the maximum is unchanged.
				for (DataSetObserver observer : new ArrayList<DataSetObserver>(mObservers)) {
					observer.onChanged();
				}
			}
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// A new TextView is built on each call and convertView is ignored; text is 18sp with
			// 8dp padding above and below.
			TextView text = new TextView(AgentSelectWheelDateActivity.this);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(18);
			text.setPadding(0, ScreenUtil.dip2px(AgentSelectWheelDateActivity.this, 8), 0,
					ScreenUtil.dip2px(AgentSelectWheelDateActivity.this, 8));
			text.setText(valueAt(index) + mUnit);
			return text;
		}

		@Override
		public int getItemsCount() {
			// Inclusive count: 1 to 12 gives 12 items, and a range of 2010 to 2010 gives 1.
			return mMax - mMin + 1;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mObservers.add(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mObservers.remove(observer);
		}
	}
}
