/*
 * Lists license keys, each row with an allot button that passes the row's key to a caller-supplied
 * listener. Each row view keeps its Holder as the plain tag and its OnClick as a tag keyed by the
 * button's resource id. getView updates that listener's position on every bind. Clicks are
 * throttled through the adapter-wide time field, so at most one click per second reaches the
 * listener across the whole list.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.AllotLicenseKeyData;

import java.util.ArrayList;

public class AllotLicenseKeyAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<AllotLicenseKeyData> mArrayList;
    private AllotLicenseKeyListener allotLicenseKeyListener;

    /**
     * Time in milliseconds of the last accepted click. It belongs to the adapter, not to a row, so
     * every row's listener shares one throttle.
     */
    private long time = 0l;

    public AllotLicenseKeyAdapter(Context context, ArrayList<AllotLicenseKeyData> arrayList, AllotLicenseKeyListener allotLicenseKeyListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mArrayList = arrayList;
        this.allotLicenseKeyListener = allotLicenseKeyListener;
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
        OnClick onClick;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_allot_licensekey, null);
            mHolder = new Holder();
            mHolder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
            mHolder.btn_allot = (TextView) convertView.findViewById(R.id.btn_allot);
            onClick = new OnClick();
            mHolder.btn_allot.setOnClickListener(onClick);
            convertView.setTag(mHolder);
            // The keyed tag lets the recycled branch find the listener created for this view.
            convertView.setTag(mHolder.btn_allot.getId(), onClick);
        } else {
            mHolder = (Holder) convertView.getTag();
            onClick = (OnClick) convertView.getTag(mHolder.btn_allot.getId());
            // Runs only for recycled views; the key text is then rewritten just below anyway.
            resetViewHolder(mHolder);
        }

        AllotLicenseKeyData data = mArrayList.get(position);
        mHolder.tv_key.setText(data.key);
        // Rebinding the position on each call keeps a recycled row's button tied to the key it now
        // shows.
        onClick.setPosition(position);
        return convertView;
    }

    private void resetViewHolder(Holder mHolder) {
        mHolder.tv_key.setText("");
    }

    class Holder {
        TextView tv_key;
        TextView btn_allot;
    }

    class OnClick implements View.OnClickListener {
        int position = -1;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            long now = System.currentTimeMillis();
            // A click 999 ms after the last accepted one is dropped; one at 1000 ms or later
            // passes and restarts the window. The window restarts before the row checks below, so
            // a click that finds no usable key still blocks clicks for a second.
            if (now - time >= 1000) {
                time = System.currentTimeMillis();
                if (mArrayList != null && position >= 0) {
                    AllotLicenseKeyData data = mArrayList.get(position);
                    if (data != null && data.key != null) {
                        if (allotLicenseKeyListener != null) {
                            // The phone argument is always null from this adapter.
                            allotLicenseKeyListener.allotLicenseKey(data.key, null);
                        }
                    }

                }
            }
        }
    }

    public interface AllotLicenseKeyListener {
        /**
         * Receives the chosen key; when called from this adapter, phone is null.
         */
        public void allotLicenseKey(String key, String phone);
    }

}
