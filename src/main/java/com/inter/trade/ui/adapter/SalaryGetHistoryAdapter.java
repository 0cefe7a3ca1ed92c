/*
 * Backs an expandable list of salary receipts grouped by month. Each inner list is one group, and
 * every entry in it is also a child. A group header shows the month of its first entry and the sum
 * of all its entries' amounts. It also shows an arrow whose rotation follows the anmiState stored
 * on that first entry. getAnmiState and setAnmiStateAtPosition read and write that same field, so
 * a caller that changes the state sees the matching rotation on the next header bind. Every group
 * must hold at least one entry, because header binding and the state accessors read entry 0.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.SalaryGetData;
import com.inter.trade.util.NumberFormatUtil;

import java.util.ArrayList;

/**
 * 红包签收历史：每月一组（组头为月份与合计），组内每条为发放人、金额与签收状态。
 * The arrow of a group follows its animation state, kept on the group's first entry: 2 and 3 open,
 * 0 and 1 closed.
 */
public class SalaryGetHistoryAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ArrayList<SalaryGetData>> mGroups;

	public SalaryGetHistoryAdapter(Context context, ArrayList<ArrayList<SalaryGetData>> groups) {
		mInflater = LayoutInflater.from(context);
		mGroups = groups;
	}

	/** 组的动画状态 */
	public Integer getAnmiState(int groupPosition) {
		// Only entry 0 carries the group's state; the anmiState of other entries is never read. An
		// empty group throws here.
		return mGroups.get(groupPosition).get(0).anmiState;
	}

	public void setAnmiStateAtPosition(int groupPosition, int state) {
		// The adapter applies the new value only when it next binds this group's header.
		mGroups.get(groupPosition).get(0).anmiState = state;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The first entry counts as a child too, even though it also supplies the header's month
		// and state.
		return mGroups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they do not follow items when the lists change.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_salarypay_history, null);
		}
		ArrayList<SalaryGetData> group = mGroups.get(groupPosition);
		// The total is recomputed on every header bind by parsing each wagemoney string. A null or
		// non-numeric amount throws. For example, "100.5" and "200" give 300.5, which is passed to
		// format2 as the string "300.5".
		double sum = 0;
		for (SalaryGetData data : group) {
			sum += Double.parseDouble(data.wagemoney);
		}
		((TextView) convertView.findViewById(R.id.tv_month)).setText(group.get(0).wagemonth);
		((TextView) convertView.findViewById(R.id.tv_money)).setText(
				NumberFormatUtil.format2("" + sum) + "元");
		// The rotation is set in both cases, which clears any rotation left on a recycled header.
		// isExpanded is not consulted; only the stored state decides.
		int state = group.get(0).anmiState;
		((ImageView) convertView.findViewById(R.id.iv_arrow)).setRotation(
				state == 2 || state == 3 ? 180 : 0);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_salaryget_child, null);
		}
		// Each child shows the payer, the formatted amount and a signed or unsigned label. The
		// label depends on isqianshou being exactly "1".
		SalaryGetData data = mGroups.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(data.staname);
		((TextView) convertView.findViewById(R.id.tv_money)).setText(
				NumberFormatUtil.format2(data.wagemoney) + "元");
		((TextView) convertView.findViewById(R.id.tv_state)).setText(
				"1".equals(data.isqianshou) ? "已签收" : "未签收");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
