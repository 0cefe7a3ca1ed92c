/*
 * Runs the pay-password flow as a small state machine held in mPwdType: step 1 checks the existing
 * password with the server, step 2 takes a new password, and step 3 confirms it before a set or
 * modify request is sent. The cached set-password flag decides whether the flow starts at step 1
 * or step 2. Each request is posted with sendEmptyBackgroundMessage to handleBackgroundMessage,
 * which stores the reply in mProtocolRspHelper and posts a UI message; handleUiMessage then reads
 * that reply through parserResponse. All three password views share one random key, mCipherKey,
 * and every request sends that key with the ciphertexts.
 */
package com.inter.trade.ui.check;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.inter.trade.logic.parser.UpdatePayPasswordSetParser;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;
import com.inter.trade.util.MD5Util;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.dialog.LoadingDialog;
import com.inter.trade.view.gridpasswordview.PayPasswordView;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;

/**
 * 类名称：CheckSetPayPwdActivity
 * 类简述：设置支付密码页面
 */
public class CheckSetPayPwdActivity extends BaseWorkerActivity implements View.OnClickListener {

	private Button mBtnBack, mBtnClear, mBtnSure;
	private TextView mTvTitle, mTvPassword;

	//1 已设置支付密码，验证原密码 2 输入新密码 3 确认新密码
	private int mPwdType = 1;
	/**
	 * Only the view that matches mPwdType is visible. Each view is bound to mCipherKey in initView
	 * and is read back with getAESCiphertext.
	 */
	private PayPasswordView mPpPassword1, mPpPassword2, mPpPassword3;
	// 成功后的值传递
	private String mNewPwd = "";
	/**
	 * Filled only when step 1 is submitted on this screen. At step 3 a non-empty value picks the
	 * modify request over the set request.
	 */
	private String mOldPwd = "";
	/**
	 * Generated once per screen in initView and sent as every security field, so the key sent with
	 * a request is the one the views encrypted with.
	 */
	private String mCipherKey = "";

	/**
	 * The background codes start the network calls, and the UI codes from 0x4 upward carry each
	 * kind of result back.
	 */
	private static final int MSG_BACK_SET_PASSWORD = 0x1;
	private static final int MSG_BACK_UPDATE_PASSWORD = 0x2;
	private static final int MSG_BACK_CHEK_PASSWORD = 0x3;
	private static final int MSG_UI_SET_PASSWORD_RESULT = 0x4;
	private static final int MSG_UI_CHECK_PASSWORD_RESULT = 0x5;
	private static final int MSG_UI_UPDATE_PASSWORD_RESULT = 0x6;
	private ProtocolRspHelper mProtocolRspHelper;
	private LoadingDialog mLoadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_set_pay_pwd);
		setStatusBarTint(this);
		initView();
		initViewData();
	}

	//初始化视图对象
	private void initView() {
		mBtnClear = findViewById(R.id.btn_clear);
		mBtnSure = findViewById(R.id.btn_sure);
		mTvPassword = findViewById(R.id.tv_password);
		mTvTitle = findViewById(R.id.title_name);
		mBtnBack = findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		mBtnClear.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);

		String isSetPayPwd = AppDataCache.getInstance(this).getIsSetPayPwd();
		// Any value other than exactly "1", including null or empty, counts as no password set, so
		// the flow starts at step 2.
		if (StringUtils.isEmpty(isSetPayPwd) || !isSetPayPwd.equals("1")) {
			mPwdType = 2;
		} else {
			mPwdType = 1;
		}

		mPpPassword1 = findViewById(R.id.pp_password1);
		mPpPassword2 = findViewById(R.id.pp_password2);
		mPpPassword3 = findViewById(R.id.pp_password3);
		// 生成随机数作为密钥
		mCipherKey = MD5Util.Md5(generatorRandomNumber());
		mPpPassword1.initGuardEdit(mCipherKey);
		mPpPassword2.initGuardEdit(mCipherKey);
		mPpPassword3.initGuardEdit(mCipherKey);
	}

	//生成128位的随机数
	private String generatorRandomNumber() {
		SecureRandom random = new SecureRandom();
		// BigInteger(128, random) is uniform over 0 to 2^128 - 1, so the decimal text is from one
		// to 39 digits long.
		return new BigInteger(128, random).toString();
	}

	//初始化界面显示的数据
	private void initViewData() {
		mTvTitle.setText(getString(R.string.setting_pay_pwd_title));
		// Called again on every step change to swap the prompt and the single visible view. The
		// title does not change.
		switch (mPwdType) {
			case 1://改密码：原密码
				mTvPassword.setText(getString(R.string.setting_pay_pwd_old_tip));
				mPpPassword1.setVisibility(View.VISIBLE);
				mPpPassword2.setVisibility(View.GONE);
				mPpPassword3.setVisibility(View.GONE);
				break;
			case 2://设密码：新密码
				mTvPassword.setText(getString(R.string.setting_pay_pwd_new_tip));
				mPpPassword1.setVisibility(View.GONE);
				mPpPassword2.setVisibility(View.VISIBLE);
				mPpPassword3.setVisibility(View.GONE);
				break;
			case 3://设密码 确认密码
				mTvPassword.setText(getString(R.string.setting_pay_pwd_new_confirm_tip));
				mPpPassword1.setVisibility(View.GONE);
				mPpPassword2.setVisibility(View.GONE);
				mPpPassword3.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_btn:
				finish();
				break;
			case R.id.btn_sure:
				String text = "";
				switch (mPwdType) {
					case 1:
						text = mPpPassword1.getText().toString();
						break;
					case 2:
						text = mPpPassword2.getText().toString();
						break;
					case 3:
						text = mPpPassword3.getText().toString();
						break;
					default:
						break;
				}
				// Reads the plain text of the current step's view. Empty input or fewer than six
				// characters, for example five digits, stops here with a toast.
				if (StringUtils.isEmpty(text)) {
					showToast("请先输入密码");
					return;
				}
				if (text.length() < 6) {
					showToast("密码长度不能小于6");
					return;
				}
				switch (mPwdType) {
					case 1:
						//验证密码
						mOldPwd = mPpPassword1.getAESCiphertext();
						if (mLoadingDialog == null) {
							mLoadingDialog = new LoadingDialog(this);
						}
						mLoadingDialog.setMessage("检查中...");
						mLoadingDialog.show();
						sendEmptyBackgroundMessage(MSG_BACK_CHEK_PASSWORD);
						break;
					case 2:
						//输入新密码
						mNewPwd = mPpPassword2.getAESCiphertext();
						// Moves to the confirm step without any server call. The new password is
						// sent only after step 3 matches.
						mPwdType = 3;
						initViewData();
						break;
					case 3://确认密码
						// Compares the ciphertexts of view 2 and view 3 under the shared key. If
						// either is null, nothing happens: no toast and no request.
						String psd2 = mPpPassword2.getAESCiphertext();
						String psd3 = mPpPassword3.getAESCiphertext();
						if (psd2 != null && psd3 != null) {
							if (!psd2.equals(psd3)) {
								showToast("两次输入密码不一致");
							} else {
								//设置新密码
								if (mLoadingDialog == null) {
									mLoadingDialog = new LoadingDialog(this);
								}
								// An empty mOldPwd means step 1 was never passed here, so this is
								// a first-time set. Otherwise the verified old password goes out
								// in a modify request.
								if (StringUtils.isEmpty(mOldPwd)) {
									mLoadingDialog.setMessage("设置中...");
									sendEmptyBackgroundMessage(MSG_BACK_SET_PASSWORD);
								} else {
									mLoadingDialog.setMessage("修改中...");
									sendEmptyBackgroundMessage(MSG_BACK_UPDATE_PASSWORD);
								}
								mLoadingDialog.show();
							}
						}
						break;
					default:
						break;
				}
				break;
			case R.id.btn_clear:
				switch (mPwdType) {
					case 1:
						mPpPassword1.clear();
						break;
					case 2:
						mPpPassword2.clear();
						break;
					case 3:
						mPpPassword3.clear();
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
			case MSG_BACK_SET_PASSWORD:
				// 设置密码
				try {
					CommonData commonData = new CommonData();
					commonData.putValue("authorid", AppDataCache.getInstance(this).getAuthorid());
					commonData.putValue("firstcode", mNewPwd);
					// Sends both entries, the stored step 2 ciphertext and a fresh read of view 3,
					// each paired with the same key.
					commonData.putValue("seccode", mPpPassword3.getAESCiphertext());
					commonData.putValue("firstsecurity", mCipherKey);
					commonData.putValue("secsecurity", mCipherKey);

					List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorExtends", "addPayPwd", commonData);
					SettingPayPasswordSetParser recordParser = new SettingPayPasswordSetParser();
					mProtocolRspHelper = HttpUtil.doRequest(recordParser, mDatas);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(e);
				}
				// The UI message is posted even after an exception, so handleUiMessage still runs
				// and closes the loading dialog.
				sendEmptyUiMessage(MSG_UI_SET_PASSWORD_RESULT);
				break;
			case MSG_BACK_UPDATE_PASSWORD:
				// 更新密码
				try {
					CommonData commonData = new CommonData();
					commonData.putValue("authorid", AppDataCache.getInstance(this).getAuthorid());
					commonData.putValue("oldcode", mOldPwd);
					commonData.putValue("newcode", mNewPwd);
					commonData.putValue("oldsecurity", mCipherKey);
					commonData.putValue("newsecurity", mCipherKey);

					List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorExtends", "modifyPayPwd", commonData);
					UpdatePayPasswordSetParser recordParser = new UpdatePayPasswordSetParser();
					mProtocolRspHelper = HttpUtil.doRequest(recordParser, mDatas);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(e);
					// Clearing the helper after a failed call makes handleUiMessage show the
					// network error toast.
					mProtocolRspHelper = null;
				}
				sendEmptyUiMessage(MSG_UI_UPDATE_PASSWORD_RESULT);
				break;
			case MSG_BACK_CHEK_PASSWORD:
				// 检查密码
				try {
					CommonData commonData = new CommonData();
					commonData.putValue("code", mPpPassword1.getAESCiphertext());
					commonData.putValue("security", mCipherKey);
					List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorExtends", "checkPwd", commonData);
					SettingPayPasswordCheckParser recordParser = new SettingPayPasswordCheckParser();
					mProtocolRspHelper = HttpUtil.doRequest(recordParser, mDatas);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(e);
				}
				sendEmptyUiMessage(MSG_UI_CHECK_PASSWORD_RESULT);
				break;
			default:
				break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		// Whatever message arrives, the loading dialog shown by onClick is closed first.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		switch (msg.what) {
			case MSG_UI_SET_PASSWORD_RESULT: {
				if (mProtocolRspHelper == null) {
					//网络请求失败
					PromptHelper.showToast(this, getString(R.string.net_error));
				} else {
					List<ProtocolData> mDatas = mProtocolRspHelper.mActions;
					boolean success = parserResponse(mDatas);
					if (success) {
						showToast("设置成功");
						// Marks the password as set in the cache, so the next time this screen
						// opens it starts at step 1.
						AppDataCache.getInstance(this).setIsSetPayPwd("1");
						finishAnimationActivity();
					} else {
						showToast("设置失败，请重试");
					}
				}
			}
			break;
			case MSG_UI_CHECK_PASSWORD_RESULT: {
				if (mProtocolRspHelper == null) {
					//网络请求失败
					PromptHelper.showToast(this, getString(R.string.net_error));
				} else {
					List<ProtocolData> mDatas = mProtocolRspHelper.mActions;
					boolean success = parserResponse(mDatas);
					if (success) {
						// A verified old password moves the flow to step 2. On failure the server
						// message that parserResponse cached is shown.
						mPwdType = 2;
						initViewData();
					} else {
						String message = AppDataCache.getInstance(PayApplication.getInstance()).getMessage();
						showToast(message);
					}
				}
			}
			break;
			case MSG_UI_UPDATE_PASSWORD_RESULT: {
				if (mProtocolRspHelper == null) {
					//网络请求失败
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
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Scans the reply for the first msgbody entry that holds a /result node, and caches its
	 * message and result in AppDataCache. Returns true only when that result equals "success"; an
	 * empty list or a body without /result gives false. The loop stops at the first result found,
	 * so later msgbody entries are ignored.
	 */
	private boolean parserResponse(List<ProtocolData> mDatas) {
		boolean result = false;
		for (ProtocolData pd : mDatas) {
			if (pd.mKey.equals("msgbody")) {
				List<ProtocolData> find = pd.find("/message");
				if (find != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(find.get(0).getmValue());
				}
				List<ProtocolData> findResult = pd.find("/result");
				if (findResult != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(findResult.get(0).getmValue());
					result = findResult.get(0).getmValue().equals("success");
					break;
				}
			}
		}
		return result;
	}
}
