/*
 * Lists red packets the user sent, one row per TrenchRedCollarData, using the history row layout.
 * Each row shows getNo, time and amount. The state column shows claimed over total, with a label
 * chosen by isOutDate. Views are cached in a Holder tagged on the row.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.TrenchRedCollarData;

import java.util.List;

/**
 * 发出的红包：红包类型、发出时间、总金额、领取情况（已领完/已领 n/m 个）
 */
public class TrenchHistorySendAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<TrenchRedCollarData> mArrayList;

	public TrenchHistorySendAdapter(Context context, List<TrenchRedCollarData> mDatas) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mArrayList = mDatas;
	}

	public int getCount() {
		// Reads the constructor's list live, so changes show after notifyDataSetChanged.
		return mArrayList.size();
	}

	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		Holder mHolder;
		if (view == null) {
			// Inflated with no parent, so the list's default layout params apply.
			view = mInflater.inflate(R.layout.item_trench_history, null);
			mHolder = new Holder(view);
			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
		TrenchRedCollarData data = mArrayList.get(position);
		// The first column is filled from getNo, not from getName.
		mHolder.tv_name.setText(data.getNo());
		mHolder.tv_time.setText(data.getAddtime());
		mHolder.tv_money.setText(data.getMoney() + "元");
		// isOutDate only switches the label between all claimed and claimed so far. Both forms
		// show accepted over total, e.g. 3 of 10 gives "已领取 3/10个" before the packet is out of
		// date.
		if (data.isOutDate()) {
			mHolder.tv_state.setText("已领完 " + data.getAcceptnum() + "/" + data.getNum() + "个");
		} else {
			mHolder.tv_state.setText("已领取 " + data.getAcceptnum() + "/" + data.getNum() + "个");
		}
		return view;
	}

	/**
	 * Looks up the four text views once per inflated row.
	 */
	class Holder {
		TextView tv_name, tv_time, tv_money, tv_state;

		public Holder(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_state = (TextView) view.findViewById(R.id.tv_state);
		}
	}
}
