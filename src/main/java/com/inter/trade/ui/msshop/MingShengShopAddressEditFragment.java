/*
 * Shows a form for changing an existing delivery address and sends the changes with
 * MsShopHelper.editAuthorStorageTask. onCreate takes the MsShopAddressData to edit from the
 * arguments, and initView fills the name, phone, postal code, address and default toggle from it.
 * Clicking OK runs checkInput, which validates the fields and writes them back into that same
 * object. The edit request then starts. On success, saveEditAddress updates the activity's current
 * address only when the edited address is now the default or has the same stgeid, then removes
 * this fragment. onStop cancels any pending request.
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

public class MingShengShopAddressEditFragment extends MingShengShopBaseFragment implements View.OnClickListener {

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
	 * Mirrors the selected state of iv_setDefaultAddress and is copied into the address data only
	 * by checkInput.
	 */
	private boolean mIsDefaultAddress = false;
	private boolean mIsNewAdd = false;
	private int mBackToWhere = 0;
	
	public static MingShengShopAddressEditFragment getInstance(Bundle data) {
		MingShengShopAddressEditFragment fragment = new MingShengShopAddressEditFragment();
		fragment.setArguments(data);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		
		if (null != bundle) {
			data = bundle;
			// The edited object keeps its stgeid, which saveEditAddress compares with the
			// activity's current address.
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
		((MingShengShopMainActivity) getActivity()).setTopTitle("编辑收货地址");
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
		// The toggle is reset first, so only the passed address's own isDefaultAddress can turn it
		// on in initData.
		iv_setDefaultAddress.setSelected(false);
		mIsDefaultAddress = false;
		
		// Must come after the views are looked up, because it writes into them.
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
		String name = "" + et_name.getText();
		
		// Each failing field shows its own toast and returns false. The stored address is changed
		// only after all checks pass.
		if (TextUtils.isEmpty(name)) {
			PromptHelper.showToast(getActivity(), "请填写收货人姓名");
			return isOk;
		}

		String phone = "" + et_phone.getText();
		
		if (TextUtils.isEmpty(phone)) {
			PromptHelper.showToast(getActivity(), "请填写收货人手机号码");
			return isOk;
		}
		
		// A phone number must be exactly 11 characters and pass checkMobilePhone. For example, a
		// 12-digit entry fails on length alone.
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
		
		// Without passed data, a new blank object is filled in, and it has no stgeid.
		if (null == mMsShopAddressData) {
			mMsShopAddressData = new MsShopAddressData();
		}
		
		if (null != mMsShopAddressData) {
			mMsShopAddressData.name = name;
			mMsShopAddressData.phone = phone;
			mMsShopAddressData.youbian = youbian;
			mMsShopAddressData.address = address;
			// The toggle state is copied here, and saveEditAddress later reads it back as
			// isDefaultAddress.
			mMsShopAddressData.isDefaultAddress = mIsDefaultAddress;
		}
		
		isOk = true;
		return isOk;
	}
	
	/**
	 * Toggles the flag and the image's selected state together.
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
	
	private void saveEditAddress() {
		((MingShengShopMainActivity) getActivity()).hasAddressList = true;
		// If the edited address is now the default, it always replaces the activity's current
		// address through addressChangedNotify.
		if (null != mMsShopAddressData) {
			if (mMsShopAddressData.isDefaultAddress) {
				//更新默认地址
				((MingShengShopMainActivity) getActivity()).mMsShopAddressData = ToolHelper.addressChangedNotify(((MingShengShopMainActivity) getActivity()).mMsShopAddressData, mMsShopAddressData);
				
				//回退到地址列表界面
				removeFragmentToStack();
			} else {
				// Otherwise the activity's current address is replaced only when both stgeid
				// values match. For example, editing address "A2" while the activity holds "A1"
				// leaves "A1" untouched. A null stgeid never matches.
				MsShopAddressData  index = ((MingShengShopMainActivity) getActivity()).mMsShopAddressData;
				
				if (null != index) {
					if (null != mMsShopAddressData.stgeid 
							&& mMsShopAddressData.stgeid.equals(index.stgeid)) {
						((MingShengShopMainActivity) getActivity()).mMsShopAddressData = ToolHelper.addressChangedNotify(((MingShengShopMainActivity) getActivity()).mMsShopAddressData, mMsShopAddressData);
					}
				}
				
				//回退到地址列表界面
				removeFragmentToStack();
			}
		}
	}
	
	private void saveAddressTask() {
		editAddressTask();
	}
	
	private void editAddressTask() {
		//编辑地址
		editAuthorStorageTask = MsShopHelper.editAuthorStorageTask(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {
			
			@Override
			public void onSuccess(Object object, Bundle response) {
				// The edit response is not read. Success goes straight to updating the activity
				// and leaving the screen.
				saveEditAddress();
			}

			@Override
			public void onFailure(String message) {
				// The toast text comes from AppDataCache, not from the message argument.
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
		Logger.d("AddressEditFragment", "onRefreshDatas");
	}
	
	AsyncLoadWork<String> addAuthorStorageTask;
	/**
	 * Set by editAddressTask and held so that onStop can cancel it.
	 */
	AsyncLoadWork<String> editAuthorStorageTask;
	
	@Override
	public void onStop() {
		// A request still pending when the fragment stops is cancelled, so saveEditAddress does
		// not run on a stopped screen.
		super.onStop();
		if (null != addAuthorStorageTask) {
			addAuthorStorageTask.cancel(true);
		}
		
		if (null != editAuthorStorageTask) {
			editAuthorStorageTask.cancel(true);
		}
	}
}
