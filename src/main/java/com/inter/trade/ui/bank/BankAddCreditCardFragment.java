/*
 * Shows a form for adding a credit card (card type "creditcard") with expiry month, year and cvv,
 * and submits it to the server. onCreateView wires the views and starts BankTask, whose callback
 * fills mBankList asynchronously for the bank picker; the month and year pickers read string-array
 * resources. Save clicks pass a one-second debounce into myBankSave, which calls checkInput to
 * validate in a fixed order, convert the expiry values and build mBankCardData before sending it
 * through SaveBankCardTask. The underlined protocol link opens a separate activity. On success the
 * host activity gets RESULT_OK and finishes.
 */
package com.inter.trade.ui.bank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BankNameData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.BankTask;
import com.inter.trade.logic.task.SaveBankCardTask;
import com.inter.trade.ui.account.AccountProtocolListActivity;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.util.IdcardUtil;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("ValidFragment")
public class BankAddCreditCardFragment extends BaseFragment implements View.OnClickListener {

	// 组件参数申明
	private EditText mEtCard;// 信用卡
	private EditText mEtCvv;// cvv
	private EditText mEtPhone;// 手机
	private EditText mEtName;// 持卡人
	private EditText mEtID;// 身份证
	private Button mBtnBank;// 选择银行
	private Button mBtnMonth;// 选择月份
	private Button mBtnYear;// 选择年份
	private TextView mTvDefaultPay;// 默认收款协议
	private Button mBtnBankSave;// 保存
	private CheckBox mCbDefault;// 是否默认

	// 返回值
	private DefaultBankCardData mBankCardData;
	/**
	 * Null until BankTask's callback runs; while null, the bank picker does not open and no bank
	 * id is saved.
	 */
	private ArrayList<BankNameData> mBankList;
	/**
	 * Dialog position used directly as an index into mBankList; starts at 0 and only the bank
	 * picker changes it.
	 */
	private int mSelectBankIndex;// 银行选中index
	/**
	 * Each picker flag turns true when its button is tapped, whether or not a value is then
	 * chosen, so checkInput pairs it with a non-empty button text.
	 */
	private boolean mIsMonth = false;
	private Boolean mIsYear = false;
	private boolean mIsBank = false;

	// 防重复提交
	private long mSubmitTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bank_creditcard_add,
				container, false);

		initView(view);
		initData();

		return view;
	}

	private void initView(View view) {
		mEtCard = (EditText) view.findViewById(R.id.et_card);
		mEtCvv = (EditText) view.findViewById(R.id.et_cvv);
		mEtPhone = (EditText) view.findViewById(R.id.et_phone);
		mEtName = (EditText) view.findViewById(R.id.et_name);
		mEtID = (EditText) view.findViewById(R.id.et_id);
		mCbDefault = (CheckBox) view.findViewById(R.id.cb_default);
		mBtnBank = (Button) view.findViewById(R.id.btn_bank);
		mBtnMonth = (Button) view.findViewById(R.id.btn_month);
		mBtnYear = (Button) view.findViewById(R.id.btn_year);
		mBtnBank.setOnClickListener(this);
		mBtnMonth.setOnClickListener(this);
		mBtnYear.setOnClickListener(this);

		mTvDefaultPay = (TextView) view.findViewById(R.id.tv_defaultpay);
		mTvDefaultPay.setOnClickListener(this);
		// 设置横线
		mTvDefaultPay.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTvDefaultPay.getPaint().setAntiAlias(true);// 抗锯齿

		mBtnBankSave = (Button) view.findViewById(R.id.btn_mybk_save);
		mBtnBankSave.setOnClickListener(this);

		mEtCard.requestFocus();
	}

	// 初始化数据
	private void initData() {
		// 设置checkbox样式
		Drawable eshangle = getResources().getDrawable(
				R.drawable.selector_common_checkbox);
		// setCompoundDrawables uses the drawable's own bounds, so an 18dp square in pixels is set
		// before attaching it to the left side.
		eshangle.setBounds(0, 0, ScreenUtil.dip2px(getActivity(), 18),
				ScreenUtil.dip2px(getActivity(), 18));
		mCbDefault.setCompoundDrawables(eshangle, null, null, null);
		// 获取银行列表
		new BankTask(getActivity(), new ResponseStateListener() {
			@Override
			public void onSuccess(Object obj, Class cla) {
				// This runs later on the task callback, so the bank button may be tapped before
				// the list exists.
				mBankList = (ArrayList<BankNameData>) obj;
			}
		}, true).execute("");
	}

	/**
	 * Masks a card number of 16 or more characters by keeping the first four, inserting eight
	 * asterisks and keeping everything from index 12 on; null or shorter input gives "". Example:
	 * "6222020200112233" becomes "6222********2233".
	 */
	public String hideCardNo(String cardno) {
		String res = "";
		if (cardno != null && cardno.length() >= 16) {
			res = cardno.substring(0, 4) + "********"
					+ cardno.substring(12, cardno.length());
		}
		return res;
	}

	// 显示默认收款协议
	public void showProtocal() {
		// Passes 6 under the "protocol" extra for AccountProtocolListActivity to read.
		Intent it = new Intent(getActivity(), AccountProtocolListActivity.class);
		it.putExtra("protocol", 6);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bank:// 选择银行
			mIsBank = true;
			if (mBankList != null) {
				// The picker shows getBankList's entries and the chosen position is applied to
				// mBankList, so both lists are expected to share the same order.
				final List<String> items = CreditcardInfoHelper
						.getBankList(mBankList);
				PromptHelper.showSelectItemDialog(getActivity(), "选择所属银行",
						items, true, new ISelectItemListener() {

							@Override
							public void onSelectItem(String value, int position) {
								mBtnBank.setText(items.get(position));
								mSelectBankIndex = position;
							}
						});
			}
			break;
		case R.id.btn_mybk_save:// 保存（我的银行卡管理）
			// 防重复提交
			long currentTime = System.currentTimeMillis();
			// Example: after a click accepted at 10,000 ms, any click before 11,000 ms is ignored
			// without a message.
			if ((currentTime - mSubmitTime) >= 1000) {
				mSubmitTime = currentTime;
				myBankSave();
			}
			break;
		// 选择年
		case R.id.btn_year:
			mIsYear = true;
			// The chosen year text is only shown on the button; checkInput reads it back from
			// there and converts it.
			final List<String> list = Arrays.asList(getResources()
					.getStringArray(R.array.years));
			PromptHelper.showSelectItemDialog(getActivity(), "选择年份", list,
					true, new ISelectItemListener() {
						@Override
						public void onSelectItem(String value, int position) {
							mBtnYear.setText(list.get(position));
						}
					});
			break;
		case R.id.btn_month:// 选择月份
			mIsMonth = true;
			final List<String> items = Arrays.asList(getResources()
					.getStringArray(R.array.months));
			PromptHelper.showSelectItemDialog(getActivity(), "选择月份", items,
					true, new ISelectItemListener() {
						@Override
						public void onSelectItem(String value, int position) {
							mBtnMonth.setText(items.get(position));
						}
					});
			break;
		case R.id.tv_defaultpay:// 默认付款协议
			showProtocal();
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast and false;
	 * mBankCardData is rebuilt only when every check passes, and myBankSave reads it immediately
	 * afterwards.
	 */
	private boolean checkInput() {

		String bkname = "" + mBtnBank.getText().toString();
		String month = "" + mBtnMonth.getText().toString();
		String year = "" + mBtnYear.getText().toString();
		String bkcardid = mEtCard.getText().toString();
		// "" + getText() turns the Editable into a String, giving "" when the field is empty.
		String cvv = "" + mEtCvv.getText();
		String phone = mEtPhone.getText().toString();
		String name = mEtName.getText().toString();
		String id = mEtID.getText().toString();

		// 判断
		if (!mIsBank || "".equals(bkname)) {// 未选择银行
			PromptHelper.showToast(getActivity(), "请选择开户银行");
			return false;
		} else if (!mIsMonth || "".equals(month)) {
			PromptHelper.showToast(getActivity(), "请选择月份");
			return false;
		} else if (!mIsYear || "".equals(year)) {
			PromptHelper.showToast(getActivity(), "请选择年份");
			return false;
		} else if (TextUtils.isEmpty(bkcardid)) {
			PromptHelper.showToast(getActivity(), "请输入银行卡号");
			return false;
		} else if (!UserInfoCheckHelper.checkBankCard(bkcardid)) {
			PromptHelper.showToast(getActivity(), "卡号格式不正确");
			return false;
		} else if (TextUtils.isEmpty(cvv)) {
			PromptHelper.showToast(getActivity(), "请输入安全码");
			return false;
		} else if (TextUtils.isEmpty(phone)) {
			PromptHelper.showToast(getActivity(), "请输入银行预留手机号码");
			return false;
		} else if (phone.length() != 11
				|| !UserInfoCheckHelper.checkMobilePhone(phone)) {
			PromptHelper.showToast(getActivity(), "请输入正确的手机号码");
			return false;
		} else if (TextUtils.isEmpty(name)) {
			PromptHelper.showToast(getActivity(), "请输入信用卡持有人的姓名");
			return false;
		} else if (TextUtils.isEmpty(id)) {
			PromptHelper.showToast(getActivity(), "请输入身份证号码");
			return false;
		} else if (!IdcardUtil.validateID(id)) {
			PromptHelper.showToast(getActivity(), "身份证号码格式不正确");
			return false;
		}

		mBankCardData = new DefaultBankCardData();
		mBankCardData.setBkcardbank("" + mBtnBank.getText().toString());
		mBankCardData.setBkcardno(bkcardid);
		mBankCardData.setBkcardyxmonth("" + mBtnMonth.getText());
		mBankCardData.setBkcardyxyear("" + mBtnYear.getText());
		// 数据转化
		mBankCardData.setBkcardyxmonth(CreditcardInfoHelper
				.transferStringToMonth(mBankCardData.getBkcardyxmonth()));
		// The month text always goes through transferStringToMonth, but the year is converted only
		// when its text is exactly two characters; any other length is stored as displayed.
		if (mBankCardData.getBkcardyxyear().length() == 2) {
			mBankCardData.setBkcardyxyear(CreditcardInfoHelper
					.transferStringToYear(mBankCardData.getBkcardyxyear()));
		}
		mBankCardData.setBkcardcvv(cvv);
		mBankCardData.setBkcardbankphone(phone);
		mBankCardData.setBkcardbankman(name);
		mBankCardData.setBkcardidcard(id);
		// Here the checkbox drives the isdefault flag, while the receiving-default flag is fixed
		// at "0".
		mBankCardData.setBkcardcardtype("creditcard");
		// 判断信用卡是否默认
		if (mCbDefault.isChecked()) {
			mBankCardData.setBkcardisdefault("1");
		} else {
			mBankCardData.setBkcardisdefault("0");
		}
		mBankCardData.setBkcardshoudefault("0");
		// The bank id is set only once the list has loaded; "" + makes it a string.
		if (mBankList != null && mSelectBankIndex != -1) {
			mBankCardData
					.setBkcardbankid(""
							+ mBankList.get(mSelectBankIndex).bankid);
		}

		return true;
	}

	// 我的银行卡-保存
	private void myBankSave() {
		// A failed check sends nothing, although the debounce time has already been taken.
		if (!checkInput()) {
			return;
		}

		// The task takes its values by position in the same order as the bank card form; here the
		// isdefault value fills both the eleventh and twelfth positions, followed by the
		// receiving-default flag.
		new SaveBankCardTask(getActivity(), new ResponseStateListener() {
			@Override
			public void onSuccess(Object obj, Class cla) {
				// 返回成功
				getActivity().setResult(Activity.RESULT_OK, null);
				// RESULT_OK with no data tells the caller a card was added; finish then closes
				// this screen.
				getActivity().finish();
			}
		}).execute("" + mBankCardData.getBkcardbankid(),
				mBankCardData.getBkcardbank(), mBankCardData.getBkcardno(),
				mBankCardData.getBkcardbankman(),
				mBankCardData.getBkcardbankphone(),
				mBankCardData.getBkcardyxmonth(),
				mBankCardData.getBkcardyxyear(),
				mBankCardData.getBkcardcvv(), mBankCardData.getBkcardidcard(),
				mBankCardData.getBkcardcardtype(),
				mBankCardData.getBkcardisdefault(),
				mBankCardData.getBkcardisdefault(),
				mBankCardData.getBkcardshoudefault());
	}
}
