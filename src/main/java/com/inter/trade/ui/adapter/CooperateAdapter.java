/*
 * Binds menu entries to grid cells of item_grid_msshop, showing each entry's name and, when
 * allowed, its icon. Inflated cells are reused through a ViewHold stored in the view's tag.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.MenuData;

import java.util.ArrayList;

public class CooperateAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so changes the caller makes to this list appear once the grid is
	 * refreshed.
	 */
	private ArrayList<MenuData> mFuncDatas;
	private Context mContext;

	public CooperateAdapter(Context context, ArrayList<MenuData> funcDatas) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mFuncDatas = funcDatas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no cell is requested.
		return mFuncDatas != null ? mFuncDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mFuncDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Finds the name and icon views once per inflated cell, so later binds skip the lookups.
	 */
	class ViewHold {
		TextView name;
		ImageView icon;

		public ViewHold(View view) {
			name = (TextView) view.findViewById(R.id.item_name);
			icon = (ImageView) view.findViewById(R.id.item_icon);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_grid_msshop, null);
			hold = new ViewHold(convertView);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		MenuData funcData = mFuncDatas.get(position);
		hold.name.setText(funcData.getName());
		// If either the image id or the identify field is -1, no icon is set. The ImageView is
		// then cleared so a recycled cell does not keep its previous image.
		if (funcData.getImageId() != -1 && funcData.getIdentify() != -1) {
			hold.icon.setImageResource(funcData.getImageId());
		} else {
			hold.icon.setImageDrawable(null);
		}
		return convertView;
	}
}
