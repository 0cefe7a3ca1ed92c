/*
 * Receives push callbacks from the Xiaomi push SDK for pass-through messages, notification
 * arrival, notification clicks and command results. Arrived notification bodies are parsed from
 * JSON into MiPushEnitity and routed by message type to MiPushHelper handlers. A click opens
 * MainActivity on a chosen tab when a logged-in BaseActivity is in front, or the splash screen
 * otherwise. Command results update the last-known registration id, alias, account, topic and
 * accept time held in instance fields, and a successful registration is also persisted through
 * MiPushOperator.
 */
package com.inter.trade.logic.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.inter.trade.data.enitity.MiPushEnitity;
import com.inter.trade.logic.business.ActivityManager;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.MiPushHelper;
import com.inter.trade.logic.business.MiPushOperator;
import com.inter.trade.ui.base.BaseActivity;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.ui.main.MainSplashActivity;
import com.inter.trade.util.StringUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class PushBroadcastReceiver extends PushMessageReceiver {

	private static final String TAG = "PushBroadcastReceiver";
	/**
	 * These fields keep the latest values reported by the SDK callbacks; they feed the log text,
	 * and mRegId is also handed to MiPushOperator on successful registration.
	 */
	private String mRegId;
	private String mTopic;
	private String mAlias;
	private String mAccount;
	private String mStartTime;
	private String mEndTime;

	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		Log.e(TAG, "onReceivePassThroughMessage is called. "
				+ message.toString());
		// A topic takes precedence: when a message has both a topic and an alias, only mTopic is
		// updated.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context,
			MiPushMessage message) {
		Log.e(TAG, "onNotificationMessageArrived is called. "
				+ message.toString());
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		String data = message.getContent();
		if (!StringUtils.isEmpty(data)) {
			Gson gson = new Gson();
			// Gson returns null for a body that is the JSON literal null, so the setters below
			// would then fail.
			MiPushEnitity enitity = gson.fromJson(data, MiPushEnitity.class);
			enitity.setMessageId(message.getMessageId());
			// The stored time is the device clock when the notification arrived, not when the
			// server sent it.
			enitity.setMessageTime(System.currentTimeMillis());
			if (!StringUtils.isEmpty(message.getAlias())) {
				// replace removes every occurrence of the prefix, not only a leading one; for
				// example an alias of "android_13800" becomes "13800".
				enitity.setUsername(message.getAlias().replace("android_", ""));
			}
			// Only types 6, 3 and 1 are handled; any other type is parsed and then dropped.
			if (enitity.getMessageType() == 6) {
				// 账户提醒
				MiPushHelper.getInstance().receiveBalanceTransfer(context,
						enitity);
			} else if (enitity.getMessageType() == 3) {
				// 壕友圈红包提醒
				MiPushHelper.getInstance().receiveTrenchFriend(context, enitity,
						true);
			} else if (enitity.getMessageType() == 1) {
				// 真实姓名实名认证提醒
				MiPushHelper.getInstance().receiveRealNameAuth(context, enitity);
			}
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		Log.e(TAG, "onNotificationMessageClicked is called. "
				+ message.toString());
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		String data = message.getContent();
		if (!StringUtils.isEmpty(data)) {
			Gson gson = new Gson();
			MiPushEnitity enitity = gson.fromJson(data, MiPushEnitity.class);
			// The tab is chosen only when a BaseActivity is currently in front and the user is
			// logged in; in every other case the splash screen is started instead.
			Activity activity = ActivityManager.getActivityManager()
					.currentActivity();
			boolean islogin = LoginHelper.sIsLogin;
			if (activity != null && islogin
					&& activity instanceof BaseActivity) {
				// Types 1 and 6 select tab 3, while type 3, any other type and a null entity all
				// fall back to tab 0.
				int index = 0;
				if (enitity != null) {
					if (enitity.getMessageType() == 1
							|| enitity.getMessageType() == 6) {
						index = 3;
					} else if (enitity.getMessageType() == 3) {
						index = 0;
					}
				}
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("index", index);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(context, MainSplashActivity.class);
				// NEW_TASK is needed because the receiver's context is not an Activity and cannot
				// start one into an existing task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Log.e(TAG, "onCommandResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Missing arguments become null rather than throwing; accept-time is the only branch here
		// that reads the second one.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		String log;
		if ("register".equals(command)) {
			// A result code of 0 means the SDK command succeeded; any other code goes to the
			// failure branch.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				log = "注册成功";
				// commit() writes synchronously, so the flag is stored before the registration id
				// is saved and push is resumed.
				SharedPreferences sp = context.getSharedPreferences(MiPushOperator.SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
				sp.edit().putBoolean(MiPushOperator.SHARE_PRE_IS_REGISTER_SUCCESS, true)
						.commit();
				// The id is saved before resumePush, so push is resumed only after the id is
				// stored.
				MiPushOperator.saveRegId(context, mRegId);
				MiPushOperator.resumePush(context);
			} else {
				log = "注册失败";
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
				log = "设置别名成功，别名=" + mAlias;
			} else {
				log = "设置别名失败，原因=" + message.getReason();
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
				log = "撤销别名成功，别名=" + mAlias;
			} else {
				log = "撤销别名失败，原因=" + message.getReason();
			}
		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
				log = "设置帐号成功，帐号=" + mAccount;
			} else {
				log = "设置帐号失败，原因=" + message.getReason();
			}
		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
				log = "撤销帐号成功，帐号=" + mAccount;
			} else {
				log = "撤销帐号失败，原因=" + message.getReason();
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				log = "订阅标签成功，标签=" + mTopic;
			} else {
				log = "订阅标签失败，原因=" + message.getReason();
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				// On success mTopic is left unchanged, so the log shows the last topic recorded
				// rather than a command argument.
				log = "撤销标签成功，标签=" + mTopic;
			} else {
				log = "撤销标签失败，原因=" + message.getReason();
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
				// For accept-time the first argument is the start time and the second is the end
				// time.
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
				log = "设置接受时间成功，开始时间=" + mStartTime + ";结束时间=" + mEndTime;
			} else {
				log = "设置接受时间失败，原因=" + message.getReason();
			}
		} else {
			// Unrecognised commands log only the reason; String.valueOf turns a null reason into
			// the text "null".
			log = String.valueOf(message.getReason());
		}
		Log.e(TAG, log);
	}

	/**
	 * Unlike onCommandResult, a successful registration here only updates mRegId and logs; nothing
	 * is written to preferences and push is not resumed.
	 */
	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		Log.e(TAG, "onReceiveRegisterResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String log;
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				log = "注册成功";
			} else {
				log = "注册失败";
			}
		} else {
			log = String.valueOf(message.getReason());
		}
		Log.e(TAG, log);
	}

}
