/*
 * Shows the user's agent-purchase order list, loaded from the server through the paging and
 * refresh flow of BaseListActivity. getList sends an "ApiBuyagent"/"orderlist" request, keeps the
 * reply in mRsp and posts a success or failure UI message carrying the raw actions. The parse
 * callbacks then call parserResponse, which reads mRsp again and turns each msgchild block into a
 * BuyAgentData row. mRsp is shared state, so parsing only works after a getList call that left it
 * non-null.
 */
package com.inter.trade.ui.main;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BuyAgentData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.BuyAgentRecordParser;
import com.inter.trade.ui.adapter.BuyAgentRecordAdapter;
import com.inter.trade.ui.base.BaseListActivity;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 描述：
 * 购买记录
 */
public class MainBuyAgentRecordActivity extends BaseListActivity {

	/**
	 * Created once and never replaced. The adapter holds this same instance, so the clear and
	 * addAll calls below show up in the list without rebinding.
	 */
	private List<BuyAgentData> mDataList;//数据
	private BuyAgentRecordAdapter mAdapter;
	/**
	 * Reply from the last getList call that returned one; parserResponse reads its mActions.
	 */
	private ProtocolRspHelper mRsp;
	
	@Override
	protected void initViewData() {
		// Only created when absent, so setAdapter and getDataList always see one shared list for
		// the activity's life.
		if(mDataList == null){
			mDataList = new ArrayList<BuyAgentData>();
		}
		
		super.initViewData();
		setTitle("订单记录");
		setBackVisible();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void setAdapter() {	
		// The adapter is built and bound on the first call only; later calls just refresh it.
		if(mAdapter == null){
			mAdapter = new BuyAgentRecordAdapter(this,mDataList);
			mListView.setAdapter(mAdapter);
		}
		
		// An empty list swaps the rows for the no-data tip; any data hides the tip again.
		if(mDataList.size() == 0){
			mTlLoading.show(TipsLayout.TYPE_NO_DATA, "暂无订单记录");
		}else{
			mTlLoading.hide();
		}
		
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected List getDataList() {
		return mDataList;
	}

	@Override
	protected void parseRequestListResult(Object result) {
		// Load-more appends, so pages build up. The result argument is ignored and the rows come
		// from mRsp.
		mDataList.addAll(parserResponse());
	}

	@Override
	protected void parseRefreshRequestListResult(Object result) {
		// Clearing first makes a refresh replace the rows instead of duplicating them.
		mDataList.clear();
		mDataList.addAll(parserResponse());
	}

	@Override
	protected void getList(int type) {
		// MSG_BACK_LOAD_MORE_LIST never sends a request: it only ends the pull-to-refresh state and
		// hides the footer.
		if(type == MSG_BACK_LOAD_MORE_LIST){
			mPullRefreshListView.onRefreshComplete();
			mFootview.setVisibility(View.GONE);
			return ;
		}
		
		//联网获取数据
		boolean isError = false;

		try {
			// The request body is an empty CommonData; only the module and method names choose the
			// order list.
			CommonData mData = new CommonData();
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiBuyagent","orderlist", mData);
			BuyAgentRecordParser authorRegParser = new BuyAgentRecordParser();
			mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			isError = true;
		}

		// A null reply from doRequest with no exception also counts as a network error.
		if (mRsp == null) {
			isError = true;
		}

		// Maps the request type to a UI message. Any other type sends nothing.
		Message msg = new Message();
		if (isError) {// 返回错误
			msg.obj = "网络出错";
			switch (type) {
			case MSG_BACK_GET_LIST:
				msg.what = MSG_UI_GET_LIST_FAILED;
				sendUiMessage(msg);
				break;
			case MSG_BACK_LOAD_MORE_LIST:
				msg.what = MSG_UI_LOAD_MORE_LIST_FAILED;
				sendUiMessage(msg);
				break;
			case MSG_BACK_REFERSH_LIST:
				msg.what = MSG_UI_REFERSH_LIST_FAILED;
				sendUiMessage(msg);
				break;
			}

		} else {// 返回正确数据
			// On success the raw action list travels as msg.obj; the records are only pulled out
			// later, in parserResponse.
			msg.obj = mRsp.mActions;
			switch (type) {
			case MSG_BACK_GET_LIST:
				msg.what = MSG_UI_GET_LIST_SUCCESS;
				sendUiMessage(msg);
				break;
			case MSG_BACK_LOAD_MORE_LIST:
				msg.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
				sendUiMessage(msg);
				break;
			case MSG_BACK_REFERSH_LIST:
				msg.what = MSG_UI_REFERSH_LIST_SUCCESS;
				sendUiMessage(msg);
				break;
			}
		}
		
	}
	
	private List<BuyAgentData> parserResponse() {
		List<ProtocolData> mDatas = mRsp.mActions;
		List<BuyAgentData> recordList = new ArrayList<BuyAgentData>();

		ResponseData response = new ResponseData();
		// The new ResponseData is put into LoginHelper.sResponseData before it is filled, so the
		// msgheader parsed below lands in that shared static.
		LoginHelper.sResponseData = response;
		for (ProtocolData data: mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			}
			List<ProtocolData> result = data.find("/result");
			if (result != null) {
				// Only the first match is cached. A later action that also carries a result
				// overwrites it, and the same goes for message.
				AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
			}
			List<ProtocolData> message = data.find("/message");
			if (message != null) {
				AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
			}
			//msgchild
			List<ProtocolData> aupic = data.find("/msgchild");
			if (aupic != null) {
				for (ProtocolData child: aupic) {
					// A msgchild with no children is skipped, so no empty row is added.
					if (child.mChildren == null || child.mChildren.size() == 0) { continue; }
					Set<String> keys = child.mChildren.keySet();
					BuyAgentData record = new BuyAgentData();
					for (String key: keys) {
						List<ProtocolData> rs = child.mChildren.get(key);
						for (ProtocolData item: rs) {
							// Only these four keys are mapped and any other key is ignored. For
							// example, children total "50" and regname "A" give one record with
							// money "50" and name "A", while time and phone stay as BuyAgentData
							// starts them.
							if (item.mKey.equals("total")) {
								record.setMoney(item.mValue);
							} else if (item.mKey.equals("paytime")) {
								record.setTime(item.mValue);
							} else if (item.mKey.equals("regname")) {
								record.setName(item.mValue);
							} else if (item.mKey.equals("username")) {
								record.setPhone(item.mValue);
							}
							
						}
					}
					recordList.add(record);
				}
			}
		}
		return recordList;
	}
}
