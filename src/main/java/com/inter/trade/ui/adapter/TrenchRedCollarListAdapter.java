/*
 * Lists red packets waiting to be opened, one row per TrenchRedCollarData, with the sender's
 * avatar, a title built from the name and the packet's message. Each row has an open button. The
 * listener comes from setmAdapterClickListener rather than the constructor and is read at click
 * time. A listener set or replaced after rows were bound therefore still gets their clicks.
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
import com.inter.trade.data.enitity.TrenchRedCollarData;
import com.inter.trade.logic.business.DisplayImageOptionsFactory;
import com.inter.trade.logic.listener.IAdapterClickListener;
import com.inter.trade.view.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 深海战壕 --- 待领取的红包列表，每行一个"拆红包"按钮
 */
public class TrenchRedCollarListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<TrenchRedCollarData> mArrayList;
	/**
	 * May stay null; button clicks are then ignored.
	 */
	private IAdapterClickListener mAdapterClickListener;

	public TrenchRedCollarListAdapter(Context context, List<TrenchRedCollarData> mDatas) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mArrayList = mDatas;
	}

	/**
	 * 拆红包按钮的监听：回调 onIAdapterClick(行号, 按钮id)
	 */
	public void setmAdapterClickListener(IAdapterClickListener listener) {
		this.mAdapterClickListener = listener;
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

	public View getView(final int position, View view, ViewGroup parent) {
		Holder mHolder;
		if (view == null) {
			// Inflated with no parent, so the list's default layout params apply.
			view = mInflater.inflate(R.layout.item_trench_redcollar, null);
			mHolder = new Holder(view);
			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
		TrenchRedCollarData data = mArrayList.get(position);
		// Loads the avatar from the head URL, with the common_ic_user placeholder options from
		// DisplayImageOptionsFactory.
		ImageLoader.getInstance().displayImage(data.getHead(), mHolder.iv_head,
				DisplayImageOptionsFactory.getInstance(R.drawable.common_ic_user));
		// The title is the name with the 的红包 suffix appended.
		mHolder.tv_name.setText(data.getName() + "的红包");
		mHolder.tv_msg.setText(data.getMsg());
		// A new listener is set on every bind, so the captured position belongs to the row shown
		// and not to the row's earlier use. The button's id is passed as the second argument.
		mHolder.btn_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapterClickListener != null) {
					mAdapterClickListener.onIAdapterClick(position, v.getId());
				}
			}
		});
		return view;
	}

	/**
	 * Looks up the avatar, the two text views and the button once per inflated row.
	 */
	class Holder {
		RoundImageView iv_head;
		TextView tv_name, tv_msg;
		Button btn_get;

		public Holder(View view) {
			iv_head = (RoundImageView) view.findViewById(R.id.iv_head);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_msg = (TextView) view.findViewById(R.id.tv_msg);
			btn_get = (Button) view.findViewById(R.id.btn_get);
		}
	}
}
