package com.inter.trade.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.DefaultBankCardData;

/**
 * Drives the pay-way section of a payment page (layout_pay_ways, included in the page). There are
 * three ways, of which one is chosen at a time:
 * <ul>
 * <li>1: the user's default card (row ll_default, hidden until a default card is known);</li>
 * <li>2: a credit card, swiped, typed into et_credit or picked with btn_choose_one;</li>
 * <li>3: a debit card, swiped, typed into et_deposit or picked with btn_choose_two.</li>
 * </ul>
 * Tapping a row or its box, or focusing a card number field, chooses that way. The page's click
 * listener gets the two choose buttons, and its text watcher and focus listener, when given, get
 * both card number fields.
 */
public class PayWaysHandler {

	public static final int PAY_DEFAULT = 1;
	public static final int PAY_CREDIT = 2;
	public static final int PAY_DEPOSIT = 3;

	private View.OnClickListener mOnClickListener;
	private TextWatcher mTextWatcher;
	private View.OnFocusChangeListener mOnFocusChangeListener;

	private LinearLayout mLlDefault, mLlCredit, mLlDeposit;
	private CheckBox mCbDefault, mCbCredit, mCbDeposit;
	private TextView mTvDefault, mTvDefaultTip, mTvSwipPrompt;
	private EditText mEtCredit, mEtDeposit;
	private ImageView mIvSwipCredit, mIvSwipDeposit;
	private Button mBtnChooseOne, mBtnChooseTwo;

	/** 当前选中的支付方式，0为未选 */
	private int mCheckpay = 0;

	private DefaultBankCardData mDefaultBank;

	/**
	 * @param clickListener gets the clicks of btn_choose_one and btn_choose_two
	 * @param textWatcher   may be null; watches both card number fields
	 * @param focusListener may be null; listens to both card number fields
	 */
	public PayWaysHandler(Context context, View.OnClickListener clickListener,
			TextWatcher textWatcher, View.OnFocusChangeListener focusListener) {
		mOnClickListener = clickListener;
		mTextWatcher = textWatcher;
		mOnFocusChangeListener = focusListener;
	}

	/**
	 * Finds the section's views in root, which must contain layout_pay_ways. The saved state is
	 * not used by this handler; callers pass null.
	 */
	public void initView(Bundle savedInstanceState, View root) {
		mLlDefault = (LinearLayout) root.findViewById(R.id.ll_default);
		mLlCredit = (LinearLayout) root.findViewById(R.id.ll_credit);
		mLlDeposit = (LinearLayout) root.findViewById(R.id.ll_deposit);
		mCbDefault = (CheckBox) root.findViewById(R.id.cb_default);
		mCbCredit = (CheckBox) root.findViewById(R.id.cb_credit);
		mCbDeposit = (CheckBox) root.findViewById(R.id.cb_deposit);
		mTvDefault = (TextView) root.findViewById(R.id.tv_default);
		mTvDefaultTip = (TextView) root.findViewById(R.id.tv_defaultpay);
		mTvSwipPrompt = (TextView) root.findViewById(R.id.swip_prompt_1);
		mEtCredit = (EditText) root.findViewById(R.id.et_credit);
		mEtDeposit = (EditText) root.findViewById(R.id.et_deposit);
		mIvSwipCredit = (ImageView) root.findViewById(R.id.swip_card_credit);
		mIvSwipDeposit = (ImageView) root.findViewById(R.id.swip_card_deposit);
		mBtnChooseOne = (Button) root.findViewById(R.id.btn_choose_one);
		mBtnChooseTwo = (Button) root.findViewById(R.id.btn_choose_two);

		mLlDefault.setVisibility(View.GONE);
		mTvDefaultTip.setVisibility(View.GONE);

		bindWay(mLlDefault, mCbDefault, PAY_DEFAULT);
		bindWay(mLlCredit, mCbCredit, PAY_CREDIT);
		bindWay(mLlDeposit, mCbDeposit, PAY_DEPOSIT);

		mBtnChooseOne.setOnClickListener(mOnClickListener);
		mBtnChooseTwo.setOnClickListener(mOnClickListener);

		if (mTextWatcher != null) {
			mEtCredit.addTextChangedListener(mTextWatcher);
			mEtDeposit.addTextChangedListener(mTextWatcher);
		}
		bindField(mEtCredit, PAY_CREDIT);
		bindField(mEtDeposit, PAY_DEPOSIT);
		setCardImageVisibility(false);
		updateChecks();
	}

	private void bindWay(View row, CheckBox box, final int way) {
		View.OnClickListener chooser = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDefaultPay(way);
			}
		};
		row.setOnClickListener(chooser);
		box.setOnClickListener(chooser);
	}

	/**
	 * Focusing or tapping a card number field chooses its way; the page's focus listener, if any,
	 * is told of focus changes too.
	 */
	private void bindField(EditText field, final int way) {
		field.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDefaultPay(way);
			}
		});
		field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setDefaultPay(way);
				}
				if (mOnFocusChangeListener != null) {
					mOnFocusChangeListener.onFocusChange(v, hasFocus);
				}
			}
		});
	}

	/**
	 * Chooses the pay way: 1 default card, 2 credit card, 3 debit card.
	 */
	public void setDefaultPay(int way) {
		mCheckpay = way;
		updateChecks();
	}

	private void updateChecks() {
		mCbDefault.setChecked(mCheckpay == PAY_DEFAULT);
		mCbCredit.setChecked(mCheckpay == PAY_CREDIT);
		mCbDeposit.setChecked(mCheckpay == PAY_DEPOSIT);
	}

	/**
	 * @return the chosen pay way, 1 to 3, or 0 when none is chosen
	 */
	public int getCheckpay() {
		return mCheckpay;
	}

	public boolean isSelected() {
		return mCheckpay != 0;
	}

	/**
	 * @return the credit card number as entered, spaces removed
	 */
	public String getCredit() {
		return mEtCredit.getText().toString().replace(" ", "");
	}

	public void setCredit(String cardNo) {
		mEtCredit.setText(cardNo);
	}

	/**
	 * @return the debit card number as entered, spaces removed
	 */
	public String getDeposit() {
		return mEtDeposit.getText().toString().replace(" ", "");
	}

	public void setDeposit(String cardNo) {
		mEtDeposit.setText(cardNo);
	}

	/**
	 * Shows the swipe pictures and prompt while a card reader is plugged in.
	 */
	public void setCardImageVisibility(boolean isSwipIn) {
		int visibility = isSwipIn ? View.VISIBLE : View.GONE;
		mIvSwipCredit.setVisibility(visibility);
		mIvSwipDeposit.setVisibility(visibility);
		mTvSwipPrompt.setVisibility(visibility);
	}

	/**
	 * Shows the default card in its row as bank name and last four digits, e.g. "招商银行 尾号1234".
	 */
	public void setDefaultBank(DefaultBankCardData data) {
		mDefaultBank = data;
		if (data == null) {
			mTvDefault.setText("");
			return;
		}
		String cardNo = data.getBkcardno() == null ? "" : data.getBkcardno();
		String tail = cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
		String bank = data.getBkcardbank() == null ? "" : data.getBkcardbank();
		mTvDefault.setText(bank + " 尾号" + tail);
	}

	public void setDefaultVisibility(int visibility) {
		mLlDefault.setVisibility(visibility);
	}

	/**
	 * Shows, under the default card row, that the default card pays without typing a card number.
	 * Nothing is shown while no default card is set.
	 */
	public void setBankTip() {
		if (mDefaultBank == null) {
			mTvDefaultTip.setVisibility(View.GONE);
			return;
		}
		mTvDefaultTip.setText("使用默认卡付款，无需输入卡号");
		mTvDefaultTip.setVisibility(View.VISIBLE);
	}
}
