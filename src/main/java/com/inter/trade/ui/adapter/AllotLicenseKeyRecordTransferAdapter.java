/*
 * Shows license key transfer records, one row per entry. Each row holds the key with a "原" prefix,
 * the xx_key value as given, and the bound phone after a "手机号：" label. Rows are recycled through
 * the Holder stored as the view tag, and no click handling is attached.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.AllotLicenseKeyRecordTransferData;

import java.util.ArrayList;

public class AllotLicenseKeyRecordTransferAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<AllotLicenseKeyRecordTransferData> mArrayList;

    public AllotLicenseKeyRecordTransferAdapter(Context context, ArrayList<AllotLicenseKeyRecordTransferData> arrayList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mArrayList = arrayList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows nothing rather than failing.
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

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_allot_licensekey_record_transfer, null);
            mHolder = new Holder();
            mHolder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
            mHolder.tv_xx_key = (TextView) convertView.findViewById(R.id.tv_xx_key);
            mHolder.tv_bindphone = (TextView) convertView.findViewById(R.id.tv_bindphone);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }

        AllotLicenseKeyRecordTransferData data = mArrayList.get(position);
        // All three fields are overwritten on every bind, so recycled rows need no separate
        // clearing. A null key or phone becomes the text "null" through string concatenation.
        mHolder.tv_key.setText("原" + data.key);
        mHolder.tv_xx_key.setText(data.xx_key);
        mHolder.tv_bindphone.setText("手机号：" + data.bindPhone);
        return convertView;
    }

    class Holder {

        TextView tv_key;

        TextView tv_xx_key;

        TextView tv_bindphone;
    }

}
