/*
 * Runs the first step of sign-up: the user types a phone number, confirms that an SMS code should
 * be sent to it, then submits the code received. A server reply to the code moves the flow on to
 * the second step. SMS sending reports back through this activity's own onSuccess, which starts a
 * one-minute countdown on the send link. mSmsCodeData being non-null marks a code as outstanding,
 * and the text watchers and back handling read it. Separately, a list of banners is loaded and
 * shown as a pager with dot markers that auto-advances through handleUiMessage.
 */
package com.inter.trade.ui.check;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BroadcastData;
import com.inter.trade.data.enitity.SmsCodeData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.ResponseMoreStateListener;
import com.inter.trade.logic.task.CheckSmsTask;
import com.inter.trade.logic.task.RegisterCodeTask;
import com.inter.trade.logic.task.TfbLoginBroadcastTask;
import com.inter.trade.ui.adapter.WelcomePagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainTfbWebViewActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ResponseMoreStateListener so CheckSmsTask can deliver its result straight to
 * onSuccess and onFailure here.
 */
public class CheckRegisterStep1Activity extends BaseUiActivity implements
		ResponseMoreStateListener {

	/**
	 * Countdown length in milliseconds; with one-second ticks the send link counts down from about
	 * 60.
	 */
	private static final int SMS_CODE_TIME = 60 * 1000;
	/******************************************************************************
	 * 界面控件
	 ******************************************************************************/
	private Button mBtnBack;
	private Button mBtnSubmit;
	private EditText mEtPhone;
	private EditText mEtCode;
	private TextView mTvTitle;
	private TextView mTvSendCode;
	private ViewPager mVpBroadcast;
	private LinearLayout mLlBroadcastContainer;
	private RelativeLayout mRlBroadcast;

	/******************************************************************************
	 * 字段数据
	 ******************************************************************************/
	private String mPhoneNumber;
	/**
	 * Non-null while a sent code is outstanding; cleared when the countdown finishes.
	 */
	private SmsCodeData mSmsCodeData;

	/******************************************************************************
	 * Task类
	 ******************************************************************************/
	private CheckSmsTask mSmsTask;
	private RegisterCodeTask mRegisterCodeTask;
	private CountDownTimer mCountDownTimer;

	/**
	 * Message id for banner auto-advance, reposted every BROADCAST_INTERVAL_TIME milliseconds (3
	 * seconds).
	 */
	private static final int MSG_UI_SWITCH_BROADCAST = 0x01;
	private static final int BROADCAST_INTERVAL_TIME = 3000;
	private List<View> mBroadViewList = new ArrayList<View>();
	private List<BroadcastData> mBroadList;
	/**
	 * Index of the page shown and of its highlighted dot; starts at 0 to match the first dot drawn
	 * highlighted.
	 */
	private int mCurPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_register_step_1);
		setStatusBarTint(this);
		initView();
		initData();
		getBroadcast();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);

		mBtnBack.setOnClickListener(this);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);

		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtCode = (EditText) findViewById(R.id.et_code);
		mTvSendCode = (TextView) findViewById(R.id.tv_send_code);

		mTvSendCode.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);

		mVpBroadcast = (ViewPager) findViewById(R.id.vp_broadcast);
		mRlBroadcast = (RelativeLayout) findViewById(R.id.rl_broadcast);
		mLlBroadcastContainer = (LinearLayout) findViewById(R.id.ll_broadcast_container);

		// Sets the banner height to half the screen width, a 2:1 area; the cast assumes the
		// banner's parent is a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlBroadcast.getLayoutParams();
		params.height = ScreenUtil.getScreenWidth(this) / 2;
		mRlBroadcast.setLayoutParams(params);
	}

	private void initData() {
		mTvTitle.setText("注册");
		mEtPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send link is enabled only with at least 11 characters typed and no code
				// outstanding; the exact-length and format check happens on click.
				if (!StringUtils.isEmpty(s.toString())
						&& s.toString().length() >= 11
						&& mSmsCodeData == null) {
					mTvSendCode.setEnabled(true);
				} else {
					mTvSendCode.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mEtCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Submit needs a code of at least 3 characters and a phone number already accepted
				// by the send-code path, which is the only place mPhoneNumber is set.
				if (!StringUtils.isEmpty(s.toString())
						&& s.toString().length() >= 3
						&& !StringUtils.isEmpty(mPhoneNumber)) {
					mBtnSubmit.setEnabled(true);
				} else {
					mBtnSubmit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void getBroadcast() {
		TfbLoginBroadcastTask mTfbBroadcastTask = new TfbLoginBroadcastTask(
				this, new ResponseStateListener() {

					@Override
					public void onSuccess(Object result, Class clazz) {
						// A null result keeps any earlier list; the banner area is made visible
						// only when the list has entries.
						if (result != null) {
							mBroadList = (List<BroadcastData>) result;
						}
						if (mBroadList != null && mBroadList.size() > 0) {
							mRlBroadcast.setVisibility(View.VISIBLE);
							initBroadcast();
						}
					}
				});

		mTfbBroadcastTask.execute(new String[] { "4" });
	}

	private void initBroadcast() {
		// Dots are 6dp squares with 3dp side margins, one per banner, so dot index equals page
		// index.
		LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(this, 6),
				ScreenUtil.dip2px(this, 6));
		dotLp.setMargins(ScreenUtil.dip2px(this, 3), 0,
				ScreenUtil.dip2px(this, 3), 0);

		for (int i = 0; i < mBroadList.size(); i++) {
			final BroadcastData data = mBroadList.get(i);
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(data.getImageUrl(),
					imageView);
			mBroadViewList.add(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a banner opens the web view only if it has a link, passing the link
					// as "buylink" and its title as "title".
					if (!TextUtils.isEmpty(data.getUrl())) {
						Intent it = new Intent(
								CheckRegisterStep1Activity.this,
								MainTfbWebViewActivity.class);
						it.putExtra("buylink", data.getUrl());
						it.putExtra("title", data.getTitle());
						startActivity(it);
					}
				}
			});

			// 底部小点
			ImageView dot = new ImageView(this);
			if (i == 0) {
				dot.setImageResource(R.drawable.ic_welcome_cur_dot);
			} else {
				dot.setImageResource(R.drawable.ic_welcome_dot);
			}
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			mLlBroadcastContainer.addView(dot, dotLp);
		}

		WelcomePagerAdapter adapter = new WelcomePagerAdapter(mBroadViewList);
		mVpBroadcast.setAdapter(adapter);
		mVpBroadcast.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Switches highlight from the old dot at mCurPos to the new page's dot; this listener
			// is what keeps mCurPos current for the auto-advance.
			@Override
			public void onPageSelected(int position) {
				((ImageView) mLlBroadcastContainer.getChildAt(mCurPos))
						.setImageResource(R.drawable.ic_welcome_dot);
				((ImageView) mLlBroadcastContainer.getChildAt(position))
						.setImageResource(R.drawable.ic_welcome_cur_dot);
				mCurPos = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Auto-rotation is scheduled only when there is more than one banner.
		if (mBroadList.size() > 1) {
			sendEmptyUiMessageDelayed(MSG_UI_SWITCH_BROADCAST,
					BROADCAST_INTERVAL_TIME);
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
		case MSG_UI_SWITCH_BROADCAST:
			// Advances with wrap-around, e.g. with 3 banners and mCurPos 2, (2 + 1) % 3 = 0 goes
			// back to the first. Reposting the message keeps the loop going.
			mVpBroadcast.setCurrentItem((mCurPos + 1) % mBroadList.size(), true);
			sendEmptyUiMessageDelayed(MSG_UI_SWITCH_BROADCAST,
					BROADCAST_INTERVAL_TIME);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			// With a code outstanding, leaving needs confirmation; only the sure button finishes,
			// and the other button leaves the screen open.
			if (mSmsCodeData != null) {
				PromptHelper
						.showTipDialog(
								this,
								null,
								"验证码可能略有延迟,确定返回并重新开始?",
								"返回",
								"等待",
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										switch (v.getId()) {
										case R.id.dialog_btn_sure:
											finishAnimationActivity();
											break;
										default:
											break;
										}
									}
								});
			} else {
				finishAnimationActivity();
			}
			break;
		case R.id.btn_submit:
			final String code = mEtCode.getText().toString();
			if (StringUtils.isEmpty(code)) {
				PromptHelper.showToast(this, "请输入验证码");
				return;
			}
			// A non-null reply opens step 2 with the phone number as "phone"; a null reply does
			// nothing here.
			mRegisterCodeTask = new RegisterCodeTask(this,
					new ResponseStateListener() {

						@Override
						public void onSuccess(Object result, Class clazz) {
							if (result != null) {
								Intent it = new Intent(
										CheckRegisterStep1Activity.this,
										CheckRegisterStep2Activity.class);
								it.putExtra("phone", mPhoneNumber);
								startAnimationActivity(it);
							}
						}
					});
			// Sends the stored phone number, not the field's current text, with the typed code and
			// a fixed "1".
			mRegisterCodeTask.execute(new String[] { mPhoneNumber, code, "1" });
			break;
		case R.id.tv_send_code:
			final String phone = mEtPhone.getText().toString();
			// Requires exactly 11 characters that also pass checkMobilePhone; a 10-character entry
			// is refused with a toast.
			if (StringUtils.isEmpty(phone) || phone.length() != 11
					|| !UserInfoCheckHelper.checkMobilePhone(phone)) {
				PromptHelper.showToast(this, "请输入正确的手机号码");
				return;
			}
			// Stored before the confirm dialog, so cancelling it still leaves mPhoneNumber set,
			// which is enough for the code watcher to enable submit.
			mPhoneNumber = phone;
			PromptHelper.showTipDialog(this, "", "我们将向 " + mPhoneNumber
					+ " 发送验证码", "确认", "取消", new View.OnClickListener() {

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

			break;
		default:
			break;
		}
	}

	private void getSmsCode() {
		// Passes this activity as the listener, so the outcome arrives in onSuccess below.
		mSmsTask = new CheckSmsTask(this, this);
		mSmsTask.execute(new String[] { mPhoneNumber });
	}

	@Override
	public void onSuccess(Object result, Class clazz) {

		// A null result means sending failed: show a toast and re-enable the link to retry.
		// Otherwise disable it and start the countdown.
		mSmsCodeData = (SmsCodeData) result;
		if (mSmsCodeData == null) {
			showToast("短信验证码发送失败");
			mTvSendCode.setEnabled(true);
			mTvSendCode.setText("重新获取验证码");
		} else {
			mTvSendCode.setEnabled(false);
			mCountDownTimer = new CountDownTimer(SMS_CODE_TIME, 1 * 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division of remaining time, e.g. 45000 ms left shows 45 seconds.
					mTvSendCode.setText(millisUntilFinished / 1000
							+ "秒后重新获取");
				}

				@Override
				public void onFinish() {
					// Clearing the marker lets the phone watcher enable the send link again and
					// lets back leave without the dialog.
					mSmsCodeData = null;
					mTvSendCode.setEnabled(true);
					mTvSendCode.setText("重新获取验证码");

				}
			}.start();
		}

	}

	@Override
	public void onFailure(Object result, Class clazz) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The SMS task and the countdown are cancelled here.
		if (mSmsTask != null) {
			mSmsTask.cancel(true);
		}
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}
}
