/*
 * Lists the user's bound cards, which GetMyBankListTask fetches with this activity as its result
 * listener. The cards are shown through MyBankListAdapter, and a TipsLayout shows the loading,
 * empty and failed states. Tapping a card returns it as the result only when the screen was opened
 * with the selectbank extra set to true. A long press stores the position in mSubmitPos and offers
 * a dialog. onSelectItem routes the chosen label to deleteCard or saveCard, and each runs a task
 * that changes the local list only when it succeeds. Returning RESULT_OK from BankCardAddActivity
 * clears the list, broadcasts an update and fetches the list again.
 */
package com.inter.trade.ui.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.DeleteBankCardTask;
import com.inter.trade.logic.task.EditBankCardTask;
import com.inter.trade.logic.task.GetMyBankListTask;
import com.inter.trade.ui.adapter.MyBankListAdapter;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.view.widget.IListView;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 选择银行卡
 * 
 */
public class BankCardListActivity extends BaseWorkerActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, OnRequestResultListener,
		ISelectItemListener, AdapterView.OnItemLongClickListener {

	private Button mBtnBack;

	private TextView mTvTitle;

	private IListView mLvBank;

	private MyBankListAdapter mAdapter;

	private List<DefaultBankCardData> mBankList;

	private Button mBtnAdd;

	private TipsLayout mTlLoading;

	private GetMyBankListTask mGetBankListTask;

	private static final int REQUEST_CODE_ADD = 1;

	/**
	 * Read from the selecttype extra; it is 0 when the extra is absent.
	 */
	private int mSelectCardType = 0;

	/**
	 * 直接选择银行卡并返回
	 */
	private boolean mIsSelectBank;

	private TextView mTvTips;

	/**
	 * Position of the last long-pressed card. The dialog handlers, deleteCard and the edit
	 * callback all read it, so it must still point at the same card when a task returns.
	 */
	private int mSubmitPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnAdd = (Button) findViewById(R.id.title_right_btn_three);
		mTvTips = (TextView) findViewById(R.id.tv_tips);
		mLvBank = (IListView) findViewById(R.id.lv_bank);
		mLvBank.setOnItemClickListener(this);
		mLvBank.setOnItemLongClickListener(this);
		mBtnAdd.setVisibility(View.VISIBLE);
		mBtnAdd.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
	}

	private void initData() {
		mTvTitle.setText("我的银行卡");
		// The same list instance is kept because the adapter is built around it.
		if (mBankList == null) {
			mBankList = new ArrayList<DefaultBankCardData>();
		}
		mSelectCardType = getIntent().getIntExtra("selecttype", 0);
		mIsSelectBank = getIntent().getBooleanExtra("selectbank", false);
		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

			@Override
			public void onTipLayoutClick(final int btnId) {
				switch (btnId) {
				case R.id.layout_load_faile:
					// Retry from the failure view shows loading again and refetches.
					mTlLoading.show(TipsLayout.TYPE_LOADING);
					getBankList();
					break;
				}
			}
		});
		mTlLoading.show(TipsLayout.TYPE_LOADING);
		getBankList();
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		// The adapter is created once around mBankList, and later calls only notify it. The list
		// must therefore be changed in place with clear, addAll, set or remove, never replaced.
		if (mAdapter == null) {
			mAdapter = new MyBankListAdapter(this, mBankList);
			mLvBank.setAdapter(mAdapter);
		}
		// An empty list switches the tips layout to the no-data state with the no-card message.
		if (mBankList.size() == 0) {
			mTlLoading.show(TipsLayout.TYPE_NO_DATA, "您还没有绑定过银行卡哦", "",
					R.drawable.ic_empty_bank);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.title_right_btn_three:
			CountHelper.getInstance().countEvent(BankCardListActivity.this,
					"bankcard_add");
			Intent intent = new Intent(BankCardListActivity.this,
					BankCardAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADD);
			break;
		case R.id.dialog_btn_two:
			// A click on dialog_btn_two deletes the card at mSubmitPos.
			DefaultBankCardData data = mBankList.get(mSubmitPos);
			deleteCard(mSubmitPos, data.getBkcardid());
			break;
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		DefaultBankCardData mBankCardData = mBankList.get(position);
		// Without the selectbank extra, a tap does nothing.
		if (mIsSelectBank) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("bankCardData", mBankCardData);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		mSubmitPos = position;
		DefaultBankCardData data = mBankList.get(position);
		// A credit card offers the default-payment option only when neither its isdefault nor its
		// fudefault flag is "1". Any other card offers the default-receiving option unless its
		// shoudefault flag is "1". Unbinding is always offered. Returning true consumes the long
		// press.
		if (data.getBkcardcardtype().equals("creditcard")) {
			List<String> items = new ArrayList<String>();
			if (!data.getBkcardisdefault().equals("1")
					&& !data.getBkcardfudefault().equals("1")) {
				items.add("设置为默认支付卡");
			}
			items.add("解除绑定");
			PromptHelper.showSelectItemDialog(this, "",
					items, true, this);
		} else {
			List<String> items = new ArrayList<String>();
			if (!data.getBkcardshoudefault().equals("1")) {
				items.add("设置为默认收款卡");
			}
			items.add("解除绑定");
			PromptHelper.showSelectItemDialog(this, "",
					items, true, this);
		}
		return true;
	}

	@Override
	public void onSuccess(final Object obj, final Class cla) {
		mTlLoading.hide();
		mBankList.clear();
		// With a null result the list stays empty, so setAdapter switches to the no-data state.
		if (obj == null) {
			setAdapter();
		} else {
			// The result is added as a raw ArrayList, so its elements are expected to be
			// DefaultBankCardData.
			mBankList.addAll((ArrayList) obj);
			setAdapter();
			mTvTips.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFail(final String errorReason) {
		mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD:
				// Clearing first briefly shows the empty state. The refetch below then hides the
				// tips layout in onSuccess.
				mBankList.clear();
				setAdapter();
				mTvTips.setVisibility(View.GONE);
				sendBroadcast(new Intent(
						BroadcastAction.ACTION_UPDATE_BANKCARD_SUCCESS));
				getBankList();
				break;
			}
		}
	}

	private void getBankList() {
		mGetBankListTask = new GetMyBankListTask(this, this);
		mGetBankListTask.execute(new String[] { "" });
	}

	private void deleteCard(final int position, final String cardId) {
		new DeleteBankCardTask(this,
				new ResponseStateListener() {
					@Override
					public void onSuccess(final Object obj, final Class cla) {
						// Removes by the position captured when the delete started.
						mBankList.remove(position);
						sendBroadcast(new Intent(
								BroadcastAction.ACTION_UPDATE_BANKCARD_SUCCESS));
						setAdapter();
					}
				}).execute(new String[] { "" + cardId });
	}

	private void saveCard() {
		final DefaultBankCardData mBankCardData = mBankList.get(mSubmitPos);
		// 设置为默认卡标志
		String isDefault = mBankCardData.getBkcardisdefault();
		String shouDefault = mBankCardData.getBkcardshoudefault();
		// Only the flag that matches the card type is forced to "1" in the request; the other flag
		// keeps the card's current value.
		if (mBankCardData.getBkcardcardtype().equals("creditcard")) {
			// The edit is sent with the card marked default; the list item itself is only
			// changed once the request succeeds.
			isDefault = "1";
		} else {
			shouDefault = "1";
		}
		new EditBankCardTask(this,
				new ResponseStateListener() {

					@Override
					public void onSuccess(final Object obj, final Class cla) {
						showToast("编辑成功");
						// Updates the flags on the local items so the list matches the server
						// without a refetch.
						editCardType();
					}
				}).execute(new String[] {
				"" + mBankCardData.getBkcardbankid(),
				mBankCardData.getBkcardbank(), mBankCardData.getBkcardno(),
				mBankCardData.getBkcardbankman(),
				mBankCardData.getBkcardbankphone(),
				mBankCardData.getBkcardyxmonth(),
				mBankCardData.getBkcardyxyear(), mBankCardData.getBkcardcvv(),
				mBankCardData.getBkcardidcard(),
				mBankCardData.getBkcardcardtype(),
				isDefault, "" + mBankCardData.getBkcardid(),
				isDefault,
				shouDefault });
	}

	/**
	 * 编辑成功后修改卡的默认标识
	 */
	private void editCardType() {
		// Clears the default flags on every card of the same type, then sets them on the chosen
		// card, so each type ends up with at most one default. The loop may also clear the chosen
		// card, hence the final set.
		DefaultBankCardData data = mBankList.get(mSubmitPos);
		if (data.getBkcardcardtype().equals("creditcard")) {
			for (int i = 0; i < mBankList.size(); i++) {
				DefaultBankCardData temp = mBankList.get(i);
				if (temp.getBkcardcardtype().equals("creditcard")) {
					if (temp.getBkcardisdefault().equals("1")
							|| temp.getBkcardfudefault().equals("1")) {
						temp.setBkcardfudefault("0");
						temp.setBkcardisdefault("0");
						mBankList.set(i, temp);
					}
				}
			}
			data.setBkcardisdefault("1");
			data.setBkcardfudefault("1");
			mBankList.set(mSubmitPos, data);
			setAdapter();
		} else {
			for (int i = 0; i < mBankList.size(); i++) {
				DefaultBankCardData temp = mBankList.get(i);
				if (temp.getBkcardcardtype().equals("bankcard")) {
					if (temp.getBkcardshoudefault().equals("1")) {
						temp.setBkcardshoudefault("0");
						mBankList.set(i, temp);
					}
				}
			}
			data.setBkcardshoudefault("1");
			mBankList.set(mSubmitPos, data);
			setAdapter();
		}
	}

	@Override
	public void onSelectItem(final String value, final int position) {
		// Matching is on the exact dialog labels, so these strings must stay identical to those
		// built in onItemLongClick. Both default options go to saveCard, which chooses the flag
		// from the card's type.
		if (value.equals("解除绑定")) {
			deleteCard(mSubmitPos, mBankList.get(mSubmitPos).getBkcardid());
		} else if (value.equals("设置为默认支付卡")) {
			saveCard();
		} else if (value.equals("设置为默认收款卡")) {
			saveCard();
		}
	}
}
