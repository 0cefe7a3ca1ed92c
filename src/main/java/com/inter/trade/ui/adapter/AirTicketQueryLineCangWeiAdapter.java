/*
 * Adapts the cabin classes of one flight. Each item_airticket_cangwei_query row shows the class
 * name, the price with ￥, a discount text that discount computes from price and standardPrice, and
 * the seats left.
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

import java.util.List;

/**
 * 舱位列表：舱位名称、票价与折扣（票价 / 标准价）、余票。
 */
public class AirTicketQueryLineCangWeiAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<ApiAirticketGetAirlineData> mList;

	public AirTicketQueryLineCangWeiAdapter(Context context, List<ApiAirticketGetAirlineData> list) {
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_airticket_cangwei_query, parent, false);
			holder = new ViewHolder();
			holder.tvClass = (TextView) convertView.findViewById(R.id.tv_class);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_discount);
			holder.tvQuantity = (TextView) convertView.findViewById(R.id.tv_quantity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ApiAirticketGetAirlineData data = mList.get(position);
		holder.tvClass.setText(data.aClass);
		holder.tvPrice.setText("￥" + data.price);
		holder.tvDiscount.setText(discount(data.price, data.standardPrice));
		// quantity is printed as received; 5, for example, gives 余票5张.
		holder.tvQuantity.setText("余票" + data.quantity + "张");
		return convertView;
	}

	/** 折扣文字，例如 650 / 1130 为 “5.8折”；不低于标准价为 “全价” */
	private static String discount(String price, String standardPrice) {
		try {
			double p = Double.parseDouble(price);
			double s = Double.parseDouble(standardPrice);
			// A non-positive standard price would divide by zero or flip the sign, so it is
			// treated as full fare, as is any price at or above the standard price.
			if (s <= 0 || p >= s) {
				return "全价";
			}
			// Locale.US keeps the decimal point a dot on any device; 455 / 1300, for example,
			// gives 3.5 and shows "3.5折".
			return String.format(java.util.Locale.US, "%.1f折", p * 10 / s);
		} catch (Exception e) {
			return "";
		}
	}

	static class ViewHolder {
		TextView tvClass, tvPrice, tvDiscount, tvQuantity;
	}
}
