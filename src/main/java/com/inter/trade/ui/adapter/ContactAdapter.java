/*
 * Shows passengers with a name, phone, checkbox and delete icon, and lets at most one be selected
 * at a time. Each passenger's row is built once and cached in a weak map keyed by the passenger,
 * so getView ignores convertView and returns the cached row. Row taps and checkbox changes both
 * update sList: before a contact is added, cleanCheckBoxState unchecks every cached checkbox and
 * empties sList. getSelectedList returns that live list, and delete taps go to the listener given
 * in the constructor.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.PassengerData;
import com.inter.trade.logic.listener.IAdapterClickListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class ContactAdapter extends BaseAdapter {
	private ArrayList<PassengerData> mList;
	private Map<PassengerData, View> bufferViews;
	private LayoutInflater layoutInflater = null;
	/**
	 * Selected contacts; every add is preceded by a clear, so the list holds zero or one entry.
	 */
	private ArrayList<PassengerData> sList = new ArrayList<PassengerData>();
	private IAdapterClickListener mIAdapterClickListener;

	public ContactAdapter(Context context, ArrayList<PassengerData> mList,
			IAdapterClickListener mListener) {
		this.mList = mList;
		mIAdapterClickListener = mListener;
		bufferViews = new WeakHashMap<PassengerData, View>();
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void putBufferView(PassengerData contact, View view) {
		bufferViews.put(contact, view);
	}

	private View getBufferView(PassengerData contact) {
		if (bufferViews.containsKey(contact)) {
			return bufferViews.get(contact);
		} else {
			return null;
		}
	}

	/**
	 * Unchecking each cached box fires its change listener, which may remove that contact;
	 * sList.clear then empties whatever remains. Contacts without a cached row are skipped.
	 */
	private void cleanCheckBoxState() {
		for (PassengerData passengerData : mList) {
			View show = getBufferView(passengerData);
			if (show != null) {
				cbSelect = (CheckBox) show.findViewById(R.id.cb_select);
				cbSelect.setChecked(false);
			}
		}
		sList.clear();
	}

	/**
	 * Scratch field used only by cleanCheckBoxState; getView declares its own local with the same
	 * name.
	 */
	CheckBox cbSelect;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PassengerData contact = (PassengerData) getItem(position);
		View show = null;
		show = getBufferView(contact);
		// Text and listeners are bound only when the row is first built, so later changes to the
		// same contact object are not shown. The callbacks use the contact captured at that
		// moment; the delete callback passes its current position.
		if (show == null) {// 缓存
			show = layoutInflater.inflate(R.layout.item_contact, parent, false);
			LinearLayout passengerLayout = (LinearLayout) show
					.findViewById(R.id.passenger_layout);
			TextView tvName = (TextView) show.findViewById(R.id.tv_name);
			TextView tvPhone = (TextView) show.findViewById(R.id.tv_phone);
			final CheckBox cbSelect = (CheckBox) show
					.findViewById(R.id.cb_select);
			final ImageView iv_delete = (ImageView) show
					.findViewById(R.id.iv_delete);
			PassengerData passengerData = mList.get(position);
			tvName.setText(passengerData.getName());
			tvPhone.setText(passengerData.getPhoneNumber());
			passengerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an unselected row makes it the only selection, and tapping the
					// selected row clears it. Setting the box afterwards fires its listener, which
					// finds sList already matching and changes nothing.
					if (!sList.contains(contact)) {
						cleanCheckBoxState();
						sList.add(contact);
					} else {
						sList.remove(contact);
					}
					if (sList.contains(contact)) {
						cbSelect.setChecked(true);
					} else {
						cbSelect.setChecked(false);
					}
				}
			});
			cbSelect
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								if (!sList.contains(contact)) {
									cleanCheckBoxState();
									sList.add(contact);
									// cleanCheckBoxState also unchecked this row's own box, so it
									// is checked again here. The nested listener call finds the
									// contact already in sList and does nothing.
									if (sList.contains(contact)) {
										cbSelect.setChecked(true);
									} else {
										cbSelect.setChecked(false);
									}
								}

							} else {
								if (sList.contains(contact)) {
									sList.remove(contact);
								}
							}
						}
					});
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mIAdapterClickListener != null) {
						mIAdapterClickListener.onIAdapterClick(mList.indexOf(contact), v.getId());
					}
				}
			});
			// The change listener is already registered, so a pre-checked passenger runs through
			// it and becomes the single selection, clearing any earlier one.
			if (passengerData.isCheck()) {
				cbSelect.setChecked(true);
			}

			if (sList.contains(mList.get(position))) {
				cbSelect.setChecked(true);
			} else {
				cbSelect.setChecked(false);
			}

			putBufferView(contact, show);
		}

		return show;
	}

	public ArrayList<PassengerData> getSelectedList() {
		return sList;
	}

}
