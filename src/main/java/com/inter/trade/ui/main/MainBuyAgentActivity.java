/*
 * Lets a user buy an agent level, either for their own account or for another person, and passes
 * the resulting order to a cashier screen. onCreate binds the views, then reads the "level" and
 * "self" intent extras to fill in the title, rights text and price label. Pressing pay validates
 * the inputs and starts one of two tasks. Each task calls back onSuccess with a payment id and a
 * total, which open the cashier for a result. A successful payment either sends a self-buyer back
 * to login or just closes this screen.
 */
package com.inter.trade.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.logic.business.ActivityManager;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.BuyAgentTask;
import com.inter.trade.logic.task.BuyProxyAgentTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.check.CheckLoginActivity;
import com.inter.trade.util.StringUtils;

import java.util.Hashtable;

public class MainBuyAgentActivity extends BaseUiActivity implements ResponseStateListener {

	/**
	 * Request code for the cashier screen; onActivityResult acts only on a result carrying this
	 * same value.
	 */
	private static final int REQUEST_CODE_PAY_RESULT = 0x65;

	private EditText mEtPhone; // 手机号码
	private EditText mEtName; // 姓名
	private TextView mTvMoney; // 总共金额
	private TextView mTvAgentLevel; // 代理权限
	private TextView mTvAgentLevelDetail; // 代理权限内容
	private Button mBtnPay; // 付款
	private TextView mTvTip; // 提示：
	private TextView mTvTitle;
	private Button mBtnRecord; // 订单记录

	private Button mBtnBack;

	private BuyAgentTask mBuyAgentTask;
	private BuyProxyAgentTask mBuyProxyAgentTask;
	private String mPayId;
	private int mLevel;
	private String mTitle;
	private double mTotal;
	/**
	 * Chooses between the two purchase tasks and the two post-payment paths; initData overwrites
	 * it from the "self" extra.
	 */
	private boolean mIsBuySelf = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_buy_agent);
		this.setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);

		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnRecord = (Button) findViewById(R.id.title_right_btn);
		mBtnRecord.setVisibility(View.VISIBLE);
		mBtnRecord.setText("订单记录");
		mBtnRecord.setOnClickListener(this);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtName = (EditText) findViewById(R.id.et_name);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mTvAgentLevel = (TextView) findViewById(R.id.tv_agent_level);
		mTvAgentLevelDetail = (TextView) findViewById(R.id.tv_agent_level_detail);
		mBtnPay = (Button) findViewById(R.id.btn_pay);
		mBtnPay.setOnClickListener(this);
		mTvTip = (TextView) findViewById(R.id.tv_tip);
	}

	private void initData() {
		mTvTip.setText("1.购买成功后，请登录通付宝APP查看\n2.新用户默认登录密码：111111，请登录后及时修改\n3.如有疑问，请致电"
				+ AppDataCache.getInstance(this).getServerNumber());
		// Without a "level" extra the screen defaults to case 3. Any value outside 1 to 3 matches
		// no case, so mTitle stays null and the labels keep their layout text.
		mLevel = getIntent().getIntExtra("level", 3);
		mIsBuySelf = getIntent().getBooleanExtra("self", true);
		// Buying for oneself locks the phone field to the cached login name, so checkInput still
		// finds a value there.
		if (mIsBuySelf) {
			mEtPhone.setEnabled(false);
			mEtPhone.setText(AppDataCache.getInstance(this).getLoginname());
		}
		switch (mLevel) {
		case 1:
			mTitle = "购买一级代理商";
			mTvTitle.setText(mTitle);
			mTvAgentLevel.setText("一级代理商权限");
			mTvAgentLevelDetail
					.setText("1.通付宝钱包的一级会员 2.可发展用户N个,可以授权二级代理商100个，三级代理商10万个 3.用户在通付宝钱包消费，"
							+ "一级分润100% 4.二级的用户在通付宝消费，一级分润20% 5.三级的用户在通付宝消费，一级分润22% 6."
							+ "配送10000个授权码，区域代理铜牌一块，合同一份，收据一份");
			// This price label is for display only; the amount charged is the "total" returned to
			// onSuccess.
			mTvMoney.setText("￥99880.00");
			break;
		case 2:
			mTitle = "购买二级代理商";
			mTvTitle.setText(mTitle);
			mTvAgentLevel.setText("二级代理商权限");
			mTvAgentLevelDetail
					.setText("1.通付宝钱包的二级会员 2.可发展用户N个,可以授权三级代理商1000个 3.用户在通付宝钱包消费，二级分润80% "
							+ "4.三级的用户在通付宝消费，二级分润28% 5.配送10个授权码");
			mTvMoney.setText("￥4980.00");
			break;
		case 3:
			mTitle = "易代理";
			mTvTitle.setText(mTitle);
			mTvAgentLevel.setText("易代理权限");
			mTvAgentLevelDetail
					.setText("1.通付宝钱包的易代理会员 2.可发展用户N个 3.配送三个授权码 4.用户在通付宝钱包消费，易代理分润50%");
			mTvMoney.setText("￥498.00");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:// 返回
			hideSoftInput(this);
			finishAnimationActivity();
			break;
		case R.id.title_right_btn:// 订单记录
			startAnimationActivity(new Intent(this,
					MainBuyAgentRecordActivity.class));
			break;
		case R.id.btn_pay:// 付款
			// The event is counted before validation, so rejected taps are counted too.
			CountHelper.getInstance().countEvent(this, "ydl_pay");
			if (checkInput()) {
				if (mIsBuySelf)
					buyForSelf();
				else
					buyForOther();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and only the first failure is shown: empty phone, then empty name, then
	 * length. A 10-character "1380013800" passes both empty checks but fails the 11-character
	 * test. The phone's content is not checked for digits.
	 */
	private boolean checkInput() {
		boolean result = false;
		String phone = mEtPhone.getText().toString();
		String name = mEtName.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			showToast("请先填写手机号码");
		} else if (StringUtils.isEmpty(name)) {
			showToast("请先填写姓名");
		} else if (phone.length() != 11) {
			showToast("手机号码不正确");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Only the level is sent; checkInput still requires the name the user typed, but it is not
	 * passed to this task.
	 */
	private void buyForSelf() {
		mBuyAgentTask = new BuyAgentTask(this, this, mLevel);
		mBuyAgentTask.execute();
	}

	private void buyForOther() {
		String phone = mEtPhone.getText().toString();
		String name = mEtName.getText().toString();
		mBuyProxyAgentTask = new BuyProxyAgentTask(this, this, mLevel, name,
				phone);
		mBuyProxyAgentTask.execute();
	}

	@Override
	public void onSuccess(Object obj, Class cls) {
		if (obj instanceof Hashtable) {
			@SuppressWarnings("unchecked")
			Hashtable<String, String> payTotal = (Hashtable<String, String>) obj;
			mPayId = payTotal.get("payid");
			mTotal = Double.parseDouble(payTotal.get("total"));
			CashierDeskData data = new CashierDeskData();
			data.setCategory(mTitle);
			data.setFeeMoney(0.00);
			data.setRealMoney(mTotal);
			data.setTotalMoney(mTotal);
			data.setRedTheme(false);
			Intent it = new Intent(this, MainBuyAgentCashierActivity.class);
			it.putExtra("cashier", data);
			it.putExtra("payid", mPayId);
			startActivityForResult(it, REQUEST_CODE_PAY_RESULT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or unrelated results leave the screen as it is.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_PAY_RESULT){
			if(mIsBuySelf){
				showToast("购买易代理成功，请重新登录");
				// Clears the activity stack through finishAllActivity before opening the login
				// check, so the user must sign in again after buying for themselves.
				ActivityManager.getActivityManager().finishAllActivity();
				Intent it = new Intent(this, CheckLoginActivity.class);
				startAnimationActivity(it);
			}else{
				finishAnimationActivity();
			}
		}
	}
}
