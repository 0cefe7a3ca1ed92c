/*
 * Adapter for a swipe list of mall orders in any state. It follows the swipe library's split:
 * generateView inflates a row and tags it with a ViewHolder, and fillValues binds one order into
 * that holder. The order's state id sets the labels and handlers of the two buttons: "1" gives pay
 * and cancel, "2" only the delete button, and "3" refund and delete. In state "3" a cancelled
 * order shows a mark instead of the refund button. Each click reports the row position to the
 * ThreeTypeButtoListener.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.inter.trade.R;
import com.inter.trade.data.enitity.MallOrder;
import com.inter.trade.logic.imageloader.ImageLoaderHelper;
import com.inter.trade.logic.listener.ThreeTypeButtoListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AllOrderListAdapter extends BaseSwipeAdapter {
	private Context context;
	private ThreeTypeButtoListener listener;
	private ArrayList<MallOrder> orderlist;

	public AllOrderListAdapter(Context context, ArrayList<MallOrder> orderlist, ThreeTypeButtoListener listener) {
		this.context = context;
		this.orderlist = orderlist;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return orderlist != null ? orderlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final MallOrder mallOrder = orderlist.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.tv_product_name.setText(mallOrder.ordproname);
		holder.tv_orderid.setText(mallOrder.ordno);
		holder.tv_producer.setText(mallOrder.ordcmpyname);
		// The count is parsed as a double and cut to an int, so "2.0" and "2.9" both show 2. Text
		// that is not a number throws NumberFormatException.
		holder.tv_amount.setText(((int) Double.parseDouble(mallOrder.ordpronum)) + "");
		holder.tv_money.setText("￥" + mallOrder.orderpaymoney);
		ImageLoader.getInstance().displayImage(mallOrder.propicurl, holder.iv_product, ImageLoaderHelper.getOptions());
		String orderstateid = mallOrder.orderstateid;
		// The mark is hidden first because a row view can be bound again for another order. Only
		// state "3" with orderiscancel "1" shows it again.
		holder.iv_mark.setVisibility(View.GONE);
		// 全部订单
		if ("1".equals(orderstateid)) {
			// 待付款
			holder.btn_back.setText("付款");
			// In this state the second button is labelled cancel, but its handler below still
			// calls clickButtonDelete.
			holder.btn_delete.setText("取消");
			holder.btn_back.setVisibility(View.VISIBLE);
			holder.btn_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.clickButtonPay(position);
					}
				}
			});
		} else if ("2".equals(orderstateid)) {
			// 已付款
			holder.btn_back.setVisibility(View.GONE);
			// Clearing the handler stops a pay or refund listener left by an earlier binding from
			// firing on a hidden button.
			holder.btn_back.setOnClickListener(null);
			holder.btn_delete.setText("删除");
		} else if ("3".equals(orderstateid)) {
			// 交易完成
			holder.btn_back.setText("退款");
			holder.btn_delete.setText("删除");
			holder.btn_back.setVisibility(View.VISIBLE);
			holder.btn_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.clickButtonRefund(position);
					}
				}
			});
			// For a cancelled order this overrides the visibility set just above. The refund
			// listener stays attached but its button is hidden.
			if ("1".equals(mallOrder.orderiscancel)) {
				holder.iv_mark.setVisibility(View.VISIBLE);
				holder.btn_back.setVisibility(View.GONE);
			} else {
				holder.iv_mark.setVisibility(View.GONE);
				holder.btn_back.setVisibility(View.VISIBLE);
			}
		}

		// The delete handler is set for every state. It captures the final position, so it reports
		// the index this row was bound with.
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.clickButtonDelete(position);
				}
			}
		});

	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// A null entry skips inflation, and the method then returns null.
		final MallOrder mallOrder = orderlist.get(position);
		View view = null;
		if (mallOrder != null) {
			Integer.parseInt(mallOrder.orderstateid);

			view = View.inflate(context, R.layout.item_msshop_delivered_list, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_orderid = (TextView) view.findViewById(R.id.tv_orderid);
			holder.tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
			holder.tv_producer = (TextView) view.findViewById(R.id.tv_producer);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
			holder.btn_back = (Button) view.findViewById(R.id.btn_back);
			holder.btn_delete = (Button) view.findViewById(R.id.btn_delete);
			holder.iv_product = (ImageView) view.findViewById(R.id.iv_product);
			holder.iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
			view.setTag(holder);
		}

		return view;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The item layout must contain a SwipeLayout with this id for swiping to work on the row.
		return R.id.swipe;
	}

	private class ViewHolder {
		TextView tv_orderid;
		TextView tv_product_name;
		TextView tv_producer;
		TextView tv_amount;
		TextView tv_money;
		Button btn_back;
		Button btn_delete;
		ImageView iv_product;
		ImageView iv_mark;
	}

}
