/*
 * Lists author detail records as numbered rows showing a name, a trade count, a registration date
 * and an author value, each with fallback text when the field is empty. Tapping a row's author
 * text calls that value as a phone number, but only if it has 11 characters and passes the
 * mobile-number check. Each row view owns one OnClick listener, kept as a keyed tag beside its
 * Holder. getView rewrites the listener's position on every bind, so a recycled row dials the
 * entry it now shows. resetViewHolder blanks the texts before each bind so nothing from a previous
 * row survives.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.AgentAreaAuthorDetailData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;

import java.util.List;

public class AgentAreaAuthorDetailAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AgentAreaAuthorDetailData> mArrayList;

    public AgentAreaAuthorDetailAdapter(Context context, List<AgentAreaAuthorDetailData> arrayList) {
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
        // Stays null if a reused view carries no listener tag; in that case the position update
        // below is skipped.
        OnClick onClick = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_agent_areaauthor_detail, null);
            mHolder = new Holder();
            mHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
            mHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            mHolder.tv_trade = (TextView) convertView.findViewById(R.id.tv_trade);
            // resetViewHolder blanks all five texts, but only if every view was found.
            resetViewHolder(mHolder);

            onClick = new OnClick();
            if (mHolder != null && mHolder.tv_author != null) {
                mHolder.tv_author.setOnClickListener(onClick);
            }

            convertView.setTag(mHolder);

            if (mHolder != null && mHolder.tv_author != null) {
                // The listener is stored under the author view's resource id, apart from the
                // Holder in the plain tag slot, so the recycled branch can fetch both from the
                // same view.
                convertView.setTag(mHolder.tv_author.getId(), onClick);
            }
        } else {
            mHolder = (Holder) convertView.getTag();

            if (mHolder != null && mHolder.tv_author != null) {
                // Gets back the same listener instance that was created when this view was first
                // inflated.
                onClick = (OnClick) convertView.getTag(mHolder.tv_author.getId());
            }
            resetViewHolder(mHolder);
        }

        AgentAreaAuthorDetailData authorDetailData = null;
        if (mArrayList != null && position >= 0) {
            authorDetailData = mArrayList.get(position);
        }

        if (authorDetailData != null && mHolder != null) {
            if (onClick != null) {
                // Must run on every bind, because the listener lives as long as the view. Without
                // this, a recycled row would dial the entry it displayed before.
                onClick.setPosition(position);
            }
            if (mHolder.tv_number != null && position >= 0) {
                // Rows are numbered from 1, so position 0 shows "1".
                mHolder.tv_number.setText((position + 1) + "");
            }

            if (mHolder.tv_name != null) {
                if (!TextUtils.isEmpty(authorDetailData.name)) {
                    mHolder.tv_name.setText(authorDetailData.name);
                } else {
                    // An empty or null name shows "匿名".
                    mHolder.tv_name.setText("匿名");
                }
            }

            if (mHolder.tv_trade != null) {
                if (!TextUtils.isEmpty(authorDetailData.trade)) {
                    // A trade value of "12" becomes "交易12次"; an empty value shows a count of 0.
                    mHolder.tv_trade.setText("交易" + authorDetailData.trade + "次");
                } else {
                    mHolder.tv_trade.setText("交易0次");
                }
            }

            if (mHolder.tv_date != null) {
                if (!TextUtils.isEmpty(authorDetailData.date)) {
                    // The date string is shown as given, after a fixed label with two spaces. An
                    // empty date shows "未知" instead.
                    mHolder.tv_date.setText("注册时间  " + authorDetailData.date);
                } else {
                    mHolder.tv_date.setText("注册时间  未知");
                }
            }

            if (mHolder.tv_author != null) {
                if (!TextUtils.isEmpty(authorDetailData.author)) {
                    // Whatever text appears here is what onClick later tests as a phone number.
                    mHolder.tv_author.setText(authorDetailData.author);
                } else {
                    mHolder.tv_author.setText("未知");
                }
            }
        }

        return convertView;
    }

    class Holder {
        TextView tv_number;
        TextView tv_name;
        TextView tv_author;
        TextView tv_date;
        TextView tv_trade;
    }

    class OnClick implements View.OnClickListener {
        /**
         * -1 means no row is bound yet; onClick ignores taps until setPosition runs.
         */
        int position = -1;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Reads the entry at tap time, so it sees whatever the list holds at that position
            // right now.
            if (position >= 0 && mArrayList != null) {
                AgentAreaAuthorDetailData data = mArrayList.get(position);
                if (data != null) {
                    String authorNumber = data.author;
                    // Any value that is not an 11-character string accepted by checkMobilePhone is
                    // ignored with no feedback.
                    if (!TextUtils.isEmpty(authorNumber) && authorNumber.length() == 11 && UserInfoCheckHelper.checkMobilePhone(authorNumber)) {
                        callAuthorPhone(authorNumber);
                    }
                }
            }
        }

    }

    /**
     * Starts a direct-call intent for the number. Android raises a SecurityException when call
     * permission is missing, which shows a permission toast; any other failure shows a generic
     * failure toast.
     */
    private void callAuthorPhone(String authorPhone) {

        if (TextUtils.isEmpty(authorPhone)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + authorPhone));
            mContext.startActivity(intent);
        } catch (SecurityException ex) {
            PromptHelper.showToast(mContext, "拨号失败，请检查相关权限。");
        } catch (Exception e) {
            PromptHelper.showToast(mContext, "拨号失败。");
        }
    }

    private void resetViewHolder(Holder mHolder) {
        // Clears only when all five views exist; if any one is missing, nothing is cleared.
        if (mHolder != null && mHolder.tv_number != null && mHolder.tv_name != null && mHolder.tv_author != null && mHolder.tv_date != null && mHolder.tv_trade != null) {
            mHolder.tv_number.setText("");
            mHolder.tv_name.setText("");
            mHolder.tv_author.setText("");
            mHolder.tv_date.setText("");
            mHolder.tv_trade.setText("");
        }
    }
}
