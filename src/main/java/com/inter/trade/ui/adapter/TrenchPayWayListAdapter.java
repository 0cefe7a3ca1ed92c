/*
 * Lists bound payment methods with the bank name and a card type label, the card number's last
 * four digits, a mark on the chosen entry, and a bank logo. The logo comes from a bundled drawable
 * found by the bank logo code. When the helper returns the generic bank_big drawable and the
 * record has a logo URL, FinalBitmap loads the remote image instead.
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

/**
 * 绑定银行卡列表适配器
 */
public class TrenchPayWayListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    private List<DefaultBankCardData> mArrayList;

    public TrenchPayWayListAdapter(Context context, List<DefaultBankCardData> mDatas) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mArrayList = mDatas;
    }

    public int getCount() {
        return this.mArrayList.size();
    }

    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup arg2) {
        Holder mHolder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_payway_list, null);
            mHolder = new Holder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }
        DefaultBankCardData carddata=mArrayList.get(position);
        // Wallet entries show the bank name alone. Other entries append 信用卡 for "creditcard" and
        // 储蓄卡 for any other type.
        if(carddata.getBkcardcardtype().equals("wallet")){
            mHolder.bank_name.setText(carddata.getBkcardbank());
        }else{
            mHolder.bank_name.setText(carddata.getBkcardbank()+(carddata.getBkcardcardtype().equals("creditcard") ? "信用卡" : "储蓄卡"));
        }
        String fou4="";
        // The card number must be longer than four characters. For example, "6222021234567890"
        // gives "(7890)", while a four-character number gets an empty label.
        if(!TextUtils.isEmpty(carddata.getBkcardno())&&(carddata.getBkcardno().length()-4)>0){
            fou4=carddata.getBkcardno().substring(carddata.getBkcardno().length() - 4);
            mHolder.bankCard_id4.setText("(" + fou4 + ")");
        }else{
            // Cleared explicitly, since a recycled row may still show the previous card's digits.
            mHolder.bankCard_id4.setText("");
        }

        // The mark is visible only for the entry whose isChoose flag is set; every other row hides
        // it, including recycled ones.
        if(carddata.isChoose()){
            mHolder.iv_verify_type.setVisibility(View.VISIBLE);
        }else{
            mHolder.iv_verify_type.setVisibility(View.GONE);
        }
        int resourceid= CreditcardInfoHelper.getDrawableOfBigBank(carddata.getBkcardbanklogo());
        // Any drawable other than bank_big means the helper found a bundled logo for this bank.
        if (resourceid != R.drawable.bank_big) {
            mHolder.iv_logo.setImageResource(resourceid);
        } else {
            if (TextUtils.isEmpty(carddata.getBanklogo())) {
                mHolder.iv_logo.setImageResource(resourceid);
            } else {
                // Creates a FinalBitmap and starts a load into the logo view on each bind that has
                // a URL.
                FinalBitmap fb = FinalBitmap.create(mContext);
                fb.display(mHolder.iv_logo, carddata.getBanklogo());
            }
        }

        return view;
    }

    class Holder {
        ImageView iv_logo,iv_pay_type,iv_verify_type;
        TextView bank_name,bankCard_id4;

        public Holder(View view) {
            iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            iv_pay_type = (ImageView) view.findViewById(R.id.iv_pay_type);
            iv_verify_type=(ImageView) view.findViewById(R.id.iv_verify_type);
            bank_name=(TextView) view.findViewById(R.id.bank_name);
            bankCard_id4=(TextView) view.findViewById(R.id.tv_cardno);
        }
    }

}
