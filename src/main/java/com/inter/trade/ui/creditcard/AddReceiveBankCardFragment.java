/*
 * Collects the bank, card number, holder name and phone number for a new receiving card, then
 * saves them and returns to the previous page. BankTask fills mBankList in the background when the
 * view is built. The bank button shows that list, and the chosen position is stored in mBankIndex.
 * save checks each field in order, looks up the chosen bank by index and runs SaveBankCardTask. On
 * success it pops the fragment back stack.
 */
package com.inter.trade.ui.creditcard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BankNameData;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.BankTask;
import com.inter.trade.logic.task.SaveBankCardTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加收款卡：开户银行、卡号、开户人、预留手机号，保存为默认收款的储蓄卡后回到收款卡列表。
 */
public class AddReceiveBankCardFragment extends Fragment implements View.OnClickListener {

	private Button mBtnBank;
	private EditText mEtCardNo;
	private EditText mEtName;
	private EditText mEtPhone;
	private ArrayList<BankNameData> mBankList;
	/**
	 * -1 means no bank has been chosen yet; save refuses to continue while it holds this value.
	 */
	private int mBankIndex = -1;

	public static AddReceiveBankCardFragment create() {
		return new AddReceiveBankCardFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_receive_bankcard, container, false);
		mBtnBank = (Button) view.findViewById(R.id.btn_bank);
		mEtCardNo = (EditText) view.findViewById(R.id.et_card_no);
		mEtName = (EditText) view.findViewById(R.id.et_name);
		mEtPhone = (EditText) view.findViewById(R.id.et_phone);
		mBtnBank.setOnClickListener(this);
		view.findViewById(R.id.btn_save).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.title_name)).setText("添加收款卡");
		// The list arrives asynchronously and stays null until then, so tapping the bank button
		// before loading finishes does nothing.
		new BankTask(getActivity(), new ResponseStateListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object obj, Class cla) {
				mBankList = (ArrayList<BankNameData>) obj;
			}
		}).execute("");
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bank:
			if (mBankList != null) {
				final List<String> items = CreditcardInfoHelper.getBankList(mBankList);
				PromptHelper.showSelectItemDialog(getActivity(), "选择开户银行", items, true,
						new ISelectItemListener() {
							@Override
							public void onSelectItem(String value, int position) {
								mBtnBank.setText(value);
								// The dialog position is kept rather than the name; save uses it
								// to index mBankList directly and take bankid and bankname from
								// the same entry.
								mBankIndex = position;
							}
						});
			}
			break;
		case R.id.btn_save:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		String cardNo = mEtCardNo.getText().toString().trim();
		String name = mEtName.getText().toString().trim();
		String phone = mEtPhone.getText().toString().trim();
		// Checks stop at the first failure, in this order: bank, card number, holder name, phone.
		// Only one toast shows per tap.
		if (mBankIndex == -1) {
			PromptHelper.showToast(getActivity(), "请选择开户银行");
		} else if (!UserInfoCheckHelper.checkBankCard(cardNo)) {
			PromptHelper.showToast(getActivity(), "卡号格式不正确");
		} else if (TextUtils.isEmpty(name)) {
			PromptHelper.showToast(getActivity(), "请输入开户人");
		} else if (!UserInfoCheckHelper.checkMobilePhone(phone)) {
			PromptHelper.showToast(getActivity(), "请输入正确的手机号码");
		} else {
			BankNameData bank = mBankList.get(mBankIndex);
			new SaveBankCardTask(getActivity(), new ResponseStateListener() {
				@Override
				public void onSuccess(Object obj, Class cla) {
					// Popping the back stack returns to the card list that added this fragment, so
					// the saved card can be seen there.
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}).execute(bank.bankid, bank.bankname, cardNo, name, phone, "", "", "", "", "bankcard",
					"0", "0", "1");
		}
	}
}
