/*
 * Binds TrafficLllegalData records to rows showing time, city, location, action, points, fine and
 * fee. Each row's selection look follows the record's check flag. Fine and fee are shown as yuan
 * amounts with two decimals. Every value is read from the record on each getView call, so the rows
 * change only after the caller updates the records and notifies the adapter.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.TrafficLllegalData;

import java.math.BigDecimal;
import java.util.List;

public class TrafficHandleAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Caller's list, held by reference; getCount and getView read it directly.
     */
    private List<TrafficLllegalData> mArrayList;


    /**
     * Optional callback for check changes, set through setOnListener.
     */
    public onListener onListener;

    public void setOnListener(TrafficHandleAdapter.onListener onListener) {
        this.onListener = onListener;
    }

    public TrafficHandleAdapter(Context context, List<TrafficLllegalData> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mArrayList = data;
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

    /**
     * Reuses the Holder stored in a recycled row's tag, then rebinds every field, so no value can
     * carry over from the record the row showed before.
     */
    public View getView(int position, View view, ViewGroup arg2) {
        Holder mHolder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_traffic_handle, null);
            mHolder = new Holder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }
        TrafficLllegalData data= mArrayList.get(position);
        mHolder.mTvTime.setText(data.getTime());
        mHolder.mTvCity.setText(data.getCity());
        mHolder.mTvLocation.setText(data.getLocation());
        mHolder.mTvAction.setText(data.getAction());
        mHolder.mTvPoint.setText(data.getPoint());
        // The value goes through String.valueOf into BigDecimal and is scaled to two places,
        // rounding away from zero. For example, 12.341 becomes "¥12.35" and 200 becomes "¥200.00".
        mHolder.mTvMoney.setText("¥"+new BigDecimal(String.valueOf(data.getMoney())).setScale(2, BigDecimal.ROUND_UP));
        mHolder.mTvCounter.setText("¥"+new BigDecimal(String.valueOf(data.getCounter())).setScale(2, BigDecimal.ROUND_UP));
        // Both the text and its container take the selected state, so state-based drawables on
        // either show the checked look.
        mHolder.mTvSelect.setSelected(data.isCheck());
        mHolder.mLlSelect.setSelected(data.isCheck());
        // The select control is shown only when the city contains "广东". Both branches set
        // visibility because recycled rows keep the last state they were given.
        if(data.getCity().contains("广东")){
            mHolder.mTvSelect.setVisibility(View.VISIBLE);
        }else {
            mHolder.mTvSelect.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Looks up each child view once per inflated row.
     */
    class Holder {
        private TextView mTvTime;// 时间
        private TextView mTvCity;// 城市
        private TextView mTvLocation;// 地点
        private TextView mTvAction;// 行为
        private TextView mTvPoint;// 扣分
        private TextView mTvMoney;// 罚金
        private TextView mTvCounter;// 手续费
        private TextView mTvSelect;// 选择代缴
        private LinearLayout mLlSelect;// 选择代缴

        public Holder(View view) {
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvCity = (TextView) view.findViewById(R.id.tv_city);
            mTvLocation = (TextView) view.findViewById(R.id.tv_location);
            mTvAction = (TextView) view.findViewById(R.id.tv_action);
            mTvPoint = (TextView) view.findViewById(R.id.tv_point);
            mTvMoney = (TextView) view.findViewById(R.id.tv_money);
            mTvCounter = (TextView) view.findViewById(R.id.tv_counter);
            mTvSelect = (TextView) view.findViewById(R.id.tv_select);
            mLlSelect = (LinearLayout) view.findViewById(R.id.ll_select);
        }
    }



    public interface onListener{
        public void onCheckChange();
    }

}
