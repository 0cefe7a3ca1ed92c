/*
 * Adapts a flight list for the outbound or return leg. Each item_airticket_query_wangfan row shows
 * the airline name and flight number with the aircraft type, and departure and arrival times
 * converted by DateUtil.switchAirTicketTime. It also shows both airports, the price and the seats
 * left.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetAirlineData;
import com.inter.trade.util.DateUtil;

import java.util.List;

/**
 * 航班列表（去程、返程）：航空公司与航班号、机型，起降时刻与机场，最低价与余票。
 */
public class AirTicketQueryLineWangfanAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<ApiAirticketGetAirlineData> mList;

	public AirTicketQueryLineWangfanAdapter(Context context, List<ApiAirticketGetAirlineData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows; getItem and getView still expect a non-null list.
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
		// The seven views are looked up once per new row and kept in the ViewHolder tag for reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_airticket_query_wangfan, parent, false);
			holder = new ViewHolder();
			holder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
			holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
			holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
			holder.tvStartAirport = (TextView) convertView.findViewById(R.id.tv_start_airport);
			holder.tvEndAirport = (TextView) convertView.findViewById(R.id.tv_end_airport);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvQuantity = (TextView) convertView.findViewById(R.id.tv_quantity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ApiAirticketGetAirlineData data = mList.get(position);
		// Name and flight number are joined with no space, and the craft type follows after one
		// space; airLineName "A", flight "1234" and craftType "320", for example, give "A1234
		// 320".
		holder.tvCompany.setText(data.airLineName + data.flight + " " + data.craftType);
		holder.tvStartTime.setText(DateUtil.switchAirTicketTime(data.takeOffTime));
		holder.tvEndTime.setText(DateUtil.switchAirTicketTime(data.arriveTime));
		holder.tvStartAirport.setText(data.dPortName);
		holder.tvEndAirport.setText(data.aPortName);
		// Price and quantity are shown as received, with no formatting and without the discount
		// that the cabin list computes.
		holder.tvPrice.setText("￥" + data.price);
		holder.tvQuantity.setText("余票" + data.quantity + "张");
		return convertView;
	}

	static class ViewHolder {
		TextView tvCompany, tvStartTime, tvEndTime, tvStartAirport, tvEndAirport, tvPrice,
				tvQuantity;
	}
}
