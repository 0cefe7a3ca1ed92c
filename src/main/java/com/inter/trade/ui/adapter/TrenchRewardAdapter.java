/*
 * Fills rows for reward claim records with the time, a highlighted reward message, a claimer line
 * and an avatar loaded by ImageLoader. One of two text layouts is chosen from the agent id cached
 * in AppDataCache. A positive id shows the forwarder's reward and the claimer's full name.
 * Otherwise the row shows the amount deposited to the user, with 11-character names masked.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.TrenchRedCollarDetailData;
import com.inter.trade.logic.business.DisplayImageOptionsFactory;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrenchRewardAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    private List<TrenchRedCollarDetailData> mArrayList;

    public TrenchRewardAdapter(Context context, List<TrenchRedCollarDetailData> mDatas) {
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
            view = mInflater.inflate(R.layout.item_trench_reward, null);
            mHolder = new Holder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }
        TrenchRedCollarDetailData detaildata = mArrayList.get(position);
        mHolder.tv_time.setText(detaildata.getAddtime());
        // Read on every bind. A non-empty value that is not an integer makes parseInt throw
        // NumberFormatException inside getView.
        String agentid= AppDataCache.getInstance(mContext).getAgentid();
        if(!TextUtils.isEmpty(agentid)&&Integer.parseInt(agentid)>0){
            SpannableStringBuilder style1 = new SpannableStringBuilder("转发者"+detaildata.getForwardName()+"已获"+detaildata.getForwardmoney()+"元奖励");
            // endNum is the first "元". With forward name "A" and amount "5.00", the text
            // "转发者A已获5.00元奖励" has 元 at 10, so the span covers 6 to 11, that is "5.00元".
            int endNum = style1.toString().indexOf("元");
            style1.setSpan(new ForegroundColorSpan(Color.parseColor("#fceb54")), endNum-detaildata.getForwardmoney().length(), endNum + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.tv_money.setText(style1);
            String user=detaildata.getName();
            mHolder.tv_user.setText(user+"成功领取"+detaildata.getMoney()+"元");
        }else {
            SpannableStringBuilder style1 = new SpannableStringBuilder(detaildata.getForwardmoney()+"元已存入您的收银台");
            // The span covers the amount plus the "元" after it; for the amount "5.00" that is 0 to
            // 5.
            style1.setSpan(new ForegroundColorSpan(Color.parseColor("#fceb54")), 0, detaildata.getForwardmoney().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.tv_money.setText(style1);
            String user=detaildata.getName();
            // Only 11-character names are masked, keeping the first three and last four
            // characters: "13812345678" becomes "138****5678".
            if(!StringUtils.isEmpty(user)&&user.length()==11){
                user=user.substring(0, 3)+"****"+user.substring(user.length()-4, user.length());
            }
            mHolder.tv_user.setText(user+"成功领取"+detaildata.getMoney()+"元");
        }
        // common_ic_user is the placeholder for the avatar; the options come from
        // DisplayImageOptionsFactory.
        ImageLoader.getInstance().displayImage(detaildata.getHead(),mHolder.iv_head, DisplayImageOptionsFactory.getInstance(R.drawable.common_ic_user));

        return view;
    }

    class Holder {
        TextView tv_time,tv_money,tv_user;
        /**
         * Holds the avatar view that ImageLoader loads the head image into.
         */
        RoundImageView iv_head;

        public Holder(View view) {
            iv_head = (RoundImageView) view.findViewById(R.id.iv_head);
            tv_user=(TextView) view.findViewById(R.id.tv_user);
            tv_time=(TextView) view.findViewById(R.id.tv_time);
            tv_money=(TextView) view.findViewById(R.id.tv_money);
        }
    }

}
