/*
 * Binds a list of MallOrder records to swipeable rows showing product name, order number,
 * producer, quantity, paid amount and a product image, with two buttons whose taps go to an
 * OnLeftMoveButtonsListener along with the row position. The swipe base adapter gets a row from
 * generateView, which inflates the layout and attaches a ViewHolder as the view's tag. It then
 * calls fillValues, which reads that tag and writes one order into it.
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
 * @describe 微商-待付款商品
 */
public class ObligationListAdapter extends BaseSwipeAdapter{
	/**
	 * Kept by reference from the caller; a null list gives a count of zero, but fillValues indexes
	 * it directly.
	 */
	private ArrayList<MallOrder> orderList;
	private Context context;
	/**
	 * May be null; each click handler checks it before forwarding.
	 */
	private OnLeftMoveButtonsListener listener;
	
	public ObligationListAdapter(Context context,OnLeftMoveButtonsListener listener,
			ArrayList<MallOrder> orderList){
		this.context = context;
		this.listener = listener;
		this.orderList = orderList;
	}
	@Override
	public int getCount() {
		return orderList!=null?orderList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay with an order when the list changes.
		return position;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		MallOrder mallOrder = orderList.get(position);
		// Depends on the ViewHolder tag set in generateView; a row view built anywhere else would
		// fail this cast or give a null holder.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.tv_product_name.setText(mallOrder.ordproname);
		holder.tv_orderid.setText(mallOrder.ordno);
		holder.tv_producer.setText(mallOrder.ordcmpyname);
		// The quantity arrives as a numeric string and is shown as a whole number: "3.0" becomes 3
		// and "2.7" is cut to 2; a non-numeric string makes parseDouble throw
		// NumberFormatException.
		holder.tv_amount.setText(String.valueOf((int)Double.parseDouble(mallOrder.ordpronum)));
		holder.tv_money.setText("￥"+mallOrder.orderpaymoney);
		ImageLoader.getInstance().displayImage(mallOrder.propicurl, holder.iv_product,
				ImageLoaderHelper.getOptions());
		// Listeners are replaced on every fill, so a recycled row reports the position it shows
		// now, not the one it was built for; the back button maps to clickButtonOne.
		holder.btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener)
					listener.clickButtonOne(position);
			}
		});
		// The delete button maps to the listener's second callback, clickButtonTwo.
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (null != listener)
					listener.clickButtonTwo(position);
			}
		});
	}

	@Override
	public View generateView(int position, ViewGroup arg1) {
		View view = View.inflate(context, R.layout.item_msshop_obligation_list, null);
		SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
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
	public int getSwipeLayoutResourceId(int arg0) {
		// The same id for every position, used by the base adapter to find the SwipeLayout inside
		// each row.
		return R.id.swipe;
	}
	
	private class ViewHolder{
		TextView tv_orderid,tv_product_name,tv_producer,tv_money,tv_amount;
		Button btn_back,btn_delete;
		ImageView iv_product,iv_mark;
	}
}
