/*
 * Lets the user choose a departure or arrival city for a one-way or round-trip flight, and returns
 * both chosen cities to the caller. The screen shows 28 expandable groups: hot cities, search
 * results, then A to Z. Each group starts with a placeholder child, and opening a group whose
 * first child is still a placeholder fetches that group's cities from the ApiAirticket getCity
 * endpoint. Typing in the header search box fetches matches into the search-results group.
 * Responses pass through onSuccess to updateList, which uses mGroupLabel to pick the group to
 * replace. Tapping a real city stores it as start or end data and finishes through
 * onClickCitySelected.
 */
package com.inter.trade.ui.airticket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetCityData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.parser.ApiAirticketGetCityParser;
import com.inter.trade.logic.task.AirTicketCityListTask;
import com.inter.trade.ui.adapter.AirTicketCityAdapter;
import com.inter.trade.ui.base.BaseUiActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AtSelectCityActivity extends BaseUiActivity implements
		ResponseStateListener {

	private Button mBtnBack;
	private TextView mTvTitle;
	private ExpandableListView mElvCity;
	private EditText mEtSearchCity;
	private View mHeadView;
	/**
	 * Fixed group labels; their positions match the slots in mChildList one for one.
	 */
	private List<String> mGroupList = null;
	private ArrayList<ArrayList<ApiAirticketGetCityData>> mChildList = null;
	private AirTicketCityAdapter mAirTicketCityAdapter;
	private ArrayList<ApiAirticketGetCityData> mCityList;
	/**
	 * Label of the group the next response fills; an empty label stands for the first group.
	 */
	private String mGroupLabel = "";
	private AirTicketCityListTask mAirTicketCityListTask;
	private boolean mIsSearch = false;
	private String mSelectCity = "";
	/**
	 * These four city fields are seeded from the caller's extras; only the pair for the current
	 * mDanOrFanType is read or written.
	 */
	private ApiAirticketGetCityData mDanStartData;
	private ApiAirticketGetCityData mDanEndData;
	private ApiAirticketGetCityData mFanStartData;
	private ApiAirticketGetCityData mFanEndData;

	private int mDanOrFanType = 0; // 0代表单程，1代表往返

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_select_city);
		setStatusBarTint(this);
		initView();
		initData();
		// With mGroupLabel still empty, the first request sends no letter and no name, and its
		// result fills group 0.
		runAsyncTask(mGroupLabel, "", false);
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);

		mElvCity = (ExpandableListView) findViewById(R.id.expandablelist);
		mElvCity.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if (mAirTicketCityAdapter != null && mChildList != null) {
					ArrayList<ApiAirticketGetCityData> groupCityData = mChildList
							.get(groupPosition);
					if (groupCityData != null && groupCityData.size() > 0) {
						ApiAirticketGetCityData cityData = (ApiAirticketGetCityData) mAirTicketCityAdapter
								.getChild(groupPosition, 0);
						if (cityData != null && cityData.cityNameCh != null) {
							String cityId = cityData.cityId;
							// A placeholder has an empty Chinese name and its group label as
							// cityId, e.g. "C" for the C group, and that label is sent as
							// firstLetter. A group that is already filled has real names and is
							// not requested again.
							if (cityData.cityNameCh.equals("")
									&& !cityId.equals("")) {
								mGroupLabel = cityId;
								runAsyncTask(mGroupLabel, "", false);
							}
						}
					}
				}

				// Returning false leaves expanding and collapsing to the list's default handling.
				return false;
			}
		});
		mElvCity.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if (mAirTicketCityAdapter != null) {
					ApiAirticketGetCityData cityData = (ApiAirticketGetCityData) mAirTicketCityAdapter
							.getChild(groupPosition, childPosition);

					// Placeholder children have empty names, so tapping one does nothing.
					if (cityData.cityNameCh != null
							&& !cityData.cityNameCh.equals("")) {
						String city = getIntent().getStringExtra("city");
						// Only the exact value "start" selects the departure slot; any other
						// value, including none, sets the arrival city.
						if (city != null && city.equals("start")) {
							if (mDanOrFanType == 0) {
								mDanStartData = cityData;
							} else {
								mFanStartData = cityData;
							}
						} else {
							if (mDanOrFanType == 0) {
								mDanEndData = cityData;
							} else {
								mFanEndData = cityData;
							}
						}
						onClickCitySelected();
					}
				}

				return false;
			}
		});
		mHeadView = LayoutInflater.from(this).inflate(R.layout.layout_search,
				mElvCity, false);
		mEtSearchCity = (EditText) mHeadView.findViewById(R.id.search_city);
		mEtSearchCity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text starts a search into the search-results group; clearing the
				// box sends no request and leaves the last results.
				if (s.toString().length() >= 1) {
					mIsSearch = true;
					mGroupLabel = "搜索结果";
					runAsyncTask("", s.toString(), true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mElvCity.addHeaderView(mHeadView);

	}

	private void initData() {
		mTvTitle.setText("城市选择");

		mDanOrFanType = getIntent().getIntExtra("danOrFan", 0);

		String[] groupArr = { "热门城市", "搜索结果", "A", "B", "C", "D", "E", "F", "G",
				"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
				"T", "U", "V", "W", "X", "Y", "Z" };
		mGroupList = Arrays.asList(groupArr);

		// Each group starts with one placeholder whose cityId is the group label; onGroupClick
		// uses that to load the group the first time it is opened.
		mChildList = new ArrayList<ArrayList<ApiAirticketGetCityData>>();
		for (int i = 0; i < mGroupList.size(); i++) {
			ArrayList<ApiAirticketGetCityData> cityDatas = new ArrayList<ApiAirticketGetCityData>();
			ApiAirticketGetCityData cityData = new ApiAirticketGetCityData();
			cityData.cityNameCh = "";
			cityData.cityCode = "";
			cityData.cityId = mGroupList.get(i);
			cityDatas.add(cityData);
			mChildList.add(cityDatas);
		}

		if (mDanOrFanType == 0) {
			// Both modes read the dancheng_ keys from the caller, but onClickCitySelected returns
			// round-trip picks under wanfan_ keys.
			mDanStartData = (ApiAirticketGetCityData) getIntent()
					.getSerializableExtra("dancheng_start_data");
			mDanEndData = (ApiAirticketGetCityData) getIntent()
					.getSerializableExtra("dancheng_end_data");
			mSelectCity = getIntent().getStringExtra("city");
		} else {
			mFanStartData = (ApiAirticketGetCityData) getIntent()
					.getSerializableExtra("dancheng_start_data");
			mFanEndData = (ApiAirticketGetCityData) getIntent()
					.getSerializableExtra("dancheng_end_data");
			mSelectCity = getIntent().getStringExtra("city");
		}
	}

	private void runAsyncTask(String firstLetter, String cityName,
			boolean isbackground) {
		ApiAirticketGetCityParser myParser = new ApiAirticketGetCityParser();
		CommonData mData = new CommonData();
		mData.putValue("firstLetter", firstLetter.equals("") ? "" : firstLetter);
		mData.putValue("cityName", cityName.equals("") ? "" : cityName);

		// Each request remembers the group it was made for, so its response fills that group.
		final String groupLabel = mGroupLabel;
		// isbackground is passed through to AirTicketCityListTask: initial loads and group loads
		// pass false, while searches pass true.
		mAirTicketCityListTask = new AirTicketCityListTask(this, myParser,
				mData, isbackground, new ResponseStateListener() {

					@Override
					public void onSuccess(Object obj, Class cla) {
						mGroupLabel = groupLabel;
						AtSelectCityActivity.this.onSuccess(obj, cla);
					}
				});
		mAirTicketCityListTask.execute("ApiAirticket", "getCity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;
		}
	}

	@Override
	public void onSuccess(Object obj, Class cla) {
		// A null result is ignored, leaving the groups as they were.
		mCityList = (ArrayList<ApiAirticketGetCityData>) obj;
		if (mCityList != null) {
			updateList(mCityList);
		}

	}

	private void onClickCitySelected() {
		Intent it = new Intent();

		if (mDanOrFanType == 0) {
			// Names are compared only when both ends are known; equal names show a toast and keep
			// the screen open so another city can be chosen.
			if (mDanStartData != null && mDanEndData != null) {
				if (mDanStartData.getCityNameCh().equals(
						mDanEndData.getCityNameCh())) {
					PromptHelper.showToast(this, "出发城市和到达城市不能相同");
					return;
				}
			}
			// Both ends are returned, so the side not picked on this screen goes back as the
			// caller passed it in.
			it.putExtra("dancheng_start_data", mDanStartData);
			it.putExtra("dancheng_end_data", mDanEndData);
		} else {
			if (mFanStartData != null && mFanEndData != null) {
				if (mFanStartData.getCityNameCh().equals(
						mFanEndData.getCityNameCh())) {
					PromptHelper.showToast(this, "出发城市和到达城市不能相同");
					return;
				}
			}
			it.putExtra("wanfan_start_data", mFanStartData);
			it.putExtra("wanfan_end_data", mFanEndData);
		}

		setResult(RESULT_OK, it);
		finishAnimationActivity();
	}

	private void updateList(ArrayList<ApiAirticketGetCityData> list) {
		int groupPos = 0;
		for (int i = 0; i < mGroupList.size(); i++) {
			// An empty label takes the first group; otherwise the matching label's index is used,
			// e.g. "C" is index 4 after the two named groups and A and B. If nothing matches, no
			// group is replaced and group 0 is expanded.
			if (mGroupLabel.equals("") || mGroupList.get(i).equals(mGroupLabel)) {
				mChildList.set(i, list);
				groupPos = i;
				break;
			}
		}
		// A new adapter is built over the updated lists on every response.
		mAirTicketCityAdapter = new AirTicketCityAdapter(this, mGroupList,
				mChildList);
		mElvCity.setAdapter(mAirTicketCityAdapter);
		// After a search, focus goes back to the search box so typing can go on; otherwise the
		// filled group is selected. Either way, the filled group is expanded.
		if (!mGroupLabel.equals("")) {
			if (mIsSearch) {
				mIsSearch = false;
				mEtSearchCity.requestFocus();
			} else {
				mElvCity.setSelectedGroup(groupPos);
			}
		}
		mElvCity.expandGroup(groupPos);
	}

}
