/*
 * Hosts the air-ticket booking screen: a ViewPager with a one-way page and a round-trip page,
 * switched by swiping or by a two-button RadioGroup, with an indicator line that follows the
 * scroll. The activity owns the search state both pages show, which is the departure and arrival
 * city and three dates, and the pages read those public fields in their initData methods. The
 * pages do not pick values themselves. They call the select methods here, which start a picker for
 * result, and onActivityResult stores the returned value and calls initData on the affected page
 * or pages to redraw them.
 */
package com.inter.trade.ui.airticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetCityData;
import com.inter.trade.data.enitity.PassengerData;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.ui.adapter.MainPagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.DateUtil;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AtMainActivity extends BaseUiActivity implements RadioGroup.OnCheckedChangeListener {
	private Button mBtnBack, mBtnSend;
	private RadioGroup mRgNavigation;
	private TextView mTvTitle;
	private ViewPager mViewPager;
	private View mViewLine;
	private MainPagerAdapter mMainPagerAdapter;
	/**
	 * 主页面
	 */
	private ArrayList<Fragment> mFragments = null;
	/**
	 * Kept as fields as well as in mFragments so onActivityResult can call initData on each page
	 * directly.
	 */
	private AtMainDanchengPageFragment mAtDanchengFragment;
	private AtMainWangfanPageFragment mAtWangfanFragment;

	public static ArrayList<PassengerData> sSelectPassengerList = null;
	public static ArrayList<PassengerData> sSelectContactList = null;
	private String mTitle;

	public int mDanOrFanType;
	/**
	 * Search state shared with both pages. initCityData fills in defaults, and only non-empty
	 * picker results replace them; one city pair serves both tabs.
	 */
	public String mDanDate = null;
	public String mFanStartDate = null;
	public String mFanEndDate = null;
	public ApiAirticketGetCityData mAirStartData = null;
	public ApiAirticketGetCityData mAirEndData = null;

	/**
	 * Request codes for the seven pickers. They must stay distinct because onActivityResult
	 * dispatches on them alone.
	 */
	public static final int REQUEST_CODE_DAN_START_DATE = 101;
	public static final int REQUEST_CODE_FAN_START_DATE = 102;
	public static final int REQUEST_CODE_FAN_END_DATE = 103;
	public static final int REQUEST_CODE_DAN_START_CITY = 104;
	public static final int REQUEST_CODE_DAN_END_CITY = 105;
	public static final int REQUEST_CODE_FAN_START_CITY = 106;
	public static final int REQUEST_CODE_FAN_END_CITY = 107;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_main);

		setStatusBarTint(this);
		// initView must run first, because initData uses the title, line and pager views it looks
		// up.
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnSend = (Button) findViewById(R.id.title_right_btn);
		mBtnSend.setOnClickListener(this);
		mBtnSend.setVisibility(View.VISIBLE);
		mBtnSend.setText("历史记录");
		mBtnBack.setOnClickListener(this);
		mRgNavigation = (RadioGroup) findViewById(R.id.rg_navigation);
		mViewLine = findViewById(R.id.view_line);
		mRgNavigation.setOnCheckedChangeListener(this);
		mViewPager = (ViewPager) findViewById(R.id.vp_bank);
	}

	private void initData() {
		mTitle = getIntent().getStringExtra("title");
		mTvTitle.setText(mTitle);
		mFragments = new ArrayList<Fragment>();

		mAtDanchengFragment = new AtMainDanchengPageFragment();
		mAtWangfanFragment = new AtMainWangfanPageFragment();
		mFragments.add(mAtDanchengFragment);
		mFragments.add(mAtWangfanFragment);

		// A limit equal to the page count keeps both pages' views alive while off screen, so
		// initData calls made after a picker returns find both pages' views in place.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		ViewGroup.LayoutParams lps = mViewLine.getLayoutParams();
		// The indicator gets one page's share of the screen width; for example, 1080 px over 2
		// pages gives 540 px.
		lps.width = ScreenUtil.getScreenWidth(this) / mFragments.size();
		mViewLine.setLayoutParams(lps);

		mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		mMainPagerAdapter.setFragments(mFragments);
		mViewPager.setAdapter(mMainPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/** 滚动时调用 **/
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// The indicator offset is position plus fraction, times screen width over page
				// count. Halfway from page 0 to page 1 on a 1080 px screen gives (0 + 0.5) * 1080
				// / 2 = 270. Scrolling the parent by the negative amount moves the line right by
				// that many pixels.
				int x = (int) ((arg0 + arg1) * ScreenUtil.getScreenWidth(AtMainActivity.this) / mFragments.size());
				((View) mViewLine.getParent()).scrollTo(-x, mViewLine.getScrollY());
			}

			/** 新的页面被选中时调用 **/
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the radio buttons in step with swipes; the child index matches the page
				// index. A changed selection fires onCheckedChanged, which counts the tab event
				// and calls switchTab for the page already shown.
				mRgNavigation.check(mRgNavigation.getChildAt(arg0).getId());
			}

			/** 滑动状态改变时调用 **/
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		switchTab(mViewPager.getCurrentItem());

		// The pages read these fields when they build their views, which happens after onCreate
		// returns, so the defaults are in place by then.
		initCityData();
	}

	/** 设置当前所在的item页面 */
	private void switchTab(int pageNumber) {
		mViewPager.setCurrentItem(pageNumber, true);
		mMainPagerAdapter.notifyDataSetChanged();
	}

	// 默认出发/到达城市与日期
	private void initCityData() {
		ApiAirticketGetCityData airticketStartCityData = new ApiAirticketGetCityData();
		airticketStartCityData.setCityNameCh("北京");
		airticketStartCityData.setCityCode("BJS");
		airticketStartCityData.setCityId("1");
		mAirStartData = airticketStartCityData;

		ApiAirticketGetCityData airticketEndCityData = new ApiAirticketGetCityData();
		airticketEndCityData.setCityNameCh("上海");
		airticketEndCityData.setCityCode("SHA");
		airticketEndCityData.setCityId("2");
		mAirEndData = airticketEndCityData;

		// Defaults come from today's date as a yyyy-MM-dd string passed through the DateUtil
		// helpers. The one-way date and the round-trip start share one helper, and the return date
		// uses another.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		mDanDate = DateUtil.getSpecifiedDayAfter(date);
		mFanStartDate = DateUtil.getSpecifiedDayAfter(date);
		mFanEndDate = DateUtil.getSpecified2DayAfter(date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;
		case R.id.title_right_btn:
			CountHelper.getInstance().countEvent(this, "air_record");
			startAnimationActivity(new Intent(this, AtRecordActivity.class));
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab ids map to page indices: rb_single to 0 (one-way) and rb_double to 1 (round trip).
		// Each change is counted, whether it came from a tap or from a swipe via onPageSelected.
		switch (checkedId) {
		case R.id.rb_single:
			CountHelper.getInstance().countEvent(this, "air_one");
			switchTab(0);
			break;
		case R.id.rb_double:
			CountHelper.getInstance().countEvent(this, "air_round");
			switchTab(1);
			break;
		}
	}

	public void selectDanDate() {
		Intent it = new Intent(this, AtSelectCalendarActivity.class);
		it.putExtra("danOrFan", 0);
		it.putExtra("date_model", "dan");
		startActivityForResult(it, REQUEST_CODE_DAN_START_DATE);
	}

	public void selectFanStartDate() {
		Intent it = new Intent(this, AtSelectCalendarActivity.class);
		it.putExtra("danOrFan", 1);
		it.putExtra("date_model", "start");
		// The calendar receives the other end of the range: the return date here, and the start
		// date in selectFanEndDate.
		it.putExtra("airTicketFanDate", mFanEndDate);
		startActivityForResult(it, REQUEST_CODE_FAN_START_DATE);
	}

	public void selectFanEndDate() {
		Intent it = new Intent(this, AtSelectCalendarActivity.class);
		it.putExtra("danOrFan", 1);
		it.putExtra("date_model", "fan");
		it.putExtra("airTicketStartDate", mFanStartDate);
		startActivityForResult(it, REQUEST_CODE_FAN_END_DATE);
	}

	public void selectDanStartCity() {
		Intent it = new Intent(this, AtSelectCityActivity.class);
		it.putExtra("danOrFan", 0);
		it.putExtra("city", "start");
		// Both current cities go out with each city picker, whichever end is being chosen, and the
		// matching handler expects both to come back.
		it.putExtra("dancheng_start_data", mAirStartData);
		it.putExtra("dancheng_end_data", mAirEndData);
		startActivityForResult(it, REQUEST_CODE_DAN_START_CITY);
	}

	public void selectDanEndCity() {
		Intent it = new Intent(this, AtSelectCityActivity.class);
		it.putExtra("danOrFan", 0);
		it.putExtra("city", "end");
		it.putExtra("dancheng_start_data", mAirStartData);
		it.putExtra("dancheng_end_data", mAirEndData);
		startActivityForResult(it, REQUEST_CODE_DAN_END_CITY);
	}

	public void selectFanStartCity() {
		Intent it = new Intent(this, AtSelectCityActivity.class);
		it.putExtra("danOrFan", 1);
		it.putExtra("city", "start");
		it.putExtra("dancheng_start_data", mAirStartData);
		it.putExtra("dancheng_end_data", mAirEndData);
		startActivityForResult(it, REQUEST_CODE_FAN_START_CITY);
	}

	public void selectFanEndCity() {
		Intent it = new Intent(this, AtSelectCityActivity.class);
		it.putExtra("danOrFan", 1);
		it.putExtra("city", "end");
		it.putExtra("dancheng_start_data", mAirStartData);
		it.putExtra("dancheng_end_data", mAirEndData);
		startActivityForResult(it, REQUEST_CODE_FAN_END_CITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancel, leaves all state unchanged. A date result
		// updates one field and refreshes only its page, and a null or empty date is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_DAN_START_DATE:
				// 单程页面
				String temp = data.getStringExtra("airTicketDate");
				if (!StringUtils.isEmpty(temp)) {
					mDanDate = temp;
					mAtDanchengFragment.initData();
				}
				break;

			case REQUEST_CODE_FAN_START_DATE:
				// 往返页面起始日期
				temp = data.getStringExtra("airTicketStartDate");
				if (!StringUtils.isEmpty(temp)) {
					mFanStartDate = temp;
					mAtWangfanFragment.initData();
				}
				break;

			case REQUEST_CODE_FAN_END_DATE:
				// 往返页面结束日期
				temp = data.getStringExtra("airTicketFanDate");
				if (!StringUtils.isEmpty(temp)) {
					mFanEndDate = temp;
					mAtWangfanFragment.initData();
				}
				break;

			case REQUEST_CODE_DAN_START_CITY:
				// 单程页面起始城市
				handleSelectDanCity(data);
				break;

			case REQUEST_CODE_DAN_END_CITY:
				// 单程页面终点城市
				handleSelectDanCity(data);
				break;

			case REQUEST_CODE_FAN_START_CITY:
				// 往返页面起始城市
				handleSelectFanCity(data);
				break;

			case REQUEST_CODE_FAN_END_CITY:
				// 往返页面终点城市
				handleSelectFanCity(data);
				break;
			}
		}
	}

	/**
	 * The pair is replaced only when both cities came back, so start and end always change
	 * together. Both pages refresh because they share this one city pair.
	 */
	private void handleSelectDanCity(Intent data) {
		ApiAirticketGetCityData tempStart = (ApiAirticketGetCityData) data.getSerializableExtra("dancheng_start_data");
		ApiAirticketGetCityData tempEnd = (ApiAirticketGetCityData) data.getSerializableExtra("dancheng_end_data");
		if (tempStart != null && tempEnd != null) {
			mAirStartData = tempStart;
			mAirEndData = tempEnd;
			mAtDanchengFragment.initData();
			mAtWangfanFragment.initData();
		}
	}

	private void handleSelectFanCity(Intent data) {
		// Same as handleSelectDanCity, but reads the round-trip extra keys.
		ApiAirticketGetCityData tempStart = (ApiAirticketGetCityData) data.getSerializableExtra("wanfan_start_data");
		ApiAirticketGetCityData tempEnd = (ApiAirticketGetCityData) data.getSerializableExtra("wanfan_end_data");
		if (tempStart != null && tempEnd != null) {
			mAirStartData = tempStart;
			mAirEndData = tempEnd;
			mAtDanchengFragment.initData();
			mAtWangfanFragment.initData();
		}
	}
}
