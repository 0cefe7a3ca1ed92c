/*
 * Lists individual expected earnings. Each AgentQueryData becomes an item_agent_yufenrun_datail
 * row whose four text views show appfunname as the user, the time, the amount and the state, all
 * copied unchanged from the item.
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

import java.util.List;

/**
 * 预计收益详情列表：每行一笔收益，用户(appfunname)、时间、金额(allfenrun)和状态。
 */
public class AgentYuFenRunDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AgentQueryData> mList;

	public AgentYuFenRunDetailAdapter(Context context, List<AgentQueryData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A non-null list is required, because size() is called directly.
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
			// A null parent means the row's root layout params are ignored; rows are reused
			// through the Holder kept in the tag.
			convertView = mInflater.inflate(R.layout.item_agent_yufenrun_datail, null);
			holder = new Holder();
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AgentQueryData data = mList.get(position);
		holder.tv_user.setText(data.appfunname);
		holder.tv_time.setText(data.time);
		// The amount is not formatted, so an allfenrun of "3.5", for example, shows as "￥3.5".
		holder.tv_money.setText("￥" + data.allfenrun);
		holder.tv_state.setText(data.state);
		return convertView;
	}

	class Holder {
		TextView tv_user;
		TextView tv_time;
		TextView tv_money;
		TextView tv_state;
	}
}
