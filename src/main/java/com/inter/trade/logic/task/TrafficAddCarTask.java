/*
 * Adds a vehicle through the ApiCarInfo addCar request and turns the reply into TrafficCarData
 * records, each with its parsed violation list, for the listener. Callers pass five strings in
 * this order: zone, vehicle number, vehicle color, rack number, engine number. doInBackground
 * keeps the raw reply in mRsp; onPostExecute parses it on the UI thread, calls onSuccess with the
 * list, and only afterwards runs the network error handler. Parsing also replaces
 * LoginHelper.sResponseData and writes result and message into AppDataCache.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.TrafficCarData;
import com.inter.trade.data.enitity.TrafficLllegalData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TrafficAddCarParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrafficAddCarTask extends AsyncTask<String, Void, String> {
	private Context context;
	private ResponseStateListener listener;
	/**
	 * Package-private; set in doInBackground and read by parserResponse, which is only reached
	 * when it is non-null.
	 */
	ProtocolRspHelper mRsp;

	public TrafficAddCarTask(Context context, ResponseStateListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// params must hold at least five values; fewer throws ArrayIndexOutOfBoundsException,
			// which is caught and leaves mRsp null.
			mData.putValue("zone", params[0]);
			mData.putValue("vehicleno", params[1]);
			mData.putValue("vehiclecolor", params[2]);
			mData.putValue("rackno", params[3]);
			mData.putValue("enginno", params[4]);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
					"ApiCarInfo", "addCar", mData);
			TrafficAddCarParse myParser = new TrafficAddCarParse();
			mRsp = HttpUtil.doRequest(myParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(context, context.getString(R.string.net_error));
		} else {
			try {
				List<TrafficCarData> parserResponse = parserResponse();
				// The listener gets the list even when it is empty, and before the error handler
				// runs, so it is called whatever the server result says. Any parse exception, such
				// as a violation with too few fields or a non-numeric amount, skips onSuccess and
				// shows the request error toast.
				listener.onSuccess(parserResponse, TrafficCarData.class);
				NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context, true);
			} catch (Exception e) {
				e.printStackTrace();
				PromptHelper.showToast(context,context.getString(R.string.req_error));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context, context.getResources().getString(
				R.string.loading));
	}

	/*
	 * 解析结果
	 */
	private List<TrafficCarData> parserResponse() {
		List<ProtocolData> mDatas = mRsp.mActions;
		List<TrafficCarData> recordList = new ArrayList<TrafficCarData>();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		// Entries other than msgheader and msgbody are skipped, and records from every msgbody go
		// into one list.
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> mResult = data
						.find("/result");
				if (mResult != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(
							mResult.get(0).getmValue());
				}
				List<ProtocolData> mMessage = data
						.find("/message");
				if (mMessage != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(
							mMessage.get(0).getmValue());
				}

				// One upload URL per msgbody, copied into each record built from that body; stays
				// "" when absent.
				String uploadUrl = "";
				List<ProtocolData> upurl = data
						.find("/upurl");
				if (upurl != null) {
					uploadUrl = upurl.get(0).getmValue();
				}
				List<ProtocolData> aupic = data
						.find("/messagechild");
				if (aupic != null) {
					for (ProtocolData ao : aupic) {
						Map<String, List<ProtocolData>> mChildren = ao.mChildren;
						// A child with no entries produces no record, so the list can be shorter
						// than the messagechild list.
						if (mChildren != null && mChildren.size() > 0) {
							Set<String> keys = mChildren.keySet();
							TrafficCarData record = new TrafficCarData();
							record.setUploadUrl(uploadUrl);
							// Keys are visited in the map's iteration order; a later item with the
							// same name calls the setter again and overwrites the earlier value.
							for (String key : keys) {
								List<ProtocolData> rs = mChildren.get(key);
								for (ProtocolData item : rs) {
									if (item.mKey.equals("account")) {
										record.setAccount(item.mValue);
									} else if (item.mKey
											.equals("vehiclecolor")) {
										record.setVehicleColor(item.mValue);
									} else if (item.mKey
											.equals("vehicleno")) {
										record.setVehicleNo(item.mValue);
									} else if (item.mKey.equals("rackno")) {
										record.setRackNo(item.mValue);
									} else if (item.mKey.equals("enginno")) {
										record.setEnginNo(item.mValue);
									} else if (item.mKey
											.equals("inintegral")) {
										record.setInintegral(item.mValue);
									} else if (item.mKey
											.equals("pointbalance")) {
										record.setPointbalance(item.mValue);
									} else if (item.mKey.equals("ismember")) {
										record.setIsMember(item.mValue);
									} else if (item.mKey
											.equals("amercerecords")) {
										record.setAmerceRecords(item.mValue);
									} else if (item.mKey.equals("postfee")) {
										record.setPostFee(item.mValue);
									} else if (item.mKey.equals("cid")) {
										record.setCid(item.mValue);
									} else if (item.mKey
											.equals("authentication")) {
										// The authentication value goes to the license pose and
										// the image value to the license URL.
										record.setLicensePose(item.mValue);
									} else if (item.mKey.equals("image")) {
										record.setLicenseUrl(item.mValue);
									}
								}
							}
							// 违章记录以 "|" 分隔，每条记录的字段以 "#" 分隔
							if (!TextUtils.isEmpty(record.getAmerceRecords())) {
								String amer = record.getAmerceRecords();
								// split takes a regex, so the pipe is escaped. The default limit
								// drops trailing empty records, but an empty record between two
								// pipes becomes a one-element array and throws at msg[1].
								String[] lllegals = amer.split("\\|");
								List<TrafficLllegalData> dataList = new ArrayList<TrafficLllegalData>();
								for (int i = 0; i < lllegals.length; i++) {
									String lllegal = lllegals[i];
									// Each violation needs at least 16 fields, since index 15 is
									// read. The limit of -1 keeps trailing empty fields, so
									// empty trailing fields still count.
									String[] msg = lllegal.split("#", -1);
									TrafficLllegalData lllegalData = new TrafficLllegalData();
									lllegalData.setCarNo(record.getVehicleNo());
									// Fields 0, 2, 8, 9, 11 and 12 are not read.
									lllegalData.setDocumentid(msg[1]);
									lllegalData.setAction(msg[3]);
									lllegalData.setLocation(msg[4]);
									lllegalData.setCity(msg[5]);
									// Amounts are divided by 100, so a field of 2050 becomes 20.5;
									// an empty or non-numeric field throws NumberFormatException.
									lllegalData.setMoney(Double
											.parseDouble(msg[6]) / 100);
									lllegalData.setCounter(Double
											.parseDouble(msg[7]) / 100);
									lllegalData.setTime(msg[10]);
									lllegalData.setState(msg[15]);
									lllegalData.setPoint(msg[13]);
									// An empty total field leaves the total at the
									// TrafficLllegalData default, and the fee below is still
									// computed from it.
									if (!TextUtils.isEmpty(msg[14])) {
										double total = Double.parseDouble(msg[14]) / 100;
										lllegalData.setTotal(total);
									}
									// The fee is 0.49% of the total and realPay adds it on: a
									// total of 200.0 gives a fee of 0.98 and realPay of 200.98.
									double fee = lllegalData.getTotal() * 0.0049;
									lllegalData.setFee(fee);
									lllegalData.setRealPay(lllegalData.getTotal() + fee);
									dataList.add(lllegalData);
								}

								record.setLllegalList(dataList);
							}
							recordList.add(record);
						}
					}
				}
			}
		}
		return recordList;
	}
}
