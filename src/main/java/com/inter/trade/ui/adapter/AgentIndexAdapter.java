/*
 * Grid adapter that shows each MenuData entry as an icon and a name in a cell. The cell's height
 * is computed once from the screen height in the constructor. getView inflates a new cell on each
 * call, sets its container height, and fills it from the entry at that position.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.MenuData;
import com.inter.trade.logic.imageloader.ImageFetcher;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;

public class AgentIndexAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<MenuData> mFuncDatas;

	public AgentIndexAdapter(Context context, ImageFetcher imageFetcher, ArrayList<MenuData> datas, boolean isAgent) {

		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mFuncDatas = datas;

		// Integer division throughout. For example, a 1920 px screen at density 3 gives (1920 -
		// 360) / 2 / 2 = 390 px per cell.
		mViewHeight = (ScreenUtil.getScreenHeight(mContext) - ScreenUtil.dip2px(mContext, 120)) / 2 / 2;
	}

	@Override
	public int getCount() {
		// A null list reports zero cells, so getView and getItem are never asked for a row.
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
	 * The "= 0" initializer runs before the constructor body even though it appears later in the
	 * file, so the constructor's value is the one that stays.
	 */
	private int mViewHeight = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View conView = mInflater.inflate(R.layout.agent_grid_item, null);
		Holder mHolder = new Holder();

		mHolder.name = (TextView) conView.findViewById(R.id.item_name);
		mHolder.icon = (ImageView) conView.findViewById(R.id.item_icon);
		mHolder.rl_container = (RelativeLayout) conView.findViewById(R.id.rl_container);
		// This cast works only while rl_container's direct parent in agent_grid_item is a
		// LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHolder.rl_container.getLayoutParams();
		lp.height = mViewHeight;
		mHolder.rl_container.setLayoutParams(lp);

		conView.setTag(mHolder);

		MenuData msItem = mFuncDatas.get(position);
		mHolder.name.setText(msItem.name);
		// imageId must be a drawable resource id, since it is passed to setImageResource.
		mHolder.icon.setImageResource(msItem.imageId);

		return conView;
	}

	class Holder {
		TextView name;
		ImageView icon;
		RelativeLayout rl_container;
	}

}
