/*
 * Collects a city and a bill kind, then opens company selection for them. Tapping the city row
 * starts the city picker for a result; onActivityResult stores the returned city in mCity and
 * shows its name. Tapping water, electricity or gas calls companySelect. companySelect refuses
 * until a city is set, writes the kind into the static WegActivity.mPayType and passes the city as
 * an extra. The title bar's right button opens the history screen.
 */
package com.inter.trade.ui.waterelectricgas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.WaterElectricGasCityData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.util.StringUtils;

/**
 * 水电煤缴费（功能页版）：选城市 (WegCitySelectActivity)，再选缴水费、电费或燃气费进入缴费单位与
 * 客户编号 (WegCompanySelectActivity)；标题栏右侧进入缴费记录。参数 "title" 为页面标题。
 */
public class WaterElectricGasMainFragment extends BaseFragment implements View.OnClickListener {

	private static final int REQUEST_CODE_SELECT_CITY = 1;

	private TextView mTvCity;
	/**
	 * Null until a city comes back from the picker. It is not written to saved state, so after the
	 * fragment is rebuilt the city must be picked again.
	 */
	private WaterElectricGasCityData mCity;

	/**
	 * The framework needs this empty constructor to recreate the fragment, and the arguments are
	 * then restored from saved state.
	 */
	public WaterElectricGasMainFragment() {
	}

	public WaterElectricGasMainFragment(Bundle data) {
		setArguments(data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weg_main, container, false);
		mTvCity = (TextView) view.findViewById(R.id.tv_city);
		view.findViewById(R.id.rl_city).setOnClickListener(this);
		view.findViewById(R.id.rl_water).setOnClickListener(this);
		view.findViewById(R.id.rl_ele).setOnClickListener(this);
		view.findViewById(R.id.rl_gas).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		String title = args == null ? null : args.getString("title");
		setTitle(StringUtils.isEmpty(title) ? "生活缴费" : title);
		setBackVisible();
		setRightVisible(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), WegCityRecordActivity.class));
			}
		}, "历史记录");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_city:
			startActivityForResult(new Intent(getActivity(), WegCitySelectActivity.class),
					REQUEST_CODE_SELECT_CITY);
			break;
		case R.id.rl_water:
			companySelect(1);
			break;
		case R.id.rl_ele:
			companySelect(2);
			break;
		case R.id.rl_gas:
			companySelect(3);
			break;
		default:
			break;
		}
	}

	/** 缴费类型：1 水费，2 电费，3 燃气费 */
	private void companySelect(int payType) {
		if (mCity == null) {
			PromptHelper.showToast(getActivity(), "请选择所在城市");
			return;
		}
		// The kind travels in the static WegActivity.mPayType rather than in the intent, so it
		// must be written before the company screen starts.
		WegActivity.mPayType = payType;
		Intent intent = new Intent(getActivity(), WegCompanySelectActivity.class);
		intent.putExtra("city", mCity);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick that carries data updates the city; a cancelled picker keeps the
		// previous one.
		if (requestCode == REQUEST_CODE_SELECT_CITY && resultCode == Activity.RESULT_OK && data != null) {
			WaterElectricGasCityData city = (WaterElectricGasCityData) data.getSerializableExtra("city");
			// A result without a "city" extra is ignored.
			if (city != null) {
				mCity = city;
				mTvCity.setText(city.getCity_name());
			}
		}
	}
}
