/*
 * Lets the user pick a payment company for the selected city and pay type, enter a customer
 * number, and create an order before moving on to WegPayActivity. The pay type comes from
 * WegActivity.mPayType. The chosen company's position is kept in the static
 * WegActivity.mCompanyIndex, which toPay and BillTask use to index mCompanyList and
 * mCompanyIdList. Companies load through AsyncLoadWork from ApiWaterCoal/getCompany, and the first
 * one is preselected. Confirming starts BillTask, which calls ApiUtility/createOrder. The bill
 * fields it parses go into mBillData and are passed on to the payment screen.
 */
package com.inter.trade.ui.waterelectricgas;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.WaterElectricGasBillData;
import com.inter.trade.data.enitity.WaterElectricGasCityData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.parser.WaterElectricGasBillParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 水电煤公司选择
 * 
 */

@SuppressWarnings("unchecked")
public class WegCompanySelectActivity extends BaseUiActivity {

	private Button mBtnBack;// 返回
	private TextView mTvTitle;
	private RelativeLayout mRlCompany;
	private EditText mEtCompany;
	private EditText mEtClient;
	private Button mBtnSure;

	/**
	 * Becomes true only when a company has been preselected or picked; checkToPay refuses to
	 * continue while it is false.
	 */
	private boolean mIsSelected = false;
	private WaterElectricGasBillData mBillData = new WaterElectricGasBillData();
	private BillTask mBillTask;
	private int mPayType = 0;

	/**
	 * Kept index-aligned with mCompanyIdList: entry i of each list describes the same company.
	 */
	private ArrayList<String> mCompanyList;// 公司
	private ArrayList<String> mCompanyIdList;// 公司ID

	private String mAccount = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weg_select_company);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		mRlCompany = (RelativeLayout) findViewById(R.id.rl_company);
		mEtCompany = (EditText) findViewById(R.id.et_company);
		mEtClient = (EditText) findViewById(R.id.et_client);
		mBtnSure = (Button) findViewById(R.id.btn_sure);

		mRlCompany.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);
	}

	private void initData() {
		// Pay types 1, 2 and 3 choose the water, electricity and gas titles; any other value keeps
		// the default water title.
		mPayType = WegActivity.mPayType;
		String title = "水费";
		switch (mPayType) {
		case 1:
			title = "水费";
			break;
		case 2:
			title = "电费";
			break;
		case 3:
			title = "燃气费";
			break;
		}

		mTvTitle.setText(title);

		if (mCompanyList == null) {
			mCompanyList = new ArrayList<String>();
		}

		if (mCompanyIdList == null) {
			mCompanyIdList = new ArrayList<String>();
		}

		if(mCompanyList.size() > 0){
			WegActivity.mCompanyIndex = 0;
			mEtCompany.setText(mCompanyList.get(0));
			mIsSelected = true;
		}
		loadCompanies((WaterElectricGasCityData) getIntent().getSerializableExtra("city"));
	}

	/** 所选城市该缴费类型的缴费单位 (ApiWaterCoal/getCompany: unit_id, unit_name)，第一个预先选中。 */
	private void loadCompanies(WaterElectricGasCityData city) {
		CommonData data = new CommonData();
		// A missing "city" extra sends an empty city_id rather than failing.
		data.putValue("city_id", city == null ? "" : city.getCity_id());
		data.putValue("paytype", "" + mPayType);
		new AsyncLoadWork<String>(this, new NetParser() {
			@Override
			public Object parserResult(ProtocolData body, Bundle bundle) {
				List<ProtocolData> units = body.find("/msgchild");
				// Appends id and name as a pair for each msgchild, which keeps the two lists
				// aligned. A response with no msgchild leaves both lists empty.
				for (int i = 0; units != null && i < units.size(); i++) {
					mCompanyIdList.add(units.get(i).find("/unit_id").get(0).mValue);
					mCompanyList.add(units.get(i).find("/unit_name").get(0).mValue);
				}
				return mCompanyList;
			}
		}, data, new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				// Preselects the first company, so the user can confirm without opening the
				// dialog.
				if (mCompanyList.size() > 0) {
					WegActivity.mCompanyIndex = 0;
					mEtCompany.setText(mCompanyList.get(0));
					mIsSelected = true;
				}
			}

			@Override
			public void onFailure(String error) {
			}
		}).execute("ApiWaterCoal", "getCompany");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn: // 返回
			super.finishAnimationActivity();
			break;
		case R.id.btn_sure: // 确认
			checkToPay();
			break;
		// Both the image and the company row open the same selection dialog.
		case R.id.image_in:
		case R.id.rl_company: // 公司选择
			companyShow();
			break;
		}
	}

	/**
	 * 检测支付
	 */
	private void checkToPay() {
		String company = mEtCompany.getText().toString();
		String client = mEtClient.getText().toString();
		// Both a selection and a non-empty company text are required; a company name typed without
		// a selection is rejected.
		if (!mIsSelected || company == null || "".equals(company)) {
			PromptHelper.showToast(this, "请选择缴费公司");
			return;
		}

		if (client == null || "".equals(client)) {
			PromptHelper.showToast(this, "请输入客户编号");
			return;
		}
		
		// Captured on the main thread because BillTask reads mAccount from its background thread.
		mAccount = mEtClient.getText().toString();
		mBillTask = new BillTask();
		mBillTask.execute("");
	}

	/**
	 * 跳转支付界面
	 */
	private void toPay() {
		Intent intent = new Intent(WegCompanySelectActivity.this,
				WegPayActivity.class);
		Bundle bundle = new Bundle();
		// Index into both lists with the shared mCompanyIndex, so the company's name and id stay
		// in step.
		bundle.putString("company", mCompanyList.get(WegActivity.mCompanyIndex));
		bundle.putString("companyId", mCompanyIdList.get(WegActivity.mCompanyIndex));
		bundle.putString("client", mEtClient.getText().toString());
		bundle.putString("factBills", mBillData.factBills);
		bundle.putString("totalBill", mBillData.totalBill);
		bundle.putString("username", mBillData.username);
		bundle.putString("orderid", mBillData.orderid);
		intent.putExtra("payInfo", bundle);
		// Request code 3 identifies this launch of the payment screen.
		startActivityForResult(intent, 3);
	}

	/**
	 * 公司选择弹框
	 */
	private void companyShow() {
		PromptHelper.showSelectItemDialog(this, "选择缴费公司", mCompanyList, false,
				new ISelectItemListener() {

					@Override
					public void onSelectItem(String value, int position) {
						// Records the position in the static index that toPay and BillTask read
						// later.
						WegActivity.mCompanyIndex = position;
						mEtCompany.setText(value);
						mIsSelected = true;
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBillTask != null) {
			// Cancelling means AsyncTask does not call onPostExecute, so a late response cannot
			// open the payment screen after this activity is gone.
			mBillTask.cancel(true);
		}
	}

	class BillTask extends AsyncTask<String, Integer, Boolean> {

		ProtocolRspHelper mRsp;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// 业务参数
				CommonData data = new CommonData();
				data.putValue("account", mAccount);// 客户编号
				// The company id is read by position here, so it must match the company shown in
				// mEtCompany.
				data.putValue("proId", mCompanyIdList.get(WegActivity.mCompanyIndex));

				// 发送请求
				List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
						"ApiUtility", "createOrder", data);
				WaterElectricGasBillParser authorRegParser = new WaterElectricGasBillParser();
				// Any failure ends with mRsp null, which onPostExecute shows as a network error.
				mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
			} catch (Exception e) {
				e.printStackTrace();
				mRsp = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PromptHelper.dissmissLoadingDialog();

			if (mRsp == null) {
				PromptHelper.showToast(WegCompanySelectActivity.this,
						getString(R.string.net_error));
			} else {
				try {
					// 获取响应数据
					List<ProtocolData> mDatas = mRsp.mActions;
					parserResoponseBill(mDatas);

					// 网络错误判断
					if (NetWorkErrorHandler.getInstance().handleNetWorkError(
							WegCompanySelectActivity.this)) {
						// The payment screen opens only when the error handler returns true for
						// the parsed header and result.
						toPay();
					}

				} catch (Exception e) {
					PromptHelper.showToast(WegCompanySelectActivity.this,
							getString(R.string.req_error));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PromptHelper.showLoadingDialog(WegCompanySelectActivity.this,
					getString(R.string.loading));
		}
	}

	private void parserResoponseBill(List<ProtocolData> mDatas) {
		// MsgHeader & Msgbody
		ResponseData mResponseData = new ResponseData();
		// Shares the header holder through the static LoginHelper field for the error handler to
		// inspect.
		LoginHelper.sResponseData = mResponseData;
		for (ProtocolData data : mDatas) {
			// MsgHeader块
			if (data.mKey.equals("msgheader")) {
				// 解析头数据
				ProtocolHelper.parserResponse(mResponseData, data);

			} else if (data.mKey.equals("msgbody")) {
				// 获取业务逻辑请求成功标记
				List<ProtocolData> result = data.find("/result");
				if (null != result) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (null != message) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).getmValue());
				}
				// Each bill field is overwritten only when present; otherwise mBillData keeps any
				// value from an earlier order in this activity.
				List<ProtocolData> orderid = data.find("/orderid");
				if (null != orderid) {
					mBillData.orderid = orderid.get(0).mValue;
				}
				List<ProtocolData> username = data.find("/username");
				if (null != username) {
					mBillData.username = username.get(0).mValue;
				}
				List<ProtocolData> factBills = data.find("/factBills");
				if (null != factBills) {
					mBillData.factBills = factBills.get(0).mValue;
				}
				List<ProtocolData> totalBill = data.find("/totalBill");
				if (null != totalBill) {
					mBillData.totalBill = totalBill.get(0).mValue;
				}
			}
		}
	}
}
