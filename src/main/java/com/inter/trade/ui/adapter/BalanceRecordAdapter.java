/*
 * Binds balance transaction rows. For each BalanceRecordData it shows the type, the counterpart,
 * the time, the amount and the balance after the transaction, with both amounts to two decimals.
 * Any other kind of item in the list gets all five fields blanked. The counterpart comes from
 * other, which picks the first non-empty value among destination card, destination user and source
 * user.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BalanceRecordData;

import java.util.List;

/**
 * 余额交易记录：每行显示类型、对方、时间、金额和交易后余额。
 * A row whose item is not a BalanceRecordData (the account screen's placeholder rows) is left
 * blank.
 */
public class BalanceRecordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Wildcard type, so the same list can mix records with other entries; only BalanceRecordData
	 * items get text.
	 */
	private List<?> mList;

	public BalanceRecordAdapter(Context context, List<?> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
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
			convertView = mInflater.inflate(R.layout.item_balance_record, parent, false);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.tv_record_type);
			holder.other = (TextView) convertView.findViewById(R.id.tv_record_other);
			holder.time = (TextView) convertView.findViewById(R.id.tv_record_time);
			holder.money = (TextView) convertView.findViewById(R.id.tv_record_money);
			holder.nowMoney = (TextView) convertView.findViewById(R.id.tv_record_nowmoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object item = mList.get(position);
		if (item instanceof BalanceRecordData) {
			BalanceRecordData data = (BalanceRecordData) item;
			holder.type.setText(data.getRecord_type());
			holder.other.setText(other(data));
			holder.time.setText(data.getRecord_addtime());
			// String.format uses the default locale, so 12.5 shows as "12.50" with that locale's
			// decimal separator.
			holder.money.setText(String.format("%.2f", data.getRecord_money()));
			holder.nowMoney.setText("余额 " + String.format("%.2f", data.getRecord_nowmoney()));
		} else {
			holder.type.setText("");
			holder.other.setText("");
			holder.time.setText("");
			holder.money.setText("");
			holder.nowMoney.setText("");
		}
		return convertView;
	}

	/**
	 * 对方：转出时为收款人，转入时为付款人，提现时为到账卡号。
	 */
	private static String other(BalanceRecordData data) {
		// Checks run in the order card, payee, payer. A record with both a card id and a payee
		// name shows the card id; with neither, it shows the payer name, or an empty string when
		// that is null.
		if (data.getTo_bankcardid() != null && data.getTo_bankcardid().length() > 0) {
			return data.getTo_bankcardid();
		}
		if (data.getTo_username() != null && data.getTo_username().length() > 0) {
			return data.getTo_username();
		}
		return data.getFrom_username() == null ? "" : data.getFrom_username();
	}

	static class ViewHolder {
		TextView type;
		TextView other;
		TextView time;
		TextView money;
		TextView nowMoney;
	}
}
