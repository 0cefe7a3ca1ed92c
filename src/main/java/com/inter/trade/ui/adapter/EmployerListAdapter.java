/*
 * Binds salary-list rows from EmployerData: name, phone, the amount formatted by
 * NumberFormatUtil.format2 with a 元 suffix, and the receiving card, or 未登记收款卡 when the account is
 * null or empty. An edit button appears only when the adapter was built as editable and the row's
 * canEdit is "1". Clicking it reports the row position to the EditButtonListener given at
 * construction.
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
import com.inter.trade.data.enitity.EmployerData;
import com.inter.trade.util.NumberFormatUtil;

import java.util.List;

/**
 * 红包（工资）清单：每行一名员工的姓名、手机号、金额与收款卡情况；清单可编辑时每行有“编辑”按钮。
 */
public class EmployerListAdapter extends BaseAdapter {

	/** 点击某行的编辑按钮 */
	public interface EditButtonListener {
		void onClickEdit(int position);
	}

	private LayoutInflater mInflater;
	private List<EmployerData> mArrayList;
	/**
	 * May be null; clicks are then ignored.
	 */
	private EditButtonListener mListener;
	/** 当前用户自己的清单：可编辑的行显示编辑按钮 */
	private boolean mEditable;

	public EmployerListAdapter(Context context, List<EmployerData> datas,
			EditButtonListener listener, boolean editable) {
		mInflater = LayoutInflater.from(context);
		mArrayList = datas;
		mListener = listener;
		mEditable = editable;
	}

	@Override
	public int getCount() {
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
		Holder holder;
		if (convertView == null) {
			// Inflated without a parent, so the root layout parameters of the item layout are not
			// applied from the list.
			convertView = mInflater.inflate(R.layout.item_salarypay_employer, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		EmployerData data = mArrayList.get(position);
		holder.tv_name.setText(data.name);
		holder.tv_phone.setText(data.phone);
		holder.tv_money.setText(NumberFormatUtil.format2(data.money) + "元");
		holder.tv_card.setText(data.bankAccount == null || data.bankAccount.length() == 0 ? "未登记收款卡"
				: data.bankAccount);
		// 已锁定（开始支付）的行不能再编辑
		if (mEditable && "1".equals(data.canEdit)) {
			// The literal is compared first, so a null canEdit simply hides the button.
			holder.btn_edit.setVisibility(View.VISIBLE);
			// A new click listener is set on every bind, so a recycled button reports this row's
			// position, not the one the view was first made for.
			holder.btn_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClickEdit(position);
					}
				}
			});
		} else {
			// Hiding must be explicit, because a recycled view may still show the button from an
			// editable row.
			holder.btn_edit.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class Holder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_money;
		TextView tv_card;
		Button btn_edit;

		Holder(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_card = (TextView) view.findViewById(R.id.tv_card);
			btn_edit = (Button) view.findViewById(R.id.btn_edit);
		}
	}
}
