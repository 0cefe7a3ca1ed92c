/*
 * Binds a list of message-center records to list rows and forwards taps on each row's detail area
 * to an optional click listener, along with the row position and the tapped view's id. Recycled
 * row views are reused through a holder kept in the view's tag. The list is kept by reference, so
 * the caller's later changes show once the adapter is notified.
 */
package com.inter.trade.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.listener.IAdapterClickListener;
import com.inter.trade.ui.chat.model.MessageCenterModel;
import com.inter.trade.ui.chat.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class MessageCenterAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MessageCenterModel> mArrayList;
	private IAdapterClickListener mIAdapterClickListener;
	
	
	public void setIAdapterClickListener(IAdapterClickListener mIAdapterClickListener) {
		this.mIAdapterClickListener = mIAdapterClickListener;
	}

	public MessageCenterAdapter(Context context,List<MessageCenterModel> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mArrayList = datas;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// A row layout is inflated only when no recycled view is offered; the holder lets later
		// binds skip the findViewById lookups.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.chat_row_message_center, null);
			mHolder = new Holder();
			mHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			mHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			mHolder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			mHolder.rl_detail = (RelativeLayout)convertView.findViewById(R.id.rl_detail);
			convertView.setTag(mHolder);
		}else{
			mHolder = (Holder)convertView.getTag();
		}
		
		MessageCenterModel data = mArrayList.get(position);
		mHolder.tv_title.setText(data.getTitle());
		// The message time is treated as epoch milliseconds, which is what Date(long) expects.
		mHolder.tv_time.setText(DateUtils.getTimestampString(new Date(data.getMessageTime())));
		mHolder.tv_content.setText(data.getContent());
		// A fresh listener is set on every bind so a recycled row reports its current position,
		// not the one it first showed.
		mHolder.rl_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The listener may be unset, and a tap then does nothing.
					if (mIAdapterClickListener!=null) {
						mIAdapterClickListener.onIAdapterClick(position, v.getId());
					}
			}
		});
		return convertView;
	}
	
	class Holder{
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
		RelativeLayout rl_detail;
	}
}
