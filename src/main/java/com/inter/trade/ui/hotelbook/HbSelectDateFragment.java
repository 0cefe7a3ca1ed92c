/*
 * Lets the user pick one hotel date on a calendar and passes it back through fields on the hosting
 * HbManageActivity instead of through a result. onCreate reads which date is being chosen.
 * initView preselects the calendar with that field's current value, and the selection listener
 * writes the new yyyy-MM-dd string back into the same field before popping this page.
 * onRefreshDatas sets the matching title. The host must be an HbManageActivity, because every
 * access casts getActivity() to it.
 */
package com.inter.trade.ui.hotelbook;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.inter.trade.R;
import com.inter.trade.util.DateUtil;
import com.inter.trade.view.calendar.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 入住/离店日期选择：hotelDateType 为 0 选入住日期，1 选离店日期。选中的日期（yyyy-MM-dd）写回
 * HbManageActivity 的 hotelDate / hotelDateOut，然后回到上一页。可选今天起一年内的日期。
 */
@SuppressLint("SimpleDateFormat")
public class HbSelectDateFragment extends HbBaseFragment {

	/** 0 入住日期，1 离店日期 */
	private int mDateType = 0;

	private CalendarPickerView mCalendarPickerView;

	public static HbSelectDateFragment newInstance(Bundle data) {
		HbSelectDateFragment fragment = new HbSelectDateFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// A missing key falls back to 0, so a page opened without arguments edits the check-in
			// date.
			mDateType = args.getInt("hotelDateType", 0);
		}
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hotelbook_select_date, container, false);
		initView(view);
		return view;
	}

	private void initView(View rootView) {
		// The selectable range runs from now up to this same moment one year later.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		HbManageActivity activity = (HbManageActivity) getActivity();
		// The field already set for this date type preselects the calendar. A null value leaves no
		// day selected.
		String current = mDateType == 0 ? activity.hotelDate : activity.hotelDateOut;
		mCalendarPickerView = (CalendarPickerView) rootView.findViewById(R.id.calendar_view);
		mCalendarPickerView.init(new Date(), nextYear.getTime()).withSelectedDate(
				current != null ? DateUtil.getDateForYYYYMMDD(current) : null);
		mCalendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

			@Override
			public void onDateSelected(Date date) {
				// The field is written before the page is removed, so the new value is in place
				// before the previous page shows again.
				String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
				if (mDateType == 0) {
					((HbManageActivity) getActivity()).hotelDate = day;
				} else {
					((HbManageActivity) getActivity()).hotelDateOut = day;
				}
				// The page pops right after a single tap, so one selection ends it and
				// onDateUnselected has nothing to handle.
				removeFragmentToStack();
			}

			@Override
			public void onDateUnselected(Date date) {

			}
		});
	}

	@Override
	protected void onAsyncLoadData() {
	}

	/**
	 * Sets the host's title to match the date type each time the page is refreshed.
	 */
	@Override
	public void onRefreshDatas() {
		((HbManageActivity) getActivity()).setTopTitle(mDateType == 0 ? "入住日期" : "离店日期");
	}
}
