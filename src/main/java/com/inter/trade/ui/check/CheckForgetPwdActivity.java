/*
 * Runs the forgot-password screen: the user enters a mobile number and recovers the account either
 * by security questions or by an SMS code. onCreate builds the views and sets the title, then
 * fetches banner entries whose images fill an auto-rotating ViewPager, with a dot row kept in step
 * through mCurPos. Both buttons run checkInput first, which stores mPhoneNumber for the background
 * tasks to read. PwdSafetyTask parses its reply into mList and opens the question screen; SmsTask
 * parses its reply into mSmsCodeData and opens the SMS screen. Both parsers also cache result and
 * message in AppDataCache and replace LoginHelper.sResponseData.
 */
package com.inter.trade.ui.check;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BroadcastData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.PwdSafetyValidateUserData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.SmsCodeData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.PwdSafetyValidateUserParser;
import com.inter.trade.logic.parser.SmsCodeParser;
import com.inter.trade.logic.task.TfbLoginBroadcastTask;
import com.inter.trade.ui.adapter.WelcomePagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainTfbWebViewActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CheckForgetPwdActivity extends BaseUiActivity {
	
	/**
	 * Message code for banner rotation; handleUiMessage re-posts it after each page turn, so one
	 * message keeps the rotation going.
	 */
	private static final int MSG_UI_SWITCH_BROADCAST = 1;
	/**
	 * Delay in milliseconds between automatic banner page turns.
	 */
	private static final int BROADCAST_INTERVAL_TIME = 3000;
	
	private Button mBtnBack;
	private TextView mTvTitle;
	private LinearLayout mLUsePwd;
	private EditText mEtMobileNumber;
	private Button mBtnReply;
	private Button mBtnMessage;
	
	/**
	 * Security questions built by parserResponse; it is cleared on every parse and passed whole to
	 * the question screen.
	 */
	private ArrayList<PwdSafetyValidateUserData> mList = new ArrayList<PwdSafetyValidateUserData>();
	private SmsCodeData mSmsCodeData;
	
	/**
	 * Set only by checkInput once the number passes validation, so it is filled before either task
	 * or the confirm dialog reads it.
	 */
	private String mPhoneNumber;
	private PwdSafetyTask mPwdSafetyTask;
	private SmsTask mSmsTask;
	
	private ViewPager mVpBroadcast;
	private LinearLayout mLlBroadcastContainer;
	private RelativeLayout mRlBroadcast;
	private List<BroadcastData> mBroadList;
	private List<View> mBroadViewList = new ArrayList<View>();
	/**
	 * Index of the page whose dot is highlighted; it starts at 0 to match the first dot, which is
	 * drawn as current.
	 */
	private int mCurPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_forget_pwd);
		setStatusBarTint(this);
		initView();
		initData();
		getBroadcast();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		mLUsePwd = (LinearLayout) findViewById(R.id.user_pwd_layout);
		mEtMobileNumber = (EditText) findViewById(R.id.mobile_number_edit);
		mBtnReply = (Button) findViewById(R.id.btn_reply);
		mBtnMessage = (Button) findViewById(R.id.btn_message);
		
		mLUsePwd.setOnClickListener(this);
		mBtnReply.setOnClickListener(this);
		mBtnMessage.setOnClickListener(this);
		mVpBroadcast = (ViewPager) findViewById(R.id.vp_broadcast);
		mRlBroadcast = (RelativeLayout) findViewById(R.id.rl_broadcast);
		mLlBroadcastContainer = (LinearLayout) findViewById(R.id.ll_broadcast_container);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mRlBroadcast
				.getLayoutParams();
		// Banner height is half the screen width, e.g. 1080 px wide gives 540 px tall. The cast
		// requires the banner's parent to be a LinearLayout.
		params.height = ScreenUtil.getScreenWidth(this) / 2;
		mRlBroadcast.setLayoutParams(params);
	}

	private void initData() {
		mTvTitle.setText("找回密码");
	}
	// 功能简介：获取广播的数据
	private void getBroadcast() {
		// A null result keeps any earlier mBroadList, and the banner area is shown and filled only
		// when at least one entry exists.
		TfbLoginBroadcastTask mTfbBroadcastTask = new TfbLoginBroadcastTask(this, new ResponseStateListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object obj, Class cla) {
				if (obj != null) {
					mBroadList = (List<BroadcastData>) obj;
				}
				if (mBroadList != null && mBroadList.size() > 0) {
					mRlBroadcast.setVisibility(View.VISIBLE);
					initBroadcast();
				}
				
			}
		});
		mTfbBroadcastTask.execute("5");
	}
	
	// 功能简介： 填充动态广播数据
	private void initBroadcast() {
		// Each dot is 6dp square with 3dp on each side, so neighbouring dots sit 6dp apart.
		LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(this, 6),ScreenUtil.dip2px(this, 6));
		dotLp.setMargins(ScreenUtil.dip2px(this, 3), 0, ScreenUtil.dip2px(this, 3), 0);
		
		// Adds one image page and one dot per entry in the same order, so page index i and dot
		// child i refer to the same entry, which onPageSelected relies on.
		for(int i = 0; i < mBroadList.size(); i++){
			final  BroadcastData data = mBroadList.get(i);
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(data.getImageUrl(),imageView); 
			mBroadViewList.add(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap opens the web view only when the entry carries a link; its title goes
					// along for display.
					if(!TextUtils.isEmpty(data.getUrl())){
						Intent it=new Intent(CheckForgetPwdActivity.this,MainTfbWebViewActivity.class);
						it.putExtra("buylink", data.getUrl());
						it.putExtra("title", data.getTitle());
						startActivity(it);
					}
				}
			});
			ImageView dot = new ImageView(this);
			// The first dot starts highlighted, matching mCurPos at 0.
			if(i==0){
				dot.setImageResource(R.drawable.ic_welcome_cur_dot);
			}else{
				dot.setImageResource(R.drawable.ic_welcome_dot);
			}
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			mLlBroadcastContainer.addView(dot,dotLp);
		}
		
		WelcomePagerAdapter adapter = new WelcomePagerAdapter(mBroadViewList);
		mVpBroadcast.setAdapter(adapter);
		mVpBroadcast.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Clears the dot at the previous position, then highlights the dot at the new one, and
			// remembers the new one for the next switch.
			@Override
			public void onPageSelected(int position) {
				((ImageView)mLlBroadcastContainer.getChildAt(mCurPos)).setImageResource(R.drawable.ic_welcome_dot);
				((ImageView)mLlBroadcastContainer.getChildAt(position)).setImageResource(R.drawable.ic_welcome_cur_dot);
				mCurPos = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		
		// Auto-rotation starts only with two or more entries; a single page would have nowhere to
		// move.
		if(mBroadList.size() > 1){
			sendEmptyUiMessageDelayed(MSG_UI_SWITCH_BROADCAST, BROADCAST_INTERVAL_TIME);
		}
	}

	
	@Override
	public void handleUiMessage(Message msg) {
		switch(msg.what){
		case MSG_UI_SWITCH_BROADCAST:
			// Wraps to the first page after the last, e.g. with 3 entries at page 2, (2+1)%3 = 0.
			// The page change fires onPageSelected, which updates mCurPos before the next tick.
			mVpBroadcast.setCurrentItem((mCurPos+1)%mBroadList.size(),true);
			sendEmptyUiMessageDelayed(MSG_UI_SWITCH_BROADCAST, BROADCAST_INTERVAL_TIME);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			CheckForgetPwdActivity.this.finishAnimationActivity();
			break;
		case R.id.btn_reply:
			// Both actions proceed only after checkInput succeeds, which is also what sets
			// mPhoneNumber.
			if(checkInput()){
				mPwdSafetyTask = new PwdSafetyTask();
				mPwdSafetyTask.execute("");
			}
			break;
		case R.id.btn_message:
			if(checkInput()){
				// The SMS path first asks the user to confirm the number; only the sure button
				// requests the code, and any other button does nothing here.
				PromptHelper.showTipDialog(this, "确认手机号码",mPhoneNumber, "确定", "取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_btn_sure:
							getSmsCode();
							break;

						default:
							break;
						}
					}
				});
				
			}
			break;
		}
	}

	private boolean checkInput() {
		boolean valid = false;
		String   phone = mEtMobileNumber.getText().toString();
		// An empty number and a badly formed number each get their own toast and shake the input
		// row; only a valid number is stored and returns true.
		if(phone==null || "".equals(phone)){
			PromptHelper.showToast(this, "请输入手机号码");
			runAnimation(mLUsePwd);
		}else if(!UserInfoCheckHelper.checkMobilePhone(phone)){
			PromptHelper.showToast(this, "手机号码不正确");
			runAnimation(mLUsePwd);
		}else{
			mPhoneNumber = phone;
			valid = true;
		}
		return valid;
	}
	
	private void getSmsCode() {
		mSmsTask = new SmsTask(mPhoneNumber);
		mSmsTask.execute();
	}

	private void updatePwdByProtection(){
		// The question screen receives the parsed question list and the validated number.
		Intent it = new Intent(this,CheckForgetPwdByProtectionActivity.class);
		it.putExtra("list", mList);
		it.putExtra("phone", mPhoneNumber);
		this.startAnimationActivity(it);
	}

	private void updatePwdByMessage(SmsCodeData smsCodeData) {
		Intent it = new Intent(this,CheckForgetPwdByMessageActivity.class);
		it.putExtra("phone", mEtMobileNumber.getText().toString());
		// The whole SmsCodeData from the last SMS reply is handed on, including the code and
		// mobile fields the server returned.
		it.putExtra("sms", smsCodeData);
		this.startAnimationActivity(it);
		
	}
	
	private void runAnimation(View view){
		// Plays the shake_x animation on the given view to draw attention to the bad input.
		Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		view.startAnimation(shakeAnim);
	}
	
	// 功能简介： 接受修改成功后的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a result code of 100 arrives, this screen finishes too, so the user does not land
		// back on it.
		if (resultCode == 100) {
			CheckForgetPwdActivity.this.finishAnimationActivity();
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) makes AsyncTask skip onPostExecute, so a reply arriving after destruction
		// does not touch this screen's views or open another one.
		if(mPwdSafetyTask != null){
			mPwdSafetyTask.cancel(true);
		}
		if(mSmsTask != null){
			mSmsTask.cancel(true);
		}
	}

	/**
	 * Clears mList and installs a fresh ResponseData in LoginHelper, filled from the msgheader
	 * entry. From msgbody it caches the first result, message and authorid values and builds one
	 * entry per msgchild, taking que and answer from any child items with those keys. A msgchild
	 * without children still adds an entry, with both fields left null.
	 */
	private void parserResponse(List<ProtocolData> mDatas){
		mList.clear();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				if(result!=null){
					// Only the first match of each path is used.
					AppDataCache.getInstance(PayApplication.getInstance()).setResult
					(result.get(0).getmValue());
				}
				
				List<ProtocolData> message = data.find("/message");
				if(message!=null){
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage
					(message.get(0).getmValue());
				}
				
				List<ProtocolData> authorid = data.find("/authorid");
				if(authorid!=null){
					AppDataCache.getInstance(PayApplication.getInstance()).setAuthorid
					(authorid.get(0).getmValue());
				}
				
				List<ProtocolData> aupic = data.find("/msgchild");
				if(aupic!=null){
					for (ProtocolData child : aupic) {
						PwdSafetyValidateUserData picData = new PwdSafetyValidateUserData();
						if(child.mChildren != null && child.mChildren.size() > 0){
							Set<String> keys = child.mChildren.keySet();
							for (String key : keys) {
								List<ProtocolData> rs = child.mChildren.get(key);
								for (ProtocolData item : rs) {
									if (item.mKey.equals("que")) {
										picData.que = item.mValue;
									} else if (item.mKey.equals("answer")) {
										picData.answer = item.mValue;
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
	
	/**
	 * Sends the validated number to ApiSafeGuard validateUser off the UI thread. Any exception
	 * leaves mRsp null, which onPostExecute reports as a network error. The Boolean result is
	 * always null; the outcome travels in mRsp.
	 */
	class PwdSafetyTask extends AsyncTask<String, Integer, Boolean> {
		ProtocolRspHelper mRsp;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				CommonData mData = new CommonData();
				mData.putValue("phonenumber", mPhoneNumber);
				List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiSafeGuard", "validateUser", mData);
				PwdSafetyValidateUserParser pwdSafetyValidateUserParser = new PwdSafetyValidateUserParser();
				mRsp = HttpUtil.doRequest(pwdSafetyValidateUserParser,mDatas);
			}catch (Exception e) {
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
				PromptHelper.showToast(CheckForgetPwdActivity.this,getString(R.string.net_error));
			} else {
				try {
					List<ProtocolData> mDatas = mRsp.mActions;
					parserResponse(mDatas);
					// When the error handler returns false, the reply button is disabled. When it
					// returns true and the cached result is "success", the question screen opens;
					// any other result does nothing further here.
					if(!NetWorkErrorHandler.getInstance().handleNetWorkError(CheckForgetPwdActivity.this)){
						mBtnReply.setEnabled(false);
					}else{
						if(AppDataCache.getInstance(PayApplication.getInstance())
								.getResult().equals("success")){
							updatePwdByProtection();
						}
					}
				} catch (Exception e) {
					PromptHelper.showToast(CheckForgetPwdActivity.this,getString(R.string.net_error));
				}
			}
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading dialog before the request starts; onPostExecute dismisses it on
			// every path.
			PromptHelper.showLoadingDialog(CheckForgetPwdActivity.this, getString(R.string.loading));
		}

	}
	
	/**
	 * Requests an SMS code for the number given at construction, through ApiAuthorInfo getSmsCode.
	 * doInBackground does not catch exceptions itself; a null mRsp is reported as a network error.
	 */
	class SmsTask extends AsyncTask<String, Integer, Boolean> {
		private String mPhoneNumber;
		private ProtocolRspHelper mRsp = null;

		public SmsTask(String phoneNumber) {
			this.mPhoneNumber = phoneNumber;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			CommonData data = new CommonData();
			data.putValue("smsmobile", mPhoneNumber);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorInfo", "getSmsCode", data);
			SmsCodeParser parser = new SmsCodeParser();
			mRsp = HttpUtil.doRequest(parser, mDatas);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PromptHelper.dissmissLoadingDialog();
			if (mRsp == null) {
				PromptHelper.showToast(CheckForgetPwdActivity.this,
						getString(R.string.net_error));
			} else {
				try {
					List<ProtocolData> mDatas = mRsp.mActions;
					parserSmsResponse(mDatas);
					if(NetWorkErrorHandler.getInstance().handleNetWorkError(CheckForgetPwdActivity.this)){
						// A "success" result opens the SMS screen; any other result shows the
						// server's message. A reply without /result leaves result null, so this
						// comparison throws and the catch shows the req_error toast instead.
						if(mSmsCodeData.result.equals("success")){
							updatePwdByMessage(mSmsCodeData);
						}else{
							PromptHelper.showToast(CheckForgetPwdActivity.this,mSmsCodeData.message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					PromptHelper.showToast(CheckForgetPwdActivity.this,
							getString(R.string.req_error));
				}
			}
		}



		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PromptHelper.showLoadingDialog(CheckForgetPwdActivity.this, "请稍候...");
		}
	}
	
	/**
	 * Builds a new SmsCodeData for each reply and installs a fresh ResponseData from msgheader. It
	 * takes the first result, message, smsmobile and smscode values from msgbody, and also caches
	 * result and message in AppDataCache.
	 */
	private void parserSmsResponse(List<ProtocolData> mDatas){
		mSmsCodeData = new SmsCodeData();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				if(result!=null){
					mSmsCodeData.result = result.get(0).mValue;
					AppDataCache.getInstance(PayApplication.getInstance()).setResult
					(result.get(0).getmValue());					
				}
				
				List<ProtocolData> message = data.find("/message");
				if(message!=null){
					mSmsCodeData.message = message.get(0).mValue;
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage
					(message.get(0).getmValue());
				}
				
				List<ProtocolData> smsmobile = data.find("/smsmobile");
				if(smsmobile!=null){
					mSmsCodeData.smsmobile = smsmobile.get(0).mValue;
				}
				
				List<ProtocolData> smscode = data.find("/smscode");
				if(smscode!=null){
					mSmsCodeData.smscode = smscode.get(0).mValue;
				}
				
			}
		}
	}
}
