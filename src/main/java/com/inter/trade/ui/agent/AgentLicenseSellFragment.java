/*
 * Loads the agent's license sale history and shows it in a list. onCreateView binds the views,
 * shows a loading layout and starts a LicenseHistory AsyncTask. That task sends a
 * "getAuthorCodeList" request with type "2" in the background, then on the main thread passes the
 * returned nodes to parserResponse. parserResponse fills the notice and no-data texts, broadcasts
 * license counts and share data, and builds the record list. setAdapter then shows the records.
 * mDataList and mAdapter are shared between these steps, and tapping the failure layout reruns the
 * whole request.
 */
package com.inter.trade.ui.agent;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.LicenseData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.LicenseHistroyParse;
import com.inter.trade.ui.adapter.LicenseGiveAdapter;
import com.inter.trade.ui.base.BaseWorkerFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AgentLicenseSellFragment extends BaseWorkerFragment
{
	/**
	 * Attaches the given bundle as the new fragment's arguments.
	 */
	public static AgentLicenseSellFragment newInstance(Bundle data)
	{
		AgentLicenseSellFragment fragment = new AgentLicenseSellFragment();
		fragment.setArguments(data);
		return fragment;
	}

	/**
	 * Backing list for the adapter; created empty on first view, then replaced by the list each
	 * response parses to.
	 */
	private List<LicenseData> mDataList;

	private ListView mListView;

	private LicenseGiveAdapter mAdapter;

	private TipsLayout mTlLoading;

	private Button mBtnTranfer;

	private TextView mTvNoData;

	private LinearLayout mLlTranfer;

	private ProtocolRspHelper mRsp;

	/**
	 * Share and notice data built from the response; a fresh instance is made for each top-level
	 * node.
	 */
	private LicenseData mLicenseData;

	private TextView mTvNotice;

	private TextView mTvHint;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_licensekey_histroy, null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view)
	{
		// Keeps an existing list when the view is recreated, so setAdapter never sees null.
		if (mDataList == null)
		{
			mDataList = new ArrayList<LicenseData>();
		}
		mTvNotice = (TextView)view.findViewById(R.id.tv_notice);
		mTvHint = (TextView)view.findViewById(R.id.tv_hint);
		mListView = (ListView)view.findViewById(R.id.lv_user);
		// Cleared so setAdapter binds a new adapter to the ListView just inflated instead of
		// keeping one tied to an old view.
		mAdapter = null;
		mTlLoading = (TipsLayout)view.findViewById(R.id.tl_loading);
		mLlTranfer = (LinearLayout)view.findViewById(R.id.ll_tranfer);
		mBtnTranfer = (Button)view.findViewById(R.id.btn_tranfer);
		mTvNoData = (TextView)view.findViewById(R.id.tv_nodata);
	}

	/**
	* Shows the loading state and requests the sale history; retries on tapping the failure layout.
	*/
	private void initData()
	{
		// Only the load-failure layout reacts: it shows loading again and repeats the request.
		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

			@Override
			public void onTipLayoutClick(int btnId)
			{
				switch (btnId)
				{
					case R.id.layout_load_faile:
						mTlLoading.show(TipsLayout.TYPE_LOADING);
						getData();
						break;
				}
			}
		});
		mTlLoading.show(TipsLayout.TYPE_LOADING);
		getData();
	}

	private void getData()
	{
		// An AsyncTask can execute only once, so each load or retry builds a new task.
		LicenseHistory licenseHistoryTask = new LicenseHistory();
		licenseHistoryTask.execute();
	}

	/**
	 * Creates the adapter lazily over the current mDataList, then refreshes it. With no records it
	 * shows the transfer container but hides its button, the notice and the hint.
	 */
	protected void setAdapter()
	{
		if (mAdapter == null)
		{
			mAdapter = new LicenseGiveAdapter(getActivity(), mDataList);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		if (mDataList.size() == 0)
		{
			mLlTranfer.setVisibility(View.VISIBLE);
			mBtnTranfer.setVisibility(View.GONE);
			mTvNotice.setVisibility(View.GONE);
			mTvHint.setVisibility(View.GONE);
		}

	}

	/**
	* Parses the response, updates the notice views, broadcasts the license counts
	* and returns the license records.
	*/
	private List<LicenseData> parserResponse(List<ProtocolData> mDatas)
	{
		List<LicenseData> recordList = new ArrayList<LicenseData>();
		// The response object is published to LoginHelper before it is filled, and only the
		// "msgheader" node fills it.
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas)
		{
			if (data.mKey.equals("msgheader"))
			{
				ProtocolHelper.parserResponse(response,data);
			}
			// find returns null when a path is absent; every lookup here takes the first match.
			List<ProtocolData> result = data.find("/result");
			if (result != null)
			{
				AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
			}

			List<ProtocolData> message = data.find("/message");
			if (message != null)
			{
				AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
			}
			List<ProtocolData> salefenrun = data.find("/salefenrun");
			if (salefenrun!=null)
			{
				String sale = salefenrun.get(0).getmValue();
				// Embeds the sale reward value in the no-data text.
				mTvNoData.setText("还没销售记录\n销售成功获取"+sale+"块钱奖励喔！");
			}

			// Reset for each node, so a node without a count field broadcasts an empty string for
			// it.
			String systemcount = "";
			String salecount = "";
			String tosell = "";
			List<ProtocolData> unuseCount = data.find("/systemcount");
			if (unuseCount != null) //未使用
			{
				systemcount = unuseCount.get(0).getmValue();
			}
			List<ProtocolData> useCount = data.find("/salecount");
			if (useCount != null) //已售
			{
				salecount = useCount.get(0).getmValue();
			}
			List<ProtocolData> totalCount = data.find("/totalCount");
			if (totalCount != null) //可出售
			{
				tosell = totalCount.get(0).getmValue();
			}
			mLicenseData = new LicenseData();
			List<ProtocolData> furl = data.find("/furl");
			if(furl!=null)
			{
				mLicenseData.setFurl(furl.get(0).mValue);
			}

			List<ProtocolData> title = data.find("/title");
			if (title != null)
			{
				mLicenseData.setTitle(title.get(0).mValue);
			}
			List<ProtocolData> messagebody = data.find("/messagebody");
			if (messagebody != null)
			{
				mLicenseData.setMessagebody(messagebody.get(0).mValue);
			}
			List<ProtocolData> messageimages = data.find("/messageimages");
			if (messageimages!=null)
			{
				mLicenseData.setMessageimages(messageimages.get(0).mValue);
			}
			// One broadcast is sent per top-level node, carrying that node's counts and share
			// data.
			Intent intent=new Intent(BroadcastAction.ACTION_LICENSE_COUNT);
			intent.putExtra("systemcount", systemcount);
			intent.putExtra("salecount", salecount);
			intent.putExtra("tosell", tosell);
			intent.putExtra("data", mLicenseData);
			getActivity().sendBroadcast(intent);
			String msg = "";
			String forward = "";
			List<ProtocolData> fmsg = data.find("/fmsg");
			if (fmsg != null)
			{
				msg = fmsg.get(0).mValue;
			}
			List<ProtocolData> tmsg = data.find("/tmsg");
			if (tmsg != null)
			{
				forward += tmsg.get(0).mValue;
			}
			// Only the tmsg part is coloured. For example, msg "ab" plus tmsg "cd" gives a span
			// from 2 to 4 covering "cd".
			SpannableStringBuilder num = new SpannableStringBuilder(msg+forward);
			num.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), msg.length(), num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvNotice.setText(num);
			// Each msgchild with children becomes one record. Children with no children are
			// skipped, and unrecognised keys are ignored.
			List<ProtocolData> aupic = data.find("/msgchild");
			if (aupic != null)
			{
				for (ProtocolData child : aupic)
				{
					if (child.mChildren == null || child.mChildren.size() == 0)
					{
						continue;
					}
					Set<String> keys = child.mChildren.keySet();
					LicenseData historyData = new LicenseData();
					for (String key : keys)
					{
						List<ProtocolData> datas = child.mChildren.get(key);
						for (ProtocolData item : datas)
						{
							if (item.mKey.equals("expiretime"))
							{
								historyData.setExpiretime(item.mValue);
							}
							else if (item.mKey.equals("authorcode"))
							{
								historyData.setKey(item.mValue);
							}
							else if (item.mKey.equals("addtime"))
							{
								historyData.setTime(item.mValue);
							}
							else if (item.mKey.equals("status"))
							{
								historyData.setState(item.mValue);
							}
							else if (item.mKey.equals("isnew"))
							{
								// isNew is true only for the exact value "1".
								historyData.setIsNew(item.mValue.equals("1"));
							}
							else if (item.mKey.equals("authormoney"))
							{
								historyData.setMoney(item.mValue);
							}
							else if (item.mKey.equals("fd_author_usetime"))
							{
								historyData.setSellTime(item.mValue);
							}
							else if (item.mKey.equals("issell"))
							{
								historyData.setIsSell(item.mValue);
							}
						}
					}
					recordList.add(historyData);
				}
			}
		}

		return recordList;
	}

	/**
	 * Runs the request on a background thread and touches views only in onPostExecute, on the main
	 * thread.
	 */
	class LicenseHistory extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Response of this run; stays null if building or sending the request throws.
		 */
		private ProtocolRspHelper mRsp;

		@Override
		protected Boolean doInBackground(String... params)
		{
			try
			{
				CommonData mData = new CommonData();
				mData.putValue("type", "2");
				List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorCode", "getAuthorCodeList", mData);
				LicenseHistroyParse myParser = new LicenseHistroyParse();
				mRsp = HttpUtil.doRequest(myParser, mDatas);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// onPostExecute judges success by mRsp, not by this return value.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			try
			{
				if (mRsp != null)
				{
					List<ProtocolData> datas = mRsp.mActions;
					// Parsing happens before the loader is hidden. If it throws, the catch below
					// shows the failure layout instead.
					mDataList = parserResponse(datas);
					mTlLoading.hide();
					// The list is refreshed only when handleNetWorkError returns true.
					if (NetWorkErrorHandler.getInstance().handleNetWorkError(getActivity()))
					{
						setAdapter();
					}
				}
				else
				{
					mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any error while parsing or rendering shows the failure layout, whose tap starts
				// a new request.
				mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
			}
		}
	}

}
