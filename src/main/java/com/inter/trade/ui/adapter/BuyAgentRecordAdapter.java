/*
 * Lists agent purchase records, each row showing a name, a phone, an amount and a date. It
 * inflates a recharge-record layout whose view ids differ from the fields written into them. Rows
 * are recycled through the Holder tag, and a time that cannot be parsed leaves the date blank.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BuyAgentData;
import com.inter.trade.util.DateUtil;

import java.util.List;

/**
 * 查询购买代理记录
 *
 *
 */
public class BuyAgentRecordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<BuyAgentData> mArrayList;

    public BuyAgentRecordAdapter(Context context, List<BuyAgentData> arrayList) {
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
            convertView = mInflater.inflate(R.layout.item_qmoney_rechange_record, null);
            mHolder = new Holder();
            // Holder fields map onto this layout's ids by slot, not by name: Name goes to phoneId,
            // phone to rechmoney, and Money to rechpaymoney.
            mHolder.Name = (TextView) convertView.findViewById(R.id.phoneId);
            mHolder.phone = (TextView) convertView.findViewById(R.id.rechmoney);
            mHolder.Money = (TextView) convertView.findViewById(R.id.rechpaymoney);
            mHolder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        BuyAgentData data = mArrayList.get(position);
        //name
        if (TextUtils.isEmpty(data.getName())) {
            // Empty or null names show "匿名" instead.
            mHolder.Name.setText("匿名");
        } else {
            mHolder.Name.setText(data.getName());
        }
        //phone
        mHolder.phone.setText("手机：" + data.getPhone());
        //money
        mHolder.Money.setText("￥" + data.getMoney());
        //date
        try {
            // getTime must be a numeric string. A null or non-numeric value throws, the exception
            // is caught, and the date view is cleared.
            String timestr = DateUtil.parseFormatDate(Long.parseLong(data.getTime()),
                "yyyy.MM.dd");
            mHolder.date.setText(timestr);
        } catch (Exception e) {
            // Clearing matters for recycled rows, which would otherwise keep the previous row's
            // date.
            mHolder.date.setText("");
            e.printStackTrace();
        }

        return convertView;
    }

    class Holder {
        TextView Name;
        TextView phone;
        TextView Money;
        TextView date;
    }
}
