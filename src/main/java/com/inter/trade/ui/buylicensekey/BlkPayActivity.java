/*
 * Lets the user pay for a license key. It checks the entered account and the chosen card, then
 * asks the server whether the user already holds a key. If not, it places the order and hands the
 * returned bkntno to the UnionPay plugin, reports the plugin's result back, and opens
 * BlkSuccessActivity on success. Swipe-reader callbacks reach it through SwipListener while it is
 * registered in PayApplication.sSwipListener. The account, card number and bkntno are kept in
 * fields between steps, so checkInput must run before testF, and testF must set the bkntno before
 * payResult reports the outcome.
 */
package com.inter.trade.ui.buylicensekey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CardData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.ResultData;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.listener.SwipListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.BuyLicenseKeyPayTask;
import com.inter.trade.logic.task.BuyLicenseKeySuccessTask;
import com.inter.trade.logic.task.LoadUserInfoTask;
import com.inter.trade.logic.task.QMoneyCreditCardTask;
import com.inter.trade.logic.task.SwipKeyTask;
import com.inter.trade.ui.bank.BankCardListActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.AsyncTaskUtil;
import com.inter.trade.util.ListUtils;
import com.inter.trade.view.widget.PayWaysHandler;

import java.util.ArrayList;

public class BlkPayActivity extends BaseUiActivity implements SwipListener, ResponseStateListener, TextWatcher,
		View.OnFocusChangeListener {

	private DefaultBankCardData mHistoryCard; // 刷卡后查询到的卡信息
	private TextView mTvTitle;
	private Button mBtnBack;
	private Button mBtnSubmit;
	private EditText mEtAuthoridPhone;
	private TextView mTvMoneyTotal;
	private PayWaysHandler mPayWaysHandler;
	private DefaultBankCardData mBankData, mCreditCard;
	private boolean mIsChooseBank = false; // 是否存在选择银行卡
	private String mBankNo;
	private String mCardNumber;
	private RelativeLayout mRlCreditcard;
	private boolean mIsSwipCard = false; // 是否是刷卡
	/**
	 * Order values read from the launching Intent in initData and sent with the order in testF;
	 * each is joined onto an empty string there, so a missing extra is sent as the text null.
	 */
	private String mProductId, mOrderNum, mOrderPrice, mOrderMoney;
	/**
	 * Time in milliseconds of the last accepted submit; zero lets the first tap through.
	 */
	private long mOperatorTime = 0;
	/**
	 * mStr holds the raw pay_result from the UnionPay plugin and mMsg its user message; onSuccess
	 * reads both after the result is reported.
	 */
	private String mMsg = "", mStr = "";
	private String mAuthorPhone;
	/**
	 * Transaction number returned by the order request, later sent back together with the payment
	 * result.
	 */
	private String mBkntno;
	private QMoneyCreditCardTask mQMoneyCreditCardTask;
	private String mAuthorCode = "";

	private TextView mTvTip;
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		LoginHelper.detection(this);
		setContentView(R.layout.activity_blk_pay);
		setStatusBarTint(this);
		// initView must run before initData, which writes into the views that initView looks up.
		initView();
		initData();
		// Registers for swipe-reader callbacks; onDestroy clears this so a destroyed activity no
		// longer receives them.
		PayApplication.sSwipListener = this;
		initSwipPic(PayApplication.isSwipIn);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);

		mBtnSubmit = (Button) findViewById(R.id.cridet_back_btn);
		mEtAuthoridPhone = (EditText) findViewById(R.id.et_authorid_phone);
		mTvMoneyTotal = (TextView) findViewById(R.id.tv_moneyTotal);
		// The account field starts with the logged-in user's login name, which the user may
		// replace.
		mEtAuthoridPhone.setText(AppDataCache.getInstance(BlkPayActivity.this).getLoginname());

		mBtnSubmit.setOnClickListener(this);
		mPayWaysHandler = new PayWaysHandler(this, this, this, this);
		mPayWaysHandler.initView(null, getWindow().getDecorView());
		mRlCreditcard = (RelativeLayout) findViewById(R.id.rl_creditcard);
		mRlCreditcard.setVisibility(View.GONE);


		mTvTip=(TextView)findViewById(R.id.tv_tip);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mTvTitle.setText("购买授权码");

		mProductId = getIntent().getStringExtra("product_id");
		mOrderNum = getIntent().getStringExtra("ordernum");
		mOrderPrice = getIntent().getStringExtra("orderprice");
		mOrderMoney = getIntent().getStringExtra("ordermoney");

		// 默认刷卡支付
		mPayWaysHandler.setDefaultPay(2);
		mTvMoneyTotal.setText(mOrderMoney + "元");


		// 客服电话
		mTvTip.setText("购买说明：若您购买的授权码是赠予他人，建议成为代理商得分润返利，详情请致电 "+AppDataCache.getInstance(BlkPayActivity.this).getServerNumber()+"了解。");
	}

	/**
	 * 设置刷卡图标
	 *
	 * @param isIn
	 */
	private void initSwipPic(boolean isIn) {
		mPayWaysHandler.setCardImageVisibility(isIn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_btn: // 返回
				finishAnimationActivity();
				break;
			case R.id.cridet_back_btn: // 提交
				// checkInput also fills mAuthorPhone and mCardNumber, which testF later sends with
				// the order.
				if (checkInput()) {
					// A tap within 1000 ms of the last accepted one, or while
					// mQMoneyCreditCardTask runs, is refused: taps at 5000 and 5600 differ by 600,
					// so the second one only shows the repeat warning.
					long time = System.currentTimeMillis();

					// 防止重复提交（间隔1秒）
					if (time - mOperatorTime < 1000
							|| AsyncTaskUtil.isTaskExcuting(mQMoneyCreditCardTask)) {
						PromptHelper.showToast(BlkPayActivity.this,
								getResources().getString(R.string.warn_repate_commit), true);
						return;
					}
					// Only an accepted tap updates the timestamp, so refused taps do not extend
					// the wait.
					mOperatorTime = System.currentTimeMillis();
					gotoDeposit();

				}
				break;
			case R.id.btn_choose_one: // 选择自己的银行卡
				// Request code 77 (selecttype 2) and 78 (selecttype 1) are both handled in
				// onActivityResult, which writes the chosen card's number into the current pay
				// field.
				Intent in = new Intent(this, BankCardListActivity.class);
				in.putExtra("selecttype", 2);
				in.putExtra("selectbank", true);
				startActivityForResult(in, 77);
				break;
			case R.id.btn_choose_two: // 选择另一类银行卡
				Intent it = new Intent(this, BankCardListActivity.class);
				it.putExtra("selecttype", 1);
				it.putExtra("selectbank", true);
				startActivityForResult(it, 78);
				break;
			default:
				break;
		}
	}


	/**
	 *  去付款
	 */
	private void gotoDeposit() {
		//先检查授权码
		HttpRequestHelper.getInstance().getPayLicenseKey(this, new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				// The first list entry is taken as the user's current key; an empty list reaches
				// neither branch, so nothing further happens.
				ArrayList<String> licenseKeyList = (ArrayList<String>) protocolDataList;
				if (!ListUtils.isEmpty(licenseKeyList)) {
					String licenseKey=licenseKeyList.get(0);

					if(!TextUtils.isEmpty(licenseKey)){
						//已经有授权码，提示不用购买
						hasLicenseKey(licenseKey);
					}else{
						hasnotLicenseKey();
					}
				}
			}
			@Override
			public void onFailure(String failureDesc) {
				// A failed key check is handled like having no key, so the purchase still goes
				// ahead.
				hasnotLicenseKey();
			}
		}, null);

	}

	/**
	 * 暂时没有授权码
	 */
	protected void hasnotLicenseKey() {
		// 重新加载用户信息
		LoadUserInfoTask loadWalletTask = new LoadUserInfoTask(this, false, new ResponseStateListener() {

			@Override
			public void onSuccess(Object obj, Class bean) {
				testF();
			}
		}, false);


		// Ordering waits for this reload: testF runs only from its onSuccess callback.
		loadWalletTask.execute();
	}

	/**
	 * 已经存在有效授权码
	 *
	 * @param licenseKey
	 */
	protected void hasLicenseKey(String licenseKey) {
		PromptHelper.showToast(this, "您已经有了授权码，不需要另外购买授权码。");
	}


	private boolean testF() {
		// Builds the order from the Intent values plus the account and card number checked in
		// checkInput, and returns true in every case; paycardid is the swiped key code, or empty
		// when nothing was swiped.
		CommonData cdata = new CommonData();
		cdata.putValue("paycardid", (PayApplication.mKeyCode != null ? PayApplication.mKeyCode : ""));  //如果没有刷卡码， 给空字符串
		cdata.putValue("orderprodureid", "" + mProductId);
		cdata.putValue("ordernum", "" + mOrderNum);
		cdata.putValue("orderprice", "" + mOrderPrice);
		cdata.putValue("ordermoney", "" + mOrderMoney);
		cdata.putValue("orderfucardno", "" + mCardNumber); //支付卡号
		cdata.putValue("orderfucardbank", "");      //支付银行卡
		cdata.putValue("authorphone", mAuthorPhone);


		BuyLicenseKeyPayTask.buyLicenseKeyPay(this, cdata, new AsyncLoadWork.AsyncLoadWorkListener() {

			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				// Without a bundle no bkntno is known and the UnionPay plugin is not started; when
				// it is started, its result comes back through onActivityResult.
				if (bundle != null) {
					mBkntno = bundle.getString("bkntno");
					UnionpayHelper.startUnionPlungin(mBkntno, BlkPayActivity.this);
				}
			}

			@Override
			public void onFailure(String failureDesc) {
			}
		});
		return true;
	}

	/**
	 * 提交时判断输入栏
	 *
	 */
	private boolean checkInput() {

		// Shows a toast and returns false at the first failed check. The checks run in order:
		// account present, exactly 11 characters, pay way selected, card number present for ways 2
		// and 3, card number format, then swipe-reader state.
		boolean bl=false;

		// Appending an empty string turns the Editable into a String.
		mAuthorPhone = mEtAuthoridPhone.getText()+"";
		if (TextUtils.isEmpty(mAuthorPhone)) {
			PromptHelper.showToast(BlkPayActivity.this, "请输入授权账户");
		}else if(mAuthorPhone.length()!=11){
			PromptHelper.showToast(BlkPayActivity.this, "授权账户不正确");
		}else if(!mPayWaysHandler.isSelected()) {
			PromptHelper.showToast(BlkPayActivity.this, "请选择一种支付方式");
		}else{

			// Cleared first so a number from an earlier submit is not reused when the pay way
			// supplies none.
			mCardNumber="";

			switch (mPayWaysHandler.getCheckpay()) {
				case 1:
					mCardNumber = mCreditCard.getBkcardno();
					break;
				case 2: {//  刷卡
					mCardNumber = mPayWaysHandler.getCredit();
					// 刷卡的编辑框无内容
					if (null == mCardNumber || "".equals(mCardNumber)) // 提示无卡号不进行下一步
					{
						PromptHelper.showToast(BlkPayActivity.this, "请刷卡或输入卡号");
						return bl;
					}
					break;
				}
				case 3:
					mCardNumber = mPayWaysHandler.getDeposit();
					// 储蓄卡编辑框无内容
					if (null == mCardNumber || "".equals(mCardNumber)) // 提示无卡号不进行下一步
					{
						PromptHelper.showToast(BlkPayActivity.this, "请刷卡或输入卡号");
						return bl;
					}
					break;
			}

			// A swiped number also goes through checkBankCard; when a reader is in and its key
			// data has mType 1, that data's message is shown and the submit stops.
			if(!UserInfoCheckHelper.checkBankCard(mCardNumber)){
				PromptHelper.showToast(BlkPayActivity.this, "卡号格式不正确");
				return bl;
			} else if(PayApplication.isSwipIn&&PayApplication.mKeyData.mType==1) {

				PromptHelper.showToast(BlkPayActivity.this, PayApplication.mKeyData.message);
				return bl;
			}
			bl = true;
		}
		return bl;
	}



	@Override
	public void recieveCard(CardData cardData) {
		// A swipe clears the chosen-bank flag, marks the number as swiped and selects pay way 2
		// before the card's pan is written into the field of the current pay way.
		mIsChooseBank = false;
		mIsSwipCard = true;

		mPayWaysHandler.setDefaultPay(2);
		switch (mPayWaysHandler.getCheckpay()) {
			case 2: {
				mPayWaysHandler.setCredit(cardData.pan);
				mIsChooseBank = false;
				break;
			}
			case 3:
				mPayWaysHandler.setDeposit(cardData.pan);
				break;
		}
	}



	@Override
	public void checkedCard(boolean isSwipIn) {
		// A reader plug change opens the reader and shows or hides the card icon to match.
		PayApplication.openReaderNow();
		mPayWaysHandler.setCardImageVisibility(isSwipIn);
	}


	@Override
	public void progress(int flag, String msg) {
		// Flags 1 and 2 only show the message; flag 3 also looks up the swiped card, and any other
		// flag is ignored.
		switch (flag) {
			case 1:
				PromptHelper.showToast(this, msg);
				break;
			case 2:
				PromptHelper.showToast(this, msg);
				break;
			case 3: // 查询刷卡的卡信息
				PromptHelper.showToast(this, msg);
				// Looks up the card using the swiped key code and the number now in the credit
				// field; the result only sets mHistoryCard.
				mKeyTask =new SwipKeyTask(BlkPayActivity.this, PayApplication.mKeyCode+"", PayApplication.mKeyData,
						mPayWaysHandler.getCredit() + "", "hotel", new AsyncLoadWork.AsyncLoadWorkListener() {
					@Override
					public void onSuccess(Object protocolDataList, Bundle bundle) {
						if (protocolDataList != null) {
							mHistoryCard = (DefaultBankCardData) protocolDataList;
							if (mHistoryCard != null) {
								String cardtypre = mHistoryCard.getBkcardcardtype();
								// A result without a card type is treated as no card, the same as
								// a failed lookup.
								if (cardtypre == null || "".equals(cardtypre)) {
									mHistoryCard = null;
								}
							}
						}
					}
					@Override
					public void onFailure(String failureDesc) {
						mHistoryCard = null;
					}
				});
				mKeyTask.execute("");

				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing a field means the number will be typed, so both flags that mark a swiped or
		// chosen card are cleared.
		if (hasFocus) {
			mIsSwipCard = false;
			mIsChooseBank = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 77 and 78 come from the bank card list; any other request code is taken as the
		// UnionPay plugin result.
		if (requestCode == 77 || requestCode == 78) {
			if (resultCode == Activity.RESULT_OK) {
				// The chosen card goes into the credit field for pay way 2, which also sets
				// mIsChooseBank, or into the deposit field for pay way 3; other pay ways ignore
				// it.
				mBankData = (DefaultBankCardData) data.getSerializableExtra("bankCardData");
				mBankNo = mBankData.getBkcardno();
				switch (mPayWaysHandler.getCheckpay()) {
					case 2:
						mPayWaysHandler.setCredit(mBankNo);
						mIsChooseBank = true;
						break;
					case 3:
						mPayWaysHandler.setDeposit(mBankNo);
						break;
				}
			}
		} else {
			// 处理银联手机支付控件返回的支付结果
			payResult(data);
		}
	}

	/**
	 * 处理银联手机支付控件返回的支付结果
	 *
	 * @param data
	 */
	private void payResult(Intent data) {
		// A null Intent ends here without reporting any result.
		if (data == null) {
			return;
		}
		mMsg = "";
		mStr = data.getExtras().getString("pay_result");
		if (mStr != null) {

			// The report carries the bkntno from testF and maps success, fail and cancel to
			// success, failure and cancel; any other pay_result is reported without a result value
			// and with an empty message.
			ResultData rData = new ResultData();
			rData.putValue(rData.bkntno, mBkntno);

			if (mStr.equalsIgnoreCase("success")) {
				mMsg = "支付成功！";
				rData.putValue(rData.result, "success");
			} else if (mStr.equalsIgnoreCase("fail")) {
				mMsg = "支付失败！";
				rData.putValue(rData.result, "failure");
			} else if (mStr.equalsIgnoreCase("cancel")) {
				mMsg = "用户取消了支付";
				rData.putValue(rData.result, "cancel");
			}
			// This activity is the task's listener, so the server reply arrives in onSuccess
			// below.
			BuyLicenseKeySuccessTask bkpTask = new BuyLicenseKeySuccessTask(BlkPayActivity.this, rData, "ApiBuyOderInfo ", "orderPayrqStatus",
					this);
			bkpTask.execute("");
		}
	}

	@Override
	public void onSuccess(Object responseData, Class dataClass) {
		// Branches on the plugin's result, not on the reply. Only success opens BlkSuccessActivity
		// with the returned key, or an empty string if the reply is null. Every other outcome
		// shows mMsg in a dialog whose button closes this screen.
		if (mStr.equalsIgnoreCase("success")) {

			mAuthorCode = (String) responseData;


			//跳转到成功界面
			Intent it=new Intent(BlkPayActivity.this, BlkSuccessActivity.class);
			it.putExtra("licenseKey",mAuthorCode!=null?mAuthorCode:"");
			startAnimationActivity(it);

			// Finishing after starting the success screen keeps the pay screen off the back stack.
			finishAnimationActivity();
		} else {
			PromptHelper.showOnlyBtnTipDialog(BlkPayActivity.this, "支付结果通知", mMsg, "确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finishAnimationActivity();
				}
			});
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		PayApplication.sSwipListener = null;
	}
}
