/*
 * Edits the invoice title. It prefills the field from the activity's fapiaoString and shows the
 * activity's mprotypename. OK accepts only a non-blank title, strips its separator characters,
 * stores the result back in the activity's fapiaoString and pops the fragment.
 */
package com.inter.trade.ui.msshop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.business.PromptHelper;

/**
 * 
 * @ClassName: MingShengShopFapiaoEditFragment
 * @Description: 发票抬头
 * 
 */
public class MingShengShopFapiaoEditFragment extends MingShengShopBaseFragment
		implements View.OnClickListener {
	public static MingShengShopFapiaoEditFragment getInstance(Bundle bundle) {
		MingShengShopFapiaoEditFragment mFragment = new MingShengShopFapiaoEditFragment();
		mFragment.setArguments(bundle);
		return mFragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			data = bundle;
		}

	}

	private Bundle data = null;

	public void onResume() {
		super.onResume();
		((MingShengShopMainActivity) getActivity()).setTopTitle("索取发票");
	}

	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mingshengshop_fapiao_edit, null);
		initView(v);
		return v;
	}

	private TextView tv_type;

	private EditText et_name;

	private void initView(View v) {
		tv_type = (TextView) v.findViewById(R.id.tv_type);
		et_name = (EditText) v.findViewById(R.id.et_name);
		initData();
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	private void initData() {
		String fapiaoString  = ((MingShengShopMainActivity) getActivity()).fapiaoString;
		if(!TextUtils.isEmpty(fapiaoString)){
			et_name.setText(fapiaoString);
		}
		
		tv_type.setText(((MingShengShopMainActivity) getActivity()).mprotypename);
	}

	private Button btn_ok;

	@Override
	protected void onAsyncLoadData() {

	}

	@Override
	public void onRefreshDatas() {

	}

	@Override
	public void onTimeout() {

	}

	/**
	 * 判断输入
	 */
	private boolean checkInput() {
		boolean isValid = true;
		String name = et_name.getText() + "";
		if (TextUtils.isEmpty(name.replace(" ", "").replace("\u3000", "").trim())) {
			PromptHelper.showToast(getActivity(), "请填写发票抬头");
			isValid = false;
		} else {
			// Only valid input reaches the activity; a rejected title leaves fapiaoString as it
			// was.
			name = splitCharForPhone(name);
			((MingShengShopMainActivity) getActivity()).fapiaoString = name;
			isValid = true;
		}

		return isValid;
	}

	/**
	 * 返回上一界面
	 */
	private void closePage() {
		removeFragmentToStack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (checkInput()) {
				closePage();
			}
			break;
		}
	}

	/**
	 * 去除字符串中的空格分隔符
	 */
	public String splitCharForPhone(String personal) {
		// Removes each separator in turn by splitting on it and joining the pieces, so "A B"
		// becomes "AB".
		if (!TextUtils.isEmpty(personal)) {
			String[] specialCharArray = { " ", " ", "\u3000", "\u3000" };
			for (String schar : specialCharArray) {
				String[] personal_temp = personal.split(schar);
				String result_person = "";
				// A piece count of 1 means nothing was cut. Because split drops trailing empty
				// strings, "AB " keeps its trailing space, while " AB" gives "", "AB" and becomes
				// "AB".
				if (personal_temp.length > 1) {
					for (int j = 0; j < personal_temp.length; j++) {
						result_person += personal_temp[j];
					}
				}
				// A join that yields nothing leaves the string unchanged.
				if (!TextUtils.isEmpty(result_person))
					personal = result_person;
			}
		}
		return personal;
	}

}
