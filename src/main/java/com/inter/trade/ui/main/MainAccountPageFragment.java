/*
 * Builds the account tab: it fills phone, real name, avatar, balance and bank card count from
 * AppDataCache, then starts a server read that rewrites balance and card count. Taps on rows lead
 * to login, to user-info tasks or to other screens. A receiver registered in onCreateView and
 * removed in onDestroy reacts to broadcasts by refreshing the avatar, the balance-transfer badge,
 * the real-name badge, or the balance and cards. The two badge handlers share
 * mIsHaveBalanceTransfer and mIsHaveRealName, run again on every resume, and each tells
 * MainActivity whether either badge is showing.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.DisplayImageOptionsFactory;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.MiPushHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.LoadUpdateUserInfoTask;
import com.inter.trade.logic.task.LoadUserInfoTask;
import com.inter.trade.logic.task.ReadBalanceAndBankCardTask;
import com.inter.trade.ui.account.AccountCouponActivity;
import com.inter.trade.ui.account.AccountDownloadActivity;
import com.inter.trade.ui.account.AccountHelpListActivity;
import com.inter.trade.ui.account.AccountServiceActivity;
import com.inter.trade.ui.account.AccountUpdateHeadActivity;
import com.inter.trade.ui.agent.AgentLicensekeyActivity;
import com.inter.trade.ui.balance.BalanceActivity;
import com.inter.trade.ui.bank.BankCardListActivity;
import com.inter.trade.ui.bank.BankReceiveCardActivity;
import com.inter.trade.ui.check.CheckLoginActivity;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.MenuItem;
import com.inter.trade.view.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainAccountPageFragment extends Fragment implements
        View.OnClickListener, ResponseStateListener {

	private RoundImageView mRivHead;

	private TextView mTvName;

	private TextView mTvTellphone;

	private TextView mTvBalance;

	private TextView mTvCard;

	private MenuItem mMiCoupon;

	private MenuItem mMiLicenseKey;

	private MenuItem mMiService;

	private MenuItem mMiReceiveBank;

	private MenuItem mMiHelp;

	private MenuItem mMiShare;

	private RelativeLayout mRlInformation;

	private RelativeLayout mRlBalance;

	private RelativeLayout mRlCard;

	/**
	 * Kept so that the same instance can be unregistered, both when the view is rebuilt and in
	 * onDestroy.
	 */
	private RefreshBroadCastReceiver mReceiver;

	private ReadBalanceAndBankCardTask mReadBalanceAndBankCardTask;

	private TextView mTvSetting ;

	private TextView mTvBalanceNumber;

	private RelativeLayout mRlRealName;

	private TextView mTvRealNameNumber;

	private ImageView mIvStatus;

	/**
	 * Last known badge states. Each handler updates its own flag and reads the other one to decide
	 * the activity-level indicator.
	 */
	private boolean mIsHaveBalanceTransfer;

	private boolean mIsHaveRealName;

	public static MainAccountPageFragment newInstance(Bundle data) {
		MainAccountPageFragment fragment = new MainAccountPageFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initData, which writes into the views it looks up, and before
		// registerBroadcast, whose receiver also updates those views.
		View view = inflater.inflate(R.layout.fragment_main_account_page, null);
		initView(view);
		initData();
		registerBroadcast();
		return view;
	}

	private void registerBroadcast() {
		// onCreateView can run again for the same fragment when its view is recreated; dropping
		// the old receiver first keeps two receivers from handling every broadcast.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
		mReceiver = new RefreshBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_UPDATE_USER_LOGO);
		filter.addAction(BroadcastAction.ACTION_UPDATE_BANKCARD_SUCCESS);
		filter.addAction(BroadcastAction.ACTION_CHARGE_BALANCE_SUCCESS);
		filter.addAction(BroadcastAction.ACTION_BALANCE_DEPOSIT_SUCCESS);
		filter.addAction(BroadcastAction.ACTION_BALANCE_TRANSFER);
		filter.addAction(BroadcastAction.ACTION_REAL_NAME_AUTH);
		getActivity().registerReceiver(mReceiver, filter);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Order matters. handleBalanceTransfer reports to MainActivity using the previous
		// mIsHaveRealName, then handleRealName reports again with both flags current, so the
		// second call sets the final state.
		handleBalanceTransfer();
		handleRealName();
	}

	private void initView(View view) {
		mRivHead = (RoundImageView) view.findViewById(R.id.riv_head);
		mTvName = (TextView) view.findViewById(R.id.tv_name);
		mTvTellphone = (TextView) view.findViewById(R.id.tv_tellphone);
		mTvBalance = (TextView) view.findViewById(R.id.tv_balance);
		mTvBalanceNumber = (TextView) view.findViewById(R.id.tv_balance_number);
		mTvCard = (TextView) view.findViewById(R.id.tv_card);
		mIvStatus = (ImageView) view.findViewById(R.id.iv_status);
		mIvStatus.setOnClickListener(this);
		mMiCoupon = (MenuItem) view.findViewById(R.id.mi_coupon);
		mMiLicenseKey = (MenuItem) view.findViewById(R.id.mi_license_key);
		mMiService = (MenuItem) view.findViewById(R.id.mi_service);
		mRlRealName = (RelativeLayout) view.findViewById(R.id.rl_real_name);
		mTvRealNameNumber = (TextView) view
				.findViewById(R.id.tv_real_name_number);
		mMiReceiveBank = (MenuItem) view.findViewById(R.id.mi_receive_bank);
		mMiHelp = (MenuItem) view.findViewById(R.id.mi_help);
		mMiShare = (MenuItem) view.findViewById(R.id.mi_share);
		mRlInformation = (RelativeLayout) view.findViewById(R.id.rl_information);
		mRlBalance = (RelativeLayout) view.findViewById(R.id.rl_balance);
		mRlCard = (RelativeLayout) view.findViewById(R.id.rl_card);
		mTvSetting = (TextView) view.findViewById(R.id.tv_setting);
		mRivHead.setOnClickListener(this);
		mRlInformation.setOnClickListener(this);
		mRlBalance.setOnClickListener(this);
		mRlCard.setOnClickListener(this);
		mRlRealName.setOnClickListener(this);
		mMiReceiveBank.setOnClickListener(this);
		mMiCoupon.setOnClickListener(this);
		mMiLicenseKey.setOnClickListener(this);
		mMiService.setOnClickListener(this);
		mMiHelp.setOnClickListener(this);
		mMiShare.setOnClickListener(this);
		mTvSetting.setOnClickListener(this);
	}

	private void initData() {
		AppDataCache cache = AppDataCache.getInstance(getActivity());
		mTvTellphone.setText(cache.getLoginname());
		if (!StringUtils.isEmpty(cache.getRealname())) {
			mTvName.setText(cache.getRealname());
			mTvName.setVisibility(View.VISIBLE);
		} else {
			mTvName.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(cache.getLogo(), mRivHead,
				DisplayImageOptionsFactory.getInstance(R.drawable.common_ic_user));
		// The cached balance must parse as a number; for example, "12.5" is shown as "12.50".
		mTvBalance.setText(String.format("%.2f", Double.valueOf(cache.getBalance())));
		mTvCard.setText(cache.getCardNum() + "");
		initRealNameStatus();
		// Cached values are shown first, then the server is asked; the task's callback rewrites
		// both fields.
		getBalanceAndBankCard();
	}

	private void initRealNameStatus() {
		// Only "1" counts as verified. The icon is then disabled so tapping it does nothing, while
		// the real-name row stays clickable.
		if (AppDataCache.getInstance(getActivity()).getIsrealcheck().equals("1")) {
			mIvStatus.setImageResource(R.drawable.ic_real_name_have);
			mIvStatus.setEnabled(false);
		} else {
			mIvStatus.setImageResource(R.drawable.ic_real_name_not);
			mIvStatus.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_status:
		case R.id.rl_real_name:
			// When not logged in, both real-name entries open the login screen. When logged in,
			// the user-info task runs with no listener, so nothing here reacts to its result.
			if (LoginHelper.sIsLogin) {
				new LoadUserInfoTask(getActivity(), true, null)
						.execute(new String[] { "" });
			} else {
				showLogin();
			}
			break;
		case R.id.riv_head:
			if (LoginHelper.sIsLogin) {
				CountHelper.getInstance().countEvent(getActivity(), "head");
				// This fragment is the listener, so the task's success reaches onSuccess below,
				// which opens the avatar screen.
				new LoadUpdateUserInfoTask(getActivity(), false, this).execute(new String[] { "" });
			} else {
				showLogin();
			}
			break;
		case R.id.rl_balance:
			CountHelper.getInstance().countEvent(getActivity(), "balance");
			startActivity(new Intent(getActivity(), BalanceActivity.class));
			break;
		case R.id.tv_setting:
			CountHelper.getInstance().countEvent(getActivity(), "setting");
			startActivity(new Intent(getActivity(), MainSettingActivity.class));
			break;
		case R.id.rl_card:
			CountHelper.getInstance().countEvent(getActivity(), "bankcard");
			startActivity(new Intent(getActivity(), BankCardListActivity.class));
			break;
		case R.id.mi_coupon:
			startActivity(new Intent(getActivity(), AccountCouponActivity.class));
			break;
		case R.id.mi_license_key:
			Intent intent = new Intent(getActivity(),
					AgentLicensekeyActivity.class);
			startActivity(intent);
			break;
		case R.id.mi_service:
			CountHelper.getInstance().countEvent(getActivity(), "server");
			startActivity(new Intent(getActivity(), AccountServiceActivity.class));
			break;
		case R.id.mi_receive_bank:
			startActivity(new Intent(getActivity(), BankReceiveCardActivity.class));
			break;
		case R.id.mi_help:
			CountHelper.getInstance().countEvent(getActivity(), "help");
			startActivity(new Intent(getActivity(), AccountHelpListActivity.class));
			break;
		case R.id.mi_share:
			CountHelper.getInstance().countEvent(getActivity(), "shareapp");
			showDownload();
			break;
		default:
			break;
		}
	}

	/**
	 * Each call starts a new task and overwrites the stored reference. The callback ignores obj
	 * and reads balance and card count back from AppDataCache, formatting the balance to two
	 * decimals as initData does.
	 */
	public void getBalanceAndBankCard() {
		mReadBalanceAndBankCardTask = new ReadBalanceAndBankCardTask(
				getActivity(), new ResponseStateListener() {

					@Override
					public void onSuccess(Object obj, Class cla) {
						mTvBalance.setText(String.format(
								"%.2f",
								Double.valueOf(AppDataCache.getInstance(getActivity()).getBalance())));
						mTvCard.setText(AppDataCache
								.getInstance(getActivity()).getCardNum() + "");

					}
				});

		mReadBalanceAndBankCardTask.execute(new String[] { "" });
	}

	private void showLogin() {
		Intent intent = new Intent(getActivity(), CheckLoginActivity.class);
		intent.putExtra("isLoadMain", false);
		startActivity(intent);
	}

	private void showDownload() {
		startActivityForResult(new Intent(getActivity(),
				AccountDownloadActivity.class), 0);
	}

	/**
	 * Reached only from the avatar tap's LoadUpdateUserInfoTask; the other tasks here use their
	 * own listener or none.
	 */
	@Override
	public void onSuccess(Object obj, Class cla) {
		startActivity(new Intent(getActivity(), AccountUpdateHeadActivity.class));
	}

	public void handleBalanceTransfer() {

		// Does nothing unless the fragment is attached, so getActivity() is non-null for the
		// helper call and for the MainActivity cast.
		if (isAdded()) {
			boolean isHaveBalanceTransfer = MiPushHelper.getInstance()
					.isHaveBalanceTransfer(getActivity());
			if (isHaveBalanceTransfer) {
				mIsHaveBalanceTransfer = true;
				mTvBalanceNumber.setVisibility(View.VISIBLE);
			} else {
				mIsHaveBalanceTransfer = false;
				mTvBalanceNumber.setVisibility(View.GONE);
			}
			// The account indicator is on when either badge is pending; for example, a pending
			// transfer with no real-name notice still turns it on.
			if (mIsHaveBalanceTransfer || mIsHaveRealName) {
				((MainActivity) getActivity()).updateAccountStatus(true);
			} else {
				((MainActivity) getActivity()).updateAccountStatus(false);
			}

		}
	}

	public void handleRealName() {

		if (isAdded()) {
			boolean isHaveRealName = MiPushHelper.getInstance()
					.isHaveRealNameAuth(getActivity());
			if (isHaveRealName) {
				mIsHaveRealName = true;
				mTvRealNameNumber.setVisibility(View.VISIBLE);
			} else {
				mIsHaveRealName = false;
				mTvRealNameNumber.setVisibility(View.GONE);
			}
			// The verified icon is refreshed from the cache together with the badge.
			initRealNameStatus();
			if (mIsHaveBalanceTransfer || mIsHaveRealName) {
				((MainActivity) getActivity()).updateAccountStatus(true);
			} else {
				((MainActivity) getActivity()).updateAccountStatus(false);
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcast; the receiver stays registered from view creation until the
		// fragment is destroyed.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	private class RefreshBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The avatar is reloaded from the cached logo with a different placeholder image than
			// the one initData uses.
			if (intent.getAction().equals(BroadcastAction.ACTION_UPDATE_USER_LOGO)) {
				ImageLoader.getInstance().displayImage(
						AppDataCache.getInstance(getActivity()).getLogo(), mRivHead,
						DisplayImageOptionsFactory.getInstance(R.drawable.ic_logo));
			} else if (intent.getAction().equals(
					BroadcastAction.ACTION_BALANCE_TRANSFER)) {
				handleBalanceTransfer();
			} else if (intent.getAction().equals(
					BroadcastAction.ACTION_REAL_NAME_AUTH)) {
				handleRealName();
			} else {
				// Any other registered action, meaning a bank card update, a charge success or a
				// deposit success, reloads balance and card count from the server.
				getBalanceAndBankCard();
			}
		}
	}
}
