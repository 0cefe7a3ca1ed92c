/*
 * Feeds an ExpandableListView with city groups. Group i takes its title from mGroupList and its
 * children from mChildList at the same index, so the two lists must stay aligned. Child rows bind
 * the city's Chinese name, or a load prompt when that name is missing.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetCityData;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：组为“热门城市”、“搜索结果”与拼音首字母，子项为城市中文名。
 * A group whose only child has an empty name is not loaded yet; that child shows "点击加载".
 */
public class AirTicketCityAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater mInflater;
	private final List<String> mGroupList;
	/**
	 * The outer index matches mGroupList; an inner list may be null, which counts as no children.
	 */
	private final ArrayList<ArrayList<ApiAirticketGetCityData>> mChildList;

	public AirTicketCityAdapter(Context context, List<String> groupList,
			ArrayList<ArrayList<ApiAirticketGetCityData>> childList) {
		mInflater = LayoutInflater.from(context);
		mGroupList = groupList;
		mChildList = childList;
	}

	@Override
	public int getGroupCount() {
		return mGroupList == null ? 0 : mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// mChildList must have an entry for every group index, even if that entry is null.
		ArrayList<ApiAirticketGetCityData> children = mChildList.get(groupPosition);
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// There is no holder, so the TextView is looked up on every bind, for group rows and child
		// rows alike.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_airticket_group, parent, false);
		}
		TextView tvGroup = (TextView) convertView.findViewById(R.id.tv_group);
		tvGroup.setText(mGroupList.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_airticket_child, parent, false);
		}
		TextView tvCity = (TextView) convertView.findViewById(R.id.tv_city);
		ApiAirticketGetCityData city = (ApiAirticketGetCityData) getChild(groupPosition,
				childPosition);
		// Both null and "" count as not loaded, so a group holding one such city shows a single
		// prompt row.
		boolean placeholder = city.cityNameCh == null || city.cityNameCh.length() == 0;
		tvCity.setText(placeholder ? "点击加载" : city.cityNameCh);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, the load prompt included, so a tap on 点击加载 reaches the list's
		// child-click handling.
		return true;
	}
}
