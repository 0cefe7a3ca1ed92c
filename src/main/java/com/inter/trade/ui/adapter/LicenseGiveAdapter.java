/*
 * Shows license key records, styling each row by whether the key was sold, whether it carries a
 * state text, and whether it is new. Rows are inflated once and their views cached in a Holder
 * built from the row view; every bind then rewrites text, size, colors and icons from the
 * LicenseData at that position.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.LicenseData;

import java.util.List;

public class LicenseGiveAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<LicenseData> mArrayList;

	public LicenseGiveAdapter(Context context, List<LicenseData> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mArrayList = datas;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_license_record, null);
			// The Holder constructor does all view lookups, so they happen only for freshly
			// inflated rows.
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		LicenseData data = mArrayList.get(position);
		mHolder.tv_key.setText("(" + data.getKey() + ")");
		// A sell flag of "1" shows the reward amount in 16sp with the sale time; any other value
		// shows the reward time in 14sp with the expiry. The size is set in both branches because
		// a recycled row keeps the last size it was given.
		if(data.getIsSell().equals("1")){
			mHolder.tv_time.setText("奖励 " + data.getMoney() + "元");
			mHolder.tv_time.setTextSize(16);
			mHolder.tv_outtime.setText("销售时间 " + data.getSellTime());
		}else{
			mHolder.tv_time.setText("奖励时间 " + data.getTime());
			mHolder.tv_time.setTextSize(14);
			mHolder.tv_outtime.setText("有效期 "+data.getExpiretime());
		}
		mHolder.tv_state.setText(data.getState());
		// An empty or null state means the blue background, black texts and the colored key icon;
		// any state text switches all three to gray.
		if (TextUtils.isEmpty(data.getState())) {
			mHolder.tv_state_bg
					.setBackgroundResource(R.drawable.ic_license_blue);
			mHolder.tv_shouquanma.setTextColor(mContext.getResources()
					.getColor(R.color.common_text_black));
			mHolder.tv_key.setTextColor(mContext.getResources().getColor(
					R.color.common_text_black));
			mHolder.iv_license.setImageResource(R.drawable.ic_licensekey_buy);
		} else {
			mHolder.tv_state_bg
					.setBackgroundResource(R.drawable.ic_license_gray);
			mHolder.tv_shouquanma.setTextColor(mContext.getResources()
					.getColor(R.color.light_text_black));
			mHolder.tv_key.setTextColor(mContext.getResources().getColor(
					R.color.light_text_black));
			mHolder.iv_license.setImageResource(R.drawable.ic_licensekey_buy_gray);
		}

		// Visibility is set both ways so a recycled row does not keep another record's new badge.
		if (data.isNew()) {
			mHolder.iv_new.setVisibility(View.VISIBLE);
		} else {
			mHolder.iv_new.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {

		TextView tv_time;
		TextView tv_outtime;
		TextView tv_key;
		TextView tv_state;
		TextView tv_state_bg;
		TextView tv_shouquanma;
		ImageView iv_new,iv_license;

		public Holder(View view) {
			tv_key = (TextView) view.findViewById(R.id.tv_key);
			tv_state = (TextView) view.findViewById(R.id.tv_state);
			tv_state_bg = (TextView) view.findViewById(R.id.tv_state_bg);
			tv_shouquanma = (TextView) view.findViewById(R.id.tv_shouquanma);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_outtime = (TextView) view.findViewById(R.id.tv_outtime);
			iv_new = (ImageView) view.findViewById(R.id.iv_new);
			iv_license = (ImageView) view.findViewById(R.id.iv_license);
		}
	}

}
