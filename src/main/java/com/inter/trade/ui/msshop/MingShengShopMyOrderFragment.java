/*
 * Shows the user's orders as four child pages inside R.id.fl_child, switched by a radio group.
 * onCreate creates the pages once, in index order 0 to 3; onCheckedChanged turns a button id into
 * an index, and switchContent hides the current page and adds or shows the chosen one, so each
 * page keeps its state. The screen opens on index 3, and EventBus events open an order's comment
 * or appeal screen or return to the home fragment.
 */
package com.inter.trade.ui.msshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.inter.trade.R;
import com.inter.trade.data.enitity.MallOrder;
import com.inter.trade.data.enitity.SoldOutEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 描述：我的订单
 */

public class MingShengShopMyOrderFragment extends MingShengShopBaseFragment implements RadioGroup.OnCheckedChangeListener{

	RadioGroup rg_navigation;
	
	private Fragment currentFragment = null;
	private ArrayList<Fragment> mList=new ArrayList<Fragment>();
	/**
	 * Index into mList of the page shown; starts at 3, the last page added in onCreate.
	 */
	private int selected=3;
	public static MingShengShopMyOrderFragment getInstance(Bundle bundle){
		MingShengShopMyOrderFragment f=new MingShengShopMyOrderFragment();
		f.setArguments(bundle);
		return f;		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mList.add(DeliveredPageFragment.getInstance(null));
		mList.add(OverHangPageFragment.getInstance(null));
		mList.add(ObligationPageFragment.getInstance(null));
		mList.add(AllOrderPageFragment.getInstance(null));
		EventBus.getDefault().register(this);
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
        
		((MingShengShopMainActivity)getActivity()).setTopTitle("我的订单");
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root=inflater.inflate(R.layout.mingshengshop_my_order, null);
		rg_navigation=(RadioGroup) root.findViewById(R.id.rg_navigation);
		init();
		return root;
	}

	public void init() {
		rg_navigation.setOnCheckedChangeListener(this);
		// The listener is set first, so this click already switches to page 3 through
		// onCheckedChanged; the following switchContent call then finds that page current and does
		// nothing.
		rg_navigation.getChildAt(selected).performClick();	
		switchContent(mList.get(selected));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onAsyncLoadData() {

	}

	@Override
	public void onRefreshDatas() {
		
	}

	@Override
	public void onTimeout() {
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.one:
			selected=0;
			break;
		case R.id.three:
			selected=2;
			break;
		case R.id.two:
			selected=1;
			break;
        case R.id.four:
        	selected=3;
			break;
		// An unknown id keeps the previous index, which switchContent treats as no change.
		default:
			break;
		}
		switchContent(mList.get(selected));
		
	}
	public void switchContent(Fragment to) {
		FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
		// The first call only adds; asking for the page already shown does nothing.
		if (currentFragment == null) {
			beginTransaction.add(R.id.fl_child, to).commit();
			currentFragment = to;

		} else {
			if (currentFragment != to) {
				if (!to.isAdded()) {
					beginTransaction.hide(currentFragment).add(R.id.fl_child, to).commit();
				} else {
					beginTransaction.hide(currentFragment).show(to).commit();
				}
				currentFragment = to;
			}
		}
	}
	

	@SuppressWarnings("unused")
	public void onEventMainThread(MallOrder data){
		Bundle bundle=new Bundle();
		bundle.putParcelable("order", data);
		if(data.handlemethod==1){//评论
			addFragmentToStack(10, 1, bundle);
		}else{//申诉
			addFragmentToStack(11, 1, bundle);
		}
	}
	@SuppressWarnings("unused")
	public void onEventMainThread(SoldOutEvent data){
		backHomeFragment();
	}
	
	public int getSelected() {
		return selected;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 110 with result 101 returns to the home fragment; any other result is
		// ignored.
		if(110==requestCode&&resultCode==101){
			backHomeFragment();
		}
	}
}
