/*
 * Hosts three child fragments in one container: allotting licence keys, allotting them to child
 * agents, and converting them. Three tab layouts pick which one is shown, and switchFragment also
 * rewrites the label above the shared count. Each child reports the remaining key count through
 * onDataChanged. That stores the count in the static AllotLicenseKeyFragment.totalKey, shows it in
 * tv_total and pushes it to the other two children. The title bar's right button opens the record
 * screen for a result. onActivityResult hands every result to the child-agent fragment and
 * finishes the host activity on request 4 with result 100.
 */
package com.inter.trade.ui.allotlicensekey;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.listener.DataListener;
import com.inter.trade.ui.base.BaseFragment;

/**
 * 描述:授权分配管理
 * 
 */
public class AllotLicenseKeyMainFragment extends BaseFragment implements View.OnClickListener,DataListener {

	/**
	 * tv_total shows the count received in onDataChanged, and tv_total_leftnote is its label,
	 * which switchFragment rewrites on each tab change.
	 */
	private TextView tv_total_leftnote, tv_total;
	private LinearLayout card_layout, credit_layout;
	private LinearLayout ll_allot_to_child_agent_layout;
	// 数据
	private CommonData mData = new CommonData();
	private AllotLicenseKeyFragment mAllotKeyFragment;// 分配授权码Fragment
	private AllotLicenseKeyTransferFragment mTransferKeyFragment;// 转换授权码Fragment
	/**
	 * Stays null until the first switchFragment call creates it, which is why onDataChanged and
	 * onActivityResult check for null before using it.
	 */
	public AllotLicenseKeyToChildAgentFragment mToChildAgentFragment;// 授权分配到下级代理商Fragment
    public CommonData mfeeData = new CommonData();
    public static AllotLicenseKeyMainFragment create() {
		return new AllotLicenseKeyMainFragment();
	}

	/**
	 * android 系统回调函数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * 加载UI
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.allot_licensekey_main_layout,
				container, false);
		
		initView(view);
		setTitle("授权码管理");
		setBackVisible();
		 // The right button lives in the host activity's title bar, not in this view; its result
		 // comes back to onActivityResult, which only acts on request 4 itself.
		 setMyRightVisible(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Intent intent=new Intent();
					intent.setClass(getActivity(),AllotLicenseKeyRecordActivity.class);
					startActivityForResult(intent, 1);
	            }
	        }, "历史记录");
		return view;
	}
	
	  /**
	   * Looks the button up in the activity layout, so nothing happens while the fragment is
	   * detached; a null or empty title keeps the button's current text.
	   */
	  private void setMyRightVisible(View.OnClickListener onClickListener, String title) {
	        if (getActivity() != null) {
	            Button right = (Button) getActivity().findViewById(R.id.title_right_btn);
	            right.setVisibility(View.VISIBLE);
	            if (title != null && !title.equals("")) {
	                right.setText(title);
	            }
	            right.setOnClickListener(onClickListener);
	        }
	    }
	  

	/**
	 * 描述: 初始化界面
	 */
	private void initView(View view) {
		tv_total_leftnote = (TextView) view.findViewById(R.id.tv_total_leftnote);
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		credit_layout = (LinearLayout) view.findViewById(R.id.credit_layout);
		card_layout = (LinearLayout) view.findViewById(R.id.card_layout);
		ll_allot_to_child_agent_layout = (LinearLayout) view
				.findViewById(R.id.ll_allot_to_child_agent_layout);
		credit_layout.setOnClickListener(this);
		card_layout.setOnClickListener(this);
		ll_allot_to_child_agent_layout.setOnClickListener(this);
		// The initial highlight matches index 0, so the selected tab and the shown child agree
		// from the start.
		credit_layout.setSelected(true);
		card_layout.setSelected(false);
		ll_allot_to_child_agent_layout.setSelected(false);
		switchFragment(0);
	}

	/**
	 * 描述：处理界面事件
	 */
	@Override
	public void onClick(View v) {
		// Each case selects exactly one layout and maps it to a child index: credit_layout to 0,
		// the child-agent layout to 1, card_layout to 2.
		switch (v.getId()) {
		case R.id.credit_layout:// 分配授权码
			credit_layout.setSelected(true);
			ll_allot_to_child_agent_layout.setSelected(false);
			card_layout.setSelected(false);
			switchFragment(0);
			break;
		case R.id.ll_allot_to_child_agent_layout:// 分配到下级代理商
			credit_layout.setSelected(false);
			ll_allot_to_child_agent_layout.setSelected(true);
			card_layout.setSelected(false);
			switchFragment(1);
			break;
		case R.id.card_layout://转换授权码
			credit_layout.setSelected(false);
			ll_allot_to_child_agent_layout.setSelected(false);
			card_layout.setSelected(true);
			switchFragment(2);
			break;
		}
	}
	
	/**
	 * 描述：切换Fragment
	 */
	public void switchFragment(int index) {
		// Indexes 0 and 1 both deal with keys left to allot, while 2 deals with keys left to
		// convert, hence only two label texts; any index other than 0 or 1 counts as convert.
		if (index==0||index==1) {
			tv_total_leftnote.setText("剩余可分配授权码个数：");
		} else {
			tv_total_leftnote.setText("剩余可转换授权码个数：");
		}
		// On the first call all three children are added and registered as data sources in the
		// same transaction that hides or shows them, so later calls only toggle visibility and
		// each child keeps its state.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if (mTransferKeyFragment == null) {
			mTransferKeyFragment = new AllotLicenseKeyTransferFragment();
			ft = ft.add(R.id.allotkey_container, mTransferKeyFragment);
			mTransferKeyFragment.setDataListener(this);
		}
		if (mToChildAgentFragment == null) {
			mToChildAgentFragment = new AllotLicenseKeyToChildAgentFragment();
			ft = ft.add(R.id.allotkey_container, mToChildAgentFragment);
			mToChildAgentFragment.setDataListener(this);
		}
		if (mAllotKeyFragment == null) {
			mAllotKeyFragment = new AllotLicenseKeyFragment();
			ft = ft.add(R.id.allotkey_container, mAllotKeyFragment);
			mAllotKeyFragment.setDataListener(this);
		}
		if (index == 0) {
			ft.hide(mToChildAgentFragment).hide(mTransferKeyFragment)
					.show(mAllotKeyFragment).commit();
		} else 	if (index == 1){
			ft.hide(mAllotKeyFragment).hide(mTransferKeyFragment)
					.show(mToChildAgentFragment).commit();
		} else {
			ft.hide(mAllotKeyFragment).hide(mToChildAgentFragment)
			.show(mTransferKeyFragment).commit();
		}
	}

	/**
	 * Does nothing when from and to are the same fragment; otherwise it hides from and adds to on
	 * first use, or just shows it once it is added.
	 */
	public void switchFragment(Fragment from, Fragment to) {
		if (from != to) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.allotkey_container, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	@Override
	public void onDataChanged(int type) {
		// The parameter carries the remaining key count: for example onDataChanged(12) sets
		// totalKey to 12, shows "12", and passes 12 to both other children.
		AllotLicenseKeyFragment.totalKey = type;
		tv_total.setText(type + "");
		if (mToChildAgentFragment != null) {
			mToChildAgentFragment.setData(AllotLicenseKeyFragment.totalKey);
		}
		if (mTransferKeyFragment != null) {
			mTransferKeyFragment.setData(AllotLicenseKeyFragment.totalKey);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  // Forwarded before the switch, so the child-agent fragment sees every request code,
		  // including 1 from the history button and 4.
		  if (mToChildAgentFragment != null) {
			  mToChildAgentFragment.onMyActivityResult(requestCode,resultCode, data);
			}
		switch (requestCode) {
		// Only request 4 with result 100 closes the host activity; all other results are left to
		// the child-agent fragment.
		case 4:
			if (resultCode == 100) {
				AgentToMainTFB();
			}
		}
	}

	private void AgentToMainTFB() {
		getActivity().finish();
	}

}
