/*
 * Collects a car's plate, color, frame and engine numbers plus an on-screen captcha, then submits
 * them with TrafficAddCarTask. Fields can be pre-filled from a "car" extra. The plate region is
 * chosen from a grid, and the color label is mapped to a one-letter code before sending. On a
 * "success" result, the car's violations are filtered to state "0". The screen then broadcasts
 * ACTION_UPDATE_CAR_SUCCESS, which makes the car list refresh, and opens the handle list for the
 * car. A traffic-payment or ACTION_TRAFFIC_KNOW broadcast closes the screen.
 */
package com.inter.trade.ui.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.TrafficCarData;
import com.inter.trade.data.enitity.TrafficLllegalData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.TrafficAddCarTask;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.util.CodeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 添加车辆信息界面
 */
public class TrafficAddCarActivity extends BaseWorkerActivity implements ResponseStateListener{
	
	private TextView mTvTitle,mTvCarZone,mTvCarColor;
	private Button mBtnBack,mBtnResearch;
	private ImageView mIvAbout1,mIvAbout2,mIvCode;
	private EditText mEtCarNumber,mEtFrame,mEtEngine,mEtCode;
	private List<String> mZoneList,mColorList;
	private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_add_car);
		setStatusBarTint(this);
		initView();
		initData();
		registerBroadcast();
	}

	/**
	 * Either action closes this form, so it does not stay behind the later screens.
	 */
	private void registerBroadcast(){
		mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_TRAFFIC_PAY_SUCCESS);
		filter.addAction(BroadcastAction.ACTION_TRAFFIC_KNOW);
		registerReceiver(mPaySuccesssBroadcastReceiver, filter);
	}
	
	
	private void initView(){
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		
		
		mBtnBack.setOnClickListener(this);
		mBtnResearch = (Button) findViewById(R.id.btn_research);
		mTvCarZone = (TextView) findViewById(R.id.tv_car_number);
		mTvCarColor = (TextView) findViewById(R.id.tv_car_color);
		mEtCarNumber = (EditText) findViewById(R.id.et_car_number);
		mEtFrame = (EditText) findViewById(R.id.et_car_frame);
		mEtEngine = (EditText) findViewById(R.id.et_car_engine);
		mBtnResearch = (Button) findViewById(R.id.btn_research);
		mBtnResearch.setOnClickListener(this);
		mIvAbout1 = (ImageView) findViewById(R.id.iv_about1);
		mIvAbout2 = (ImageView) findViewById(R.id.iv_about2);
		mIvAbout1.setOnClickListener(this);
		mIvAbout2.setOnClickListener(this);
		mEtCode = (EditText) findViewById(R.id.et_code);
		mIvCode = (ImageView) findViewById(R.id.iv_code);
		mIvCode.setOnClickListener(this);
	}
	
	
	private void initData() {
		mTvTitle.setText(getString(R.string.traffic_car_add));
		mZoneList = new ArrayList<>();
		String [] array = getResources().getStringArray(R.array.car_number);
		mZoneList = Arrays.asList(array);
		// The region prefix starts as "粤" and is replaced by a grid choice or by a pre-filled car.
		mTvCarZone.setText("粤");
		mColorList = new ArrayList<>();
		mColorList.add("蓝牌");
		mColorList.add("黄牌");
		mColorList.add("黑牌");
		mTvCarColor.setText(mColorList.get(0));
		mIvCode.setImageBitmap(CodeHelper.getInstance().createBitmap());
		// When editing, the first character of the plate is treated as the region; for example,
		// "粤A12345" gives zone "粤" and number "A12345".
		TrafficCarData carData = (TrafficCarData) getIntent().getSerializableExtra("car");
		if(carData != null){
			String vehicleNo = carData.getVehicleNo();
			String zone = vehicleNo.substring(0, 1);
			String number = vehicleNo.substring(1);
			mTvCarZone.setText(zone);
			mEtCarNumber.setText(number);
			mEtFrame.setText(carData.getRackNo());
			mEtEngine.setText(carData.getEnginNo());
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//返回
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		//选择车牌归属地
		case R.id.tv_car_number:
			PromptHelper.showSelectGridItemDialog(this, mZoneList, true, new ISelectItemListener() {
				
				@Override
				public void onSelectItem(String value, int position) {
					mTvCarZone.setText(value);
				}
			});
			break;
		//选择车辆颜色	
		case R.id.rl_carcolor:
			PromptHelper.showSelectItemDialog(this,"", mColorList, true, new ISelectItemListener() {
				
				@Override
				public void onSelectItem(String value, int position) {
					mTvCarColor.setText(value);
				}
			});
			break;
		//车辆信息示例	
		case R.id.iv_about1:
			PromptHelper.showCarInfoDialog(this, true,-1,"");
			break;
		//车辆信息示例	
		case R.id.iv_about2:
			PromptHelper.showCarInfoDialog(this, true,-1,"");
			break;
		//验证码
		case R.id.iv_code:
			mIvCode.setImageBitmap(CodeHelper.getInstance().createBitmap());
			break;
		//查询	
		case R.id.btn_research:
			//添加车辆信息提交并且查询
			String zone = mTvCarZone.getText().toString();
			String number = mEtCarNumber.getText().toString();
			String color = mTvCarColor.getText().toString();
			String frame = mEtFrame.getText().toString();
			String engine = mEtEngine.getText().toString();
			String code = mEtCode.getText().toString();
			// Checks run in order: number, frame, engine, captcha. The first empty or wrong field
			// shows its toast and stops the submit.
			if(TextUtils.isEmpty(number)){
				PromptHelper.showToast(this, "请输入正确的车牌号码");
				return;
			}else{
				// The plate number is sent in upper case, so "a12345" becomes "A12345".
				number = number.toUpperCase();
			}
			if(TextUtils.isEmpty(frame)){
				PromptHelper.showToast(this, "请输入正确的车架号码");
				return;
			}
			if(TextUtils.isEmpty(engine)){
				PromptHelper.showToast(this, "请输入正确的发动机号");
				return;
			}
			// The captcha is checked on the device against the bitmap last made by CodeHelper,
			// ignoring case; tapping the image makes a new one.
			if (!code.equalsIgnoreCase(CodeHelper.getInstance().getCode())) {
				PromptHelper.showToast(this, "请输入正确的验证码");
				return;
			}
			
			// The color labels map to codes: 蓝牌→G, 黄牌→R, 黑牌→B. Any other text is sent unchanged.
			if(color.equals("蓝牌")){
				color = "G";
			}else if(color.equals("黄牌")){
				color = "R";
			}else if(color.equals("黑牌")){
				color = "B";
			}
			TrafficAddCarTask task = new TrafficAddCarTask(this,this);
			// The task receives exactly five strings in this order: zone, number, color code,
			// frame, engine.
			task.execute(new String []{zone,number,color,frame,engine});
			break;
		}
	}

	
	@SuppressWarnings({ "unchecked", "rawtypes", "null" })
	@Override
	public void onSuccess(Object obj, Class cla) {
		// Success is read from the shared cache, not from obj; only the first car in the returned
		// list is used.
		if(AppDataCache.getInstance(this).getResult().equals("success")){
			List<TrafficCarData> list = (List<TrafficCarData>) obj;
			if(list != null){
				TrafficCarData carData = list.get(0);
				List<TrafficLllegalData> lllegalDatasList = list.get(0).getLllegalList();
				List<TrafficLllegalData> dataList = new ArrayList<TrafficLllegalData>();
				for (int i = 0; i < lllegalDatasList.size(); i++) {
					// Only violations whose state is "0" are kept for the handle list.
					if(lllegalDatasList.get(i).getState().equals("0")){
						dataList.add(lllegalDatasList.get(i));
					}
				}
				carData.setLllegalList(dataList);
				// The broadcast carries no cid, so the car list refreshes without re-sending a car
				// record.
				sendBroadcast(new Intent(BroadcastAction.ACTION_UPDATE_CAR_SUCCESS));
				Intent intent = new Intent(TrafficAddCarActivity.this,TrafficHandleListActivity.class);
				intent.putExtra("title", list.get(0).getVehicleNo());
				intent.putExtra("data", carData);
				startAnimationActivity(intent);
			}
		}
	}

	protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both registered actions simply close the form.
			finish();
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered only if registerBroadcast() ran in onCreate().
		if(mPaySuccesssBroadcastReceiver != null){
			unregisterReceiver(mPaySuccesssBroadcastReceiver);
		}
	}
}
