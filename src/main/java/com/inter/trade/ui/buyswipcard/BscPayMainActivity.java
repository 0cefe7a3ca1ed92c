/*
 * Shows one card-reader product offer and lets the user start buying it. On creation the activity
 * checks login, sets up its views and starts a BuyTask, which sends a "readOrderProinfo" request
 * off the UI thread. The task's onPostExecute passes the reply to parserResponse, which fills
 * shared response and cache objects and appends products to mList; the first product then fills
 * the screen. The buy button sends the product id, name and discounted price to the address list
 * screen. A receiver registered in onCreate and unregistered in onDestroy closes the screen when
 * the purchase-finished broadcast arrives.
 */
package com.inter.trade.ui.buyswipcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BuySwipCardProductData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.JournalData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.BuySwipCardProductParser;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.cridet.CridetCardFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BscPayMainActivity extends BaseUiActivity {
	private Button mBtnBack;
	private Button mBtnSend;
	private TextView mTvTitle;
	private Button mBtnBuySwipcard;

	/**
	 * Defaults to "1" until the first product in a successful reply overwrites it, so checkInput's
	 * id check passes even if loading failed.
	 */
	private String mProductId = "1";
	private TextView mTvProductName;
	private TextView mTvProductMemo;
	private TextView mTvProductZheprice;
	private TextView mTvProductPrice;
	private RelativeLayout mRlTitleLayout;
	private String mTitle = "";
	private BuyTask mBuyTask;
	/**
	 * Sent as the request body; nothing in this class adds fields to it, so the request carries
	 * only the API and method names.
	 */
	private CommonData mData = new CommonData();
	/**
	 * parserResponse appends and never clears, so after a retry the new products follow the old
	 * ones and index 0 still holds the product loaded first.
	 */
	private List<BuySwipCardProductData> mList = new ArrayList<BuySwipCardProductData>();
	private TipsLayout mTlLoading;
	private FinishBroadcastReceiver mFinishBroadcastReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsc_pay_main);
		setStatusBarTint(this, getResources().getColor(R.color.swipe_card_head_color));
		LoginHelper.detection(this);
		initView();
		initData();

		// Paired with the unregister in onDestroy; the receiver lives as long as the activity.
		registerBroadcast();
	}

	private void registerBroadcast() {
		mFinishBroadcastReceiver = new FinishBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_BUY_SWIPE_CARD_FINISHED);
		this.registerReceiver(mFinishBroadcastReceiver, filter);
	}

	private void initView() {
		mRlTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnSend = (Button) findViewById(R.id.title_right_btn);
		mBtnSend.setOnClickListener(this);
		mBtnSend.setVisibility(View.VISIBLE);
		mBtnSend.setText("历史记录");
		mBtnBack.setOnClickListener(this);
		mBtnBuySwipcard = (Button) findViewById(R.id.buy_swipcard_button);
		mBtnBuySwipcard.setOnClickListener(this);
		mTvProductName = (TextView) findViewById(R.id.product_name);
		mTvProductMemo = (TextView) findViewById(R.id.product_memo);
		mTvProductZheprice = (TextView) findViewById(R.id.product_zheprice);
		mTvProductPrice = (TextView) findViewById(R.id.product_price);
		// Strikes through whatever text the layout gives the original price; a successful load
		// replaces it with its own struck-through text.
		SpannableString sp = new SpannableString(mTvProductPrice.getText().toString());
		sp.setSpan(new StrikethroughSpan(), 0, mTvProductPrice.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvProductPrice.setText(sp);
		mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
	}

	private void initData() {
		// The extra may be missing or empty, in which case the default title below is used.
		mTitle = getIntent().getStringExtra("title");
		mRlTitleLayout.setBackgroundColor(getResources().getColor(R.color.common_transparent));
		if (StringUtils.isEmpty(mTitle)) {
			mTvTitle.setText("购买刷卡器");
		} else {
			mTvTitle.setText(mTitle);
		}

		// Tapping the load-failed tip repeats the first load: show the spinner, then start a new
		// task.
		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
			@Override
			public void onTipLayoutClick(int btnId) {
				switch (btnId) {
				case R.id.layout_load_faile:
					mTlLoading.show(TipsLayout.TYPE_LOADING);
					getData();
					break;
				}
			}
		});

		mTlLoading.show(TipsLayout.TYPE_LOADING);
		getData();
	}

	/**
	 * Each call makes a new task, and mBuyTask keeps only the latest, so onDestroy can cancel only
	 * that one.
	 */
	private void getData() {
		mBuyTask = new BuyTask();
		mBuyTask.execute("");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;
		case R.id.title_right_btn:
			Intent intentHistory = new Intent(BscPayMainActivity.this, BscRecordActivity.class);
			super.startAnimationActivityForResult(intentHistory, 200);
			break;
		case R.id.buy_swipcard_button:
			// 点击购买刷卡器
			if(checkInput()){
				Intent intentAddressList = new Intent(BscPayMainActivity.this, BscAddressListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("product_id", mProductId);
				bundle.putString("product_name", mTvProductName.getText().toString());
				bundle.putString("produrezheprice", mTvProductZheprice.getText().toString());
				intentAddressList.putExtras(bundle);
				super.startActivityForResult(intentAddressList, 3);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Besides validating, this writes the card id and reserved merchant data from PayApplication
	 * into the shared journal of CridetCardFragment, so it must run before the buy flow starts.
	 */
	private boolean checkInput() {

		if (null == mProductId || "".equals(mProductId)) {
			PromptHelper.showToast(this, "产品ID为空");
			return false;
		}

		String zhePrice = mTvProductZheprice.getText().toString();
		// The view text is empty when neither the layout nor a loaded product supplied a
		// discounted price.
		if (null == zhePrice || "".equals(zhePrice)) {
			PromptHelper.showToast(this, "产品优惠价为空");
			return false;
		}
		
		CridetCardFragment.mJournalData.putValue(JournalData.paycardid, PayApplication.mKeyCode);
		CridetCardFragment.mJournalData.putValue(JournalData.merReserved, PayApplication.merReserved.toString());
		
		return true;
	}
	/**
	 * Walks the reply's top-level nodes: "msgheader" fills a fresh ResponseData, and "msgbody"
	 * supplies result, message and product entries.
	 */
	private void parserResponse(List<ProtocolData> mDatas) {
		ResponseData response = new ResponseData();
		// The new ResponseData is published on LoginHelper before it is filled, replacing whatever
		// the previous request left there.
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				// Only the first "/result" node is read; the same holds for "/message" below.
				List<ProtocolData> tempResult = data.find("/result");
				if (null != tempResult) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(tempResult.get(0).getmValue());
				}
				List<ProtocolData> tempMessage = data.find("/message");
				if (null != tempMessage) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(tempMessage.get(0).getmValue());
				}

				List<ProtocolData> children = data.find("/msgchild");
				if (null != children) {
					for (ProtocolData child : children) {
						BuySwipCardProductData picData = new BuySwipCardProductData();
						// A child's nodes are grouped by key; known field names are copied and
						// others ignored. A child without nodes still adds an empty product.
						if(null != child.mChildren && child.mChildren.size() > 0){
							Set<String> keys = child.mChildren.keySet();
							for(String key : keys){
								List<ProtocolData> values = child.mChildren.get(key);
								for(ProtocolData _data : values){
									if(_data.mKey.equals("produreid")){
										picData.produreid = _data.mValue;
									} else if(_data.mKey.equals("produrename")){
										picData.produrename = _data.mValue;
									} else if(_data.mKey.equals("produreprice")){
										picData.produreprice = _data.mValue;
									} else if(_data.mKey.equals("produrezheprice")){
										picData.produrezheprice = _data.mValue;
									} else if(_data.mKey.equals("produrememo")){
										picData.produrememo = _data.mValue;
									} else if(_data.mKey.equals("produrelimitnum")){
										picData.produrelimitnum = _data.mValue;
									} 
								}
							}
						}
						mList.add(picData);
					}
				}

			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) on AsyncTask stops onPostExecute from running later, so a late reply cannot
		// touch views of a destroyed activity.
		if (null != mBuyTask)
			mBuyTask.cancel(true);
		if (null != mFinishBroadcastReceiver) {
			BscPayMainActivity.this.unregisterReceiver(mFinishBroadcastReceiver);
		}
	}

	/**
	 * Always returns null; success or failure is signalled through mRsp instead.
	 */
	class BuyTask extends AsyncTask<String, Integer, Boolean> {
		ProtocolRspHelper mRsp;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiBuyOderInfo", "readOrderProinfo", mData);
				BuySwipCardProductParser buySwipCardProductParser = new BuySwipCardProductParser();
				mRsp = HttpUtil.doRequest(buySwipCardProductParser, mDatas);
			} catch (Exception e) {
				e.printStackTrace();
				// A null mRsp is the failure marker that onPostExecute checks.
				mRsp = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The spinner is hidden first, then replaced by the failure tip on error.
			mTlLoading.hide();
			if (null == mRsp) {
				mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
			} else {
				try {
					List<ProtocolData> mDatas = mRsp.mActions;
					parserResponse(mDatas);
					// Parsing runs before this check, so mList and the cache are filled even when
					// the handler rejects the reply.
					if (NetWorkErrorHandler.getInstance().handleNetWorkError(BscPayMainActivity.this)) {
						String resut = AppDataCache.getInstance(PayApplication.getInstance()).getResult();
						// Only "success" fills the views. If mList is empty, get(0) throws and the
						// catch below shows the failure tip.
						if (resut.equals("success")) {
							mProductId = mList.get(0).produreid;
							mTvProductName.setText(mList.get(0).produrename);
							mTvProductMemo.setText(mList.get(0).produrememo);
							mTvProductZheprice.setText(mList.get(0).produrezheprice);
							// For a produreprice of "199" this gives "原价: ￥199", struck through
							// over its full length.
							String tempPrice = "原价: ￥" + mList.get(0).produreprice;
							SpannableString sp = new SpannableString(tempPrice);
							sp.setSpan(new StrikethroughSpan(), 0, tempPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mTvProductPrice.setText(sp);
						}
					}
				} catch (Exception e) {
					mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
				}
			}
		}
	}

	private class FinishBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action, so the check guards against any other
			// delivered intent.
			if (intent.getAction().equals(BroadcastAction.ACTION_BUY_SWIPE_CARD_FINISHED)) {
				finishAnimationActivity();
			}
		}
	}
}
