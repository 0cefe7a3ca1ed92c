/*
 * Drives a section of an existing screen that shows either an offer page with buy buttons or a
 * license-key area with its rent label. The caller passes the root view, and its children are
 * looked up once. The swipe-buy and get buttons are handled here by starting activities from the
 * given Activity, while the license-key buy button goes to the caller's listener. The offer page
 * starts hidden until setIsHasLicenseKeyPage picks which section shows.
 */
package com.inter.trade.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.agent.AgentLicensekeyActivity;
import com.inter.trade.ui.buyswipcard.BscPayMainActivity;

public class ListencekeyNotiHandler implements View.OnClickListener {

	private Button btn_swipe_buy, btn_licensekey_buy, btn_get;
	private LinearLayout ll_licensekey_page; 
	private Activity activity;
	private LinearLayout ll_licensekey;
	private TextView tv_licensekey,tv_rent_text;
 
	public ListencekeyNotiHandler(Activity context, View view,OnClickListener listener) {
		
		initView(view,listener);
		this.activity = context;
		setPageVisitibility(false);
		
	}
	private void initView(View view,OnClickListener listener){
		 btn_swipe_buy=(Button)view.findViewById(R.id.btn_swipe_buy);
		 btn_licensekey_buy=(Button)view.findViewById(R.id.btn_licensekey_buy);
		 ll_licensekey_page=(LinearLayout)view.findViewById(R.id.ll_licensekey_page);

		 ll_licensekey=(LinearLayout)view.findViewById(R.id.ll_licensekey); 
		 tv_licensekey=(TextView)view.findViewById(R.id.tv_licensekey);
		 tv_rent_text=(TextView)view.findViewById(R.id.tv_rent_text);
		 btn_get=(Button)view.findViewById(R.id.btn_get);
		 
		 btn_swipe_buy.setOnClickListener(this);
		 // This button goes to the caller's listener, not to onClick below.
		 btn_licensekey_buy.setOnClickListener(listener);
		 btn_get.setOnClickListener(this); 
	}
 

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Any other id does nothing.
		switch (v.getId()) {
		case R.id.btn_swipe_buy:
			// 购买发卡器
			intent.setClass(activity, BscPayMainActivity.class);
			activity.startActivity(intent);
			break;
		 case R.id.btn_get:
			intent.setClass(activity, AgentLicensekeyActivity.class);
			activity.startActivity(intent);
             break;
		default:
			break;
		}
	}
	
	/**
	 * Shows exactly one section: true shows the license area and hides the offer page, and false
	 * does the reverse.
	 */
	public void setIsHasLicenseKeyPage(boolean flag){	
		   setPageVisitibility(!flag);
		   setLicenseVisitibility(flag);
	}
	
	/**
	 * GONE frees the page's space rather than just hiding it.
	 */
	public void setPageVisitibility(boolean flag){		 
		  if(flag)
              ll_licensekey_page.setVisibility(View.VISIBLE);
              else  ll_licensekey_page.setVisibility(View.GONE);		 
	}
	
	 public void setLicenseVisitibility(boolean flag){		 
		 if(flag) 
             ll_licensekey.setVisibility(View.VISIBLE);
             else ll_licensekey.setVisibility(View.GONE);		 
	     }
	 public void setLicenseKey(String licensekey){
		 tv_licensekey.setText(licensekey);
	 }
	 
	 public void setRentText(String rentfee){
		 tv_rent_text.setText(activity.getResources().getString(R.string.rent_money_text));
	 }
	 
	 /**
	  * 查询租赁费用
	  * @param mType 类型
	  */
	 public void getRentFee(String mType){
		 // The result arrives later through the listener below, so the label is not updated when
		 // this method returns.
		 HttpRequestHelper.getInstance().getRentLicenseKeyPriceNoDialog(activity, new AsyncLoadWork.AsyncLoadWorkListener(){
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) { 	
				// A null bundle leaves the label unchanged, and a missing rentmoney value becomes
				// an empty string.
				if(bundle==null) return;
				setRentText(bundle.getString("rentmoney")==null?"":bundle.getString("rentmoney")); 
			}
			// Failures are ignored, so the label keeps its previous text.
			@Override
			public void onFailure(String reasonPhrase) {}
		},mType);
	 }
}
