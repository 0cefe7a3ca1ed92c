/*
 * Shows a flight order summary built from the intent extras and from the passenger and contact
 * selections held statically by AtMainActivity, computes the price, and on pay asks for the
 * payment password in PayPasswordActivity. The security and code returned from there feed
 * createOrder, which collects tickets, passengers, contacts and a balance payinfo into an
 * AirTicketCreateOrderData and writes them as extra XML after the standard request body for
 * ApiAirticket/createOrder. On success the returned orderId and flight data go to
 * AtOrderPaySuccessActivity and this screen finishes. The return leg counts only when isWangfan
 * holds, and that same check drives display, price, request and result, so the four stay
 * consistent.
 */
package com.inter.trade.ui.airticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.AirTicketCreateOrderData;
import com.inter.trade.data.enitity.ApiAirticketGetAirlineData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.PassengerData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.check.CheckSetPayPwdActivity;
import com.inter.trade.ui.pay.PayPasswordActivity;
import com.inter.trade.util.DateUtil;
import com.inter.trade.util.StringUtils;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机票订单支付：列出航班、登机人、联系人与金额，输入支付密码后以余额支付下单（ApiAirticket/createOrder），
 * 成功后打开订单结果页。
 * Each leg costs (票价 + 机建 + 燃油) × 人数, in whole yuan; the extras of the order form travel
 * on to the result page with orderId, departTime, arriveTime, flight, qu_amout and fan_amout.
 */
public class AtOrderPayActivity extends BaseUiActivity {

	/**
	 * Matches the password screen's result in onActivityResult.
	 */
	private static final int REQUEST_CODE_PAY_PASSWORD = 101;

	private Button mBtnBack;
	private TextView mTvTitle;
	private TextView mTvFlight;
	private TextView mTvFanFlight;
	private TextView mTvPassenger;
	private TextView mTvContact;
	private TextView mTvMoney;
	private Button mBtnPay;

	private Bundle mBundle;
	private ApiAirticketGetAirlineData mQuData, mQuDetailData;
	private ApiAirticketGetAirlineData mFanData, mFanDetailData;
	private ArrayList<PassengerData> mPassengerList;
	private ArrayList<PassengerData> mContactList;
	/** 去程、返程金额（元），单程时返程为 0 */
	private int mQuAmount = 0;
	private int mFanAmount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_order_pay);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		mTvFlight = (TextView) findViewById(R.id.tv_flight);
		mTvFanFlight = (TextView) findViewById(R.id.tv_fan_flight);
		mTvPassenger = (TextView) findViewById(R.id.tv_passenger);
		mTvContact = (TextView) findViewById(R.id.tv_contact);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mBtnPay = (Button) findViewById(R.id.btn_pay);
		mBtnPay.setOnClickListener(this);
	}

	private void initData() {
		mTvTitle.setText("订单支付");
		mBundle = getIntent().getExtras();
		// Selections are read from AtMainActivity's static lists, not from extras, so they must be
		// filled before this screen opens; these fields point at the same list objects.
		mPassengerList = AtMainActivity.sSelectPassengerList;
		mContactList = AtMainActivity.sSelectContactList;
		// Without extras nothing is shown and both amounts stay 0; the pay button then stops at
		// the mQuData null check.
		if (mBundle == null) {
			return;
		}
		mQuData = (ApiAirticketGetAirlineData) mBundle.getSerializable("AirlineData");
		mQuDetailData = (ApiAirticketGetAirlineData) mBundle.getSerializable("AirlineDetail");
		mFanDetailData = (ApiAirticketGetAirlineData) mBundle.getSerializable("AirlineDetailFan");
		// The return flight is carried inside the outbound flight object, while the return cabin
		// comes separately as AirlineDetailFan.
		mFanData = mQuData == null ? null : mQuData.airticketFanchengAirlineData;
		// Only passengers are counted; contacts add nothing to the price.
		int people = mPassengerList == null ? 0 : mPassengerList.size();

		if (mQuData != null && mQuDetailData != null) {
			// Example: price 1000, tax 50 and oilFee 0 for 2 passengers give 1050 × 2 = 2100 yuan.
			mQuAmount = legPrice(mQuDetailData) * people;
			mTvFlight.setText("去程：" + mBundle.getString("departDate") + " "
					+ DateUtil.switchAirTicketTime(mQuData.takeOffTime) + " "
					+ mBundle.getString("departCityNameCh") + "-" + mBundle.getString("arriveCityNameCh")
					+ " " + mQuData.airLineName + mQuData.flight + " " + mQuDetailData.aClass);
		}
		if (isWangfan()) {
			mFanAmount = legPrice(mFanDetailData) * people;
			mTvFanFlight.setVisibility(View.VISIBLE);
			mTvFanFlight.setText("返程：" + mBundle.getString("returnDate") + " "
					+ DateUtil.switchAirTicketTime(mFanData.takeOffTime) + " "
					+ mBundle.getString("arriveCityNameCh") + "-" + mBundle.getString("departCityNameCh")
					+ " " + mFanData.airLineName + mFanData.flight + " " + mFanDetailData.aClass);
		} else {
			mTvFanFlight.setVisibility(View.GONE);
		}
		mTvPassenger.setText("登机人：" + names(mPassengerList, false));
		mTvContact.setText("联系人：" + names(mContactList, true));
		mTvMoney.setText((mQuAmount + mFanAmount) + "元");
	}

	/** 往返：有返程航班和返程舱位，且查询类型为 D */
	private boolean isWangfan() {
		// Needs mBundle to be non-null; each caller reaches it only after the extras were found.
		return "D".equals(mBundle.getString("searchType")) && mFanData != null
				&& mFanDetailData != null;
	}

	/** 一人一程：票价 + 机建 + 燃油 */
	private static int legPrice(ApiAirticketGetAirlineData detail) {
		// Each part is rounded on its own before summing: price "1199.5" gives 1200, tax "50"
		// gives 50, an empty oilFee gives 0, so the leg is 1250.
		return toInt(detail.price) + toInt(detail.tax) + toInt(detail.oilFee);
	}

	private static int toInt(String value) {
		try {
			// Math.round of a double yields a long, cut to int here; null or unparseable text
			// falls into the catch and counts as 0.
			return (int) Math.round(Double.parseDouble(value));
		} catch (Exception e) {
			return 0;
		}
	}

	private static String names(List<PassengerData> list, boolean withPhone) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (PassengerData p : list) {
				// Names are joined with "、"; with withPhone each name is followed by a space and
				// its phone, e.g. "A 123、B 456".
				sb.append(sb.length() > 0 ? "、" : "").append(p.getName());
				if (withPhone) {
					sb.append(" ").append(p.getPhoneNumber());
				}
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;
		case R.id.btn_pay:
			if (mQuData == null || mQuDetailData == null) {
				PromptHelper.showToast(this, "请求数据不完整");
				return;
			}
			if (mPassengerList == null || mPassengerList.size() == 0) {
				PromptHelper.showToast(this, "请选择登机人");
				return;
			}
			if (mContactList == null || mContactList.size() == 0) {
				PromptHelper.showToast(this, "请选择联系人");
				return;
			}
			// Only the exact value "1" counts as set; anything else sends the user to the setup
			// screen and no order is placed.
			String isSetPayPwd = AppDataCache.getInstance(this).getIsSetPayPwd();
			if (!StringUtils.isEmpty(isSetPayPwd) && isSetPayPwd.equals("1")) {
				startAnimationActivityForResult(new Intent(this, PayPasswordActivity.class),
						REQUEST_CODE_PAY_PASSWORD);
			} else {
				PromptHelper.showToast(this, "您还没有设置支付密码，请先设置");
				startAnimationActivity(new Intent(this, CheckSetPayPwdActivity.class));
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An order is placed only when the password screen returns RESULT_OK with data; backing
		// out of it does nothing.
		if (requestCode == REQUEST_CODE_PAY_PASSWORD && resultCode == Activity.RESULT_OK
				&& data != null) {
			createOrder(data.getStringExtra("security"), data.getStringExtra("code"));
		}
	}

	/**
	 * 下单并以余额支付。航段、登机人、联系人与支付信息在 msgbody 中为 ticketList、passengerList、
	 * contacterList（各为若干 msgchild）与 payinfo。
	 */
	private void createOrder(String security, String code) {
		final AirTicketCreateOrderData order = new AirTicketCreateOrderData();
		// The outbound ticket always goes first; the return ticket, with cities swapped and
		// returnDate, goes second.
		order.ticketListMap.add(ticket(mQuData, mQuDetailData, mBundle.getString("departCityCode"),
				mBundle.getString("arriveCityCode"), mBundle.getString("departDate")));
		if (isWangfan()) {
			order.ticketListMap.add(ticket(mFanData, mFanDetailData,
					mBundle.getString("arriveCityCode"), mBundle.getString("departCityCode"),
					mBundle.getString("returnDate")));
		}
		for (PassengerData p : mPassengerList) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Null optional fields become "", while a null name is kept and written by writeFields
			// as an empty element.
			map.put("passengerId", p.getId() == null ? "" : p.getId());
			map.put("name", p.getName());
			map.put("passportTypeId", p.getIdtype() == null ? "" : p.getIdtype());
			map.put("passportNo", p.getPassportNo() == null ? "" : p.getPassportNo());
			map.put("birthDay", p.getBirthDay() == null ? "" : p.getBirthDay());
			order.passengerList.add(map);
		}
		for (PassengerData c : mContactList) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", c.getName());
			map.put("telephone", c.getPhoneNumber() == null ? "" : c.getPhoneNumber());
			order.contacterList.add(map);
		}
		order.payinfoMap.put("paytype", "balance");
		// payMoney is the same whole-yuan total shown on screen, sent as text such as "2100".
		order.payinfoMap.put("payMoney", String.valueOf(mQuAmount + mFanAmount));
		order.payinfoMap.put("pwdsecurity", security == null ? "" : security);
		order.payinfoMap.put("pwdcode", code == null ? "" : code);

		CommonData data = new CommonData();
		// Recomputed here: "D" only when the return leg is actually present, otherwise "S" even if
		// the search type was D.
		data.putValue("searchType", isWangfan() ? "D" : "S");
		NetParser parser = new NetParser() {
			@Override
			public void requestBodyToXml(ProtocolData model, XmlSerializer serializer)
					throws IllegalArgumentException, IllegalStateException, IOException {
				// The parent output is written first, then the four extra sections in the order
				// ticketList, passengerList, contacterList, payinfo.
				super.requestBodyToXml(model, serializer);
				writeList(serializer, "ticketList", order.ticketListMap);
				writeList(serializer, "passengerList", order.passengerList);
				writeList(serializer, "contacterList", order.contacterList);
				serializer.startTag("", "payinfo");
				writeFields(serializer, order.payinfoMap);
				serializer.endTag("", "payinfo");
			}
		};
		new AsyncLoadWork<String>(this, parser, data, new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				// Only orderId is read from the response bundle.
				goPaySuccess(bundle.getString("orderId"));
			}

			@Override
			public void onFailure(String error) {
			}
		}, false, true).execute("ApiAirticket", "createOrder");
	}

	private static HashMap<String, String> ticket(ApiAirticketGetAirlineData flight,
			ApiAirticketGetAirlineData detail, String departCityCode, String arriveCityCode,
			String date) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("departCityCode", departCityCode);
		map.put("arriveCityCode", arriveCityCode);
		map.put("departDate", date);
		map.put("flight", flight.flight);
		map.put("takeOffTime", flight.takeOffTime);
		map.put("arriveTime", flight.arriveTime);
		map.put("cabinId", detail.id == null ? "" : detail.id);
		map.put("class", detail.aClass == null ? "" : detail.aClass);
		map.put("price", detail.price);
		map.put("tax", detail.tax);
		map.put("oilFee", detail.oilFee);
		return map;
	}

	private static void writeList(XmlSerializer serializer, String name,
			List<HashMap<String, String>> list) throws IOException {
		serializer.startTag("", name);
		// Each map becomes one msgchild whose child tags are the map keys; since the maps are
		// HashMaps, the tag order inside a msgchild is not fixed.
		for (HashMap<String, String> item : list) {
			serializer.startTag("", "msgchild");
			writeFields(serializer, item);
			serializer.endTag("", "msgchild");
		}
		serializer.endTag("", name);
	}

	private static void writeFields(XmlSerializer serializer, Map<String, String> fields)
			throws IOException {
		for (Map.Entry<String, String> field : fields.entrySet()) {
			serializer.startTag("", field.getKey());
			// A null value produces an empty element, so the tag is still present.
			if (field.getValue() != null) {
				serializer.text(field.getValue());
			}
			serializer.endTag("", field.getKey());
		}
	}

	private void goPaySuccess(String orderId) {
		// Starts from a copy of the original extras so the result page also gets every search
		// field.
		Bundle bundle = new Bundle(mBundle);
		bundle.putString("orderId", orderId);
		bundle.putString("departTime", mQuData.takeOffTime);
		bundle.putString("arriveTime", mQuData.arriveTime);
		bundle.putString("qu_amout", String.valueOf(mQuAmount));
		if (isWangfan()) {
			// Round trips send both flight numbers joined by "/".
			bundle.putString("flight", mQuData.flight + "/" + mFanData.flight);
			bundle.putString("fan_amout", String.valueOf(mFanAmount));
		} else {
			bundle.putString("flight", mQuData.flight);
		}
		Intent it = new Intent(this, AtOrderPaySuccessActivity.class);
		it.putExtras(bundle);
		startAnimationActivity(it);
		// Finishing keeps this already-paid order screen out of the back stack.
		finish();
	}
}
