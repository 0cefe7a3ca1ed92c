/*
 * Backs an expandable list of salary payouts, one group per SalaryData with its employees in
 * stuffList as children. The header shows month, head count and paid total straight from the
 * SalaryData fields; the total is not summed from the children. The header arrow rotates by the
 * group's anmiState, which getAnmiState and setAnmiStateAtPosition read and write on the same
 * SalaryData. Each child shows one employee's name, formatted amount and receiving card.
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
import com.inter.trade.data.enitity.SalaryData;
import com.inter.trade.data.enitity.StuffData;
import com.inter.trade.util.NumberFormatUtil;

import java.util.ArrayList;

/**
 * 发红包（工资）历史：每单一组（组头为月份、人数与金额），组内每条为一名员工的姓名、金额与收款卡。
 * The arrow of a group follows its animation state: 2 and 3 open, 0 and 1 closed.
 */
public class SalaryPayHistoryAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private ArrayList<SalaryData> mGroups;

	public SalaryPayHistoryAdapter(Context context, ArrayList<SalaryData> groups) {
		mInflater = LayoutInflater.from(context);
		mGroups = groups;
	}

	/** 组的动画状态 */
	public Integer getAnmiState(int groupPosition) {
		// State is kept per SalaryData, so each group has its own value whatever its children
		// hold.
		return mGroups.get(groupPosition).anmiState;
	}

	public void setAnmiStateAtPosition(int groupPosition, int state) {
		mGroups.get(groupPosition).anmiState = state;
	}

	@Override
	public int getGroupCount() {
		// A null group list counts as empty.
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<StuffData> stuffs = mGroups.get(groupPosition).stuffList;
		// A group whose stuffList is null has no children but still shows its header.
		return stuffs == null ? 0 : stuffs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Only called for positions below getChildrenCount, so a group with a null stuffList is
		// never asked for a child.
		return mGroups.get(groupPosition).stuffList.get(childPosition);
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
		// Ids are positions and do not follow items across changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_salarypay_history, null);
		}
		// The month and head count are joined by two spaces and the count gets the 人 suffix, e.g.
		// wagestanum "3" ends the text with "3人". The total goes through format2 with the yuan
		// suffix.
		SalaryData data = mGroups.get(groupPosition);
		((TextView) convertView.findViewById(R.id.tv_month)).setText(data.wagemonth + "  "
				+ data.wagestanum + "人");
		((TextView) convertView.findViewById(R.id.tv_money)).setText(
				NumberFormatUtil.format2(data.wagepaymoney) + "元");
		// Rotation is set on every bind so a recycled header loses the angle of its previous
		// group.
		int state = data.anmiState;
		((ImageView) convertView.findViewById(R.id.iv_arrow)).setRotation(
				state == 2 || state == 3 ? 180 : 0);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_salarypay_history_child, null);
		}
		// The card column is empty when the bank is null. Otherwise it shows the bank and the card
		// number joined by a space.
		StuffData data = mGroups.get(groupPosition).stuffList.get(childPosition);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(data.staname);
		((TextView) convertView.findViewById(R.id.tv_money)).setText(
				NumberFormatUtil.format2(data.wagemoney) + "元");
		((TextView) convertView.findViewById(R.id.tv_card)).setText(
				data.bkcardbank == null ? "" : data.bkcardbank + " " + data.bkcardno);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
