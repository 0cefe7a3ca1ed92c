/*
 * Shows deposit records as rows with amount, rate, order number, deposit and expiry times, period,
 * a computed total and a status icon. getView maps the record's type code to a day count. That
 * count drives both the period text and the total. The status code picks the icon. Holder looks up
 * all eight views in its constructor and is reused through the view tag.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CardPayRecordData;

import java.util.List;

public class CardPayRecordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CardPayRecordData> mArrayList;

    public CardPayRecordAdapter(Context context, List<CardPayRecordData> arrayList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mArrayList = arrayList;
    }

    @Override
    public int getCount() {
        // The list must be non-null here.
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

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_card_pay_record, null);
            mHolder = new Holder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        CardPayRecordData data = mArrayList.get(position);
        // Amounts use two decimals through String.format with the default locale, so 1000 shows
        // "1000.00元". In a locale with comma decimals, the separator follows the locale.
        mHolder.tv_deposit_money.setText(String.format("%.2f", data.getPaymoney()) + "元");
        // The rate value is shown as it is with a percent sign; for example, 0.05 shows "0.05%".
        mHolder.tv_interest.setText(String.format("%.2f", data.getFeemoney()) + "%");
        mHolder.tv_order_no.setText(data.getOrderno());

        // Both times are shown as the raw strings from the record, without any parsing or
        // formatting.
        mHolder.tv_deposit_time.setText(data.getAddtime());
        mHolder.tv_dead_time.setText(data.getExpiretime());
        // Day count for the total below. Any type outside 1 to 6 falls back to 30 days, the same
        // as type 1.
        int time = 30;
        switch (data.getType()) {// 1-30天，2-60天 3-90天，4-15天，5-180天，6-360天,
            case 1:
                time = 30;
                mHolder.tv_period.setText("30天");
                break;
            case 2:
                time = 60;
                mHolder.tv_period.setText("60天");
                break;
            case 3:
                time = 90;
                mHolder.tv_period.setText("90天");
                break;
            case 4:
                time = 15;
                mHolder.tv_period.setText("15天");
                break;
            case 5:
                time = 180;
                mHolder.tv_period.setText("180天");
                break;
            case 6:
                time = 360;
                mHolder.tv_period.setText("360天");
                break;
            default:
                time = 30;
                mHolder.tv_period.setText("30天");
                break;
        }
        // The total is principal plus principal × rate × days / 100. For example, paymoney 1000,
        // feemoney 0.05 and type 1 give 1000 × 0.05 × 30 / 100 = 15, shown as "1015.00元".
        mHolder.tv_total_money.setText(String.format("%.2f", data.getPaymoney() * data.getFeemoney() * time / 100.0 + data.getPaymoney()) + "元");
        // Status 2 and status 3 each get their own icon. Any other status sets a transparent
        // drawable, so a recycled row drops the previous row's icon.
        if (data.getStatus() == 2) {
            mHolder.iv_status.setImageResource(R.drawable.ic_card_pay_status_returning);
        } else if (data.getStatus() == 3) {
            mHolder.iv_status.setImageResource(R.drawable.ic_card_pay_status_finished);
        } else {
            mHolder.iv_status.setImageResource(R.drawable.common_transparent);
        }
        return convertView;
    }

    class Holder {
        TextView tv_deposit_money;
        TextView tv_order_no;
        TextView tv_period;
        TextView tv_interest;
        TextView tv_dead_time;
        TextView tv_deposit_time;
        TextView tv_total_money;
        ImageView iv_status;

        /**
         * Looks up each view once per inflated row; getView then reuses them through the tag.
         */
        public Holder(View view) {
            tv_deposit_money = (TextView) view.findViewById(R.id.tv_deposit_money);
            tv_order_no = (TextView) view.findViewById(R.id.tv_order_no);
            tv_period = (TextView) view.findViewById(R.id.tv_period);
            tv_interest = (TextView) view.findViewById(R.id.tv_interest);
            tv_dead_time = (TextView) view.findViewById(R.id.tv_dead_time);
            tv_deposit_time = (TextView) view.findViewById(R.id.tv_deposit_time);
            tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);
        }
    }
}
