/*
 * Second step of a balance transfer: amount and confirmation. The screen shows the recipient from
 * the "user" extra with a masked name, the account, the avatar, the per-transfer limits and the
 * remaining balance. A valid amount leads to pay-password entry, or to pay-password setup if none
 * is set. The returned code and security values drive BalanceTransferTask. On success it
 * broadcasts ACTION_BALANCE_DEPOSIT_SUCCESS with the amount and shows a dialog whose button
 * returns RESULT_OK, so the recipient screen closes too.
 */
package com.inter.trade.ui.balance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BalanceUserData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.DisplayImageOptionsFactory;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.BalanceTransferTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.check.CheckSetPayPwdActivity;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BalanceTransferPayActivity extends BaseUiActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_PAY_PASSWORD = 102;

	private TextView mTvTitle;

	private Button mBtnBack;
	private RoundImageView mRivHead;
	private TextView mTvName;
	private TextView mTvAccount;

	private EditText mEtMessage;
	private EditText mEtMoney;
	private Button mBtnSure;
	private TextView mTvTip;

	private BalanceUserData mBalanceUserData;
	private double mBalanceMoney;

	private BalanceTransferTask mBalanceTransferTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_transfer_pay);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_name);

		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);

		mRivHead = (RoundImageView) findViewById(R.id.riv_head);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvAccount = (TextView) findViewById(R.id.tv_account);
		mEtMessage = (EditText) findViewById(R.id.et_message);
		mEtMoney = (EditText) findViewById(R.id.et_money);
		mBtnSure = (Button) findViewById(R.id.btn_sure);
		mBtnSure.setOnClickListener(this);
		mTvTip = (TextView) findViewById(R.id.tv_tip);
		
		// The confirm button stays disabled until the amount field holds non-blank text.
		mBtnSure.setEnabled(false);
		mEtMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String content = arg0.toString().trim();
				if (StringUtils.isEmpty(content)) {
					mBtnSure.setEnabled(false);
				} else {
					// Cuts the amount to two decimals. For "12.345", the dot is at index 2 and
					// 6-1-2=3 > 2, so the text becomes substring(0,5) = "12.34". setText fires
					// this watcher again, but the text now passes the check, which ends the loop;
					// the cursor is moved to the end.
					if(content.toString().contains(".")){
						if(content.length() - 1 - content.toString().indexOf(".") > 2){  
							content = content.substring(0, content.toString().indexOf(".") + 3);
							mEtMoney.setText(content);   
							mEtMoney.setSelection(mEtMoney.length());   
		                }  
					}
					mBtnSure.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	private void initData() {
		mBalanceUserData = (BalanceUserData) getIntent().getSerializableExtra("user");
		mBalanceMoney = getIntent().getDoubleExtra("money", 0);
		mTvTitle.setText(getString(R.string.balance_transfer));
		if (mBalanceUserData != null) {
			String name = mBalanceUserData.getTruename();
			if (!StringUtils.isEmpty(name)) {
				// Hides the first character of the real name: "ABC" becomes "*BC" and a
				// one-character name becomes "*".
				name = "*" + name.substring(1, name.length());
			}
			mTvName.setText(name);
			mTvAccount.setText(mBalanceUserData.getUsername());
			// If either limit fails to parse, the exception is caught and the tip keeps its layout
			// text, but the avatar below still loads.
			try {
				String bewteen = String.format("%.2f", Double.parseDouble(mBalanceUserData.getMinmoney())) + "-"
						+ String.format("%.2f", Double.parseDouble(mBalanceUserData.getMaxmoney()));
				// Limits and balance are formatted with two decimals, so limits 1 and 5000 read
				// "1.00-5000.00".
				String tip = "转账说明\n1:单笔限额" + bewteen + "元\n2:剩余可转余额" + String.format("%.2f", mBalanceMoney) + "元";
				mTvTip.setText(tip);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ImageLoader.getInstance().displayImage(mBalanceUserData.getLog(), mRivHead,
					DisplayImageOptionsFactory.getInstance(R.drawable.common_ic_user));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.btn_sure:
			if (checkInput()) {
				String isSetPayPwd = AppDataCache.getInstance(this).getIsSetPayPwd();
				// Only the exact value "1" counts as having a pay password; anything else opens
				// the setup screen instead.
				if (StringUtils.isEmpty(isSetPayPwd) || !isSetPayPwd.equals("1")) {
					PromptHelper.showToast(this, "您还没有设置支付密码，请先设置");
					startAnimationActivity(new Intent(this, CheckSetPayPwdActivity.class));
				} else {
					Intent it = new Intent(this, BalancePayPasswordActivity.class);
					startAnimationActivityForResult(it, REQUEST_CODE_PAY_PASSWORD);
				}
			}
			break;
		default:
			break;
		}
	}

	private boolean checkInput() {
		// Any value that fails to parse returns false with no toast. The checks run in order:
		// balance first, then maximum, then minimum. With balance 100 and limits 1 to 500, an
		// amount of 200 reports the balance message. The comparisons are strict, so amounts equal
		// to a limit or to the balance pass.
		boolean flag = false;
		double minMoney;
		double maxMoney;
		double money;
		try {
			minMoney = Double.parseDouble(mBalanceUserData.getMinmoney());
			maxMoney = Double.parseDouble(mBalanceUserData.getMaxmoney());
			money = Double.parseDouble(mEtMoney.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
			return flag;
		}
		if (money > mBalanceMoney) {
			showToast("转账金额超出您的余额");
		} else if (money > maxMoney) {
			showToast("转账金额超出最大限额");
		} else if (money < minMoney) {
			showToast("转账金额应大于最小限额");
		} else {
			flag = true;
		}
		return flag;
	}

	private void showTranferSuccess() {
		// The message uses the masked name and the raw amount text as typed.
		PromptHelper.showOnlyBtnTipDialog(this, "转账成功",
				"您已成功给" + mTvName.getText().toString() + "转账" + mEtMoney.getText().toString() + "元", "我知道了",
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent it = new Intent();
						// RESULT_OK here is what makes BalanceTransferActivity finish after this
						// screen closes.
						setResult(RESULT_OK, it);
						finishAnimationActivity();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PAY_PASSWORD) {

			// Both values from the password screen must be non-empty, or no transfer is sent.
			final String mPwdcode = data.getStringExtra("code");
			final String mPwdsecurity = data.getStringExtra("security");
			if (!StringUtils.isEmpty(mPwdcode) && !StringUtils.isEmpty(mPwdsecurity)) {
				mBalanceTransferTask = new BalanceTransferTask(this, new ResponseStateListener() {
					@Override
					public void onSuccess(Object obj, Class cla) {
						Intent is = new Intent(BroadcastAction.ACTION_BALANCE_DEPOSIT_SUCCESS);
						// The amount is read from the field again when the task succeeds and
						// parsed for the broadcast extra.
						is.putExtra("depositMoney", Double.parseDouble(mEtMoney.getText().toString()));
						sendBroadcast(is);
						showTranferSuccess();
					}
				}, mBalanceUserData.getUsername(), mEtMoney.getText().toString(), mEtMessage.getText().toString(),
						mPwdcode, mPwdsecurity);
				// The task receives the username, the amount text, the optional message, then the
				// password code and security values.
				mBalanceTransferTask.execute();

			} else {
				PromptHelper.showToast(this, "请先输入支付密码");
			}
		}
	}
}
