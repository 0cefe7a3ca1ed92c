package com.inter.trade.ui.main;

import android.app.Application;

import com.inter.trade.data.enitity.KeyData;
import com.inter.trade.data.enitity.UserInfo;
import com.inter.trade.logic.business.ActivityManager;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.LoginTimeoutHelper;
import com.inter.trade.logic.business.MiPushOperator;
import com.inter.trade.logic.listener.SwipListener;

/**
 * 应用入口：保存应用实例，注册推送，并持有刷卡器的状态。
 * The image loader is set up by BaseUiActivity, whose defaults every screen relies on; the first
 * screen (MainSplashActivity) is one.
 * <p>
 * 刷卡器 (card reader): the reader is a device this build has no driver for, so no reader is ever
 * plugged in: isSwipIn stays false, openReaderNow opens nothing, and no card reaches
 * sSwipListener.
 */
public class PayApplication extends Application {

	private static PayApplication sInstance;

	/** 刷卡器的 key 码（paycardid），读到刷卡器时才有 */
	public static String mKeyCode;
	/** 刷卡器校验结果：mType 为 1 时 message 是出错说明 */
	public static KeyData mKeyData;
	/** 是否插入了刷卡器 */
	public static boolean isSwipIn = false;
	/** 刷卡器附加信息，随支付请求以 Base64 发送；没有刷卡器时为空 */
	public static StringBuffer merReserved = new StringBuffer();
	/** 当前接收刷卡结果的界面，界面销毁时置 null */
	public static SwipListener sSwipListener;

	public static PayApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		MiPushOperator.registerPush(this);
	}

	/**
	 * 打开刷卡器
	 *
	 * @return 是否打开；there is no reader driver, so nothing is opened
	 */
	public static boolean openReaderNow() {
		return false;
	}

	/**
	 * 进入 app 前检测 app 状态。Entering through the start screen always goes through a login
	 * (gesture, account or password), so any session left in this process from an earlier visit
	 * is dropped first.
	 */
	public void checkAppStatus() {
		LoginHelper.sIsLogin = false;
		LoginHelper.sResponseData = null;
		LoginHelper.mUserInfo = new UserInfo();
		LoginTimeoutHelper.get().cleanTimeoutState();
	}

	/**
	 * 退出应用：关闭所有界面
	 */
	public void exit() {
		ActivityManager.getActivityManager().finishAllActivity();
	}
}
