/*
 * Shows red-packet records as an expandable list: each RedPacketData is a group and its received
 * entries are its children. Group rows show a fixed title, the shared logo, the user's own amount,
 * and messages about the auth code and third-level agent rights. Child rows show each receipt with
 * the phone and name partly masked. The list and logo passed in are used as given for every row.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ReceivedData;
import com.inter.trade.data.enitity.RedPacketData;
import com.inter.trade.view.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 领取记录ExpandableList适配器类
 */
public class CollarListAdapter extends BaseExpandableListAdapter {

	private ArrayList<RedPacketData> redPacketData=new ArrayList<RedPacketData>();
	private LayoutInflater la;
	private Context context;
	private String logo;

	public CollarListAdapter(Context context, ArrayList<RedPacketData> list,
			String logo) {
		redPacketData = list;
		this.context = context;
		this.logo = logo;
	}

	@Override
	public int getGroupCount() {
		return redPacketData.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return redPacketData.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group's received list must be non-null, since its size is read directly.
		return redPacketData.get(groupPosition).getReceivedData().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return redPacketData.get(groupPosition).getReceivedData()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new group view is inflated on every call and convertView is not reused, so all header
		// fields are bound fresh each time.
		la = LayoutInflater.from(context);
		View view = la.inflate(R.layout.item_collar_group, null);

		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		RoundImageView iv_head = (RoundImageView) view
				.findViewById(R.id.iv_head);
		TextView tv_amount = (TextView) view.findViewById(R.id.tv_amount);
		TextView tv_auth_code = (TextView) view.findViewById(R.id.tv_auth_code);
		TextView tv_agent_level3 = (TextView) view
				.findViewById(R.id.tv_agent_level3);
		TextView tv_agent_level3_msg = (TextView) view
				.findViewById(R.id.tv_agent_level3_msg);
		RedPacketData r = redPacketData.get(groupPosition);
		tv_title.setText("红包榜单");
		ImageLoader.getInstance().displayImage(logo, iv_head);
		tv_amount.setText(r.getMymoney());
		// A null code, or one equal to the integer 0, counts as no code; otherwise the code is
		// inserted into the red_auth_code_msg format string.
		if (r.getMycode() == null || r.getMycode().equals(0)) {
			tv_auth_code.setText("您未获得授权码");
		} else {
			tv_auth_code.setText(context.getResources().getString(
					R.string.red_auth_code_msg, r.getMycode()));
		}
		// The agent number follows the same null-or-0 rule, and the extra message line is hidden
		// when there is no number.
		if (r.getMycusno() == null || r.getMycusno().equals(0)) {
			tv_agent_level3.setText("您未获得三级代理商资格");
			tv_agent_level3_msg.setVisibility(View.GONE);
		} else {
			tv_agent_level3.setText(context.getResources().getString(
					R.string.red_permissions, r.getMycusno()));
			tv_agent_level3_msg.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child rows are recycled: the four text views are found once and kept in a ViewHolder
		// tag.
		if (convertView == null) {
			la = LayoutInflater.from(context);
			convertView = la.inflate(R.layout.item_received_list, null);
			viewHolder = new ViewHolder();
			viewHolder.mTvMoney = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewHolder.mTvDataTime = (TextView) convertView
					.findViewById(R.id.tv_data_time);
			viewHolder.mTvPhone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			viewHolder.mTvUserName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ReceivedData data = redPacketData.get(groupPosition).getReceivedData()
				.get(childPosition);
		viewHolder.mTvMoney.setText(data.getMoney() + "元");
		viewHolder.mTvDataTime.setText(data.getReveivedTime());
		// Keeps the first three and last four characters, so "13812345678" becomes "138**5678".
		// The phone must be non-null and at least four characters long, or substring throws.
		viewHolder.mTvPhone.setText(data.getPhone().substring(0, 3)
				+ "**"
				+ data.getPhone().substring(data.getPhone().length() - 4,
						data.getPhone().length()));
		// A null name shows "* * *"; otherwise only the first character is kept, so "张三" shows "张
		// * *". An empty name throws.
		viewHolder.mTvUserName.setText(data.getName() == null ? "* * *"
				: (data.getName().substring(0, 1) + " * *"));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class ViewHolder {
		public TextView mTvMoney;
		public TextView mTvDataTime;
		public TextView mTvPhone;
		public TextView mTvUserName;
	}

}
