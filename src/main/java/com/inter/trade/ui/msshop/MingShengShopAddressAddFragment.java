/*
 * Shows a form for a new delivery address, checks the name, phone, postal code and address fields,
 * and sends them with MsShopHelper.addAuthorStorageTask. onCreate takes an optional
 * MsShopAddressData and a backToWhere code from the arguments, and initView fills the form from
 * that data. Clicking OK runs checkInput, which writes the fields into mMsShopAddressData only
 * when every check passes. The add request then starts, and its success callback stores the
 * returned stgeid and calls saveAddAddress. saveAddAddress updates the activity's current address
 * and leaves the screen. The default-address toggle lives in mIsDefaultAddress and the image's
 * selected state, and onStop cancels any pending request.
 */
package com.inter.trade.ui.msshop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.MsShopAddressData;
import com.inter.trade.logic.business.MsShopHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ToolHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;

public class MingShengShopAddressAddFragment extends MingShengShopBaseFragment implements View.OnClickListener {

	private LinearLayout ll_address_shou;
	private LinearLayout ll_fapiao;
	private LinearLayout ll_delivery;
	
	private EditText et_name;
	private EditText et_phone;
	private EditText et_youbian;
	private EditText et_address;
	private ImageView iv_setDefaultAddress;
	private Button btn_ok;
	
	private Bundle data = null;
	private MsShopAddressData mMsShopAddressData = null;
	/**
	 * Mirrors the selected state of iv_setDefaultAddress and reaches the address data only when
	 * checkInput succeeds.
	 */
	private boolean mIsDefaultAddress = false;
	private boolean mIsNewAdd = false;
	/**
	 * Starts at -1, but Bundle.getInt returns 0 for a missing key, so any arguments bundle without
	 * "backToWhere" sets it to 0. Only the value 1 causes the extra removal in saveAddAddress.
	 */
	private int mBackToWhere = -1;
	
	public static MingShengShopAddressAddFragment getInstance(Bundle data) {
		MingShengShopAddressAddFragment fragment = new MingShengShopAddressAddFragment();
		fragment.setArguments(data);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		
		if (null != bundle) {
			data = bundle;
			// This may be null, in which case the form starts blank and checkInput creates a fresh
			// MsShopAddressData.
			mMsShopAddressData = (MsShopAddressData) bundle.getSerializable("MsShopAddressData");
			mBackToWhere = bundle.getInt("backToWhere");
		}
	}
	
	@Override
	protected void onAsyncLoadData() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((MingShengShopMainActivity) getActivity()).setTopTitle("新增收货地址");
	}
	
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d("AddressEditFragment", "onInitView");
		View view = inflater.inflate(R.layout.mingshengshop_address_edit, null);
		
		initView(view);
		
		return view;
	}
	
	private void initView(View view) {
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		et_youbian = (EditText) view.findViewById(R.id.et_youbian);
		et_address = (EditText) view.findViewById(R.id.et_address);
		iv_setDefaultAddress = (ImageView) view.findViewById(R.id.iv_setDefaultAddress);
		iv_setDefaultAddress.setOnClickListener(this);
		// The toggle is reset to off before initData, so it stays off unless the passed data is
		// marked as the default.
		iv_setDefaultAddress.setSelected(false);
		mIsDefaultAddress = false;
		
		// Must run after the EditTexts and the toggle image are looked up, because initData writes
		// into them.
		initData();
		
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}
	
	private void initData() {
		if (null != mMsShopAddressData) {
			et_name.setText(mMsShopAddressData.name);
			et_phone.setText(mMsShopAddressData.phone);
			et_youbian.setText(mMsShopAddressData.youbian);
			et_address.setText(mMsShopAddressData.address);
			
			if (mMsShopAddressData.isDefaultAddress) {
				iv_setDefaultAddress.setSelected(true);
				mIsDefaultAddress = true;
			} else {
				iv_setDefaultAddress.setSelected(false);
				mIsDefaultAddress = false;
			}
		}
	}
	
	private boolean checkInput() {
		boolean isOk = false;
		// Concatenating with "" turns the Editable into a String for the emptiness checks and for
		// storing.
		String name = "" + et_name.getText();
		
		// Checks run in field order, and the first failure shows its toast and returns false.
		// Nothing is written to mMsShopAddressData until every field passes.
		if (TextUtils.isEmpty(name)) {
			PromptHelper.showToast(getActivity(), "请填写收货人姓名");
			return isOk;
		}

		String phone = "" + et_phone.getText();
		
		if (TextUtils.isEmpty(phone)) {
			PromptHelper.showToast(getActivity(), "请填写收货人手机号码");
			return isOk;
		}
		
		// The length check runs first, so a 10-digit number such as "1380013800" is rejected
		// without calling checkMobilePhone.
		if (phone.length() != 11 || !UserInfoCheckHelper.checkMobilePhone(phone)) {
			PromptHelper.showToast(getActivity(), "请填写正确的手机号码");
			return isOk;
		}
		
		String youbian = "" + et_youbian.getText();
		
		if (TextUtils.isEmpty(youbian)) {
			PromptHelper.showToast(getActivity(), "请填写邮政编码");
			return isOk;
		}
		
		String address = "" + et_address.getText();
		
		if (TextUtils.isEmpty(address)) {
			PromptHelper.showToast(getActivity(), "请填写详细收货地址");
			return isOk;
		}
		
		// When no address came in the arguments, a new object is made so the add request has
		// something to send.
		if (null == mMsShopAddressData) {
			mMsShopAddressData = new MsShopAddressData();
		}
		
		if (null != mMsShopAddressData) {
			mMsShopAddressData.name = name;
			mMsShopAddressData.phone = phone;
			mMsShopAddressData.youbian = youbian;
			mMsShopAddressData.address = address;
			// The toggle is captured only here, so flipping it after pressing OK does not change
			// data that is already being sent.
			mMsShopAddressData.isDefaultAddress = mIsDefaultAddress;
		}
		
		isOk = true;
		return isOk;
	}
	
	/**
	 * Flips the flag and the image's selected state together so they stay in step.
	 */
	private void checkDefaultAddress() {
		if (mIsDefaultAddress) {
			iv_setDefaultAddress.setSelected(false);
			mIsDefaultAddress = false;
		} else {
			iv_setDefaultAddress.setSelected(true);
			mIsDefaultAddress = true;
		}
	}
	
	/**
	 * Marks that the activity has an address list, then merges the new address into the activity's
	 * current one through ToolHelper.addressChangedNotify before removing this fragment.
	 */
	private void saveAddAddress() {
		((MingShengShopMainActivity) getActivity()).hasAddressList = true;
		((MingShengShopMainActivity) getActivity()).mMsShopAddressData = ToolHelper.addressChangedNotify(((MingShengShopMainActivity) getActivity()).mMsShopAddressData, mMsShopAddressData);
		
		//回退到地址列表界面
		removeFragmentToStack();
		
		// With backToWhere equal to 1, a second removal also leaves the screen under the address
		// list.
		if (mBackToWhere == 1) {
			//回退到提交订单界面
			removeFragmentToStack();  
		}
	}
	
	private void saveAddressTask() {
		addAddressTask();
	}
	
	private void addAddressTask() {
		//添加地址
		addAuthorStorageTask = MsShopHelper.addAuthorStorageTask(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {

			@Override
			public void onSuccess(Object object, Bundle response) {
				if (null != response) {
					String stgeId = response.getString("stgeid");
					mMsShopAddressData.stgeid = stgeId;
				}
				
				saveAddAddress();
			}

			@Override
			public void onFailure(String message) {
				// The toast shows the message held in AppDataCache, not the message parameter.
				PromptHelper.showToast(getActivity(), AppDataCache.getInstance(PayApplication.getInstance()).getMessage());
			}
		}, mMsShopAddressData);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (checkInput()) {
				saveAddressTask();
			}
			break;
			
		case R.id.iv_setDefaultAddress:
			checkDefaultAddress();
			break;
		}
	}
	
	@Override
	public void onTimeout() {
		
	}

	@Override
	public void onRefreshDatas() {
		
	}
	
	/**
	 * Holds the request started by addAddressTask so that onStop can cancel it.
	 */
	AsyncLoadWork<String> addAuthorStorageTask;
	AsyncLoadWork<String> editAuthorStorageTask;
	
	@Override
	public void onStop() {
		// Any request still running is cancelled when the fragment stops, so its callbacks do not
		// act on a stopped screen.
		super.onStop();
		if (null != addAuthorStorageTask) {
			addAuthorStorageTask.cancel(true);
		}
		
		if (null != editAuthorStorageTask) {
			editAuthorStorageTask.cancel(true);
		}
	}
}
