/*
 * Runs the payment step of a hotel booking: it shows the total and a room summary from the
 * arguments bundle, lets the user pay with a loaded default card, a typed or swiped credit card,
 * or a card picked from the bank-card list, and then creates the order. GetDefaultTask, the card
 * list activity, swipe callbacks arriving through PayApplication.sSwipListener, and SwipKeyTask
 * all write into the shared fields creditCard and defaultBankCardData. Submit reads those fields.
 * The arguments bundle is the same object that gets extra payment keys and is passed on to the
 * next fragment. The fragment registers for swipe events in onCreate and unregisters in onDestroy.
 */
package com.inter.trade.ui.hotelbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetAirlineData;
import com.inter.trade.data.enitity.CardData;
import com.inter.trade.data.enitity.CreditSmsCodeData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.HotelbookDescEntity;
import com.inter.trade.data.enitity.HotelbookOrderReqEntity;
import com.inter.trade.logic.business.BankCardHelper;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.listener.SmsCodeSubmitListener;
import com.inter.trade.logic.listener.SwipListener;
import com.inter.trade.logic.task.AsyncLoadWork.AsyncLoadWorkListener;
import com.inter.trade.logic.task.GetDefaultTask;
import com.inter.trade.logic.task.SwipKeyTask;
import com.inter.trade.ui.bank.BankCardListActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.DateUtil;
import com.inter.trade.view.widget.PayWaysHandler;

import java.util.ArrayList;

public class HbOrderPayFragment extends HbBaseFragment implements OnClickListener,SwipListener{
	private Button submitButton;

	private Bundle data=null;
	private HotelbookDescEntity hotelbookRoomDescEntity;
	private HotelbookDescEntity hotelBaseInfo;

	private TextView hotelbook_order_info;
	private TextView total;
	private PayWaysHandler viewHandler;
	private boolean isCreditCardk=false;
	private DefaultBankCardData  creditCard;
	private String totalPrice;
	ApiAirticketGetAirlineData airlineData=null;
	ApiAirticketGetAirlineData airlineFanData=null;
	protected SwipKeyTask mKeyTask;
	private DefaultBankCardData defaultBankCardData;
	private GetDefaultTask getDefaultTask;

	/**
	 * The bundle is expected to carry hotelbookRoomDescEntity, hotelBaseInfo, total and roomNum,
	 * because initDatas reads both entities without null checks whenever a bundle is present.
	 */
	public static HbOrderPayFragment newInstance(Bundle bundle){
		HbOrderPayFragment payFragment = new HbOrderPayFragment();
		payFragment.setArguments(bundle);
		return payFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			data = bundle;
			if (data.getSerializable("hotelbookRoomDescEntity") != null) {
				hotelbookRoomDescEntity = (HotelbookDescEntity) data.getSerializable("hotelbookRoomDescEntity");
			}
			if (data.getSerializable("hotelBaseInfo") != null) {
				hotelBaseInfo = (HotelbookDescEntity)data.getSerializable("hotelBaseInfo");
			}
		}
		// Makes this fragment the app-wide receiver for recieveCard, checkedCard and progress;
		// onDestroy sets the field back to null.
		PayApplication.sSwipListener = this;
	}

	/**
	 * Step codes that progress() matches against its pos argument.
	 */
	protected static final int SWIPING_START = 1;
	protected static final int SWIPING_FAIL = 2;
	protected static final int SWIPING_SUCCESS = 3;
	protected static final int CMD_KSN = 4;
	protected static final String DECODING = "校验刷卡器中";
	protected static final String ReaderSUCCESS = "银行卡号写入成功";
	protected static final String INSERTCARD = "请插入刷卡器";
	protected static final String ReaderError = "银行卡号写入失败，多次尝试失败请重新插拔刷卡器";

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hotelbook_order_pay, container,false);
		initViews(view);
		return view;
	}

	@Override
	protected void onAsyncLoadData() {
		getDefaultTask=new GetDefaultTask(getActivity(), responseStateListener);
		// The result arrives in responseStateListener, which sets creditCard and switches the pay
		// way to PAY_DEFAULT.
		getDefaultTask.execute(new String[]{"","1"});
	}
	@Override
	public void onRefreshDatas() {
		// Re-reads the shared PayApplication.isSwipIn flag, so the card-reader image matches the
		// reader state on every refresh.
		initSwipPic(PayApplication.isSwipIn);
		((HbManageActivity)getActivity()).setTopTitle("订单支付");
		((HbManageActivity)getActivity()).setBackButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogFragment();
			}
		});
	}

	/** show the dialog */
	private void showDialogFragment() {
		// Only a click on dialog_btn_cancel removes this fragment; the other button does nothing
		// here.
		PromptHelper.showTipDialog(getActivity(),null,"支付未完成,是否放弃?","继续支付","暂不支付",new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.dialog_btn_cancel: {
						removeFragmentToStack();
						break;
					}
				}
			}
		});
	}

	private void initSwipPic(boolean isSwipIn) {
		viewHandler.setCardImageVisibility(isSwipIn);
	}

	private void initViews(View rootView) {
		hotelbook_order_info = (TextView)rootView.findViewById(R.id.hotelbook_order_info);
		total=(TextView)rootView.findViewById(R.id.total);
		submitButton = (Button)rootView.findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);

		viewHandler = new PayWaysHandler(getActivity(), this,null,null);
		viewHandler.initView(null, rootView);
		// The credit-card pay way is selected until a default card loads and switches the pay way
		// to PAY_DEFAULT.
		viewHandler.setDefaultPay(PayWaysHandler.PAY_CREDIT);
		initDatas();
	}

	private void initDatas() {
		if(data!=null){
			// A missing "total" becomes "", so the label shows only "￥" and the forwarded
			// "paymonery" is also "".
			totalPrice=(data.getString("total")!=null)?(data.getString("total")):"";
			total.setText("￥"+totalPrice);

			// Builds e.g. "Name - bedType - 2间-3晚", where the night count comes from
			// DateUtil.getDaysBetween over the check-in and check-out dates held by
			// HbManageActivity.
			String info=hotelBaseInfo.hotelName+" - "+hotelbookRoomDescEntity.bedType+" - "+data.getString("roomNum")+"间"+"-"+DateUtil.getDaysBetween(((HbManageActivity)getActivity()).hotelDate,((HbManageActivity)getActivity()).hotelDateOut)+"晚";
			hotelbook_order_info.setText(info);
		}
	}

	/**
	 * The bundle is mutated in place, so the next fragment (and any later one given the same
	 * bundle) sees pay_key, bankno and paymonery. A number that BankCardHelper does not classify
	 * as a credit card only gets a toast.
	 */
	private void checkBankCardType(String ticketBankcardno){
		if(BankCardHelper.getInstance().isCreditCard(ticketBankcardno)){//信用卡
			data.putInt("pay_key", 11);
			data.putString("bankno", ticketBankcardno);
			data.putString("paymonery", totalPrice+"");// 支付的金额
			addFragmentToStack(19,1, data);
		}else{
			PromptHelper.showToast(getActivity(),"暂不支持储蓄卡支付");
		}
	}

	@Override
	public void onTimeout() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops swipe events from reaching a destroyed fragment; the back-button handler installed
		// in onRefreshDatas is cleared next.
		PayApplication.sSwipListener = null;
		((HbManageActivity)getActivity()).setBackButtonOnClickListener(null);
	}

	/**
	 * On success cardNumber holds the chosen number. PAY_DEFAULT reads creditCard, which is set
	 * only once the default-card load succeeds. An unknown pay way leaves "" for the format check.
	 */
	private boolean checkInput(){
		boolean flag = false;
		if(data ==null){
			PromptHelper.showToast(getActivity(), "请求数据不完整");
			return flag;
		}
		if(!viewHandler.isSelected()){
			PromptHelper.showToast(getActivity(), "请选择一种支付方式");
			return flag;
		}
		// Cleared first so that a number from an earlier submit can never pass the format check
		// below.
		cardNumber = "";
		switch (viewHandler.getCheckpay()) {
			case PayWaysHandler.PAY_DEFAULT://默认卡
				cardNumber = creditCard.getBkcardno();
				break;
			case PayWaysHandler.PAY_CREDIT://信用卡
				cardNumber = viewHandler.getCredit();
				if(cardNumber == null || "".equals(cardNumber)){
					PromptHelper.showToast(getActivity(), "请刷卡或输入卡号");
					return flag;
				}
				break;
			case PayWaysHandler.PAY_DEPOSIT://储蓄卡
				cardNumber = viewHandler.getDeposit();
				if(cardNumber == null || "".equals(cardNumber)){
					PromptHelper.showToast(getActivity(), "请刷卡或输入卡号");
					return flag;
				}
				break;
			default:
				break;
		}
		// The format check runs for every pay way, including PAY_DEFAULT.
		if (!UserInfoCheckHelper.checkBankCard(cardNumber)) {
			PromptHelper.showToast(getActivity(), "卡号格式不正确");
			return flag;
		}
		return flag = true;
	}

	/**
	 * True only when all five fields are non-null and non-empty: bank, bank phone, bank man, bank
	 * id and card type. The card number is not checked here; onClick compares it separately.
	 */
	public  boolean checkDefaultBankCardData(){
		if(defaultBankCardData!=null&&
				defaultBankCardData.getBkcardbank()!=null	&&
				!defaultBankCardData.getBkcardbank().equals("")
				&&defaultBankCardData.getBkcardbankphone()!=null&&
				!defaultBankCardData.getBkcardbankphone().equals("")&&
				defaultBankCardData.getBkcardbankman()!=null&&
				!defaultBankCardData.getBkcardbankman().equals("")
				&&defaultBankCardData.getBkcardbankid()!=null&&
				!defaultBankCardData.getBkcardbankid().equals("")&&
				defaultBankCardData.getBkcardcardtype()!=null&&
				!defaultBankCardData.getBkcardcardtype().equals("")
				){
			return true;
		}
		return false;
	}



	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
			case R.id.submit_btn:{
				if(checkInput()){
					// PAY_DEFAULT pays with the loaded default card; nothing happens if it has not
					// loaded.
					if(viewHandler.getCheckpay()==PayWaysHandler.PAY_DEFAULT){
						if(creditCard!=null){
							gotoPay(creditCard);
						}

					}else if(viewHandler.getCheckpay()==PayWaysHandler.PAY_CREDIT){
						if(checkDefaultBankCardData()){
							// The stored card record is used only when the number in the credit
							// field exactly equals its card number. Any other number goes through
							// checkBankCardType, which rebuilds the payment from the typed number
							// alone.
							if(viewHandler.getCredit()!=null&&!viewHandler.getCredit().equals("")&&defaultBankCardData.getBkcardno()!=null&&!defaultBankCardData.getBkcardno().equals("")&&viewHandler.getCredit().equals(defaultBankCardData.getBkcardno())){
								if(defaultBankCardData.getBkcardcardtype()!=null){
									// Only the type string "creditcard" leads to order creation;
									// any other type gets the debit-not-supported toast.
									if(defaultBankCardData.getBkcardcardtype().equals("creditcard")){
										gotoPay(defaultBankCardData);
									}else{
										PromptHelper.showToast(getActivity(), "暂不支持储蓄卡支付");
									}
								}
								return;
							}else{
								checkBankCardType(viewHandler.getCredit());
								return;
							}

						}else{
							checkBankCardType(viewHandler.getCredit());
							return;
						}

					}else{
						// Reached for PAY_DEPOSIT and any other pay way; checkBankCardType rejects
						// a number that is not a credit card, so deposit numbers end in a toast.
						checkBankCardType(viewHandler.getDeposit());
						return;
					}
				}

				break;
			}
			case R.id.btn_choose_one:{
				in = new Intent(getActivity(),
						BankCardListActivity.class);
				// selecttype 2 pairs with request code 77 and selecttype 1 with 78;
				// onActivityResult treats both codes the same way.
				in.putExtra("selecttype", 2);
				in.putExtra("selectbank", true);
				startActivityForResult(in, 77);
				break;
			}
			case R.id.btn_choose_two:{
				in = new Intent(getActivity(),
						BankCardListActivity.class);
				in.putExtra("selecttype", 1);
				in.putExtra("selectbank", true);
				startActivityForResult(in, 78);
				break;
			}

		}
	}

	ArrayList<String> protocolList = null;
	/**
	 * Sends the whole arguments bundle together with the chosen card; the outcome is handled by
	 * orderAsyncWorkListener.
	 */
	private void gotoPay(DefaultBankCardData defaultBankCardData2) {
		HttpRequestHelper.getInstance().createHotelDeal(getActivity(), data, defaultBankCardData2, orderAsyncWorkListener);
	}
	private AsyncLoadWorkListener orderAsyncWorkListener = new AsyncLoadWorkListener() {
		@Override
		public void onSuccess(Object object, Bundle bundle) {
			// Returns home first and then pushes fragment 120 with the bundle; only the first
			// order entity of the returned list is forwarded.
			backHomeFragment();
			ArrayList<HotelbookOrderReqEntity> hotelbookOrderReqEntity = (ArrayList<HotelbookOrderReqEntity>) object;
			data.putSerializable("hotelbookOrderReqEntity", hotelbookOrderReqEntity.get(0));
			addFragmentToStack(120,
					1, data);
		}

		@Override
		public void onFailure(String error) {
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen card always replaces defaultBankCardData. Its number is written into
		// whichever field matches the current pay way, not into one tied to the button pressed.
		// Under PAY_DEFAULT no field shows the number.
		if ((requestCode == 77 || requestCode == 78)
				&& resultCode == Activity.RESULT_OK) {
			defaultBankCardData=(DefaultBankCardData) data.getSerializableExtra("bankCardData");
			String bankcradno  = defaultBankCardData.getBkcardno();
			switch (viewHandler.getCheckpay()) {
				case PayWaysHandler.PAY_CREDIT:
					viewHandler.setCredit(bankcradno);
					break;
				case PayWaysHandler.PAY_DEPOSIT:
					viewHandler.setDeposit(bankcradno);
					break;
				default:
					break;
			}
		}
	}

	private ResponseStateListener responseStateListener = new ResponseStateListener() {

		@Override
		public void onSuccess(Object object, Class tClass) {
			// Dispatches on the result class: CreditSmsCodeData records orderId and either opens
			// the SMS dialog or shows its message. Any other result is cast to DefaultBankCardData
			// as the default card.
			if(tClass.equals(CreditSmsCodeData.class)){
				CreditSmsCodeData codeData = (CreditSmsCodeData) object;
				if (codeData != null) {
					orderId = codeData.getOrderId();
					if (codeData.isNeed()) {
						PromptHelper.showSmsCodeDialog(getActivity(), smsCodeSubmitListener);
					} else {
						PromptHelper.showToast(getActivity(), codeData.getMessage());
					}
				}
			}else{
				creditCard = (DefaultBankCardData) object;
				viewHandler.setDefaultBank(creditCard);
				viewHandler.setDefaultVisibility(View.VISIBLE);
				viewHandler.setDefaultPay(PayWaysHandler.PAY_DEFAULT);
			}
		}
	};

	private SmsCodeSubmitListener smsCodeSubmitListener = new SmsCodeSubmitListener() {

		@Override
		public void onPositive(final String code) {

		}

	};

	/**
	 * Receives the SwipKeyTask result started in progress(); a null result keeps the previous
	 * defaultBankCardData, which submit later checks with checkDefaultBankCardData.
	 */
	private AsyncLoadWorkListener asyncLoadWorkListener = new AsyncLoadWorkListener() {

		@Override
		public void onSuccess(Object object, Bundle bundle) {
			if (object != null) {
				defaultBankCardData=(DefaultBankCardData) object;
			}
		}

		@Override
		public void onFailure(String error) {
		}
	};

	private String cardNumber;
	private String orderId;

	@Override
	public void recieveCard(CardData cardData) {
		// trackInfo "2" and "23" both select PAY_CREDIT and differ only in isCreditCardk. Other
		// values leave the pay way unchanged.
		if ("2".equals(cardData.trackInfo)) {
			viewHandler.setDefaultPay(PayWaysHandler.PAY_CREDIT);
			isCreditCardk = true;
		} else if (("23").equals(cardData.trackInfo)) {
			viewHandler.setDefaultPay(PayWaysHandler.PAY_CREDIT);
			isCreditCardk = false;
		}
		// Under PAY_DEFAULT the swiped number is discarded.
		switch (viewHandler.getCheckpay()) {
			case PayWaysHandler.PAY_CREDIT:
				viewHandler.setCredit(cardData.pan);
				break;
			case PayWaysHandler.PAY_DEPOSIT:
				viewHandler.setDeposit(cardData.pan);
				break;
			default:
				break;
		}
	}

	@Override
	public void checkedCard(boolean isSwipIn) {
		viewHandler.setCardImageVisibility(isSwipIn);
	}
	@Override
	public void progress(int pos, String msg) {
		// START and FAIL only show msg. SUCCESS also starts SwipKeyTask with the reader key code
		// and key data from PayApplication and the current credit-field number. Any other pos
		// value is ignored.
		switch (pos) {
			case HbOrderPayFragment.SWIPING_START:
				PromptHelper.showToast(getActivity(),msg);
				break;
			case HbOrderPayFragment.SWIPING_FAIL:
				PromptHelper.showToast(getActivity(),msg);
				break;
			case HbOrderPayFragment.SWIPING_SUCCESS:
				PromptHelper.showToast(getActivity(),msg);
				mKeyTask = new SwipKeyTask(getActivity(), PayApplication.mKeyCode,PayApplication.mKeyData, viewHandler.getCredit(), "airplane", asyncLoadWorkListener);
				mKeyTask.execute(new String[] { "" });
				break;
		}
	}
}
