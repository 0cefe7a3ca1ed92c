/*
 * Reads the wallet balance and the number of bound bank cards and caches them. doInBackground
 * sends an ApiAuthorWallet/getMoreNum request with no fields of its own. onPostExecute parses the
 * reply into AppDataCache, then notifies the listener with an empty String only when
 * NetWorkErrorHandler accepts the response. The values themselves stay in AppDataCache and are not
 * passed to the listener.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.ReadBalanceAndBankCardParser;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.StringUtils;

import java.util.List;

public class ReadBalanceAndBankCardTask extends AsyncTask<String, Integer, Boolean> {
	private ProtocolRspHelper mRsp;
	private Context context;
	private ResponseStateListener listener;

	public ReadBalanceAndBankCardTask(Context context, ResponseStateListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		
		try {
			CommonData data = new CommonData();

			// The CommonData is left empty, so the request carries no fields of its own.
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorWallet", "getMoreNum", data);
			 ReadBalanceAndBankCardParser authorRegParser = new ReadBalanceAndBankCardParser();
			 mRsp =  HttpUtil.doRequest(authorRegParser, mDatas);
			
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (mRsp == null) {
			if (context != null) {
				PromptHelper.showToast(context, context.getString(R.string.net_error));
			}
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				
				parserResoponse(mDatas);
				// context must be an Activity, or the ClassCastException ends in the request-error
				// toast. Parsing comes first, so the cache already holds the new balance and card
				// count when success is reported.
				if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity)context)) {
					if (listener != null) {
						listener.onSuccess("", String.class);
					}
				}

			} catch (Exception e) {
				PromptHelper.showToast(context, context.getString(R.string.req_error));
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	private void parserResoponse(List<ProtocolData> params) {
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;

		for (ProtocolData data : params) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
			    // 解析result
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				// 解析message
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
				// 解析money
				List<ProtocolData> money = data.find("/money");
				if (money != null) {
					// A value that StringUtils.isEmpty reports as empty stores 0.00, and "12.50"
					// is stored as 12.5. A non-numeric value throws NumberFormatException into
					// onPostExecute's catch. That shows the request-error toast, skips the
					// cardCount parse and never calls the listener.
					String balance = money.get(0).mValue;
					if (StringUtils.isEmpty(balance)) {
						AppDataCache.getInstance(context).setBalance(0.00);
					}else{
						AppDataCache.getInstance(context).setBalance(Double.parseDouble(balance));
					}
				}
				// 解析cardCount
				List<ProtocolData> cardCount = data.find("/cardCount");
				if (cardCount != null) {
					// Follows the same rule as the balance: empty gives 0 and "3" gives 3. A value
					// such as "3.0" throws and ends in the request-error toast.
					String count = cardCount.get(0).mValue;
					if (StringUtils.isEmpty(count)) {
						AppDataCache.getInstance(context).setCardNum(0);
					}else{
						AppDataCache.getInstance(context).setCardNum(Integer.parseInt(count));
					}
				}
			}
		}
	}

}
