/*
 * Looks up the tracking record of one shipment. The company comes from
 * ExpressGridActivity.mExpressData when the screen is created, and the order number comes from the
 * input field. The query button checks the input, then starts RecordTask, which sends authorid, nu
 * and com to ApiKuaiDiinfo/chaxunKuaiDiNo on a worker thread. On the UI thread, parserResponse
 * fills the static mEntity and mWebViewUrl, and the result then opens a web page, opens
 * ExpressQueryResultActivity, or shows a "no data" toast. A phone label, shown only when the
 * company has a number, offers to dial it after a confirm dialog.
 */
package com.inter.trade.ui.express;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ExpressData;
import com.inter.trade.data.enitity.ExpressDetailData;
import com.inter.trade.data.enitity.ExpressEntity;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.ResourceHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.ExpressDetialParser;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainTfbWebViewActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 快递查询
 */
public class ExpressQueryActivity extends BaseUiActivity {
	private TextView mTvTitle;
	private Button mBtnTitleBack;

	private Button mBtnQuery;

	private TextView mTvExpress;
	private TextView mTvPhone;
	private EditText mEtOrder;
	private ImageView mIvExpress;

	/**
	 * Holds the latest query task so that onDestroy can cancel it; each press of the query button
	 * replaces it with a new task.
	 */
	private RecordTask mRecordTask;

	/**
	 * Set only by checkInput when the field is non-empty, and read by doInBackground on the worker
	 * thread.
	 */
	private String mOrderNo;
	/**
	 * Stays empty when ResourceHelper has no number for the company, and in that case the phone
	 * view is hidden.
	 */
	private String mExpressPhone = "";
	/**
	 * Filled from /apiurl in parserResponse and sent to the web page as the "buylink" extra; a
	 * response without /apiurl leaves the earlier value in place.
	 */
	private String mWebViewUrl = "";
	private ExpressData mCurrentData;
	
	/**
	 * Public and static, so it outlives this activity; parserResponse replaces it with a fresh
	 * entity for every response.
	 */
	public static ExpressEntity mEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_query);
		setStatusBarTint(this);
		LoginHelper.detection(this);
		initView();
		// initData writes into the views, so initView must run before it.
		initData();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnTitleBack = (Button) findViewById(R.id.title_back_btn);
		mBtnTitleBack.setOnClickListener(this);

		mBtnQuery = (Button) findViewById(R.id.btn_query);

		mTvExpress = (TextView) findViewById(R.id.tv_express);
		mEtOrder = (EditText) findViewById(R.id.et_order);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mIvExpress = (ImageView) findViewById(R.id.iv_express);

		mBtnQuery.setOnClickListener(this);
		mTvPhone.setOnClickListener(this);
	}

	private void initData() {
		mTvTitle.setText("快递查询");
		mCurrentData = ExpressGridActivity.mExpressData;
		// With no company chosen, the views keep their layout defaults.
		if (mCurrentData != null) {
			mTvExpress.setText(mCurrentData.comname);
			mExpressPhone = ResourceHelper.getInstance().getExpressPhone(
					mCurrentData.comname);
			if (StringUtils.isEmpty(mExpressPhone)) {
				mTvPhone.setVisibility(View.GONE);
			} else {
				// setCompoundDrawables draws a drawable only with the bounds it already has, so
				// the icon is given a 16dp square, converted to pixels, first.
				Drawable eshangle = getResources().getDrawable(
						R.drawable.ic_express_phone);
				eshangle.setBounds(0, 0, ScreenUtil.dip2px(this, 16),
						ScreenUtil.dip2px(this, 16));
				mTvPhone.setCompoundDrawables(eshangle, null, null, null);
			}
			mIvExpress.setImageResource(ResourceHelper.getInstance()
					.getExpressDrawable(mCurrentData.comname));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.btn_query:
			// A new task starts only when checkInput accepts the field and has copied it into
			// mOrderNo.
			if (checkInput()) {
				mRecordTask = new RecordTask();
				mRecordTask.execute("");
			}
			break;
		case R.id.tv_phone:
			// Dashes are removed both in the prompt and in the dial URI, so "400-111-2222" is
			// shown and dialled as "4001112222".
			PromptHelper.showTipDialog(ExpressQueryActivity.this, "提示",
					"确定拨打" + mExpressPhone.replaceAll("-", "") + "?", "确定",
					"取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							// Only the confirm button places the call; any other button id falls
							// to the end of the switch with no action.
							case R.id.dialog_btn_sure:
								try {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:"
											+ mExpressPhone
													.replaceAll("-", "")));
									startAnimationActivity(intent);
								} catch (SecurityException e) {
									PromptHelper
											.showToast(
													ExpressQueryActivity.this,
													"拨号失败，请检查相关权限。");
								} catch (Exception e) {
									PromptHelper.showToast(
											ExpressQueryActivity.this, "拨号失败。");
								}
								break;
							}
						}
					});
			break;
		default:
			break;
		}
	}

	private boolean checkInput() {
		boolean result = true;
		String no = mEtOrder.getText().toString();
		// Only an empty field is rejected; a field holding only spaces passes and is sent as the
		// order number.
		if (no == null || "".equals(no)) {
			result = false;
			PromptHelper.showToast(this, "请输入订单号");
		} else {
			mOrderNo = no;
		}
		return result;
	}

	/**
	 * 显示快递详情页
	 */
	private void showWebView() {
		Intent intent = new Intent(ExpressQueryActivity.this,
				MainTfbWebViewActivity.class);
		intent.putExtra("title", "快递详情");
		intent.putExtra("buylink", mWebViewUrl);
		intent.putExtra("phone", false);
		startAnimationActivity(intent);
	}

	private void showDetial() {
		startAnimationActivity(new Intent(this,ExpressQueryResultActivity.class));
	}
	
	/**
	 * Cancelling with interrupt set stops onPostExecute from running, so no dialog or navigation
	 * reaches a destroyed activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRecordTask != null) {
			mRecordTask.cancel(true);
		}
	}

	public class RecordTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Set by doInBackground and left null when the request throws; onPostExecute treats null
		 * as a network error.
		 */
		ProtocolRspHelper mRsp = null;
		FragmentActivity mActivity;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is shown on the UI thread before the request starts, and
			// onPostExecute always dismisses it.
			PromptHelper.showLoadingDialog(ExpressQueryActivity.this,
					getString(R.string.loading));
		}

		protected Boolean doInBackground(String... params) {
			try {

				CommonData sendData = new CommonData();
				sendData.putValue("authorid",
						AppDataCache.getInstance(PayApplication.getInstance())
								.getAuthorid());
				sendData.putValue("nu", mOrderNo);
				sendData.putValue("com", mCurrentData.com);

				List<ProtocolData> mDatas = createRequest(sendData);
				ExpressDetialParser versionParser = new ExpressDetialParser();
				// A blocking network call; the parser turns the reply into the ProtocolData tree
				// that is read later from mRsp.mActions.
				mRsp = HttpUtil.doRequest(versionParser, mDatas);

			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}
			// The Boolean result is always null; success is signalled through mRsp instead.
			return null;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PromptHelper.dissmissLoadingDialog();
			if (mRsp == null) {
				PromptHelper.showToast(ExpressQueryActivity.this,
						getString(R.string.net_error));
			} else {
				try {
					List<ProtocolData> mDatas = mRsp.mActions;
					// Parsing runs first, so mEntity, mWebViewUrl and LoginHelper.sResponseData
					// hold this response when the handler and the branches below read them.
					parserResponse(mDatas);
					if (NetWorkErrorHandler.getInstance().handleNetWorkError(
							ExpressQueryActivity.this)) {
						// An apitype of "gethtmlorder" opens the web page at mWebViewUrl; any
						// other type needs at least one status entry to open the detail screen.
						if (mEntity.apitype != null && mEntity.apitype.equals("gethtmlorder")) {
							showWebView();
						} else {
							if (mEntity.mDetial.mInnerStatus != null && mEntity.mDetial.mInnerStatus.size() > 0) {
								showDetial();
							} else {
								PromptHelper.showToast(
										ExpressQueryActivity.this, "暂无数据");
							}
						}
					}
				} catch (Exception e) {
					// An exception here, for example when the reply has no msgbody and
					// mEntity.mDetial stays null, also ends in the "no data" toast.
					e.printStackTrace();
					PromptHelper.showToast(ExpressQueryActivity.this, "暂无数据");
				}
			}
		}
	}

	private List<ProtocolData> createRequest(CommonData data) {
		List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
				"ApiKuaiDiinfo",
				"chaxunKuaiDiNo", data);
		return mDatas;
	}

	/**
	 * Walks the top-level response nodes: msgheader fills a ResponseData, and msgbody fills
	 * mEntity, its detail, mWebViewUrl and the cached result and message.
	 */
	private void parserResponse(List<ProtocolData> mDatas) {
		mEntity = new ExpressEntity();
		ResponseData rd = new ResponseData();
		// The new ResponseData is published before it is filled, so the shared reference points to
		// this response's header.
		LoginHelper.sResponseData = rd;

		for (ProtocolData pd : mDatas) {
			if (pd.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(rd, pd);
			} else if (pd.mKey.equals("msgbody")) {// 获取数据
				// find returns null when a node is absent, and only the first match is used.
				List<ProtocolData> result = pd.find("/result");
				if (result != null) {
					mEntity.result = result.get(0).mValue;
					AppDataCache.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).getmValue());
				}

				List<ProtocolData> message = pd.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).getmValue());
				}
				
				List<ProtocolData> apitypes = pd.find("/apitype");
				if (apitypes != null) {
					mEntity.apitype = apitypes.get(0).mValue;
				}
				
				List<ProtocolData> apiurls = pd.find("/apiurl");
				if (apiurls != null) {
					mWebViewUrl = apiurls.get(0).mValue;
				}
				
				// The status list starts empty, so a msgbody without /data still gives a non-null
				// list of size 0, which leads to the "no data" path.
				ExpressDetailData detail = new ExpressDetailData();
				detail.mInnerStatus = new ArrayList<ExpressDetailData.InnerStatus>();
				mEntity.mDetial = detail;
				
				List<ProtocolData> nu = pd.find("/nu");
				if (nu != null) {
					detail.nu = (nu.get(0).mValue);
				}
				
				List<ProtocolData> comList = pd.find("/com");
				if (comList != null) {
					detail.com = (comList.get(0).mValue);
				}
				
				List<ProtocolData> updatetime = pd.find("/updatetime");
				if (updatetime != null) {
					detail.updatetime = (updatetime.get(0).mValue);
				}
				
				List<ProtocolData> status = pd.find("/status");
				if (status != null) {
					detail.status = (status.get(0).mValue);
				}
				
				List<ProtocolData> data = pd.find("/data");
				if (data != null) {
					ProtocolData msgChildListObj = data.get(0);
					List<ProtocolData> childList = msgChildListObj.find("/msgchild");
					// Each msgchild becomes one InnerStatus in reply order; only the ftime,
					// context and time keys are copied, so a child without these keeps null fields
					// but is still added.
					for (ProtocolData msgChild : childList) {
						ExpressDetailData.InnerStatus picData = new ExpressDetailData.InnerStatus();
						if (msgChild.mChildren != null
								&& msgChild.mChildren.size() > 0) {
							Set<String> keysps = msgChild.mChildren.keySet();
							for (String key : keysps) {
								List<ProtocolData> rs = msgChild.mChildren
										.get(key);
								for (ProtocolData pp : rs) {
									if (pp.mKey.equals("ftime")) {
										picData.ftime = pp.mValue;
									} else if (pp.mKey.equals("context")) {
										picData.context = pp.mValue;
									} else if (pp.mKey.equals("time")) {
										picData.time = pp.mValue;
									}
								}
							}
						}
						detail.mInnerStatus.add(picData);
					}
				}
			}
		}
	}

}
