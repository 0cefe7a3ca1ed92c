/*
 * Sends a card consumption request in the background and passes the parsed outcome to a listener.
 * doInBackground packs holder, card, amount, purchase and client-IP fields into a CommonData map
 * and posts it as the buyCardlistdebit action of ApiCardList. onPostExecute parses the reply into
 * a CashierDeskData and then picks which listener call to make. parserResponse replaces
 * LoginHelper.sResponseData and writes result and message into AppDataCache, and the decision
 * logic reads both, so parsing must come first. The loading dialog opened in onPreExecute is
 * closed at the start of onPostExecute.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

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
import com.inter.trade.logic.parser.PayCardPayParser;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.PhoneInfoUtil;

import java.util.List;

/**
 * 消费
 * 
 * 
 */
public class PayCardPayTask extends AsyncTask<String, Void, Void> {

	private Context mContext;

	private CardPayData mCardPayData;

	private CashierDeskData mCashierDeskData;

	private DefaultBankCardData mDefaultBankData;

	private ResponseStateListener mListener;

	/**
	 * Set on the worker thread and read afterwards on the UI thread. Null signals that building or
	 * sending the request threw.
	 */
	private ProtocolRspHelper mRsp;

	public PayCardPayTask(Context context, ResponseStateListener listener,
			DefaultBankCardData defaultBankCardData,
			CashierDeskData cashierDeskData, CardPayData cardPayData) {
		mContext = context;
		mListener = listener;
		mDefaultBankData = defaultBankCardData;
		mCashierDeskData = cashierDeskData;
		mCardPayData = cardPayData;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			// Holder name, bank name, phone and card id fall back to an empty string when null.
			// The card number and id card number go in exactly as returned.
			CommonData mData = new CommonData();

			// 代理id
			mData.putValue("agentid", AppDataCache.getInstance(mContext)
					.getAgentid());

			// 消费银行持卡人姓名
			mData.putValue( "fucardman",mDefaultBankData.getBkcardbankman() ==null?"":mDefaultBankData.getBkcardbankman());

			// 消费银行名称
			mData.putValue("fucardbank", mDefaultBankData.getBkcardbank() == null ? "" : mDefaultBankData.getBkcardbank());

			// 手机号
			mData.putValue("fucardmobile", mDefaultBankData.getBkcardbankphone() == null ? "" : mDefaultBankData.getBkcardbankphone());

			// 消费卡卡号
			mData.putValue("fucardno", mDefaultBankData.getBkcardno());

			// 商家自定义字段
			mData.putValue("merReserved", "");

			// 消费卡ID
			mData.putValue("paycardid", mDefaultBankData.getBkcardid()==null?"":mDefaultBankData.getBkcardid());

			// 币种
			mData.putValue("current", "RMB");

			// arriveid is fixed at "1", the same value the credit repayment task sends.
			mData.putValue("arriveid", "1");

			// 订单金额
			mData.putValue("money", "" + mCashierDeskData.getTotalMoney());

			// 支付金额
			mData.putValue("paymoney", "" + mCashierDeskData.getRealMoney());

			// 手续费
			mData.putValue("payfee", "" + mCashierDeskData.getFeeMoney());

			mData.putValue("buytype", "" + mCardPayData.getBuytype());

			mData.putValue("buynum", "" + mCardPayData.getBuynum());

			// 通道类型
			mData.putValue("protype", "" + mCardPayData.getProtype());

			// The client IP comes from PhoneInfoUtil via the Wi-Fi system service. It is looked up
			// on the worker thread for every request.
			mData.putValue("clientIp", PhoneInfoUtil
					.getHostIp((WifiManager) mContext
							.getSystemService(Context.WIFI_SERVICE)));

			mData.putValue("idcard", mDefaultBankData.getBkcardidcard());
			
			// Diagnostic logging of selected inputs at error level under the class tag; it does
			// not change the request.
			Log.e("PayCardPayTask", "mDefaultBankData.getBkcardbank()="+mDefaultBankData.getBkcardbank());
			Log.e("PayCardPayTask", "mDefaultBankData.getBkcardid()="+ mDefaultBankData.getBkcardid());
			Log.e("PayCardPayTask", "mCashierDeskData.getTotalMoney()="+  mCashierDeskData.getTotalMoney());
			Log.e("PayCardPayTask", "mCashierDeskData.getRealMoney()="+  mCashierDeskData.getRealMoney());
			Log.e("PayCardPayTask", "mCashierDeskData.getFeeMoney()="+  mCashierDeskData.getFeeMoney());
			Log.e("PayCardPayTask", "mCardPayData.getBuytype()="+   mCardPayData.getBuytype());
			Log.e("PayCardPayTask", "mCardPayData.getBuynum()="+     mCardPayData.getBuynum());
			Log.e("PayCardPayTask", "mCardPayData.getProtype()="+    mCardPayData.getProtype());
			
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
					"ApiCardList", "buyCardlistdebit", mData);
			PayCardPayParser authorRegParser = new PayCardPayParser();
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
				// The three-argument overload is called here with both flags false. When it
				// returns false, the header rettype decides: "201" gives the listener the parsed
				// data and anything else gives null, both tagged DefaultBankCardData.class. When
				// it returns true, the data goes out tagged CashierDeskData.class only if the
				// cached result is "success". The cast needs an Activity context; otherwise the
				// catch shows req_error.
				if (!NetWorkErrorHandler.getInstance().handleNetWorkError(
						(Activity) mContext, false, false)) {
					if (LoginHelper.sResponseData.getRettype().equals("201")) {
						if (mListener != null) {
							mListener.onSuccess(cashierDeskData,
									DefaultBankCardData.class);
						}
					} else {
						if (mListener != null) {
							mListener.onSuccess(null,
									DefaultBankCardData.class);
						}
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
	 * Builds the CashierDeskData from msgbody tags in a fixed order: bkntno, feemoney,
	 * channeltype, bkordernumber, timelimit. A tag whose find returns null leaves its field at the
	 * object's default, and only the first match of each tag is read.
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
					List<ProtocolData> bkntno = data.find("/bkntno");
					if (bkntno != null) {
						cashierDeskData.setBkntno(bkntno.get(0).mValue);
					}
				}
				{

					List<ProtocolData> feemoney = data.find("/feemoney");
					if (feemoney != null) {
						// The feemoney text is parsed into the payMoney field. A non-numeric value
						// throws out of parsing and ends in the req_error toast.
						cashierDeskData.setPayMoney(Double
								.parseDouble(feemoney.get(0).mValue));
					}
				}
				{
					List<ProtocolData> channeltype = data
							.find("/channeltype");
					if (channeltype != null) {
						cashierDeskData.setChanneltype(channeltype.get(0).mValue);
					}
				}
				{
					// 融宝通道使用 bkordernumber 作为订单号
					List<ProtocolData> bkordernumber = data.find("/bkordernumber");
					if (bkordernumber != null) {
						// Reads the channeltype stored by the block above, so that block must stay
						// before this one. For the rongbao channel, the order number overwrites
						// the bkntno set earlier.
						if(cashierDeskData.getChanneltype().equals("rongbao"))
						cashierDeskData.setBkntno(bkordernumber.get(0).mValue);
					}
				}
				{
				List<ProtocolData> timelimit = data.find("/timelimit");
				if (timelimit != null) {
					// Unlike feemoney, a bad timelimit is caught here. Only the time limit stays
					// unset, and parsing carries on.
					try {
						cashierDeskData.setTimelimit(Integer.parseInt(timelimit.get(0).mValue));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				}

			}
		}
		return cashierDeskData;
	}
}
