/*
 * Displays one license key passed in the argument bundle under "licensekey". onCreateView checks
 * login, inflates the layout, binds tv_key and then fills it, so the TextView must be found before
 * initData runs.
 */
package com.inter.trade.ui.licensekeymanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.ui.base.BaseFragment;

public class LicensekeyManagerMyLicensekeyFragment extends BaseFragment {

	public static LicensekeyManagerMyLicensekeyFragment newInstance(Bundle data) {
		LicensekeyManagerMyLicensekeyFragment fragment = new LicensekeyManagerMyLicensekeyFragment();
		fragment.setArguments(data);
		return fragment;
	}
	
	private String licenseKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LoginHelper.detection(getActivity());
		View view = inflater.inflate(R.layout.fra_licensekeymanager_mylicensekey, container, false);
		tv_key = (TextView)view.findViewById(R.id.tv_key);
		setTitle("我的授权码");
		setBackVisibleForFragment();
		initData();
		return view;
	}
	
	TextView tv_key;
	
	private void initData(){
		Bundle data = getArguments();
		// With no arguments or an empty key, the text view keeps the layout's own text.
		if(data != null){
			licenseKey = data.getString("licensekey");
			if(!TextUtils.isEmpty(licenseKey)){
				tv_key.setText(licenseKey);
			}
		}
	}

	@Override
	public void onTimeout() {
		
	}

}
