/*
 * Shows hotel booking orders as swipeable rows, each with a delete button revealed by swiping. The
 * swipe library calls generateView to inflate a row and store its ViewHolder as the view's tag,
 * then calls fillValues on each bind, which reads that tag and fills it from orderList. The list
 * is the caller's own object, shared through addDatas and getDatas. Taps on the delete button
 * reach the ISwipeListener unless the order's cancel code blocks them.
 */
package com.inter.trade.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelbookOrderListEntity;
import com.inter.trade.util.DateUtil;

import java.util.ArrayList;

public class HbMyHotelOrderPageAdapter extends BaseSwipeAdapter {

    private Context context;
    private ISwipeListener<HotelbookOrderListEntity> listener;
    /**
     * Held by reference, not copied: the caller, addDatas and getDatas all work on this one list.
     */
    private ArrayList<HotelbookOrderListEntity> orderList;

    public HbMyHotelOrderPageAdapter(Context context,
                                     ISwipeListener<HotelbookOrderListEntity> listener, ArrayList<HotelbookOrderListEntity> orderList) {
        this.context = context;
        this.listener = listener;
        this.orderList = orderList;
    }

    /**
     * Appends to the shared list without notifying the view, so the caller must call
     * notifyDataSetChanged afterwards for new rows to appear.
     */
    public void addDatas(ArrayList<HotelbookOrderListEntity> datas) {
        orderList.addAll(datas);
    }

    public ArrayList<HotelbookOrderListEntity> getDatas() {
        return orderList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing here.
        return orderList != null ? orderList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void fillValues(final int position, View convertView) {

        // Captured as final so the delete button's click handler below acts on this row's order.
        final HotelbookOrderListEntity data = orderList.get(position);
        ViewHolder mHolder = (ViewHolder) convertView.getTag();

        // 重新刷新item
        mHolder.tv_hotel_name.setText(data.hotelName + "-" + data.roomType + "-" + data.roomCount + "间" + "-"
                + DateUtil.getDaysBetween(data.startDate, data.endDate) + "晚");
        mHolder.tv_hotel_price.setText("担保金额：￥" + data.dealFee);
        mHolder.tv_hotel_address.setText("地址:" + data.hotelAddress);
        mHolder.tv_create_date.setText("预订时间:" + data.createTime);
        mHolder.tv_date.setText("入住日期:" + data.startDate);
        mHolder.tv_man.setText("入住人:" + data.dealCustoms);
        mHolder.tv_hotel_Phone.setText("联系电话:" + data.hotelPhone);
        //撤单成功或已申请 不显示撤单   否则进入酒店预定取消
        if (data.cancleCode.equals("201")) {
            // Codes "201" and "202" get identical gray text and a gray delete background, and show
            // the cancel message instead of the cancel policy.
            mHolder.tv_result.setTextColor(Color.parseColor("#727272"));
            mHolder.tv_result.setText("退订结果:  " + data.cancleMsg);
            mHolder.ll_delete.setBackgroundColor(Color.parseColor("#ababab"));
        } else if (data.cancleCode.equals("202")) {
            mHolder.tv_result.setTextColor(Color.parseColor("#727272"));
            mHolder.tv_result.setText("退订结果:  " + data.cancleMsg);
            mHolder.ll_delete.setBackgroundColor(Color.parseColor("#ababab"));
        } else {
            // Every other code gets orange text and a red-orange delete background; colors are set
            // in every branch because a recycled row may still carry another order's styling.
            mHolder.tv_result.setTextColor(Color.parseColor("#F9963F"));
            mHolder.ll_delete.setBackgroundColor(Color.parseColor("#FF5534"));
            if (!TextUtils.isEmpty(data.cancleStart)) {
                // Each 'T' in the policy start time becomes a space, so a timestamp with a T
                // separator reads as date then time; an empty or null value leaves only the label.
                mHolder.tv_result.setText("取消制度:  " + data.cancleStart.replace('T', ' '));
            } else {
                mHolder.tv_result.setText("取消制度:  ");
            }

        }

        // A new listener replaces the old one on every bind, so a recycled row never reports the
        // order it showed before.
        mHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // The same two codes that turn the row gray also stop the tap from reaching
                    // the listener.
                    if (!data.cancleCode.equals("201") && !data.cancleCode.equals("202")) {
                        listener.OnClickSwipeListener(data, position);
                    }
                }

            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public View generateView(final int position, ViewGroup parent) {

        // Inflated without a parent; the delete button and its background are looked up inside the
        // SwipeLayout found through getSwipeLayoutResourceId.
        View view = View.inflate(context,
                R.layout.item_hotelbook_order_list_swipe, null);
        SwipeLayout swipeLayout = (SwipeLayout) view
                .findViewById(getSwipeLayoutResourceId(position));

        ViewHolder holder = new ViewHolder();
        holder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        holder.swipeLayout = swipeLayout;
        holder.tv_hotel_name = (TextView) view.findViewById(R.id.tv_hotel_name);
        holder.tv_hotel_price = (TextView) view.findViewById(R.id.tv_hotel_price);
        holder.tv_hotel_address = (TextView) view.findViewById(R.id.tv_hotel_address);
        holder.tv_hotel_Phone = (TextView) view.findViewById(R.id.tv_hotel_Phone);
        holder.btn_delete = (Button) swipeLayout.findViewById(R.id.btn_delete);
        holder.ll_delete = (LinearLayout) swipeLayout.findViewById(R.id.ll_delete);
        holder.tv_create_date = (TextView) view.findViewById(R.id.tv_create_date);
        holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
        holder.tv_man = (TextView) view.findViewById(R.id.tv_man);
        holder.tv_result = (TextView) view.findViewById(R.id.tv_result);
        view.setTag(holder);
        return view;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    private class ViewHolder {
        LinearLayout ll_item;
        SwipeLayout swipeLayout;
        TextView tv_hotel_name;
        TextView tv_hotel_price;
        TextView tv_hotel_address;
        Button btn_delete;
        TextView tv_create_date;
        TextView tv_date;
        TextView tv_man;
        TextView tv_hotel_Phone;
        TextView tv_result;
        LinearLayout ll_delete;
    }

    /**
     * Callback typed by the row data; the delete button passes the order and its position to
     * OnClickSwipeListener.
     */
    public interface ISwipeListener<T> {
        void OnClickSwipeListener(T info, int position);

        void OnItemClickSwipeListener(T info, int position);
    }

}
