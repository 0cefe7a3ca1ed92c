/*
 * Round-trip search page, following the one-way page's pattern but with two dates. initData copies
 * the activity's round-trip start and end dates and the shared city pair into fields and button
 * texts; it runs when the view is built and again when the activity receives a picker result.
 * Tapping a row or its button calls the matching select method on AtMainActivity. Submit validates
 * the inputs and starts AtQueryActivity.
 */
package com.inter.trade.ui.airticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetCityData;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.PromptHelper;

public class AtMainWangfanPageFragment extends Fragment implements View.OnClickListener {
	private Button mBtnSubmit, mBtnStart, mBtnEnd;
	private Button mBtnStartDate, mBtnEndDate;
	private RelativeLayout mRlStartDate, mRlEndDate; // 日期相关的布局
	private LinearLayout mLlStart, mLlEnd;
	private ApiAirticketGetCityData mAirStartData, mAirEndData;
	private String mStartDate, mFanDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_at_wangfan, container, false);
		initView(view);
		// Must follow initView, which assigns the buttons that initData writes to.
		initData();
		return view;
	}

	private void initView(View rootView) {
		mBtnStartDate = (Button) rootView.findViewById(R.id.btn_start_date);
		mBtnEndDate = (Button) rootView.findViewById(R.id.btn_end_date);
		mBtnSubmit = (Button) rootView.findViewById(R.id.submit);
		mBtnStart = (Button) rootView.findViewById(R.id.btn_start);
		mBtnEnd = (Button) rootView.findViewById(R.id.btn_end);
		mLlStart = (LinearLayout) rootView.findViewById(R.id.ll_start);
		mLlEnd = (LinearLayout) rootView.findViewById(R.id.ll_end);
		mRlStartDate = (RelativeLayout) rootView.findViewById(R.id.rl_start_date);
		mRlEndDate = (RelativeLayout) rootView.findViewById(R.id.rl_end_date);

		mBtnSubmit.setOnClickListener(this);
		mBtnStartDate.setOnClickListener(this);
		mBtnEndDate.setOnClickListener(this);
		mBtnStart.setOnClickListener(this);
		mBtnEnd.setOnClickListener(this);
		mLlStart.setOnClickListener(this);
		mLlEnd.setOnClickListener(this);
		mRlStartDate.setOnClickListener(this);
		mRlEndDate.setOnClickListener(this);
	}

	public void initData() {
		// Casts the host to AtMainActivity, so this page works only inside that activity.
		mStartDate = ((AtMainActivity) getActivity()).mFanStartDate;
		mFanDate = ((AtMainActivity) getActivity()).mFanEndDate;
		mAirStartData = ((AtMainActivity) getActivity()).mAirStartData;
		mAirEndData = ((AtMainActivity) getActivity()).mAirEndData;
		// 设定UI
		if (null != mStartDate) {
			mBtnStartDate.setText(mStartDate);
		}
		if (null != mFanDate) {
			mBtnEndDate.setText(mFanDate);
		}
		if (null != mAirStartData) {
			mBtnStart.setText(mAirStartData.getCityNameCh());
		}
		if (null != mAirEndData) {
			mBtnEnd.setText(mAirEndData.getCityNameCh());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// 查询
			CountHelper.getInstance().countEvent(getActivity(), "air_find");
			if (checkInput()) {
				Intent it = new Intent(getActivity(), AtQueryActivity.class);
				Bundle bundle = new Bundle();
				// danOrFan 1, searchType D and both dates mark a round trip. The values come from
				// the fields set by the last initData.
				bundle.putInt("danOrFan", 1);
				bundle.putString("departCityCode", mAirStartData.getCityCode());
				bundle.putString("arriveCityCode", mAirEndData.getCityCode());
				bundle.putString("departDate", mStartDate);
				bundle.putString("returnDate", mFanDate);
				bundle.putString("searchType", "D");
				bundle.putString("departCityNameCh", mAirStartData.getCityNameCh());
				bundle.putString("arriveCityNameCh", mAirEndData.getCityNameCh());
				bundle.putString("departCityId", mAirStartData.getCityId());
				bundle.putString("arriveCityId", mAirEndData.getCityId());
				it.putExtras(bundle);
				getActivity().startActivity(it);
			}
			break;
		case R.id.ll_start:
		case R.id.btn_start:
			// 出发
			((AtMainActivity) getActivity()).selectFanStartCity();
			break;
		case R.id.ll_end:
		case R.id.btn_end:
			// 到达
			((AtMainActivity) getActivity()).selectFanEndCity();
			break;
		case R.id.rl_start_date:
		case R.id.btn_start_date:
			// 出发日期
			((AtMainActivity) getActivity()).selectFanStartDate();
			break;
		// Each date row shares a case with its button, so the whole row opens the same calendar.
		case R.id.rl_end_date:
		case R.id.btn_end_date:
			// 返程日期
			((AtMainActivity) getActivity()).selectFanEndDate();
			break;
		}
	}

	/** 检查填写信息 */
	private boolean checkInput() {
		boolean isSuccess = false;
		// Validation uses the visible button texts in the order start city, end city, start date,
		// return date. Only the first empty field is reported, and no further checks run after it.
		if (mBtnStart.getText().toString().equals("")) {
			PromptHelper.showToast(getActivity(), "请选择出发城市");
		} else if (mBtnEnd.getText().toString().equals("")) {
			PromptHelper.showToast(getActivity(), "请选择到达城市");
		} else if (mBtnStartDate.getText().toString().equals("")) {
			PromptHelper.showToast(getActivity(), "请选择出发日期");
		} else if (mBtnEndDate.getText().toString().equals("")) {
			PromptHelper.showToast(getActivity(), "请选择返程日期");
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}
}
