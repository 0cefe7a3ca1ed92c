/*
 * Shows one saved credit card for editing, then either sends the edited values to the server or
 * deletes the card. onCreate takes the card from the "data" argument into mBankCardData, and
 * initView fills the form from it with the card and ID numbers masked. The bank list for the
 * picker loads in the background while the view is built. Saving runs checkInput, which stops with
 * a toast at the first failed check and only writes the form back into mBankCardData when every
 * check passes; EditBankCardTask then sends it. Save and delete share one tap time stamp, and on
 * success both pop the back stack or finish the activity.
 */
package com.inter.trade.ui.creditcard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BankData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.MyBankListData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.ErrorUtil;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.QMoneyDenominationParser;
import com.inter.trade.logic.task.BankTask;
import com.inter.trade.logic.task.DeleteBankCardTask;
import com.inter.trade.logic.task.EditBankCardTask;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@SuppressLint("ValidFragment")
public class MyBankCreditCardEditFragment extends BaseFragment implements
		View.OnClickListener, View.OnFocusChangeListener {
	private Button btnBank;
	private CheckBox cb_default, cb_default_receive;
	private EditText et_card, et_bankname;
	private EditText etCvv;
	private EditText etPhone;
	private EditText etName;
	private EditText etID;
	private Button btnMonth;
	private Button btnYear;

	/**
	 * These flags are set to true when a card is loaded or its picker is opened, and checkInput
	 * rejects the form while one of them is still false.
	 */
	private boolean isMonth = false;
	private Boolean isYear = false, isId = true;
	private Button btnSubmit;
	private boolean isBank = false;
	private ArrayList<BankData> bankList;
	/**
	 * A value of -1 means no bank was picked in this screen, so checkInput keeps the bkcardbankid
	 * that came with the card.
	 */
	private int bankIndex = -1;
	private CommonData mData = new CommonData();
	public CommonData mfeeData = new CommonData();
	private ArrayList<MyBankListData> mList = new ArrayList<MyBankListData>();
	private BuyTask mBuyTask;
	/**
	 * Time in milliseconds of the last accepted save or delete tap. Both buttons share it, so a
	 * delete within a second of a save is ignored too.
	 */
	long time = 0L;

	private Button btnChoose;
	private Button btn_mybk_save, btn_mybk_delete;
	/**
	 * The card being edited. checkInput reads it without a null check and overwrites its fields in
	 * place, so it must be set before Save is tapped.
	 */
	public MyBankListData mBankCardData;

	public MyBankCreditCardEditFragment() {

	}

	public MyBankCreditCardEditFragment(Bundle bundle) {
		setArguments(bundle);
	}

	/**
	 * The only factory; the bundle passed here becomes the arguments, which onCreate reads the card
	 * from, also when the system recreates the fragment.
	 */
	public static MyBankCreditCardEditFragment create(Bundle bundle) {
		return new MyBankCreditCardEditFragment(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding the card under "data". The no-argument constructor sets no
		// arguments, so getArguments() would return null here.
		mBankCardData = (MyBankListData) getArguments().getSerializable("data");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mybank_creditcard_edit_layout, container, false);
		initView(v);
		setTitle("编辑银行卡");
		setMyBackVisible();

		// Until this task returns, bankList stays null and tapping the bank button opens no
		// dialog.
		new BankTask(getActivity(), new ResponseStateListener() {

			@Override
			public void onSuccess(Object obj, Class cla) {
				bankList = (ArrayList<BankData>) obj;
			}
		}, true).execute("");
		return v;
	}

	private void initView(View v) {

		et_card = (EditText) v.findViewById(R.id.et_card);
		et_card.setOnFocusChangeListener(this);
		etCvv = (EditText) v.findViewById(R.id.et_cvv);
		etPhone = (EditText) v.findViewById(R.id.et_phone);
		etName = (EditText) v.findViewById(R.id.et_name);
		etID = (EditText) v.findViewById(R.id.et_id);
		etID.setOnFocusChangeListener(this);
		cb_default = (CheckBox) v.findViewById(R.id.cb_default);
		cb_default_receive = (CheckBox) v.findViewById(R.id.cb_default_receive);

		btnBank = (Button) v.findViewById(R.id.btn_bank);
		btnMonth = (Button) v.findViewById(R.id.btn_month);
		btnYear = (Button) v.findViewById(R.id.btn_year);

		btnBank.setOnClickListener(this);
		btnMonth.setOnClickListener(this);
		btnYear.setOnClickListener(this);

		btn_mybk_save = (Button) v.findViewById(R.id.btn_mybk_save);
		btn_mybk_delete = (Button) v.findViewById(R.id.btn_mybk_delete);

		btn_mybk_save.setOnClickListener(this);
		btn_mybk_delete.setOnClickListener(this);
		if (mBankCardData != null) {
			btnBank.setText(mBankCardData.bkcardbank);
			et_card.setText(hideCardNo(mBankCardData.bkcardno));
			// Pads a one-character month, so "3" becomes "03". A four-character year keeps only
			// its last two characters, which is the two-character form that checkInput converts
			// back.
			if (mBankCardData.bkcardyxmonth != null
					&& mBankCardData.bkcardyxmonth.length() == 1)
				mBankCardData.bkcardyxmonth = "0" + mBankCardData.bkcardyxmonth;
			if (mBankCardData.bkcardyxyear != null
					&& mBankCardData.bkcardyxyear.length() == 4)
				mBankCardData.bkcardyxyear = mBankCardData.bkcardyxyear
						.substring(2);
			btnMonth.setText(mBankCardData.bkcardyxmonth);
			btnYear.setText(mBankCardData.bkcardyxyear);
			etCvv.setText(mBankCardData.bkcardcvv);
			etPhone.setText(mBankCardData.bkcardbankphone);
			etName.setText(mBankCardData.bkcardbankman);
			etID.setText(hideCardNo(mBankCardData.bkcardidcard));
			// Marks the prefilled values as chosen, so the card can be saved without reopening the
			// pickers.
			isBank = true;
			isMonth = true;
			isYear = true;
			// Only "1" checks the box and any other value unchecks it. A null leaves the box in
			// its layout state.
			if (mBankCardData.bkcardisdefault != null) {
				if ("1".equals(mBankCardData.bkcardisdefault)) {
					cb_default.setChecked(true);
				} else {
					cb_default.setChecked(false);
				}
			}

			if (mBankCardData.bkcardfudefault != null) {
				if ("1".equals(mBankCardData.bkcardfudefault)) {
					cb_default.setChecked(true);
				} else {
					cb_default.setChecked(false);
				}
			}
			if (mBankCardData.bkcardshoudefault != null) {
				if ("1".equals(mBankCardData.bkcardshoudefault)) {
					cb_default_receive.setChecked(true);
				} else {
					cb_default_receive.setChecked(false);
				}
			}

		}
	}

	/**
	 * Keeps the first and last four characters with eight stars between them, so
	 * "6222021234567890" gives "6222********7890". The result is always 16 characters long, and
	 * null or anything shorter than 15 gives "". checkInput compares field text against this form
	 * to tell whether a number was left unchanged.
	 */
	public String hideCardNo(String cardno) {
		String resultNum = "";
		if (cardno != null && cardno.length() >= 15) {
			resultNum = cardno.substring(0, 4) + "********"
					+ cardno.substring(cardno.length() - 4, cardno.length());
		}

		return resultNum;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_month:
			// The flag is set as soon as the picker opens. Closing the dialog without a choice
			// keeps the old text and still counts as chosen.
			isMonth = true;
			final List<String> months = Arrays.asList(getResources()
					.getStringArray(R.array.months));
			PromptHelper.showSelectItemDialog(getActivity(), "选择月份", months,
					true, new ISelectItemListener() {
						@Override
						public void onSelectItem(String value, int position) {
							btnMonth.setText(months.get(position));
						}
					});
			break;
		case R.id.btn_year:
			isYear = true;
			final List<String> years = Arrays.asList(getResources()
					.getStringArray(R.array.years));
			PromptHelper.showSelectItemDialog(getActivity(), "选择年份", years,
					true, new ISelectItemListener() {
						@Override
						public void onSelectItem(String value, int position) {
							btnYear.setText(years.get(position));
						}
					});
			break;
		case R.id.btn_bank:
			isBank = true;
			if (bankList != null) {
				final List<String> items = CreditcardInfoHelper
						.getBankList(bankList);
				PromptHelper.showSelectItemDialog(getActivity(), "选择所属银行",
						items, true, new ISelectItemListener() {
							@Override
							public void onSelectItem(String value, int position) {
								btnBank.setText(items.get(position));
								// checkInput later reads bankList.get(bankIndex), so this position
								// must line up with the order of bankList.
								bankIndex = position;
							}
						});
			}
			break;
		case R.id.btn_mybk_save: // 保存
			long time1 = System.currentTimeMillis();

			// Ignores taps less than 1000 ms after the last accepted one. The first tap always
			// passes because time starts at 0. For example, a save at t followed by a tap at t+400
			// is dropped.
			if (time1 - time >= 1000) {
				time = time1;
				myBankSave();
			}
			break;

		case R.id.btn_mybk_delete: // 删除
			long time2 = System.currentTimeMillis();

			if (time2 - time >= 1000) {
				time = time2;
				myBankDelete();
			}

			break;
		default:
			break;
		}
	}

	private boolean checkInput() {
		boolean flag = false;
		String bkname = btnBank.getText().toString();

		String month = btnMonth.getText().toString();
		String year = btnYear.getText().toString();

		String bkcardid = et_card.getText().toString();
		// If the field still shows the masked stored number, the full stored number is used
		// instead. Typed text is used as it is.
		if (hideCardNo(mBankCardData.bkcardno).equals(bkcardid)) {
			bkcardid = mBankCardData.bkcardno;
		}

		String cvv = etCvv.getText() + "";
		String phone = etPhone.getText().toString();
		String name = etName.getText().toString();

		String id = etID.getText().toString();
		if (hideCardNo(mBankCardData.bkcardidcard).equals(id)) {
			id = mBankCardData.bkcardidcard;
		}

		// The checks run in form order and only the first failure is shown.
		if (!isBank || "".equals(bkname)) {
			PromptHelper.showToast(getActivity(), "请选择开户银行");
		} else if (!isMonth || "".equals(month)) {
			PromptHelper.showToast(getActivity(), "请选择月份");
		} else if (!isYear || "".equals(year)) {
			PromptHelper.showToast(getActivity(), "请选择年份");
		} else {
			if (TextUtils.isEmpty(bkcardid)) {
				PromptHelper.showToast(getActivity(), "请输入银行卡号");
			} else {
				if (!UserInfoCheckHelper.checkBankCard(bkcardid)) {
					PromptHelper.showToast(getActivity(), "卡号格式不正确");
				} else {
					if (TextUtils.isEmpty(cvv)) {
						PromptHelper.showToast(getActivity(), "请输入安全码");
					} else {
						if (TextUtils.isEmpty(phone)) {
							PromptHelper
									.showToast(getActivity(), "请输入银行预留手机号码");
						} else {
							// The phone must be exactly 11 characters and also pass
							// checkMobilePhone.
							if (phone.length() == 11
									&& UserInfoCheckHelper
											.checkMobilePhone(phone)) {
								if (TextUtils.isEmpty(name)) {
									PromptHelper.showToast(getActivity(),
											"请输入信用卡持有人的姓名");
								} else {
									if (TextUtils.isEmpty(id)) {
										PromptHelper
												.showToast(getActivity(), "请输入身份证号码");
									} else {
										// Values are written into mBankCardData only after every
										// check has passed, so a rejected form leaves the card
										// object unchanged.
										mBankCardData.bkcardbank = btnBank.getText()
												.toString();
										mBankCardData.bkcardno = bkcardid;
										mBankCardData.bkcardyxmonth = btnMonth
												.getText() + "";
										mBankCardData.bkcardyxyear = btnYear
												.getText() + "";
										mBankCardData.bkcardyxmonth = CreditcardInfoHelper
												.transferStringToMonth(mBankCardData.bkcardyxmonth);
										// Converts only the two-character year that initView and
										// the picker produce. Any other length is stored as typed.
										if (mBankCardData.bkcardyxyear.length() == 2) {
											mBankCardData.bkcardyxyear = CreditcardInfoHelper
													.transferStringToYear(mBankCardData.bkcardyxyear);
										}
										mBankCardData.bkcardcvv = cvv;
										mBankCardData.bkcardbankphone = phone;
										mBankCardData.bkcardbankman = name;
										mBankCardData.bkcardidcard = id;
										// Replaces the bank id only when a bank was picked after
										// the list loaded.
										if (bankList != null
												&& bankIndex != -1) {
											mBankCardData.bkcardbankid = bankList
													.get(bankIndex).bankid + "";
										}
										mBankCardData.bkcardcardtype = "creditcard";
										// Each checkbox maps to "1" when checked and "0" when not.
										if (cb_default.isChecked()) {
											mBankCardData.bkcardisdefault = "1";
										} else {
											mBankCardData.bkcardisdefault = "0";
										}

										if (cb_default_receive.isChecked()) {
											mBankCardData.bkcardshoudefault = "1";
										} else {
											mBankCardData.bkcardshoudefault = "0";
										}
										flag = true;
									}
								}
							} else {
								PromptHelper
										.showToast(getActivity(), "请输入正确的手机号码");
							}
						}
					}
				}
			}
		}
		return flag;
	}

	private void myBankSave() {

		if (checkInput()) {

			// The task takes its values by position, so the order of this argument list must match
			// what EditBankCardTask reads.
			new EditBankCardTask(getActivity(), new ResponseStateListener() {

				@Override
				public void onSuccess(Object obj, Class cla) {
					// After a successful save, returns to the previous fragment if there is one,
					// or else closes the activity.
					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					int count = fm.getBackStackEntryCount();
					if (count > 0) {
						fm.popBackStack();
					} else {
						getActivity().finish();
					}
				}
			}).execute(mBankCardData.bkcardbankid + "",
					mBankCardData.bkcardbank, mBankCardData.bkcardno,
					mBankCardData.bkcardbankman,
					mBankCardData.bkcardbankphone,

					mBankCardData.bkcardyxmonth,
					// 月份
					mBankCardData.bkcardyxyear, mBankCardData.bkcardcvv,
					// cvv

					mBankCardData.bkcardidcard,
					mBankCardData.bkcardcardtype,
					mBankCardData.bkcardisdefault,
					mBankCardData.bkcardid + "", mBankCardData.bkcardisdefault,
					mBankCardData.bkcardshoudefault);

		}
	}

	/**
	 * Sends only the card's bkcardid. No form check runs before the delete.
	 */
	private void myBankDelete() {
		new DeleteBankCardTask(getActivity(), new ResponseStateListener() {

			@Override
			public void onSuccess(Object obj, Class cla) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				int count = fm.getBackStackEntryCount();
				if (count > 0) {
					fm.popBackStack();
				} else {
					getActivity().finish();
				}
			}
		}).execute(mBankCardData.bkcardid + "");
	}

	/**
	 * Finds the title bar buttons in the host activity, not in this fragment's view. Back pops the
	 * back stack or finishes the activity, and the menu and right buttons are hidden.
	 */
	protected void setMyBackVisible() {
		if (getActivity() != null) {
			back = (Button) getActivity().findViewById(R.id.title_back_btn);
			if (back != null) {
				back.setVisibility(View.VISIBLE);
				back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fm = getActivity()
								.getSupportFragmentManager();
						int count = fm.getBackStackEntryCount();
						if (count > 0) {
							fm.popBackStack();
						} else {
							getActivity().finish();
						}
					}
				});
				menu = (Button) getActivity().findViewById(R.id.title_menu_btn);
				menu.setVisibility(View.GONE);
				Button right = (Button) getActivity().findViewById(
						R.id.title_right_btn);
				right.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 4 with result code 100 closes the host activity.
		case 4:
			if (resultCode == 100) {
				AgentToMainTFB();
			}

			break;
		default:
			break;
		}
	}

	private void AgentToMainTFB() {
		getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the title again on every resume, for example when this fragment comes back from the
		// back stack.
		setTitle("编辑银行卡");
	}

	/**
	 * Stores the parsed header in a new ResponseData that also becomes LoginHelper.sResponseData.
	 * From the body, the first "/result" and "/message" values go to AppDataCache, and each
	 * "/msgchild" entry adds one MyBankListData to mList.
	 */
	private void parserResponse(List<ProtocolData> mDatas) {
		ResponseData response = new ResponseData();

		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).getmValue());
				}

				List<ProtocolData> message = data
						.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).getmValue());
				}

				List<ProtocolData> aupic = data
						.find("/msgchild");
				if (aupic != null) {
					MyBankListData picData = null;

					for (ProtocolData child : aupic) {
						picData = new MyBankListData();
						if (child.mChildren != null
								&& child.mChildren.size() > 0) {
							Set<String> keys = child.mChildren.keySet();
							for (String key : keys) {
								List<ProtocolData> rs = child.mChildren.get(key);
								for (ProtocolData data1 : rs) {
								}
							}
						}
						mList.add(picData);
					}
				}
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only et_card and etID register this listener, so the else branch is always etID. Gaining
		// focus empties the field; losing focus restores nothing, so an emptied field fails
		// checkInput.
		if (hasFocus) {
			// clear the masked value so the full number can be entered
			if (v.equals(et_card)) {
				et_card.setText("");
			} else {
				etID.setText("");
			}

		}
	}

	/**
	 * Fetches data for the "ApiQQRechangeInfo"/"readRechaMoneyinfo" request built from mData. A
	 * loading dialog is shown before the request and closed afterwards. doInBackground always
	 * returns null, so onPostExecute detects failure by mRsp being null.
	 */
	class BuyTask extends AsyncTask<String, Integer, Boolean> {
		ProtocolRspHelper mRsp;

		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
						"ApiQQRechangeInfo",
						"readRechaMoneyinfo", mData);

				QMoneyDenominationParser rechangeDenominationParser = new QMoneyDenominationParser();
				mRsp = HttpUtil.doRequest(rechangeDenominationParser, mDatas);

			} catch (Exception e) {
				e.printStackTrace();
				mRsp = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			PromptHelper.dissmiss();
			if (mRsp == null) {
				PromptHelper.showToast(getActivity(),
						MyBankCreditCardEditFragment.this
								.getString(R.string.net_error));
			} else {
				try {

					List<ProtocolData> mDatas = mRsp.mActions;
					parserResponse(mDatas);
					// Runs after parsing, so the values just stored in AppDataCache are the ones
					// ErrorUtil can act on.
					ErrorUtil.create().errorDeal(getActivity());

				} catch (Exception e) {
					PromptHelper.showToast(getActivity(),
							getString(R.string.req_error));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PromptHelper.showDialog(getActivity(), getActivity()
					.getResources().getString(R.string.loading));
		}
	}
}
