/*
 * Registers a merchant account and logs it in. The phone number, password and IP given to the
 * constructor are sent as ApiAuthorInfoV2/register, and the reply is turned into a LoginData. On a
 * "success" result, onPostExecute shows the server message, sets the login flags in LoginHelper
 * and MainActivity, stores the login data in AppDataCache and calls onSuccess; every other outcome
 * reaches the listener through onFail with a message. parserResoponse must run before the result
 * check, because it is what writes result and message into the shared AppDataCache and replaces
 * LoginHelper.sResponseData.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.LoginData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.RegistParser;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/* 商家开通  ApiAuthorInfoV2/register
		参数
phonenumber  商家手机号码
paypasswd 登录密码
macip  开发者IP
*/
public class RegisterTask extends AsyncTask<String, Void, Void> {
	private Activity mActivity;
	private OnRequestResultListener listener;
	/**
	 * Set by doInBackground and read by onPostExecute; a null value sends net_error to onFail.
	 */
	private ProtocolRspHelper mRsp;
	private String phonenumber;
	private String paypasswd;
	private String macip;

	public RegisterTask(Activity activity, OnRequestResultListener listener,String phonenumber,String paypasswd,String macip) {
		mActivity = activity;
		this.listener = listener;
		this.phonenumber = phonenumber;
		this.paypasswd = paypasswd;
		this.macip = macip;
	}

	@Override
	protected Void doInBackground(String... params) {
		CommonData mData = new CommonData();
		mData.putValue("phonenumber", phonenumber);
		mData.putValue("paypasswd", paypasswd);
		mData.putValue("macip", macip);
		List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
				"ApiAuthorInfoV2", "register", mData);
		RegistParser authorRegParser = new RegistParser();
		mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(mActivity, "正在登录...");
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The try spans dialog dismissal, parsing and cache writes, so any exception raised there
		// reaches onFail with req_error.
		try{
		PromptHelper.dissmissLoadingDialog();
		 if (mRsp == null) {
			if (listener != null) {
				listener.onFail(mActivity.getString(R.string.net_error));
			}
		} else {
			List<ProtocolData> mDatas = mRsp.mActions;
			LoginData loginData = parserResoponse(mDatas);
			AppDataCache appDataCache = AppDataCache
					.getInstance(PayApplication.getInstance());
			if (appDataCache.getResult().equals("success")) {
				PromptHelper.showToast(mActivity, appDataCache.getMessage());
				LoginHelper.sIsLogin = true;
				MainActivity.mSwitchLogin = true;
				saveCache(loginData);
				// The token printed comes from the ResponseData that parserResoponse has just
				// installed in LoginHelper.
				ProtocolHelper.printString("LoginFragment",
						LoginHelper.sResponseData.getReq_token());
				 if (listener != null) {
					listener.onSuccess(loginData, LoginData.class);
				}
			} else {
				 // The failure text is the server's /message, stored in the cache during parsing.
				 if (listener != null) {
					listener.onFail(AppDataCache.getInstance(
							PayApplication.getInstance()).getMessage());
				 }
			}
		}
		 }catch(Exception e){
			 e.printStackTrace();
			 if (listener != null) {
					listener.onFail(mActivity.getString(R.string.req_error));
			 }
		 }
	}

	private void saveCache(LoginData loginData) {
		AppDataCache appDataCache = AppDataCache.getInstance(PayApplication
				.getInstance());
		// Runs before setLoginData, so getLoginname is read before the new login data is stored.
		appDataCache.setLastLoginname(appDataCache.getLoginname());
		// The phone number and password sent in the request are copied into the parsed data, since
		// parserResoponse fills neither of them.
		loginData.setLogin_name(phonenumber);
		loginData.setLogin_pwd(paypasswd);
		appDataCache.setLoginData(loginData);
		AppDataCache.getInstance(mActivity).setIsShowedNotice("0");
	}

	private LoginData parserResoponse(List<ProtocolData> params) {
		LoginData info = new LoginData();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;

		// Each body field is copied only when the server sent it, taking the first match; absent
		// fields keep their LoginData defaults. Result and message go to the shared cache rather
		// than to info, so if the body omits them the cache keeps whatever an earlier call stored.
		for (ProtocolData data : params) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				AppDataCache cache = AppDataCache.getInstance(PayApplication
						.getInstance());
				List<ProtocolData> result = data.find("/result"); // success
				if (result != null) {
					cache.setResult(result.get(0).mValue);
				}

				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					cache.setMessage(message.get(0).mValue);
				}

				List<ProtocolData> authorid = data.find("/authorid");
				if (authorid != null) {
					info.setAuthorid(authorid.get(0).mValue);
				}

				List<ProtocolData> isrealcheck = data.find("/isrealcheck");
				if (isrealcheck != null) {
					info.setIsrealcheck(isrealcheck.get(0).mValue);
				}

				List<ProtocolData> fd_test_num = data.find("/fd_test_num");
				if (fd_test_num != null) {
					info.setFd_test_num(fd_test_num.get(0).mValue);
				}

				List<ProtocolData> realname = data.find("/realname");
				if (realname != null) {
					info.setRealname(realname.get(0).mValue);
				}

				List<ProtocolData> logo = data.find("/logo");
				if (logo != null) {
					info.setLogo(logo.get(0).mValue);
				}

				List<ProtocolData> agentid = data.find("/agentid");
				if (agentid != null) {
					info.setAgentid(agentid.get(0).mValue);
				}
				List<ProtocolData> relateAgent = data.find("/relateAgent");
				if (relateAgent != null) {
					info.setRelateAgent(relateAgent.get(0).mValue);
				}
				List<ProtocolData> agenttypeid = data.find("/agenttypeid");
				if (agenttypeid != null) {
					info.setAgenttypeid(agenttypeid.get(0).mValue);
				}

				List<ProtocolData> issetpaypwd = data.find("/issetpaypwd");
				if (issetpaypwd != null) {
					info.setIssetpaypwd(issetpaypwd.get(0).mValue);
				}
				
				List<ProtocolData> gesturepasswd = data.find("/gesturepasswd");
				if (gesturepasswd != null) {
					info.setGesturepasswd(gesturepasswd.get(0).mValue);
				}
				List<ProtocolData> canrefund = data.find("/canrefund");
				if (canrefund != null) {
					info.setCanrefund(canrefund.get(0).mValue);
				}
			}
		}
		return info;
	}
}
