/*
 * Builds the account tab of MainTabActivity: it fills the user's login name, real name and avatar
 * from AppDataCache and turns taps on the header, balance, card, settings and menu rows into
 * screen launches or background tasks. The avatar is drawn through an ImageFetcher backed by an
 * image cache, and a broadcast receiver reloads it whenever a logo-update action arrives. Tapping
 * the avatar while logged in runs LoadUpdateUserInfoTask with this fragment as its listener, and
 * that task's success callback opens the avatar editor. Otherwise it opens the login screen. The
 * receiver is registered on the host activity on first view creation and unregistered in
 * onDestroy.
 */
package com.inter.trade.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.imageloader.ImageCache;
import com.inter.trade.logic.imageloader.ImageFetcher;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.LoadUpdateUserInfoTask;
import com.inter.trade.logic.task.VersionTask;
import com.inter.trade.ui.account.DownloadActivity;
import com.inter.trade.ui.account.HelpListActivity;
import com.inter.trade.ui.account.UpdateHeadActivity;
import com.inter.trade.ui.base.FunctionActivity;
import com.inter.trade.ui.checking.SafetyLoginActivity;
import com.inter.trade.ui.creditcard.MyBankCardNewActivity;
import com.inter.trade.view.widget.MenuItem;
import com.inter.trade.view.widget.RoundImageView;

/**
 * Acts as the click listener for every clickable view and as the response listener for the
 * user-info task started from the avatar.
 */
public class AccountPageFragment extends Fragment implements View.OnClickListener,
		ResponseStateListener {

	/**
	 * Set by a cast in onCreateView, so hosting this fragment in any other activity type throws
	 * ClassCastException there.
	 */
	private MainTabActivity mActivity;
	private RelativeLayout mRlInformation, mRlBalance, mRlCard;
	private TextView mTvSetting;

	private MenuItem mMiService, mMiHelp, mMiReback, mMiAboutUs,
			mMiCheckUpdate, mMiShare;
	private TextView mTvName, mTvTellphone, mTvBalance, mTvCard;
	private RoundImageView mRivHead;

	/**
	 * Null until the first registerBroadcast call. Being non-null both blocks a second
	 * registration and tells onDestroy there is something to unregister.
	 */
	private RefreshBroadCastReceiver mReceiver;
	private static final String IMAGE_CACHE_DIR = "image";
	private ImageFetcher mImageFetcher;

	/**
	 * The bundle is stored as the fragment's arguments, which Android keeps across fragment
	 * recreation.
	 */
	public static AccountPageFragment newInstance(Bundle data) {
		final AccountPageFragment f = new AccountPageFragment();
		f.setArguments(data);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_account_page, null);
		mActivity = (MainTabActivity) getActivity();
		// initView must run first because initData writes into the text and image views it looks
		// up. initData also creates mImageFetcher before the receiver exists, so the receiver
		// never sees a null fetcher.
		initView(view);
		initData();
		registerBroadcast();
		return view;
	}

	private void registerBroadcast() {
		// The receiver reads the current view fields, so one registration serves every rebuilt view.
		if (mReceiver != null) {
			return;
		}
		mReceiver = new RefreshBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastAction.ACTION_UPDATE_USER_LOGO);
		getActivity().registerReceiver(mReceiver, intentFilter);
	}

	private void initView(View contentView) {
		mRivHead = (RoundImageView) contentView.findViewById(R.id.riv_head);
		mTvName = (TextView) contentView.findViewById(R.id.tv_name);
		mTvTellphone = (TextView) contentView.findViewById(R.id.tv_tellphone);
		mTvBalance = (TextView) contentView.findViewById(R.id.tv_balance);
		mTvCard = (TextView) contentView.findViewById(R.id.tv_card);
		mMiService = (MenuItem) contentView.findViewById(R.id.mi_service);
		mMiHelp = (MenuItem) contentView.findViewById(R.id.mi_help);
		mMiReback = (MenuItem) contentView.findViewById(R.id.mi_reback);
		mMiAboutUs = (MenuItem) contentView.findViewById(R.id.mi_about_us);
		mMiCheckUpdate = (MenuItem) contentView
				.findViewById(R.id.mi_check_update);
		mMiShare = (MenuItem) contentView.findViewById(R.id.mi_share);
		mRlInformation = (RelativeLayout) contentView
				.findViewById(R.id.rl_information);
		mRlBalance = (RelativeLayout) contentView.findViewById(R.id.rl_balance);
		mRlCard = (RelativeLayout) contentView.findViewById(R.id.rl_card);
		mTvSetting = (TextView) contentView.findViewById(R.id.tv_setting);

		/**
		 * 注册响应
		 */
		mRivHead.setOnClickListener(this);
		mRlInformation.setOnClickListener(this);
		mRlBalance.setOnClickListener(this);
		mRlCard.setOnClickListener(this);
		mMiService.setOnClickListener(this);
		mMiHelp.setOnClickListener(this);
		mMiReback.setOnClickListener(this);
		mMiAboutUs.setOnClickListener(this);
		mMiCheckUpdate.setOnClickListener(this);
		mMiShare.setOnClickListener(this);
		mTvSetting.setOnClickListener(this);
	}

	/**
	 * Runs on each view creation, so every rebuilt view gets fresh cached user data and a newly
	 * built ImageFetcher.
	 */
	private void initData() {
		mTvTellphone.setText(AppDataCache.getInstance(getActivity())
				.getLoginname());
		mTvName.setText(AppDataCache.getInstance(getActivity()).getRealname());
		initFetcher();
		mImageFetcher.loadImage(
				AppDataCache.getInstance(getActivity()).getLogo(), mRivHead);
	}

	private void initFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				getActivity(), IMAGE_CACHE_DIR);
		// The 0.25f fraction is handed to the cache parameters that size the fetcher's memory
		// cache.
		cacheParams.setMemCacheSizePercent(0.25f);
		mImageFetcher = new ImageFetcher(getActivity(), -2);
		mImageFetcher.setLoadingImage(R.drawable.easy_pay_logo);
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(),
				cacheParams);
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by resource id. An id not listed here falls through to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.rl_balance:
			startActivity(new Intent(mActivity, DevelopingActivity.class));
			break;
		case R.id.riv_head:
			if (LoginHelper.sIsLogin) {
				// Passing this as the listener routes the task's success to onSuccess below. The
				// empty string is only the task's execute argument.
				new LoadUpdateUserInfoTask(getActivity(), false, this)
						.execute("");
			} else {
				showLogin();
			}
			break;
		case R.id.tv_setting:
			startActivity(new Intent(mActivity, SettingActivity.class));
			break;
		case R.id.rl_information:
			showMore();
			break;
		case R.id.rl_card:
			startActivity(new Intent(mActivity, MyBankCardNewActivity.class));
			break;
		case R.id.mi_service:
			showBindAgent();
			break;
		case R.id.mi_help:
			showHelp();
			break;
		case R.id.mi_reback:
			showfeedback();
			break;
		case R.id.mi_about_us:
			showAout();
			break;
		case R.id.mi_check_update:
			new VersionTask(mActivity, false, false).execute("");
			break;
		case R.id.mi_share:
			showDownload();
			break;
		default:
			break;
		}
	}

	private void showLogin() {
		Intent toLogin = new Intent();
		toLogin.setClass(getActivity(), SafetyLoginActivity.class);
		// Tells the login screen, with a false value, how to behave for this entry from the
		// account tab.
		toLogin.putExtra("isLoadMain", false);
		startActivity(toLogin);
	}

	private void showBindAgent() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), FunctionActivity.class);
		// FunctionActivity chooses its content from INDEX_KEY. This helper, showfeedback, showAout
		// and showMore differ only in the value they pass, and only showMore starts the activity
		// for a result.
		intent.putExtra("INDEX_KEY", 109);
		startActivity(intent);
	}

	private void showHelp() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), HelpListActivity.class);
		startActivity(intent);
	}

	private void showfeedback() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), FunctionActivity.class);
		intent.putExtra("INDEX_KEY", 104);
		startActivity(intent);
	}

	private void showAout() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), FunctionActivity.class);
		intent.putExtra("INDEX_KEY", 106);
		startActivity(intent);
	}

	private void showMore() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), FunctionActivity.class);
		intent.putExtra("INDEX_KEY", 108);
		// Request code 0 is also used by showDownload, so the two launches share one code.
		startActivityForResult(intent, 0);
	}

	private void showDownload() {
		startActivityForResult(
				new Intent(getActivity(), DownloadActivity.class), 0);
	}

	@Override
	public void onSuccess(Object obj, Class clazz) {
		startActivity(new Intent(mActivity, UpdateHeadActivity.class));
	}

	/**
	 * Declared as an inner class so it can reach mImageFetcher and mRivHead on the enclosing
	 * fragment, always using the latest view.
	 */
	private class RefreshBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter holds only this action, so the check passes for every intent delivered
			// through this registration.
			if (intent.getAction().equals(BroadcastAction.ACTION_UPDATE_USER_LOGO)) {
				mImageFetcher.loadImage(
						AppDataCache.getInstance(getActivity()).getLogo(),
						mRivHead);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			// The receiver was registered on the host activity, so it is removed there while the
			// fragment is still attached. mReceiver keeps its reference after this call.
			getActivity().unregisterReceiver(mReceiver);
		}
	}
}
