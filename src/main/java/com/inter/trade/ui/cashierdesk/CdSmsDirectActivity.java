/*
 * Verifies a credit card payment with an SMS code. It reads a CreditCardPayData and a SmsCodeInfo
 * from the intent, shows the card, fills in the card's phone number, and starts a 60-second
 * countdown that disables the get-code button. A Timer thread changes count and posts messages to
 * a Handler that updates the button on the UI thread. A get-code tap requests a new code with this
 * activity as listener; its onSuccess replaces smsinfo and restarts the countdown. Commit writes
 * the typed code into smsinfo, sends it for verification, and on success opens CdSuccessActivity
 * without its message.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CreditCardPayData;
import com.inter.trade.data.enitity.SmsCodeInfo;
import com.inter.trade.logic.business.BankCardHelper;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

public class CdSmsDirectActivity extends BaseUiActivity implements AsyncLoadWork.AsyncLoadWorkListener{

	private Button mBtnBack;
	private TextView mTvTitle;
	private TextView  tv_message,btn_getsms;
	private EditText et_phone,et_sms;
	private TextView tv_username,tv_bankname,tv_bank_no,tv_cardtype;
	private ImageView ib_bank_mark;
	private Button btn_commit;
	private CreditCardPayData payInfo;
	private SmsCodeInfo smsinfo;
	
	/**
	 * timeinterval is the starting value count is reset to; count is decremented by the timer
	 * thread and read by the handler.
	 */
	private int timeinterval=60;
	private int count=60;
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cd_sms_direct);
		setStatusBarTint(this);
		initView();
		initData();

	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);

		tv_message = (TextView) findViewById(R.id.tv_message);
		btn_getsms = (TextView) findViewById(R.id.btn_getsms);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_sms = (EditText) findViewById(R.id.et_sms);
		
		ib_bank_mark = (ImageView) findViewById(R.id.ib_bank_mark);
		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_bank_no= (TextView) findViewById(R.id.tv_bank_no);
		tv_cardtype= (TextView) findViewById(R.id.tv_cardtype);
		
		btn_commit = (Button) findViewById(R.id.btn_commit);
		
		btn_getsms.setOnClickListener(this);
		btn_commit.setOnClickListener(this);

	}

	private void initData() {
		mTvTitle.setText("信用卡支付验证");
		timer=new Timer();
		// Ticks every 1000 ms starting at once. From 60, each tick with count above 1 posts
		// COUNTING and decrements, so about 59 ticks run. The next tick resets count to 60, posts
		// FINISHED and cancels the timer.
		timer.schedule(new TimerTask() {
			public void run() {
				if(count>1){
					handler.sendEmptyMessage(COUNTING);	
					count--;
				}else{
					count = timeinterval;
					handler.sendEmptyMessage(FINISHED);
					if(timer != null){
						timer.cancel();
					}
				}
			}
		}, 0,1000);
		
		payInfo = getIntent().getParcelableExtra("creditcard");
		smsinfo = getIntent().getParcelableExtra("smsCodeInfo");
		showSelectedCardinfo(payInfo);
		et_phone.setText(""+payInfo.bkcardPhone);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.btn_commit:
			if(TextUtils.isEmpty(et_sms.getText()+"")){
				PromptHelper.showToast(this, "请输入手机验证码!" );
				return;
			}
			// smsinfo holds the latest send-code response, so the typed code is sent along with
			// that request's data.
			smsinfo.smscode=et_sms.getText()+"";
			HttpRequestHelper.getInstance().yibaopaySMSverify(this, new AsyncLoadWork.AsyncLoadWorkListener() {
				
				@Override
				public void onSuccess(Object protocolDataList, Bundle bundle) {
					Intent intent=new Intent(CdSmsDirectActivity.this,CdSuccessActivity.class);
					intent.putExtra("showmsg", false);
					startActivity(intent);
					finishAnimationActivity();
				}
				
				@Override
				public void onFailure(String error) {
				}
			}, smsinfo);
			break;
		case R.id.btn_getsms:
			// This activity is the listener, so a successful request reaches onSuccess below and
			// restarts the countdown.
			HttpRequestHelper.getInstance().yiBaoPayrq(this, this, payInfo);
			break;
		}

	}
	

	/**
	 * The card number shows as "尾号" plus its last four digits. The logo uses the local small
	 * drawable for the bank code. If that is the generic bank_samll, the network banklogo is
	 * loaded through FinalBitmap when present, otherwise the generic image is kept.
	 */
	public void showSelectedCardinfo(CreditCardPayData payInfo){
		if (payInfo !=null) {
			tv_bankname.setText(""+payInfo.bkcardbank);
			tv_username.setText(""+payInfo.bkcardman);
			tv_bank_no.setText(payInfo.bankcardno==null? "":"尾号"+payInfo.bankcardno.substring(payInfo.bankcardno.length() - 4,payInfo.bankcardno.length()));
			tv_cardtype.setText(BankCardHelper.getInstance().getCardType(payInfo.bankcardtype));

			int resId = CreditcardInfoHelper.getDrawableOfSmallBank(payInfo.bkcardbanklogo);
			if (resId != R.drawable.bank_samll) {
				ib_bank_mark.setImageResource(resId);
			} else {
				if (TextUtils.isEmpty(payInfo.banklogo)) {
					ib_bank_mark.setImageResource(resId);
				} else {
					FinalBitmap.create(this).display(ib_bank_mark, payInfo.banklogo);
				}
			}
		}
	}

	/**
	 * Message codes from the timer thread to the handler.
	 */
	public static final int COUNTING = 8;
	public static final int FINISHED = 9;
	/**
	 * Created on the UI thread during construction, so handleMessage can change views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COUNTING:
				btn_getsms.setText(count + "秒");
				btn_getsms.setEnabled(false);
				break;

			case FINISHED:
				btn_getsms.setText("点击获取");
				btn_getsms.setEnabled(true);
				timer.cancel();
				break;
			}
		}
	};

	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		// Keeps the first SmsCodeInfo of the response for the commit step.
		smsinfo = ((ArrayList<SmsCodeInfo>)protocolDataList).get(0);
		// Cancels the old timer before scheduling a new one, so only one task decrements count.
		if(timer != null){
			timer.cancel();
		}
		timer=new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if(count>1){
					handler.sendEmptyMessage(COUNTING);	
					count--;
				}else{
					count = timeinterval;
					handler.sendEmptyMessage(FINISHED);
					if(timer != null){
						timer.cancel();
					}
				}
			}
		}, 0,1000);
	}

	@Override
	public void onFailure(String error) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer so it posts no more messages after the screen is gone.
		if(timer != null){
			timer.cancel();
		}
	}

}
