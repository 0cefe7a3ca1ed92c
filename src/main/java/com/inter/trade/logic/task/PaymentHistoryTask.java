/*
 * Fetches the red-envelope payment history for a phone number and converts it into RedPacketData
 * records. doInBackground sends the phone as the only field of an
 * ApiHaoFriendsInfo/HaoMoneyHistory request and keeps the parsed response in mRsp, with null
 * marking failure. onPreExecute shows a loading dialog, which onPostExecute dismisses before
 * either toasting the network error or passing the parsed list to the listener. parserResponse
 * builds one RedPacketData per msgbody node. Each record combines the sender's payment and card
 * data with a list of recipients read from msgchild.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BankRecordData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.PayData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ReceivedData;
import com.inter.trade.data.enitity.RedPacketData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.PaymentHistoryParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 红包付款记录
 * 
 */
public class PaymentHistoryTask extends AsyncTask<String, Void, String> {
	/**
	 * Shared between the worker thread and onPostExecute; null signals that the request failed.
	 */
	ProtocolRspHelper mRsp;
	private Context context;
	private ResponseStateListener listener;

	public PaymentHistoryTask(Context context, ResponseStateListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// params[0] must be present; calling execute with no arguments throws here, the
			// exception is caught, and the network-error toast follows.
			mData.putValue("phone", params[0]);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiHaoFriendsInfo", "HaoMoneyHistory", mData);

			PaymentHistoryParser myParser = new PaymentHistoryParser();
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
				List<ProtocolData> mDatas = mRsp.mActions;
				ArrayList<RedPacketData> parserResponse = parserResponse(mDatas);
				// The list reaches the listener before NetWorkErrorHandler checks the header, so
				// it is delivered even when the server reported an error. It is empty if no
				// msgbody came back.
				listener.onSuccess(parserResponse, RedPacketData.class);
				NetWorkErrorHandler.getInstance().handleNetWorkError((Activity)context);
			} catch (Exception e) {
				PromptHelper.showToast(context, context.getString(R.string.req_error));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context, context.getResources().getString(R.string.loading));
	}

	/**
	 * 解析返回数据
	 */
	private ArrayList<RedPacketData> parserResponse(List<ProtocolData> mDatas) {
		// Grows by one entry per msgbody node, so a reply without msgbody yields an empty list.
		ArrayList<RedPacketData> netData = new ArrayList<RedPacketData>();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;

		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) 
			{
				// 解析result
				List<ProtocolData> result = data.find("/result");
				if (result != null) 
				{
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				// 解析message
				List<ProtocolData> message = data.find("/message");
				if (message != null) 
				{
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
				
				RedPacketData rpData = new RedPacketData();
				PayData payData = new PayData();
				BankRecordData bkData = new BankRecordData();
				ArrayList<ReceivedData> rDatas;
				
				// Each msgchild node with at least one child becomes one ReceivedData, and empty
				// nodes are skipped. For example, two msgchild entries each holding atime,
				// truename, username and money give one RedPacketData with two recipients.
				List<ProtocolData> msgChildList = data.find("/msgchild");
				rDatas = new ArrayList<ReceivedData>();
				if (msgChildList != null) 
				{
					for (ProtocolData child : msgChildList) 
					{
						if ((child.mChildren != null) && (child.mChildren.size() > 0)) 
						{
							// mChildren maps a tag name to its nodes, and every list is walked.
							// When a tag repeats, the last value read wins because each setter
							// overwrites.
							Set<String> keys = child.mChildren.keySet();

							ReceivedData receivedData = new ReceivedData();
							for (String key : keys)
							{
								List<ProtocolData> items = child.mChildren.get(key);
								
								for (ProtocolData item : items) 
								{
									// atime becomes the received time, truename the name, username
									// the phone and money the amount; any other tag is ignored.
									if (item.mKey.equals("atime"))
										receivedData.setReveivedTime(item.mValue);
									else if (item.mKey.equals("truename"))
										receivedData.setName(item.mValue);
									else if (item.mKey.equals("username"))
										receivedData.setPhone(item.mValue);
									else if (item.mKey.equals("money"))
										receivedData.setMoney(item.mValue);
								}
							}
							rDatas.add(receivedData);
						}
					}
				}
				rpData.setReceivedData(rDatas);
				
				// 解析红包付款记录1条数据
				List<ProtocolData> totalmoney = data.find("/totalmoney");
				List<ProtocolData> acceptmoney = data.find("/acceptmoney");
				List<ProtocolData> bkcardno = data.find("/bkcardno");
				List<ProtocolData> bkcardbank = data.find("/bkcardbank");
				List<ProtocolData> bkcardbankman = data.find("/bkcardbankman");
				List<ProtocolData> banklogo = data.find("/banklogo");
				List<ProtocolData> listno = data.find("/listno");
				List<ProtocolData> sendtime = data.find("/sendtime");
				
				// Each path is optional, only its first node is read, and a missing one leaves the
				// field unset. totalmoney, listno and sendtime go to PayData, acceptmoney to the
				// record itself, and the card tags to BankRecordData.
				if (totalmoney != null)
					payData.setMoney(totalmoney.get(0).getmValue());
				
				if (acceptmoney != null)
					rpData.setReceived(acceptmoney.get(0).getmValue());
				
				if (bkcardno != null) 
					bkData.shoucardno = bkcardno.get(0).getmValue();
				
				if (bkcardbank != null) 
					bkData.shoucardbank = bkcardbank.get(0).getmValue();
				
				if (bkcardbankman != null) 
					bkData.shoucardman = bkcardbankman.get(0).getmValue();
				
				if (banklogo != null) 
					bkData.bkcardbanklogo = banklogo.get(0).getmValue();
				
				if (listno != null)
					payData.setSerialNumber(listno.get(0).getmValue());

				if (sendtime != null)
					payData.setPayTime(sendtime.get(0).getmValue());
				
				// Card data nests inside PayData, which nests inside the record, so a caller
				// reaches card details through the record's PayData.
				payData.setBankData(bkData);
				
				rpData.setPayData(payData);
				rpData.setReceivedData(rDatas);
				
				netData.add(rpData);
			}
		}
		return netData;
	}

}
