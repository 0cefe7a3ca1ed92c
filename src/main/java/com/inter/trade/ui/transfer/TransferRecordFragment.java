/*
 * Loads one page of transfer or card-repayment records from the server and opens a detail screen
 * for the tapped row. The type argument set by instance is mapped by paytype to the request's
 * paytype value, which also picks the title in onResume. load starts an AsyncLoadWork request. Its
 * onSuccess and onFailure callbacks update the shared mList that RecordAdapter draws, and
 * onTimeout simply calls load again.
 */
package com.inter.trade.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.CridetHistoryData;
import com.inter.trade.logic.parser.TransferRecordParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.util.NumberFormatUtil;

import java.util.ArrayList;

/**
 * 转账记录：按类型（SUPER_TRANSER 当日到账 suptfmg，USUAL_TRANSER 次日到账 tfmg）读取转账记录
 * (ApiPayinfo/readTransferList)，点击一条打开交易详情 (TransferDetailActivity)。其他类型是信用卡还款的
 * paytype（CridetCardFragment 的“还款记录”），读取该类还款记录。
 */
public class TransferRecordFragment extends BaseFragment implements
		AsyncLoadWork.AsyncLoadWorkListener, AdapterView.OnItemClickListener {

	/**
	 * Argument key written by instance and read back by paytype.
	 */
	private static final String TYPE_KEY = "TYPE_STRING";

	private ListView mListView;
	private TextView mTvEmpty;
	/**
	 * Shared by RecordAdapter and onItemClick, so adapter positions index straight into it;
	 * onSuccess replaces its content wholesale.
	 */
	private ArrayList<CridetHistoryData> mList = new ArrayList<CridetHistoryData>();
	private RecordAdapter mAdapter;

	public static TransferRecordFragment instance(String type) {
		TransferRecordFragment fragment = new TransferRecordFragment();
		Bundle bundle = new Bundle();
		bundle.putString(TYPE_KEY, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_transfer_record, container, false);
		mListView = (ListView) view.findViewById(R.id.lv_record);
		mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		mAdapter = new RecordAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// The request goes out each time the view is created, so a view rebuilt from the back
		// stack fetches the list again.
		load();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both mapped transfer values, suptfmg and tfmg, end with tfmg. Any other paytype passed
		// through unchanged gets the repayment title.
		setTitle(paytype().endsWith("tfmg") ? "转账记录" : "还款记录");
		setBackVisible();
	}

	/**
	 * A timeout resends the same first-page request.
	 */
	@Override
	public void onTimeout() {
		load();
	}

	/**
	 * SUPER_TRANSER gives suptfmg, and USUAL_TRANSER or a missing argument gives tfmg. Any other
	 * string is sent unchanged: for example "abc" goes to the server as "abc" and shows the
	 * repayment title.
	 */
	private String paytype() {
		String type = getArguments() == null ? null : getArguments().getString(TYPE_KEY);
		if ("SUPER_TRANSER".equals(type)) {
			return "suptfmg";
		}
		return type == null || "USUAL_TRANSER".equals(type) ? "tfmg" : type;
	}

	private void load() {
		CommonData data = new CommonData();
		data.putValue("paytype", paytype());
		// Offset 0 and a display count of 50; load never changes these, so no further pages are
		// requested.
		data.putValue("msgstart", "0");
		data.putValue("msgdisplay", "50");
		new AsyncLoadWork<CridetHistoryData>(getActivity(), new TransferRecordParser(), data, this)
				.execute("ApiPayinfo", "readTransferList");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		// The list is cleared before adding, so a null result leaves it empty and shows the empty
		// view rather than stale rows.
		mList.clear();
		if (protocolDataList != null) {
			mList.addAll((ArrayList<CridetHistoryData>) protocolDataList);
		}
		mAdapter.notifyDataSetChanged();
		mTvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFailure(String error) {
		// On failure the previous rows stay; the empty view appears only if nothing has been
		// loaded.
		mTvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList directly, which holds as long as no header views are added to the
		// ListView.
		CridetHistoryData data = mList.get(position); // type: 0 转账, 1 信用卡还款
		Intent intent = new Intent(getActivity(), TransferDetailActivity.class);
		intent.putExtra("data", data);
		startActivity(intent);
	}

	/** 每行：收款银行和卡号、时间、金额、状态 */
	private class RecordAdapter extends BaseAdapter {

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
			// Row ids are positions, so they change whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and all four text fields are set on every call so no text
			// from an earlier row remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_transfer_record, parent, false);
			}
			CridetHistoryData data = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_record_bank)).setText(
					data.huancardbank + " " + data.huancardno);
			((TextView) convertView.findViewById(R.id.tv_record_time)).setText(data.ccgtime);
			((TextView) convertView.findViewById(R.id.tv_record_money)).setText(
					NumberFormatUtil.format2(data.paymoney) + "元");
			((TextView) convertView.findViewById(R.id.tv_record_state)).setText(state(data.state));
			return convertView;
		}
	}

	/** 1 处理中，2 成功，3 失败 */
	private static String state(String state) {
		// Only "2" and "3" have their own labels; "1", null or any unknown code shows as in
		// progress.
		if ("2".equals(state)) {
			return "成功";
		}
		if ("3".equals(state)) {
			return "失败";
		}
		return "处理中";
	}
}
