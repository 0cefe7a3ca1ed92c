/*
 * Builds a payment-method chooser inside the given LinearLayout and reports each choice to the
 * listener as an integer code. addViews(1) shows a single preselected option that reports 2, while
 * addViews(2) or addViews(3) builds the card option through initoneAndtwo. That option's checkbox
 * feeds onCheckedChanged, and its button opens the bank card list for a result with request code
 * 77. The host must then pass the chosen card to showSelectedCardinfo, which fills the card views
 * that initoneAndtwo looked up.
 */
package com.inter.trade.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.business.BankCardHelper;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.ui.bank.BankCardListActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class PayWays implements OnCheckedChangeListener,OnClickListener {

	/**
	 * Only initoneAndtwo adds to this list, so its index 0 is the card checkbox and the cb_two box
	 * from addViews(1) is never tracked.
	 */
	private ArrayList<CheckBox> boxs = new ArrayList<CheckBox>();
	private LinearLayout ll_payways;
	private Context mContext;
	private Button btn_bankchoose;
	private Activity mActivity;
	private Fragment mFragment;
	private OnpaywaysChangeListener listner;
	private ImageView iv_bankpic;
	private TextView tv_bank,tv_name,tv_bankno,tv_banktype;
	
	/**
	 * Exactly one of mActivity or mFragment is set, depending on the constructor used, and onClick
	 * launches through whichever is non-null.
	 */
	public PayWays(Context context,LinearLayout ll_payways,Activity activity,
		OnpaywaysChangeListener lis){
		this.mContext = context;
		this.ll_payways = ll_payways;
		this.mActivity = activity;
		this.listner = lis;
	}
	
	public PayWays(Context context,LinearLayout ll_payways,Fragment fragment,
		OnpaywaysChangeListener lis){
		this.mContext = context;
		this.ll_payways = ll_payways;
		this.mFragment = fragment;
		this.listner = lis;
	}
	
	/**
	 * Clearing the layout and the list first keeps repeated calls from stacking views or keeping
	 * stale checkboxes; values other than 1 to 3 leave the layout empty.
	 */
	public void addViews(int num){
		ll_payways.removeAllViews();
		boxs.clear();
		switch (num) {
		case 1:
			View two = View.inflate(mContext, R.layout.item_payways_two,null);
			CheckBox cbTwo = (CheckBox) two.findViewById(R.id.cb_two);
			cbTwo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						if(listner!=null)
						listner.onPaywaysChange(2);
					}
				}
			});
			// Checking after the listener is attached makes the host receive code 2 at once.
			cbTwo.setChecked(true);
			ll_payways.addView(two);
			break;
		case 2:
			initoneAndtwo();
			break;
		case 3:
			initoneAndtwo();
			break;
		default:
			break;
		}
	}
	
	private void initoneAndtwo(){
		View one = View.inflate(mContext, R.layout.item_payways_one,null);
		CheckBox cbOne = (CheckBox) one.findViewById(R.id.cb_one);
		boxs.add(cbOne);
		// The button must be looked up before setChecked below, because that call runs
		// onCheckedChanged, which enables this button.
		btn_bankchoose = (Button) one.findViewById(R.id.btn_bankchoose);
		btn_bankchoose.setOnClickListener(this);
		cbOne.setOnCheckedChangeListener(this);
		cbOne.setChecked(true);
		tv_bank = (TextView) one.findViewById(R.id.tv_bank);
		tv_name = (TextView) one.findViewById(R.id.tv_name);
		tv_bankno = (TextView) one.findViewById(R.id.tv_bankno);
		tv_banktype = (TextView) one.findViewById(R.id.tv_banktype);
		iv_bankpic = (ImageView) one.findViewById(R.id.iv_bankpic);
		ll_payways.addView(one);
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When a box is unchecked and no tracked box remains checked, the host gets 101, for
		// example after unchecking the only card box.
		if(!isChecked){
			boolean isCheck = false;
			for(int i =0;i<boxs.size();i++){
				if(boxs.get(i).isChecked()){
					isCheck=true;
				}
			}
			if(isCheck==false){
				if(listner!=null)
				listner.onPaywaysChange(101);
			}
		}
		switch (buttonView.getId()) {
		case R.id.cb_one:
			if(isChecked){
				if(listner!=null)
				listner.onPaywaysChange(1);
				for(int i=0;i<boxs.size();i++){
					if(i!=0){
						boxs.get(i).setChecked(false);
					}
				}
				btn_bankchoose.setEnabled(true);
			}
			break;
		case R.id.cb_two:
			if(isChecked){
				if(listner!=null)
				listner.onPaywaysChange(2);
				for(int i=0;i<boxs.size();i++){
					if(i!=1){
						boxs.get(i).setChecked(false);
					}
				}
				btn_bankchoose.setEnabled(false);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
	// The key "selectbank" asks the list to return a value; "selecttype" 2 tells the returning
	// page which values to send.
	Intent  in1 = new Intent(mContext,BankCardListActivity.class);
	in1.putExtra("selectbank", true);//存在返回值 
	  in1.putExtra("selecttype", 2);//用来判断哪个页面随后接收不同的值
	   // The host's onActivityResult must match request code 77 to receive the selected card.
	   if(mActivity == null)
		mFragment.startActivityForResult(in1, 77);
	   else mActivity.startActivityForResult(in1, 77);
	}
	
	public void showSelectedCardinfo(DefaultBankCardData defaultBankCardData){
		// tv_bank stays null until initoneAndtwo has run, so calls made before the card option
		// exists do nothing.
		if(defaultBankCardData!=null&&tv_bank!=null){
			tv_bank.setText(""+defaultBankCardData.getBkcardbank());
			tv_name.setText(""+defaultBankCardData.getBkcardbankman());
			// Shows only the final four characters, so "6222001234567890" becomes "尾号7890".
			tv_bankno.setText(defaultBankCardData.getBkcardno()==null?"":"尾号"+
						defaultBankCardData.getBkcardno().substring(
							defaultBankCardData.getBkcardno().length()-4, 
							defaultBankCardData.getBkcardno().length()));
			tv_banktype.setText(BankCardHelper.getInstance().getCardType(defaultBankCardData.getBkcardcardtype()));
			int drawableId = CreditcardInfoHelper.getDrawableOfSmallBank(defaultBankCardData.getBkcardbanklogo());
			// When the lookup yields bank_samll, a non-empty logo URL is loaded through
			// FinalBitmap; otherwise bank_samll itself is shown.
			if(drawableId!=R.drawable.bank_samll){
				iv_bankpic.setBackgroundDrawable(mContext.getResources().getDrawable(
						drawableId));
			}else{
				if(TextUtils.isEmpty(defaultBankCardData.getBanklogo())){
					iv_bankpic.setBackgroundDrawable(mContext.getResources().getDrawable(
							drawableId));
				}else{
					FinalBitmap fb = FinalBitmap.create(mContext);
					fb.display(iv_bankpic, defaultBankCardData.getBanklogo());
				}
			}
		}
		
	}

	/**
	 * Receives 1 for the card option, 2 for the second option and 101 when no tracked option stays
	 * checked.
	 */
	public interface OnpaywaysChangeListener{
		public void onPaywaysChange(int payway);
		
	}
}
