/*
 * Account-management screen: it inflates a layout with user-info, bank-card, my-bank-card and
 * license-key entries and routes taps on them to other activities or to a user-info load. Each tap
 * first checks the static login flag in LoginHelper and sends a user who is not logged in to the
 * login screen. The title bar's back button belongs to the host activity, so the fragment rewires
 * it to pop its own back stack before closing the activity.
 */
package com.inter.trade.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.task.LoadUserInfoTask;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.checking.SafetyLoginActivity;
import com.inter.trade.ui.creditcard.BankCardActivity;
import com.inter.trade.ui.creditcard.MyBankCardNewActivity;
import com.inter.trade.ui.licensekeymanager.LicensekeyManagerMainActivity;

/**
 * 账户管理
 */
public class AccountManageFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * 用户个人信息布局
	 */
	private RelativeLayout mRlUserinfo;
	/**
	 * 银行卡布局
	 */
	private RelativeLayout mRlBank;
	/**
	 * 我的银行卡布局
	 */
	private RelativeLayout mRlMybank;

	/**
	 * 注册码管理
	 */
	private TextView mTvLicensekeymanager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The third argument is false so the container only supplies layout params and the
		// fragment manager attaches the view itself.
		View view = inflater.inflate(R.layout.fragment_account_manage,
				container, false);
		initView(view);
		return view;
	}

	/**
	 * Sets up the title bar as well as the rows, so it needs the host activity to already hold the
	 * title views when onCreateView runs.
	 */
	private void initView(View view) {
		mRlUserinfo = (RelativeLayout) view.findViewById(R.id.userinfo_layout);
		mRlBank = (RelativeLayout) view.findViewById(R.id.bank_layout);
		mRlMybank = (RelativeLayout) view.findViewById(R.id.mybank_layout);
		mTvLicensekeymanager = (TextView) view
				.findViewById(R.id.tv_licensekeymanager);

		setBackVisible();
		setTitle("账户管理");
		mRlUserinfo.setOnClickListener(this);
		mRlBank.setOnClickListener(this);
		mRlMybank.setOnClickListener(this);
		mTvLicensekeymanager.setOnClickListener(this);

	}

	/**
	 * Overrides the base setup so that back pops a stacked fragment if there is one, and finishes
	 * the activity otherwise.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void setBackVisible() {
		// The button is looked up in the activity rather than the fragment view, and the inherited
		// back field is reassigned to it.
		back = (Button) getActivity().findViewById(R.id.title_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				// With zero back-stack entries this fragment is the activity's first screen, so
				// back closes the whole activity.
				int len = fm.getBackStackEntryCount();
				if (len > 0) {
					fm.popBackStack();
				} else {
					getActivity().finish();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// The gate runs before the id switch, so none of the targets opens without a login.
		if (!LoginHelper.sIsLogin) {
			showLogin();
			return;
		}
		switch (v.getId()) {
		case R.id.bank_layout:
			showBank();
			break;
		case R.id.userinfo_layout:
			if (LoginHelper.sIsLogin) {
				new LoadUserInfoTask(getActivity(), true,null)
						.execute("");
			} else {
				showLogin();
			}
			break;

		// A real-name check value of "1" opens the license-key manager; any other value reloads
		// user info with the same task the user-info row uses.
		case R.id.tv_licensekeymanager:
			  //实名即isrealcheck为1
             if (AppDataCache.getInstance(getActivity()).getIsrealcheck().equals("1")) {
                 Intent intent=new Intent();
                 intent.setClass(getActivity(), LicensekeyManagerMainActivity.class);
                 startActivity(intent);
             } else {
                 if (LoginHelper.sIsLogin) {
                     new LoadUserInfoTask(getActivity(), true,null)
                             .execute("");
                 } else {
                     showLogin();
                 }
             }
			break;

		case R.id.mybank_layout:
			showMyBank();
			break;

		}
	}

	private void showBank() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), BankCardActivity.class);
		startActivity(intent);
	}

	private void showMyBank() {
		startActivity(new Intent(getActivity(), MyBankCardNewActivity.class));
	}

	/**
	 * The false isLoadMain extra is handed to the login activity along with the start request.
	 */
	private void showLogin() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SafetyLoginActivity.class);
		intent.putExtra("isLoadMain", false);
		startActivity(intent);
	}
}
