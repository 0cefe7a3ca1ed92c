/*
 * Lets the user pick a flight date on a calendar that runs from today to one year ahead, and
 * returns it to the caller with RESULT_OK, formatted as yyyy-MM-dd. The caller's extras choose the
 * mode: danOrFan 0 returns the date as airTicketDate, while 1 uses date_model to decide whether
 * the pick is the outbound date (airTicketStartDate) or the return date (airTicketFanDate). In
 * round-trip mode the pick is checked against the other date passed in. A rejected pick only shows
 * a toast, so the calendar stays open.
 */
package com.inter.trade.ui.airticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.DateUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.calendar.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AtSelectCalendarActivity extends BaseUiActivity {

	private Button mBtnBack;
	private TextView mTvTitle;
	private CalendarPickerView mCalendarPickerView;
	/**
	 * Holds the date_model extra; "start" and "fan" are the values the selection listener handles.
	 */
	private String mSelectDate;
	private int mDanOrFanType = 0; // 0代表单程，1代表往返

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_calendar);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);

		final Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		final Calendar lastYear = Calendar.getInstance();// 设置前一年，实际无用
		lastYear.add(Calendar.YEAR, -1);

		mCalendarPickerView = (CalendarPickerView) findViewById(R.id.calendar_view);
		// The selectable range runs from the current moment to the same moment next year, with
		// today preselected.
		mCalendarPickerView.init(new Date(), nextYear.getTime()).withSelectedDate(
				new Date());
		mCalendarPickerView
				.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

					@Override
					public void onDateUnselected(Date date) {

					}

					@Override
					public void onDateSelected(Date date) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						Intent it = new Intent();
						// A type other than 0 or 1, or a date_model other than the two handled
						// values, returns RESULT_OK with no date extra.
						if (mDanOrFanType == 0) {
							it.putExtra("airTicketDate", sdf.format(date));
						} else if (mDanOrFanType == 1) {
							if (mSelectDate.equals("start")) {
								String fanDate = getIntent().getStringExtra(
										"airTicketFanDate");
								if (!StringUtils.isEmpty(fanDate)) {
									// A true result from DateUtil.compareDate is treated here as
									// the outbound pick falling after the return date already
									// chosen; with no return date yet, any pick is accepted.
									if (DateUtil.compareDate(fanDate, date)) {
										PromptHelper
												.showToast(
														AtSelectCalendarActivity.this,
														"去程日期不能在返程日期之后");
										return;
									} else {
										it.putExtra("airTicketStartDate",
												sdf.format(date));
									}
								} else {
									it.putExtra("airTicketStartDate",
											sdf.format(date));
								}
							} else if (mSelectDate.equals("fan")) {
								String rangeDate = getIntent().getStringExtra(
										"airTicketStartDate");
								if (!StringUtils.isEmpty(rangeDate)) {
									// The check is inverted here: the return pick is accepted only
									// when compareDate on the outbound date and the pick returns
									// true.
									if (!DateUtil.compareDate(rangeDate, date)) {
										PromptHelper
												.showToast(
														AtSelectCalendarActivity.this,
														"返程日期不能在出发日期之前");
										return;
									} else {
										it.putExtra("airTicketFanDate",
												sdf.format(date));
									}
								} else {
									it.putExtra("airTicketFanDate",
											sdf.format(date));
								}
							}
						}
						AtSelectCalendarActivity.this.setResult(RESULT_OK, it);
						AtSelectCalendarActivity.this.finishAnimationActivity();
					}
				});
	}

	/**
	 * Runs after initView, but the listener reads these fields only when a date is tapped, so they
	 * are set by then.
	 */
	private void initData() {
		mTvTitle.setText("日期选择");
		mSelectDate = getIntent().getStringExtra("date_model");
		mDanOrFanType = getIntent().getIntExtra("danOrFan", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;
		}
	}

}
