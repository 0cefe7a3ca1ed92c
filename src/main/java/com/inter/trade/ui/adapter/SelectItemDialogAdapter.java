/*
 * Turns a list of strings into list rows, each showing one string in a single text view, with
 * views cached through a ViewHolder.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;

import java.util.List;

/**
 * One text row per string, for the list in SelectItemDialog. The list is the caller's own, so a
 * notifyDataSetChanged after changing it shows the change.
 */
public class SelectItemDialogAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<String> mList;

	public SelectItemDialogAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the dialog list stays blank.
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
			convertView = mInflater.inflate(R.layout.item_select_item_dialog, parent, false);
			// The text view is found once per inflated row and kept as the row's tag, so recycled
			// rows skip findViewById.
			holder = new ViewHolder();
			holder.tvItem = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		} else {
			// A recycled row was built by the branch above, so its tag holds the holder.
			holder = (ViewHolder) convertView.getTag();
		}
		// Text is reset on every bind, replacing the recycled row's old string.
		holder.tvItem.setText(mList.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView tvItem;
	}
}
