/*
 * Fills a grid with one cell per MenuData, showing its icon and name. Views are cached in a
 * ViewHolder, so each bind sets both views explicitly. Items with an empty name get both views
 * cleared, and the rest get a name and an icon.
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
import com.inter.trade.util.StringUtils;

import java.util.List;

/**
 * 首页功能网格：每格显示一个 MenuData 的图标和名称。没有名称的格子是补齐整行的空白格，不显示内容。
 */
public class TfbAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MenuData> mMenuList;

	public TfbAdapter(Context context, List<MenuData> menuList) {
		mInflater = LayoutInflater.from(context);
		mMenuList = menuList;
	}

	@Override
	public int getCount() {
		// A null menu list counts as empty.
		return mMenuList == null ? 0 : mMenuList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMenuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_tfb, parent, false);
			// Icon and name views are found once per inflated cell and stored as its tag.
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MenuData data = mMenuList.get(position);
		// StringUtils.isEmpty decides which cells are blank. Both views are cleared because a
		// recycled cell may still show another item's icon and name.
		if (StringUtils.isEmpty(data.getName())) {
			holder.name.setText("");
			holder.icon.setImageDrawable(null);
		} else {
			holder.name.setText(data.getName());
			// An image id of -1 selects the default drawable; any other value is used as a
			// drawable resource id.
			if (data.getImageId() != -1) {
				holder.icon.setImageResource(data.getImageId());
			} else {
				holder.icon.setImageResource(R.drawable.ic_tfb_default);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
