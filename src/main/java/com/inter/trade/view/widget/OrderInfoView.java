/*
 * Appends label-and-value rows, each inflated from layout_orderinfo, to a LinearLayout supplied by
 * the caller. The methods only add rows and none removes any, so calling one twice shows its rows
 * twice. Rows appear in the order the calls are made.
 */
package com.inter.trade.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.OrderSimpleInfo;
import com.inter.trade.util.NumberFormatUtil;

import java.util.ArrayList;

public class OrderInfoView {

	private LinearLayout ll_orderInfo;
	private Context context;

	public OrderInfoView(Context context, LinearLayout ll_orderInfo) {
		this.context = context;
		this.ll_orderInfo = ll_orderInfo;
	}

	public void addOrderInfo(ArrayList<OrderSimpleInfo> list) {

		// An empty list adds no rows and a null list throws. Each name gets a trailing colon, so a
		// name "Type" shows as "Type:".
		for (int i = 0; i < list.size(); i++) {
			View v = View.inflate(context, R.layout.layout_orderinfo, null);

			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			TextView tv_content = (TextView) v.findViewById(R.id.tv_content);

			OrderSimpleInfo orderSimpleInfo = list.get(i);

			tv_name.setText(orderSimpleInfo.name + ":");
			tv_content.setText(orderSimpleInfo.content);
			ll_orderInfo.addView(v);
		}
	}

	public void addOrderMoney(String money) {
		// The amount row is coloured orange, and its value goes through NumberFormatUtil.format2
		// before the yuan unit is appended.
		View v = View.inflate(context, R.layout.layout_orderinfo, null);

		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		TextView tv_content = (TextView) v.findViewById(R.id.tv_content);

		tv_content.setTextColor(context.getResources().getColor(
				R.color.common_text_orange));
		tv_name.setText("订单金额:");
		tv_content.setText(NumberFormatUtil.format2(money) + "元");
		ll_orderInfo.addView(v);
	}

	public void addOrderID(String orderid) {
		View v = View.inflate(context, R.layout.layout_orderinfo, null);

		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		TextView tv_content = (TextView) v.findViewById(R.id.tv_content);

		tv_name.setText("订 单 号:");
		tv_content.setText(orderid);
		ll_orderInfo.addView(v);
	}

}
