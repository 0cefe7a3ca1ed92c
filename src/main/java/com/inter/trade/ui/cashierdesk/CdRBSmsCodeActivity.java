/*
 * Android screen that finishes a cashier-desk card payment by collecting an SMS verification code,
 * plus an ID number when the chosen card has none. The intent extras supply the desk data, the pay
 * settings and the card. The code button runs PayCardPayTask: a "rongbao" reply starts a resend
 * countdown, and any other channel hands the returned order number to the UnionPay plugin. Next
 * step checks the inputs and sends the code with that order number through
 * PayCardRongBaoSmsCodeTask, opening the success screen on a non-null result. The click handler,
 * the task callbacks and the countdown share mIsGetCode, mtimelimit and mCashierDeskData.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CardPayData;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.PayCardPayTask;
import com.inter.trade.logic.task.PayCardRongBaoSmsCodeTask;
import com.inter.trade.ui.base.BaseActivity;
import com.inter.trade.util.IdcardUtil;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CdRBSmsCodeActivity extends BaseActivity implements View.OnClickListener {

	private Button mBtnBack;
	private TextView mTvTitle;
	private RelativeLayout mRlTitleLayout;
	private ImageView mIvBankLogo;
	private TextView mTvBankName,mTvUserName,mTvBankCardId4,mTvPhoneNumber;
	private Button mBtnCode,mBtnNextStep;
	private EditText mEtCode;
	
	private CashierDeskData mCashierDeskData;                   //从收银台传过来的收银台数据
	private CardPayData mCardPayData;                           //一些支付配置
	private DefaultBankCardData mDefaultBankData;                  //用来付款的银行卡

	/**
	 * Countdown length in milliseconds, taken from the server's time limit in seconds times 1000;
	 * a limit of 60 becomes 60000, so the button label counts down whole seconds from about 60.
	 */
	private int mtimelimit;
	private CountDownTimer mCountDownTimer;
	private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;

	private PayCardPayTask mPayCardPayTask;
	/**
	 * Also set true at startup when the card already carries an ID number, and cleared when the
	 * countdown ends or a code request returns null, so an expired code blocks the next step.
	 */
	private boolean mIsGetCode;              //判断是否已经获取到验证码了
	private LinearLayout mLlIdCard;
	private EditText mEtIdCard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cd_sms_code);
		setStatusBarTint(this);
		initView();
		initData();
		// The receiver registered here is unregistered in onDestroy, so the two must stay paired.
		registerBroadcast();
	}

	private void registerBroadcast(){           
		mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
		IntentFilter intentfFilter = new IntentFilter();
		intentfFilter.addAction(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS);
		registerReceiver(mPaySuccesssBroadcastReceiver, intentfFilter);
	}
	
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mRlTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mIvBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mTvBankCardId4 = (TextView) findViewById(R.id.tv_bankCard_id4);
		mTvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
		mBtnCode = (Button) findViewById(R.id.btn_code);
		mEtCode = (EditText) findViewById(R.id.et_code);
		mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
		mLlIdCard = (LinearLayout) findViewById(R.id.ll_id);
		mEtIdCard = (EditText) findViewById(R.id.et_id);
		
		mBtnBack.setOnClickListener(this);
		mBtnCode.setOnClickListener(this);
		mBtnNextStep.setOnClickListener(this);
		mEtCode.setHint("请输入验证码");
	}

	private void initData() {
		mTvTitle.setText(getString(R.string.cashier_sms_code_title));
		mCashierDeskData = (CashierDeskData) getIntent().getSerializableExtra("cashier");
		mCardPayData = (CardPayData) getIntent().getSerializableExtra("cardpay");
		mDefaultBankData = (DefaultBankCardData) getIntent().getSerializableExtra("bank");
		// The cashier extra is dereferenced here without a check, so callers must always pass it.
		mtimelimit = mCashierDeskData.getTimelimit()*1000;
		initTheme();
		// An empty ID number shows the ID row and waits for the user to request a code. Otherwise
		// the code is treated as already requested and the countdown starts at once, with no
		// request sent from this screen.
		if(mDefaultBankData.getBkcardidcard().equals("")){
			mLlIdCard.setVisibility(View.VISIBLE);
			mBtnCode.setText("点击获取");
		}else{
			mIsGetCode = true;
			hasSendCode();
		}
		initBank();
	}
	
	private void initBank(){
		if(mDefaultBankData != null){
			// Numbers of 11 or more characters are masked to seven asterisks plus the last four,
			// so an 11-digit number ending 5678 shows as *******5678. Shorter values are shown
			// unmasked.
			if(mDefaultBankData.getBkcardbankphone().length() >= 11){
				mTvPhoneNumber.setText("*******" + mDefaultBankData.getBkcardbankphone().substring(mDefaultBankData.getBkcardbankphone().length()-4, mDefaultBankData.getBkcardbankphone().length()));
			}else{
				mTvPhoneNumber.setText(mDefaultBankData.getBkcardbankphone());
			}
			mTvUserName.setText(mDefaultBankData.getBkcardbankman());
			mTvBankName.setText(mDefaultBankData.getBkcardbank());
			// Shows only the last four card digits after the tail label, so the card number must
			// have at least four characters.
			mTvBankCardId4.setText("尾号  "+mDefaultBankData.getBkcardno().substring(mDefaultBankData.getBkcardno().length()-4, mDefaultBankData.getBkcardno().length()));
			// Without a logo URL, a bundled drawable is looked up by bank code. The generic
			// bank_big result is skipped so the layout's default image stays.
			if(StringUtils.isEmpty(mDefaultBankData.getBanklogo())){
				int banklogo = CreditcardInfoHelper.getDrawableOfBigBank(mDefaultBankData.getBkcardbanklogo());
				if(banklogo != R.drawable.bank_big){
					mIvBankLogo.setImageResource(banklogo);
				}
			}else{
				ImageLoader.getInstance().displayImage(mDefaultBankData.getBanklogo(), mIvBankLogo);
			}
		}
	}

	                               // 根据收银台数据设置主题色
	private void initTheme(){
		if (mCashierDeskData.isRedTheme()){
			mRlTitleLayout.setBackgroundColor(getResources().getColor(R.color.trench_bg_red));
			mBtnCode.setBackgroundResource(R.drawable.selector_btn_cashier_red);
			mBtnNextStep.setBackgroundResource(R.drawable.selector_btn_cashier_red);
			mBtnBack.setBackgroundResource(R.drawable.trench_btn_bg_selector);
		}else{
			mRlTitleLayout.setBackgroundColor(getResources().getColor(R.color.common_topbar_color));
			mBtnCode.setBackgroundResource(R.drawable.selector_common_btn_blue_round);
			mBtnNextStep.setBackgroundResource(R.drawable.selector_common_btn_blue_round);
			mBtnBack.setBackgroundResource(R.drawable.selector_btn_back);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.btn_next_step:
			// The same ID checks guard both buttons. A valid ID is written into the card data so
			// the tasks send it. The break leaves the switch with only a toast shown.
			if(mLlIdCard.getVisibility() == View.VISIBLE){
				String id = mEtIdCard.getText().toString();
				if(TextUtils.isEmpty(id)){
					PromptHelper.showToast(this, "请先补全身份证信息");
					break;
				}
				if(!IdcardUtil.validateID(id)){
					PromptHelper.showToast(this, "身份证号码格式不正确");
					break;
				}
				mDefaultBankData.setBkcardidcard(id);
			}
			// False means no code was requested yet, the last request returned null, or the
			// countdown already ran out.
			if(!mIsGetCode){
				PromptHelper.showToast(this, "请先获取验证码");
				return;
			}
			String verifyCode = mEtCode.getText().toString();
			if(StringUtils.isEmpty(verifyCode)){
				PromptHelper.showToast(this, "请先输入验证码");
				return;
			}
			verifyPay(verifyCode);
			break;
		case R.id.btn_code:
			if(mLlIdCard.getVisibility() == View.VISIBLE){
				String id = mEtIdCard.getText().toString();
				if(TextUtils.isEmpty(id)){
					PromptHelper.showToast(this, "请先补全身份证信息");
					break;
				}
				if(!IdcardUtil.validateID(id)){
					PromptHelper.showToast(this, "身份证号码格式不正确");
					break;
				}
				mDefaultBankData.setBkcardidcard(id);
			}
			// The task sends the card, desk and pay settings. A null result counts as failure, and
			// its message is read from LoginHelper.sResponseData.
			mPayCardPayTask = new PayCardPayTask(this, new ResponseStateListener() {
						@Override
						public void onSuccess(Object t, Class cls) {
							if(t == null){
								mIsGetCode = false;
								PromptHelper.showOnlyBtnTipDialog(CdRBSmsCodeActivity.this, "提示", LoginHelper.sResponseData.getRetmsg(), "确定", null);
							}else{
								mIsGetCode = true;
								CashierDeskData mOnlyBankDeskData =(CashierDeskData) t;
								// Only the "rongbao" channel stays on this screen for an SMS code.
								// Any other channel needs a non-empty order number, which goes to
								// the UnionPay plugin. mIsGetCode is set true in either case.
								if(mOnlyBankDeskData.getChanneltype().equals("rongbao")){
									// Must be assigned before hasSendCode, because the timer reads
									// mtimelimit when it is built.
									mtimelimit = mOnlyBankDeskData.getTimelimit()*1000;
									mCashierDeskData.setPayMoney(mOnlyBankDeskData.getPayMoney());
									mCashierDeskData.setBkntno(mOnlyBankDeskData.getBkntno());
									hasSendCode();
								}else{
									if(StringUtils.isEmpty(mOnlyBankDeskData.getBkntno())){
										PromptHelper.showOnlyBtnTipDialog(CdRBSmsCodeActivity.this, "提示", "服务端出错", "确定", null);
									}else{
										mCashierDeskData.setPayMoney(mOnlyBankDeskData.getPayMoney());
										mCashierDeskData.setBkntno(mOnlyBankDeskData.getBkntno());
										UnionpayHelper.startUnionPlungin(mCashierDeskData.getBkntno(), CdRBSmsCodeActivity.this);
									}
								}
							}
						}
					}, mDefaultBankData, mCashierDeskData, mCardPayData);
			mPayCardPayTask.execute("");
			break;
		default:
			break;
		}
	}

	/**
	 * Disables the code button for the length of mtimelimit so no second request can start until
	 * the timer finishes.
	 */
	private void hasSendCode(){          //验证码已发送，开始倒计时
		mBtnCode.setText("验证码已发送");
		mBtnCode.setEnabled(false);
		mBtnCode.setTextColor(getResources().getColor(R.color.light_text_black));
		mBtnCode.setBackgroundResource(R.drawable.bg_light_gray_round);
		mCountDownTimer = new CountDownTimer(mtimelimit, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division floors the remaining time, so 4500 ms left shows as 4 seconds.
				mBtnCode.setText(millisUntilFinished/1000 + "秒后重新获取");
			}
			@Override
			public void onFinish() {
				// Expiry clears the flag, so the next step asks for a fresh code even if an old
				// one was typed in.
				mIsGetCode = false;
				mBtnCode.setEnabled(true);
				mBtnCode.setText("重新获取验证码");
				mBtnCode.setBackgroundResource(R.drawable.selector_common_btn_blue_round);
				mBtnCode.setTextColor(getResources().getColor(R.color.common_white));
			}
		}.start();
	}
	
	private void verifyPay(String smsCode){
		// Pairs the entered code with the order number saved from the last code request. A null
		// result leaves the user on this screen to try again.
		PayCardRongBaoSmsCodeTask rongBaoSmsCodeTask = new PayCardRongBaoSmsCodeTask(this, new ResponseStateListener() {
			@Override
			public void onSuccess(Object t, Class cls) {
				if (t != null) {
					gotoPaySuccess();
				}
			}
		},mCashierDeskData.getBkntno(),smsCode);
		rongBaoSmsCodeTask.execute();
	}
	
	private void gotoPaySuccess(){
		// finish() follows startActivity so that going back from the success screen does not
		// return to this one.
		Intent it = new Intent(this,CdPaySuccessActivity.class); 
		it.putExtra("cashier", mCashierDeskData);
		it.putExtra("bank", mDefaultBankData);
		// Tells the success screen that this payment offers no share option.
		it.putExtra("isShare", false);
		startActivity(it);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from updating the views of a destroyed activity.
		if (mCountDownTimer != null)
			mCountDownTimer.cancel();
		if (mPaySuccesssBroadcastReceiver != null)
			unregisterReceiver(mPaySuccesssBroadcastReceiver);
	}

	/**
	 * Closes this screen when a pay-success broadcast arrives from elsewhere in the app, so a
	 * payment finished through another path does not leave it open.
	 */
	protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS)) {
				finish();
			}
		}
	}
}
