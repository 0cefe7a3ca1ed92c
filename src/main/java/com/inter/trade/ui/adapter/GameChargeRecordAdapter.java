/*
 * Lists game top-up records. Each row shows the game name, the account, the quantity, the total
 * price formatted by NumberFormatUtil.format2 with a 元 suffix, the payment status and the
 * completion time. A null list gives no rows.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.GameRecordListData;
import com.inter.trade.util.NumberFormatUtil;

import java.util.ArrayList;

/**
 * 游戏充值历史：游戏、充值账号、数量、金额、状态（1 已支付）与时间。
 */
public class GameChargeRecordAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<GameRecordListData> mList;

	public GameChargeRecordAdapter(Context context, ArrayList<GameRecordListData> list) {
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
		// No holder is kept, so each bind looks up all six text views again on the new or recycled
		// view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_game_charge_record, null);
		}
		// Status "1" shows as 已支付; any other value, null included, shows as 未支付, because equals is
		// called on the literal.
		GameRecordListData data = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_game_name)).setText(data.getGameName());
		((TextView) convertView.findViewById(R.id.tv_game_account)).setText(data.getAccount());
		((TextView) convertView.findViewById(R.id.tv_game_quantity)).setText(data.getQuantity());
		((TextView) convertView.findViewById(R.id.tv_game_total_price)).setText(
				NumberFormatUtil.format2(data.getTotalPrice()) + "元");
		((TextView) convertView.findViewById(R.id.tv_game_type)).setText(
				"1".equals(data.getStatus()) ? "已支付" : "未支付");
		((TextView) convertView.findViewById(R.id.tv_game_date)).setText(data.getCompleteTime());
		return convertView;
	}
}
