/*
 * Backs an expandable list of red-packet payments. Each group row shows one payment: receiver,
 * amount in yuan, the bank's logo, bank name, account holder, a masked card number, payment time
 * and serial number. Each child row shows one person who received part of that payment. Counts and
 * items are read straight from the RedPacketData list and each item's received-data list, so
 * neither may be null. Both row kinds reuse recycled views through holder objects stored as the
 * view's tag.
 */
package com.inter.trade.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BankRecordData;
import com.inter.trade.data.enitity.ReceivedData;
import com.inter.trade.data.enitity.RedPacketData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends BaseExpandableListAdapter {
	private LayoutInflater la;
	/**
	 * The constructor replaces this with its argument, so the empty list only exists until then.
	 */
	private ArrayList<RedPacketData> redPacketData = new ArrayList<RedPacketData>();
	private Context context;

	public PaymentHistoryAdapter(Context context,
			ArrayList<RedPacketData> redPacketData) {
		this.redPacketData = redPacketData;
		this.context = context;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows take no selection, so taps on them are not treated as item clicks.
		return false;
	}

	@Override
	public int getGroupCount() {
		return redPacketData.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return redPacketData.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return redPacketData.get(groupPosition).getReceivedData().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return redPacketData.get(groupPosition).getReceivedData()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions declared stable, which holds only while the data list is not reordered
		// or changed.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup holder;
		// A fresh row is inflated and its views looked up once; a recycled row brings its holder
		// back through getTag.
		if (convertView == null) {
			la = LayoutInflater.from(context);
			convertView = la.inflate(R.layout.item_payment_history, null);
			holder = new ViewHolderGroup();
			holder.mTvReceiver = (TextView) convertView
					.findViewById(R.id.tv_received);
			holder.mTvPaymentAmount = (TextView) convertView
					.findViewById(R.id.tv_payment_amount);
			holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.mTvBankName = (TextView) convertView
					.findViewById(R.id.tv_bank_name);
			holder.mTvUserName = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.mTvTailNumber = (TextView) convertView
					.findViewById(R.id.tv_tail_number);
			holder.mTvCreateTime = (TextView) convertView
					.findViewById(R.id.tv_create_time);
			holder.mTvSerialNumber = (TextView) convertView
					.findViewById(R.id.tv_serial_number);
			holder.mLlGroup = (LinearLayout) convertView.findViewById(R.id.ll_group);

			convertView.setTag(holder);
		} else {
			holder = (PaymentHistoryAdapter.ViewHolderGroup) convertView.getTag();
		}
		RedPacketData data = redPacketData.get(groupPosition);
		BankRecordData bData = data.getPayData().getBankData();
		// The card number needs at least four characters, or the subSequence/substring calls
		// throw. The mask keeps the first and last four around "**", e.g. 1234567812345678 gives
		// 1234**5678.
		int cardNoLength = bData.shoucardno.length();
		holder.mTvReceiver.setText(data.getReceived());
		// The amount is the raw money string followed by the yuan label from resources.
		holder.mTvPaymentAmount.setText(data.getPayData().getMoney()+context.getResources().getString(R.string.yuan) );
		holder.mTvBankName.setText(bData.shoucardbank);
		holder.mTvUserName.setText(bData.shoucardman);
		holder.mTvTailNumber.setText(bData.shoucardno.subSequence(0, 4)+"**"+bData.shoucardno.substring(cardNoLength-4,cardNoLength));
		holder.mTvCreateTime.setText(data.getPayData().getPayTime());
		holder.mTvSerialNumber.setText(data.getPayData().getSerialNumber());
		// The shared image loader loads the bank logo URL into the icon view asynchronously.
		ImageLoader.getInstance()
				.displayImage(bData.bkcardbanklogo, holder.mIvIcon);
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			la = LayoutInflater.from(context);
			convertView = la.inflate(R.layout.item_received_list, null);
			holder = new ViewHolder();
			holder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			holder.mTvDataTime = (TextView) convertView
					.findViewById(R.id.tv_data_time);
			holder.mTvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.mTvUserName = (TextView) convertView
					.findViewById(R.id.tv_user_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReceivedData data = redPacketData.get(groupPosition)
				.getReceivedData().get(childPosition);
		// Because of operator precedence, a missing amount shows a plain "0" without the yuan
		// label, while a present one gets the label appended.
		holder.mTvMoney.setText(data.getMoney()==null?"0":data.getMoney()+context.getResources().getString(R.string.yuan));
		holder.mTvDataTime.setText(data.getReveivedTime());
		holder.mTvPhone.setText(data.getPhone());
		// A missing name is shown as *** instead of being left blank.
		holder.mTvUserName.setText(data.getName()==null?"***":data.getName());

		return convertView;
	}

	/**
	 * Holds the group row's views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolderGroup {
		public TextView mTvReceiver;
		public TextView mTvPaymentAmount;
		public ImageView mIvIcon;
		public TextView mTvBankName;
		public TextView mTvUserName;
		public TextView mTvTailNumber;
		public TextView mTvCreateTime;
		public TextView mTvSerialNumber;
		public LinearLayout mLlGroup;
	}

	/**
	 * Holds the child row's views for reuse across recycled rows.
	 */
	class ViewHolder {
		public TextView mTvMoney;
		public TextView mTvDataTime;
		public TextView mTvPhone;
		public TextView mTvUserName;
	}
}
