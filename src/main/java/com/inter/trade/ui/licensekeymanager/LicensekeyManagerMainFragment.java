/*
 * Entry screen for the user's license keys. It asks the server for the pay license key and,
 * depending on the answer, shows or hides a title-bar button that opens the key display. onCreate
 * first resets the stored has-key flag to false and restores a key saved across recreation.
 * onCreateView checks login, builds the view and starts the async load, whose callbacks update the
 * title button, the cached key and the flag. Two rows open the transfer and bind screens, and
 * onDestroy cancels the load if it is still live.
 */
package com.inter.trade.ui.licensekeymanager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.inter.trade.R;
import com.inter.trade.data.config.PreferenceConfig;
import com.inter.trade.data.preference.PreferenceHelper;
import com.inter.trade.logic.business.BuyLicenseKeyHelper;
import com.inter.trade.logic.business.LisensekeyTaskHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.buylicensekey.BuyLicenseKeyBindFragment;
import com.inter.trade.util.ListUtils;

import java.util.ArrayList;

public class LicensekeyManagerMainFragment extends BaseFragment implements
View.OnClickListener {

    public static LicensekeyManagerMainFragment newInstance(Bundle data) {
	LicensekeyManagerMainFragment fragment = new LicensekeyManagerMainFragment();
	fragment.setArguments(data);
	return fragment;
    }

    /**
     * Bundle key used both for saved state and for the argument that
     * LicensekeyManagerMyLicensekeyFragment reads as the literal "licensekey".
     */
    private static final String LICENSEKEY = "licensekey";

    private String mLicenseKey;

    private LinearLayout mLlOne;
    private LinearLayout mLlTwo;

    /**
     * Handle to the running load, kept so onDestroy can cancel it.
     */
    private AsyncTask mLoadAsyncTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// The flag starts false on each creation and becomes true only when the load returns a
	// non-empty key.
	PreferenceHelper.instance(getActivity()).putBoolean(
		PreferenceConfig.IS_HAS_LICENSEKEY, false);
	
	if (savedInstanceState != null) {
	    mLicenseKey = savedInstanceState.getString(LICENSEKEY);
	}

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	LoginHelper.detection(getActivity());
	View view = inflater.inflate(R.layout.fra_licensekeymanager_main,
		container, false);
	initView(view);

	setTitle("我的授权");
	setBackVisibleForFragment();

	loadData();
	return view;
    }

    private void initView(View view) {
	mLlOne = (LinearLayout) view.findViewById(R.id.ll_one);
	mLlTwo = (LinearLayout) view.findViewById(R.id.ll_two);
	mLlOne.setOnClickListener(this);
	mLlTwo.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	
	case R.id.ll_two:
	    // 转移授权码
	    BuyLicenseKeyHelper.switchFragment(getFragmentManager()
	    	    .beginTransaction(), LicensekeyManagerTransferFragment
	    	    .newInstance(null), 1);
	    break;

	case R.id.ll_one:
	    // 绑定授权
	    BuyLicenseKeyHelper.switchFragment(getFragmentManager()
		    .beginTransaction(), BuyLicenseKeyBindFragment.newInstance(null),
		    1);
	    break;
	}
    }

    /**
     * 
     * 描述：加载数据
     */
    private void loadData() {
	// The result arrives through the listener; the returned task is kept for cancellation.
	mLoadAsyncTask = LisensekeyTaskHelper.getPayLicenseKey(getActivity(),
		new AsyncLoadWork.AsyncLoadWorkListener() {

		    @Override
		    public void onSuccess(Object protocolDataList, Bundle bundle) {
			ArrayList<String> licenseKeyList = (ArrayList<String>) protocolDataList;
			// Only the first key of the list is used. A list that ListUtils counts as empty
			// changes nothing, so the button and the false flag from onCreate stay as they are. An
			// empty first string hides the button and stores false.
			if (!ListUtils.isEmpty(licenseKeyList)) {
			    String licenseKey = licenseKeyList.get(0);
			    if (!TextUtils.isEmpty(licenseKey)) {
				mLicenseKey = licenseKey;
				hasLicenseKey();
				PreferenceHelper.instance(
					LicensekeyManagerMainFragment.this
						.getActivity()).putBoolean(
					PreferenceConfig.IS_HAS_LICENSEKEY,
					true);
			    } else {
				hasnotLicenseKey();
				PreferenceHelper.instance(
					LicensekeyManagerMainFragment.this
						.getActivity()).putBoolean(
					PreferenceConfig.IS_HAS_LICENSEKEY,
					false);

			    }

			}
		    }

		    @Override
		    public void onFailure(String error) {
			// A failed load hides the button but leaves the stored flag as it was.
			hasnotLicenseKey();
		    }
		}, null);
    }

    /**
     * 
     * 描述：未生成授权码
     */
    private void hasnotLicenseKey() {
	// The button is in the activity's layout, not in this fragment's view, so it is looked up
	// through getActivity and may be absent.
	Button right = ((Button) getActivity().findViewById(R.id.title_right_btn));
	if (right != null) {
	    right.setVisibility(View.GONE);
	}
    }

    /**
     * 
     * 描述：已生成支付授权码
     */
    private void hasLicenseKey() {
	// The listener reads mLicenseKey at click time, so it passes the latest loaded or restored key
	// under the shared bundle key.
	setRightVisible(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString(LICENSEKEY, mLicenseKey);

		BuyLicenseKeyHelper
			.switchFragment(
				getFragmentManager().beginTransaction(),
				LicensekeyManagerMyLicensekeyFragment
					.newInstance(bundle),
				1);
	    }
	}, "我的授权码");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Saved so onCreate can restore the key after recreation; the load still runs again in
	// onCreateView.
	outState.putString(LICENSEKEY, mLicenseKey);
    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Only a task that is not yet cancelled is cancelled, with interruption of its running work
	// allowed.
	if (mLoadAsyncTask != null && !mLoadAsyncTask.isCancelled()) {
	    mLoadAsyncTask.cancel(true);
	}
    }

}
