/*
 * Creates a red envelope order as an ApiRedEnvelope/AddRedOrder request from count, type, money,
 * fee, total amount and msg, and turns the reply into HongBaoData items, each holding a
 * BankRecordData with card details. onPreExecute shows a loading dialog. doInBackground fills
 * mRsp, or leaves it null on failure. onPostExecute dismisses the dialog and then either toasts
 * net_error or parses mRsp.mActions and calls onSuccess. The msg argument is kept in mIsMsg so
 * parsing can copy it into each result, and parsing replaces LoginHelper.sResponseData and writes
 * result and message into the AppDataCache singleton.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BankRecordData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.HongBaoData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.RedEnvelopeParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopeTask extends AsyncTask<String, Void, String> {

	private Context context;
	private ResponseStateListener listener;
	ProtocolRspHelper mRsp;
	/**
	 * Set from params[5] in doInBackground and read in parserResponse on the UI thread. If
	 * doInBackground fails before that assignment, mRsp ends up null and parsing never runs, so
	 * parsing only sees it once it is set.
	 */
	private String mIsMsg;

	public RedEnvelopeTask(Context context, ResponseStateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		// Needs at least six params in the order num, type, money, fee, totalamount, msg; fewer
		// throw, leave mRsp null and show net_error.
		try {
			CommonData mData = new CommonData();
			mData.putValue("num", params[0]);
			mData.putValue("type", params[1]);
			mData.putValue("money", params[2]);
			mData.putValue("fee", params[3]);
			mData.putValue("totalamount", params[4]);
			mData.putValue("msg", params[5]);
			// msg is both sent with the request and kept for the response items.
			mIsMsg = params[5];

			List<ProtocolData> mDatas = ProtocolHelper
					.getRequestDatas("ApiRedEnvelope",
							"AddRedOrder", mData);

			RedEnvelopeParser myParser = new RedEnvelopeParser();
			mRsp = HttpUtil.doRequest(myParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}

		return null;
	}

	@Override
	protected void onPostExecute(final String success) {
		super.onPostExecute(success);

		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(context, context.getString(R.string.net_error));

		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;

				ArrayList<HongBaoData> parserResponse = parserResponse(mDatas);
				listener.onSuccess(parserResponse, HongBaoData.class);
				NetWorkErrorHandler.getInstance().handleNetWorkError(
						(Activity) context);

			} catch (Exception e) {
				// Parsing failures, such as a non-numeric bkcardstate, bkcardfudefault or
				// payorderid, or a ClassCastException from the Activity cast, are logged and shown
				// as req_error.
				e.printStackTrace();
				PromptHelper.showToast(context,
						context.getString(R.string.req_error));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		PromptHelper.showLoadingDialog(context, context.getResources()
				.getString(R.string.loading));
	}

	private ArrayList<HongBaoData> parserResponse(List<ProtocolData> mDatas) {
		ArrayList<HongBaoData> netData = new ArrayList<HongBaoData>();
		ResponseData response = new ResponseData();
		// The static LoginHelper.sResponseData is replaced before parsing, and the msgheader entry
		// fills it.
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
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).getmValue());
				}

				// Card fields go into a separate BankRecordData that is attached to hbData at the
				// end; amounts and ids go on hbData directly.
				HongBaoData hbData = new HongBaoData();
				BankRecordData bankData = new BankRecordData();

				List<ProtocolData> bkcardstate = data.find("/bkcardstate");
				if (bkcardstate != null) {
					// Parsed with Integer.parseInt: "1" becomes 1, while a non-numeric value
					// throws and ends parsing with a req_error toast.
					hbData.setBkcardstate(Integer.parseInt(bkcardstate.get(0)
							.getmValue()));
				}
				List<ProtocolData> bkcardno = data.find("/bkcardno");
				if (bkcardno != null) {
					// The reply's bkcardno, bkcardbank, bkcardbankman and bkcardidcard fill the
					// shoucardno, shoucardbank, shoucardman and shoucardid fields of
					// BankRecordData.
					bankData.shoucardno = bkcardno.get(0).getmValue();
				}
				List<ProtocolData> bkcardbank = data.find("/bkcardbank");
				if (bkcardbank != null) {
					bankData.shoucardbank = bkcardbank.get(0).getmValue();
				}
				List<ProtocolData> bkcardbankman = data.find("/bkcardbankman");
				if (bkcardbankman != null) {
					bankData.shoucardman = bkcardbankman.get(0).getmValue();
				}

				List<ProtocolData> bkcardyxmonth = data.find("/bkcardyxmonth");
				if (bkcardyxmonth != null) {
					bankData.bkcardyxmonth = bkcardyxmonth.get(0).getmValue();
				}
				List<ProtocolData> bkcardyxyear = data.find("/bkcardyxyear");
				if (bkcardyxyear != null) {
					bankData.bkcardyxyear = bkcardyxyear.get(0).getmValue();
				}
				List<ProtocolData> bkcardcvv = data.find("/bkcardcvv");
				if (bkcardcvv != null) {
					bankData.bkcardcvv = bkcardcvv.get(0).getmValue();
				}
				List<ProtocolData> bkcardidcard = data.find("/bkcardidcard");
				if (bkcardidcard != null) {
					bankData.shoucardid = bkcardidcard.get(0).getmValue();
				}
				List<ProtocolData> bkcardfudefault = data
						.find("/bkcardfudefault");
				if (bkcardfudefault != null) {
					// bkcardfudefault is stored as an int, so it must be numeric or parsing fails
					// as req_error.
					bankData.bkcardfudefault = Integer
							.parseInt(bkcardfudefault.get(0).getmValue());
				}
				List<ProtocolData> bkcardcardtype = data.find("/bkcardcardtype");
				if (bkcardcardtype != null) {
					// bkcardcardtype is kept as paytype.
					bankData.paytype = bkcardcardtype.get(0).getmValue();
				}
				List<ProtocolData> rechamoney = data.find("/rechamoney");
				if (rechamoney != null) {
					// rechamoney becomes the red envelope amount and rechapaymoney the pay amount,
					// both kept as strings.
					hbData.setHbAmount(rechamoney.get(0).getmValue());
				}
				List<ProtocolData> rechapaymoney = data.find("/rechapaymoney");
				if (rechapaymoney != null) {
					hbData.setPayMoney(rechapaymoney.get(0).getmValue());
				}
				// Copied from the request, not the reply, so each item carries the msg the caller
				// sent.
				hbData.setSendMsg(mIsMsg);
				List<ProtocolData> payOrderId = data.find("/payorderid");
				if (payOrderId != null) {
					// The reply's payorderid becomes the HongBaoId, parsed as an integer.
					hbData.setHongBaoId(Integer.parseInt(payOrderId.get(0)
							.getmValue()));
				}
				List<ProtocolData> banklogo = data.find("/banklogo");
				if (banklogo != null) {
					bankData.bkcardbanklogo = banklogo.get(0).getmValue();
				}
				List<ProtocolData> orderNumber = data.find("/ordernumber");
				if (orderNumber != null) {
					hbData.setSerialNumber(orderNumber.get(0).getmValue());
				}
				List<ProtocolData> bank_id = data.find("/bank_id");
				if (bank_id != null) {
					bankData.bankid = bank_id.get(0).getmValue();
				}

				// The bank record is attached even when no card fields were found, so each item
				// carries a BankRecordData, possibly with nothing set.
				hbData.setBankRecordData(bankData);
				netData.add(hbData);
			}

		}
		// Holds one item per msgbody entry, and is empty when the reply has none.
		return netData;
	}

}
