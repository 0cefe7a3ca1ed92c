/*
 * Converts an offline code typed by the user into a license key and then binds it, through two
 * server calls that report back to this fragment's onSuccess and onFailure. The transfer call runs
 * first, after local checks. Its success shows the returned key, reveals the commit button and
 * locks the input. Commit then sends the code kept in offline for activation. Errors are counted
 * in shared preferences, and the fifth one blocks further input for a day.
 */
package com.inter.trade.ui.licensekeymanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.config.PreferenceConfig;
import com.inter.trade.data.preference.PreferenceHelper;
import com.inter.trade.logic.business.LicensekeyManagerApiHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 类描述：转移授权码
 */
public class LicensekeyManagerTransferFragment extends BaseFragment implements AsyncLoadWork.AsyncLoadWorkListener, View.OnClickListener {

	public static LicensekeyManagerTransferFragment newInstance(Bundle data) {
		LicensekeyManagerTransferFragment fragment = new LicensekeyManagerTransferFragment();
		fragment.setArguments(data);
		return fragment;
	}

	/**
	 * Validated code set by checkinput and sent by commit; it stays null until a transfer input
	 * passes the checks.
	 */
	private String offline;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LoginHelper.detection(getActivity());
		View view = inflater.inflate(R.layout.fra_licensekeymanager_transfer, container, false);
		et_no = (EditText) view.findViewById(R.id.et_no);
		tv_licensekey = (TextView) view.findViewById(R.id.tv_licensekey);
		tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		btn_commit = (Button) view.findViewById(R.id.btn_commit);
		btn_transfer = (Button) view.findViewById(R.id.btn_transfer);
		btn_commit.setOnClickListener(this);
		btn_transfer.setOnClickListener(this);
		setTitle("转换授权码");
		setBackVisibleForFragment();
		return view;
	}

	EditText et_no;
	TextView tv_licensekey;
	TextView tv_hint;
	Button btn_commit;
	Button btn_transfer;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_transfer:
			if (checkinput()) {
				// Sends the trimmed text; nothing is sent when checkinput fails.
				LicensekeyManagerApiHelper.transferLicensekey(getActivity(), (et_no.getText()+"").trim(), this);
			}
			break;
		case R.id.btn_commit:
			LicensekeyManagerApiHelper.activeLicensekey(getActivity(), offline, this);
			break;
		default:
			break;
		}
	}

	private boolean checkinput() {
		boolean flag = false;

		// 判断输入错误次数
		long inputTime = PreferenceHelper.instance(getActivity()).getLong(PreferenceConfig.INPUT_TIME, 0);
		// A stored time of 0 means no lockout. Once DateUtil.compareToDate(now, stored) returns
		// true, both the time and the error count are reset and checking goes on. Otherwise the
		// input is refused without being counted.
		if (inputTime != 0) {
			// 输入时间存在
			Date d1 = new Date(inputTime);
			Date d2 = new Date();
			if (DateUtil.compareToDate(d2, d1)) {
				// 当前时间大于，说明可以去重新输入

				// 重置控制的输入时间和输入错误的次数
				PreferenceHelper.instance(getActivity()).putLong(PreferenceConfig.INPUT_TIME, 0);
				PreferenceHelper.instance(getActivity()).putInt(PreferenceConfig.INPUTLICENSEKEY_ERROR_NO, 0);
			} else {
				PromptHelper.showToast(getActivity(), "当日输入错误次数超过5次,请次日再试!");
				return flag;
			}
		}

		// An empty field only shows a prompt and is not counted as an error. A length other than
		// 16 or a failed checkWithCandN check is counted.
		if (TextUtils.isEmpty(et_no.getText())) {
			PromptHelper.showToast(getActivity(), "请输入线下授权码!");
		} else if ((et_no.getText()+"").length() != 16 || !UserInfoCheckHelper.checkWithCandN(et_no.getText() + "")) {
			PromptHelper.showToast(getActivity(), "信息输入错误，请重新确认后再输入!");
			addErrorRecord();
		} else {
			offline = et_no.getText()+"";
			flag = true;
		}

		return flag;
	}
	
	private void addErrorRecord(){
		// errorNo is the count before this error, so a value of 4 means this is the fifth error.
		// For example, four errors raise the count from 0 to 4, and the next error writes 5 and
		// sets the lock.
		int errorNo = PreferenceHelper.instance(getActivity()).getInt(PreferenceConfig.INPUTLICENSEKEY_ERROR_NO, 0);
		PreferenceHelper.instance(getActivity()).putInt(PreferenceConfig.INPUTLICENSEKEY_ERROR_NO, errorNo + 1);
		// 说明输入密码错误次数达到5次
		if (errorNo == 4) {
			// 设置明天输入限制时间
			Calendar c = Calendar.getInstance();
			// The lock ends exactly one day after the fifth error, not at the next midnight.
			c.add(Calendar.DAY_OF_YEAR, 1); // 日期加1天
			Date date = c.getTime();

			// 将明天日期存入
			PreferenceHelper.instance(getActivity()).putLong(PreferenceConfig.INPUT_TIME, date.getTime());
		}
	}

	@Override
	public void onTimeout() {

	}

	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {

		// Both server calls share this listener, so the bundle's type value tells a transfer
		// result from an activation result.
		if ("transfer".equals(bundle.getString("type"))) {
			String paycodeno = bundle.getString("paycodeno");
			tv_licensekey.setText(paycodeno);
			setCanBind(true);
			et_no.setEnabled(false);
		} else if ("active".equals(bundle.getString("type"))) {
			getFragmentManager().popBackStack();
			PromptHelper.showToast(getActivity(), "绑定授权码成功!");
		}
	}

	@Override
	public void onFailure(String error) {
		// Every server failure, from transfer or activation, adds to the same error count as a bad
		// input.
		addErrorRecord();
	}

	/**
	 * 设置是否能绑定
	 */
	private void setCanBind(boolean flag) {
		// The hint and the commit button are always shown or hidden together.
		if (flag) {
			tv_hint.setVisibility(View.VISIBLE);
			btn_commit.setVisibility(View.VISIBLE);
		} else {
			tv_hint.setVisibility(View.GONE);
			btn_commit.setVisibility(View.GONE);
		}
	}

}
