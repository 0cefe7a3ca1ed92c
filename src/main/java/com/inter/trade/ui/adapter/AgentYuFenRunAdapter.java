/*
 * Lists expected earnings by business. Each AgentQueryData becomes an item_agent_fenrun row
 * showing the business name and its earning amount, formatted by NumberFormatUtil.format2 and
 * prefixed with ￥.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.AgentQueryData;
import com.inter.trade.util.NumberFormatUtil;

import java.util.List;

/**
 * 预计收益列表：每行一种业务(appfunname)及其收益(allfenrun)。
 */
public class AgentYuFenRunAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AgentQueryData> mList;

	public AgentYuFenRunAdapter(Context context, List<AgentQueryData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// The list is used without a null check, so it must be non-null before the adapter is
		// attached.
		return mList.size();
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
		Holder holder;
		if (convertView == null) {
			// The row is inflated with no parent, so its root layout params are not applied;
			// reused rows carry their Holder in the tag.
			convertView = mInflater.inflate(R.layout.item_agent_fenrun, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_fenrun = (TextView) convertView.findViewById(R.id.tv_fenrun);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AgentQueryData data = mList.get(position);
		holder.tv_name.setText(data.appfunname);
		// format2 is applied here, whereas the detail list shows allfenrun exactly as received.
		holder.tv_fenrun.setText("￥" + NumberFormatUtil.format2(data.allfenrun));
		return convertView;
	}

	class Holder {
		TextView tv_name;
		TextView tv_fenrun;
	}
}
