/*
 * Builds the payment-way rows in a LinearLayout for a given type, keeps their checkboxes mutually
 * exclusive and reports the chosen way (1, 2 or 3) to a listener. addViews rebuilds both the rows
 * and the boxs list, and onCheckedChanged relies on that list's index order: card row 0, second
 * row 1, third row 2. The card row's button opens a card picker through the fragment, and
 * showSelectedCardinfo fills that row with the card that comes back.
 */
package com.inter.trade.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.business.BankCardHelper;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.ui.creditcard.MyBankCardActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class PaywaysView implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Index order matters: each checkbox case unchecks every entry except its own fixed index.
	 */
	private ArrayList<CheckBox> boxs = new ArrayList<CheckBox>();
	private Activity context;
	private LinearLayout ll_payways;
	private Fragment fragment;
	private Button btn_bankchoose;
	private OnpaywaysChangeListener listner;
	private TextView tv_bank, tv_name, tv_banktype, tv_bankno;
	private ImageView iv_bankpic;

	public PaywaysView(Activity context, LinearLayout ll_payways, Fragment fragment,
			OnpaywaysChangeListener listner) {
		this.context = context;
		this.ll_payways = ll_payways;
		this.fragment = fragment;
		this.listner = listner;
	}

	public void addViews(int type) {
		// Clearing both the layout and the list lets addViews run again without stale rows or
		// indices.
		ll_payways.removeAllViews();
		boxs.clear();
		switch (type) {
		// Type 1 shows only the second row, with its own listener and outside boxs; checking it
		// right away reports 2.
		case 1:
			View two = View.inflate(context, R.layout.item_payways_two, null);
			CheckBox cbTwo = (CheckBox) two.findViewById(R.id.cb_two);
			cbTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked && listner != null) {
						listner.onPaywaysChange(2);
					}
				}
			});
			cbTwo.setChecked(true);
			ll_payways.addView(two);
			break;
		case 2:
			initoneAndtwo();
			break;
		case 3:
			initoneAndtwo();
			View three = View.inflate(context, R.layout.item_payways_three,
					null);
			CheckBox cbThree = (CheckBox) three.findViewById(R.id.cb_three);
			cbThree.setOnCheckedChangeListener(this);
			boxs.add(cbThree);
			ll_payways.addView(three);
			break;

		default:
			break;
		}
	}

	/**
	 * Fills boxs with the card checkbox at index 0 and the second checkbox at index 1, and keeps
	 * the card row's views in fields for showSelectedCardinfo.
	 */
	private void initoneAndtwo() {
		View one = View.inflate(context, R.layout.item_payways_one, null);
		CheckBox cbOne = (CheckBox) one.findViewById(R.id.cb_one);
		boxs.add(cbOne);
		btn_bankchoose = (Button) one.findViewById(R.id.btn_bankchoose);
		// btn_bankchoose must be assigned before cbOne is checked, since the check callback
		// enables it.
		btn_bankchoose.setOnClickListener(this);
		cbOne.setOnCheckedChangeListener(this);
		// Reports 1 at once. boxs holds only cbOne here, so nothing is unchecked.
		cbOne.setChecked(true);

		tv_bank = (TextView) one.findViewById(R.id.tv_bank);
		tv_name = (TextView) one.findViewById(R.id.tv_name);
		tv_bankno = (TextView) one.findViewById(R.id.tv_bankno);
		tv_banktype = (TextView) one.findViewById(R.id.tv_banktype);
		iv_bankpic = (ImageView) one.findViewById(R.id.iv_bankpic);

		ll_payways.addView(one);
		View two = View.inflate(context, R.layout.item_payways_two, null);
		CheckBox cbTwo = (CheckBox) two.findViewById(R.id.cb_two);
		cbTwo.setOnCheckedChangeListener(this);
		boxs.add(cbTwo);

	}

	public interface OnpaywaysChangeListener {
		void onPaywaysChange(int type);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 0,1,2
		switch (buttonView.getId()) {
		// E.g. with type 3, checking cb_one reports 1, unchecks indices 1 and 2 and enables the
		// card button; each uncheck re-enters this method with isChecked false, which does
		// nothing.
		case R.id.cb_one:
			if (isChecked) {
				if (listner != null)
					listner.onPaywaysChange(1);
				for (int i = 0; i < boxs.size(); i++) {
					if (i != 0) {
						boxs.get(i).setChecked(false);
					}
				}
				btn_bankchoose.setEnabled(true);
			}
			break;
		case R.id.cb_two:
			if (isChecked) {
				if (listner != null)
					listner.onPaywaysChange(2);
				for (int i = 0; i < boxs.size(); i++) {
					if (i != 1) {
						boxs.get(i).setChecked(false);
					}
				}
				// Only the card-based way uses the card chooser, so the button is disabled here
				// and for the third way.
				btn_bankchoose.setEnabled(false);
			}
			break;
		case R.id.cb_three:
			if (isChecked) {
				if (listner != null)
					listner.onPaywaysChange(3);
				for (int i = 0; i < boxs.size(); i++) {
					if (i != 2) {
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
	public void onClick(View v) {// 选择银行卡
		// Starts the card list through the fragment with request code 77 and extra type 1, so the
		// result reaches that fragment's onActivityResult.
		Intent in1 = new Intent(context, MyBankCardActivity.class);
		in1.putExtra("type", 1);
		fragment.startActivityForResult(in1, 77);
	}

	public void showSelectedCardinfo(DefaultBankCardData defaultBankCardData) {
		// A null tv_bank means the card row was never built (type 1, or before addViews), so there
		// is nothing to fill.
		if (defaultBankCardData == null || tv_bank == null) {
			return;
		}
		tv_bank.setText(defaultBankCardData.getBkcardbank() + "");
		tv_name.setText(defaultBankCardData.getBkcardbankman() + "");
		// Shows only the last four digits, e.g. a number ending in 7890 becomes 尾号7890; a null
		// number shows empty text.
		tv_bankno.setText(defaultBankCardData.getBkcardno() ==null?"":"尾号"
				+ defaultBankCardData.getBkcardno().substring(
						defaultBankCardData.getBkcardno().length() - 4,
						defaultBankCardData.getBkcardno().length()));
		tv_banktype.setText(BankCardHelper.getCardType(defaultBankCardData
				.getBkcardcardtype()));
		int banklogo = CreditcardInfoHelper
				.getDrawableOfSmallBank(defaultBankCardData.getBkcardbanklogo());
		// A bank-specific drawable is used when the helper finds one. When the helper returns the
		// generic bank_samll, the image address from getBanklogo is loaded by FinalBitmap, or
		// bank_samll itself is shown if that address is empty.
		if (banklogo != R.drawable.bank_samll) {
			iv_bankpic.setBackgroundDrawable(context.getResources().getDrawable(
					banklogo));
		} else {
			if (!TextUtils.isEmpty(defaultBankCardData.getBanklogo())) {
				FinalBitmap.create(context).display(iv_bankpic, defaultBankCardData.getBanklogo());
			} else {
				iv_bankpic.setBackgroundDrawable(context.getResources()
						.getDrawable(banklogo));
			}
		}

	}
}
