/*
 * Shows a game-recharge bill built from the "data" extras bundle, takes a bank card number from
 * the card reader callback or by typing, and on commit turns the bundle into a GetBillData sent by
 * BillTask. When BillTask reports a BillData, its serial number (bkntno) starts the UnionPay
 * plugin, whose answer comes back through onActivityResult. On "success" a PayBackTask reports the
 * serial number and paySuccess opens GrSuccessActivity. The activity registers itself as the
 * static PayApplication.sSwipListener in onCreate and clears it in onDestroy. mBundle, mBillData
 * and mBankno are saved with the instance state so the result path still works if the activity is
 * recreated while the plugin is open.
 */
package com.inter.trade.ui.gamerecharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BillData;
import com.inter.trade.data.enitity.CardData;
import com.inter.trade.data.enitity.GetBillData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.listener.SwipListener;
import com.inter.trade.logic.task.BillTask;
import com.inter.trade.logic.task.PayBackTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.StringUtils;

public class GrPayActivity extends BaseUiActivity implements SwipListener, ResponseStateListener{
	private Button mBtnBack;
	private TextView mTvTitle;
	private ImageView mIvSwipCard;
	private TextView mTvSwipPrompt;
	private EditText mEtCard;
	private Button mBtnCommit;
	private TextView mTvGameName;
	private TextView mTvArea;
	private TextView mTvAccount;
	private TextView mTvPrice;
	private TextView mTvNumber;
	private TextView mTvTotal;
	private LinearLayout mLlArea;
	private Bundle mBundle;
	private BillTask mBillTask;
	private GetBillData mGetBillData;
	private BillData mBillData;
	private PayBackTask mPayBackTask;
	private String mBankno;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gr_pay);
		// A saved state means the activity was recreated, so the bill and card number come back
		// from onSaveInstanceState rather than the intent, which only carries the original bundle.
		if(savedInstanceState != null){
			mBundle = savedInstanceState.getBundle("data");
			mBillData = (BillData) savedInstanceState.getSerializable("bill");
			mBankno = savedInstanceState.getString("bankno");
		}else{
			mBundle = getIntent().getBundleExtra("data");
		}
		// Card reader events go through this static field, so recieveCard and checkedCard reach
		// whichever screen registered last.
		PayApplication.sSwipListener = this;
		setStatusBarTint(this);
		LoginHelper.detection(this);
		initView();
		initData();
		initSwipPic(PayApplication.isSwipIn);
	}
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		mBtnCommit = (Button) findViewById(R.id.btn_commit);
		mBtnCommit.setOnClickListener(this);
		mIvSwipCard = (ImageView) findViewById(R.id.swip_card);
		mTvSwipPrompt = (TextView) findViewById(R.id.swip_prompt);
		mEtCard = (EditText) findViewById(R.id.card_edit);
		mTvGameName = (TextView) findViewById(R.id.tv_game_name);
		mTvArea = (TextView) findViewById(R.id.tv_game_area);
		mTvAccount = (TextView) findViewById(R.id.tv_game_account);
		mTvPrice = (TextView) findViewById(R.id.tv_game_price);
		mTvNumber = (TextView) findViewById(R.id.tv_game_number);
		mTvTotal = (TextView) findViewById(R.id.tv_game_count);
		mLlArea = (LinearLayout) findViewById(R.id.ll_area);
	}
	private void initData(){
		mTvTitle.setText("游戏充值账单");
		String price = mBundle.getString("price");
		String number = mBundle.getString("quantity");
		String area = mBundle.getString("area");
		mTvGameName.setText(mBundle.getString("gamename"));
		mTvAccount.setText(mBundle.getString("account"));
		mTvPrice.setText(price);
		mTvNumber.setText(number);
		if(price != null && number != null){
			// Both values must be numeric or parsing throws; for example price "12.5" and quantity
			// "3" display as "37.50".
			mTvTotal.setText(String.format("%.2f", Double.parseDouble(price) * Integer.parseInt(number)));
		}
		// The area row is hidden when the bundle has no area or an empty one.
		if (!TextUtils.isEmpty(area)) {
			mTvArea.setText(area);
			mLlArea.setVisibility(View.VISIBLE);
		} else {
			mLlArea.setVisibility(View.GONE);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBundle("data", mBundle);
		outState.putSerializable("bill", mBillData);
		outState.putString("bankno", mBankno);
		super.onSaveInstanceState(outState);
	}
	/**
	 * Returns true only for a non-empty number that passes checkBankCard; otherwise it shows a
	 * toast and returns false.
	 */
	private boolean checkInput(){
		String cardNumber = mEtCard.getText().toString();
		boolean isYes = false;
		if (cardNumber == null || "".equals(cardNumber)) {
			PromptHelper.showToast(this, "请刷卡或输入卡号");
		} else {
			if (!UserInfoCheckHelper.checkBankCard(cardNumber)) {
				PromptHelper.showToast(this, "卡号格式不正确");
			} else {
				isYes = true;
			}
		}
		return isYes;
	}
	private void collectData(){
		mGetBillData = new GetBillData();
		String quantity = mBundle.getString("quantity");
		String price = mBundle.getString("price");
		// Totals are plain string concatenations without rounding, so "12.5" × 3 gives "37.5". A
		// missing price, cost or quantity makes the parse throw. The total, not the unit price, is
		// what gets stored as the price.
		String totalPrice = "" + (Double.parseDouble(price) * Integer.parseInt(quantity));
		String cost = mBundle.getString("cost");
		String totalCost = "" + (Double.parseDouble(cost) * Integer.parseInt(quantity));
		mGetBillData.setGameId(mBundle.getString("gameId"));
		mGetBillData.setGameName(mBundle.getString("gamename"));
		mGetBillData.setArea(mBundle.getString("area"));
		mGetBillData.setServer(mBundle.getString("server"));
		mGetBillData.setQuantity(quantity);
		mGetBillData.setPrice(totalPrice);
		// With no reader key code an empty string is sent instead of null.
		mGetBillData.setPaycardid(PayApplication.mKeyCode == null ? "" : PayApplication.mKeyCode);
		mGetBillData.setRechabkcardno(mEtCard.getText() + "");
		mGetBillData.setUserCount(mBundle.getString("account"));
		mGetBillData.setCost(totalCost);
		// The typed or swiped number is kept so paySuccess can pass it to the success screen.
		mBankno = mEtCard.getText() + "";
	}
	private void initSwipPic(boolean flag){
		if(flag){
			// With the reader available it is opened immediately and the prompt and icon switch to
			// the enabled state.
			PayApplication.openReaderNow();
			mTvSwipPrompt.setText(getString(R.string.has_checked_swip));
			mIvSwipCard.setImageResource(R.drawable.ic_swip_enable);
		}else{
			mTvSwipPrompt.setText(getString(R.string.cridet_insert));
			mIvSwipCard.setImageResource(R.drawable.ic_swip_card_bg);
		}
	}
	@Override
	public void recieveCard(CardData card) {
		PromptHelper.showToast(this, "接受到了卡号");
		mEtCard.setText(card.pan);
	}
	@Override
	public void checkedCard(boolean isCheked) {
		initSwipPic(isCheked);
	}
	@Override
	public void progress(int type, String msg) {
		// Types 1, 2 and 3 all show the message as a toast; any other type is ignored.
		switch(type){
		case 1:
			PromptHelper.showToast(this, msg);
			break;
		case 2:
			PromptHelper.showToast(this, msg);
			break;
		case 3:
			PromptHelper.showToast(this, msg);
			break;
		}
	}
	@Override
	public void onSuccess(Object response, Class clazz) {
		// Only BillData responses are acted on. The serial number starts the plugin, whose result
		// returns through onActivityResult.
		if(clazz.equals(BillData.class)){
			mBillData = (BillData)response;
			System.out.println("流水号:" + mBillData.getBkntno() +  "钱数:" + mBillData.getTotalPrice());
			UnionpayHelper.startUnionPlungin(mBillData.getBkntno(), this);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;
		case R.id.btn_commit:
			if(checkInput()){
				collectData();
				mBillTask = new BillTask(this, this);
				mBillTask.execute(mGetBillData.getGameId(), mGetBillData.getGameName(), mGetBillData.getArea(), mGetBillData.getServer(), 
						mGetBillData.getQuantity(), mGetBillData.getPrice(), mGetBillData.getUserCount(), mGetBillData.getPaycardid(), 
						mGetBillData.getRechabkcardno(), mGetBillData.getCost());
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// The result is compared without regard to case; any value other than success, fail or
			// cancel does nothing.
			String result = data.getExtras().getString("pay_result");
			if (!StringUtils.isEmpty(result)) {
				if(result.equalsIgnoreCase("success")){
					// A success result with no bill on hand (neither from onSuccess nor from saved
					// state) is dropped without notifying the server.
					if(mBillData != null){
						mPayBackTask = new PayBackTask(this, new ResponseStateListener() {
							@Override
							public void onSuccess(Object response, Class clazz) {
								paySuccess();
							}
						});
						mPayBackTask.execute(mBillData.getBkntno());
					}
				}else if(result.equalsIgnoreCase("fail")){
					PromptHelper.showOnlyBtnTipDialog(this, "支付结果通知", "支付失败",
							"确定", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									finish();
								}
							});
				}else if(result.equalsIgnoreCase("cancel")){
					System.out.println("用户取消了支付");
					PromptHelper.showOnlyBtnTipDialog(this, "支付结果通知", "您取消了支付！",
							"确定", new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									finish();
								}
							});
				}
			}
		}
	}
	private void paySuccess(){
		// The success screen gets the game name, card number and the bill's total price inside a
		// "data" bundle.
		Bundle b = new Bundle();
		b.putString("gamename", mBundle.getString("gamename"));
		b.putString("bankno", mBankno);
		b.putString("money", mBillData.getTotalPrice());
		Intent intent = new Intent(this, GrSuccessActivity.class);
		intent.putExtra("data", b);
		startActivity(intent);
		finishAnimationActivity();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the bill task stops it from calling back into a destroyed activity.
		if(mBillTask != null){
			mBillTask.cancel(true);
		}
		// The listener is cleared only if it still points here, so a screen that registered later
		// keeps its registration.
		if(PayApplication.sSwipListener == this){
			PayApplication.sSwipListener = null;
		}
	}
}
