/*
 * Fills a grid with express companies, each cell showing the company name and a logo that
 * Universal Image Loader loads from comlogo with the shared options of ImageLoaderHelper. Cells
 * are reused through a ViewHolder kept in the view tag, and a null list gives no cells.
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
import com.inter.trade.data.enitity.ExpressData;
import com.inter.trade.logic.imageloader.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 配送方式表格：每格一家快递公司（名称和 logo）
 */
public class EpressGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<ExpressData> mList;

	public EpressGridAdapter(Context context, ArrayList<ExpressData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the grid as parent without attaching, so the cell keeps the layout
			// parameters of its item layout.
			convertView = mInflater.inflate(R.layout.item_grid_msshop, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExpressData data = mList.get(position);
		holder.name.setText(data.comname);
		// The image loads asynchronously and the request is tied to this ImageView, so rebinding a
		// recycled cell replaces the earlier request.
		ImageLoader.getInstance().displayImage(data.comlogo, holder.icon, ImageLoaderHelper.getOptions());
		return convertView;
	}

	/**
	 * Holds the name and logo views of one cell for reuse.
	 */
	static class ViewHolder {
		TextView name;
		ImageView icon;
	}
}
