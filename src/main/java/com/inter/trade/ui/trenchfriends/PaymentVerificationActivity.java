/*
 * Confirms a red packet payment with an SMS code. initData shows the receiving card and the masked
 * login phone from the HongBaoData passed under "payData". Tapping get-code starts a 60-second
 * countdown and sends the payment request with PayRedEnvelopeTask. That request's onSuccess stores
 * the returned CreditSmsCodeData and enables the confirm button. Confirming sends the typed code
 * with that data's bkntno through SmsCodeSwipPayTask. On success it opens PaymentSuccessActivity
 * with the same payData, posts an event on the default EventBus and closes, so a code must be
 * requested before confirming.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BankRecordData;
import com.inter.trade.data.enitity.CreditSmsCodeData;
import com.inter.trade.data.enitity.HongBaoData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.PayRedEnvelopeTask;
import com.inter.trade.logic.task.SmsCodeSwipPayTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class PaymentVerificationActivity extends BaseUiActivity implements View.OnClickListener, ResponseStateListener {

	private Button mBtnConfirmPay, mBtnGetCode;
	private EditText mEtCode;
	private ImageView mIvBankLogo;
	private TextView mTvBankName, mTvPhoneNumber, mTvTailNum, mTvUserName;
	private TimeCount time;
	private HongBaoData hongBaoData;
	/**
	 * Set only by a successful code request; the confirm path reads its bkntno.
	 */
	private CreditSmsCodeData smsCDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_verification);
		initView();
		initData();
		setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));
	}

	private void initView() {
		mBtnConfirmPay = (Button) findViewById(R.id.btn_next);
		mIvBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
		mTvTailNum = (TextView) findViewById(R.id.tv_tail_num);
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
		mEtCode = (EditText) findViewById(R.id.et_code);

		mBtnConfirmPay.setOnClickListener(this);
		mBtnGetCode.setOnClickListener(this);

		// This must come after setOnClickListener, because setting a listener makes the view
		// clickable again. Confirm stays disabled until a code request succeeds.
		mBtnConfirmPay.setClickable(false);
		setBackVisible();
		setTitle(getString(R.string.payment_verification));
		// Runs for 60000 ms with a tick every 1000 ms, so the button counts down about 60 seconds
		// before offering a resend.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

	}

	private void initData() {
		hongBaoData = (HongBaoData) getIntent().getSerializableExtra("payData");
		BankRecordData btData = hongBaoData.getBankRecordData();
		String phone = AppDataCache.getInstance(this).getLoginname();
		// Masks the login phone to its first three and last two characters, e.g. "13812345678"
		// becomes "138**78".
		String str = phone.substring(0, 3) + "**" + phone.substring(phone.length() - 2, phone.length());
		mTvUserName.setText(btData.shoucardman);
		mTvBankName.setText(btData.shoucardbank);
		mTvPhoneNumber.setText(str);
		mTvTailNum.setText("**" + btData.shoucardno.substring(btData.shoucardno.length() - 4, btData.shoucardno.length()));
		ImageLoader.getInstance().displayImage(btData.bkcardbanklogo, mIvBankLogo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			// The countdown starts before the request is sent, so the button stays locked for the
			// full period even if the request fails.
			time.start();
			BankRecordData bankData = hongBaoData.getBankRecordData();
			// The task reads these values by position, so this array's order must match what
			// PayRedEnvelopeTask expects. getPhoneMsg fills two of the slots.
			new PayRedEnvelopeTask(this, this).execute(new String[]{bankData.bankid, bankData.shoucardman,
					bankData.paytype, bankData.shoucardbank, hongBaoData.getHbAmount(), hongBaoData.getPayMoney(),
					bankData.shoucardno, bankData.shoucardid, bankData.bkcardyxyear, bankData.bkcardyxmonth,
					bankData.bkcardcvv, hongBaoData.getSendMsg(), hongBaoData.getPhoneMsg(),
					String.valueOf(hongBaoData.getHongBaoId()), hongBaoData.getPhoneMsg(),
					AppDataCache.getInstance(this).getAgentid(), hongBaoData.getSerialNumber()});

			break;
		case R.id.btn_next:
			final String code = mEtCode.getText().toString();
			if (!TextUtils.isEmpty(code)) {
				// Only digits pass, e.g. "123456"; an input such as "12a4" shows the error-code
				// message.
				if (code.matches("[0-9]+")) {
					new SmsCodeSwipPayTask(this, new ResponseStateListener() {

						@Override
						public void onSuccess(Object obj, Class cla) {
							PromptHelper.showToast(PaymentVerificationActivity.this, (String) obj);
							if (AppDataCache.getInstance(PaymentVerificationActivity.this).getResult().equals("success"))
								gotoPaySuccess();

						}
					}, smsCDate.getBkntno(), code, "ApiHaoFriendsInfo", "PayWithVerifyCode").execute();
				}else{
					PromptHelper.showToast(PaymentVerificationActivity.this, getString(R.string.error_code));
				}
			}else{
				PromptHelper.showToast(PaymentVerificationActivity.this, getString(R.string.code_is_not_null));
			}
			break;
		}

	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mBtnGetCode.setText(getString(R.string.btn_re_sms));
			mBtnGetCode.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is disabled again on every tick so it cannot be tapped during the
			// countdown; onFinish re-enables it.
			mBtnGetCode.setClickable(false);
			// Shows whole seconds left: for example, 59000 ms gives the countdown text, then 59,
			// then the seconds unit.
			mBtnGetCode.setText(getString(R.string.countdown) + millisUntilFinished / 1000 + getString(R.string.second));

		}
	}

	@Override
	public void onSuccess(Object obj, Class cla) {
		// Only responses of type CreditSmsCodeData, which come from the code request, are handled
		// here.
		if (cla.equals(CreditSmsCodeData.class)) {
			if (AppDataCache.getInstance(PaymentVerificationActivity.this).getResult().equals("success")) {
				PromptHelper.showToast(this, AppDataCache.getInstance(PaymentVerificationActivity.this).getMessage());
				smsCDate = (CreditSmsCodeData) obj;
				mBtnConfirmPay.setClickable(true);
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops its ticks from touching the button after the activity is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}

	private void gotoPaySuccess() {
		Intent intent = new Intent(this, PaymentSuccessActivity.class);
		intent.putExtra("payData", hongBaoData);
		startActivity(intent);
		// Posts an empty string on the default bus, so subscribers to String events receive it
		// once payment succeeds.
		EventBus.getDefault().post(new String(""));
		finish();
	}

}
