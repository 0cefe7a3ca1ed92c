/*
 * Feeds a list view with air-ticket order history. Each row shows the route as departure and
 * arrival city joined by " - ", the take-off time, the flight, the total price with a 元 suffix,
 * and a state text that AirLineHelper.getOrderState derives from the order's process value. Rows
 * are recycled through a ViewHolder kept as the view's tag, so the five id lookups run only once
 * per inflated view.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetOrderHistoryData;
import com.inter.trade.logic.business.AirLineHelper;

import java.util.List;

/**
 * 机票订单记录：航线、起飞时间、航班、金额与订单状态。
 */
public class AirTicketRecordAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	/**
	 * Held as given, not copied; a null list shows as empty because getCount returns 0.
	 */
	private final List<ApiAirticketGetOrderHistoryData> mList;

	public AirTicketRecordAdapter(Context context, List<ApiAirticketGetOrderHistoryData> list) {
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
		// Only a newly inflated row does the id lookups; a recycled row already carries its holder
		// in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_airticket_order, parent, false);
			holder = new ViewHolder();
			holder.tvCity = (TextView) convertView.findViewById(R.id.tv_city);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvFlight = (TextView) convertView.findViewById(R.id.tv_flight);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ApiAirticketGetOrderHistoryData data = mList.get(position);
		// A route like "A - B"; a null city prints as "null" through string concatenation.
		holder.tvCity.setText(data.departCity + " - " + data.arriveCity);
		holder.tvTime.setText(data.takeOffTime);
		holder.tvFlight.setText(data.flight);
		// A price of 1280 shows as "1280元".
		holder.tvPrice.setText(data.totalPrice + "元");
		holder.tvState.setText(AirLineHelper.getOrderState(data.orderProcess));
		return convertView;
	}

	static class ViewHolder {
		TextView tvCity, tvTime, tvFlight, tvPrice, tvState;
	}
}
