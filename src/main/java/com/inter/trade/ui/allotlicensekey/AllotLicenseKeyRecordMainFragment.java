/*
 * Shows the history screen as three tabs in a RadioGroup, each backed by a record fragment built
 * in onCreate. The list holds, in order, allot records, child-agent records and transfer records.
 * The starting tab comes from the TYPE_STRING int argument, or 0 when it is missing. switchContent
 * adds each record fragment on first use and afterwards only hides and shows, so each one keeps
 * its loaded list.
 */
package com.inter.trade.ui.allotlicensekey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseFragment;

import java.util.ArrayList;

public class AllotLicenseKeyRecordMainFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Key for the int tab index passed to instance(); create() leaves it out, which selects index
	 * 0.
	 */
	public static final String TYPE_STRING = "TYPE_STRING";
	RadioGroup rg_navigation;
	private Fragment currentFragment = null;
	/**
	 * The order matters: selected and the id mapping in onCheckedChanged index into it as 0, 1 and
	 * 2.
	 */
	private ArrayList<Fragment> mList = new ArrayList<Fragment>();
	private int selected = 0;

	public static AllotLicenseKeyRecordMainFragment instance(int type) {
		AllotLicenseKeyRecordMainFragment fragment = new AllotLicenseKeyRecordMainFragment();
		Bundle argsBundle = new Bundle();
		argsBundle.putInt(TYPE_STRING, type);
		fragment.setArguments(argsBundle);
		return fragment;
	}

	public static AllotLicenseKeyRecordMainFragment create() {
		return new AllotLicenseKeyRecordMainFragment();
	}

	/**
	 * android 系统回调函数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// create() 不设置参数，此时默认选中第一项
		Bundle args = getArguments();
		selected = args != null ? args.getInt(TYPE_STRING, 0) : 0;
		mList.add(AllotLicenseKeyRecordFragment.instance(null));
		mList.add(AllotLicenseKeyRecordOfMyUserFragment.instance(null));
		mList.add(AllotLicenseKeyRecordTransferFragment.instance(null));
	}

	/**
	 * 加载UI
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.allot_licensekey_record_main_layout,container, false);
		rg_navigation = (RadioGroup) view.findViewById(R.id.rg_navigation);
		setTitle("历史记录");
		setBackVisible();
		init();
		return view;
	}
	

	public void init() {
		rg_navigation.setOnCheckedChangeListener(this);
		// Clicking the child at position selected checks it and fires onCheckedChanged; the direct
		// switchContent call covers a button that was already checked, and otherwise finds that
		// fragment already current and does nothing.
		rg_navigation.getChildAt(selected).performClick();
		switchContent(mList.get(selected));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids map out of layout order: two selects index 2 (transfer) and three selects index 1
		// (child agent). An unknown id keeps the previous index, so the switch is a no-op.
		switch (checkedId) {
		case R.id.one: // 分配记录
			selected = 0;
			break;
		case R.id.two: // 转换记录
			selected = 2;
			break;
		case R.id.three: // 下级代理
			selected = 1;
			break;
		}
		switchContent(mList.get(selected));
	}

	/**
	 * The first call only adds. Later calls hide the current fragment and then add the target or
	 * show it, and they leave things unchanged when the target is already current.
	 */
	public void switchContent(Fragment to) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (currentFragment == null) {
			transaction.add(R.id.allotkey_record_container, to).commit();
			currentFragment = to;
		} else if (currentFragment != to) {
			if (!to.isAdded()) {
				transaction.hide(currentFragment)
						.add(R.id.allotkey_record_container, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
																			
			} else {
				transaction.hide(currentFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			currentFragment = to;
		}
	}

}
