/*
 * Fetches the courier companies for the activity's businessid and shows them in a grid; a tap
 * stores the chosen one in the activity's mExpressData and pops this fragment. onCreateView starts
 * an ExpressTask, which sends the request off the UI thread and, in onPostExecute, parses the
 * reply into mList. The grid adapter is bound only when ErrorUtil.errorDeal accepts the reply.
 * onDestroy cancels the last task.
 */
package com.inter.trade.ui.msshop;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ExpressData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.ErrorUtil;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.ExpressListParser;
import com.inter.trade.ui.adapter.EpressGridAdapter;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/***
 * 配送方式
 * 
 * 
 */
public class MingShengShopExpressGridFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private ExpressTask mRecordTask;
	private GridView express_gridview;
	/**
	 * Points at mList only after a reply is accepted. Until then it is null, so onItemClick
	 * ignores taps.
	 */
	private ArrayList<ExpressData> datas;

	public static MingShengShopExpressGridFragment getInstance(Bundle bundle) {
		MingShengShopExpressGridFragment mFragment = new MingShengShopExpressGridFragment();
		mFragment.setArguments(bundle);
		return mFragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An AsyncTask can execute only once, so onCreateView creates a new one each time.
		mRecordTask = new ExpressTask();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.msshop_express_grid_layou,
				container, false);
		express_gridview = ((GridView) rootView
				.findViewById(R.id.express_gridview));
		express_gridview.setOnItemClickListener(this);
		mRecordTask = new ExpressTask();
		mRecordTask.execute(new String[] { "" });
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle("配送方式");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// The grid has no header row, so the position indexes datas directly.
		if (!ListUtils.isEmpty(datas)) {
			((MingShengShopMainActivity) getActivity()).mExpressData = datas
					.get(position);
			((MingShengShopMainActivity) getActivity()).removeFragmentToStack();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRecordTask != null) {
			mRecordTask.cancel(true);
		}
	}

	/**
	 * Filled by parserResponse and cleared for each reply body; datas refers to this same list.
	 */
	public ArrayList<ExpressData> mList = new ArrayList<ExpressData>();

	public class ExpressTask extends
			AsyncTask<String, Integer, Boolean> {

		ProtocolRspHelper mRsp = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PromptHelper.showDialog(getActivity(),
					getActivity().getResources().getString(R.string.loading));
		}

		/**
		 * Sends authorid and businessid, with a null businessid sent as "". Any exception is
		 * logged and leaves mRsp null, which onPostExecute treats as a failed request.
		 */
		protected Boolean doInBackground(String... params) {

			try {
				CommonData data = new CommonData();

				/**
				 * 用户编号
				 */
				data.putValue(
						"authorid",
						AppDataCache.getInstance(PayApplication.getInstance())
								.getAuthorid());


				String businessid = ((MingShengShopMainActivity) getActivity()).businessid;
				if (businessid == null) {
					businessid = "";
				}

				data.putValue("businessid", businessid);

				List<ProtocolData> mDatas = createRequest(data);
				ExpressListParser versionParser = new ExpressListParser();
				mRsp = HttpUtil.doRequest(versionParser, mDatas);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}
			// The Boolean result is not used; success is judged from mRsp.
			return null;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			PromptHelper.dissmiss();
			// mRsp is null when the request failed or threw, and the toast then shows whatever
			// message AppDataCache holds.
			if (mRsp == null) {
				PromptHelper.showToast(getActivity(), AppDataCache
						.getInstance(PayApplication.getInstance())
						.getMessage());
			} else {
				try {

					List<ProtocolData> mDatas = mRsp.mActions;
					// Parsing runs before errorDeal, so mList and the cached result and message
					// are filled before errorDeal is called.
					parserResponse(mDatas);
					ErrorUtil errorUtil = ErrorUtil.create();
					if (errorUtil.errorDeal(getActivity())) {
						datas = mList;
						EpressGridAdapter adapter = new EpressGridAdapter(
								getActivity(), datas);
						express_gridview.setAdapter(adapter);
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}

	}

	/**
	 * Builds the request for action readKuaiDicmpList of module ApiKuaiDiinfo.
	 */
	private List<ProtocolData> createRequest(CommonData data) {

		return ProtocolHelper.getRequestDatas("ApiKuaiDiinfo",
				"readKuaiDicmpList", data);
	}

	/**
	 * 解析快递公司列表的响应数据
	 */
	private void parserResponse(List<ProtocolData> mDatas) {
		// 解析响应头
		ResponseData response = new ResponseData();
		// A new ResponseData is published to LoginHelper.sResponseData before the header is parsed
		// into it. For the body, only the first /result and /message values are cached.
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				// 获取结果号码的值
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).getmValue());
				}
				// 获取消息的值
				List<ProtocolData> messages = data.find("/message");
				if (messages != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(messages.get(0).getmValue());
				}
				List<ProtocolData> aupic = data.find("/msgchild");

				// Cleared only when a msgbody is present, so the previous list is kept if the
				// reply has none.
				mList.clear();
				if (aupic != null)
				for (ProtocolData child : aupic) {
					// Each msgchild becomes one ExpressData. Unknown keys are skipped and missing
					// fields keep their defaults; a child with no children still adds an empty
					// entry.
					ExpressData expressData = new ExpressData();
					if (child.mChildren != null && child.mChildren.size() > 0) {
						Set<String> keys = child.mChildren.keySet();
						for (String key : keys) {
							List<ProtocolData> rs = child.mChildren.get(key);
							for (ProtocolData item : rs) {
								if (item.mKey.equals("comid")) {
									expressData.comid = item.mValue;
									continue;
								}
								if (item.mKey.equals("com")) {
									expressData.com = item.mValue;
									continue;
								}
								if (item.mKey.equals("comname")) {
									expressData.comname = item.mValue;
									continue;
								}
								if (item.mKey.equals("apitype")) {
									expressData.apitype = item.mValue;
									continue;
								}
								if (item.mKey.equals("comlogo")) {
									expressData.comlogo = item.mValue;
									continue;
								}
								if (item.mKey.equals("kdfee")) {
									expressData.kdfee = item.mValue;
									continue;
								}
							}
						}
					}
					mList.add(expressData);
				}

			}
		}

	}

}
