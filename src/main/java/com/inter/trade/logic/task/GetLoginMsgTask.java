/*
 * Logs a user in with a phone number and either a pay password or a gesture password, then reports
 * a LoginData to an OnRequestResultListener. onPreExecute shows a loading dialog and
 * doInBackground sends the "ApiAuthorInfoV2"/"login" request, keeping the reply in mRsp.
 * onPostExecute parses the reply into LoginData, and only when the cached result equals "success"
 * does it set the static login flags, save the user to AppDataCache and call onSuccess. Any other
 * result, a failed request or an exception ends in onFail.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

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
import com.inter.trade.logic.parser.LoginParser;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.StringUtils;

import java.util.List;

/**
 * 登录任务
 * 
 */
public class GetLoginMsgTask extends AsyncTask<String, Void, Void> {

	private Activity mActivity;
	private OnRequestResultListener listener;
	/**
	 * Set on the background thread and read in onPostExecute; null means the request failed.
	 */
	private ProtocolRspHelper mRsp;
	private String mPhone;
	// 登录密码或支付密码
	private String mPassword;
	// 手势密码
	private String mGesturePassword;

	/**
	 * Leaves the gesture password null, so the password is sent as paypasswd.
	 */
	public GetLoginMsgTask(Activity activity, OnRequestResultListener listener, String phone, String password) {
		mActivity = activity;
		this.listener = listener;
		this.mPhone = phone;
		this.mPassword = password;
	}

	/**
	 * A non-empty gesture password takes precedence, and paypasswd is then sent empty.
	 */
	public GetLoginMsgTask(Activity activity, OnRequestResultListener listener, String phone, String password,
			String gesturePassword) {
		mActivity = activity;
		this.listener = listener;
		this.mPhone = phone;
		this.mPassword = password;
		this.mGesturePassword = gesturePassword;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			mData.putValue("mobile", mPhone);
			// Exactly one credential is sent and the other goes as an empty string;
			// StringUtils.isEmpty decides which.
			if (StringUtils.isEmpty(mGesturePassword)) {
				mData.putValue("gesturepasswd", "");
				mData.putValue("paypasswd", mPassword);
			} else {
				mData.putValue("gesturepasswd", mGesturePassword);
				mData.putValue("paypasswd", "");
			}
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorInfoV2", "login", mData);
			LoginParser authorRegParser = new LoginParser();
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
		PromptHelper.showLoadingDialog(mActivity, "正在登录...");
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		try {
			LoginData loginData;
			// Dismissed first inside the try, so the dialog closes before any listener callback,
			// whatever the outcome.
			PromptHelper.dissmissLoadingDialog();
			if (mRsp == null) {
				if (listener != null)
					listener.onFail(mActivity.getString(R.string.net_error));
			} else {
				List<ProtocolData> mDatas = mRsp.mActions;
				// Clearing the cached result first means a reply without a /result node cannot
				// leave an earlier "success" in the cache and be taken as a login.
				AppDataCache.getInstance(PayApplication.getInstance()).setResult("");
				loginData = parserResoponse(mDatas);
				AppDataCache appDataCache = AppDataCache.getInstance(PayApplication.getInstance());
				// Only the exact string "success" counts as a login; any other value is reported
				// through onFail.
				if (appDataCache.getResult().equals("success")) {// 达成登陆条件
					LoginHelper.sIsLogin = true;
					MainActivity.mSwitchLogin = true;
					// 保存用户信息到缓存中
					saveCache(loginData);
					if (listener != null) {
						listener.onSuccess(loginData, LoginData.class);
					}

				} else {
					if (listener != null) {
						// The message is the /message value from this reply, or whatever the cache
						// held if the body had none.
						listener.onFail(AppDataCache.getInstance(PayApplication.getInstance()).getMessage());
					}
				}
			}
		} catch (Exception e) {
			// Parse errors, for example a non-numeric agentid, end up here and are reported as
			// req_error.
			e.printStackTrace();
			if (listener != null)
				listener.onFail(mActivity.getString(R.string.req_error));
		}
	}

	/**
	 * 将用户数据保存到缓存中
	 * 
	 * @param loginData
	 */
	private void saveCache(LoginData loginData) {
		// The current login name is read into lastLoginname before setLoginData stores the new
		// LoginData.
		AppDataCache appDataCache = AppDataCache.getInstance(PayApplication.getInstance());
		// 将上次登录的信息保存作为缓存
		appDataCache.setLastLoginname(appDataCache.getLoginname());
		// The name stored is the phone exactly as passed in, and the password is whatever the
		// caller supplied, including for a gesture login.
		loginData.setLogin_name(mPhone);
		loginData.setLogin_pwd(mPassword);
		appDataCache.setLoginData(loginData);
	}

	/**
	 * Puts the header in a new ResponseData set as LoginHelper.sResponseData and copies result and
	 * message into both AppDataCache and the LoginData. Only the first match of each path is read,
	 * and fields whose nodes are absent stay unset.
	 */
	private LoginData parserResoponse(List<ProtocolData> params) {
		LoginData info = new LoginData();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;

		for (ProtocolData data : params) {

			if (data.mKey.equals("msgheader")) {

				ProtocolHelper.parserResponse(response, data);

			} else if (data.mKey.equals("msgbody")) {

				AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());

				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					cache.setResult(result.get(0).mValue);
					info.setResult(result.get(0).mValue);
				}

				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					cache.setMessage(message.get(0).mValue);
					info.setMessage(message.get(0).mValue);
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
				List<ProtocolData> realCheckNotice = data.find("/prompt");
				if (realCheckNotice != null) {
					info.setRealCheckNotice(realCheckNotice.get(0).mValue);
				}
				List<ProtocolData> testNumNotice = data.find("/pay_num");
				if (testNumNotice != null) {
					info.setTestNumNotice(testNumNotice.get(0).mValue);
				}
				List<ProtocolData> serviceno = data.find("/serviceno");
				if (serviceno != null) {
					info.setServiceno(serviceno.get(0).mValue);
				}
				List<ProtocolData> redcount = data.find("/redcount");
				if (redcount != null) {
					info.setRedCountNum(redcount.get(0).mValue);
				}
				List<ProtocolData> joinurl = data.find("/joinurl");
				if (joinurl != null) {
					info.setJoinUrl(joinurl.get(0).mValue);
				}

				List<ProtocolData> scanbuyone = data.find("/scanbuyone");
				if (scanbuyone != null) {
					info.setFirstAgentUrl(scanbuyone.get(0).mValue);
				}

				List<ProtocolData> scanbuytwo = data.find("/scanbuytwo");
				if (scanbuytwo != null) {
					info.setSecondAgentUrl(scanbuytwo.get(0).mValue);
				}

				List<ProtocolData> anbuythree = data.find("/scanbuythree");
				if (anbuythree != null) {
					info.setThridAgentUrl(anbuythree.get(0).mValue);
				}

				List<ProtocolData> cardlist = data.find("/cardlist");// 卡信宝地址
				if (cardlist != null) {
					info.setKxbUrl(cardlist.get(0).mValue);
				}

				List<ProtocolData> scanbuytm = data.find("/scanbuytm");
				if (scanbuytm != null) {
					info.setTongmengUrl(scanbuytm.get(0).mValue);
				}

				List<ProtocolData> tom = data.find("/tom");
				if (tom != null) {
					info.setTmtgUrl(tom.get(0).mValue);
				}

				List<ProtocolData> redsloganauthor = data.find("/redsloganauthor");
				if (redsloganauthor != null) {
					info.setRedNotice(redsloganauthor.get(0).mValue);
				}

				// 代理商用户改用客户端的红包提示
				List<ProtocolData> redslogancus = data.find("/redslogancus");
				// This runs after agentid and redsloganauthor are parsed, so for a positive
				// agentid such as "15" it replaces redNotice; an agentid of "0" or empty keeps
				// redsloganauthor. A non-numeric agentid throws, and onPostExecute catches it.
				if (redslogancus != null) {
					String agentId = info.getAgentid();
					if (!TextUtils.isEmpty(agentId) && Integer.parseInt(agentId) > 0) {
						info.setRedNotice(redslogancus.get(0).mValue);
					}
				}

				List<ProtocolData> haoyouquanUrl = data.find("/haoyouquanUrl");
				if (haoyouquanUrl != null) {
					info.setHaoyouquanUrl(haoyouquanUrl.get(0).mValue);
				}
			}
		}

		return info;
	}

}
