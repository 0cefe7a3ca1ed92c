/*
 * Shows the user's saved cars and keeps that list current. getList() calls request(), which
 * fetches and parses the car list into mRsp; the base class's parse hooks then rebuild mDataList
 * from mRsp through parserResponse(). Tapping a car opens its violation list, and long-pressing
 * offers to delete it. Broadcasts for a car update or a traffic payment trigger a refresh,
 * optionally tagged with a car id. After that refresh, the matching car is re-broadcast to open
 * handle screens. When a first load finds no cars, the screen switches to the add-car form.
 */
package com.inter.trade.ui.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.TrafficCarData;
import com.inter.trade.data.enitity.TrafficLllegalData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.ProtocolParser;
import com.inter.trade.logic.parser.TrafficAllCarParse;
import com.inter.trade.logic.task.TrafficDeleteCarTask;
import com.inter.trade.ui.adapter.TrafficListAdapter;
import com.inter.trade.ui.base.BaseListActivity;
import com.inter.trade.ui.main.PayApplication;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TrafficActivity extends BaseListActivity implements AdapterView.OnItemLongClickListener{
	
	private TextView mTvMyCar;
	
	private Button mBtnRight;
	
	private List<TrafficCarData> mDataList;
	
	private TrafficListAdapter mAdapter;
	
	private String mNetResult;
	
	/**
	 * Last parsed response, written only by request() and read by parserResponse(), so the parse
	 * hooks always work on the most recent successful fetch.
	 */
	private ProtocolRspHelper mRsp;
	
	/**
	 * UI message that replaces this screen with the add-car form; posted only from
	 * parserResponse().
	 */
	private static final int MSG_UI_ADD_CAR = 0x11;
	
	/**
	 * Set once a refresh succeeds and never cleared, so an empty list after any refresh no longer
	 * redirects to the add-car form.
	 */
	private boolean mIsRefresh;
	
	private RefreshBroadCastReceiver mReceiver;
	/**
	 * Car id taken from the last refresh broadcast; consumed and emptied by
	 * parseRefreshRequestListResult().
	 */
	private String mUpdateCid;
	
	@Override
	protected void initViewData() {
		// The list is created only once and then cleared and refilled in place, so the adapter
		// built in setAdapter() keeps pointing at the live data.
		if(mDataList == null){
			mDataList = new ArrayList<>();
		}
		super.initViewData();
		setLoadMoreUnable();
		// Header row with the add-car entry and the "my car" label, which parserResponse() hides
		// when there are no cars.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_traffic_add_headview, null);
		view.findViewById(R.id.rl_add_car).setOnClickListener(this);
		mTvMyCar = (TextView) view.findViewById(R.id.tv_my_car);
		mListView.addHeaderView(view);
		mListView.setOnItemLongClickListener(this);
		mBtnRight = (Button) findViewById(R.id.title_right_btn);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText(getString(R.string.traffic_record));
		mBtnRight.setOnClickListener(this);
		setTitle(getString(R.string.traffic_car_search));
		setBackVisible();
		registerReceive();
	}

	private void registerReceive() {
		mReceiver = new RefreshBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_UPDATE_CAR_SUCCESS);
		filter.addAction(BroadcastAction.ACTION_TRAFFIC_PAY_SUCCESS);
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_btn:
			CountHelper.getInstance().countEvent(this, "traffic_record");
			startAnimationActivity(new Intent(this, TrafficRecordListActivity.class));
			break;
		case R.id.rl_add_car:
			CountHelper.getInstance().countEvent(this, "traffic_add");
			startAnimationActivity(new Intent(this, TrafficAddCarActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 is the add-car header; car rows start at position 2, so index = position - 2
		// (position 2 → first car).
		if(position != 1){
			Intent intent = new Intent(this,TrafficHandleListActivity.class);
			intent.putExtra("title", mDataList.get(position-2).getVehicleNo());
			intent.putExtra("data", mDataList.get(position-2));
			startAnimationActivity(intent);
		}
	}
	
	@Override
	protected void setAdapter() {
		// The adapter is bound to mDataList on first call only; later calls just notify it of
		// in-place changes.
		if(mAdapter == null){
			mAdapter = new TrafficListAdapter(this, mDataList);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();

	}
	
	@Override
	protected List getDataList() {
		return mDataList;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void parseRequestListResult(Object result) {
		// The result argument is ignored; cars come from mRsp and are appended, while a null parse
		// leaves the list unchanged.
		List<TrafficCarData> list = parserResponse();
		if(list != null){
			mDataList.addAll(list);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void parseRefreshRequestListResult(Object result) {
		List<TrafficCarData> list = parserResponse();
		if(list != null){
			// Only a non-null parse replaces the list, so a response without actions keeps the old
			// cars on screen.
			mDataList.clear();
			mDataList.addAll(list);
		}
		
		// Sends the refreshed record for the car named in the last broadcast, e.g. cid "12", then
		// clears the id so the next refresh does not resend it.
		if(!TextUtils.isEmpty(mUpdateCid)){
			for (int i = 0; i < mDataList.size(); i++) {
				if(mDataList.get(i).getCid().equals(mUpdateCid)){
					TrafficCarData carData = mDataList.get(i);
					Intent intent = new Intent(BroadcastAction.ACTION_UPDATE_CAR_HANDLE_SUCCESS);
					intent.putExtra("carDate", carData);
					sendBroadcast(intent);
					mUpdateCid = "";
				}
			}
		}
	}
	
	@SuppressWarnings({ "cast", "unchecked" })
	private List<TrafficCarData> parserResponse(){
		// Returns null when there is no response, and otherwise a list that may be empty; callers
		// treat null as "leave the list alone".
		List<TrafficCarData> recordList = null;
		if(mRsp != null && mRsp.mActions != null){
			List<ProtocolData> mDatas = mRsp.mActions;
			recordList = new ArrayList<>();
			ResponseData response = new ResponseData();
			// A fresh ResponseData is published globally before the header is parsed into it.
			LoginHelper.sResponseData = response;
			for (ProtocolData data : mDatas) {
				if(data.mKey.equals("msgheader")){
					ProtocolHelper.parserResponse(response, data);
				}else if(data.mKey.equals("msgbody")){
					// Result and message go into the shared cache, where delete and add callbacks
					// read "success".
					List<ProtocolData> result = data.find("/result");
					if (result != null) {
						String state = result.get(0).getmValue();
						AppDataCache.getInstance(PayApplication.getInstance()).setResult(state);
					}
					
					List<ProtocolData> message = data.find("/message");
					if(message != null){
						String msg = message.get(0).getmValue();
						AppDataCache.getInstance(PayApplication.getInstance()).setMessage(msg);
					}
					
					// One upload URL per response, copied into every car record.
					String uploadUrl = "";
					List<ProtocolData> upurl = data.find("/upurl");
					if(upurl != null){
						uploadUrl = upurl.get(0).getmValue();
					}
					List<ProtocolData> aupic = data.find("/msgchild");
					if(aupic != null){
						for (ProtocolData child : aupic) {
							// Each non-empty msgchild becomes one car; its child keys are matched
							// by name, and unknown keys are ignored.
							if(child.mChildren != null && child.mChildren.size()>0){
								Set<String> keys = child.mChildren.keySet();
								TrafficCarData record = new TrafficCarData();
								record.setUploadUrl(uploadUrl);
								for (String key : keys) {
									List<ProtocolData> rs = child.mChildren.get(key);
									for (ProtocolData item : rs) {
										if(item.mKey.equals("account")){
											//用户账号
											record.setAccount(item.mValue);
										}else if(item.mKey.equals("vehiclecolor")){
											//车辆颜色
											record.setVehicleColor(item.mValue);
										}else if(item.mKey.equals("vehicleno")){
											//车牌号码
											record.setVehicleNo(item.mValue);
										}else if(item.mKey.equals("rackno")){
											//车架号
											record.setRackNo(item.mValue);
										}else if(item.mKey.equals("enginno")){
											//发动机号
											record.setEnginNo(item.mValue);
										}else if(item.mKey.equals("inintegral")){
											//积分
											record.setInintegral(item.mValue);
										}else if(item.mKey.equals("pointbalance")){
											//积分抵用
											record.setPointbalance(item.mValue);
										}else if(item.mKey.equals("ismember")){
											//是否会员1：会员
											record.setIsMember(item.mValue);
										}else if(item.mKey.equals("amercerecords")){
											//违章记录
											record.setAmerceRecords(item.mValue);
										}else if(item.mKey.equals("postfee")){
											//快递费
											record.setPostFee(item.mValue);
										}else if(item.mKey.equals("cid")){
											//车辆ID
											record.setCid(item.mValue);
										}else if(item.mKey.equals("authentication")){
											//行驶证号
											record.setLicensePose(item.mValue);
										}else if(item.mKey.equals("image")){
											//行驶证URL
											record.setLicenseUrl(item.mValue);
										}
									}
								}
								//解析违章记录
								try{
									// Violations arrive as one string, with records split on '|'
									// and fields split on '#'. Amounts are in hundredths, so
									// "5000" becomes 50.0.
									if(!TextUtils.isEmpty(record.getAmerceRecords())){
										String amer = record.getAmerceRecords();
										String [] lllegals = amer.split("\\|");
										List<TrafficLllegalData> dataList = new ArrayList<TrafficLllegalData>();
										for (int i = 0; i < lllegals.length; i++) {
											String lllegal = lllegals[i];
											// A limit of -1 keeps trailing empty fields, so later
											// indexes such as 15 still line up when the last
											// fields are blank.
											String [] msg = lllegal.split("#", -1);
											TrafficLllegalData lllegalData = new TrafficLllegalData();
											lllegalData.setCarNo(record.getVehicleNo()); 
											lllegalData.setDocumentid(msg[1]);
											lllegalData.setAction(msg[3]);
											lllegalData.setLocation(msg[4]);
											lllegalData.setCity(msg[5]);
											lllegalData.setMoney(Double.parseDouble(msg[6])/100);
											lllegalData.setCounter(Double.parseDouble(msg[7])/100);
											lllegalData.setTime(msg[10]); 
											lllegalData.setState(msg[15]);
											lllegalData.setPoint(msg[13]);
											// A blank field 14 leaves the total at whatever
											// TrafficLllegalData starts with.
											if(!TextUtils.isEmpty(msg[14])){
												double total = Double.parseDouble(msg[14])/100;
												lllegalData.setTotal(total);
											}
											// The fee is total × 0.0049, and the real pay is total
											// plus fee; for example, a total of 200.0 gives a fee
											// of 0.98 and a real pay of 200.98.
											double fee = lllegalData.getTotal()*0.0049;
											lllegalData.setFee(fee);
											lllegalData.setRealPay(lllegalData.getTotal()+fee);
											dataList.add(lllegalData);
										}
										record.setLllegalList(dataList);
									}
								}catch (Exception e) {
									e.printStackTrace();
								}
								// The car is still added when violation parsing throws; it only
								// lacks the violation list or holds none.
								recordList.add(record);
							}
						}
					}
				}
			}
			if(recordList.size() == 0){
				mTvMyCar.setVisibility(View.GONE);
				// Only a first load with no cars schedules the 500 ms switch to the add-car form;
				// after a refresh the empty list is just shown.
				if(!mIsRefresh){
					sendEmptyUiMessageDelayed(MSG_UI_ADD_CAR, 500);
				}
			}else{
				mTvMyCar.setVisibility(View.VISIBLE);
			}
		}
		return recordList;
	}
	
	
	@Override
	protected void getList(int type) {
		// A refresh (MSG_BACK_REFERSH_LIST) posts nothing on error.
		boolean isError = request();
		Message msg = new Message();
		if(isError){
			msg.obj = "网络出错";
			switch(type){
			case MSG_BACK_GET_LIST:
				msg.what = MSG_UI_GET_LIST_FAILED;
				sendUiMessage(msg);
				break;
			}
		}else{
			msg.obj = mRsp.mActions;
			switch(type){
			case MSG_BACK_GET_LIST:
				msg.what = MSG_UI_GET_LIST_SUCCESS;
				sendUiMessage(msg);
				
				break;
			case MSG_BACK_REFERSH_LIST:
				// Marked before the UI message is posted, so parserResponse() sees it as a refresh
				// when the list is parsed.
				mIsRefresh = true;
				msg.what = MSG_UI_REFERSH_LIST_SUCCESS;
				sendUiMessage(msg);
				break;
			}
		}
	}
	
	/**
	 * 请求网络数据
	 */
	private boolean request(){
		// Returns true on failure; any exception, including a failed parse, counts as an error.
		boolean isError = true;
		try{
			CommonData mData = new CommonData();
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCarInfo", "infoAll", mData);
			mNetResult = HttpUtil.doStringRequest(new TrafficAllCarParse(), mDatas);
			// The whole response string is parsed as a stream of its default-charset bytes.
			mRsp = ProtocolParser.instance().parserProtocol(new ByteArrayInputStream(mNetResult.getBytes()));
			isError = false;
		}catch (Exception e) {
			e.printStackTrace();
			isError = true;
		}
		// A parse that yields null is also treated as an error, so getList() never posts
		// mRsp.mActions from a null response.
		if(mRsp == null){
			isError = true;
		}
		return isError;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// No dialog opens for the header row or an empty list; returning false lets the long-press
		// fall through.
		if(mDataList == null || mDataList.size() == 0 || position == 1){
			return false;
		}
		PromptHelper.showTipDialog(TrafficActivity.this, "", "是否要删除车辆", "删除", "取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.dialog_btn_sure:
					TrafficDeleteCarTask task = new TrafficDeleteCarTask(TrafficActivity.this, new ResponseStateListener() {
						
						@Override
						public void onSuccess(Object obj, @SuppressWarnings("rawtypes") Class cla) {
							// The outcome is read from the shared cache, which the task's response
							// is expected to fill. Only "success" triggers the same refresh that
							// the broadcasts use.
							if(AppDataCache.getInstance(TrafficActivity.this).getResult().equals("success")){
								sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
							}
						}
					});
					// The car id is the only task argument, taken with the same position - 2
					// offset as onItemClick().
					task.execute(new String[]{mDataList.get(position-2).getCid()});
					break;
				}
			}
		});
		return true;
	}
	
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch(msg.what){
		// Opens the add-car form and closes this screen, so the back key does not return to an
		// empty list.
		case MSG_UI_ADD_CAR:
			startActivity(new Intent(this,TrafficAddCarActivity.class));
			finish();
			break;
		}
	}
	
	private class RefreshBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The cid extra may be absent; a null or empty id makes the refresh skip the
			// re-broadcast.
			mUpdateCid = intent.getStringExtra("cid");
			sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered only if registration happened in initViewData().
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
		}
	}
}
