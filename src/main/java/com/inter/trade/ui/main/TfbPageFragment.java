/*
 * Fragment for the main tab's grid of function menus, plus fixed shortcuts for bank transfer,
 * achievements, the shop and QR scanning. On creation it wires the views, shows a loading state
 * and starts GetMenuTask. On success, MenuConfigHelper turns the returned ModleData into grid
 * items, which are appended to mMenuList and shown through a TfbAdapter bound to that same list.
 * On failure, TipsLayout switches to a retry state. Grid taps go through ItemClickHanlder, except
 * that items whose mnutypeid is "1" need login when the cached real-check flag is not "1".
 */
package com.inter.trade.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.MenuData;
import com.inter.trade.data.enitity.ModleData;
import com.inter.trade.logic.business.ItemClickHanlder;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.MenuConfigHelper;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.task.GetMenuTask;
import com.inter.trade.logic.task.LoadUserInfoTask;
import com.inter.trade.ui.adapter.TfbAdapter;
import com.inter.trade.ui.checking.SafetyLoginActivity;
import com.inter.trade.ui.msshop.MingShengShopMainActivity;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;

public class TfbPageFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	private MainTabActivity mActivity;
	/** 所有操作的载体 **/
	private View mView;
	/** 功能列表 **/
	private GridView mGvMenu;
	/**
	 * Created once in setAdapter and holds mMenuList itself, so later additions to the list only
	 * need notifyDataSetChanged.
	 */
	private TfbAdapter mAdapter;
	/** 转账银行点击 **/
	private ImageView mIvBank;
	/** 成就榜 **/
	private ImageView mIvAchieve;
	/** 商城 **/
	private ImageView mIvShop;
	/** 百宝箱菜单显示-数据源 **/
	private ArrayList<MenuData> mMenuList;
	
	/** 扫一扫 **/
	private ImageView mIvScanQrcode;
	
	/** 菜单页加载数据操作显示载体 **/
	private TipsLayout mTlLoading;
	
	public static TfbPageFragment newInstance(Bundle data) {
        TfbPageFragment f = new TfbPageFragment();
        f.setArguments(data);
        return f;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_tfb_page, null);
		// The host must be a MainTabActivity, or this cast throws ClassCastException; mActivity
		// then serves as the context for the adapter, the shortcuts and ItemClickHanlder.
		mActivity = (MainTabActivity) getActivity();
		initView(mView);
		initData();
		return mView;
	}

	private void initView(View view) {
		mGvMenu = (GridView) view.findViewById(R.id.gv_menu);
		mIvBank = (ImageView) view.findViewById(R.id.iv_bank);
		mIvAchieve = (ImageView) view.findViewById(R.id.iv_achieve);
		mIvShop = (ImageView)view.findViewById(R.id.iv_shop);
		mIvScanQrcode = (ImageView) view.findViewById(R.id.iv_scan_qrcode);
		mTlLoading = (TipsLayout) view.findViewById(R.id.tl_loading);
		mIvScanQrcode.setOnClickListener(this);
		mIvBank.setOnClickListener(this);
		mIvAchieve.setOnClickListener(this);
		mIvShop.setOnClickListener(this);
		mGvMenu.setOnItemClickListener(this);
	}

	private void initData() {
		// An existing list is kept, so items fetched earlier stay in it when the view is rebuilt.
		if (mMenuList == null) {
			mMenuList = new ArrayList<MenuData>();
		}
		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
			@Override
			public void onTipLayoutClick(int btnId) {
				switch(btnId){
				case R.id.layout_load_faile: //重新获取数据
					// The loading state is shown while a request is running and the failure state
					// after a failure. The retry button in the failure state leads back here.
					mTlLoading.show(TipsLayout.TYPE_LOADING);
					getMenuList();
					break;
				}
			}
		});
		// The loading state covers the grid area until onSuccess hides it or onFail replaces it
		// with the failure state.
		mTlLoading.show(TipsLayout.TYPE_LOADING);
		getMenuList();
	}
	
	private void getMenuList(){
		GetMenuTask task = new GetMenuTask(getActivity(), new OnRequestResultListener() {
			
			@Override
			public void onSuccess(Object obj, Class cla) {
				ModleData data = (ModleData)obj;
				MenuConfigHelper menuConfigHelper = new MenuConfigHelper();
				// getFunctions is fed the response before getTfb is read for this page's items.
				menuConfigHelper.getFunctions(getActivity(), data);
				mTlLoading.hide();
				// Items are appended, not swapped in; because the adapter shares this list, the
				// notify in setAdapter redraws the grid with them.
				mMenuList.addAll(menuConfigHelper.getTfb());
				setAdapter();
			}
			
			@Override
			public void onFail(String errorReason) {
				mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
			}
		});
		task.execute("0","16.1");
	}
	
	private void setAdapter() {
		// The first success creates the adapter and binds it to the grid; later calls only notify
		// it.
		if (mAdapter == null) {
			mAdapter = new TfbAdapter(mActivity, mMenuList);
			mGvMenu.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_bank: //转账银行点击
			// The bank shortcut opens DevelopingActivity without a title extra, while the
			// achievement shortcut below passes its page title under "title".
			startActivity(new Intent(mActivity,DevelopingActivity.class));
			break;
		case R.id.iv_scan_qrcode:   
			startActivity(new Intent(mActivity, CaptureActivity.class));
			break;
		case R.id.iv_achieve:   
			Intent it = new Intent(mActivity,DevelopingActivity.class);
			it.putExtra("title", getString(R.string.tfb_achieve));//携带页面标题
			startActivity(it);
			break;
		case R.id.iv_shop:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MingShengShopMainActivity.class);
			intent.putExtra("targetFragment", 1);
			startActivity(intent);
			break;
		}	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getIsrealcheck must not return null here, or equals throws NullPointerException; a value
		// of "1" sends every item straight to ItemClickHanlder.
		String isRealCheck = AppDataCache.getInstance(getActivity()).getIsrealcheck();
		if (isRealCheck.equals("1")) {
			new ItemClickHanlder().handleOnclickItem(mActivity, position, mMenuList);
		}else{
			// position indexes mMenuList directly, which matches the grid because the adapter
			// shows that same list.
			if (mMenuList.get(position).mnutypeid.equals("1")) {
				// A logged-in user triggers LoadUserInfoTask in place of the item's normal
				// handling; a guest is sent to the login screen.
				if (LoginHelper.sIsLogin) {
					new LoadUserInfoTask(getActivity(),true, null).execute("");
				}else{
					showLogin();
				}
			}else{
				new ItemClickHanlder().handleOnclickItem(mActivity, position, mMenuList);
			}
		}
	}
	
	private void showLogin() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SafetyLoginActivity.class);
		// The login screen gets isLoadMain false, as it does from SettingActivity.
		intent.putExtra("isLoadMain", false);
		startActivity(intent);
	}
	
}
