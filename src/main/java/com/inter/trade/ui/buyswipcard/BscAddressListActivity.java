/*
 * Lists the user's shipping addresses and turns a tapped one into a mall order, then a payment.
 * The address request answers into onSuccess or onFailure of this activity, which fill mList. The
 * adapter and the click handler read from that same mList. A tap builds an MsShopOrderData from
 * the product extras and the row's stgeid. Once the order exists, the cashier desk opens for its
 * payorderid. The cashier's result then decides whether this screen closes.
 */
package com.inter.trade.ui.buyswipcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.MsShopAddressData;
import com.inter.trade.data.enitity.MsShopOrderData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.MsShopHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.cashierdesk.CashierDeskMainActivity;
import com.inter.trade.util.NumberFormatUtil;

import java.util.ArrayList;

/**
 * 购买刷卡器：选择收货地址。点一个地址即下单（一台，包邮），再到收银台付款；
 * 付款完成后（收银台返回 101）关闭本页和购买页。
 * Extras from BscPayMainActivity: product_id, product_name, produrezheprice.
 */
public class BscAddressListActivity extends BaseUiActivity implements AdapterView.OnItemClickListener,
		AsyncLoadWork.AsyncLoadWorkListener {

	private ListView mLvAddress;
	private TextView mTvEmpty;
	private ArrayList<MsShopAddressData> mList = new ArrayList<MsShopAddressData>();
	private String mProductId;
	private String mPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginHelper.detection(this);
		setContentView(R.layout.activity_bsc_address_list);
		setStatusBarTint(this);
		((TextView) findViewById(R.id.title_name)).setText(getString(R.string.bsc_address_tip));
		Button back = (Button) findViewById(R.id.title_back_btn);
		back.setOnClickListener(this);

		mProductId = getIntent().getStringExtra("product_id");
		// The price is kept as passed in and formatted only when the order is built.
		mPrice = getIntent().getStringExtra("produrezheprice");
		((TextView) findViewById(R.id.tv_product)).setText(getIntent().getStringExtra("product_name")
				+ "　￥" + mPrice);
		mTvEmpty = (TextView) findViewById(R.id.tv_empty);
		mLvAddress = (ListView) findViewById(R.id.lv_address);
		mLvAddress.setAdapter(new AddressAdapter());
		mLvAddress.setOnItemClickListener(this);

		// The reply comes back to this activity's onSuccess or onFailure.
		MsShopHelper.getMsShopAddressListTask(this, this, 0, 100);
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
		// Clearing first makes a reload replace the rows instead of appending; a null result
		// leaves the list empty and shows the empty tip.
		mList.clear();
		if (protocolDataList != null) {
			mList.addAll((ArrayList<MsShopAddressData>) protocolDataList);
		}
		((BaseAdapter) mLvAddress.getAdapter()).notifyDataSetChanged();
		mTvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFailure(String error) {
		// A failure shows the empty tip but leaves any rows already loaded in place.
		mTvEmpty.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MsShopOrderData order = new MsShopOrderData();
		order.proid = mProductId;
		order.pronum = "1";
		order.prosaleprice = NumberFormatUtil.format2(mPrice);
		// The line total equals the unit price because pronum is fixed at "1".
		order.promoney = order.prosaleprice;
		// position indexes mList, the adapter's own data, so it always matches the tapped row.
		order.prostgeid = mList.get(position).stgeid;
		order.kdcompanyid = "";
		order.kdfee = "0.00";
		order.ifinvoice = "0";
		order.invoicetitle = "";
		MsShopHelper.addMallOrderTask(this, new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				// The new order's payorderid comes back in the bundle, and the cashier desk pays
				// against it.
				Intent intent = new Intent(BscAddressListActivity.this, CashierDeskMainActivity.class);
				intent.putExtra("payorderid", bundle.getString("payorderid"));
				intent.putExtra("paytype", "pmd");
				// Request code 110 is the one onActivityResult checks for.
				startActivityForResult(intent, 110);
			}

			@Override
			public void onFailure(String error) {
			}
		}, order);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101: paid; the purchase screens close.
		if (requestCode == 110 && resultCode == 101) {
			// Broadcast so other screens of the purchase flow can react to the completed payment.
			sendBroadcast(new Intent(BroadcastAction.ACTION_BUY_SWIPE_CARD_FINISHED));
			finishAnimationActivity();
		}
	}

	private class AddressAdapter extends BaseAdapter {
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; only a missing one is inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_buy_swipcard_address, parent, false);
			}
			MsShopAddressData data = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(data.name + "　" + data.phone);
			((TextView) convertView.findViewById(R.id.tv_address)).setText(data.address);
			return convertView;
		}
	}
}
