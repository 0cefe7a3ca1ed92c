/*
 * Loads the records in one request, both on create and on every pull-to-refresh. The callback
 * replaces the shared mList, and RecordAdapter renders from that list. The refresh indicator is
 * completed on success and failure alike. A tapped row's position is shifted past the list's
 * header views to get the mList index, and that record is passed to the detail screen. The login
 * check runs before initView, so a logged-out user never starts a load.
 */
package com.inter.trade.ui.telephone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.MoblieRechangeData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话费充值记录：列出本账户的话费充值（号码、归属地、面额、支付金额、时间、状态），点一条看详情
 * (TelephoneDetailActivity)。下拉刷新重新读取。
 */
public class TelephoneRecordActivity extends BaseUiActivity implements AdapterView.OnItemClickListener {

	private Button mBtnBack;
	private TextView mTvTitle;
	private MyListView mListView;
	private RecordAdapter mAdapter;
	/**
	 * Shared by the adapter and the click handler; only the load callback replaces its contents.
	 */
	private final List<MoblieRechangeData> mList = new ArrayList<MoblieRechangeData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_mylist);
		setStatusBarTint(this, getResources().getColor(R.color.common_dark_blue));
		if (!LoginHelper.sIsLogin) {
			PromptHelper.showLogin(this);
			finish();
			// Returning here skips initView and loadRecords once the activity is finishing.
			return;
		}
		initView();
		loadRecords();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mTvTitle.setText("充值记录");
		((RelativeLayout) findViewById(R.id.title_layout)).setBackgroundColor(
				getResources().getColor(R.color.common_dark_blue));
		mListView = (MyListView) findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadRecords();
			}
		});
		mAdapter = new RecordAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	private void loadRecords() {
		CommonData data = new CommonData();
		// Requests one page starting at 0 with up to 100 entries; this is the only page this
		// screen asks for.
		data.putValue("msgstart", "0");
		data.putValue("msgdisplay", "100");
		new AsyncLoadWork<MoblieRechangeData>(this, new NetParser() {
			@Override
			public Object parserResult(ProtocolData body, Bundle bundle) {
				return toList(body, bundle, MoblieRechangeData.class);
			}
		}, data, new AsyncLoadWork.AsyncLoadWorkListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				mList.clear();
				mList.addAll((List<MoblieRechangeData>) protocolDataList);
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				if (mList.isEmpty()) {
					// An empty result still clears the rows shown before; the toast just explains
					// the blank list.
					showToast("暂无充值记录");
				}
			}

			@Override
			public void onFailure(String error) {
				mListView.onRefreshComplete();
			}
		}).execute("ApiMobileRechargeInfoV2", "readMobileRechangelist");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finishAnimationActivity();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the list's header views. For example, with one header view, position 1
		// is mList index 0, and a tap on the header itself is ignored.
		int index = position - mListView.getHeaderViewsCount();
		if (index < 0 || index >= mList.size()) {
			return;
		}
		Intent intent = new Intent(this, TelephoneDetailActivity.class);
		intent.putExtra("title", "充值详情");
		// The whole record object goes across as the "record" extra.
		intent.putExtra("record", mList.get(index));
		startAnimationActivity(intent);
	}

	/**
	 * State "0" means success and "1" means failure. Any other value, including null, shows as in
	 * progress.
	 */
	private static String stateText(String state) {
		if ("0".equals(state)) {
			return "充值成功";
		} else if ("1".equals(state)) {
			return "充值失败";
		}
		return "充值中";
	}

	private class RecordAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;

		RecordAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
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
			// Recycled rows are reused, and every text field is overwritten below, so no values
			// carry over from an earlier row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_telephone_pay_record, null);
			}
			// The money column shows the face value (rechamoney), not the amount paid.
			MoblieRechangeData data = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_phone)).setText(data.getRechamobile());
			((TextView) convertView.findViewById(R.id.tv_phone_pov)).setText(data.getRechamobileprov());
			((TextView) convertView.findViewById(R.id.tv_money)).setText(
					NumberFormatUtil.format2(data.getRechamoney()) + "元");
			((TextView) convertView.findViewById(R.id.tv_date)).setText(data.getRechadatetime());
			((TextView) convertView.findViewById(R.id.tv_state)).setText(stateText(data.getRechastate()));
			return convertView;
		}
	}
}
