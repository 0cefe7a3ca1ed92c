/*
 * Binds a list of card-payment records to rows of item_card_pay_return, reusing each inflated row
 * through a Holder kept in the view's tag. Each bind writes the amount, period, deposit time, fee,
 * order number and a refund button whose look depends on the record's status. Clicks on that
 * button go, with the row position, to the listener set through setIAdapterClickListener.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CardPayReturnData;
import com.inter.trade.logic.listener.IAdapterClickListener;
import com.inter.trade.util.DateUtil;

import java.util.List;

public class CardPayReturnAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CardPayReturnData> mArrayList;

	private Context mContext;
	private IAdapterClickListener mIAdapterClickListener;
	public void setIAdapterClickListener(IAdapterClickListener listener){
	    mIAdapterClickListener = listener;
	}
	public CardPayReturnAdapter(Context context, List<CardPayReturnData> datas) {
		mContext = context;
		mInflater=LayoutInflater.from(mContext);
		mArrayList = datas;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.item_card_pay_return, null);
			mHolder=new Holder(convertView);
			convertView.setTag(mHolder);
		}else{
			mHolder=(Holder) convertView.getTag();
		}
		CardPayReturnData record=mArrayList.get(position);
		// Shows the pay money with two decimals and a currency suffix, so 12.5 becomes "12.50元";
		// the fee on the interest line below is formatted the same way but with a "%" suffix.
		mHolder.tv_deposit_money.setText(String.format("%.2f",Double.valueOf(record.getPaymoney()))+"元");
		// Types 1, 2 and 3 map to 30, 60 and 90 days; any other type, such as 0 or 4, falls back
		// to 30 days.
		switch (record.getType()) {
		case 1:
			mHolder.tv_period.setText("30天");
			break;
		case 2:
			mHolder.tv_period.setText("60天");
			break;
		case 3:
			mHolder.tv_period.setText("90天");
			break;
		default:
			mHolder.tv_period.setText("30天");
			break;
		}
		mHolder.tv_deposit_time.setText(DateUtil.parseDate(record.getAddtime()));
		mHolder.tv_interest.setText(String.format("%.2f",Double.valueOf(record.getFeemoney()))+"%");
		mHolder.tv_order_no.setText(record.getNo());
		// Status 1 shows the blue refund button and every other status shows the red in-progress
		// label. Both branches set text, background and color, so a recycled row never keeps the
		// other state.
		if (record.getStatus() == 1) {
			mHolder.btn_return.setText("退款");
			mHolder.btn_return.setBackgroundResource(R.drawable.btn_return_card_pay);
			mHolder.btn_return.setTextColor(mContext.getResources().getColor(
					R.color.common_blue));
		}else {
			mHolder.btn_return.setText("退款中");
			mHolder.btn_return.setBackgroundResource(R.drawable.btn_return_card_pay_ing);
			mHolder.btn_return.setTextColor(mContext.getResources().getColor(
					R.color.trench_bg_red));
		}
		// A new listener is set on every bind, so a recycled button reports the position it now
		// shows. The listener field is read at click time, so one set after binding still receives
		// clicks.
		mHolder.btn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mIAdapterClickListener!=null){
					mIAdapterClickListener.onIAdapterClick(position, v.getId());
				}
			}
		});
		return convertView;
	}

	
	/**
	 * Finds the child views once per inflated row; later binds of that row reuse these fields.
	 */
	class Holder{
		TextView tv_tip,tv_order_no,tv_deposit_money,tv_period,tv_deposit_time,tv_interest;
		Button btn_return;
		public Holder(View view){
			tv_tip=(TextView) view.findViewById(R.id.tv_tip);
			tv_order_no=(TextView) view.findViewById(R.id.tv_order_no);
			btn_return=(Button) view.findViewById(R.id.btn_return);
			tv_deposit_money=(TextView) view.findViewById(R.id.tv_deposit_money);
			tv_period=(TextView) view.findViewById(R.id.tv_period);
			tv_deposit_time=(TextView) view.findViewById(R.id.tv_deposit_time);
			tv_interest=(TextView) view.findViewById(R.id.tv_interest);
		}
		
	}

}
