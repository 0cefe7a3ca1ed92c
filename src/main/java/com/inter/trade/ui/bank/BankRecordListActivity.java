/*
 * Requests past receiving cards with AsyncLoadWork (ApiPayinfo/readshoucardList), and the parser
 * turns the response body into a BankRecordData list. On success that list replaces mRecords and
 * an adapter is attached; on failure the error text goes into the empty view. Tapping a row
 * returns that record to the caller and closes the page.
 */
package com.inter.trade.ui.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BankRecordData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;

import java.util.ArrayList;

/**
 * 收款卡记录：用过的收款银行卡 (ApiPayinfo/readshoucardList)，按支付类型 ("paytype" extra，默认
 * TYPECLASS.tfmg) 读取；点一条即带着它 ("bankRecordData") 返回。
 */
public class BankRecordListActivity extends BaseUiActivity implements AdapterView.OnItemClickListener {

	/** 支付类型 */
	public static class TYPECLASS {
		/** 通付宝信用卡还款、转账 */
		public static String tfmg = "tfmg";
	}

	private ListView mListView;
	private TextView mTvEmpty;
	/**
	 * The adapter and onItemClick both read this list directly, so it must be replaced before the
	 * adapter is set, as onSuccess does.
	 */
	private ArrayList<BankRecordData> mRecords = new ArrayList<BankRecordData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_record);
		setStatusBarTint(this);
		((TextView) findViewById(R.id.title_name)).setText("收款卡记录");
		((Button) findViewById(R.id.title_back_btn)).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lv_record);
		mTvEmpty = (TextView) findViewById(R.id.tv_empty);
		// The ListView shows the empty view while it has no adapter or an empty one. The empty
		// text is therefore visible during loading and after a failure.
		mListView.setEmptyView(mTvEmpty);
		mListView.setOnItemClickListener(this);

		String paytype = getIntent().getStringExtra("paytype");
		CommonData data = new CommonData();
		// A missing paytype extra falls back to tfmg.
		data.putValue("paytype", paytype == null ? TYPECLASS.tfmg : paytype);
		new AsyncLoadWork<BankRecordData>(this, new NetParser() {
			@Override
			public Object parserResult(ProtocolData body, Bundle bundle) {
				return toList(body, bundle, BankRecordData.class);
			}
		}, data, new AsyncLoadWork.AsyncLoadWorkListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object result, Bundle bundle) {
				mRecords = (ArrayList<BankRecordData>) result;
				mListView.setAdapter(new RecordAdapter());
			}

			@Override
			public void onFailure(String error) {
				mTvEmpty.setText(error);
			}
		}).execute("ApiPayinfo", "readshoucardList");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finishAnimationActivity();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The tapped record is returned under "bankRecordData" with RESULT_OK.
		intent.putExtra("bankRecordData", mRecords.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	private class RecordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return mRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; a new row is inflated without a parent only when none is
			// given.
			if (convertView == null) {
				convertView = LayoutInflater.from(BankRecordListActivity.this).inflate(
						R.layout.item_bank_record, null);
			}
			BankRecordData data = mRecords.get(position);
			((TextView) convertView.findViewById(R.id.tv_bank_name)).setText(data.shoucardbank);
			((TextView) convertView.findViewById(R.id.tv_man)).setText(data.shoucardman);
			// A null card number is treated as empty and shows just "尾号". Otherwise the last four
			// digits are shown, and shorter numbers are kept whole.
			String no = data.shoucardno == null ? "" : data.shoucardno;
			((TextView) convertView.findViewById(R.id.tv_card_no)).setText(
					"尾号" + no.substring(Math.max(0, no.length() - 4)));
			return convertView;
		}
	}
}
