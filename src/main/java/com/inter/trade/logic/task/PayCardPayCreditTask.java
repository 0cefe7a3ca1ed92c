/*
 * Submits a credit-card repayment request in the background and reports the parsed outcome to a
 * listener on the UI thread. The constructor stores the card, cashier-desk and purchase data.
 * onPreExecute shows a loading dialog. doInBackground copies the stored values into a CommonData
 * map, sends it as the TransferWithCreditCard action of ApiCardList and keeps the reply in mRsp.
 * onPostExecute closes the dialog and parses that reply, which writes result and message to the
 * AppDataCache singleton and points LoginHelper.sResponseData at the new header; the success
 * checks read both of these afterwards.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CardPayData;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.PayCardPayCreditParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 信用卡还款
 * 
 */
public class PayCardPayCreditTask extends AsyncTask<String, Void, Void> {

	private Context mContext;

	private CardPayData mCardPayData;

	private CashierDeskData mCashierDeskData;

	private DefaultBankCardData mDefaultBankData;

	private ResponseStateListener mListener;

	/**
	 * Hands the reply from the worker thread to the UI thread: doInBackground sets it and
	 * onPostExecute reads it. Null means the request threw, and the UI side reports that as a
	 * network error.
	 */
	private ProtocolRspHelper mRsp;

	/**
	 * Sent as cardReaderId. The constructor overwrites this default with whatever it is given,
	 * null included.
	 */
	private String mLicensekey = "";

	public PayCardPayCreditTask(Context context,
			ResponseStateListener listener,
			DefaultBankCardData defaultBankCardData,
			CashierDeskData cashierDeskData, CardPayData cardPayData,
			String licenkey) {
		mContext = context;
		mListener = listener;
		mDefaultBankData = defaultBankCardData;
		mCashierDeskData = cashierDeskData;
		mCardPayData = cardPayData;
		this.mLicensekey = licenkey;
	}

	@Override
	protected Void doInBackground(String... params) {
		// Any exception while building or sending the request ends here and leaves mRsp null. This
		// includes a null card or cashier-desk object.
		try {
			CommonData mData = new CommonData();

			mData.putValue("agentid", AppDataCache.getInstance(mContext)
					.getAgentid());

			mData.putValue("sendPhone", mDefaultBankData.getBkcardbankphone());

			// Concatenating with an empty string sends the amount as Java text, so a double 100.0
			// goes out as "100.0". transferMoney carries the real amount, while payMoney below
			// carries the total.
			mData.putValue("transferMoney",
					"" + mCashierDeskData.getRealMoney());

			// 转账类型
			mData.putValue("transferType", "0");

			// 还款码渠道费
			mData.putValue("paycoderentmoney", "");

			mData.putValue("sendBankCardId", mDefaultBankData.getBkcardno());

			// 还款总金额
			mData.putValue("payMoney", "" + mCashierDeskData.getTotalMoney());
			mData.putValue("personCardId", mDefaultBankData.getBkcardidcard());

			mData.putValue("buytype", "" + mCardPayData.getBuytype());

			mData.putValue("buynum", "" + mCardPayData.getBuynum());

			// 通道类型
			mData.putValue("protype", "" + mCardPayData.getProtype());

			mData.putValue("receivePhone", "");

			mData.putValue("sendBankCode", mDefaultBankData.getBkcardbankcode());

			mData.putValue("sendPersonName",
					mDefaultBankData.getBkcardbankman());

			mData.putValue("cardReaderId", mLicensekey);

			mData.putValue("expireYear", mDefaultBankData.getBkcardyxyear());

			mData.putValue("sendBankName", mDefaultBankData.getBkcardbank());
			mData.putValue("cvv", mDefaultBankData.getBkcardcvv());

			mData.putValue("payType", "tfmg");

			mData.putValue("arriveid", "1");
			mData.putValue("expireMonth", mDefaultBankData.getBkcardyxmonth());

			// The action name selects the server operation. The params passed to execute are never
			// read.
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
					"ApiCardList", "TransferWithCreditCard", mData);
			PayCardPayCreditParser authorRegParser = new PayCardPayCreditParser();
			mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(mContext, mContext.getResources()
				.getString(R.string.loading));
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(mContext, mContext
					.getString(R.string.net_error));
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				CashierDeskData cashierDeskData = parserResponse(mDatas);
				// The cast requires mContext to be an Activity; otherwise it throws and the catch
				// shows req_error. A false return gives the listener null. A true return hands
				// over the parsed data only when the cached result is "success", and any other
				// result calls no listener at all.
				if (!NetWorkErrorHandler.getInstance().handleNetWorkError(
						(Activity) mContext)) {
					if (mListener != null) {
						mListener.onSuccess(null, CashierDeskData.class);
					}
				} else {
					if (AppDataCache.getInstance(PayApplication.getInstance())
							.getResult().equals("success")) {
						if (mListener != null) {
							mListener.onSuccess(cashierDeskData, CashierDeskData.class);
						}
					}
				}
			} catch (Exception e) {
				PromptHelper.showToast(mContext, mContext
						.getString(R.string.req_error));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks the top-level nodes. msgheader fills a fresh ResponseData that becomes
	 * LoginHelper.sResponseData, and msgbody supplies the cached result and message plus bkmoney
	 * and orderId for the returned object. A tag whose find returns null is skipped, and only its
	 * first match is used.
	 */
	private CashierDeskData parserResponse(List<ProtocolData> mDatas) {
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		CashierDeskData cashierDeskData = new CashierDeskData();
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				{
					List<ProtocolData> result = data
							.find("/result");
					if (result != null) {
						AppDataCache.getInstance(PayApplication.getInstance())
								.setResult(result.get(0).getmValue());
					}
				}
				{
					List<ProtocolData> message = data
							.find("/message");
					if (message != null) {
						AppDataCache.getInstance(PayApplication.getInstance())
								.setMessage(message.get(0).getmValue());
					}
				}
				{
					List<ProtocolData> bkmoney = data.find("/bkmoney");
					if (bkmoney != null) {
						
						// A non-numeric bkmoney throws NumberFormatException, which escapes to
						// onPostExecute and shows req_error before any listener call.
						cashierDeskData.setPayMoney(Double.parseDouble(bkmoney.get(0).mValue));
					}
				}
				
				{
					List<ProtocolData> orderId = data.find("/orderId");
					if (orderId != null) {
						
						// orderId fills the same bkntno field that PayCardPayTask fills from
						// /bkntno.
						cashierDeskData.setBkntno(orderId.get(0).mValue);
					}
				}
			}
		}
		return cashierDeskData;
	}
}
