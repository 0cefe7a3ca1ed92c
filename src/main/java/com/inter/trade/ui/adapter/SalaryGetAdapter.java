/*
 * Shows an employee's salary payouts for a month, one row per SalaryGetData with the payer name
 * and an amount formatted by NumberFormatUtil.format2. Each row's button reflects isqianshou. A
 * signed row gets a disabled label, and an unsigned row gets an enabled button whose click hands
 * the row position to SalaryGetListener, which does the signing.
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
import com.inter.trade.data.enitity.SalaryGetData;
import com.inter.trade.util.NumberFormatUtil;

import java.util.List;

/**
 * 员工某月的红包（工资）：每行发放人、金额与签收状态；未签收的行有“签收”按钮。
 */
public class SalaryGetAdapter extends BaseAdapter {

	/** 点击某行的签收按钮 */
	public interface SalaryGetListener {
		/**
		 * Receives the adapter position of the pressed row; the caller maps it back to its own
		 * list.
		 */
		void onClickButton(int position);
	}

	private LayoutInflater mInflater;
	private List<SalaryGetData> mArrayList;
	private SalaryGetListener mListener;

	public SalaryGetAdapter(Context context, List<SalaryGetData> datas, SalaryGetListener listener) {
		mInflater = LayoutInflater.from(context);
		mArrayList = datas;
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mArrayList == null ? 0 : mArrayList.size();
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_salaryget_main, null);
		}
		SalaryGetData data = mArrayList.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(data.staname);
		((TextView) convertView.findViewById(R.id.tv_money)).setText(
				NumberFormatUtil.format2(data.wagemoney) + "元");
		Button button = (Button) convertView.findViewById(R.id.btn_get);
		// Only the exact string "1" counts as signed; null, empty or any other value shows the
		// enabled sign button.
		if ("1".equals(data.isqianshou)) {
			button.setText("已签收");
			// A disabled button fires no clicks, so a listener left over from the row's earlier
			// use as an unsigned row cannot report this row.
			button.setEnabled(false);
		} else {
			button.setText("签收");
			button.setEnabled(true);
			// Set on each unsigned bind so the captured position matches the row shown.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClickButton(position);
					}
				}
			});
		}
		return convertView;
	}
}
