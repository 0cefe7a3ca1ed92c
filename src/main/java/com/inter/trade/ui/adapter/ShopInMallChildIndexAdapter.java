/*
 * Fills a list of MenuData entries into rows inflated from grid_item_new_three, each with a name
 * label and an icon. getView reuses recycled views through a ViewHold tag and sets both values on
 * every call.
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
import com.inter.trade.logic.imageloader.ImageFetcher;

import java.util.ArrayList;

/**
 * @describe 微商-商品市场
 */
public class ShopInMallChildIndexAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Kept by reference; null gives a count of zero, but getItem and getView index it directly.
	 */
	private ArrayList<MenuData> mFuncDatas;

	/**
	 * 商品分类列表适配器
	 * @param context
	 * @param fetcher
	 * @param funcDatas
	 */
	public ShopInMallChildIndexAdapter(Context context, ImageFetcher fetcher,
			ArrayList<MenuData> funcDatas) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mFuncDatas = funcDatas;
	}

	@Override
	public int getCount() {
		return mFuncDatas != null ? mFuncDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the MenuData at the position, unlike adapters that return null or the position
		// here.
		return mFuncDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			// Inflated without a parent, so the item's root layout params are not applied at
			// inflate time.
			convertView = mInflater.inflate(R.layout.grid_item_new_three, null);
			hold = new ViewHold(convertView);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		MenuData data = mFuncDatas.get(position);
		hold.name.setText(data.name);
		// The icon is set only when imageId and identify both differ from -1. Otherwise the
		// ImageView is cleared.
		if (data.imageId != -1 && data.identify != -1) {
			hold.icon.setImageResource(data.imageId);
		} else {
			hold.icon.setImageDrawable(null);
		}
		return convertView;
	}

	class ViewHold {
		TextView name;
		ImageView icon;

		/**
		 * Finds both children once per inflated view, so later binds only set values.
		 */
		public ViewHold(View view) {
			name = (TextView) view.findViewById(R.id.item_name);
			icon = (ImageView) view.findViewById(R.id.item_icon);
		}
	}
}
