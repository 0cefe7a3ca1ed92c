/*
 * Lists express companies with an icon and a name per row. The icon is a local drawable that
 * ResourceHelper picks from the company name, and views are reused through a ViewHolder in the
 * tag. A null list gives no rows.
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
import com.inter.trade.logic.business.ResourceHelper;

import java.util.List;

/**
 * 更多查询：每行一家快递公司（图标和名称）。
 */
public class ExpressListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ExpressData> mList;

	public ExpressListAdapter(Context context, List<ExpressData> list) {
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
			// Inflated against the list as parent without attaching, so the row keeps the layout
			// parameters of its item layout.
			convertView = mInflater.inflate(R.layout.item_express_list, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_express);
			holder.name = (TextView) convertView.findViewById(R.id.tv_express);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExpressData data = mList.get(position);
		holder.name.setText(data.comname);
		// The icon is chosen from comname, so the shown drawable depends on the name matching what
		// ResourceHelper maps.
		holder.icon.setImageResource(ResourceHelper.getInstance().getExpressDrawable(data.comname));
		return convertView;
	}

	/**
	 * Keeps the icon and name views of one row so recycled rows skip the lookups.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
