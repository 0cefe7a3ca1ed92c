/*
 * Lists recent payee accounts, one row per BankRecordData, showing the payee, the bank and the
 * card number shortened by tail. The three text views are cached in a ViewHolder when a row is
 * first inflated.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BankRecordData;

import java.util.List;

/**
 * 最近收款账户：每行显示收款人、银行和卡号尾号。
 */
public class TransferBankListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BankRecordData> mList;

	public TransferBankListAdapter(Context context, List<BankRecordData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_transfer_bank, parent, false);
			// Views are found once per inflated row and stored as its tag; recycled rows reuse
			// them.
			holder = new ViewHolder();
			holder.man = (TextView) convertView.findViewById(R.id.tv_bank_man);
			holder.bank = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.no = (TextView) convertView.findViewById(R.id.tv_bank_no);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankRecordData data = mList.get(position);
		holder.man.setText(data.shoucardman);
		holder.bank.setText(data.shoucardbank);
		holder.no.setText(tail(data.shoucardno));
		return convertView;
	}

	/** 卡号只显示尾号，如 "尾号 1234"。 */
	private static String tail(String no) {
		// Null shows as empty, and a number of four characters or fewer is shown whole, e.g. "123"
		// stays "123". A 16-character number keeps only characters 12 to 15 after the prefix.
		if (no == null || no.length() <= 4) {
			return no == null ? "" : no;
		}
		return "尾号 " + no.substring(no.length() - 4);
	}

	static class ViewHolder {
		TextView man;
		TextView bank;
		TextView no;
	}
}
