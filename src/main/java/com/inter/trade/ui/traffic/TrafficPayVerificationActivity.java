/*
 * Requests an SMS verification code for a card payment and then confirms the payment with it. It
 * reads the "cashier" CashierDeskData, whose bkntno is the order number, and the "bank"
 * DefaultBankCardData from the intent. The code button runs TrafficCreditTask with the order
 * number and card fields; the next-step button runs TrafficCreditConfirmTask with the order number
 * and the typed code. A null task result means failure, and the message is read from
 * LoginHelper.sResponseData. On success it opens TrafficPaySuccessActivity with the same two
 * objects and finishes. A receiver finishes this screen when the pay-success broadcast arrives.
 */
package com.inter.trade.ui.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.TrafficCreditConfirmTask;
import com.inter.trade.logic.task.TrafficCreditTask;
import com.inter.trade.ui.base.BaseActivity;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 获取验证码界面
 */
public class TrafficPayVerificationActivity extends BaseActivity implements View.OnClickListener
{

	/** 返回 **/
	private Button mBtnBack;
	/** title **/
	private TextView mTvTitle;
	/** titletheme **/
	private RelativeLayout mRlTitleLayout;
	/** bank **/
	private ImageView mIvBankLogo;
	private TextView mTvBankName;
	private TextView mTvUserName;
	private TextView mTvBankCardId4;
	private TextView mTvPhoneNumber;
	/** code btn **/
	private Button mBtnCode;
	/** msg code**/
	private EditText mEtCode;
	/** next step **/
	private Button mBtnNextStep;

	/**
	 * Its order number is the key sent with both the code request and the confirmation.
	 */
	private CashierDeskData mCashierDeskData;

	/**
	 * Supplies the card fields for the code request and the bank details shown on screen.
	 */
	private DefaultBankCardData mDefaultBankData;
	
	private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cd_sms_code);
		setStatusBarTint(this);
		initView();
		initData();
		// Runs after initView because it restyles the title bar and buttons found there.
		initTheme();
		// Lets the success screen's return button close this screen if it is still on the stack.
		registerBroadcast();
	}
	
	private void registerBroadcast()
	{
		mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_TRAFFIC_PAY_SUCCESS);
		registerReceiver(mPaySuccesssBroadcastReceiver, filter);
	}

	//init view
	private void initView()
	{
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

		mBtnBack.setOnClickListener(this);
		mBtnCode.setOnClickListener(this);
		mBtnNextStep.setOnClickListener(this);
	}

	//init data
	private void initData()
	{
		mTvTitle.setText(getString(R.string.cashier_sms_code_title));
		mCashierDeskData = (CashierDeskData) getIntent().getSerializableExtra("cashier");
		mDefaultBankData = (DefaultBankCardData) getIntent().getSerializableExtra("bank");
		mBtnCode.setText("点击获取");
		initBank();
	}

	private void initBank()
	{
		if (mDefaultBankData!=null)
		{
			// Numbers of 11 or more characters show seven stars plus the last four; for example,
			// 12345678901 becomes *******8901. Shorter numbers are shown unmasked.
			if (mDefaultBankData.getBkcardbankphone().length()>=11)
			{
				mTvPhoneNumber.setText("*******"+mDefaultBankData.getBkcardbankphone().substring(mDefaultBankData.getBkcardbankphone().length()-4, mDefaultBankData.getBkcardbankphone().length()));
			}
			else 
			{
				mTvPhoneNumber.setText(mDefaultBankData.getBkcardbankphone());
			}
			mTvUserName.setText(mDefaultBankData.getBkcardbankman());
			mTvBankName.setText(mDefaultBankData.getBkcardbank());
			// Takes the last four characters of the card number, so the number needs at least
			// four.
			mTvBankCardId4.setText("尾号  "+mDefaultBankData.getBkcardno().substring(mDefaultBankData.getBkcardno().length()-4, mDefaultBankData.getBkcardno().length()));
			// Uses a bundled drawable when there is no logo URL, skipping the generic bank_big
			// image; otherwise the image loader fetches the URL.
			if (StringUtils.isEmpty(mDefaultBankData.getBanklogo()))
			{
				int drawableId = CreditcardInfoHelper.getDrawableOfBigBank(mDefaultBankData.getBkcardbanklogo());
				if (drawableId != R.drawable.bank_big)
				{
					mIvBankLogo.setImageResource(drawableId);
				}
			}
			else
			{
				ImageLoader.getInstance().displayImage(mDefaultBankData.getBanklogo(), mIvBankLogo);
			}
		}
		
	}
	//设置title和按钮
	private void initTheme()
	{
		mRlTitleLayout.setBackgroundColor(getResources().getColor(R.color.common_topbar_color));
		mBtnCode.setBackgroundResource(R.drawable.selector_common_btn_blue_round);
		mBtnNextStep.setBackgroundResource(R.drawable.selector_common_btn_blue_round);
		mBtnBack.setBackgroundResource(R.drawable.selector_btn_back);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.btn_next_step:
			// The first check is only that the order number is non-empty; the second is that the
			// code field is non-empty.
			if (StringUtils.isEmpty(mCashierDeskData.getBkntno()))
			{
				PromptHelper.showToast(this, "请现先获取验证码");
			}
			else
			{
				String code = mEtCode.getText().toString();
				if (StringUtils.isEmpty(code))
				{
					PromptHelper.showToast(this, "请现先输入验证码");
				}
				else
				{
					verifyPay(code);
				}
			}
			break;
		case R.id.btn_code: 
			{
				TrafficCreditTask trafficCreditTask = new TrafficCreditTask(this, new ResponseStateListener()
				{
					@Override
					public void onSuccess(Object result, Class clazz)
					{
						// A null result means the request failed, and the server's message is
						// shown in a single-button dialog.
						if (result == null)
						{
							PromptHelper.showOnlyBtnTipDialog(TrafficPayVerificationActivity.this, "提示", LoginHelper.sResponseData.getRetmsg(), "确定", null);
						}
						else
						{
							// After a successful send the button is disabled and greyed out, and
							// nothing here re-enables it.
							mBtnCode.setText("验证码已发送");
							mBtnCode.setEnabled(false);
							mBtnCode.setTextColor(getResources().getColor(R.color.light_text_black));
							mBtnCode.setBackgroundResource(R.drawable.bg_light_gray_round);
						}
					}
				});
				// The task reads these values by position: order number, card number, ID number,
				// phone, holder name, CVV, expiry year, expiry month, bank name. Card data must be
				// non-null at this point.
				trafficCreditTask.execute(mCashierDeskData.getBkntno(), mDefaultBankData.getBkcardno(),mDefaultBankData.getBkcardidcard(),mDefaultBankData.getBkcardbankphone(),mDefaultBankData.getBkcardbankman(), mDefaultBankData.getBkcardcvv(), mDefaultBankData.getBkcardyxyear(), mDefaultBankData.getBkcardyxmonth(),mDefaultBankData.getBkcardbank());
			}
			break;
		default:
			break;
		}
	}
	
	private void verifyPay(String code)
	{
		
		// Sends the order number and the typed code; a null result means the confirmation failed.
		new TrafficCreditConfirmTask(this, new ResponseStateListener()
		{
			
			@Override
			public void onSuccess(Object result, Class clazz)
			{
				if (result == null)
				{
					// Only the cancel button is handled here, and it finishes the screen; any
					// other button id falls through to the default branch.
					PromptHelper.showTipDialog(TrafficPayVerificationActivity.this,"提示",LoginHelper.sResponseData.getRetmsg() , "重试", "取消", new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							switch (v.getId())
							{
							case R.id.dialog_btn_cancel:
								finish();
								break;
							default:
								break;
							}
						}
					});
				}
				else
				{
					gotoPaySuccess();
				}
			}
		}).execute(mCashierDeskData.getBkntno(),code);
	}

	private void gotoPaySuccess()
	{
		// Uses the same "cashier" and "bank" keys that TrafficPaySuccessActivity reads.
		Intent it = new Intent(this, TrafficPaySuccessActivity.class);
		it.putExtra("cashier", mCashierDeskData);
		it.putExtra("bank", mDefaultBankData);
		startActivity(it);
		// Finishing here keeps this screen out of the back stack behind the success screen.
		finish();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters only if registerBroadcast created the receiver.
		if (mPaySuccesssBroadcastReceiver!=null)
		{
			unregisterReceiver(mPaySuccesssBroadcastReceiver);
		}
	}
	
	protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(BroadcastAction.ACTION_TRAFFIC_PAY_SUCCESS))
			{
				finish();
			}
		}
	}

}
