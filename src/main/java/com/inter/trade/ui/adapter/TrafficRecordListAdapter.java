/*
 * Lists traffic fine payment orders, one row per TrafficLllegalData. Each row shows the car number
 * and document id, the paid amount scaled to two decimals, and the pay time converted by
 * DateUtil.parseTime. It also shows a state label chosen by stateText. Rows only display data.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.TrafficLllegalData;
import com.inter.trade.util.DateUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 违章缴罚记录：车牌、决定书编号、实付金额、下单时间与处理状态。
 */
public class TrafficRecordListAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<TrafficLllegalData> mList;

	public TrafficRecordListAdapter(Context context, List<TrafficLllegalData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// Reads the constructor's list live, so changes show after notifyDataSetChanged.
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
		if (convertView == null) {
			// Inflated with no parent, so the list's default layout params apply to the row.
			convertView = mInflater.inflate(R.layout.item_traffic_record, null);
		}
		// getRealPay goes through String.valueOf into BigDecimal, so the decimal text of the value
		// is kept. setScale(2, ROUND_UP) then rounds away from zero, e.g. 12.301 shows as ¥12.31
		// and 12.3 as ¥12.30.
		TrafficLllegalData data = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_car_no)).setText(data.getCarNo());
		((TextView) convertView.findViewById(R.id.tv_document)).setText(data.getDocumentid());
		((TextView) convertView.findViewById(R.id.tv_money)).setText("¥"
				+ new BigDecimal(String.valueOf(data.getRealPay())).setScale(2, BigDecimal.ROUND_UP));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(DateUtil.parseTime(data.getPaytime()));
		((TextView) convertView.findViewById(R.id.tv_state)).setText(stateText(data.getState()));
		return convertView;
	}

	/**
	 * States "1", "2" and "7" share the in-progress label; "3", "5", "6" and "8" each get their
	 * own label. Null, "4" and any other value fall through to awaiting payment. The equals calls
	 * are made on the literals, so a null state does not throw.
	 */
	private static String stateText(String state) {
		if ("1".equals(state) || "2".equals(state) || "7".equals(state)) {
			return "处理中";
		} else if ("3".equals(state)) {
			return "已处理";
		} else if ("5".equals(state)) {
			return "退款中";
		} else if ("6".equals(state)) {
			return "已取消";
		} else if ("8".equals(state)) {
			return "已退款";
		}
		return "待支付";
	}
}
