/*
 * Feeds a grid of menu cells, each showing a MenuData's name and icon. The constructor fixes every
 * cell's height to a quarter of the screen width. getView applies that height only when a cell
 * layout is first inflated, then reuses the cell through its Holder tag. Cells with an empty name
 * get a plain background instead of the selectable one, and the count view is always hidden.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.MenuData;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;

public class AgentAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<MenuData> mFuncDatas;
    /**
     * Cell height in pixels, set once in the constructor; for example, a 1080-pixel-wide screen
     * gives 270.
     */
    private int mViewHeight = 0;

    public AgentAdapter(Context context, ArrayList<MenuData> menudata, boolean agent) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mFuncDatas = menudata;
        mViewHeight = ScreenUtil.getScreenWidth(mContext) / 4;
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid rather than failing here.
        return mFuncDatas != null ? mFuncDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mFuncDatas.get(position);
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
            convertView = mInflater.inflate(R.layout.item_agent, null);
            mHolder = new Holder();
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            mHolder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
            mHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_num);

            // The height is set only on fresh inflation. Recycled cells keep the height already
            // applied, so changing mViewHeight afterwards would not reach them.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHolder.ll_container.getLayoutParams();
            lp.height = mViewHeight;
            mHolder.ll_container.setLayoutParams(lp);
            convertView.setTag(mHolder);

        } else {
            mHolder = (Holder) convertView.getTag();
        }

        // Background, name and icon are rewritten on every bind, so a recycled cell shows nothing
        // left over from its previous item.
        MenuData data = mFuncDatas.get(position);
        if (StringUtils.isEmpty(data.getName())) {// 没有名字，没有背景
            mHolder.ll_container.setBackgroundResource(R.drawable.common_white);
        } else {
            mHolder.ll_container.setBackgroundResource(R.drawable.selector_menu_white_bg);
        }

        mHolder.tv_name.setText(data.getName());
        mHolder.iv_icon.setImageResource(data.getImageId());
        // Hidden on every bind so that no recycled cell ever shows the count view.
        mHolder.tv_count.setVisibility(View.GONE);
        return convertView;
    }

    class Holder {
        LinearLayout ll_container;
        TextView tv_name;
        ImageView iv_icon;
        TextView tv_count;
    }
}
