/*
 * Builds the shop's home screen: an ad carousel and a search box sit in a header above a row of
 * category tabs and a pager with one MsShopPromoteFragment per product type. onAsyncLoadData
 * starts two loads; the ad result fills the carousel in onSuccess, while the product-type result
 * creates the tab buttons, the pager pages and mScrollTabHolders together. Tabs and pager keep
 * each other in step: a page change clicks its button, and a checked button sets the page and
 * scrolls the tab row. onScroll slides the header up as the current page's list scrolls, and
 * EventBus events open product details or other screens.
 */
package com.inter.trade.ui.msshop;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.inter.trade.R;
import com.inter.trade.data.enitity.AdData;
import com.inter.trade.data.enitity.AdEnitity;
import com.inter.trade.data.enitity.OnItemClickEventData;
import com.inter.trade.data.enitity.Product;
import com.inter.trade.data.enitity.ProductType;
import com.inter.trade.logic.business.MsShopHelper;
import com.inter.trade.logic.business.RadioGroupHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.listener.ScrollTabHolder;
import com.inter.trade.logic.task.AdListTask;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.MsshopPagerAdapter;
import com.inter.trade.ui.base.IndexActivity;
import com.inter.trade.ui.buylicensekey.BuyLicenseKeyMainActivity;
import com.inter.trade.ui.main.WebViewActivity;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.MathUtils;
import com.inter.trade.view.slideplayview.AbInnerViewPager;
import com.inter.trade.view.slideplayview.AbSlidingPlayView;
import com.inter.trade.view.slideplayview.listener.AbOnItemClickListener;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 描述：明盛点购商城界面
 */

public class MingShengShopMainFragment extends MingShengShopBaseFragment implements ScrollTabHolder, ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener, ResponseStateListener {

	/**
	 * Header that moves up as the current page's list scrolls; onScroll never sets its
	 * translationY below mMinHeaderTranslation.
	 */
	View mHeader;

	private MsshopPagerAdapter mPagerAdapter;
	/**
	 * Negative of min_header_height, so it is the furthest the header may move up, in pixels.
	 */
	private int mMinHeaderTranslation;


	

	AbInnerViewPager mViewPager;
	private int mHeaderHeight;
	private int mMinHeaderHeight;
	/**
	 * Page index to page fragment, filled with keys 0 to n-1 in order, so valueAt(position)
	 * returns the same entry as get(position).
	 */
	private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
	AbSlidingPlayView playView;
	
	RadioGroup rg_navigation;
	
	HorizontalScrollView h_scrollview;
	
	EditText et_search;
	
	/**
	 * Kept so onStop can cancel the product-type load.
	 */
	private AsyncLoadWork<ProductType> readProdureType;
	
	public static MingShengShopMainFragment getInstance(Bundle bundle) {
		MingShengShopMainFragment f = new MingShengShopMainFragment();
		f.setArguments(bundle);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
		mMinHeaderTranslation = -mMinHeaderHeight;
		EventBus.getDefault().register(this);
		// After recreation, looks up the four page fragments by the tags "android:switcher:<pager
		// id>:<position>", using the pager id saved in onSaveInstanceState; findFragmentByTag puts
		// null at any position with no fragment under that tag.
		if(savedInstanceState!=null){
			Log.i("chen","onsaveInstanceState is invoke-----------------------------------------------------");
			int viewpagerid=savedInstanceState.getInt("viewpagerid");
			mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
			mScrollTabHolders.put(0,(ScrollTabHolder) getChildFragmentManager().findFragmentByTag(
					"android:switcher:"+viewpagerid+":0"));
			mScrollTabHolders.put(1,(ScrollTabHolder) getChildFragmentManager().findFragmentByTag(
					"android:switcher:"+viewpagerid+":1"));
			mScrollTabHolders.put(2,(ScrollTabHolder) getChildFragmentManager().findFragmentByTag(
					"android:switcher:"+viewpagerid+":2"));
			mScrollTabHolders.put(3,(ScrollTabHolder) getChildFragmentManager().findFragmentByTag(
					"android:switcher:"+viewpagerid+":3"));
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		((MingShengShopMainActivity) getActivity()).setTopTitle("明盛点购");
		((MingShengShopMainActivity) getActivity()).setRightButtonOnClickListener("我的订单",View.VISIBLE,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right button, labelled for the user's orders, pushes fragment 4 through
				// addFragmentToStack.
				addFragmentToStack(4, 1, null);
			}
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that onCreate can rebuild the page fragments' tags after recreation.
		outState.putInt("viewpagerid",R.id.pager);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.activity_main_msshop, null);
		initView(root);
		init();
		return root;
	}

	
	private void initView(View root) {
		mHeader = root.findViewById(R.id.header);
		mViewPager = (AbInnerViewPager) root.findViewById(R.id.pager);
		playView = (AbSlidingPlayView) root.findViewById(R.id.playView);
		rg_navigation=(RadioGroup) root.findViewById(R.id.rg_navigation);
		h_scrollview=(HorizontalScrollView) root.findViewById(R.id.h_scrollview);
		et_search=(EditText) root.findViewById(R.id.et_search);
		// Both a click and gaining focus open fragment 9, so the field acts as a button; init sets
		// TYPE_NULL so no text is typed here.
		et_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragmentToStack(9, 1, null);
			}
		});
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					addFragmentToStack(9, 1, null);	
				}
			}
		});
	}
	private AdListTask adTask;
	@Override
	protected void onAsyncLoadData() {
		// This fragment is passed as the listener; onSuccess(Object, Class) below casts the result
		// to AdData.
		adTask = new AdListTask(getActivity(), this);
		adTask.execute("2");
		
		readProdureType=MsShopHelper.readProdureType(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object protocolDataList, Bundle responseConf) {
				// A null list builds nothing, and onFailure ignores errors, so in either case the
				// tabs and pager stay empty.
				typeList=(ArrayList<ProductType>) protocolDataList;
				if(typeList!=null){
					mScrollTabHolders=new SparseArrayCompat<ScrollTabHolder>();
					idsList=new ArrayList<Integer>();
					for (int i = 0; i < typeList.size(); i++) {
						ProductType data = typeList.get(i);
						// Button i gets id i + 2560, and idsList holds the same id at index i, so
						// onCheckedChanged can turn a checked id back into a page index.
						RadioButton generateRadioButton = RadioGroupHelper.generateRadioButton(getActivity(), data.protypename, i+2560);
						rg_navigation.addView(generateRadioButton);
						ScrollTabHolderFragment f = (ScrollTabHolderFragment) MsShopPromoteFragment.newInstance(i,data.protypeid);
						mScrollTabHolders.put(i, f);
						idsList.add(i+2560);
					}
					
					// Created only after every holder exists, and handed this fragment, whose
					// onScroll moves the header.
					mPagerAdapter = new MsshopPagerAdapter(getChildFragmentManager(), mScrollTabHolders);
					mPagerAdapter.setTabHolderScrollingContent(MingShengShopMainFragment.this);
					mViewPager.setAdapter(mPagerAdapter);
					mViewPager.setOnPageChangeListener(MingShengShopMainFragment.this);
					// With at least one product type, the first button is clicked before the
					// listener is attached, so the initial check does not reach onCheckedChanged.
					if(rg_navigation.getChildCount()>0){
						rg_navigation.getChildAt(0).performClick();
					}
					rg_navigation.setOnCheckedChangeListener(MingShengShopMainFragment.this);
				}
			}
			
			@Override
			public void onFailure(String desc) {
				
			}
		});
		
	}
	/**
	 * Called from onInitView once initView has found the views.
	 */
	public void init() {
		initplayView();
		et_search.setInputType(InputType.TYPE_NULL);
	}
	
	/**
	 * Centres the carousel's page dots and sets the selected and unselected dot images; the casts
	 * require both drawables to be bitmaps.
	 */
	private void initplayView() {
		playView.setPageLineHorizontalGravity(Gravity.CENTER);
		BitmapDrawable selectedPoint=(BitmapDrawable) getResources().getDrawable(R.drawable.icon_msshop_point_selected);
		BitmapDrawable unselectedPoint=(BitmapDrawable) getResources().getDrawable(R.drawable.icon_msshop_point_unselected);
		playView.setPageLineImage(selectedPoint.getBitmap(), unselectedPoint.getBitmap());
	}
	
	@Override
	public void onRefreshDatas() {
		setRightButtonVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		((MingShengShopMainActivity) getActivity()).setRightButtonIconOnClickListener(View.GONE, null);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels whichever of the two loads was started and not already cancelled.
		if (adTask != null && !adTask.isCancelled()) {
			adTask.cancel(true);
		}
		if(readProdureType!=null&&!readProdureType.isCancelled()){
			readProdureType.cancel(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Passes the new page's adjustScroll how much header shows: its height plus its
		// translation, e.g. 300 + (-100) = 200 px. Clicking the matching button then checks it,
		// and onCheckedChanged scrolls the tab row to it.
		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter.getScrollTabHolders();
		ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
		currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
		rg_navigation.getChildAt(position).performClick();
	}

	@Override
	public void onScroll(View view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
		// Only the page on screen moves the header. Once the first item is off screen the header
		// sits fully raised; before that it follows the scroll but stops at the limit. With
		// min_header_height 150 px, scrollY 60 gives -60 and scrollY 200 gives -150.
		if (mViewPager.getCurrentItem() == pagePosition) {
			int scrollY = getScrollY(view);
			if(firstVisibleItem>=1){
				ViewHelper.setTranslationY(mHeader, mMinHeaderTranslation);
			}else{
				ViewHelper.setTranslationY(mHeader, Math.max(-scrollY, mMinHeaderTranslation));
			}
		}
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		
	}
	/**
	 * Estimates a list's scroll distance by assuming every row is as tall as the first visible
	 * child, adding mHeaderHeight once row 0 is off screen. Position 0 with top -40 gives 40;
	 * position 2, top -10, row height 100, header 300 gives 10 + 200 + 300 = 510. An empty list
	 * gives 0, and a view that is not an AbsListView fails the cast.
	 */
	public int getScrollY(View view) {
		AbsListView abview = (AbsListView) view;
		View c = abview.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = abview.getFirstVisiblePosition();
		int top = c.getTop();
		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = mHeaderHeight;
		}
		return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}
	

	/**
	 * The value is capped at max and then raised to at least min. For example, clamp(5, 0, 3) is
	 * 3.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(Math.min(value, max), min);
	}

	@Override
	public void onTimeout() {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Does nothing before the product types load; an id missing from idsList leaves page 0
		// selected.
		int selected=0;
		if(ListUtils.isEmpty(idsList)){
			return;
		}
		for (int i=0;i<idsList.size();i++) {
			int id = idsList.get(i);
			if(checkedId==id){
				selected=i;
				break;
			}
		}
		mViewPager.setCurrentItem(selected);
		View childAt = rg_navigation.getChildAt(selected);
		// Scrolls the tab row so the chosen button sits centred between two 8dp margins. For
		// example, with a 1080px screen, 8dp = 24px and a 200px button: visibleWidth = 1032,
		// centerX = 516, scrollOffset = 416. A button at x = 1000 scrolls to 584.
		int screenWidth=getResources().getDisplayMetrics().widthPixels;
		int handmarginwidth=MathUtils.dip2px(getActivity(), 8.0F);
		int handscreenwidth=screenWidth-handmarginwidth;
		int childleft=(int) ViewHelper.getX(childAt);
		int childlr=childleft+childAt.getWidth();
		int visibleWidth = handscreenwidth-handmarginwidth;
		int centerX = visibleWidth/2;//中轴线x轴的偏移量
		int scrollOffset=(centerX-childAt.getWidth()/2);
		h_scrollview.scrollTo(childleft-scrollOffset, 0);
	}
	
	private ArrayList<Integer> idsList;
	private ArrayList<ProductType> typeList;
	@SuppressWarnings("unused")
	public void onEventMainThread(Product data){
		if("skq".equals(data.prono))
		{
			Intent intent = new Intent();
			intent.setClass(getActivity(), IndexActivity.class);
			intent.putExtra("INDEX_KEY", 16);
			startActivity(intent);
		}
		else if("sqm".equals(data.prono))
		{
			Intent intent = new Intent();
			intent.setClass(getActivity(), BuyLicenseKeyMainActivity.class);
			startActivityForResult(intent, 1);
		}else{
			String prodId=data.proid;
			Bundle arguments=new Bundle();
			arguments.putString("proid", prodId);
			addFragmentToStack(2, 1, arguments);
		}
	}
	@SuppressWarnings("unused")
	public void onEventMainThread(OnItemClickEventData data){
		// Pushes fragment 2 without the proid argument that the Product path supplies.
		addFragmentToStack(2, 1, null);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object obj, final Class cla) {
		// Adds one carousel page per ad in list order, so the click handler's position indexes
		// adList directly. A null list leaves the carousel unstarted and not made visible. Only
		// links starting with "http" open in WebViewActivity; clicks on other ads do nothing.
		AdData adData=(AdData) obj;
		final ArrayList<AdEnitity> adList = adData.getAdList();
		if(adList!=null){
			for (int i=0;i<adList.size();i++) {
				View mPlayView = View.inflate(getActivity(), R.layout.play_view_item, null);
				ImageView image=(ImageView) mPlayView.findViewById(R.id.mPlayImage);
				playView.addView(mPlayView);
				ImageLoader.getInstance().displayImage(adList.get(i).getAdpicurl(), image);
			}
			playView.startPlay();
			playView.setVisibility(View.VISIBLE);
			playView.setOnItemClickListener(new AbOnItemClickListener() {
				@Override
				public void onClick(int position) {
					String adlinkurl = adList.get(position).getAdlinkurl();
					if(!TextUtils.isEmpty(adlinkurl)&&adlinkurl.startsWith("http")){
						Intent intent=new Intent();
						intent.setClass(getActivity(), WebViewActivity.class);
						intent.putExtra("buylink",adlinkurl);
						startActivity(intent);
					}
				}
			});
		}
	}
}
