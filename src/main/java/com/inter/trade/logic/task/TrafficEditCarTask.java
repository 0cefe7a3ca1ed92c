/*
 * Adds or edits a car through "ApiCarInfo"/"saveCar" in the background and hands the parsed car
 * list to a ResponseStateListener. onPostExecute turns mRsp into TrafficCarData records. Each
 * /messagechild entry with children becomes one record, stamped with the body's /upurl. Its
 * "amercerecords" string is split into TrafficLllegalData entries, with amounts scaled down by 100
 * and a fee added. Any parse error drops the whole list and shows the request-error toast instead
 * of calling the listener.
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
import com.inter.trade.logic.parser.TrafficEditCarParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 添加/编辑车辆任务类
 *
 */
public class TrafficEditCarTask extends AsyncTask<String, Void, String> {

	ProtocolRspHelper mRsp;
	
	private Context context;
	private ResponseStateListener listener;
	
	public TrafficEditCarTask(Context context,
			ResponseStateListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// All seven params must be present; a shorter array throws here and ends in the
		// network-error toast rather than a request.
		try {
			CommonData mData = new CommonData();
			mData.putValue("zone", params[0]);
			mData.putValue("vehicleno", params[1]);
			mData.putValue("vehiclecolor", params[2]);
			mData.putValue("rackno", params[3]);
			mData.putValue("enginno", params[4]);
			mData.putValue("cid", params[5]);
			mData.putValue("picpath", params[6]);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCarInfo",
					"saveCar", mData);
			TrafficEditCarParse myParser = new TrafficEditCarParse();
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
				List<TrafficCarData> parserList = parserResponse();
				// The list is empty when no body has a /messagechild entry with children; the
				// listener still receives it, and before NetWorkErrorHandler sees the Activity.
				listener.onSuccess(parserList, null);
				NetWorkErrorHandler.getInstance().handleNetWorkError((Activity)context, true);
			} catch (Exception e) {
				PromptHelper.showToast(context, context.getString(R.string.req_error));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context,
				context.getResources().getString(R.string.loading));
	}

	/**
	 * 解析服务端数据返回
	 */
	private List<TrafficCarData> parserResponse() {
		List<ProtocolData> mDatas = mRsp.mActions;
		// Collects one record for each /messagechild child that has children, across all msgbody
		// entries.
		List<TrafficCarData> recordList = new ArrayList<TrafficCarData>();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;

		// 解析报文头信息
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				//获取结果标示
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache
							.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).getmValue());
				}
				
				//获取错误提示
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache
							.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).getmValue());
				}
				
				//获取目录URL
				String uploadUrl = "";
				List<ProtocolData> upurl = data.find("/upurl");
				if (upurl != null) {
					uploadUrl = upurl.get(0).getmValue();
				}
				
				//解析数据
				List<ProtocolData> aupic = data.find("/messagechild");
				if (aupic != null) {
					for (ProtocolData child : aupic) {
						if (child.mChildren != null
								&& child.mChildren.size() > 0) {	
							// Each key maps to a list of items, and every item is matched on its
							// own mKey; an item whose key repeats overwrites the earlier value on
							// the record.
							Set<String> keys = child.mChildren.keySet();
							TrafficCarData record = new TrafficCarData();
							record.setUploadUrl(uploadUrl); //设置目录URL
							for (String key : keys) {
								List<ProtocolData> rs = child.mChildren
										.get(key);
								for (ProtocolData item : rs) {
									if (item.mKey.equals("account")) {
										record.setAccount(item.mValue);
									} else if (item.mKey.equals("vehiclecolor")) {
										record.setVehicleColor(item.mValue);
									} else if (item.mKey.equals("vehicleno")) {
										record.setVehicleNo(item.mValue);
									} else if (item.mKey.equals("rackno")) {
										record.setRackNo(item.mValue);
									} else if (item.mKey.equals("enginno")) {
										record.setEnginNo(item.mValue);
									} else if (item.mKey.equals("inintegral")) {
										record.setInintegral(item.mValue);
									} else if (item.mKey.equals("pointbalance")) {
										record.setPointbalance(item.mValue);
									} else if (item.mKey.equals("ismember")) {
										record.setIsMember(item.mValue);
									} else if (item.mKey.equals("amercerecords")) {
										record.setAmerceRecords(item.mValue);
									} else if (item.mKey.equals("postfee")) {
										record.setPostFee(item.mValue);
									} else if (item.mKey.equals("cid")) {
										record.setCid(item.mValue);
									} else if (item.mKey.equals("authentication")) {
										record.setLicensePose(item.mValue);
									} else if (item.mKey.equals("image")) {
										record.setLicenseUrl(item.mValue);
									}
								}
							}
							
							//解析违章记录
							if (!TextUtils.isEmpty(record.getAmerceRecords())) {
								String amer = record.getAmerceRecords();
								// The pipe is escaped because split takes a regex, and a bare |
								// would split between every character; this form of split also
								// drops trailing empty segments.
								String[] lllegals = amer.split("\\|");
								List<TrafficLllegalData> dataList = new ArrayList<TrafficLllegalData>();
								for (int i = 0; i < lllegals.length; i++) {
									String lllegal = lllegals[i];
									// Each record needs at least 16 fields, since index 15 is
									// read. The negative limit keeps trailing empty fields, so a
									// record ending in empty fields keeps its length. A shorter
									// record's index exception discards the whole list and shows
									// the request-error toast.
									String[] msg = lllegal.split("#", -1);
									TrafficLllegalData lllegalData = new TrafficLllegalData();
									lllegalData.setCarNo(record.getVehicleNo());
									lllegalData.setDocumentid(msg[1]);
									lllegalData.setAction(msg[3]);
									lllegalData.setLocation(msg[4]);
									lllegalData.setCity(msg[5]);
									// Amounts arrive in hundredths, so "5000" becomes 50.0; a
									// non-numeric field throws NumberFormatException and the whole
									// call ends in the request-error toast.
									lllegalData.setMoney(Double.parseDouble(msg[6]) / 100.0);
									lllegalData.setCounter(Double.parseDouble(msg[7]) / 100.0);
									lllegalData.setTime(msg[10]);
									lllegalData.setState(msg[15]);
									lllegalData.setPoint(msg[13]);
									// An empty total field skips setTotal, so the fee below is
									// computed from whatever total the object already holds.
									if (!TextUtils.isEmpty(msg[14])) {
										double total = Double
												.parseDouble(msg[14]) / 100.0;
										lllegalData.setTotal(total);
									}
									// Worked example: a total of 200.0 gives a fee of 0.98 and a
									// real pay of 200.98; no rounding is applied.
									double fee = lllegalData.getTotal() * 0.0049;
									lllegalData.setFee(fee);
									lllegalData.setRealPay(lllegalData.getTotal() + fee);
									dataList.add(lllegalData);
								}
								record.setLllegalList(dataList);
							}
							// Added whether or not the car had violation records.
							recordList.add(record);
						}
					}
				}
			}
		}
		return recordList;
	}
	
}
