/*
 * For each TrafficCarData, shows the plate number and totals over its violations whose state is
 * "0", marked in the code as unprocessed. The totals are the count, the points and the fines. A
 * state icon shows whether any such violation exists. The totals are recomputed from the car's
 * violation list on every getView call.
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
import com.inter.trade.data.enitity.TrafficCarData;
import com.inter.trade.data.enitity.TrafficLllegalData;

import java.util.List;

/**
 *交通违章适配器
 */
public class TrafficListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    private List<TrafficCarData> mArrayList;

    public TrafficListAdapter(Context context, List<TrafficCarData> mDatas) {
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
            view = mInflater.inflate(R.layout.item_traffic_list, null);
            mHolder = new Holder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }
        TrafficCarData data= mArrayList.get(position);
        mHolder.mTvCar.setText(data.getVehicleNo());
        // The totals loop over this list of the car's violations.
        List<TrafficLllegalData> list=data.getLllegalList();
        int size=list.size();
        int lllegalSize=0;
        int point=0;
        int money=0;
        boolean isUnHandle=false;
        // Only state "0" counts. For example, states "0", "1", "0" with points "3", "6", "2" give
        // 2 violations and 5 points.
        for (int i=0;i<size;i++){
            TrafficLllegalData ilegalData=list.get(i);
            String state=ilegalData.getState();//0未处理
            if(state.equals("0")){
                isUnHandle=true;
                // A point string that does not parse is left out of the points, but that violation
                // still adds to the money and the count.
                try {
                    point=point+Integer.parseInt(ilegalData.getPoint());
                }catch (Exception e){
                    e.printStackTrace();
                }
                money+=ilegalData.getMoney();
                lllegalSize++;
            }
        }
        // The handle icon appears when at least one violation is unprocessed, and the no-violation
        // icon otherwise.
        if(isUnHandle){
            mHolder.mIvState.setImageResource(R.drawable.ic_traffic_handle);
        }else {
            mHolder.mIvState.setImageResource(R.drawable.ic_traffic_nolllage);
        }
        // Prefixing "" turns the int into a string, so setText(CharSequence) is used instead of
        // the setText(int) resource-id overload.
        mHolder.mTvLllegal.setText(""+lllegalSize);
        mHolder.mTvPoint.setText(""+point);
        mHolder.mTvMoney.setText(""+money);
        return view;
    }

    class Holder {
        private TextView mTvCar;// 车牌号
        private ImageView mIvState;// 代缴状态
        private TextView mTvLllegal;// 违章条数
        private TextView mTvPoint;// 违章扣分
        private TextView mTvMoney;// 罚金

        public Holder(View view) {
            mTvCar = (TextView) view.findViewById(R.id.tv_car);
            mIvState = (ImageView) view.findViewById(R.id.iv_state);
            mTvLllegal = (TextView) view.findViewById(R.id.tv_lllegal);
            mTvPoint = (TextView) view.findViewById(R.id.tv_point);
            mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        }
    }

}
