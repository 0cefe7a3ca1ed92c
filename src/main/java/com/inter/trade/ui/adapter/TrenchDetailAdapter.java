/*
 * Lists the claims on one red packet, one row per TrenchRedCollarData, with avatar, display name,
 * time, amount and state. Avatars load through Universal Image Loader with the common_ic_user
 * placeholder options from DisplayImageOptionsFactory. The isSend flag fixed at construction
 * decides whether a phone number is added to the name. Views are cached in a Holder tagged on each
 * row.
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
import com.inter.trade.logic.business.DisplayImageOptionsFactory;
import com.inter.trade.view.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 红包详情：领取记录列表（领取人、时间、金额）。发红包人看到领取人的手机号，领取人看到的是姓名。
 */
public class TrenchDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<TrenchRedCollarData> mArrayList;
	private boolean mIsSend;

	public TrenchDetailAdapter(Context context, List<TrenchRedCollarData> mDatas, boolean isSend) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mArrayList = mDatas;
		this.mIsSend = isSend;
	}

	public int getCount() {
		// A null list counts as empty.
		return mArrayList == null ? 0 : mArrayList.size();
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
			view = mInflater.inflate(R.layout.item_trench_detail, null);
			mHolder = new Holder(view);
			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
		TrenchRedCollarData data = mArrayList.get(position);
		// Loads from the head URL into the row's avatar view, using the placeholder options built
		// for common_ic_user.
		ImageLoader.getInstance().displayImage(data.getHead(), mHolder.iv_head,
				DisplayImageOptionsFactory.getInstance(R.drawable.common_ic_user));
		String name = data.getName();
		// The phone is added only in sender mode and only when it is non-empty. An empty or null
		// name gives the phone alone; name A with phone P gives "A(P)". Receiver mode keeps the
		// bare name.
		if (mIsSend && data.getPhone() != null && data.getPhone().length() > 0) {
			name = name == null || name.length() == 0 ? data.getPhone() : name + "(" + data.getPhone() + ")";
		}
		mHolder.tv_name.setText(name);
		mHolder.tv_time.setText(data.getAddtime());
		// Money is shown as returned, with only the yuan suffix.
		mHolder.tv_money.setText(data.getMoney() + "元");
		mHolder.tv_state.setText(data.getState());
		return view;
	}

	/**
	 * Looks up the avatar and the four text views once per inflated row.
	 */
	class Holder {
		RoundImageView iv_head;
		TextView tv_name, tv_time, tv_money, tv_state;

		public Holder(View view) {
			iv_head = (RoundImageView) view.findViewById(R.id.iv_head);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_state = (TextView) view.findViewById(R.id.tv_state);
		}
	}
}
