/*
 * Shows secondary agents as numbered rows with phone, agent number, name and money figures
 * prefixed with ￥, and a tap on the phone number places a call. Each row view carries its holder
 * as the default tag and one phone click listener as a tag keyed by the phone view's id. Every
 * bind updates that listener's position, so a recycled row dials the agent it now shows. The index
 * given to the constructor picks the label set: index 1 hides today's share line and relabels the
 * other fields.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.SecondaryAgentData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.NumberFormatUtil;

import java.util.ArrayList;

/**
 * 描述：二级代理adapter
 */
public class SecondaryAgentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SecondaryAgentData> mList;
	/**
	 * Selects the label variant; getView treats only the value 1 specially.
	 */
	private int index;

	public SecondaryAgentAdapter(Context c, ArrayList<SecondaryAgentData> list, int index) {
		context = c;
		mList = list;
		this.index = index;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return !ListUtils.isEmpty(mList) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For a recycled row the existing listener is recovered from its keyed tag; for a new row
		// one is created and stored, so each row view keeps a single listener.
		OnClick onClick = null;
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			if (holder != null && holder.tv_phone != null) {
				onClick = (OnClick) convertView.getTag(holder.tv_phone.getId());
			}
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_secondary_agent, null);
			holder.tv_agentno = (TextView) convertView.findViewById(R.id.tv_agentno);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_percentage = (TextView) convertView.findViewById(R.id.tv_percentage);
			holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_totalfenrun = (TextView) convertView.findViewById(R.id.tv_totalfenrun);
			holder.tv_todayfenrun = (TextView) convertView.findViewById(R.id.tv_todayfenrun);

			holder.tv_money_item = (TextView) convertView.findViewById(R.id.tv_money_item);
			holder.tv_percentage_item = (TextView) convertView.findViewById(R.id.tv_percentage_item);
			holder.tv_totalfenrun_item = (TextView) convertView.findViewById(R.id.tv_totalfenrun_item);
			holder.ll_todayfenrun_item = (LinearLayout) convertView.findViewById(R.id.ll_todayfenrun_item);
			if (holder != null && holder.tv_phone != null) {
				onClick = new OnClick();
				holder.tv_phone.setOnClickListener(onClick);
				convertView.setTag(holder.tv_phone.getId(), onClick);
			}

			convertView.setTag(holder);
		}
		if (onClick != null) {
			// Rebinding the position here is what makes a reused listener dial the agent shown now
			// rather than the one the view first held.
			onClick.setPosition(position);
		}

		SecondaryAgentData data = mList.get(position);
		// Blank money fields are set to "0" in the data item itself, so they stay filled for later
		// binds and for the formatting below.
		if (TextUtils.isEmpty(data.cusfee)) {
			data.cusfee = "0";
		}
		if (TextUtils.isEmpty(data.totalfenrun)) {
			data.totalfenrun = "0";
		}
		if (TextUtils.isEmpty(data.todayfenrun)) {
			data.todayfenrun = "0";
		}
		// Row numbers start at 1: position 0 shows "1".
		holder.tv_no.setText(position + 1 + "");
		if (data.phone == null) {
			holder.tv_phone.setText("手机号：");
		} else {
			holder.tv_phone.setText("手机号：" + data.phone);
		}
		holder.tv_agentno.setText("代理商号：" + data.agentno);
		if (holder.tv_name != null) {
			// A name that is empty or starts with "1" is shown as anonymous.
			if (TextUtils.isEmpty(data.name) || data.name.startsWith("1")) {
				holder.tv_name.setText("姓名：匿名");
			} else {
				holder.tv_name.setText("姓名：" + data.name);
			}
		}

		// With index 1 the today's-share line is hidden and the three labels switch to the
		// allowance wording; any other value shows today's share.
		if (index == 1) {
			holder.ll_todayfenrun_item.setVisibility(View.GONE);
			holder.tv_percentage_item.setText("津贴比例");
			holder.tv_totalfenrun_item.setText("分润总数");
			holder.tv_money_item.setText("分润津贴");
		} else {
			holder.ll_todayfenrun_item.setVisibility(View.VISIBLE);
			holder.tv_todayfenrun.setText("￥" + NumberFormatUtil.format2(data.todayfenrun));
		}
		holder.tv_money.setText("￥" + NumberFormatUtil.format2(data.cusfee));
		holder.tv_percentage.setText(data.cusfeeparent);
		holder.tv_totalfenrun.setText("￥" + NumberFormatUtil.format2(data.totalfenrun));

		return convertView;
	}

	class ViewHolder {
		private TextView tv_agentno;
		private TextView tv_money;
		private TextView tv_percentage;
		private TextView tv_no;
		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_totalfenrun;
		private TextView tv_todayfenrun;
		private TextView tv_money_item;
		private TextView tv_percentage_item;
		private TextView tv_totalfenrun_item;
		private LinearLayout ll_todayfenrun_item;
	}

	class OnClick implements View.OnClickListener {

		/**
		 * Stays -1 until the first bind, and while it is negative clicks do nothing.
		 */
		int position = -1;

		public void setPosition(int p) {
			this.position = p;
		}

		@Override
		public void onClick(View v) {
			// Dials only when the stored phone has exactly 11 characters and passes the
			// mobile-number check.
			if (position >= 0 && !ListUtils.isEmpty(mList)) {
				SecondaryAgentData secondaryAgentData = mList.get(position);
				if (secondaryAgentData != null) {
					String authorPhone = secondaryAgentData.phone;
					if (!TextUtils.isEmpty(authorPhone) && authorPhone.length() == 11 && UserInfoCheckHelper.checkMobilePhone(authorPhone)) {
						callAuthorPhone(authorPhone);
					}

				}
			}
		}
	}

	/**
	 * Starts a direct call through ACTION_CALL. Without the call permission the system throws
	 * SecurityException, which becomes a toast asking to check permissions, and any other failure
	 * gets a generic failure toast.
	 */
	private void callAuthorPhone(String authorPhone) {
		try {
			if (!TextUtils.isEmpty(authorPhone)) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + authorPhone));
				context.startActivity(intent);
			}
		} catch (SecurityException ex) {
			PromptHelper.showToast(context, "拨号失败，请检查相关权限。");
		} catch (Exception e) {
			PromptHelper.showToast(context, "拨号失败。");
		}
	}
}
