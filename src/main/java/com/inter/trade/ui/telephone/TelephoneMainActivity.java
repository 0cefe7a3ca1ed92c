/*
 * Runs the mobile top-up screen. onCreate builds the views, starts BuyTask to load the
 * denominations from the server into up to nine tiles, and registers a receiver that closes the
 * page when a finished broadcast arrives. The phone number comes from typing, the history list, a
 * picked contact or the login name, and a background lookup fills in its carrier region. Picking a
 * tile sets mMoney and mPayMoney. Submit validates the input, runs CanPayTask, and on a positive
 * onSuccess opens PayOrderActivity with the order data.
 */
package com.inter.trade.ui.telephone;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.cache.UserDataCache;
import com.inter.trade.data.enitity.ArriveData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.JournalData;
import com.inter.trade.data.enitity.MoblieRechangeData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.LoginTimeoutHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.MoblieRechangeDenominationParser;
import com.inter.trade.logic.task.CanPayTask;
import com.inter.trade.logic.task.CreditCardfeeTask;
import com.inter.trade.ui.adapter.TelHistroyAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.cridet.CridetCardFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.ui.pay.PayOrderActivity;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.sortview.SortModel;
import com.inter.trade.view.widget.IListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FeeListener supplies result() and ResponseStateListener supplies onSuccess(); the two callbacks
 * feed the fee label and the can-pay check.
 */
public class TelephoneMainActivity extends BaseUiActivity implements CreditCardfeeTask.FeeListener, ResponseStateListener{
	/**
	 * Lookup endpoint used by mobileQueryAttribution, queried with "phone=" followed by the
	 * number.
	 */
	private static final String PHONE_API = "http://apis.baidu.com/apistore/mobilenumber/mobilenumber";
	/**
	 * Request code for PayOrderActivity; the contact picker uses request code 2 instead.
	 */
	private static final int PAY_RESULT = 101;
	
	/**页面组件初始化**/
	private EditText mEtTelephone;
	private TextView mTvTitle;
	private Button mBtnBack;
	private Button mBtnSend;
	private Button mBtnSubmit;//直接提交按钮
	private Button mBtnAddressBook;
	private Button mBtnClear;
	
	/**
	 * The nine denomination tiles map to indices 0 to 8 in setSelectItem; each mTvN holds the face
	 * value as "<n>元" and each mTvHN holds the price as "售价<n>元".
	 */
	private LinearLayout mLl1;
	private LinearLayout mLl2;
	private LinearLayout mLl3;
	private LinearLayout mLl4;
	private LinearLayout mLl5;
	private LinearLayout mLl6;
	private LinearLayout mLl7;
	private LinearLayout mLl8;
	private LinearLayout mLl9;
	private TextView mTv1;
	private TextView mTv2;
	private TextView mTv3;
	private TextView mTv4;
	private TextView mTv5;
	private TextView mTv6;
	private TextView mTv7;
	private TextView mTv8;
	private TextView mTv9;
	private TextView mTvH1;
	private TextView mTvH2;
	private TextView mTvH3;
	private TextView mTvH4;
	private TextView mTvH5;
	private TextView mTvH6;
	private TextView mTvH7;
	private TextView mTvH8;
	private TextView mTvH9;
	private TextView mTvPayMoney;
	private TextView mTvMobileAttribution;
	
	/**
	 * null means the lookup is pending or failed, and checkInput refuses to submit while it is
	 * null; mobileQueryAttribution resets it and its UI callback or a history pick sets it.
	 */
	private String mMobileAttributionStr = null; //号码归属地
	/**
	 * Face value of the selected tile; mPayMoney is its price, and a price of 0 means nothing is
	 * chosen yet, which triggers selection of mDefaultIndex.
	 */
	private double mMoney = 0;
	private double mPayMoney = 0;
	private CanPayTask mCanPayTask;
	
	private LinearLayout mLlList;
	private IListView mLvHistroy;
	private List<MoblieRechangeData> mHistroylist;
	/**
	 * Rows built from mHistroylist for the adapter; mFilterList holds the adapter's latest filter
	 * output so clicks can be resolved against it.
	 */
	private List<SortModel> mSourceDateList;
	private TelHistroyAdapter mHistroyAdapter;
	private List<SortModel> mFilterList;
	private TextView mTvClear;
	
	private CommonData mData = new CommonData();
	private BuyTask mBuyTask;
	/**
	 * Denominations in server order; hideDenominationButton clears the list before each parse so a
	 * repeat BuyTask does not append duplicates.
	 */
	private List<MoblieRechangeData> mList = new ArrayList<MoblieRechangeData>();
	
	/**
	 * Starts at 2 and is replaced by any entry whose rechaisdefault is "1"; if several entries
	 * match, the last one wins.
	 */
	private int mDefaultIndex = 2;//默认选中项的位置
	private String mTitle ="";//标题
	private FinishBroadcastReceiver mFinishBroadcastReceiver;//广播接受者，收到充值完成广播后关闭页面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telephone_main);
		setStatusBarTint(this);
		LoginHelper.detection(this);
		initView();
		initData();
		registerBroadcast();
	}

	/**
	 * Paired with unregisterReceiver in onDestroy; the receiver lives as long as the activity.
	 */
	private void registerBroadcast(){
		mFinishBroadcastReceiver = new FinishBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_TELEPHONE_FINISHED);
		registerReceiver(mFinishBroadcastReceiver, filter);
	}

	private void initView(){
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnSend = (Button) findViewById(R.id.title_right_btn);
		mBtnSend.setOnClickListener(this);
		mBtnSend.setVisibility(View.VISIBLE);
		mBtnSend.setText("充值记录");
		mBtnBack.setOnClickListener(this);
		mBtnClear = (Button) findViewById(R.id.btn_close);
		mBtnClear.setOnClickListener(this);
		
		mLlList = (LinearLayout) findViewById(R.id.ll_list);
		mLvHistroy = (IListView)findViewById(R.id.lv_histroy);
		mTvClear = (TextView)findViewById(R.id.tv_clear);
		mTvClear.setOnClickListener(this);
		
		mBtnSubmit = (Button) findViewById(R.id.cridet_back_btn);
		mBtnAddressBook = (Button) findViewById(R.id.addressbook);
		mEtTelephone = (EditText)findViewById(R.id.telephone_edit);
		mEtTelephone.setOnClickListener(this);
		
		mLl1 = (LinearLayout) findViewById(R.id.ll_1);
		mLl2 = (LinearLayout) findViewById(R.id.ll_2);
		mLl3 = (LinearLayout) findViewById(R.id.ll_3);
		mLl4 = (LinearLayout) findViewById(R.id.ll_4);
		mLl5 = (LinearLayout) findViewById(R.id.ll_5);
		mLl6 = (LinearLayout) findViewById(R.id.ll_6);
		mLl7 = (LinearLayout) findViewById(R.id.ll_7);
		mLl8 = (LinearLayout) findViewById(R.id.ll_8);
		mLl9 = (LinearLayout) findViewById(R.id.ll_9);
		mTv1 = (TextView) findViewById(R.id.tv_1);
		mTv2 = (TextView) findViewById(R.id.tv_2);
		mTv3 = (TextView) findViewById(R.id.tv_3);
		mTv4 = (TextView) findViewById(R.id.tv_4);
		mTv5 = (TextView) findViewById(R.id.tv_5);
		mTv6 = (TextView) findViewById(R.id.tv_6);
		mTv7 = (TextView) findViewById(R.id.tv_7);
		mTv8 = (TextView) findViewById(R.id.tv_8);
		mTv9 = (TextView) findViewById(R.id.tv_9);
		
		mTvH1 = (TextView) findViewById(R.id.tv_h1);
		mTvH2 = (TextView) findViewById(R.id.tv_h2);
		mTvH3 = (TextView) findViewById(R.id.tv_h3);
		mTvH4 = (TextView) findViewById(R.id.tv_h4);
		mTvH5 = (TextView) findViewById(R.id.tv_h5);
		mTvH6 = (TextView) findViewById(R.id.tv_h6);
		mTvH7 = (TextView) findViewById(R.id.tv_h7);
		mTvH8 = (TextView) findViewById(R.id.tv_h8);
		mTvH9 = (TextView) findViewById(R.id.tv_h9);
		
		mTvPayMoney = (TextView) findViewById(R.id.payMoney);
		mTvMobileAttribution = (TextView) findViewById(R.id.mobileAttribution);
		mBtnSubmit.setOnClickListener(this);
		mBtnAddressBook.setOnClickListener(this);
		mLl1.setOnClickListener(this);
		mLl2.setOnClickListener(this);
		mLl3.setOnClickListener(this);
		mLl4.setOnClickListener(this);
		mLl5.setOnClickListener(this);
		mLl6.setOnClickListener(this);
		mLl7.setOnClickListener(this);
		mLl8.setOnClickListener(this);
		mLl9.setOnClickListener(this);
		
		// The watcher switches between the clear and address-book buttons, starts the region
		// lookup for a valid number of 11 or more characters, and filters the history list once
		// more than 3 characters are typed.
		mEtTelephone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = s.toString();
				if(StringUtils.isEmpty(content)){
					mBtnClear.setVisibility(View.GONE);
					mBtnAddressBook.setVisibility(View.VISIBLE);
				}else{
					mBtnClear.setVisibility(View.VISIBLE);
					mBtnAddressBook.setVisibility(View.GONE);
					
					// A valid number hides the history, starts the lookup and selects the default
					// tile only when no price is set yet, so an earlier user choice is kept.
					if(content.length() >= 11){
						if(isMobileNum(content)){
							mLlList.setVisibility(View.GONE);
							mobileQueryAttribution(content);
							if(mPayMoney ==0){
								setSelectItem(mDefaultIndex);
							}
						}else{
							mTvMobileAttribution.setVisibility(View.GONE);
							PromptHelper.showToast(TelephoneMainActivity.this, "请输入正确的手机号码");
						}
					}else{
						mTvMobileAttribution.setVisibility(View.GONE);
						mLlList.setVisibility(View.GONE);
						// Typing "1380" (4 characters) filters the history by that text and shows
						// the list; 1 to 3 characters leave the list hidden.
						if (content.length() > 3) {						
							if (mHistroyAdapter != null && mHistroyAdapter.getFilter() != null) {
								mHistroyAdapter.getFilter().filter(s.toString());
								mLlList.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// A position indexes mFilterList when a filter result exists and mSourceDateList
		// otherwise, matching what the adapter currently shows.
		mLvHistroy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				mLlList.setVisibility(View.GONE);
				String phone=null;
				String prov=null;
				if(mFilterList==null||mFilterList.size()==0){
					phone=mSourceDateList.get(position).getPhone();
					prov=mSourceDateList.get(position).getName();
				}else{
					phone=mFilterList.get(position).getPhone();
					prov=mFilterList.get(position).getName();
				}

				Log.e("HttpApi", "position:"+position+" firstposition:"+mLvHistroy.getFirstVisiblePosition());
				// setText fires the watcher first, and for a valid 11-digit number that clears
				// mMobileAttributionStr and starts a lookup. The stored region assigned afterwards
				// lets submit go ahead at once, and the lookup result may later replace it.
				mEtTelephone.setText(phone);
				mEtTelephone.setSelection(mEtTelephone.length());
				mTvMobileAttribution.setVisibility(View.VISIBLE);
				mTvMobileAttribution.setText(prov);
				mMobileAttributionStr = prov;
			}
		});
	}

	private void initData(){
		// Callers may pass a "title" extra; an empty or missing value falls back to the default
		// top-up title.
		mTitle = getIntent().getStringExtra("title");
		if(StringUtils.isEmpty(mTitle)){
			mTvTitle.setText("话费充值");
		}else{
			mTvTitle.setText(mTitle);
		}

		
		// The denominations load once here; onTimeout reloads them after a login timeout.
		mBuyTask = new BuyTask();
		mBuyTask.execute("");
	}
	
	/**加载历史手机号列表**/
	private void getHistroyList(){
		mHistroylist = new ArrayList<>();
		ArrayList<String> mTelList =UserDataCache.getInstance(this).getTelHistroy(this);
		if(mTelList==null){ //之前没有记录手机号
			mTelList = new ArrayList<>();
		}
		for(int i=0;i<mTelList.size();i++){
			MoblieRechangeData data = new MoblieRechangeData();
			String[] temp = mTelList.get(i).split(",");
			if(temp.length==2){
				data.setRechamobile(temp[0]);
				data.setRechamobileprov(temp[1]);
				mHistroylist.add(data);
			}
		}
		// The adapter is rebuilt on every call, so history changes made elsewhere show up on each
		// resume.
		mSourceDateList = filledData(mHistroylist);
		
		setHisAdapter();
	}
	
	private void setHisAdapter(){
		mHistroyAdapter = new TelHistroyAdapter(this, mSourceDateList);
		mLvHistroy.setAdapter(mHistroyAdapter);
		// Keeping the filter output lets the item click handler map a tapped position back to the
		// filtered row.
		mHistroyAdapter.setOnListener(new TelHistroyAdapter.onListener() {
			@Override
			public void filterResult(List<SortModel> list) {
				mFilterList = list;
			}
		});		
	}

	@SuppressLint("DefaultLocale")
	private List<SortModel> filledData(List<MoblieRechangeData> data){
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for(int i=0; i<data.size(); i++){
			SortModel sortModel = new SortModel();
			sortModel.setName(data.get(i).getRechamobileprov());
			sortModel.setPhone(data.get(i).getRechamobile());
			sortModel.setIsChecked(false);
			mSortList.add(sortModel);
		}
		return mSortList;
	}


	@Override
	public void onResume() {
		super.onResume();
		// After a login timeout the denomination request is sent again and the flag is cleared so
		// it fires only once.
		if(LoginTimeoutHelper.get().isTimeout()){
			onTimeout();
			LoginTimeoutHelper.get().cleanTimeoutState();
		}
		getHistroyList();
	}

	public void onTimeout() {
		// A fresh BuyTask is needed because an AsyncTask instance can be executed only once.
		mBuyTask = new BuyTask();
		mBuyTask.execute("");
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.title_right_btn: // 右上角进入记录界面
			CountHelper.getInstance().countEvent(this, "phone_record");

			Intent intent = new Intent(this,TelephoneRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.cridet_back_btn:  //直接提交按钮
			CountHelper.getInstance().countEvent(this, "phone_pay");
			// CanPayTask receives the face value and the number; its answer arrives in onSuccess.
			if(checkInput()){
				mCanPayTask = new CanPayTask(this, this);
				mCanPayTask.execute(mMoney+"",mEtTelephone.getText().toString());
			}
			break;
		case R.id.telephone_edit:
			// With two or more history entries, tapping the field clears it and opens the list for
			// picking; otherwise only the buttons are updated.
			if(mSourceDateList.size()>=2){				
				mEtTelephone.setText("");
				mTvMobileAttribution.setText("");
				mLlList.setVisibility(View.VISIBLE);
			}else{				
				if(mEtTelephone.length()>0){
					mBtnClear.setVisibility(View.VISIBLE);
					mBtnAddressBook.setVisibility(View.GONE);
				}else{				
					mBtnClear.setVisibility(View.GONE);
					mBtnAddressBook.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.addressbook:
			addressBook();
			break;
		case R.id.btn_close:
			// Clearing the text fires the watcher, which swaps the clear button back to the
			// address-book button.
			mEtTelephone.setText("");
			mTvMobileAttribution.setText("");
			break;
		case R.id.ll_1:
			setSelectItem(0);
			break;
		case R.id.ll_2:
			setSelectItem(1);
			break;
		case R.id.ll_3:
			setSelectItem(2);
			break;
		case R.id.ll_4:
			setSelectItem(3);
			break;
		case R.id.ll_5:
			setSelectItem(4);
			break;
		case R.id.ll_6:
			setSelectItem(5);
			break;
		case R.id.ll_7:
			setSelectItem(6);
			break;
		case R.id.ll_8:
			setSelectItem(7);
			break;
		case R.id.ll_9:
			setSelectItem(8);
			break;
		
		case R.id.tv_clear:
			// Clears the history in memory, in the adapter and in persistent storage together so
			// the three stay in step.
			mSourceDateList.clear();
			mHistroyAdapter.notifyDataSetChanged();
			mLlList.setVisibility(View.GONE);
			UserDataCache.getInstance(this).removeTelHistroy(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Marks only the tile at index as selected and reads its two labels. An index outside 0 to 8
	 * deselects every tile and leaves the previous amounts as they are, and so do empty labels.
	 */
	private void setSelectItem(int index){
		String tempMoney = "";
		String hintMoney = "";
		
		if(index == 0){
			mLl1.setSelected(true);
			tempMoney = mTv1.getText().toString();
			hintMoney = mTvH1.getText().toString();
		}else{
			mLl1.setSelected(false);
		}
		if(index == 1){
			mLl2.setSelected(true);
			tempMoney = mTv2.getText().toString();
			hintMoney = mTvH2.getText().toString();
		}else{
			mLl2.setSelected(false);
		}
		if(index == 2){
			mLl3.setSelected(true);
			tempMoney = mTv3.getText().toString();
			hintMoney = mTvH3.getText().toString();
		}else{
			mLl3.setSelected(false);
		}
		if(index == 3){
			mLl4.setSelected(true);
			tempMoney = mTv4.getText().toString();
			hintMoney = mTvH4.getText().toString();
		}else{
			mLl4.setSelected(false);
		}
		if(index == 4){
			mLl5.setSelected(true);
			tempMoney = mTv5.getText().toString();
			hintMoney = mTvH5.getText().toString();
		}else{
			mLl5.setSelected(false);
		}
		if(index == 5){
			mLl6.setSelected(true);
			tempMoney = mTv6.getText().toString();
			hintMoney = mTvH6.getText().toString();
		}else{
			mLl6.setSelected(false);
		}
		if(index == 6){
			mLl7.setSelected(true);
			tempMoney = mTv7.getText().toString();
			hintMoney = mTvH7.getText().toString();
		}else{
			mLl7.setSelected(false);
		}
		if(index == 7){
			mLl8.setSelected(true);
			tempMoney = mTv8.getText().toString();
			hintMoney = mTvH8.getText().toString();
		}else{
			mLl8.setSelected(false);
		}
		if(index == 8){
			mLl9.setSelected(true);
			tempMoney = mTv9.getText().toString();
			hintMoney = mTvH9.getText().toString();
		}else{
			mLl9.setSelected(false);
		}
		
		if(!StringUtils.isEmpty(tempMoney)){
			// The face value is the text before "元", so "50元" gives 50.0.
			mMoney = Double.valueOf(tempMoney.substring(0,tempMoney.indexOf("元")));
		}
		if(!StringUtils.isEmpty(hintMoney)){
			// The price drops the "售价" and "元" markers, so "售价49.8元" gives 49.8.
			mPayMoney = Double.valueOf(hintMoney.replace("售价", "").replace("元", ""));
		}
		setFee(null);
	}
	
	/**
	 * Request code 2 is the one onActivityResult handles for the chosen contact.
	 */
	private void addressBook() {
		// 启动系统联系人界面
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 2);
	}
	
	private boolean isMobileNum(String mobile) {
		return UserInfoCheckHelper.checkMobilePhone(mobile);
	}
	
	/**
	 * Checks run in this order: a valid 11-digit number, then a selected amount, then a known
	 * region. A missing region restarts the lookup and returns false, so the user must tap submit
	 * again once it arrives.
	 */
	private boolean checkInput() {
		boolean result = false;
		String telnumber = mEtTelephone.getText().toString();
		if (telnumber == null || "".equals(telnumber) 
				|| mEtTelephone.length() != 11 || !isMobileNum(telnumber)) {
			PromptHelper.showToast(this, "请输入正确的手机号码");
		}else if(mMoney <=0 || mPayMoney <=0){
			PromptHelper.showToast(this, "请选择充值金额");
		}else {
			if(mMobileAttributionStr == null){
				PromptHelper.showToast(TelephoneMainActivity.this, "请稍等,正在获取手机号码的归属地");
				mobileQueryAttribution(telnumber);
				return false;
			}
			// On success the payment card id and merReserved are written into the shared journal
			// data before CanPayTask runs.
			CridetCardFragment.mJournalData.putValue(JournalData.paycardid, PayApplication.mKeyCode);
			CridetCardFragment.mJournalData.putValue(JournalData.merReserved, PayApplication.merReserved.toString());
			result = true;
		}
		return result;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			switch(requestCode){
				// 选择联系人返回
				case 2:
					Uri contactData = data.getData();
					if (contactData != null) {
						Cursor cursor = managedQuery(contactData, null, null, null, null);
						if (cursor.moveToFirst()) {
							String isNum = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
							// 获得联系人ID
							String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
							// HAS_PHONE_NUMBER is read as "1" for true; any other value means the
							// contact has no number.
							if (isNum.equalsIgnoreCase("1")) {
								isNum = "true";
							} else {
								isNum = "false";
							}
							//是否有电话号码
							if (Boolean.parseBoolean(isNum)) {
								// 条件为联系人ID
								Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
								while (phones.moveToNext()) {
									String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									String tempNum=splitCharForPhone(phoneNumber);
									if(removeHeadNumberForPhone(tempNum,true)){
										break;
									}
								}
								phones.close();
							}
						}
					}
					break;
					
				default:break;
			}
		}
	}
	/**移除手机号码中的"-"和空格**/
	public String splitCharForPhone(String phone){
		String newPhone=phone;
		if(!TextUtils.isEmpty(phone)){
			String[] specialCharArray={"-"," "};
			for(String schar : specialCharArray){
				String[] phoneNumbers=newPhone.split(schar);
				String tempPhoneNumber="";
				if(phoneNumbers.length>1){
					for(int i=0;i<phoneNumbers.length;i++){
						tempPhoneNumber+=phoneNumbers[i];
					}
				}
				if(!TextUtils.isEmpty(tempPhoneNumber)){
					newPhone=tempPhoneNumber;
				}
			}
		}
		return newPhone;
	}
	
	/**取手机号码最后11位（移除+86等前缀）并填入输入框**/
	public boolean removeHeadNumberForPhone(String phone, boolean isShow){
		boolean result=false;
		if(TextUtils.isEmpty(phone)){
			if(isShow){				
				PromptHelper.showToast(this, "手机号码为空");
			}
		}else{
			String tempNum=phone;
			int len=tempNum.length();	
			if(len>11){
				tempNum=tempNum.substring(len-11);
				if(UserInfoCheckHelper.checkMobilePhone(tempNum)){
					mEtTelephone.setText(tempNum);
					result=true;
				}else{
					if(isShow){	
						PromptHelper.showToast(this, "手机号码："+phone+"\n格式不正确");
					}
				}
			}else if(len==11){
				if(UserInfoCheckHelper.checkMobilePhone(tempNum)){
					mEtTelephone.setText(tempNum);
					result=true;
				}else{
					if(isShow){	
						PromptHelper.showToast(this, "手机号码："+phone+"\n格式不正确");
					}
				}
			}else{
				if(isShow){
					PromptHelper.showToast(this, "手机号码："+phone+"\n格式不正确");
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Clears the region, makes the HTTP call on a new thread and applies the result on the UI
	 * thread. The region shown is province followed by supplier.
	 */
	public void mobileQueryAttribution(final String mobileNumber){
		mMobileAttributionStr = null;
		new Thread(new Runnable(){
			@Override
			public void run() {
				final String result=HttpUtil.BDApiRequest(PHONE_API, "phone="+mobileNumber);
				Log.d("HttpApi", "获取归属地："+mobileNumber);
				
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// The result is dropped if the field text has changed since the request,
						// so a slow reply cannot label a different number.
						if(!mobileNumber.equals(mEtTelephone.getText().toString())){
							return;
						}
						if(TextUtils.isEmpty(result)){							
							mTvMobileAttribution.setVisibility(View.GONE);
						}else{
							try {
								JSONObject obj=new JSONObject(result);
								JSONObject msg=obj.optJSONObject("retData");
								String supplier=msg.optString("supplier");
								String prov=msg.optString("province");
								// Both supplier and province must be present, or the region label
								// stays hidden and mMobileAttributionStr stays null.
								if(TextUtils.isEmpty(supplier)||TextUtils.isEmpty(prov)){
									mTvMobileAttribution.setVisibility(View.GONE);
								}else{
									mTvMobileAttribution.setVisibility(View.VISIBLE);
									mMobileAttributionStr = prov+supplier;
									mTvMobileAttribution.setText(mMobileAttributionStr);
									Log.e("HttpApi", mMobileAttributionStr+"  Visibility:"+mTvMobileAttribution.getVisibility());
									 
									// Selects the default tile only if none has been chosen, the
									// same rule the watcher and BuyTask use.
									if(mPayMoney ==0){ //设置默认项
										setSelectItem(mDefaultIndex);
									}
								}
								
							} catch (JSONException e) {
								mTvMobileAttribution.setVisibility(View.GONE);
								e.printStackTrace();
							}catch (Exception e) {
								mTvMobileAttribution.setVisibility(View.GONE);
								e.printStackTrace();
							}
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * The label comes from mPayMoney alone, formatted by NumberFormatUtil; setSelectItem passes
	 * null.
	 */
	public void setFee(String fee) {
		mTvPayMoney.setText("实际支付金额: " + NumberFormatUtil.format2(String.valueOf(mPayMoney)) + "元");
	}

	@Override
	public void onSuccess(Object obj, Class cla) {
		boolean isCan = (Boolean)obj;

		if(isCan){
			//可以充值
			MoblieRechangeData moblieRechangeData =new MoblieRechangeData();
			moblieRechangeData.setRechamobileprov(mMobileAttributionStr);
			moblieRechangeData.setRechamobile(mEtTelephone.getText().toString());
			moblieRechangeData.setRechapaymoney(mPayMoney+"");
			moblieRechangeData.setRechamoney(mMoney+"");
			Intent intent = new Intent(this,PayOrderActivity.class);
			intent.putExtra("paycategory", "话费充值"); //支付内容

			intent.putExtra("money", mPayMoney+"");  //支付金额
			intent.putExtra("data", moblieRechangeData);  //详细数据
			startActivityForResult(intent, PAY_RESULT);
		}else{
			PromptHelper.showToast(this, "该面值暂不可以充值");
		}
	}

	@Override
	public void result(int state,String fee,ArrayList<ArriveData> datas) {
		PromptHelper.dissmissLoadingDialog();
		if(state == 0){ 
			setFee(fee);
		}else{
			PromptHelper.showToast(this, "获取手续费失败");
		}	
	} 
	
	/**
	 * Loads the denominations: onPreExecute shows the loading dialog, doInBackground sends the
	 * ReadPerValue request and keeps the response in mRsp, and onPostExecute builds the tiles.
	 */
	class BuyTask extends AsyncTask<String, Integer, Boolean>{
		ProtocolRspHelper mRsp;
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiMobileRechargeInfoV2", "ReadPerValue", mData);
				MoblieRechangeDenominationParser rechangeDenominationParser = new MoblieRechangeDenominationParser();
				mRsp = HttpUtil.doRequest(rechangeDenominationParser, mDatas);
			}catch (Exception e) {
				e.printStackTrace();
				// A null mRsp tells onPostExecute to show the network error and stop.
				mRsp = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PromptHelper.dissmissLoadingDialog();
			if(mRsp == null){
				PromptHelper.showToast(TelephoneMainActivity.this, getString(R.string.net_error));
				return;
			}
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				hideDenominationButton();
				parserResponse(mDatas);
				// Tiles are filled only when the network handler passes and the cached result
				// equals "success" as written by parserResponse.
				if (NetWorkErrorHandler.getInstance().handleNetWorkError(TelephoneMainActivity.this)) {
					if (AppDataCache.getInstance(TelephoneMainActivity.this).getResult().equals("success")) {
						for (int i = 0; i < mList.size(); i++) {
							if (i == 0) {
								mLl1.setVisibility(View.VISIBLE);
								mTv1.setText(mList.get(i).getRechamoney()+"元");
								mTvH1.setText("售价"+mList.get(i).getRechapaymoney()+"元");
							}else if(i==1){
								mLl2.setVisibility(View.VISIBLE);
								mTv2.setText(mList.get(i).getRechamoney()+"元");
								mTvH2.setText("售价"+mList.get(i).getRechapaymoney()+"元");
							}else if(i==2){
								mLl3.setVisibility(View.VISIBLE);
								mTv3.setText(mList.get(i).getRechamoney()+"元");
								mTvH3.setText("售价"+mList.get(i).getRechapaymoney()+"元");
							}else if(i==3){
								mLl4.setVisibility(View.VISIBLE);
								mTv4.setText(mList.get(i).getRechamoney()+"元");
								mTvH4.setText("售价"+mList.get(i).getRechapaymoney()+"元");
								// Tiles 5 and 6 become invisible rather than gone, so they keep
								// their space; with 4 denominations, tiles 1 to 4 show, 5 and 6
								// are blank space, and 7 to 9 stay gone.
								mLl5.setVisibility(View.INVISIBLE);
								mLl6.setVisibility(View.INVISIBLE);
							}else if(i==4){
								mLl5.setVisibility(View.VISIBLE);
								mTv5.setText(mList.get(i).getRechamoney()+"元");
								mTvH5.setText("售价"+mList.get(i).getRechapaymoney()+"元");
							}else if(i==5){
								mLl6.setVisibility(View.VISIBLE);
								mTv6.setText(mList.get(i).getRechamoney()+"元");
								mTvH6.setText("售价"+mList.get(i).getRechapaymoney()+"元");
							}else if(i==6){
								mLl7.setVisibility(View.VISIBLE);
								mTv7.setText(mList.get(i).getRechamoney()+"元");
								mTvH7.setText("售价"+mList.get(i).getRechapaymoney()+"元");
								mLl8.setVisibility(View.INVISIBLE);
								mLl9.setVisibility(View.INVISIBLE);
							}else if(i==7){
								mLl8.setVisibility(View.VISIBLE);
								mTv8.setText(mList.get(i).getRechamoney()+"元");
								mTvH8.setText("售价"+mList.get(i).getRechapaymoney()+"元");
							}else if(i==8){
								mLl9.setVisibility(View.VISIBLE);
								mTv9.setText(mList.get(i).getRechamoney()+"元");
								mTvH9.setText("售价"+mList.get(i).getRechapaymoney()+"元");
							}
							//记录默认位置
							if("1".equals(mList.get(i).getRechaisdefault())){
								mDefaultIndex = i;
							}
							
						}
						//自动带出登录手机号码
						if(!TextUtils.isEmpty((AppDataCache.getInstance(TelephoneMainActivity.this)).getLoginname())){
							String telnumber = (AppDataCache.getInstance(TelephoneMainActivity.this)).getLoginname();
							if(telnumber!=null && isMobileNum(telnumber)){
								mEtTelephone.setText(telnumber);
								mEtTelephone.setSelection(mEtTelephone.length());
								mobileQueryAttribution(telnumber);
								//设置默认选中项
								if(mPayMoney ==0){
									setSelectItem(mDefaultIndex);
								}
							}
						}
						
						
						// Submit becomes visible only when at least one denomination was parsed.
						if(mList!=null&&mList.size()>0){
							mBtnSubmit.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
				PromptHelper.showToast(TelephoneMainActivity.this, getString(R.string.req_error));
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PromptHelper.showLoadingDialog(TelephoneMainActivity.this, getString(R.string.loading));
		}
	}
	
	/**
	 * Resets the list and hides all nine tiles so that stale denominations never remain on screen.
	 */
	private void hideDenominationButton(){
		mList.clear();
		mLl1.setVisibility(View.GONE);
		mLl2.setVisibility(View.GONE);
		mLl3.setVisibility(View.GONE);
		mLl4.setVisibility(View.GONE);
		mLl5.setVisibility(View.GONE);
		mLl6.setVisibility(View.GONE);
		mLl7.setVisibility(View.GONE);
		mLl8.setVisibility(View.GONE);
		mLl9.setVisibility(View.GONE);
	}
	
	/**
	 * The msgheader goes into a new ResponseData stored in LoginHelper.sResponseData. From
	 * msgbody, the first result and message values go into AppDataCache, and each msgchild becomes
	 * one MoblieRechangeData.
	 */
	private void parserResponse(List<ProtocolData> mDatas){
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for(ProtocolData data : mDatas){
			if(data.mKey.equals("msgheader")){
				ProtocolHelper.parserResponse(response, data);
			}else if(data.mKey.equals("msgbody")){
				List<ProtocolData> result = data.find("/result");
				if(result != null){
					(AppDataCache.getInstance(PayApplication.getInstance())).setResult(result.get(0).getmValue());
				}
				
				List<ProtocolData> message = data.find("/message");
				if(message != null){
					(AppDataCache.getInstance(PayApplication.getInstance())).setMessage(message.get(0).getmValue());
				}
				
				List<ProtocolData> aupic = data.find("/msgchild");
				if(aupic != null) {
					for(ProtocolData child : aupic) {
						MoblieRechangeData picData = new MoblieRechangeData();
						if(child.mChildren!=null&&child.mChildren.size()>0){
							Set<String> keys = child.mChildren.keySet();
							for(String key : keys){
								List<ProtocolData> rs = child.mChildren.get(key);
								for(ProtocolData item : rs){
									// Keys other than these five are ignored, and a child with no
									// fields still adds an empty entry to mList.
									if(item.mKey.equals("rechaMoneyid")){
										picData.setRechaMoneyid(item.mValue);
									}else if(item.mKey.equals("rechamoney")){
										picData.setRechamoney(item.mValue);
									}else if(item.mKey.equals("rechapaymoney")){
										picData.setRechapaymoney(item.mValue);
									}else if(item.mKey.equals("rechamemo")){
										picData.setRechamemo(item.mValue);
									}else if(item.mKey.equals("rechaisdefault")){
										picData.setRechaisdefault(item.mValue);
									}
								}
							}
						}
						mList.add(picData);
					}
				}
			}
		}
	}

	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared sSwipListener and then drops the finish receiver registered in
		// onCreate.
		PayApplication.sSwipListener = null;
		if(mFinishBroadcastReceiver!=null){
			unregisterReceiver(mFinishBroadcastReceiver);
		}
	}
	
	/**
	 * A finished top-up broadcast closes this page with the activity's exit animation.
	 */
	private class FinishBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(BroadcastAction.ACTION_TELEPHONE_FINISHED)){
				finishAnimationActivity();
			}
		}
	}
}
