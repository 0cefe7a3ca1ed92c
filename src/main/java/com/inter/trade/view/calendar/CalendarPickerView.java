/*
 * Shows a vertically scrolling list of month grids and lets the user pick one day within a
 * half-open range. init fills mMonths with the first day of each month; MonthAdapter hands these
 * to recycled MonthView rows, and each row binds six weeks of CalendarCellView cells against
 * mMinCal, mMaxCal, mToday and mSelectedCal. A click on a selectable cell goes through
 * onDayClicked, which stores the day, refreshes the list and notifies the listener. init must run
 * before any selection, because isSelectable reads the range that init sets.
 */
package com.inter.trade.view.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Scrolling list of months for picking one day. init(minDate, maxDate) shows every month from the
 * one holding minDate to the one holding the last selectable day; days from minDate (inclusive)
 * to maxDate (exclusive) can be picked. Picking a day unselects the previous one and reports both
 * to the OnDateSelectedListener.
 * <p>
 * Attributes (R.styleable.CalendarPickerView): android:background, dividerColor, dayBackground (a
 * drawable that may depend on the R.styleable.calendar_cell states), dayTextColor (a color or
 * state list), cpv_titleTextColor (month titles) and headerTextColor (weekday names).
 */
public class CalendarPickerView extends ListView {

	/**
	 * 日期选择回调
	 */
	public interface OnDateSelectedListener {
		/**
		 * Receives midnight of the picked day on every click of a selectable cell, including a
		 * click on the day that is already selected.
		 */
		void onDateSelected(Date date);

		/**
		 * Sent just before onDateSelected, with the previous day, only when a different day
		 * replaces it.
		 */
		void onDateUnselected(Date date);
	}

	/**
	 * Returned by init so the first selection can be chained on.
	 */
	public class FluentInitializer {
		/**
		 * Preselects the day, without telling the listener, and scrolls to its month. A day
		 * outside the selectable range is ignored.
		 */
		public FluentInitializer withSelectedDate(Date selectedDate) {
			// isSelectable needs the range from init, which is also the only way to obtain this
			// object.
			if (selectedDate != null && isSelectable(selectedDate)) {
				mSelectedCal = dayOf(selectedDate);
				// Rebinds the visible months so that the preselected cell draws as selected.
				mAdapter.notifyDataSetChanged();
				scrollToMonthOf(mSelectedCal);
			}
			return this;
		}
	}

	/**
	 * Indexed from Sunday, so a Calendar weekday constant minus one is its index.
	 */
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	private final MonthAdapter mAdapter = new MonthAdapter();
	/**
	 * Midnight of the first day of each listed month, in order; init rebuilds the list.
	 */
	private final List<Calendar> mMonths = new ArrayList<Calendar>();

	/**
	 * Midnight of the first selectable day.
	 */
	private Calendar mMinCal;
	/**
	 * Midnight of the first day past the range; that day itself cannot be picked.
	 */
	private Calendar mMaxCal;
	/**
	 * Midnight of the chosen day, or null when nothing is selected.
	 */
	private Calendar mSelectedCal;
	/**
	 * Taken once when the view is built and not refreshed afterwards.
	 */
	private final Calendar mToday = dayOf(new Date());

	private OnDateSelectedListener mListener;

	private int mDividerColor;
	/**
	 * 0 means no dayBackground was given; cells then fill only the selected day with a plain
	 * colour.
	 */
	private int mDayBackgroundResId;
	/**
	 * Null unless dayTextColor was set; when set, it replaces the per-case colours chosen in
	 * CalendarCellView.bind.
	 */
	private ColorStateList mDayTextColor;
	private int mTitleTextColor;
	private int mHeaderTextColor;

	public CalendarPickerView(Context context) {
		this(context, null);
	}

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarPickerView);
		Drawable background = a.getDrawable(R.styleable.CalendarPickerView_android_background);
		mDividerColor = a.getColor(R.styleable.CalendarPickerView_dividerColor,
				getResources().getColor(R.color.calendar_divider));
		mDayBackgroundResId = a.getResourceId(R.styleable.CalendarPickerView_dayBackground, 0);
		mDayTextColor = a.getColorStateList(R.styleable.CalendarPickerView_dayTextColor);
		mTitleTextColor = a.getColor(R.styleable.CalendarPickerView_cpv_titleTextColor,
				getResources().getColor(R.color.calendar_text_active));
		mHeaderTextColor = a.getColor(R.styleable.CalendarPickerView_headerTextColor,
				getResources().getColor(R.color.calendar_text_active));
		a.recycle();

		// Without an android:background attribute the view falls back to the calendar_bg colour.
		if (background != null) {
			setBackgroundDrawable(background);
		} else {
			setBackgroundColor(getResources().getColor(R.color.calendar_bg));
		}
		// With a transparent cache hint and no list dividers, the month rows draw their own lines.
		setCacheColorHint(Color.TRANSPARENT);
		setDivider(null);
		setDividerHeight(0);
		setAdapter(mAdapter);
	}

	/**
	 * Sets the selectable range, minDate inclusive and maxDate exclusive, and clears any selection.
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		// dayOf drops the time of day, so every range test compares whole dates.
		mMinCal = dayOf(minDate);
		mMaxCal = dayOf(maxDate);
		mSelectedCal = null;
		mMonths.clear();
		// Months are listed through the one holding the day before maxDate. With a minimum of 15
		// January and a maximum of 1 March, January and February are shown and March is not. When
		// maxDate is not after minDate, at most one month is listed and no day in it is
		// selectable.
		Calendar lastDay = (Calendar) mMaxCal.clone();
		lastDay.add(Calendar.DAY_OF_MONTH, -1);
		Calendar month = (Calendar) mMinCal.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		while (!month.after(lastDay)) {
			// A clone is stored because month keeps advancing.
			mMonths.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		mAdapter.notifyDataSetChanged();
		// Each call returns a new FluentInitializer tied to this view.
		return new FluentInitializer();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		// A null listener is allowed; clicks then only change the selection.
		mListener = listener;
	}

	/**
	 * Uses the default time zone. Each call returns a new mutable Calendar, so callers may change
	 * it.
	 */
	private static Calendar dayOf(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private boolean isSelectable(Date date) {
		Calendar day = dayOf(date);
		// A half-open test: mMinCal is inside the range and mMaxCal is outside it.
		return !day.before(mMinCal) && day.before(mMaxCal);
	}

	/**
	 * Compares year and day of year, so the time of day does not matter; null on either side never
	 * counts as the same day.
	 */
	private static boolean sameDay(Calendar a, Calendar b) {
		return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Searches mMonths in order; a day outside every listed month leaves the scroll position
	 * unchanged.
	 */
	private void scrollToMonthOf(Calendar day) {
		for (int i = 0; i < mMonths.size(); i++) {
			Calendar month = mMonths.get(i);
			if (month.get(Calendar.YEAR) == day.get(Calendar.YEAR)
					&& month.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
				setSelection(i);
				return;
			}
		}
	}

	private void onDayClicked(Calendar day) {
		Calendar old = mSelectedCal;
		mSelectedCal = day;
		// The list is refreshed before the listener runs.
		mAdapter.notifyDataSetChanged();
		if (mListener != null) {
			// Clicking the selected day again sends no unselect, only another onDateSelected.
			if (old != null && !sameDay(old, day)) {
				mListener.onDateUnselected(old.getTime());
			}
			mListener.onDateSelected(day.getTime());
		}
	}

	/**
	 * The int cast truncates: 8dp at density 1.33 is 10.64, which becomes 10.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private class MonthAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mMonths.size();
		}

		@Override
		public Object getItem(int position) {
			return mMonths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled MonthView is rebound; otherwise a new one builds its 6×7 cells once.
			MonthView monthView = convertView instanceof MonthView ? (MonthView) convertView
					: new MonthView(getContext());
			monthView.bind(mMonths.get(position));
			return monthView;
		}
	}

	/**
	 * One month: title, weekday names and six weeks of day cells.
	 */
	private class MonthView extends LinearLayout {
		private final TextView mTitle;
		/**
		 * Six rows of seven cells fit any month: at most six leading days plus 31 days need 37
		 * cells.
		 */
		private final CalendarCellView[][] mCells = new CalendarCellView[6][7];
		private final LinearLayout[] mWeeks = new LinearLayout[6];

		MonthView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			mTitle = new TextView(context);
			mTitle.setGravity(Gravity.CENTER);
			mTitle.setTextColor(mTitleTextColor);
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			mTitle.setPadding(0, dp(10), 0, dp(8));
			addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			LinearLayout header = new LinearLayout(context);
			// The header starts at the default locale's first weekday. With Monday (2) first, i=0
			// picks WEEK_NAMES[1] (一) and i=6 wraps to WEEK_NAMES[0] (日).
			int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
			for (int i = 0; i < 7; i++) {
				TextView name = new TextView(context);
				name.setGravity(Gravity.CENTER);
				name.setTextColor(mHeaderTextColor);
				name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				name.setText(WEEK_NAMES[(firstDayOfWeek - 1 + i) % 7]);
				header.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			header.setPadding(0, 0, 0, dp(8));
			addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			for (int w = 0; w < 6; w++) {
				// Each week row sits below a divider one pixel high.
				View divider = new View(context);
				divider.setBackgroundColor(mDividerColor);
				addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
				LinearLayout week = new LinearLayout(context);
				for (int d = 0; d < 7; d++) {
					CalendarCellView cell = new CalendarCellView(context);
					mCells[w][d] = cell;
					// Each cell is 44dp high, and all cells get equal widths through weight 1.
					week.addView(cell, new LayoutParams(0, dp(44), 1));
				}
				mWeeks[w] = week;
				addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}

		void bind(Calendar month) {
			mTitle.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
			Calendar day = (Calendar) month.clone();
			day.set(Calendar.DAY_OF_MONTH, 1);
			// Back up to the first day of the week that holds the 1st.
			int offset = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
			// offset = (DAY_OF_WEEK - firstDayOfWeek + 7) % 7. A 1st on a Wednesday (4) with weeks
			// starting on Sunday (1) gives 3, so the grid starts on the preceding Sunday.
			day.add(Calendar.DAY_OF_MONTH, -offset);
			for (int w = 0; w < 6; w++) {
				// The flag is kept per row, so any row with no day of this month collapses. A
				// 28-day February whose 1st falls on the first weekday shows only four rows.
				boolean weekInMonth = false;
				for (int d = 0; d < 7; d++) {
					// Each cell gets its own clone because it keeps its Calendar for clicks while
					// day keeps advancing.
					final Calendar cellDay = (Calendar) day.clone();
					boolean currentMonth = cellDay.get(Calendar.MONTH) == month.get(Calendar.MONTH);
					weekInMonth |= currentMonth;
					// Only days of this month can be selectable, so an in-range day drawn in the
					// leading or trailing cells is not clickable there.
					boolean selectable = currentMonth && isSelectable(cellDay.getTime());
					mCells[w][d].bind(cellDay, currentMonth, selectable, sameDay(cellDay, mToday),
							sameDay(cellDay, mSelectedCal));
					day.add(Calendar.DAY_OF_MONTH, 1);
				}
				// A sixth week made only of next month's days is left out.
				mWeeks[w].setVisibility(weekInMonth ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * A day cell. Its drawable state carries the calendar_cell states, so a dayBackground or
	 * dayTextColor state list can style it.
	 */
	private class CalendarCellView extends TextView {
		private final int[] mStateSelectable = { R.attr.state_selectable };
		private final int[] mStateCurrentMonth = { R.attr.state_current_month };
		private final int[] mStateToday = { R.attr.state_today };

		/**
		 * These flags are read by onCreateDrawableState and by the click handler.
		 */
		private boolean mSelectable, mCurrentMonth, mToday;
		private Calendar mDay;

		CalendarCellView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks the state that bind last set for this cell.
					if (mSelectable) {
						onDayClicked(mDay);
					}
				}
			});
		}

		void bind(Calendar day, boolean currentMonth, boolean selectable, boolean today,
				boolean selected) {
			mDay = day;
			mCurrentMonth = currentMonth;
			mSelectable = selectable;
			mToday = today;
			// setSelected supplies state_selected to the drawable state.
			setSelected(selected);
			setClickable(selectable);
			// Cells outside the month show no number but still keep their Calendar.
			setText(currentMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
			setTypeface(today ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			if (mDayBackgroundResId != 0) {
				// Each bind loads a new drawable, so each cell's state list follows that cell's
				// own state.
				Drawable background = getResources().getDrawable(mDayBackgroundResId);
				setBackgroundDrawable(background);
			} else {
				setBackgroundColor(selected ? getResources().getColor(R.color.calendar_selected_day_bg)
						: Color.TRANSPARENT);
			}
			// A dayTextColor state list takes precedence; otherwise selected comes before
			// selectable, which comes before unselectable.
			if (mDayTextColor != null) {
				setTextColor(mDayTextColor);
			} else if (selected) {
				setTextColor(getResources().getColor(R.color.calendar_text_selected));
			} else if (selectable) {
				setTextColor(getResources().getColor(R.color.calendar_text_active));
			} else {
				setTextColor(getResources().getColor(R.color.calendar_text_unselectable));
			}
			// The custom flags changed without a standard setter, so the drawable state has to be
			// rebuilt explicitly.
			refreshDrawableState();
		}

		@Override
		protected int[] onCreateDrawableState(int extraSpace) {
			// The three extra slots give mergeDrawableStates room for the custom states merged
			// below.
			int[] state = super.onCreateDrawableState(extraSpace + 3);
			if (mSelectable) {
				mergeDrawableStates(state, mStateSelectable);
			}
			if (mCurrentMonth) {
				mergeDrawableStates(state, mStateCurrentMonth);
			}
			if (mToday) {
				mergeDrawableStates(state, mStateToday);
			}
			return state;
		}
	}
}
