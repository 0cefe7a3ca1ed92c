/*
 * Base activity that posts messages to the UI thread through a handler. It also provides title-bar
 * helpers, global image-loader setup, toasts that can be called from any thread, foreground and
 * lock-screen checks, soft-keyboard control and fade transitions. Subclasses override
 * handleUiMessage. sendUiMessage and its variants queue messages onto mUiHandler, which calls that
 * method only while the activity has not been garbage-collected. onResume and onPause keep
 * mIsShowing current. onPause also caches the ActivityManager and package name that
 * isAppOnForeground reads, so that check depends on onPause having run at least once.
 */
package com.inter.trade.ui.base;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.task.SwipKeyTask;
import com.inter.trade.view.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseUiActivity extends BaseActivity implements
		View.OnClickListener {

	
	protected LoadingDialog mLoadingDialog;
	protected SwipKeyTask mKeyTask;
	protected static final int SWIPING_START = 1;
	protected static final int SWIPING_FAIL = 2;
	protected static final int SWIPING_SUCCESS = 3;

	protected static final int CMD_KSN = 4;

	protected static final String ReaderError = "银行卡号写入失败，多次尝试失败请重新插拔刷卡器";
	protected static final String ReaderSUCCESS = "银行卡号写入成功";
	protected static final String INSERTCARD = "请插入刷卡器";
	protected static final String DECODING = "校验刷卡器中";
	
	private ActivityManager mActivityManager;
	private String mPackageName;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates the
	 * activity, so handleUiMessage runs on that thread.
	 */
	protected Handler mUiHandler = new UiHandler(this);
	private boolean mIsInBackground = false;
	/**
	 * True from onResume until the next onPause.
	 */
	private boolean mIsShowing;
	/**
	 * Does nothing by default; subclasses override it to react to messages sent through the
	 * helpers below.
	 */
	protected void handleUiMessage(Message msg) {

	}

	protected void sendUiMessage(Message msg) {
		mUiHandler.sendMessage(msg);
	}

	protected void sendUiMessageDelayed(Message msg, long delayMillis) {
		mUiHandler.sendMessageDelayed(msg, delayMillis);
	}

	protected void sendEmptyUiMessage(int what) {
		mUiHandler.sendEmptyMessage(what);
	}

	protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
		mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	/**
	 * Does nothing when the layout has no title_name view.
	 */
	protected void setTitle(String titleString) {
		TextView title = (TextView) findViewById(R.id.title_name);
		if (title != null) {
			title.setText(titleString);
		}
	}

	/**
	 * The back button simply finishes the activity. Layouts without title_back_btn are left
	 * unchanged.
	 */
	protected void setBackVisible() {
		Button back = (Button) findViewById(R.id.title_back_btn);
		if (back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	protected void setShareVisible(View.OnClickListener onClickListener) {
		ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
		if (iv_share != null) {
			iv_share.setVisibility(View.VISIBLE);
			iv_share.setOnClickListener(onClickListener); // 导航分享
		}
	}

	/**
	 * This method has no null check, so the layout must contain title_right_btn. A null or empty
	 * title keeps the button's current text.
	 */
	protected void setRightVisible(View.OnClickListener onClickListener, String title) {
		Button right = (Button) findViewById(R.id.title_right_btn);
		right.setVisibility(View.VISIBLE);
		if (title != null && !title.equals("")) {
			right.setText(title);
		}
		right.setOnClickListener(onClickListener);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The image loader is configured before super.onCreate, so it is ready before any later
		// onCreate code runs. Every activity created from this base calls init on the shared
		// singleton with the same configuration.
		this.initImageLoader();
		super.onCreate(savedInstanceState);
	}

	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.common_ic_user)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.common_ic_user)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true).build();

		// The thread priority works out to 3 (NORM_PRIORITY 5 minus 2). LIFO makes the most
		// recently requested images load first. The memory cache keeps only one size per image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				// 加载线程的优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The handler is static and holds the activity only weakly, so queued messages do not keep a
	 * destroyed activity alive. Messages that arrive after the activity has been collected are
	 * dropped.
	 */
	private static class UiHandler extends Handler {

		private final WeakReference<BaseUiActivity> mActivityReference;

		public UiHandler(BaseUiActivity activity) {
			mActivityReference = new WeakReference<BaseUiActivity>(activity);
		}

		public WeakReference<BaseUiActivity> getActivityReference() {
			return mActivityReference;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseUiActivity activity = mActivityReference.get();
			if (activity != null) {
				activity.handleUiMessage(msg);
			}
		}

	}

	public void showToast(final String msg) {
		// runOnUiThread runs the toast at once when called on the UI thread and posts it
		// otherwise, so worker code can call this directly.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PromptHelper.showToast(BaseUiActivity.this, msg);
			}
		});
	}
	
	public void showToast(final int strResId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The string resource is looked up inside the runnable, on the UI thread.
				PromptHelper.showToast(BaseUiActivity.this, getResources().getString(
				        strResId));
			}
		});
	}
	
	
	@Override
	public void onResume() {
		super.onResume();

		mIsShowing = true;

		if (mIsInBackground) {

			// 程序重新恢复
			mIsInBackground = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The service and package name are stored here for isAppOnForeground, which reads them
		// without setting them.
		mIsShowing = false;
		// 获取ActivityManager
		mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// 获得当前应用程序的包名
		mPackageName = this.getPackageName();

	}
	
	public boolean isAppOnForeground() {

		// Asks only for the single top task and compares the package of that task's top activity
		// with this app's. It returns false when no task is reported.
		List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1);

		if (tasksInfo.size() > 0) {

			if (mPackageName.equals(tasksInfo.get(0).topActivity
					.getPackageName())) {
				return true;
			}
		}

		return false;
	}
	
	public static final boolean isScreenLocked(Context c) {
		boolean ScreenLocked;
		android.app.KeyguardManager mKeyguardManager = (KeyguardManager) c
				.getSystemService(Context.KEYGUARD_SERVICE);

		// This reports true while the keyguard is shown or input is restricted.
		if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
			ScreenLocked = true;
		} else {
			ScreenLocked = false;
		}

		return ScreenLocked;
	}
	
	public boolean isShowing() {
		return mIsShowing;
	}
	
	public void showSoftInput() {
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so
		// calling this twice returns to the starting state.
		m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	public void hideSoftInput(Context context) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard service comes from the given context, but the window token comes from this
		// activity's focused view. Without a focused view nothing happens.
		if (getCurrentFocus() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public void startAnimationActivity(Intent it) {
		startActivity(it);
		// The transition override must come right after startActivity to apply to that launch.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	
	public void startAnimationActivityForResult(Intent it, int requestCode) {
		startActivityForResult(it, requestCode);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	public void finishAnimationActivity() {
		finish();
		// Called after finish so the fade applies to this activity's exit.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	
}
