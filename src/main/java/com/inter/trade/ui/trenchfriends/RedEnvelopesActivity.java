/*
 * Lets the user set the total of a red envelope for the recipients passed in as a serialized
 * HongBaoData extra, shows a live amount to pay, and submits the envelope through RedEnvelopeTask.
 * A TextWatcher on the amount field rejects leading zeros, caps the amount at 1000 and recomputes
 * the payable total on each edit. The confirm click checks a per-recipient minimum, fills the
 * HongBaoData and starts the task. The task's onSuccess callback opens CheckoutCounterActivity.
 * Any String event posted on the default EventBus closes the screen.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.HongBaoData;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.RedEnvelopeTask;
import com.inter.trade.ui.base.BaseUiActivity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 红包发放界面
 *
 */
public class RedEnvelopesActivity extends BaseUiActivity implements View.OnClickListener, ResponseStateListener {
	private Pattern pattern;
	private HongBaoData hongBaoData;
	private Button mBtnConfirmPay;
	private TextView mTvPayNum;
	private TextView mTvRealPayAmount;
	private EditText mEtLeaveMessage;
	private EditText mEtPayAmount;
	private RadioButton mRbAverage;
	private CheckBox mCbSendMsg;
	/**
	 * Per-recipient fee added to the payable total; with 4 recipients the label shows 8 before any
	 * amount is typed.
	 */
	private static final int POUNDAGE = 2;
	/**
	 * Multiplier applied to the envelope amount when the payable total is computed.
	 */
	private static final double RATE = 1.0078;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_envelopes_layout);
		initView();
		setTitle(getString(R.string.red_envelopes));
		setBackVisible();
		EventBus.getDefault().register(this); //注册事件
		setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));  //设置沉浸式状态栏
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		// Must come before the setText calls below, which read the recipient count from it;
		// TrenchFriendsActivity puts it under "hongbao".
		hongBaoData = (HongBaoData) getIntent().getSerializableExtra("hongbao");
		mBtnConfirmPay = (Button) findViewById(R.id.btn_confirm_pay);
		mTvPayNum = (TextView) findViewById(R.id.tv_pay_num);
		mTvRealPayAmount = (TextView) findViewById(R.id.tv_real_pay_amount);
		mEtLeaveMessage = (EditText) findViewById(R.id.et_leave_message);
		mEtPayAmount = (EditText) findViewById(R.id.et_pay_amount);
		mRbAverage = (RadioButton) findViewById(R.id.rb_average);
		mCbSendMsg = (CheckBox) findViewById(R.id.cb_send_msg);
		mBtnConfirmPay.setOnClickListener(this);
		//设置监听，防止输入非法值
		mEtPayAmount.addTextChangedListener(searchTextWatcher);  
		mEtPayAmount.setLongClickable(false); //设置长按无效

		mTvPayNum.setText(hongBaoData.getPayNum() + getResources().getString(R.string.people));
		mTvRealPayAmount.setText(hongBaoData.getPayNum() * POUNDAGE + "");
		// Matches any input that starts with 0, such as "0" or "05", which afterTextChanged then
		// clears.
		pattern = Pattern.compile("^0\\d*$");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_pay: //提交数据
			if (TextUtils.isEmpty(mEtPayAmount.getText())) {
				Toast.makeText(this, getResources().getString(R.string.right_amount), Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(mEtPayAmount.getText().toString()) < hongBaoData.getPayNum() * 5) {
				Toast.makeText(this, getResources().getString(R.string.amount_is_little), Toast.LENGTH_SHORT).show();
			} else {
				// The payable total is taken from the label the watcher keeps up to date, not
				// recomputed here.
				hongBaoData.setPayMoney(mTvRealPayAmount.getText().toString());
				hongBaoData.setHbAmount(mEtPayAmount.getText().toString());
				hongBaoData.setMessage(TextUtils.isEmpty(mEtLeaveMessage.getText()) ? getString(R.string.leave_message) : mEtLeaveMessage.getText().toString());
				hongBaoData.setSendMsg(mCbSendMsg.isChecked() ? "1" : "0");
				// 1 when the average option is checked, otherwise 2.
				hongBaoData.setType(mRbAverage.isChecked() ? 1 : 2);
				//提交给后台准备支付
				RedEnvelopeTask ret = new RedEnvelopeTask(this, this);
				// Arguments go in this order: recipient count, type, envelope amount, total fee
				// (count times POUNDAGE), payable total, message.
				ret.execute(String.valueOf(hongBaoData.getPayNum()), String.valueOf(hongBaoData.getType()), hongBaoData.getHbAmount(), String.valueOf(hongBaoData.getPayNum() * POUNDAGE), hongBaoData.getPayMoney(), hongBaoData.getMessage());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 监听红包发放器是否成功
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void onSuccess(Object obj, Class cla) {
		// The result is treated as a list of HongBaoData and only its first entry is used;
		// navigation happens only when the cached result string equals "success".
		ArrayList<HongBaoData> hDatas = (ArrayList<HongBaoData>) obj;
		if (hDatas != null && hDatas.size() > 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			//后台返回参数，用于跳转支付界面
			HongBaoData data = hDatas.get(0);
			if (AppDataCache.getInstance(this).getResult().equals("success")) {
				// Carries the recipient string built by TrenchFriendsActivity over to the returned
				// data, so the checkout screen receives it too.
				data.setPhoneMsg(hongBaoData.getPhoneMsg());
				bundle.putSerializable("hongBaoData", data);
				intent.putExtras(bundle);
				intent.setClass(RedEnvelopesActivity.this, CheckoutCounterActivity.class);
				startActivity(intent);
			}
		}
	}

	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!TextUtils.isEmpty(s)) {
				DecimalFormat df = new DecimalFormat("#.00");
				//实付金额 = 红包金额 * 费率 + 人数 * 手续费
				double money = Integer.parseInt((s.toString())); 
				// Example: an amount of 500 with 5 recipients gives 500 × 1.0078 + 5 × 2 = 513.9,
				// which is formatted as "513.90" and trimmed to "513.9"; 100 with 3 recipients
				// gives "106.78".
				money = money * RATE + hongBaoData.getPayNum() * POUNDAGE;
				String moneyTotal = "0";
				if (money > 0) {
					moneyTotal = df.format(money);
					// Trailing zeros are stripped first and then a bare point, so "106.00" becomes
					// "106." and then "106".
					moneyTotal = moneyTotal.replaceAll("0+?$", "");//去掉后面无用的零
					moneyTotal = moneyTotal.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
				}
				mTvRealPayAmount.setText(moneyTotal);
			} else {
				// An emptied field falls back to showing only the fees.
				mTvRealPayAmount.setText(hongBaoData.getPayNum() * POUNDAGE + "");		
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(s)) {
				if (pattern.matcher(s).matches()) {   //判断是否输入非法零起始值
					// Clearing the editable re-enters this watcher with empty text, which resets
					// the label to the fees alone.
					s.clear();
					Toast.makeText(RedEnvelopesActivity.this, getResources().getString(R.string.right_amount), Toast.LENGTH_SHORT).show();
				} else if (Integer.parseInt(s.toString()) > 1000){ //判断是否输入大于最大值
					s.clear();
					// Replacing an over-limit value with "1000" runs the watcher again, and it
					// then passes because 1000 is not above the cap; the cursor is then moved to
					// the end.
					mEtPayAmount.setText("1000");
					mEtPayAmount.setSelection(mEtPayAmount.getText().length());
					Toast.makeText(RedEnvelopesActivity.this, getResources().getString(R.string.max_amount), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the bus stops delivering events to this
		// activity once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * 收到事件后关闭当前界面
	 * @param bus
	 */
	public void onEventMainThread(String bus){
		// Any String posted to the bus closes this screen, whatever its content;
		// TrenchFriendsActivity reacts to the same event type.
		finish();
	}
}
