/*
 * Swipe-list adapter for MallOrder rows. generateView inflates the same row layout as the
 * all-orders list and tags it with a ViewHolder, and fillValues binds one order into that holder.
 * An order whose orderiscancel is "1" shows the mark and hides the first button. On every row, the
 * two buttons report their position to the OnLeftMoveButtonsListener through clickButtonOne and
 * clickButtonTwo.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.inter.trade.R;
import com.inter.trade.data.enitity.MallOrder;
import com.inter.trade.logic.imageloader.ImageLoaderHelper;
import com.inter.trade.logic.listener.OnLeftMoveButtonsListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 已发货
 */
public class DeliveredListAdapter extends BaseSwipeAdapter {
	private Context context;
	private OnLeftMoveButtonsListener listener;
	private ArrayList<MallOrder> orderList;

	public DeliveredListAdapter(Context context, OnLeftMoveButtonsListener listener, ArrayList<MallOrder> orderList) {
		this.context = context;
		this.listener = listener;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList != null ? orderList.size() : 0;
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
		final MallOrder mallOrder = orderList.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.tv_product_name.setText(mallOrder.ordproname);
		holder.tv_orderid.setText(mallOrder.ordno);
		holder.tv_producer.setText(mallOrder.ordcmpyname);
		// The count is parsed as a double and cut to an int, for example "3.0" becomes 3. Text
		// that is not a number throws NumberFormatException.
		holder.tv_amount.setText(((int) Double.parseDouble(mallOrder.ordpronum)) + "");
		holder.tv_money.setText("￥" + mallOrder.orderpaymoney);
		ImageLoader.getInstance().displayImage(mallOrder.propicurl, holder.iv_product, ImageLoaderHelper.getOptions());
		// Both branches set both views, so a reused row never keeps the previous order's mark or
		// button state.
		if ("1".equals(mallOrder.orderiscancel)) {
			holder.iv_mark.setVisibility(View.VISIBLE);
			holder.btn_back.setVisibility(View.GONE);
		} else {
			holder.iv_mark.setVisibility(View.GONE);
			holder.btn_back.setVisibility(View.VISIBLE);
		}
		// New listeners are attached on every bind, and each one captures the position it was
		// bound with.
		holder.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.clickButtonOne(position);
				}

			}
		});

		holder.btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.clickButtonTwo(position);
				}
			}
		});

	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Each new row inflates a fresh layout, and its ViewHolder is stored as the tag that
		// fillValues reads back.
		View view = View.inflate(context, R.layout.item_msshop_delivered_list, null);
		SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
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
		return view;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same SwipeLayout id from item_msshop_delivered_list, whatever its
		// position.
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
