/*
 * Builds the recharge form. When the activity is created it sets up the title bar with a record
 * button and requests the denomination list; onTimeout requests it again. Loaded denominations
 * replace mList and are rebuilt as radio buttons whose ids are list index plus one, which is how
 * selected() maps the checked button back to its entry. Checking a button updates the amount to
 * pay. Submitting validates the QQ number and the choice, then starts the payment screen with both
 * in a bundle.
 */
package com.inter.trade.ui.qmoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.QMoneyData;
import com.inter.trade.data.enitity.QMoneyDenominationData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.parser.QMoneyDenominationParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Q币充值首页：读取可充值的面额 (ApiQQRechangeInfo/readRechaMoneyinfo)，用户填QQ号、选面额后
 * 去付款 (QMoneyPayActivity)；标题栏右侧进入充值记录。参数 "title" 为页面标题。
 */
public class QMoneyPayMainFragment extends BaseFragment implements View.OnClickListener {

	private EditText mEtQQ;
	private RadioGroup mRgMoney;
	private TextView mTvPayMoney;
	private Button mBtnSubmit;
	/**
	 * Holds the denominations in radio-button order. It is cleared and refilled on each successful
	 * load, so button ids keep matching indexes.
	 */
	private final List<QMoneyDenominationData> mList = new ArrayList<QMoneyDenominationData>();

	public static QMoneyPayMainFragment newInstance(Bundle data) {
		QMoneyPayMainFragment fragment = new QMoneyPayMainFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_qmoney, container, false);
		mEtQQ = (EditText) view.findViewById(R.id.qmoney_edit);
		mRgMoney = (RadioGroup) view.findViewById(R.id.rg_money);
		mTvPayMoney = (TextView) view.findViewById(R.id.payMoney);
		mBtnSubmit = (Button) view.findViewById(R.id.cridet_back_btn);
		mBtnSubmit.setOnClickListener(this);
		mRgMoney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				QMoneyDenominationData data = selected();
				if (data != null) {
					mTvPayMoney.setText("实际支付金额: " + NumberFormatUtil.format2(data.rechapaymoney) + "元");
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		String title = args == null ? null : args.getString("title");
		setTitle(StringUtils.isEmpty(title) ? "Q币充值" : title);
		setBackVisible();
		setRightVisible(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), QMoneyRecordActivity.class));
			}
		}, "充值记录");
		loadDenominations();
	}

	@Override
	public void onTimeout() {
		loadDenominations();
	}

	private void loadDenominations() {
		// The parser is extended only to turn the response body into a list of
		// QMoneyDenominationData.
		new AsyncLoadWork<QMoneyDenominationData>(getActivity(), new QMoneyDenominationParser() {
			@Override
			public Object parserResult(ProtocolData body, Bundle bundle) {
				return toList(body, bundle, QMoneyDenominationData.class);
			}
		}, new CommonData(), new AsyncLoadWork.AsyncLoadWorkListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				mList.clear();
				mList.addAll((List<QMoneyDenominationData>) protocolDataList);
				showDenominations();
			}

			// A failed load leaves the previous list and buttons as they were.
			@Override
			public void onFailure(String error) {
			}
		}).execute("ApiQQRechangeInfo", "readRechaMoneyinfo");
	}

	private void showDenominations() {
		// Old buttons are removed first, so a reload after a timeout does not add a second set.
		mRgMoney.removeAllViews();
		int checked = -1;
		for (int i = 0; i < mList.size(); i++) {
			QMoneyDenominationData data = mList.get(i);
			RadioButton button = new RadioButton(getActivity());
			// Ids start at 1; for example, the third entry (index 2) gets id 3. With nothing
			// checked, RadioGroup reports -1, which selected() turns into index -2 and rejects.
			button.setId(i + 1);
			button.setText(data.rechamoney + "元  售价" + NumberFormatUtil.format2(data.rechapaymoney) + "元");
			mRgMoney.addView(button);
			// If several entries are marked as default, the last one wins. If none is, nothing is
			// checked and the user must pick one.
			if ("1".equals(data.rechaisdefault)) {
				checked = button.getId();
			}
		}
		if (checked != -1) {
			// check() fires the change listener, so the pay amount for the default is shown
			// without a tap.
			mRgMoney.check(checked);
		}
	}

	private QMoneyDenominationData selected() {
		// For example, checked id 3 gives index 2. No selection gives -2 and returns null.
		int index = mRgMoney.getCheckedRadioButtonId() - 1;
		return index >= 0 && index < mList.size() ? mList.get(index) : null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.cridet_back_btn) {
			return;
		}
		String qq = mEtQQ.getText().toString().trim();
		// Accepts 5 to 12 digits with no leading zero: a first digit from 1 to 9, then 4 to 11
		// more. So "12345" passes, while "01234" and "1234" fail.
		if (!qq.matches("[1-9][0-9]{4,11}")) {
			PromptHelper.showToast(getActivity(), "请输入正确的QQ号码");
			return;
		}
		QMoneyDenominationData data = selected();
		if (data == null) {
			PromptHelper.showToast(getActivity(), "请选择充值金额");
			return;
		}
		Bundle bundle = new Bundle();
		// The QQ number goes under the mobile-number key. The face value and the amount to pay are
		// stored as strings, and all three go in one bundle extra named "MoblieRechange".
		bundle.putString(QMoneyData.MRD_RECHAMOBILE, qq);
		bundle.putString(QMoneyData.MRD_RECHAMONEY, data.rechamoney);
		bundle.putString(QMoneyData.MRD_RECHAPAYMONEY, data.rechapaymoney);
		Intent intent = new Intent(getActivity(), QMoneyPayActivity.class);
		intent.putExtra("MoblieRechange", bundle);
		startActivity(intent);
	}
}
