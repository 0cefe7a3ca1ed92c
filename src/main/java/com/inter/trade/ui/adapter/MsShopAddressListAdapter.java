/*
 * Lists shop delivery addresses, each with a default-address checkbox and edit and delete actions,
 * and reports user actions to AddressListener. Each row gets one OnClick and one OnCheck listener
 * when it is inflated. They are stored as keyed tags under the delete and checkbox view ids, and
 * each getView points them at the current position, so recycled rows act on the item they now
 * show. The isAutoChecked flag lets getView set the checkbox without OnCheck reporting it as a
 * user change.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.MsShopAddressData;
import com.inter.trade.util.ListUtils;

import java.util.ArrayList;

public class MsShopAddressListAdapter extends BaseAdapter {

	private Context context;
	private AddressListener mAddressListener;
	private ArrayList<MsShopAddressData> mList;

	/**
	 * This is true only while getView sets the checkbox. setChecked runs the change listener right
	 * away, so OnCheck sees the flag and skips the callback.
	 */
	private boolean isAutoChecked = false;//是否是自动选中

	public MsShopAddressListAdapter(Context context,
			AddressListener mAddressListener, ArrayList<MsShopAddressData> mList) {
		super();
		this.context = context;
		this.mAddressListener = mAddressListener;
		this.mList = mList;

	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(mList) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		OnClick listener = null;
		OnCheck checklistener = null;
		// For a recycled row, the holder and both listeners are read back from the tags stored
		// when the row was inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			if (holder != null && holder.tv_delete != null) {
				// The delete view's id serves as the tag key, which keeps this tag apart from the
				// holder tag set with setTag(Object).
				listener = (OnClick) convertView.getTag(holder.tv_delete.getId());
			}
			if (holder != null && holder.cb_default != null) {
				checklistener = (OnCheck) convertView.getTag(holder.cb_default.getId());
			}
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.mingshengshop_address_list_item, null);
			holder.cb_default = (CheckBox) convertView.findViewById(R.id.cb_default);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);

			if (holder != null) {
				listener = new OnClick();
				// A single OnClick serves both edit and delete and tells them apart by the clicked
				// view's id.
				holder.tv_delete.setOnClickListener(listener);
				holder.tv_edit.setOnClickListener(listener);
				convertView.setTag(holder.tv_delete.getId(), listener);

				checklistener = new OnCheck();
				holder.cb_default.setOnCheckedChangeListener(checklistener);
				convertView.setTag(holder.cb_default.getId(), checklistener);
			}
			convertView.setTag(holder);
		}

		// When the list is empty or the item is null, the row is returned without rebinding.
		if (!ListUtils.isEmpty(mList)) {
			final MsShopAddressData data = mList.get(position);
			if (data != null) {
				if (listener != null) {
					listener.setPosition(position);
				}
				if (checklistener != null) {
					checklistener.setPosition(position);
				}
				// This must be set before setChecked and cleared afterwards; otherwise binding a
				// row would report a default-address change for every item shown.
				isAutoChecked = true;
				if (data.isDefaultAddress) {
					holder.cb_default.setChecked(true);
				} else {
					holder.cb_default.setChecked(false);
				}
				isAutoChecked = false;

				// Concatenating with "" turns a null field into the text "null" instead of
				// failing.
				holder.tv_name.setText("" + data.name);
				holder.tv_phone.setText("" + data.phone);
				holder.tv_address.setText("" + data.address);
			}
		}

		return convertView;
	}

	class ViewHolder {
		private CheckBox cb_default;
		private TextView tv_delete;
		private TextView tv_edit;

		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_address;

	}

	class OnClick implements View.OnClickListener {
		/**
		 * The position stays -1 until the first bind, and onClick ignores clicks while it is
		 * negative.
		 */
		int position = -1;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (position >= 0 && !ListUtils.isEmpty(mList)) {
				MsShopAddressData data = mList.get(position);
				if (data != null) {
					// Edit passes the address item, while delete passes only its position in the
					// list.
					switch (v.getId()) {
					case R.id.tv_edit:
						if (mAddressListener != null) {
							mAddressListener.editAddress(data);
						}
						break;

					case R.id.tv_delete:
						if (mAddressListener != null) {
							mAddressListener.deleteAddress(position);
						}
						break;

					default:
						break;
					}

				}
			}
		}
	}

	class OnCheck implements CompoundButton.OnCheckedChangeListener {
		int position = -1;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only user changes get through; the item, its stgeid as the address id and the new
			// checked state are passed on.
			if (!isAutoChecked && position >= 0 && !ListUtils.isEmpty(mList)) {
				MsShopAddressData data = mList.get(position);
				if (data != null && mAddressListener != null) {
					mAddressListener.setDefaultAddress(data, data.stgeid, isChecked);
				}
			}
		}
	}
	
	public interface AddressListener{
		
		public void deleteAddress(int position);
		
		public void editAddress(MsShopAddressData addressEntity);
		
		public void setDefaultAddress(MsShopAddressData addressEntity,String addressId,boolean isdefaultAddress);
		
	}

}
