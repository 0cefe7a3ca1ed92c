/*
 * Lists every protocol of one type. onCreate reads the int extra "protocol" and sends it as a
 * string to the protocol-list request. On success showProtocols builds one title-and-content row
 * per entry; a failure or an empty list shows a message in mTvEmpty instead.
 */
package com.inter.trade.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.XieyiData;
import com.inter.trade.logic.business.AsyncTaskHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;

import java.util.List;

/**
 * 协议：按 extra "protocol" 给出的协议类型（1 服务协议、2 钱包协议、3 注册协议、6 收款协议 ...）
 * 读取协议列表（ApiAppInfo/readAppruleList），逐条显示标题和内容。
 */
public class AccountProtocolListActivity extends BaseUiActivity {

	private LinearLayout mLlProtocols;
	private TextView mTvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_protocol_list);
		setStatusBarTint(this);
		setTitle("协议");
		setBackVisible();

		mLlProtocols = (LinearLayout) findViewById(R.id.ll_protocols);
		mTvEmpty = (TextView) findViewById(R.id.tv_empty);

		// Without the extra the type defaults to 1; an extra of 6, for example, is sent as "6".
		int protocol = getIntent().getIntExtra("protocol", 1);
		AsyncTaskHelper.readAppruleListTask(this, new AsyncLoadWork.AsyncLoadWorkListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data, Bundle bundle) {
				showProtocols((List<XieyiData>) data);
			}

			@Override
			public void onFailure(String error) {
				mTvEmpty.setText(error);
				mTvEmpty.setVisibility(View.VISIBLE);
			}
		}, String.valueOf(protocol));
	}

	private void showProtocols(List<XieyiData> list) {
		// Old rows are cleared first so that a second call does not append duplicates.
		mLlProtocols.removeAllViews();
		if (list == null || list.isEmpty()) {
			mTvEmpty.setText("暂无协议内容");
			mTvEmpty.setVisibility(View.VISIBLE);
			return;
		}
		mTvEmpty.setVisibility(View.GONE);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (XieyiData data : list) {
			// The row is inflated with attachToRoot false so it gets the container's layout
			// params, and is then added explicitly below.
			View item = inflater.inflate(R.layout.item_protocol, mLlProtocols, false);
			((TextView) item.findViewById(R.id.tv_protocol_title)).setText(data.appruletitle);
			((TextView) item.findViewById(R.id.tv_protocol_content)).setText(data.apprulecontent);
			mLlProtocols.addView(item);
		}
	}
}
