/*
 * Drives a license-key notice panel inside a given view, showing either a purchase section for
 * users without a key or a section with the user's key and rent fee. The constructor binds the
 * widgets and then hides the purchase section; callers later switch sections with
 * setIsHasLicenseKeyPage and fill text with setLicenseKey and getRentFee. Clicks are split: the
 * fetch and card-reader buttons are handled here by starting activities, while the buy and rent
 * buttons go to the listener the caller supplies. getRentFee fetches the fee in the background and
 * writes it through setRentText when the response arrives.
 */
package com.inter.trade.logic.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.task.AsyncLoadWork.AsyncLoadWorkListener;
import com.inter.trade.ui.base.IndexActivity;
import com.inter.trade.ui.licensekeymanager.LicensekeyManagerMainActivity;

public class ListencekeyNotiHandler implements View.OnClickListener {
	private Activity activity;
	
	/*--购买授权码 没有授权码---*/
	private Button btn_swipe_buy, btn_licensekey_buy;
	private LinearLayout ll_licensekey_page;
	
	/*---我有授权码---*/
	private Button btn_rent, btn_get;
	private TextView tv_rent_text;
	private LinearLayout ll_licensekey;
	private TextView tv_licensekey;
	
	public ListencekeyNotiHandler(Activity activity, View view, View.OnClickListener l) {
		// initView runs before activity is assigned, which works because initView never reads
		// activity.
		initView(view, l);
		this.activity = activity;
		// Only the purchase section is hidden here; ll_licensekey keeps the layout's visibility
		// until setIsHasLicenseKeyPage or setLicenseVisitibility is called.
		setPageVisitibility(false);
	}
	
	private void initView(View view, View.OnClickListener l) {
		btn_swipe_buy = (Button) view.findViewById(R.id.btn_swipe_buy);
		btn_licensekey_buy = (Button) view.findViewById(R.id.btn_licensekey_buy);
		btn_rent = (Button) view.findViewById(R.id.btn_rent);
		ll_licensekey_page = (LinearLayout) view.findViewById(R.id.ll_licensekey_page);
		
		ll_licensekey = (LinearLayout) view.findViewById(R.id.ll_licensekey);
		tv_licensekey = (TextView) view.findViewById(R.id.tv_licensekey);
		tv_rent_text = (TextView) view.findViewById(R.id.tv_rent_text);
		btn_get = (Button) view.findViewById(R.id.btn_get);
		
		btn_swipe_buy.setOnClickListener(this);
		// Buy and rent clicks go to the caller's listener, so this class's onClick only ever
		// receives btn_swipe_buy and btn_get.
		btn_licensekey_buy.setOnClickListener(l);
		btn_rent.setOnClickListener(l);
		btn_get.setOnClickListener(this);
		
		SpannableString spanableInfo = new SpannableString("购买刷卡器");     
        // The span runs from index 0 to 5, exactly the five characters of the label, so the whole
        // text is underlined.
        spanableInfo.setSpan(new UnderlineSpan(),0,5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);  
        btn_swipe_buy.setText(spanableInfo);  
        
        SpannableString ss = new SpannableString("购买授权码");   
        ss.setSpan(new UnderlineSpan(), 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
        btn_licensekey_buy.setText(ss);  
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_get:
			intent.setClass(activity, LicensekeyManagerMainActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.btn_swipe_buy:
			// IndexActivity receives INDEX_KEY 16 as an extra, passed through unchanged.
			intent.putExtra("INDEX_KEY", 16);
			intent.setClass(activity, IndexActivity.class);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Exactly one section is shown: true displays the key section and hides purchase, false does
	 * the reverse.
	 */
	public void setIsHasLicenseKeyPage(boolean hasLicense) {
		setPageVisitibility(!hasLicense);
		setLicenseVisitibility(hasLicense);
	}
	
	public void setPageVisitibility(boolean visitibility) {
		if (visitibility) {
			ll_licensekey_page.setVisibility(View.VISIBLE);
		} else {
			ll_licensekey_page.setVisibility(View.GONE);
		}
	}
	
	public void setLicenseVisitibility(boolean visitibility) {
		/*---我有授权码---*/
		if (visitibility) {
			ll_licensekey.setVisibility(View.VISIBLE);
		} else {
			ll_licensekey.setVisibility(View.GONE);
		}
	}
	
	public void setLicenseKey(String licnensekey) {
		tv_licensekey.setText(licnensekey);
	}
	
	public void setRentText(String rentfee) {
		String rent_text = activity.getResources().getString(R.string.rent_money_text);
		// The resource string is used as a format pattern with rentfee as its single argument.
		String outcome = String.format(rent_text, rentfee);
		tv_rent_text.setText(outcome);
	}
	
	public void getRentFee(String mType) {
		LisensekeyTaskHelper.getRentLicenseKeyPriceNoDialog(activity, new AsyncLoadWorkListener() {

			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				// A null bundle leaves the current text; a missing rentmoney is shown as an empty
				// fee, and onFailure does nothing, so errors leave the text as it was.
				if (bundle != null) {
					setRentText(bundle.getString("rentmoney") == null ? "" : bundle.getString("rentmoney"));
				}
			}

			@Override
			public void onFailure(String errorMessage) {}
		}, mType);
	}
	
	
}
