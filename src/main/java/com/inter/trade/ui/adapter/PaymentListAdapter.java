/*
 * Lists contacts by name and phone, each with a checkbox for granting an authorization code. Each
 * row also has a fixed-width right-hand area that reports taps to an optional listener. Before any
 * checkbox is tapped, the caller sets trenchData, whose pay-card count is the number of codes
 * available, and total, the number already granted. The click handler keeps total within that
 * count, and the checked-change handler writes each contact's choice to its licenseKey flag.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.PhoneData;
import com.inter.trade.data.enitity.TrenchFriendsInfoData;
import com.inter.trade.logic.business.PromptHelper;

import java.util.ArrayList;

public class PaymentListAdapter extends BaseAdapter {
	private LayoutInflater la;
	private ArrayList<PhoneData> phoneDataList = new ArrayList<PhoneData>();
	private Context context;
	/**
	 * Width in pixels of the right-hand area; the left area is laid out to match its parent.
	 */
	private int mRightWidth = 0;
	private onRightItemClickListener mListener = null;
	/**
	 * Must be set before the user taps a checkbox, because the click handler reads its pay-card
	 * count.
	 */
	public TrenchFriendsInfoData trenchData;
	/**
	 * Count of checked contacts, kept by the click handler against the pay-card count and logged
	 * on each bind.
	 */
	public int total;

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public PaymentListAdapter(Context context,
			ArrayList<PhoneData> phoneDataList, int mRightWidth) {
		this.context = context;
		this.phoneDataList = phoneDataList;
		this.mRightWidth = mRightWidth;
	}

	@Override
	public int getCount() {
		return phoneDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return phoneDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			la = LayoutInflater.from(context);
			convertView = la.inflate(R.layout.item_payment_list, null);
			holder = new ViewHolder();
			holder.mRlItemLeft = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.mRlItemRight = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mTvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.mCbLicenseKey = (CheckBox) convertView
					.findViewById(R.id.cb_license_key);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置定义的宽度
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.mRlItemLeft.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.mRlItemRight.setLayoutParams(lp2);

		holder.mTvName.setText(phoneDataList.get(position).getName());
		holder.mTvPhone.setText(phoneDataList.get(position).getPhone());

		holder.mCbLicenseKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs after the box has toggled, so isChecked is the new state. With no codes,
				// the box is forced off. Below the limit, total follows the tap. At the limit, an
				// uncheck still counts down but a check is undone with a toast. E.g. with 2 codes
				// and total 2, checking a third contact shows the limit message and leaves total
				// at 2.
				CheckBox cb = (CheckBox) v;
				if(trenchData.getPayCardNum()==0){
					PromptHelper.showToast(context,
							"您无授权码可分配");
					phoneDataList.get(position).setLicenseKey(false);
					holder.mCbLicenseKey.setChecked(false);
				}else {
					if (total < trenchData.getPayCardNum()) {
						if (!cb.isChecked()) {
							total--;
						} else {
							total++;
						}
					}else {
						if (!cb.isChecked()) {
							total--;
						} else {
							PromptHelper.showToast(context,
									"授权码不足，您最多只能授权" + total + "个");
							phoneDataList.get(position).setLicenseKey(false);
							holder.mCbLicenseKey.setChecked(false);
						}
					}
				}

			}
		});

		holder.mCbLicenseKey
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// This listener is attached before the state is restored below. So
						// restoring the box on a recycled row writes the shown state into this
						// row's item whenever the box state actually changes.
						if (isChecked)
							phoneDataList.get(position).setLicenseKey(true);
						else
							phoneDataList.get(position).setLicenseKey(false);
					}
				});
		// A null licenseKey counts as unchecked.
		if (phoneDataList.get(position).getLicenseKey() == null) {
			holder.mCbLicenseKey.setChecked(false);
		} else if (phoneDataList.get(position).getLicenseKey()) {
			holder.mCbLicenseKey.setChecked(true);
		} else {
			holder.mCbLicenseKey.setChecked(false);
		}
		holder.mRlItemRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is optional; taps are dropped when none is set.
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		Log.i("PaymentListAdapter","----"+total);
		return convertView;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	class ViewHolder {
		RelativeLayout mRlItemLeft;
		RelativeLayout mRlItemRight;
		public TextView mTvName;
		public TextView mTvPhone;
		public CheckBox mCbLicenseKey;
	}
}
