package com.inter.trade.ui.msshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ExpressData;
import com.inter.trade.data.enitity.MsShopAddressData;
import com.inter.trade.logic.listener.IMainHandlerProcess;
import com.inter.trade.ui.base.BaseActivity;

/**
 * 明盛点购：商城各页面的宿主。页面按编号切换（addFragmentToStack），
 * 订单编辑时选的收货地址、配送方式和发票抬头也存在这里，供各页面读写。
 */
public class MingShengShopMainActivity extends BaseActivity implements IMainHandlerProcess {

	/** 订单使用的收货地址 */
	public MsShopAddressData mMsShopAddressData;
	/** 订单选择的快递公司 */
	public ExpressData mExpressData;
	/** 发票抬头，"" 为不要发票 */
	public String fapiaoString = "";
	/** 用户是否已有收货地址 */
	public boolean hasAddressList = false;
	/** 当前商品的类别名称（发票类型） */
	public String mprotypename;
	/** 当前商品的厂家，配送方式按它读取 */
	public String businessid;
	/** 商品详情的第一张图片加载完时发给微信分享用 */
	public boolean isWeiXinPic = false;

	private Button mBtnBack;
	private TextView mTvTitle;
	private Button mBtnRight, mBtnRightIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mingshengshop_main);
		setStatusBarTint(this);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFragmentToStack();
			}
		});
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnRight = (Button) findViewById(R.id.title_right_btn);
		mBtnRightIcon = (Button) findViewById(R.id.title_right_btn_two);
		// After recreation the fragment manager restores the shown pages itself.
		if (savedInstanceState == null) {
			int target = getIntent().getIntExtra("targetFragment", 1);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.func_container, switchUI(target, getIntent().getExtras()));
			ft.commit();
		}
	}

	public void setTopTitle(String title) {
		mTvTitle.setText(title);
	}

	/**
	 * 标题栏右侧文字按钮：显示 title，可见性为 visibility。The icon button is hidden first; a
	 * null listener leaves the text button hidden too.
	 */
	public void setRightButtonOnClickListener(String title, int visibility, View.OnClickListener listener) {
		setRightButtonIconOnClickListener(View.GONE, null);
		if (listener != null) {
			if (title != null && !title.equals("")) {
				mBtnRight.setText(title);
			}
			mBtnRight.setVisibility(visibility);
			mBtnRight.setOnClickListener(listener);
		}
	}

	/**
	 * 标题栏右侧图标按钮；显示它时隐藏文字按钮
	 */
	public void setRightButtonIconOnClickListener(int visibility, View.OnClickListener listener) {
		mBtnRight.setVisibility(View.GONE);
		mBtnRightIcon.setVisibility(visibility);
		mBtnRightIcon.setOnClickListener(listener);
	}

	public void setRightButtonHideOrShow(int visibility) {
		mBtnRight.setVisibility(visibility);
	}

	@Override
	public void handlerUI(int uiarg, int isAddToStack, Bundle data) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.func_container, switchUI(uiarg, data));
		// Only 1 keeps the current page on the back stack.
		if (isAddToStack == 1) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	/**
	 * 页面编号：1 首页，2 商品详情，3 订单编辑，4 我的订单，5 编辑地址，6 地址列表，7 配送方式，
	 * 8 发票，9 搜索，10 订单详情，11 退款，12 新增地址。An unknown number opens the home page.
	 */
	private Fragment switchUI(int uitag, Bundle data) {
		switch (uitag) {
		case 2:
			return MingShengShopGoodsDetailFragment.getInstance(data);
		case 3:
			return MingShengShopOrderEditFragment.getInstance(data);
		case 4:
			return MingShengShopMyOrderFragment.getInstance(data);
		case 5:
			return MingShengShopAddressEditFragment.getInstance(data);
		case 6:
			return MingShengShopAddressListFragment.getInstance(data);
		case 7:
			return MingShengShopExpressGridFragment.getInstance(data);
		case 8:
			return MingShengShopFapiaoEditFragment.getInstance(data);
		case 9:
			return MingShengSearcgPageFragment.getInstance(data);
		case 10:
			return MingShengShopOrderDetailFragment.getInstance(data);
		case 11:
			return MingShengShopSalesReturnFragment.getInstance(data);
		case 12:
			return MingShengShopAddressAddFragment.getInstance(data);
		default:
			return MingShengShopMainFragment.getInstance(data);
		}
	}

	/**
	 * 回到上一页；已是首页时关闭商城。popBackStack only queues the pop, so the count read after it
	 * still holds the entry being popped, and two calls in a row pop two pages.
	 */
	public void removeFragmentToStack() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() == 0) {
			finish();
		} else {
			fm.popBackStack();
		}
	}

	/**
	 * 回到商城首页
	 */
	public void backHomeFragment() {
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
