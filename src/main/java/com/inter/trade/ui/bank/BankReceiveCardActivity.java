/*
 * Requests the user's card list when the page is created, and again after the selection page
 * returns RESULT_OK. onSuccess picks the default receiving card and shows either the card panel or
 * the empty text.
 */
package com.inter.trade.ui.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.task.GetMyBankListTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.creditcard.SelectReceiveBankCardActivity;

import java.util.ArrayList;

/**
 * 收款银行卡：显示默认收款的储蓄卡（红包、卡付宝赎回等的钱到这张卡），没有时提示设置；“设置”打开收款卡选择页，
 * 回来后重新读取。
 */
public class BankReceiveCardActivity extends BaseUiActivity implements OnRequestResultListener {

	/**
	 * onActivityResult reloads only for this code with RESULT_OK, so cancelling the selection
	 * keeps the card already shown.
	 */
	private static final int REQUEST_CODE_SELECT = 1;

	private LinearLayout mLlCard;
	private TextView mTvBankName;
	private TextView mTvCardNo;
	private TextView mTvMan;
	private TextView mTvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_receive_card);
		setStatusBarTint(this);
		((TextView) findViewById(R.id.title_name)).setText("收款银行卡");
		((Button) findViewById(R.id.title_back_btn)).setOnClickListener(this);
		mLlCard = (LinearLayout) findViewById(R.id.ll_card);
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvCardNo = (TextView) findViewById(R.id.tv_card_no);
		mTvMan = (TextView) findViewById(R.id.tv_man);
		mTvEmpty = (TextView) findViewById(R.id.tv_empty);
		((Button) findViewById(R.id.btn_change)).setOnClickListener(this);
		new GetMyBankListTask(this, this).execute("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.btn_change:
			startActivityForResult(new Intent(this, SelectReceiveBankCardActivity.class),
					REQUEST_CODE_SELECT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SELECT && resultCode == RESULT_OK) {
			new GetMyBankListTask(this, this).execute("");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object obj, Class cla) {
		DefaultBankCardData receive = null;
		// The whole list is scanned for a "bankcard" whose default flag is "1". If several cards
		// match, the last one wins.
		for (DefaultBankCardData card : (ArrayList<DefaultBankCardData>) obj) {
			if ("bankcard".equals(card.getBkcardcardtype()) && "1".equals(card.getBkcardshoudefault())) {
				receive = card;
			}
		}
		if (receive == null) {
			mLlCard.setVisibility(View.GONE);
			mTvEmpty.setVisibility(View.VISIBLE);
		} else {
			mLlCard.setVisibility(View.VISIBLE);
			mTvEmpty.setVisibility(View.GONE);
			mTvBankName.setText(receive.getBkcardbank());
			String no = receive.getBkcardno();
			// Only the last four digits are shown; Math.max keeps shorter numbers whole. For
			// example, "6222021234" shows "尾号1234" and "123" shows "尾号123".
			mTvCardNo.setText("尾号" + no.substring(Math.max(0, no.length() - 4)));
			mTvMan.setText(receive.getBkcardbankman());
		}
	}

	@Override
	public void onFail(String result) {
		// On failure the message is shown, and the panel keeps whatever it showed before.
		showToast(result);
	}
}
