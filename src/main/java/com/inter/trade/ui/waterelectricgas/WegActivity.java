/*
 * Lets the user pick a city and then one of three bill types, and opens the company selection
 * screen for that city. onCreate binds the views and disables the three bill rows. The city row
 * starts a picker for a result, and onActivityResult stores the returned city, shows its name and
 * enables the rows. Tapping a bill row writes the static mPayType before opening company selection
 * with the stored city as an extra. The title bar's right button opens the history screen, and the
 * note row shows a fixed notice dialog.
 */
package com.inter.trade.ui.waterelectricgas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.WaterElectricGasCityData;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.ui.base.BaseUiActivity;

import java.util.ArrayList;

/**
 * 水电煤首页
 */
public class WegActivity extends BaseUiActivity {

	/**
	 * Static, so it is shared by every instance and outlives this screen. It is written only in
	 * onClick and keeps the last tapped value, staying 0 until a bill row is tapped.
	 */
	public static int mPayType = 0; // 缴费类型 ：1为水费，2为电费，3为煤费
	public static int mCompanyIndex = 0; // 选择的公司位置

	/**
	 * Null until the picker returns a city; it is handed on unchanged as the "city" extra to
	 * company selection.
	 */
	private WaterElectricGasCityData mSelectCityData;
	/**
	 * Taken from the "title" extra and is null when the caller does not supply one.
	 */
	private String mTitle = "";
	/**
	 * Matched in onActivityResult to tell the city picker's reply apart from other results.
	 */
	private static final int REQUEST_CODE_SELECT_CITY = 1;
	private ArrayList<Integer> mPayTypeList;

	private Button mBtnBack;
	private Button mBtnSend;
	private TextView mTvTitle;
	private EditText mEtCity;
	private LinearLayout mLlNote;
	private RelativeLayout mRlCity;
	private RelativeLayout mRlEle;
	private RelativeLayout mRlGas;
	private RelativeLayout mRlWater;
	private TextView mTvEle;
	private TextView mTvGas;
	private TextView mTvWater;
	private ImageView mIvEle;
	private ImageView mIvGas;
	private ImageView mIvWater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weg);
		setStatusBarTint(this);

		// initView must run first, because initData writes to mTvTitle and the bill rows that
		// initView looks up; the other order would dereference null fields.
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnSend = (Button) findViewById(R.id.title_right_btn);
		// The title bar's right button is reused here as the entry to the payment history,
		// labelled to match.
		mBtnSend.setOnClickListener(this);
		mBtnSend.setVisibility(View.VISIBLE);
		mBtnSend.setText("历史记录");
		mBtnBack.setOnClickListener(this);

		mEtCity = (EditText) findViewById(R.id.et_city);
		mLlNote = (LinearLayout) findViewById(R.id.ll_note);

		mRlCity = (RelativeLayout) findViewById(R.id.rl_city);
		mRlEle = (RelativeLayout) findViewById(R.id.rl_ele);
		mRlGas = (RelativeLayout) findViewById(R.id.rl_gas);
		mRlWater = (RelativeLayout) findViewById(R.id.rl_water);

		mTvEle = (TextView) findViewById(R.id.tv_ele);
		mTvGas = (TextView) findViewById(R.id.tv_gas);
		mTvWater = (TextView) findViewById(R.id.tv_water);

		mIvEle = (ImageView) findViewById(R.id.iv_ele);
		mIvGas = (ImageView) findViewById(R.id.iv_gas);
		mIvWater = (ImageView) findViewById(R.id.iv_water);

		// The activity itself is the listener for every clickable view, and onClick dispatches on
		// the view id.
		mLlNote.setOnClickListener(this);
		mRlCity.setOnClickListener(this);
		mRlEle.setOnClickListener(this);
		mRlGas.setOnClickListener(this);
		mRlWater.setOnClickListener(this);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mTitle = getIntent().getStringExtra("title");
		mTvTitle.setText(mTitle);

		// The rows start disabled so no bill type can be chosen before a city is picked;
		// onActivityResult enables all three together.
		setWaterEnable(false);
		setGasEnable(false);
		setEleEnable(false);
	}

	/**
	 * 缴水费是否可用
	 */
	private void setWaterEnable(boolean b) {
		// Turning clickability off stops the row from reaching onClick, while the gray text and
		// "unable" icon show that state; the other two setters follow the same pattern.
		mRlWater.setClickable(b);
		if (b) {
			mTvWater.setTextColor(getResources().getColor(R.color.common_text_black));
			mIvWater.setImageResource(R.drawable.ic_weg_water_normal);
		} else {
			mTvWater.setTextColor(getResources().getColor(R.color.light_gray));
			mIvWater.setImageResource(R.drawable.ic_weg_water_unable);
		}
	}

	/**
	 * 缴电费是否可用
	 */
	private void setEleEnable(boolean b) {
		mRlEle.setClickable(b);
		if (b) {
			mTvEle.setTextColor(getResources().getColor(R.color.common_text_black));
			mIvEle.setImageResource(R.drawable.ic_weg_ele_normal);
		} else {
			mTvEle.setTextColor(getResources().getColor(R.color.light_gray));
			mIvEle.setImageResource(R.drawable.ic_weg_ele_unable);
		}
	}

	/**
	 * 缴煤费是否可用
	 */
	private void setGasEnable(boolean b) {
		mRlGas.setClickable(b);
		if (b) {
			mTvGas.setTextColor(getResources().getColor(R.color.common_text_black));
			mIvGas.setImageResource(R.drawable.ic_weg_gas_normal);
		} else {
			mTvGas.setTextColor(getResources().getColor(R.color.light_gray));
			mIvGas.setImageResource(R.drawable.ic_weg_gas_unable);
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;
		case R.id.title_right_btn:
			// Records a count event under "family_record" before the history screen opens.
			CountHelper.getInstance().countEvent(this, "family_record");

			it = new Intent(this, WegCityRecordActivity.class);
			startAnimationActivity(it);
			break;
		case R.id.rl_city:
			it = new Intent(this, WegCitySelectActivity.class);
			// Started for a result so the picked city comes back through onActivityResult under
			// REQUEST_CODE_SELECT_CITY.
			startActivityForResult(it, REQUEST_CODE_SELECT_CITY);
			break;
		case R.id.rl_water:
			// The type is stored before companySelect runs, so it changes even when the empty-city
			// check stops the navigation.
			mPayType = 1;
			companySelect();
			break;
		case R.id.rl_ele:
			mPayType = 2;
			companySelect();
			break;
		case R.id.rl_gas:
			mPayType = 3;
			companySelect();
			break;
		case R.id.ll_note:
			showNotes();
			break;
		default:
			break;
		}
	}

	/**
	 * 注意事项
	 */
	private void showNotes() {
		String note = "1、不支持预付费区域（后付费）：水电煤缴费金额必须等于欠费金额，低于或大于欠费金额则有可能显示不成功；而支持预付费区域（预付费），缴费金额必须等于或大于欠费金额。\n"
				+ "2、核对扣款账号与扣款记录，若因客户输入缴费号错误，公司不承担客户损失。\n"
				+ "3、请用户在帐单的有效期内进行缴付，如因超过账单有效期而未能缴付成功的，我公司不承担相关责任，建议客户到相关营业厅进行处理。\n"
				+ "4、公用事业单位的网上托管数据会迟于纸质账单发出，并且在发送途中也会出现数据包丢失，而导致要重新传输。因此当查询不到账单时，请不用着急，可隔几天重试，只要在最后缴费日前查询到即可。\n"
				+ "5、缴费时请输入正确的账单编号，并确认缴费信息与所要缴付的账单信息是否一致。如因用户输错账单编号造成的各类损失，我公司不予承担。\n";

		PromptHelper.showOnlyBtnTipDialog(this, "注意事项", note, "确定", null);
	}

	/**
	 * 公司选择
	 */
	private void companySelect() {
		// The check is on the city field's text, which is filled only from a picked city, so an
		// empty field ends with a toast and no navigation.
		String city = mEtCity.getText().toString();
		if (city == null || "".equals(city)) {
			PromptHelper.showToast(this, "请选择所在城市");
			return;
		}

		Intent intent = new Intent(this, WegCompanySelectActivity.class);
		intent.putExtra("city", mSelectCityData);
		startAnimationActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the earlier city and the row states as they were.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_SELECT_CITY:
			mSelectCityData = (WaterElectricGasCityData) data.getSerializableExtra("city");
			// A reply without a city object changes nothing, so the rows stay in their previous
			// state.
			if (mSelectCityData != null) {
				mEtCity.setText(mSelectCityData.getCity_name());
				setWaterEnable(true);
				setGasEnable(true);
				setEleEnable(true);
			}
			break;
		default:
			break;
		}
	}

}
