/*
 * Lists the user's bank cards, with a wallet row on top, so a payment method can be picked.
 * initData reads the extras and starts GetMyBankListTask. The task reports through onSuccess or
 * onFail. onSuccess refills mBankList, and setAdapter then inserts the wallet row and marks the
 * row whose card number equals the payway_no extra. Tapping a row makes it the single chosen one;
 * when the selectbank extra is true, the card is returned as the bankCardData result and the
 * screen closes. Adding a card through BankCardAddActivity resets the list and loads it again.
 */
package com.inter.trade.ui.trenchfriends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.task.GetMyBankListTask;
import com.inter.trade.ui.adapter.TrenchPayWayListAdapter;
import com.inter.trade.ui.bank.BankCardAddActivity;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.IListView;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式列表
 * 
 */
public class TrenchPayWayListActivity extends BaseWorkerActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, OnRequestResultListener {
	/**
	 * Request code for BankCardAddActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_ADD = 0x01;
	private IListView mLvBank; // 银行列表
	private TextView mTvAdd; // 添加银行卡
	private List<DefaultBankCardData> mBankList; // 银行卡列表
	private GetMyBankListTask mGetBankListTask; // 获取银行卡列表异步
	private TrenchPayWayListAdapter mAdapter; // 银行列表Adapter
	private TextView mTvMoney; // 总计金额值
	private boolean mIsSelectBank; // 是否选择支付银行
	private int mSelectCardType = 0; // 选中银行类型
	private TipsLayout mTlLoading; // 页面加载提示信息
	private int mSubmitPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trench_payway);
		initView();
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mTvMoney = (TextView) this.findViewById(R.id.tv_money);
		mTlLoading = (TipsLayout) this.findViewById(R.id.tl_loading);
		mTvAdd = (TextView) this.findViewById(R.id.tv_add);
		mTvAdd.setOnClickListener(this);
		mLvBank = (IListView) this.findViewById(R.id.lv_bank);
		mLvBank.setOnItemClickListener(this);
		
		// The list container is the screen width minus 60dp by half the screen height; for example
		// a 1080x1920 screen at density 3 gives 1080-180=900 by 960 pixels.
		this.findViewById(R.id.framelayout).setLayoutParams(
				new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(this)
						- ScreenUtil.dip2px(this, 60.0F), ScreenUtil.getScreenHeight(this)/2));
	}

	/**
	 * 初始化数据,获取银行卡列表
	 */
	private void initData() {
		// The list is created once; every reload clears and refills this same instance, which the
		// adapter keeps using.
		if (mBankList == null)
			mBankList = new ArrayList<DefaultBankCardData>();
		mSelectCardType = getIntent().getIntExtra("selecttype", 0);
		mIsSelectBank = getIntent().getBooleanExtra("selectbank", false);
		mTvMoney.setText(getIntent().getStringExtra("money"));
		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
			@Override
			public void onTipLayoutClick(int btnId) {
				switch (btnId) {
				case R.id.layout_load_faile:
					mTlLoading.show(TipsLayout.TYPE_LOADING);
					getBankList();
					break;

				default:
					break;
				}
			}
		});

		// The loading state stays until onSuccess or onFail replaces it. The retry click on the
		// failure layout shows it again and reloads.
		mTlLoading.show(TipsLayout.TYPE_LOADING);
		getBankList();
	}

	/**
	 * 初始化银行卡列表Adapter
	 */
	private void setAdapter() {
		// 第一行添加钱包
		DefaultBankCardData mBankCardData = new DefaultBankCardData();
		mBankCardData.setBkcardcardtype("wallet");
		mBankCardData.setBkcardbank("通付宝钱包");
		mBankCardData.setBkcardbanklogo("wallet.png");
		mBankList.add(0, mBankCardData);

		// Any row whose card number equals the payway_no extra starts as chosen.
		String payway_no = getIntent().getStringExtra("payway_no");
		for (int i = 0; i < mBankList.size(); i++) {
			if (payway_no.equals(mBankList.get(i).getBkcardno()))
				mBankList.get(i).setChoose(true);
		}

		// The adapter is built once around mBankList; later calls only notify it of changes.
		if (mAdapter == null) {
			mAdapter = new TrenchPayWayListAdapter(this, mBankList);
			mLvBank.setAdapter(mAdapter);
		}

		if (mBankList.size() == 0) {
			mTlLoading.show(TipsLayout.TYPE_NO_DATA, "您还没有绑定过银行卡哦", "",
					R.drawable.ic_empty_bank);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add: // 添加银行卡
			Intent it = new Intent(this, BankCardAddActivity.class);
			startActivityForResult(it, REQUEST_CODE_ADD);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Single selection: all rows are cleared first, then only the tapped row is marked.
		for (int i = 0; i < mBankList.size(); i++) {
			mBankList.get(i).setChoose(false);
		}
		DefaultBankCardData mBankCardData = mBankList.get(position);
		mBankCardData.setChoose(true);
		mAdapter.notifyDataSetChanged();
		// Without the selectbank extra, a tap only moves the highlight and the screen stays open.
		if (mIsSelectBank) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("bankCardData", mBankCardData);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onSuccess(Object data, Class clazz) {

		// With null data only the wallet row is shown and tv_add keeps its visibility; with data,
		// the cards follow the wallet row and tv_add is shown.
		mTlLoading.hide();
		mBankList.clear();
		if (data == null) {
			setAdapter();
		} else {
			// The task's result is expected to be a list of DefaultBankCardData.
			mBankList.addAll((ArrayList<DefaultBankCardData>) data);
			setAdapter();
			mTvAdd.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onFail(String errorReason) {
		// The failure layout's layout_load_faile click triggers a reload.
		mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			case REQUEST_CODE_ADD:
				// While the reload runs, the list drops to the wallet row alone and tv_add is
				// hidden; onSuccess shows tv_add again once cards arrive.
				mBankList.clear();
				setAdapter();
				mTvAdd.setVisibility(View.GONE);
				// The broadcast tells other listeners that the bound cards changed.
				sendBroadcast(new Intent(BroadcastAction.ACTION_UPDATE_BANKCARD_SUCCESS));
				getBankList();
				break;

			default:
				break;
			}

	}

	/**
	 * 获取银行卡列表
	 */
	private void getBankList() {
		// A new task is made on each load, started with an empty string argument.
		mGetBankListTask = new GetMyBankListTask(this, this);
		mGetBankListTask.execute("");
	}

}
