/*
 * Lists the license codes the agent can still hand out and lets the agent allot them, either one
 * code to a typed account or all codes at once. RecordTask requests a page of up to 15 codes from
 * offset mStartIndex. parserResponse fills mList and the total, loaded and user counts from the
 * reply, and updateView rebuilds the adapter and list footer. A refresh, a reshow after
 * isNeedUpdate is set, or a successful single allotment reloads from offset 0 with isMore cleared,
 * so mList is replaced; fetch-more sets isMore so the next page is appended. The public static
 * isNeedUpdate and totalKey can be read and set from outside, and a registered DataListener is
 * told the total after each update.
 */
package com.inter.trade.ui.allotlicensekey;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.AllotLicenseKeyData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.AllotLicenseKeyHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.DataListener;
import com.inter.trade.logic.network.ErrorUtil;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.AllotLicenseKeyParser;
import com.inter.trade.logic.parser.AllotLicenseKeyParser2;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.AllotLicenseKeyAdapter;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AllotLicenseKeyFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	public static final String TYPE_STRING = "TYPE_STRING";
	public static final String TAG = AllotLicenseKeyFragment.class.getName();
	private EditText et_account;
	private View headview_fisrtline;
	private Button btn_onekey;
	private MyListView mListView;
	AllotLicenseKeyAdapter mAdapter;
	/**
	 * Filled by parserResponse from every reply; RecordTask clears it first unless the reply is a
	 * fetch-more page.
	 */
	private ArrayList<AllotLicenseKeyData> mList=new ArrayList<AllotLicenseKeyData>();//服务端记录 
	/**
	 * When true, onHiddenChanged reloads from offset 0 the next time the fragment is shown again;
	 * updateView clears it.
	 */
	public static boolean isNeedUpdate = false; 
	/**
	 * Public copy of mTotalCount, written by updateView.
	 */
	public static int totalKey=0;
	
	
	private RecordTask mRecordTask;
	private AsyncLoadWork<String> allotKeyTask = null;
	private DataListener dataListener = null;
	private int mStartIndex = 0;
	private int mTotalCount = 0;
	private int mLoadedCount = 0;
	/**
	 * Parsed from the reply's usercount; onClick refuses the one-key allotment when it exceeds
	 * mTotalCount.
	 */
	private int usercount=0;
	private boolean isMore = false;
	
	public static AllotLicenseKeyFragment instance(String type) {
		AllotLicenseKeyFragment fragment = new AllotLicenseKeyFragment();
		Bundle argsBundle = new Bundle();
		argsBundle.putString(TYPE_STRING, type);
		fragment.setArguments(argsBundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
	    // The static fields outlive instances, so each new fragment resets them rather than seeing
	    // values left by an earlier one.
	    totalKey=0;
	    isNeedUpdate = false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		if (mList.size() == position - 1) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LoginHelper.detection(getActivity());
		View view = inflater.inflate(R.layout.allot_licensekey_layout, container,
				false);
		et_account=(EditText)view.findViewById(R.id.et_account);
		headview_fisrtline = view.findViewById(R.id.headview_fisrtline);
		mListView = (MyListView) view.findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		btn_onekey=(Button)view.findViewById(R.id.btn_onekey);
		btn_onekey.setOnClickListener(this);
		mListView.setonRefreshListener(onRefreshListener);
		mListView.setOnPullDownListener(onPullDownListener);
		mListView.setEnableAutoFetchMore(true);
		
		setBackVisibleForFragment();
		setMyRightVisible();
		
		// The first page is loaded as soon as the view exists.
		mRecordTask = new RecordTask();
		mRecordTask.execute("");
		return view;
	}
	
	private void setMyRightVisible() {
		if (getActivity() != null) {
			// The title button belongs to the host activity's layout rather than this fragment's
			// view, hence the lookup through getActivity; it is skipped while detached.
			Button btn_title_right=(Button)getActivity().findViewById(R.id.title_right_btn);
			btn_title_right.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Logger.d(TAG,"onHiddenChanged"+hidden);
		// A reload happens only when the fragment becomes visible and the flag has been set.
		if(isNeedUpdate&&!hidden)
		{
			isMore=false;
			mStartIndex=0;
			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		}
	}

	MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {

		// Pull-down refresh is handled by onRefreshListener; this listener acts only on
		// fetch-more.
		@Override
		public void onRefresh() {
			
		}

		@Override
		public void onMore() {
			isMore = true;
			loadMore();
		}

		
	};

	MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			isMore = false;
			mStartIndex = 0;
			mRecordTask = new RecordTask();
			mRecordTask.execute("");

		}
	};
	
	private void loadMore() {
		// Example with pages of 15: total 40 and 15 loaded gives msgstart 15, then 30. Once a
		// reply reports 40 loaded, no request is sent and the footer shows its last-page text.
		if (mLoadedCount < mTotalCount) {
			mStartIndex = mLoadedCount;
			mRecordTask = new RecordTask();
			mRecordTask.execute("");
		} else {
			mListView.setLastText();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// For an AsyncTask, cancelling before it finishes stops onPostExecute from running against
		// the destroyed fragment.
		if (null != mRecordTask) {
			mRecordTask.cancel(true);
		}
		if (null != allotKeyTask) {
			allotKeyTask.cancel(true);
		}
	}
	
	/**
	 * Runs the network request off the UI thread and keeps the response in mRsp. On the UI thread
	 * it shows and dismisses the loading dialog and applies the result to mList and the view.
	 */
	public class RecordTask extends AsyncTask<String, Integer, Boolean> {
		ProtocolRspHelper mRsp = null;
		private String mResultString;
		FragmentActivity mActivity;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PromptHelper.showDialog(getActivity(), getActivity().getResources()
					.getString(R.string.loading));
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				CommonData data = new CommonData();
				// msgstart is the offset and msgdisplay the page size of 15 rows.
				data.putValue("msgstart", mStartIndex+"");
				data.putValue("msgdisplay", "15");
				List<ProtocolData> mDatas =  ProtocolHelper
				.getRequestDatas("ApiAgentCodeInfo ", "readcanAgentCodeList", data);
				AllotLicenseKeyParser recordParser = new AllotLicenseKeyParser();
				mRsp = HttpUtil.doRequest(recordParser, mDatas);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e);
			}
			// The result is always null; onPostExecute decides by mRsp instead.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PromptHelper.dissmiss();
			try {
				if (null == mRsp) {
					PromptHelper.showToast(getActivity(),getString(R.string.net_error));
				} else {
					// Clearing before parsing makes a reload replace the rows, while a fetch-more
					// reply is appended.
					if(!isMore)
					{
						mList.clear();
					}
					List<ProtocolData> mDatas=	mRsp.mActions;
					parserResponse(mDatas);
					
					// When this check fails updateView is skipped; only the adapter is told of the
					// changed list and the refresh and fetch-more state is reset.
					if( !ErrorUtil.create().errorDeal(getActivity())){
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						isMore = false;
						mListView.setProgressGone();
						mListView.setIsFetchMoreing(false);
						mListView.onRefreshComplete();
						return;
					}
					updateView();
				}

			} catch (Exception e) {
				// A count field that fails Integer.parseInt lands here: updateView is skipped,
				// though onRefreshComplete below still runs.
				e.printStackTrace();
			}
			mListView.onRefreshComplete();
		}
	}
	
	public void updateView() {
		// Clears the reload flag, publishes the total, and shows the header row only when there is
		// at least one code.
		isNeedUpdate = false;
		totalKey=this.mTotalCount;
		int maxsize = mList.size();
		if (maxsize > 0) {
			headview_fisrtline.setVisibility(View.VISIBLE);
		} else {
			headview_fisrtline.setVisibility(View.GONE);
		}
		if(null != dataListener){
			dataListener.onDataChanged(mTotalCount);
		}
		mAdapter = new AllotLicenseKeyAdapter(getActivity(), mList,new AllotLicenseKeyAdapter.AllotLicenseKeyListener() {
			
			@Override
			public void allotLicenseKey(String key,String phone) {
				// The target account is the text typed in et_account. Empty text prompts for an
				// account, any length other than 11 is rejected, and only 11 characters send the
				// request.
				String account=et_account.getText()+"";
				if(TextUtils.isEmpty(account)){
					PromptHelper.showToast(getActivity(), "请输入分配账户");
				}else if(account.length()!=11){
					PromptHelper.showToast(getActivity(), "分配账户有误");
				}else {
					allotLicenseKeyTask(key,account);
				}
			}
		});
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// Only an appended page scrolls, to mStartIndex, the offset it was requested from (with
		// the header row first, the last row already seen); a reload stays at the top.
		if (isMore) {
			mListView.setSelection(mStartIndex);
		}
		isMore = false;
		mListView.setProgressGone();
		mListView.setIsFetchMoreing(false);
		if (mLoadedCount >= mTotalCount) {
			// A last page shows the end text; otherwise the footer offers more.
			mListView.setLastText();
		}else {
			mListView.setLoadMoreText();
		}
	}
	
	
	private void parserResponse(List<ProtocolData> mDatas) {
		ResponseData responseData = new ResponseData();
		// A fresh ResponseData is published to LoginHelper.sResponseData before the header fields
		// are parsed into it.
		LoginHelper.sResponseData = responseData;
		for (ProtocolData protocolData : mDatas) {
			if (protocolData.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(responseData, protocolData);
			} else if (protocolData.mKey.equals("msgbody")) {
				  // The body's result and message go into AppDataCache, and each count field
				  // present is trimmed and parsed to an int.
				  List<ProtocolData>	result=protocolData.find("/result");
				  if(result!=null){
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				  }
				List<ProtocolData>	message=protocolData.find("/message");
				if(message!=null){
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
				List<ProtocolData>	msgallcount=protocolData.find("/msgallcount");
				if(msgallcount!=null){
					mTotalCount=Integer.parseInt(msgallcount.get(0).mValue.trim());
				}
				List<ProtocolData>	msgdiscount=protocolData.find("/msgdiscount");
				if(msgdiscount!=null){
					mLoadedCount=Integer.parseInt(msgdiscount.get(0).mValue.trim());
				}
				List<ProtocolData>	count=protocolData.find("/usercount");
				if(count!=null){
					usercount=Integer.parseInt(count.get(0).mValue.trim());
				}
				List<ProtocolData>	aupic=protocolData.find("/msgchild");
				// Without msgchild, break leaves the loop over top-level entries, so any later
				// entries are not read.
				if(aupic==null){
					break;
				}
				for (ProtocolData protocolData2 : aupic) {
					AllotLicenseKeyData recordData = new AllotLicenseKeyData();
					 // Each msgchild becomes one row taking its key from authorcode and canfenpei
					 // from canfenpei; other child keys are ignored, and an entry with no children
					 // still adds an empty row.
					 if(protocolData2.mChildren!=null&&protocolData2.mChildren.size()>0)
					 {
						 Set<String> keySet = protocolData2.mChildren.keySet();
							for (String string : keySet) {
								List<ProtocolData> rs = protocolData2.mChildren.get(string);
								for (ProtocolData protocolData3 : rs) {	
								if (protocolData3.mKey.equals("authorcode")) {
									recordData.key = protocolData3.mValue;
								}else if (protocolData3.mKey.equals("canfenpei")) {
									recordData.canfenpei = protocolData3.mValue;
								}
								}
							}
					 }
					mList.add(recordData);
				
				}
			} else {
				continue;
			}
		}
	}
	
	private void allotLicenseKeyTask(String key,String phone) {
		AllotLicenseKeyParser2 netParser = new AllotLicenseKeyParser2();
		CommonData requsetData = new CommonData();
		// A null key or phone is sent as an empty string.
		requsetData.putValue("authorcode", key == null ? "" : key);
		requsetData.putValue("authorphone", phone == null ? "" : phone);
		allotKeyTask = new AsyncLoadWork<String>(getActivity(), netParser,
				requsetData, new AsyncLoadWork.AsyncLoadWorkListener() {

					@Override
					public void onSuccess(Object protocolDataList, Bundle bundle) {
						transferSuccess();
					}

					@Override
					public void onFailure(String error) {
		
					}
				}, false, true);
		// The reply comes back through the listener above; only success leads on, to
		// transferSuccess.
		allotKeyTask.execute("ApiAgentCodeInfo", "AgentCodeToAuthor");
	}
	
	private void transferSuccess() {
			PromptHelper.showOnlyBtnTipDialog(getActivity(), null, "分配成功", "我知道了",new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The dialog's button reloads from offset 0, replacing mList.
					isMore=false;
					mStartIndex=0;
					mRecordTask= new RecordTask();
					mRecordTask.execute("");
				}
			});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_onekey:
			// Example: usercount 20 against 15 codes shows the shortage toast, while 15 users
			// against 15 codes opens the confirmation dialog.
			if(usercount>mTotalCount){
			PromptHelper.showToast(getActivity(), "您没有足够的授权码");
			}else{
			PromptHelper.showTipDialog(getActivity(),null,"本操作将对您名下所有未获得授权码的用户发放授权码，发放后不可收回，确认分配?","确认", "取消",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							// Only the confirm button starts the allotment; any other button does
							// nothing here.
							case R.id.dialog_btn_sure:
								AllotLicenseKeyHelper.oneKeyAllocate(getActivity(),new AsyncLoadWork.AsyncLoadWorkListener() {
									@Override
									public void onSuccess(Object protocolDataList, Bundle bundle) {
										PromptHelper.showToast(getActivity(), "已分配成功!");
										// This reload keeps the current mStartIndex and isMore
										// rather than resetting them.
										mRecordTask = new RecordTask();
										mRecordTask.execute("");
									}
						
									@Override
									public void onFailure(String error) {
						
									}
								});
						
								break;
							default:
								break;
							}
						}
					});
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The listener receives mTotalCount each time updateView runs.
	 */
	public void setDataListener(DataListener dataListener){
		this.dataListener = dataListener;
	}

}
