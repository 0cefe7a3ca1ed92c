/*
 * First step of a balance transfer: picking the recipient. The user types an 11-character account,
 * and the next button is enabled only at exactly that length. A click rejects the user's own login
 * name, then SearchUserInfoTask looks the account up. onSuccess forwards the returned
 * BalanceUserData and this screen's "money" balance to BalanceTransferPayActivity. When that
 * screen returns RESULT_OK, this one closes as well.
 */
package com.inter.trade.ui.balance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BalanceUserData;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.SearchUserInfoTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.EditItem;

public class BalanceTransferActivity extends BaseUiActivity implements View.OnClickListener, ResponseStateListener {

	/**
	 * Matched in onActivityResult to recognise the return from the pay screen.
	 */
	private static final int REQUEST_CODE_PAY = 1;

	private TextView mTvTitle;
	private Button mBtnBack;
	private EditItem mEiAccount;
	private Button mBtnNextStep;

	private BalanceUserData mBalanceUserData;
	private double mBalanceMoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_transfer);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);

		mEiAccount = (EditItem) findViewById(R.id.ei_account);
		// The 11-character cap works with the watcher below, which enables the button only at that
		// exact length.
		mEiAccount.setMaxLength(11);
		mEiAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String content = arg0.toString().trim();
				// Input is trimmed before the length check, so "  138..." padding does not count
				// toward the 11 characters.
				if (!StringUtils.isEmpty(content) && content.length() == 11) {
					mBtnNextStep.setEnabled(true);
				} else {
					mBtnNextStep.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		// The button is looked up after the watcher is registered; the watcher only touches it on
		// later text changes, by which time it is set.
		mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
		mBtnNextStep.setOnClickListener(this);
		mBtnNextStep.setEnabled(false);
	}

	private void initData() {
		mTvTitle.setText(getString(R.string.balance_transfer));
		mEiAccount.setInputTypeInt();
		// A missing "money" extra gives a balance of 0, which is passed unchanged to the pay
		// screen.
		mBalanceMoney = getIntent().getDoubleExtra("money", 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.btn_next_step:
			if (checkInput()) {
				getUserInfo();
			}
			break;
		default:
			break;
		}
	}

	private boolean checkInput() {
		String account = mEiAccount.getContent().trim();
		boolean flag = true;
		// The trimmed input is compared with the cached login name to block transfers to oneself.
		if (account.equals(AppDataCache.getInstance(this).getLoginname())) {
			showToast("不可以转给自己哦");
			flag = false;
		}
		return flag;
	}

	private void getUserInfo() {
		// This activity serves as both the context and the ResponseStateListener that receives the
		// lookup result.
		SearchUserInfoTask task = new SearchUserInfoTask(this, this, mEiAccount.getContent().trim());
		task.execute();
	}

	@Override
	public void onSuccess(Object obj, Class cla) {
		// A null result leaves the user on this screen with nothing opened.
		if (obj != null) {
			mBalanceUserData = (BalanceUserData) obj;
			// The username is set from the typed account so the pay screen can show it and send
			// the transfer to it.
			mBalanceUserData.setUsername(mEiAccount.getContent().trim());
			Intent it = new Intent(this, BalanceTransferPayActivity.class);
			it.putExtra("user", mBalanceUserData);
			it.putExtra("money", mBalanceMoney);
			startAnimationActivityForResult(it, REQUEST_CODE_PAY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PAY) {
			finishAnimationActivity();
		}
	}
}
