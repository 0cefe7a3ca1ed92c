/*
 * Shows the user's bank cards with bank name, holder, last digits, card kind, verification icon, a
 * payment badge and a bank logo. Each row is inflated once, cached in a Holder built from the
 * view, and rewritten from DefaultBankCardData on every bind. The logo comes from a local drawable
 * chosen by CreditcardInfoHelper, or from a remote image when that lookup gives the bank_big
 * drawable.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.business.CreditcardInfoHelper;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyBankListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<DefaultBankCardData> mArrayList;

	public MyBankListAdapter(Context context, List<DefaultBankCardData> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_bank_list, null);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		DefaultBankCardData data = mArrayList.get(position);
		mHolder.bank_name.setText(data.getBkcardbank());
		mHolder.person_name.setText(data.getBkcardbankman());
		// 截取后四位
		String no = data.getBkcardno();
		// Only numbers longer than four characters are cut, e.g. "123456789" becomes "尾号6789". A
		// null or shorter number leaves the text empty.
		mHolder.bankCard_id4.setText("");
		if (no != null){
			if(no.length()-4>0){
				no = no.substring(no.length()-4);
				mHolder.bankCard_id4.setText("尾号" + no);
			}
		}
		// Only the exact value "creditcard" shows 信用卡; anything else shows 储蓄卡.
		mHolder.bankCard_type.setText(data.getBkcardcardtype().equals("creditcard") ? "信用卡"
				: "储蓄卡");

		// 认证类型 有没有认证 显示相应图标
		if (data.getProving() == 1) {
			mHolder.iv_verify_type.setImageResource(R.drawable.ic_verify_type_have);
		} else {
			mHolder.iv_verify_type.setImageResource(R.drawable.ic_verify_type_not);
		}

		// 支付类型 显示相应标签
		int payBadgeType = 0;//0:不显示 1:收款 2:付款、代付
		if (data.getBkcardshoudefault() != null&&"1".equals(data.getBkcardshoudefault())) {
			payBadgeType = 1;
		}
		if (data.getBkcardisdefault() != null && "1".equals(data.getBkcardisdefault())) {
			payBadgeType = 2;
		}
		if (data.getBkcardfudefault() != null && "1".equals(data.getBkcardfudefault())) {
			payBadgeType = 2;
		}


		// Type 0 hides the badge; types 1 and 2 show it with the receive or the pay drawable.
		switch (payBadgeType) {
		case 0:
			mHolder.iv_pay_type.setVisibility(View.GONE);
			break;
		case 1:
			mHolder.iv_pay_type.setVisibility(View.VISIBLE);
			mHolder.iv_pay_type.setImageResource(R.drawable.ic_pay_type_receive);
			break;
		case 2:
			mHolder.iv_pay_type.setVisibility(View.VISIBLE);
			mHolder.iv_pay_type.setImageResource(R.drawable.ic_pay_type_pay);
			break;
		default:
			break;
		}

		int drawableId = CreditcardInfoHelper.getDrawableOfBigBank(data
				.getBkcardbanklogo());

		// Any drawable other than bank_big is used directly; for bank_big, a non-empty banklogo
		// URL is loaded through FinalBitmap instead, and an empty one keeps bank_big.
		if (drawableId != R.drawable.bank_big) {
			mHolder.iv_logo.setImageResource(drawableId);
		} else {
			if (TextUtils.isEmpty(data.getBanklogo())) {
				mHolder.iv_logo.setImageResource(drawableId);
			} else {
				FinalBitmap.create(mContext).display(mHolder.iv_logo,
						data.getBanklogo());
			}
		}

		return convertView;
	}

	class Holder {
		ImageView iv_logo;
		ImageView iv_pay_type;
		ImageView iv_verify_type;
		TextView bank_name;
		TextView person_name;
		TextView bankCard_id4;
		TextView bankCard_type;

		/**
		 * All view lookups happen here, once per inflated row.
		 */
		public Holder(View view) {
			iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			iv_pay_type = (ImageView) view.findViewById(R.id.iv_pay_type);
			iv_verify_type = (ImageView) view.findViewById(R.id.iv_verify_type);
			bank_name = (TextView) view.findViewById(R.id.bank_name);
			person_name = (TextView) view.findViewById(R.id.person_name);
			bankCard_id4 = (TextView) view.findViewById(R.id.bankCard_id4);
			bankCard_type = (TextView) view.findViewById(R.id.bankCard_type);
		}
	}

}
