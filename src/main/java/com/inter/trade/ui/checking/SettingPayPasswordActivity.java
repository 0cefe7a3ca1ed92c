/*
 * Runs a pay-password screen as up to three steps held in mPwdType: verify the existing password
 * (1), enter a new one (2), then confirm it (3). The starting step comes from the cached
 * set-password flag. onClick reads the visible PassGuardEdit, checks it, and either moves to the
 * next step locally or posts a background message. handleBackgroundMessage builds a request,
 * stores the reply in mProtocolRspHelper and posts the matching UI message; handleUiMessage
 * dismisses the loading dialog and judges the reply through parserResponse. mOldPwd, mNewPwd and
 * mCipherKey carry input from the click handler into later requests.
 */
package com.inter.trade.ui.checking;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.passguard.PassGuardEdit;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.SettingPayPasswordCheckParser;
import com.inter.trade.logic.parser.SettingPayPasswordSetParser;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;
import com.inter.trade.util.MD5Util;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.dialog.LoadingDialog;

import java.security.SecureRandom;
import java.util.List;

public class SettingPayPasswordActivity extends BaseWorkerActivity implements
		View.OnClickListener {
	/**
	 * Codes 1 to 3 are worker tasks, and each one posts one of the UI codes 4 to 6 when its
	 * request ends, pairing set with 4, check with 5 and update with 6.
	 */
	private static final int MSG_BACK_SET_PASSWORD = 1;
	private static final int MSG_BACK_UPDATE_PASSWORD = 2;
	private static final int MSG_BACK_CHEK_PASSWORD = 3;
	private static final int MSG_UI_SET_PASSWORD_RESULT = 4;
	private static final int MSG_UI_CHECK_PASSWORD_RESULT = 5;
	private static final int MSG_UI_UPDATE_PASSWORD_RESULT = 6;

	private Button mBtnClear, mBtnSure, mBtnBack;
	private TextView mTvTitle, mTvPassword;
	private PassGuardEdit mEtPassword1, mEtPassword2, mEtPassword3;
	private LoadingDialog mLoadingDialog;

	/**
	 * Reply of the latest request, written on the worker and read in handleUiMessage, where null
	 * is shown as a network error.
	 */
	private ProtocolRspHelper mProtocolRspHelper;

	/**
	 * Current step: 1 verifies the old password, 2 is the first entry of the new one and 3
	 * confirms it; initViewData shows only the field for this step.
	 */
	private int mPwdType = 1;
	private String mNewPwd = "";
	/**
	 * Stays empty unless step 1 was submitted, and an empty value makes the confirm step send a
	 * set request rather than a modify request.
	 */
	private String mOldPwd = "";
	/**
	 * One key per created activity, given to all three fields and sent beside every encrypted
	 * value as the security fields.
	 */
	private String mCipherKey = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_pay_pwd);

		// initView must run first, because it sets mPwdType and finds the fields that initViewData
		// toggles.
		initView();
		initViewData();

		setStatusBarTint(this);
	}

	private void initView() {
		mBtnClear = (Button) findViewById(R.id.btn_clear);
		mBtnSure = (Button) findViewById(R.id.btn_sure);
		mTvPassword = (TextView) findViewById(R.id.tv_password);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);

		mBtnClear.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);

		// The key is the MD5 of a random number string, so each new activity has a fresh key
		// shared by all fields.
		mCipherKey = MD5Util.Md5(generatorRandomNumber());

		String isSetPayPwd = AppDataCache.getInstance(this).getIsSetPayPwd();
		// A flag of "1" means a password already exists and must be verified first; an empty or
		// other value skips straight to choosing a new one.
		if (!StringUtils.isEmpty(isSetPayPwd) && isSetPayPwd.equals("1")) {
			mPwdType = 1;
		} else {
			mPwdType = 2;
		}

		mEtPassword1 = (PassGuardEdit) findViewById(R.id.et_password1);
		// The pattern wants one or more letters followed by one or more digits, so "abc123"
		// matches while "123abc" and "abcdef" do not.
		mEtPassword1.setMatchRegex("^[a-zA-Z]+[0-9]+$");
		mEtPassword1.setCipherKey(mCipherKey);
		mEtPassword1.initPassGuardKeyBoard();

		// 新密码（第一次设置）
		mEtPassword2 = (PassGuardEdit) findViewById(R.id.et_password2);
		mEtPassword2.setMatchRegex("^[a-zA-Z]+[0-9]+$");
		mEtPassword2.setCipherKey(mCipherKey);
		mEtPassword2.initPassGuardKeyBoard();

		// 新密码（确认密码）
		mEtPassword3 = (PassGuardEdit) findViewById(R.id.et_password3);
		mEtPassword3.setMatchRegex("^[a-zA-Z]+[0-9]+$");
		mEtPassword3.setCipherKey(mCipherKey);
		mEtPassword3.initPassGuardKeyBoard();
	}

	private void initViewData() {
		String str = "YOUR_PASSGUARD_LICENSE";
		PassGuardEdit.setLicense(str);

		mTvTitle.setText(getString(R.string.setting_pay_pwd_title));

		// Called again after every step change to swap the visible field; a value outside 1 to 3
		// leaves the views unchanged.
		switch (mPwdType) {
		case 1:// 输入原密码
			mTvPassword.setText(getString(R.string.setting_pay_pwd_old_tip));
			mEtPassword1.setVisibility(View.VISIBLE);
			mEtPassword2.setVisibility(View.GONE);
			mEtPassword3.setVisibility(View.GONE);
			break;
		case 2:// 输入新密码（第一次）
			mTvPassword.setText(getString(R.string.setting_pay_pwd_new_tip));
			mEtPassword1.setVisibility(View.GONE);
			mEtPassword2.setVisibility(View.VISIBLE);
			mEtPassword3.setVisibility(View.GONE);
			break;
		case 3:// 输入确认密码
			mTvPassword
					.setText(getString(R.string.setting_pay_pwd_new_confirm_tip));
			mEtPassword1.setVisibility(View.GONE);
			mEtPassword2.setVisibility(View.GONE);
			mEtPassword3.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// Only the current step's field is checked, and empty is tested before length, so
			// entries of 1 to 5 characters get the length message.
			String pwd = "";
			switch (mPwdType) {
			case 1:
				pwd = mEtPassword1.getText().toString();
				break;
			case 2:
				pwd = mEtPassword2.getText().toString();
				break;
			case 3:
				pwd = mEtPassword3.getText().toString();
				break;
			}

			if (StringUtils.isEmpty(pwd)) {
				showToast("请先输入密码");
			} else if (pwd.length() < 6) {
				showToast("密码长度不能小于6");
			} else {
				switch (mPwdType) {
				case 1:// 检查原密码
					// Kept for a later modify request, while the check request reads the field
					// again itself.
					mOldPwd = mEtPassword1.getOutput1();

					if (mLoadingDialog == null) {
						mLoadingDialog = new LoadingDialog(this);
					}

					mLoadingDialog.setMessage("检查中...");
					mLoadingDialog.show();

					sendEmptyBackgroundMessage(MSG_BACK_CHEK_PASSWORD);
					break;
				case 2:
					// Step 2 makes no server call: the value is stored and the screen moves to the
					// confirm field.
					mNewPwd = mEtPassword2.getOutput1();
					mPwdType = 3;

					initViewData();
					break;
				case 3:// 新密码（确认密码）
					// The two entries are compared by their second output, not their raw text, and
					// a mismatch keeps the user on step 3 to retry.
					if (!mEtPassword2.getOutput2().equals(
							mEtPassword3.getOutput2())) {
						showToast("两次输入密码不一致");
					} else {
						if (mLoadingDialog == null) {
							mLoadingDialog = new LoadingDialog(this);
						}

						// An empty mOldPwd means the flow began at step 2 with no existing
						// password, so a first-time set is sent; otherwise the verified old
						// password is changed.
						if (StringUtils.isEmpty(mOldPwd)) {
							mLoadingDialog.setMessage("设置中...");
							sendEmptyBackgroundMessage(MSG_BACK_SET_PASSWORD);
						} else {
							mLoadingDialog.setMessage("修改中...");
							sendEmptyBackgroundMessage(MSG_BACK_UPDATE_PASSWORD);
						}

						mLoadingDialog.show();
					}
					break;
				}
			}
			break;
		case R.id.btn_clear:
			switch (mPwdType) {
			case 1:
				// Clearing empties only the current step's field, and values already stored in
				// mOldPwd or mNewPwd are kept.
				mEtPassword1.clear();
				break;
			case 2:
				mEtPassword2.clear();
				break;
			case 3:
				mEtPassword3.clear();
				break;
			}
			break;
		case R.id.title_back_btn:
			finish();
			break;
		}
	}

	/**
	 * nextInt(1000000) gives a value from 0 to 999999, returned as its decimal string, so 4071
	 * becomes "4071".
	 */
	private String generatorRandomNumber() {
		SecureRandom random = new SecureRandom();
		return String.valueOf(random.nextInt(1000000));
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		// The UI message is posted after the try block even when the request throws, so the
		// loading dialog is still dismissed.
		case MSG_BACK_SET_PASSWORD:// 设置密码
			try {
				CommonData requestData = new CommonData();
				requestData.putValue("authorid",
						AppDataCache.getInstance(this).getAuthorid());
				requestData.putValue("firstcode", mNewPwd);
				// The first and second codes come from the two new-password entries, both
				// encrypted under the same key.
				requestData.putValue("seccode", mEtPassword3.getOutput1());
				requestData.putValue("firstsecurity", mCipherKey);
				requestData.putValue("secsecurity", mCipherKey);

				List<ProtocolData> mDatas = ProtocolHelper
						.getRequestDatas("ApiAuthorExtends", "addPayPwd",
								requestData);

				SettingPayPasswordSetParser recordParser = new SettingPayPasswordSetParser();
				mProtocolRspHelper = HttpUtil.doRequest(recordParser, mDatas);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}
			sendEmptyUiMessage(MSG_UI_SET_PASSWORD_RESULT);
			break;
		case MSG_BACK_UPDATE_PASSWORD:// 修改密码
			// Cleared first so that a request which throws reaches the UI side as null and shows
			// the network error.
			mProtocolRspHelper = null;
			try {
				CommonData requestData = new CommonData();
				requestData.putValue("authorid",
						AppDataCache.getInstance(this).getAuthorid());
				requestData.putValue("oldcode", mOldPwd);
				requestData.putValue("newcode", mNewPwd);
				requestData.putValue("oldsecurity", mCipherKey);
				requestData.putValue("newsecurity", mCipherKey);

				List<ProtocolData> mDatas = ProtocolHelper
						.getRequestDatas("ApiAuthorExtends", "modifyPayPwd",
								requestData);

				SettingPayPasswordSetParser recordParser = new SettingPayPasswordSetParser();
				mProtocolRspHelper = HttpUtil.doRequest(recordParser, mDatas);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}

			sendEmptyUiMessage(MSG_UI_UPDATE_PASSWORD_RESULT);
			break;
		case MSG_BACK_CHEK_PASSWORD:// 检查密码
			try {
				CommonData requestData = new CommonData();
				// Field 1 is read at request time and holds the same input that was copied into
				// mOldPwd on the click.
				requestData.putValue("code", mEtPassword1.getOutput1());
				requestData.putValue("security", mCipherKey);

				List<ProtocolData> mDatas = ProtocolHelper
						.getRequestDatas("ApiAuthorExtends", "checkPwd",
								requestData);

				SettingPayPasswordCheckParser recordParser = new SettingPayPasswordCheckParser();
				mProtocolRspHelper = HttpUtil.doRequest(recordParser, mDatas);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}

			sendEmptyUiMessage(MSG_UI_CHECK_PASSWORD_RESULT);
			break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		// Dismissed before the switch so that every result, success or failure, removes the
		// progress dialog.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}

		switch (msg.what) {
		case MSG_UI_SET_PASSWORD_RESULT:// 设置密码
			if (mProtocolRspHelper == null) {
				PromptHelper.showToast(this, getString(R.string.net_error));
			} else {
				List<ProtocolData> mDatas = mProtocolRspHelper.mActions;
				boolean success = parserResponse(mDatas);
				if (success) {
					showToast("设置成功");
					// Marks the password as set in the cache, so the next opening of this screen
					// starts at the verify step.
					AppDataCache.getInstance(this).setIsSetPayPwd("1");
					finishAnimationActivity();
				} else {
					showToast("设置失败，请重试");
				}
			}
			break;
		case MSG_UI_UPDATE_PASSWORD_RESULT:// 更改密码
			if (mProtocolRspHelper == null) {
				PromptHelper.showToast(this, getString(R.string.net_error));
			} else {
				List<ProtocolData> mDatas = mProtocolRspHelper.mActions;
				boolean success = parserResponse(mDatas);

				if (success) {
					showToast("修改成功");
					finishAnimationActivity();
				} else {
					showToast("修改失败，请重试");
				}
			}
			break;
		case MSG_UI_CHECK_PASSWORD_RESULT:// 检查密码
			if (mProtocolRspHelper == null) {
				PromptHelper.showToast(this, getString(R.string.net_error));
			} else {
				List<ProtocolData> mDatas = mProtocolRspHelper.mActions;
				boolean success = parserResponse(mDatas);

				if (success) {
					// A passed check moves to new-password entry, and because mOldPwd stays set,
					// the confirm step will send a modify request.
					mPwdType = 2;

					initViewData();
				} else {
					// Shows the message that parserResponse has just cached from the reply body.
					showToast(AppDataCache.getInstance(
							PayApplication.getInstance()).getMessage());
				}

			}
			break;

		}
	}

	/**
	 * Walks the actions to the "msgbody" entry, caches its first message and result values, and
	 * returns true only when that result equals "success". It stops at the first msgbody that has
	 * a result, and returns false when there is none, including for an empty list.
	 */
	private boolean parserResponse(List<ProtocolData> mDatas) {
		boolean isSuc = false;
		for (ProtocolData protocolData : mDatas) {
			if (protocolData.mKey.equals("msgbody")) {
				List<ProtocolData> messages = protocolData.find("/message");
				if (messages != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(messages.get(0).getmValue());
				}

				List<ProtocolData> results = protocolData.find("/result");
				if (results != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setResult(results.get(0).getmValue());

					// The match is exact and case-sensitive, so "SUCCESS" or "ok" count as
					// failure.
					isSuc = results.get(0).getmValue().equals("success");
					break;
				}
			}
		}
		return isSuc;
	}
}
