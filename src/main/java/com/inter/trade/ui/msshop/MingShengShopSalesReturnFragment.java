/*
 * Shows a mall order passed as the "order" parcelable and, when confirm is pressed, sends a refund
 * request for its id and then dials a phone number. init fills the labels from the order and joins
 * up to three spec fields with "/". The request's listener does nothing, so the call starts right
 * away without waiting for the server reply. The request is cancelled in onDestroy.
 */
package com.inter.trade.ui.msshop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.inter.trade.R;
import com.inter.trade.data.enitity.MallOrder;
import com.inter.trade.logic.business.MsShopHelper;
import com.inter.trade.logic.imageloader.ImageLoaderHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 退款商品
 */
public class MingShengShopSalesReturnFragment extends MingShengShopBaseFragment implements View.OnClickListener {
	
	AsyncLoadWork<String> salesReturnTask;
	
	private Bundle data = null;
	
	private MallOrder mMallOrder;
	
	TextView tv_ordno;
	TextView tv_ordpromoney;
	TextView tv_orderstatename;
	TextView tv_ordproname;
	TextView tv_ordproprice;
	TextView tv_ordproguige1;
	TextView tv_ordpronum;
	ImageView iv_propicurl;
	
	private Button btn_ok;
	
	private String ordid;
	private String ordcancelmemo;
	
	public static MingShengShopSalesReturnFragment getInstance(Bundle data) {
		MingShengShopSalesReturnFragment mFragment = new MingShengShopSalesReturnFragment();
		mFragment.setArguments(data);
		return mFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			data = bundle;
			// The order may be absent. In that case init leaves the labels unfilled and checkInput
			// sends an empty ordid.
			mMallOrder = data.getParcelable("order");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((MingShengShopMainActivity) getActivity()).setTopTitle("退款");
	}
	
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mingshengshop_sales_return, null);
		initView(view);
		// init runs after initView because it writes into the views found there.
		init();
		return view;
	}

	private void initView(View view) {
		initData();
		
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		
		tv_ordno = (TextView) view.findViewById(R.id.tv_ordno);
		tv_ordpromoney = (TextView) view.findViewById(R.id.tv_ordpromoney);
		tv_orderstatename = (TextView) view.findViewById(R.id.tv_orderstatename);
		tv_ordproname = (TextView) view.findViewById(R.id.tv_ordproname);
		tv_ordproprice = (TextView) view.findViewById(R.id.tv_ordproprice);
		tv_ordproguige1 = (TextView) view.findViewById(R.id.tv_ordproguige1);
		tv_ordpronum = (TextView) view.findViewById(R.id.tv_ordpronum);
		iv_propicurl = (ImageView) view.findViewById(R.id.iv_propicurl);
	}
	
	public void init() {
		if(mMallOrder != null) {
			tv_ordno.setText("订单编号："+mMallOrder.ordno);
			tv_ordpromoney.setText("订单金额：￥"+mMallOrder.ordpromoney);
			tv_orderstatename.setText("订单状态："+mMallOrder.orderstatename);
			tv_ordproname.setText("商品名称："+mMallOrder.ordproname);
			tv_ordproprice.setText("单价：￥"+mMallOrder.ordproprice);
			
			// Non-empty spec values are joined with "/", skipping empty ones, e.g. "Red", "", "XL"
			// gives "Red/XL", and all empty gives "".
			String guige = "";
			if (!TextUtils.isEmpty(mMallOrder.ordproguige1)) {
				guige = mMallOrder.ordproguige1;
			}
			if (!TextUtils.isEmpty(mMallOrder.ordproguige2)) {
				if (!TextUtils.isEmpty(guige)) {
					guige = guige + "/" + mMallOrder.ordproguige2;
				} else {
					guige = mMallOrder.ordproguige2;
				}
			}
			if (!TextUtils.isEmpty(mMallOrder.ordproguige3)) {
				if (!TextUtils.isEmpty(guige)) {
					guige = guige + "/" + mMallOrder.ordproguige3;
				} else {
					guige = mMallOrder.ordproguige3;
				}
			}
			
			tv_ordproguige1.setText(guige);
			tv_ordpronum.setText("数量："+mMallOrder.ordpronum);
			
			ImageLoader.getInstance().displayImage(mMallOrder.propicurl, iv_propicurl, ImageLoaderHelper.getOptions());
		}
	}
	
	private void initData() {
		
	}
	
	/**
	 * Always returns true. It sets ordid to "" when the order or its id is null and sets the memo
	 * to "" before the request is sent.
	 */
	private boolean checkInput() {
		boolean isOk = true;
		ordid = "";
		if (mMallOrder != null) {
			ordid = (mMallOrder.ordid==null) ? "" : mMallOrder.ordid;
		}
		ordcancelmemo = "";
		return isOk;
	}
	
	// 拨打电话
	private void callPhone(String phoneNum) {
		// An empty number does nothing. ACTION_CALL needs the call-phone permission, so a
		// SecurityException gets its own toast, and any other failure gets a generic one.
		if (!TextUtils.isEmpty(phoneNum)) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phoneNum));
				getActivity().startActivity(intent);
			} catch (SecurityException e) {

				Toast.makeText(getActivity(), "拨号失败，请检查相关权限。", Toast.LENGTH_SHORT).show();

			} catch (Exception e) {
				Toast.makeText(getActivity(), "拨号失败。", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if(checkInput()) {
				// The task is stored so onDestroy can cancel it. Its result is not used.
				salesReturnTask = MsShopHelper.salesReturnTask(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {
					
					@Override
					public void onSuccess(Object protocolDataList, Bundle bundle) {
					}
					
					@Override
					public void onFailure(String error) {
					}
				}, ordid, ordcancelmemo);
				
				// 直接打电话
				this.callPhone("4000000000");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the refund request if it is still running when the fragment is destroyed.
		if(salesReturnTask != null) {
			salesReturnTask.cancel(true);
		}
	}
	
	@Override
	protected void onAsyncLoadData() {
	}

	@Override
	public void onRefreshDatas() {
	}

	@Override
	public void onTimeout() {
	}
}
