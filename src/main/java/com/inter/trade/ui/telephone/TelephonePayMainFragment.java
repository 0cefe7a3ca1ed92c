/*
 * Builds one radio button per face value from the server list. Whenever the phone field holds a
 * valid 11-digit number, it looks up that number's region and carrier on a background thread, and
 * it passes number, region, face value and price to the payment screen. Button ids and mList stay
 * aligned: the id is the list index plus 1, and selected() reverses that. mAttribution is cleared
 * on every edit and set only by a lookup whose number still matches the field, so submit never
 * pairs a number with another number's region. Face values load in onActivityCreated and again on
 * onTimeout.
 */
package com.inter.trade.ui.telephone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.inter.trade.data.enitity.MoblieRechangeData;
import com.inter.trade.data.enitity.MoblieRechangeDenominationData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.MoblieRechangeDenominationParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 话费充值首页（功能页版）：读取面额 (ApiMobileRechargeInfoV2/ReadPerValue)，填手机号后查询归属地，
 * 选面额去付款 (TelephonePayActivity)；标题栏右侧进入充值记录。参数 "title" 为页面标题。
 */
public class TelephonePayMainFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The external lookup endpoint; the query goes out as "phone=<number>" through
	 * HttpUtil.BDApiRequest.
	 */
	private static final String PHONE_API = "http://apis.baidu.com/apistore/mobilenumber/mobilenumber";

	private EditText mEtPhone;
	private TextView mTvAttribution;
	private RadioGroup mRgMoney;
	private TextView mTvPayMoney;
	private Button mBtnSubmit;
	/**
	 * Holds the face values in the same order as the radio buttons.
	 */
	private final List<MoblieRechangeDenominationData> mList = new ArrayList<MoblieRechangeDenominationData>();
	/** 号码归属地；查询中或查询失败时为 null */
	private String mAttribution;

	public static TelephonePayMainFragment newInstance(Bundle data) {
		TelephonePayMainFragment fragment = new TelephonePayMainFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_telephone_pay_main, container, false);
		mEtPhone = (EditText) view.findViewById(R.id.telephone_edit);
		mTvAttribution = (TextView) view.findViewById(R.id.mobileAttribution);
		mRgMoney = (RadioGroup) view.findViewById(R.id.rg_money);
		mTvPayMoney = (TextView) view.findViewById(R.id.payMoney);
		mBtnSubmit = (Button) view.findViewById(R.id.cridet_back_btn);
		mBtnSubmit.setOnClickListener(this);
		mEtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit throws away the previous lookup result.
				mAttribution = null;
				mTvAttribution.setText("");
				// The lookup fires only when the field reaches 11 characters and passes the mobile
				// check. For example, ten typed digits do nothing, and the eleventh starts the
				// request.
				if (s.length() == 11 && UserInfoCheckHelper.checkMobilePhone(s.toString())) {
					queryAttribution(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mRgMoney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				MoblieRechangeDenominationData data = selected();
				if (data != null) {
					// When selected() returns null, the price line keeps its previous text.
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
		setTitle(StringUtils.isEmpty(title) ? "话费充值" : title);
		setBackVisible();
		setRightVisible(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), TelephoneRecordActivity.class));
			}
		}, "充值记录");
		loadDenominations();
	}

	@Override
	public void onTimeout() {
		// Retries the face-value load when the base class reports a timeout.
		loadDenominations();
	}

	private void loadDenominations() {
		new AsyncLoadWork<MoblieRechangeDenominationData>(getActivity(), new MoblieRechangeDenominationParser() {
			@Override
			public Object parserResult(ProtocolData body, Bundle bundle) {
				return toList(body, bundle, MoblieRechangeDenominationData.class);
			}
		}, new CommonData(), new AsyncLoadWork.AsyncLoadWorkListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				// The list and the buttons are rebuilt together so the id-to-index mapping holds
				// after a reload.
				mList.clear();
				mList.addAll((List<MoblieRechangeDenominationData>) protocolDataList);
				mRgMoney.removeAllViews();
				int checked = -1;
				for (int i = 0; i < mList.size(); i++) {
					MoblieRechangeDenominationData data = mList.get(i);
					RadioButton button = new RadioButton(getActivity());
					// Ids start at 1 because RadioGroup reports -1 for no selection. For example,
					// the third face value gets id 3, and selected() maps that back to index 2.
					button.setId(i + 1);
					button.setText(data.rechamoney + "元  售价" + NumberFormatUtil.format2(data.rechapaymoney) + "元");
					mRgMoney.addView(button);
					// If several entries are marked default, the last one wins. If none is marked,
					// nothing is checked and submit asks the user to choose.
					if ("1".equals(data.rechaisdefault)) {
						checked = button.getId();
					}
				}
				if (checked != -1) {
					mRgMoney.check(checked);
				}
			}

			@Override
			public void onFailure(String error) {
			}
		}).execute("ApiMobileRechargeInfoV2", "ReadPerValue");
	}

	/** 号码归属地查询，结果 JSON 的 retData 中有 province 与 supplier。 */
	private void queryAttribution(final String mobile) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = HttpUtil.BDApiRequest(PHONE_API, "phone=" + mobile);
				// The fragment may have been detached while the request ran; in that case the
				// result is dropped.
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Drops an empty reply, and also a reply for a number that has since been
						// edited, so a slow answer can't label the current number.
						if (TextUtils.isEmpty(result) || !mobile.equals(mEtPhone.getText().toString())) {
							return;
						}
						try {
							JSONObject data = new JSONObject(result).optJSONObject("retData");
							String prov = data == null ? "" : data.optString("province");
							String supplier = data == null ? "" : data.optString("supplier");
							// mAttribution is set only when both province and carrier are
							// non-empty. Otherwise it stays null, and submit keeps asking the user
							// to wait.
							if (!TextUtils.isEmpty(prov) && !TextUtils.isEmpty(supplier)) {
								mAttribution = prov + supplier;
								mTvAttribution.setText(mAttribution);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	private MoblieRechangeDenominationData selected() {
		// With no selection, getCheckedRadioButtonId gives -1, so the index is -2 and the method
		// returns null.
		int index = mRgMoney.getCheckedRadioButtonId() - 1;
		return index >= 0 && index < mList.size() ? mList.get(index) : null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.cridet_back_btn) {
			return;
		}
		String mobile = mEtPhone.getText().toString().trim();
		// Uses the same rule as the lookup trigger, applied to the trimmed text.
		if (mobile.length() != 11 || !UserInfoCheckHelper.checkMobilePhone(mobile)) {
			PromptHelper.showToast(getActivity(), "请输入正确的手机号码");
			return;
		}
		MoblieRechangeDenominationData data = selected();
		if (data == null) {
			PromptHelper.showToast(getActivity(), "请选择充值金额");
			return;
		}
		// The lookup is still pending or has failed, so this starts another one; the user has to
		// tap again once the region shows.
		if (mAttribution == null) {
			PromptHelper.showToast(getActivity(), "请稍等,正在获取手机号码的归属地");
			queryAttribution(mobile);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(MoblieRechangeData.MRD_RECHAMOBILE, mobile);
		bundle.putString(MoblieRechangeData.MRD_RECHAMOBILEPROV, mAttribution);
		bundle.putString(MoblieRechangeData.MRD_RECHAMONEY, data.rechamoney);
		bundle.putString(MoblieRechangeData.MRD_RECHAPAYMONEY, data.rechapaymoney);
		Intent intent = new Intent(getActivity(), TelephonePayActivity.class);
		// The four values travel as one nested bundle under the "MoblieRechange" extra, keyed by
		// the MoblieRechangeData constants.
		intent.putExtra("MoblieRechange", bundle);
		startActivity(intent);
	}
}
