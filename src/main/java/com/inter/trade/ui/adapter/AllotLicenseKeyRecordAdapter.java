/*
 * Lists license key allotment records, one row per record with its key, account and date, and
 * reuses row views through a Holder stored as the view tag. The list is held by reference, so a
 * caller that changes it must call notifyDataSetChanged for the rows to follow. A null list yields
 * no rows.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.AllotLicenseKeyRecordData;

import java.util.ArrayList;

/**
 * 授权码分配记录：每行一个授权码、分配给的账户(或下级代理商)和分配时间。
 */
public class AllotLicenseKeyRecordAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<AllotLicenseKeyRecordData> mArrayList;

	public AllotLicenseKeyRecordAdapter(Context context, ArrayList<AllotLicenseKeyRecordData> arrayList) {
		mInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated without a parent, so the root layout parameters of the item layout are not
			// applied from the list.
			convertView = mInflater.inflate(R.layout.item_allot_licensekey_record, null);
			holder = new Holder();
			holder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
			holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AllotLicenseKeyRecordData data = mArrayList.get(position);
		// All three texts are set on every bind, so a recycled row never keeps text from the
		// record it showed before.
		holder.tv_key.setText(data.key);
		holder.tv_account.setText(data.account);
		holder.tv_date.setText(data.date);
		return convertView;
	}

	/**
	 * Caches the three text views of one row, so rebinding a recycled row skips findViewById.
	 */
	class Holder {
		TextView tv_key;
		TextView tv_account;
		TextView tv_date;
	}
}
