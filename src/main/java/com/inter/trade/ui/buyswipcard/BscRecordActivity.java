/*
 * Shows the user's card-reader orders. onCreate sends an AsyncLoadWork request to the
 * readMallOrderList method of ApiAppMall, with orderstate empty and proid set to
 * SWIPCARD_PRODUCT_ID. ReadMallOrderListListParser turns the reply into MallOrder items. onSuccess
 * copies them into mList, which RecordAdapter renders row by row. The empty tip appears when the
 * result is empty or the request fails.
 */
package com.inter.trade.ui.buyswipcard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.MallOrder;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.parser.ReadMallOrderListListParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;

import java.util.ArrayList;

/**
 * 刷卡器购买记录：用户买过的刷卡器订单（订单号、金额、状态）
 */
public class BscRecordActivity extends BaseUiActivity implements AsyncLoadWork.AsyncLoadWorkListener {

	/** 刷卡器的商品编号（与 ApiBuyOderInfo/readOrderProinfo 的 produreid 相同） */
	private static final String SWIPCARD_PRODUCT_ID = "1";

	private ListView mLvRecord;
	private TextView mTvEmpty;
	private ArrayList<MallOrder> mList = new ArrayList<MallOrder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginHelper.detection(this);
		setContentView(R.layout.activity_bsc_record);
		setStatusBarTint(this);
		((TextView) findViewById(R.id.title_name)).setText("购买记录");
		Button back = (Button) findViewById(R.id.title_back_btn);
		back.setOnClickListener(this);
		mTvEmpty = (TextView) findViewById(R.id.tv_empty);
		mLvRecord = (ListView) findViewById(R.id.lv_record);
		mLvRecord.setAdapter(new RecordAdapter());

		CommonData data = new CommonData();
		data.putValue("orderstate", "");
		data.putValue("proid", SWIPCARD_PRODUCT_ID);
		// The two execute arguments name the API class and the method called on it.
		new AsyncLoadWork<MallOrder>(this, new ReadMallOrderListListParser(), data, this)
				.execute("ApiAppMall", "readMallOrderList");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back_btn) {
			finishAnimationActivity();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		// Clearing first makes a reload replace the rows; a null result leaves the list empty.
		mList.clear();
		if (protocolDataList != null) {
			mList.addAll((ArrayList<MallOrder>) protocolDataList);
		}
		((BaseAdapter) mLvRecord.getAdapter()).notifyDataSetChanged();
		// The empty tip is hidden only when at least one order arrived.
		mTvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFailure(String error) {
		// On failure the tip is shown, but rows from an earlier success stay visible.
		mTvEmpty.setVisibility(View.VISIBLE);
	}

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; only a missing one is inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_buy_swipcard_record, parent, false);
			}
			MallOrder order = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_ordno)).setText(order.ordno);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(order.ordproname + " ×" + order.ordpronum);
			((TextView) convertView.findViewById(R.id.tv_money)).setText("￥" + order.orderpaymoney);
			((TextView) convertView.findViewById(R.id.tv_state)).setText(order.orderstatename);
			return convertView;
		}
	}
}
