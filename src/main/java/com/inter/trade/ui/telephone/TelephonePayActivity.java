/*
 * Pays for a mobile phone recharge whose number, province, face value and pay amount arrive in the
 * intent bundle "MoblieRechange". On start it fetches the user's default card with GetDefaultTask;
 * onSuccess(Object, Class) shows that card and selects PAY_DEFAULT. On submit, checkInput
 * validates the card number and fills mMoblieRechangeData's map. defaultDeal then pays directly
 * with MobilePayTask (possibly followed by an SMS code step), opens the credit card pay screen, or
 * runs BuyTask, which requests a transaction number for the UnionPay plugin. Swipes, list picks
 * and typed numbers set mIsSwipCard and mIsChooseBank, which steer that routing; results end on
 * MainCommonSuccessActivity, whose broadcasts close this screen.
 */
package com.inter.trade.ui.telephone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CardData;
import com.inter.trade.data.enitity.CreditSmsCodeData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.MoblieRechangeData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.RecordData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.ResultData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.NegativeListener;
import com.inter.trade.logic.listener.PositiveListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.listener.SmsCodeSubmitListener;
import com.inter.trade.logic.listener.SwipListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.MoblieRechangeNoParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.BuySuccessTask;
import com.inter.trade.logic.task.GetDefaultTask;
import com.inter.trade.logic.task.MobilePayTask;
import com.inter.trade.logic.task.SmsCodeSwipPayTask;
import com.inter.trade.logic.task.SwipKeyTask;
import com.inter.trade.ui.bank.BankCardListActivity;
import com.inter.trade.ui.bank.BankCreditcardPayActivity;
import com.inter.trade.ui.bank.BankNameListActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainCommonSuccessActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.AsyncTaskUtil;
import com.inter.trade.util.Base64PayUtil;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.PayWaysHandler;

import java.util.ArrayList;
import java.util.List;

public class TelephonePayActivity extends BaseUiActivity implements SwipListener,
		ResponseStateListener,SmsCodeSubmitListener,TextWatcher,View.OnFocusChangeListener,AsyncLoadWork.AsyncLoadWorkListener{

	private Button mBtnBack;
	private Button mBtnSubmit;
	private TextView mTvTitle;
	private TextView mTvBankName;
	/**
	 * Default card from GetDefaultTask, used by PAY_DEFAULT; saved under "data" so recreation does
	 * not refetch it.
	 */
	private DefaultBankCardData mCreditCardData;
	/**
	 * Card type lookup result delivered to onSuccess(Object, Bundle) after checkBankcardType; its
	 * type string decides the PAY_CREDIT route for swiped or typed numbers.
	 */
	private DefaultBankCardData mDefaultBankCardData;
	/**
	 * True only after a card is picked from BankCardListActivity while PAY_CREDIT is checked;
	 * cleared by a swipe or by field text that differs from mBankNo.
	 */
	private boolean mIsChooseBank = false;
	private boolean mIsCreditCard = false;
	/**
	 * True after a swipe; onTextChanged clears it once the field no longer holds the swiped
	 * number.
	 */
	private boolean mIsSwipCard = false;
	private String mCardNumber;
	private GetDefaultTask mGetDefaultTask;
	private PayWaysHandler mPayWaysHandler;
	/**
	 * Rows shown on the success screen, rebuilt before each payment attempt.
	 */
	private ArrayList<RecordData> mRecordList = new ArrayList<RecordData>();
	/**
	 * Request parameters: checkInput writes the card, amounts, phone, province and reader data
	 * into its sunMap, and BuyTask sends the whole object.
	 */
	private MoblieRechangeData mMoblieRechangeData = new MoblieRechangeData();
	private MobilePayTask mMobilePayTask;
	/**
	 * Number of the last swiped or picked card; onTextChanged compares the field text with it to
	 * tell user edits apart.
	 */
	private String mBankNo;
	/**
	 * Null when the caller gave no recharge bundle; checkInput then refuses to continue.
	 */
	private Bundle mBundle;
	/**
	 * Transaction number parsed from BuyTask's response, handed to the UnionPay plugin and
	 * reported back in payResult.
	 */
	private String mBkntno;
	/**
	 * Time of the last accepted submit tap, for the one-second repeat guard in onClick.
	 */
	private long mOperatorTime = 0;
	private FinishBroadcastReceiver mFinishBroadcastReceiver;
	private boolean mIsSuccess = false;// 支付结果是否是成功
	private BuyTask mBuyTask;
	/**
	 * Card chosen from the card list (request codes 77 and 78), read by defaultDeal when
	 * mIsChooseBank is true.
	 */
	private DefaultBankCardData mBankData;
	/**
	 * Order id from MobilePayTask's CreditSmsCodeData, needed by the SMS code payment in
	 * onPositive.
	 */
	private String mOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telephone_pay);
		setStatusBarTint(this);
		// Registers this screen as the global swipe listener; onDestroy clears it again.
		PayApplication.sSwipListener = this;
		LoginHelper.detection(this);
		initView();
		initData(savedInstanceState);
		registerBroadcast();
		// The swipe image is shown only while PayApplication.isSwipIn is true.
		initSwipPic(PayApplication.isSwipIn);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeping the default card lets initData skip the network fetch after recreation.
		outState.putSerializable("data", mCreditCardData);
	}

	private void initView() {
		mBtnBack = (Button) this.findViewById(R.id.title_back_btn);
		mTvTitle = (TextView)this.findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		mBtnSubmit = (Button)findViewById(R.id.cridet_back_btn);
		mTvBankName = (TextView)findViewById(R.id.bank_name);
		mPayWaysHandler= new PayWaysHandler(this,this,this,this);
		mPayWaysHandler.initView(null, getWindow().getDecorView());
		// The screen starts on PAY_CREDIT and switches to PAY_DEFAULT once the default card
		// arrives in onSuccess.
		mPayWaysHandler.setDefaultPay(PayWaysHandler.PAY_CREDIT);
		mBtnSubmit.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 * @param savedInstanceState
	 */
	private void initData(Bundle savedInstanceState) {
		mTvTitle.setText("付款");
		mBundle = getIntent().getBundleExtra("MoblieRechange");
		// Without the bundle the summary fields stay blank and every submit fails in checkInput
		// with a toast.
		if(mBundle!=null){
			((TextView)findViewById(R.id.mobile_number)).setText(mBundle.getString(MoblieRechangeData.MRD_RECHAMOBILE));
			((TextView)findViewById(R.id.mobile_rechamobileprov)).setText(mBundle.getString(MoblieRechangeData.MRD_RECHAMOBILEPROV));
			((TextView)findViewById(R.id.mobile_rechamoney)).setText(NumberFormatUtil.format2(mBundle.getString(MoblieRechangeData.MRD_RECHAMONEY))+"元");
			((TextView)findViewById(R.id.mobile_rechapaymoney)).setText(NumberFormatUtil.format2(mBundle.getString(MoblieRechangeData.MRD_RECHAPAYMONEY))+"元");
		}
		if(savedInstanceState!=null){
			mCreditCardData  = (DefaultBankCardData) savedInstanceState.getSerializable("data");
		}
		// Fetches only when nothing was restored; the task's result arrives in onSuccess(Object,
		// Class) as the default card.
		if(mCreditCardData==null){
			mGetDefaultTask = new GetDefaultTask(this,this);
			String[] str = new String[2];
			str[0] = "";
			str[1] = "1";
			mGetDefaultTask.execute(str);
		}

	}
	
	/**
	 * 注册广播
	 */
	private void registerBroadcast() {
		mFinishBroadcastReceiver= new FinishBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastAction.ACTION_TELEPHONE_FINISHED);
		intentFilter.addAction(BroadcastAction.ACTION_TELEPHONE_AGAIN);
		// Either action closes this screen through FinishBroadcastReceiver; the receiver is
		// unregistered in onDestroy.
		registerReceiver(mFinishBroadcastReceiver, intentFilter);
	}
	/**
	 * 设置是否显示刷卡图片
	 * @param isShow true 显示 false 不显示
	 */
	private void initSwipPic(boolean isShow) {
		mPayWaysHandler.setCardImageVisibility(isShow);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.bank_layout:
			showBankList();
			break;
		case R.id.cridet_back_btn:
			// A tap less than 1000 ms after the last accepted one, or while MobilePayTask or
			// BuyTask runs, only warns. Example: accepted at 5000 ms, tapped again at 5600 ms
			// gives 600 < 1000, rejected; rejected taps do not move mOperatorTime.
			long delay = System.currentTimeMillis() - mOperatorTime;
			if (delay < 1000
					|| AsyncTaskUtil.isTaskExcuting(mMobilePayTask)
					|| AsyncTaskUtil.isTaskExcuting(mBuyTask)) {
				PromptHelper.showToast(this,
						getResources().getString(R.string.warn_repate_commit));
			} else {
				mOperatorTime = System.currentTimeMillis();
				defaultDeal();// 设置默认项的处理
			}
			break;
		case R.id.btn_choose_one:
			// Request codes 77 and 78 differ only in "selecttype"; onActivityResult treats both
			// the same.
			Intent in1 = new Intent(this, BankCardListActivity.class);
			in1.putExtra("selecttype", 2);
			in1.putExtra("selectbank", true);
			startActivityForResult(in1, 77);
			break;
		case R.id.btn_choose_two:
			Intent in2 = new Intent(this, BankCardListActivity.class);
			in2.putExtra("selecttype", 1);
			in2.putExtra("selectbank", true);
			startActivityForResult(in2, 78);
			break;
		default:
			break;
		}
	}
	/**
	 * 刷卡的回调
	 */
	@Override
	public void recieveCard(CardData data) {
		mIsSwipCard = true;
		mIsChooseBank = false;
		// Remembering the pan lets onTextChanged see the field's matching text and keep
		// mIsSwipCard set, which skips the type lookup.
		mBankNo = data.pan;
		// Track info "2" marks a credit card and "23" a non-credit one, and both select PAY_CREDIT.
		// Any other value leaves mIsCreditCard as it was.
		if ("2".equals(data.trackInfo)) {
			mPayWaysHandler.setDefaultPay(PayWaysHandler.PAY_CREDIT);
			mIsCreditCard = true;
		} else if ("23".equals(data.trackInfo)) {
			mPayWaysHandler.setDefaultPay(PayWaysHandler.PAY_CREDIT);
			mIsCreditCard = false;
		}
		
		// After the track check above, the number lands in the credit field; the deposit field
		// gets it only if another track value left PAY_DEPOSIT checked.
		switch (mPayWaysHandler.getCheckpay()) {
		case PayWaysHandler.PAY_CREDIT:
			mPayWaysHandler.setCredit(data.pan);
			mIsChooseBank = false;
			break;
		case PayWaysHandler.PAY_DEPOSIT:
			mPayWaysHandler.setDeposit(data.pan);
			break;
		default:
			break;
		}
	}


	@Override
	public void checkedCard(boolean flag) {
		PayApplication.openReaderNow();
		initSwipPic(flag);
	}

	@Override
	public void progress(int code, String msg) {
		switch (code) {
		case 1:// 提示刷卡
			PromptHelper.showToast(this, msg);
			break;
		case 2:// 读卡失败
			PromptHelper.showToast(this, msg);
			break;
		case 3:// 读卡成功
			PromptHelper.showToast(this, msg);
			// Code 3 means the read succeeded: SwipKeyTask sends the reader's key code and data
			// with the credit field's number under "mobilerecharge".
			mKeyTask = new SwipKeyTask(this, PayApplication.mKeyCode,
					PayApplication.mKeyData, mPayWaysHandler.getCredit(),
					"mobilerecharge", this);
			mKeyTask.execute("");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Picks the payment route. PAY_DEFAULT pays directly with the default card. PAY_CREDIT uses
	 * the card picked from the list, otherwise the card type looked up for the swiped or typed
	 * number. PAY_DEPOSIT starts savings card payment. Any other way falls to default and starts
	 * nothing.
	 */
	private void defaultDeal() {
		if (checkInput()) {
			switch (mPayWaysHandler.getCheckpay()) {
			case PayWaysHandler.PAY_DEFAULT:// 默认支付
				directCreditPay(mCreditCardData);
				break;
			case PayWaysHandler.PAY_CREDIT:
				// A card picked from the list routes by its stored type; an unknown type asks the
				// user which channel to use.
				if (mIsChooseBank) {
					if ("creditcard".equals(mBankData.getBkcardcardtype())) {
						directCreditPay(mBankData);
					} else if ("bankcard".equals(mBankData.getBkcardcardtype())) {
						gotoDeposit();
					} else {
						is16CreditCard();
					}
				} else if (mIsSwipCard) {
					if (mDefaultBankCardData != null
							&& "creditcard".equals(mDefaultBankCardData
									.getBkcardcardtype())) {
						// A credit card whose details are already stored pays directly; otherwise
						// the full credit card pay screen collects them.
						if (CreditcardInfoHelper
								.isSaveCard(mDefaultBankCardData)) {
							directCreditPay(mDefaultBankCardData);
						} else {
							gotoCreditpay();
						}
					} else if (mDefaultBankCardData != null
							&& "bankcard".equals(mDefaultBankCardData
									.getBkcardcardtype())) {
						gotoDeposit();
					} else {
						is16CreditCard();
					}
				} else {
					if (mDefaultBankCardData != null
							&& "creditcard".equals(mDefaultBankCardData
									.getBkcardcardtype())) {
						if (CreditcardInfoHelper
								.isSaveCard(mDefaultBankCardData)) {
							directCreditPay(mDefaultBankCardData);
						} else {
							gotoCreditpay();
						}
					} else if (mDefaultBankCardData != null
							&& "bankcard".equals(mDefaultBankCardData
									.getBkcardcardtype())) {
						gotoDeposit();
					} else {
						is16CreditCard();
					}
				}
				break;
			case PayWaysHandler.PAY_DEPOSIT:// 储蓄卡支付
				gotoDeposit();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Lets the user choose the channel: the positive button opens credit card pay, the negative
	 * one starts the savings card flow.
	 */
	private void is16CreditCard() {
		PromptHelper.showTwoButtonDialog("温馨提示", "请根据您的卡类型选择相应的支付通道",
				new PositiveListener() {
					@Override
					public void onPositive() {
						gotoCreditpay();
					}
				}, new NegativeListener() {
					@Override
					public void onNegative() {
						gotoDeposit();
					}
				}, this);
	}
	/**
	 * 直接交易
	 * @param bank
	 */
	private void directCreditPay(DefaultBankCardData bank){
		Double.parseDouble(mMoblieRechangeData.getValue(MoblieRechangeData.MRD_RECHAMONEY));
		// A null card starts nothing. Otherwise the rows for the success screen are rebuilt from
		// the map checkInput filled, and MobilePayTask pays with the card's stored details.
		if(bank!=null){
			checkInput();
			mRecordList.clear();
			RecordData recordData1 = new RecordData();
			recordData1.setName("付款卡号:");
			recordData1.setValue(mMoblieRechangeData.getValue(MoblieRechangeData.MRD_RECHABKCARDNO));
			mRecordList.add(recordData1);
			RecordData recordData2 = new RecordData();
			recordData2.setName("付款银行:");
			recordData2.setValue(bank.getBkcardbank());
			mRecordList.add(recordData2);
			RecordData recordData4 = new RecordData();
			recordData4.setName("付款人:");
			recordData4.setValue(bank.getBkcardbankman());
			mRecordList.add(recordData4);
			RecordData recordData5 = new RecordData();
			recordData5.setName("充值号码:");
			recordData5.setValue(mMoblieRechangeData.getValue(MoblieRechangeData.MRD_RECHAMOBILE));
			mRecordList.add(recordData5);
			RecordData recordData6 = new RecordData();
			recordData6.setName("充值面额:");
			recordData6.setValue(NumberFormatUtil.format2(mMoblieRechangeData.getValue(MoblieRechangeData.MRD_RECHAMONEY))+"元");
			mRecordList.add(recordData6);
			RecordData recordData7 = new RecordData();
			recordData7.setName("支付金额:");
			recordData7.setValue(NumberFormatUtil.format2(mMoblieRechangeData.getValue(MoblieRechangeData.MRD_RECHAPAYMONEY))+"元");
			mRecordList.add(recordData7);
			// Its result comes back to onSuccess(Object, Class) as CreditSmsCodeData.
			mMobilePayTask = new MobilePayTask(this,this);
			mMobilePayTask.execute(new String[] {
					mBundle.getString(MoblieRechangeData.MRD_RECHAMONEY),
					mBundle.getString(MoblieRechangeData.MRD_RECHAPAYMONEY),
					mBundle.getString(MoblieRechangeData.MRD_RECHAMOBILE),
					bank.getBkcardno(), bank.getBkcardbankid(),
					bank.getBkcardidcard(), bank.getBkcardbankphone(),
					bank.getBkcardbankman(), bank.getBkcardyxyear(),
					bank.getBkcardyxmonth(), bank.getBkcardcvv(),
					mBundle.getString(MoblieRechangeData.MRD_RECHAMOBILEPROV),
					mMoblieRechangeData.sunMap.get(MoblieRechangeData.MRD_PAYCARDID),
					bank.getBkcardbank() });
		}
	}
	/**
	 * 进入储蓄卡支付
	 */
	private void gotoDeposit() {
		// Kept in a field so the repeat guard in onClick and the cancel in onDestroy can reach it.
		mBuyTask = new BuyTask();
		mBuyTask.execute(new String[] {""});
	}
	/**
	 * 进入信用卡支付
	 */
	private void gotoCreditpay(){
		// Request code 0 is not 1, 77 or 78, so its result goes to payResult.
		Intent intent = new Intent(this,BankCreditcardPayActivity.class);  
		intent.putExtra("key", 0);
		intent.putExtra(MoblieRechangeData.MRD_RECHAMOBILE, mBundle.getString(MoblieRechangeData.MRD_RECHAMOBILE));
		intent.putExtra(MoblieRechangeData.MRD_RECHAMOBILEPROV, mBundle.getString(MoblieRechangeData.MRD_RECHAMOBILEPROV));
		intent.putExtra(MoblieRechangeData.MRD_RECHAMONEY, mBundle.getString(MoblieRechangeData.MRD_RECHAMONEY));
		intent.putExtra("pay_money", mBundle.getString(MoblieRechangeData.MRD_RECHAPAYMONEY));
		intent.putExtra("card_no", mMoblieRechangeData.sunMap.get(MoblieRechangeData.MRD_RECHABKCARDNO));
		startActivityForResult(intent, 0);
	}

	private void showBankList() {
		Intent intent = new Intent(this, BankNameListActivity.class);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * 校验用户输入的卡号
	 * @return true 格式符合要求 false 不符合要求
	 */
	private boolean checkInput() {
		boolean flag = false;
		// Returns true only when a pay way is chosen, the card number passes checkBankCard, the
		// bundle exists and the reader state allows paying; every failure shows a toast.
		if (!mPayWaysHandler.isSelected()) {
			PromptHelper.showToast(this, "请选择一种支付方式");
		} else {
			mCardNumber = "";
			switch (mPayWaysHandler.getCheckpay()) {
			case PayWaysHandler.PAY_DEFAULT:// 快速支付时使用默认的信息
				// Default payment takes the number from mCreditCardData; the credit and deposit
				// ways read their fields and stop if they are null or empty.
				mCardNumber = mCreditCardData.getBkcardno();
				break;
			case PayWaysHandler.PAY_CREDIT:// 信用卡付款
				mCardNumber = mPayWaysHandler.getCredit();
				if (mCardNumber == null || "".equals(mCardNumber)) {
					PromptHelper.showToast(this, "请刷卡或输入卡号");
					return flag;
				}
				break;
			case PayWaysHandler.PAY_DEPOSIT:// 储蓄卡支付
				mCardNumber = mPayWaysHandler.getDeposit();
				if (mCardNumber == null || "".equals(mCardNumber)) {
					PromptHelper.showToast(this, "请刷卡或输入卡号");
					return flag;
				}
				break;
			default:
				break;
			}

			if (!UserInfoCheckHelper.checkBankCard(mCardNumber)) {
				PromptHelper.showToast(this, "卡号格式不正确");
			} else {
				// The card number is stored before the bundle check, so it stays in the map even
				// if the bundle is missing.
				mMoblieRechangeData.sunMap.put(MoblieRechangeData.MRD_RECHABKCARDNO, mCardNumber);
				if(mBundle==null){
					PromptHelper.showToast(this, "操作异常");
				}else{
					mMoblieRechangeData.sunMap.put(MoblieRechangeData.MRD_RECHAMONEY, mBundle.getString(MoblieRechangeData.MRD_RECHAMONEY));
					mMoblieRechangeData.sunMap.put(MoblieRechangeData.MRD_RECHAPAYMONEY, mBundle.getString(MoblieRechangeData.MRD_RECHAPAYMONEY));
					mMoblieRechangeData.sunMap.put(MoblieRechangeData.MRD_RECHAMOBILE, mBundle.getString(MoblieRechangeData.MRD_RECHAMOBILE));
					mMoblieRechangeData.sunMap.put(MoblieRechangeData.MRD_RECHAMOBILEPROV, mBundle.getString(MoblieRechangeData.MRD_RECHAMOBILEPROV));
					mMoblieRechangeData.sunMap.put(MoblieRechangeData.MRD_RECHAPAYTYPEID, "1");
					Log.i("mobile", mBundle.getString(MoblieRechangeData.MRD_RECHAMONEY)+"-"+mBundle.getString(MoblieRechangeData.MRD_RECHAPAYMONEY)+"-"+mBundle.getString(MoblieRechangeData.MRD_RECHAMOBILE)+"-"+mBundle.getString(MoblieRechangeData.MRD_RECHAMOBILEPROV));
					// With a reader plugged in and key data of type 1, its message is shown and
					// the payment does not go on.
					if (PayApplication.isSwipIn
							&& PayApplication.mKeyData.mType == 1) {
						PromptHelper.showToast(this, PayApplication.mKeyData.message);
					} else {
						// A missing key code is sent as an empty string; merReserved is
						// Base64-encoded from its string's bytes in the platform default charset.
						mMoblieRechangeData.sunMap.put(MoblieRechangeData.MRD_PAYCARDID, PayApplication.mKeyCode != null ? PayApplication.mKeyCode
										: "");
						mMoblieRechangeData.sunMap.put(MoblieRechangeData.merReserved, Base64PayUtil.encode(PayApplication.merReserved.toString().getBytes()));
						flag = true;
					}
				}
			}
		}
		return flag;
	}


	/**
	 * 显示储蓄卡支付界面
	 */
	private void showChuxuka() {
		// payResult later reports the plugin's outcome under this same transaction number.
		UnionpayHelper.startUnionPlungin(mBkntno, this);
	}
	/**
	 * 获取默认支付结果的回调
	 */
	@Override
	public void onSuccess(Object obj, Class cla) {
		// Two sources share this callback: CreditSmsCodeData from MobilePayTask, and any other
		// class, which is taken as the default card from GetDefaultTask.
		if(cla.equals(CreditSmsCodeData.class)){
			CreditSmsCodeData data = (CreditSmsCodeData) obj;
			if(data!=null){
				mOrderId = data.getOrderId();
				// When an SMS code is needed, the dialog hands the typed code to onPositive;
				// otherwise the payment is already done.
				if(data.isNeed()){
					PromptHelper.showSmsCodeDialog(this, this);
				}else{
					PromptHelper.showToast(this, data.getMessage());
					gotoPaySuccess();
				}
			}
		}else{
			// Showing the default card also switches the checked way to PAY_DEFAULT, so a plain
			// submit pays with it.
			mCreditCardData = (DefaultBankCardData) obj;
			mPayWaysHandler.setDefaultBank(mCreditCardData);
			mPayWaysHandler.setDefaultVisibility(View.VISIBLE);
			mPayWaysHandler.setDefaultPay(PayWaysHandler.PAY_DEFAULT);
			mPayWaysHandler.setBankTip();
		}
	}
	/**
	 * 验证码弹框的回调
	 */
	@Override
	public void onPositive(String smsCode) {
		String funName ="ApiMobileRechargeInfoV2"; 
		String func = "PayWithVerifyCode";
		// Pays the pending order with the typed code; only success is handled here, which shows
		// the returned text and opens the success screen.
		SmsCodeSwipPayTask smsPayTask = new SmsCodeSwipPayTask(this, new ResponseStateListener() {
			
			@Override
			public void onSuccess(Object obj, Class cla) {
				PromptHelper.showToast(TelephonePayActivity.this, (String)obj);
				gotoPaySuccess();
			}
		}, mOrderId, smsCode, funName, func);
		smsPayTask.execute(new String[]{});
	}
	private void gotoPaySuccess(){
		Intent it = new Intent(this,
				MainCommonSuccessActivity.class);
		// Sends the rows and both broadcast actions; the success screen can send back either
		// action, and each one closes this screen.
		it.putExtra("record", mRecordList);
		it.putExtra("action_finish",BroadcastAction.ACTION_TELEPHONE_FINISHED);
		it.putExtra("action_again",BroadcastAction.ACTION_TELEPHONE_AGAIN);
		it.putExtra("title", "支付结果");
		startActivity(it);
	}
	
	@Override
	public void onFocusChange(View arg0, boolean arg1) {
		//不做处理
	}
	/**
	 * 获取快捷支付的回调
	 */
	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		// A single card is used as is; from a list only the first element is taken, and a null or
		// empty list keeps the previous value.
		if(protocolDataList instanceof DefaultBankCardData){
			mDefaultBankCardData = (DefaultBankCardData) protocolDataList;
		}else{
			ArrayList<DefaultBankCardData> dataLists = (ArrayList<DefaultBankCardData>)protocolDataList;
			if(dataLists!=null&&dataLists.size()>0){
				mDefaultBankCardData = dataLists.get(0);
			}
		}
	}
	/**
	 * 获取快捷支付失败的回调
	 */
	@Override
	public void onFailure(String error) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Example: after a swipe the field shows the same number as mBankNo, so both flags stay;
		// changing one digit clears them and the number counts as typed.
		if(!(s+"").equals(mBankNo)){
			mIsSwipCard = false;
			mIsChooseBank = false;
		}
		// The type lookup runs for typed numbers of 15 or more characters, and again on each
		// further change while that holds.
		if(s.length()>=15&&!mIsSwipCard&&!mIsChooseBank){
			HttpRequestHelper .getInstance().checkBankcardType(this,this,s+"");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 comes from showBankList; an empty bank name leaves the label unchanged.
		if(requestCode ==1){
			if(data!=null){
				String bankname = data.getStringExtra("BANK_NAME");
				if(!StringUtils.isEmpty(bankname)){
					mTvBankName.setText(bankname);
				}
			}
		}else if(requestCode==77||requestCode==78){
			// Other result codes ignore the pick. Storing mBankNo first means a text change caused
			// by setCredit matches it and keeps mIsChooseBank set.
			if (resultCode == RESULT_OK) {
				mBankData = (DefaultBankCardData) data
						.getSerializableExtra("bankCardData");
				mBankNo = mBankData.getBkcardno();
				switch (mPayWaysHandler.getCheckpay()) {
				case PayWaysHandler.PAY_CREDIT:
					mIsChooseBank = true;
					mPayWaysHandler.setCredit(mBankNo);
					break;
				case PayWaysHandler.PAY_DEPOSIT:
					mPayWaysHandler.setDeposit(mBankNo);
					break;
				default:
					break;
				}
			}
		}else {
			// Every other request code, such as 0 from gotoCreditpay, is treated as a payment
			// result.
			payResult(data);
		}
		
	}

	private void payResult(Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			// "pay_result" is matched case-insensitively against success, fail and cancel; any
			// other value sends no result and leaves the message empty.
			String str = bundle.getString("pay_result");
			String msg = "";
			if (str != null) {
				ResultData rd = new ResultData();
				rd.putValue(ResultData.bkntno, mBkntno);
				if (str.equalsIgnoreCase("success")) {
					msg = "支付成功！";
					this.mIsSuccess = true;
					rd.putValue(ResultData.result, "success");
				} else if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
					rd.putValue(ResultData.result, "failure");
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
					rd.putValue(ResultData.result, "cancel");
				}

				// The status check goes to the server for every non-null result, not only for
				// success.
				BuySuccessTask buySuccessTask = new BuySuccessTask(this, rd, "ApiMobileRechargeInfoV2", "CheckTransStatus");
				buySuccessTask.execute("");

				// Success opens the success screen; any other result shows a dialog whose button
				// closes this screen.
				if (str.equalsIgnoreCase("success")) {
					gotoPaySuccess();
				} else {
					PromptHelper.showOnlyBtnTipDialog(
							this,
							"支付结果通知",
							msg,
							"确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finishAnimationActivity();
								}
							});
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After a successful plugin payment, Back reports result code 100 to the caller.
			if (mIsSuccess) {
				setResult(100);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 广播接受者：接收从支付成功页发过来的消息 收到finish消息：finish()
	 * 
	 */
	private class FinishBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					BroadcastAction.ACTION_TELEPHONE_FINISHED)||intent.getAction().equals(BroadcastAction.ACTION_TELEPHONE_AGAIN)) {
				finishAnimationActivity();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static listener stops swipe callbacks from reaching this destroyed screen.
		PayApplication.sSwipListener = null;
		if (mFinishBroadcastReceiver != null)
			unregisterReceiver(mFinishBroadcastReceiver);
		if(mBuyTask!=null){
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so BuyTask then
			// touches no views.
			mBuyTask.cancel(true);
		}
	}
	
	private void parserResoponse(List<ProtocolData> actions) {
		// The new ResponseData is made the shared LoginHelper.sResponseData before the header is
		// parsed into it.
		ResponseData responseData = new ResponseData();
		LoginHelper.sResponseData = responseData;
		for (ProtocolData protocolData : actions) {
			if (protocolData.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(responseData, protocolData);
			} else if (protocolData.mKey.equals("msgbody")) {
				List<ProtocolData> bodyDatas;
				// Only the first match of each path is used; result and message go into
				// AppDataCache, which BuyTask.onPostExecute reads next.
				bodyDatas = protocolData.find("/result");
				if (bodyDatas != null) {
					ProtocolData pd = bodyDatas.get(0);
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(pd.getmValue());
				}
				bodyDatas = protocolData.find("/message");
				if (bodyDatas != null) {
					ProtocolData pd = bodyDatas.get(0);
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(pd.getmValue());
				}
				bodyDatas = protocolData.find("/bkntno");
				if (bodyDatas != null) {
					ProtocolData pd = bodyDatas.get(0);
					mBkntno = pd.mValue;
				}
			}
		}
	}
	
	/**
	 * Requests a transaction number ("RequestTransNumber") with mMoblieRechangeData in the
	 * background; doInBackground always returns null, and success is judged by mRsp alone.
	 */
	class BuyTask extends AsyncTask<String, Integer, Boolean> {
		ProtocolRspHelper mRsp;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				List<ProtocolData> mDatas = ProtocolHelper
						.getRequestDatas("ApiMobileRechargeInfoV2",
								"RequestTransNumber", mMoblieRechangeData);
				MoblieRechangeNoParser authorRegParser = new MoblieRechangeNoParser();
				mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
			} catch (Exception e) {
				// Any failure, network or parsing, leaves mRsp null, which onPostExecute reports
				// as a network error.
				e.printStackTrace();
				mRsp = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Closes the loading dialog opened in onPreExecute whatever the outcome.
			PromptHelper.dissmissLoadingDialog();
			if (mRsp == null) {
				PromptHelper.showToast(TelephonePayActivity.this,
						getString(R.string.net_error));
			} else {
				try {
					List<ProtocolData> mDatas = mRsp.mActions;
					parserResoponse(mDatas);
					// The body is used only when handleNetWorkError returns true.
					if (NetWorkErrorHandler.getInstance()
							.handleNetWorkError(TelephonePayActivity.this)) {
						// On "success" the rows are rebuilt without bank and payer, which the
						// savings card flow does not have, and the UnionPay plugin is started with
						// mBkntno.
						if (AppDataCache
								.getInstance(TelephonePayActivity.this)
								.getResult().equals("success")) {
							// 交易处理成功
							mRecordList.clear();
							RecordData recordData1 = new RecordData();
							recordData1.setName("付款卡号:");
							recordData1
									.setValue(mMoblieRechangeData
											.getValue(MoblieRechangeData.MRD_RECHABKCARDNO));
							mRecordList.add(recordData1);
							RecordData recordData5 = new RecordData();
							recordData5.setName("充值号码:");
							recordData5
									.setValue(mMoblieRechangeData
											.getValue(MoblieRechangeData.MRD_RECHAMOBILE));
							mRecordList.add(recordData5);
							RecordData recordData6 = new RecordData();
							recordData6.setName("充值面额:");
							recordData6
									.setValue(NumberFormatUtil
											.format2(mMoblieRechangeData
													.getValue(MoblieRechangeData.MRD_RECHAMONEY))
											+ "元");
							mRecordList.add(recordData6);
							RecordData recordData7 = new RecordData();
							recordData7.setName("支付金额:");
							recordData7
									.setValue(NumberFormatUtil
											.format2(mMoblieRechangeData
													.getValue(MoblieRechangeData.MRD_RECHAPAYMONEY))
											+ "元");
							mRecordList.add(recordData7);
							showChuxuka();
						} else {
							PromptHelper
									.showToast(
											TelephonePayActivity.this,
											AppDataCache.getInstance(
													TelephonePayActivity.this)
													.getMessage());
						}
					}
				} catch (Exception ex) {
					// Exceptions while reading the response, such as a null cached result, show
					// the request error toast.
					PromptHelper.showToast(TelephonePayActivity.this,
							getString(R.string.req_error));
					ex.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PromptHelper.showLoadingDialog(TelephonePayActivity.this,
					getString(R.string.loading));
		}
	}
}
