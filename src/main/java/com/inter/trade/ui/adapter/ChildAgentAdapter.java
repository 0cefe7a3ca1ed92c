/*
 * Lists sub-agents, one row per ChildAgentData with the agent number, name and mobile number, and
 * reuses row views through a Holder stored as the view tag. The list is kept by reference and a
 * null list gives no rows.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ChildAgentData;

import java.util.ArrayList;

/**
 * 下级代理商列表：每行代理商编号、姓名和电话。
 */
public class ChildAgentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ChildAgentData> mArrayList;

	public ChildAgentAdapter(Context context, ArrayList<ChildAgentData> arrayList) {
		mInflater = LayoutInflater.from(context);
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated without a parent, so the root layout parameters of the item layout are not
			// applied from the list.
			convertView = mInflater.inflate(R.layout.item_allot_licensekey_child_agentlist, null);
			holder = new Holder();
			holder.tv_agent_no = (TextView) convertView.findViewById(R.id.tv_agent_no);
			holder.tv_agent_name = (TextView) convertView.findViewById(R.id.tv_agent_name);
			holder.tv_agent_mobile = (TextView) convertView.findViewById(R.id.tv_agent_mobile);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// All three fields are rewritten on every bind, so a recycled row shows only the current
		// agent.
		ChildAgentData data = mArrayList.get(position);
		holder.tv_agent_no.setText(data.agentno);
		holder.tv_agent_name.setText(data.agentname);
		holder.tv_agent_mobile.setText(data.agentmobile);
		return convertView;
	}

	/**
	 * Caches the three text views of one row for reuse when the list recycles the view.
	 */
	class Holder {
		TextView tv_agent_no;
		TextView tv_agent_name;
		TextView tv_agent_mobile;
	}
}
