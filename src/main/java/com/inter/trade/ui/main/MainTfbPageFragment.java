/*
 * Shows the main services page: a grid of server-supplied service menu entries plus fixed shortcut
 * tiles and an image overlay that appears only for certain menu configurations. onCreateView
 * inflates the layout, wires the click handlers, starts the menu request behind a loading tips
 * layout and registers a broadcast receiver. The request's success callback pads the shared list
 * mMenuList1 to whole rows of four and binds it through an adapter that is created once and keeps
 * referring to that same list. A grid tap passes through handleItemClick, which checks real-name
 * status and trial counts. It then reaches handleClick, which checks for a needed update, whether
 * the item is open and whether the user is logged in, before choosing a screen by menu id.
 * handleTrenchFriend runs on every resume and whenever the registered broadcast arrives.
 */
package com.inter.trade.ui.main;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.MenuData;
import com.inter.trade.data.enitity.MiPushEnitity;
import com.inter.trade.data.enitity.ModleData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.MenuConfigHelper;
import com.inter.trade.logic.business.MiPushHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.TryOutManager;
import com.inter.trade.logic.business.VersionHelper;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.task.GetMenuTask;
import com.inter.trade.logic.task.LoadUserInfoTask;
import com.inter.trade.ui.adapter.TfbAdapter;
import com.inter.trade.ui.airticket.AtMainActivity;
import com.inter.trade.ui.balance.BalanceActivity;
import com.inter.trade.ui.base.BaseUiFragment;
import com.inter.trade.ui.buylicensekey.BlkActivity;
import com.inter.trade.ui.buyswipcard.BscPayMainActivity;
import com.inter.trade.ui.cardpay.CardPayMainActivity;
import com.inter.trade.ui.check.CheckLoginActivity;
import com.inter.trade.ui.check.CheckLoginGestureActivity;
import com.inter.trade.ui.coupon.CouponMainActivity;
import com.inter.trade.ui.cridet.CridetCardActivity;
import com.inter.trade.ui.express.ExpressGridActivity;
import com.inter.trade.ui.gamerecharge.GrMainActivity;
import com.inter.trade.ui.hotelbook.HbManageActivity;
import com.inter.trade.ui.qmoney.QMoneyActivity;
import com.inter.trade.ui.salarypay.SalaryActivity;
import com.inter.trade.ui.telephone.TelephoneMainActivity;
import com.inter.trade.ui.traffic.TrafficActivity;
import com.inter.trade.ui.transfer.TransferMainActivity;
import com.inter.trade.ui.waterelectricgas.WegActivity;
import com.inter.trade.ui.wideband.WbMainActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.MyGridView;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;

public class MainTfbPageFragment extends BaseUiFragment implements View.OnClickListener {

    private static final int BROADCAST_INTERVAL_TIME = 5000;
    private static final int MSG_UI_SWITCH_BROADCAST = 1;

    /**
     * Host activity, set in onCreateView and used as the context for most screen launches.
     */
    private MainActivity mActivity;

    private View mView;

    private MyGridView mGvMenu1;// 服务列表1

    /**
     * Created once and then cleared and refilled in place on each successful load, because the
     * adapter holds this exact list instance.
     */
    private ArrayList<MenuData> mMenuList1;// 服务列表1集合

    /**
     * Built lazily on the first bind in setAdapter1 and reused for later reloads.
     */
    private TfbAdapter mAdapter1;// 服务适配器1

    /**
     * Shows the loading state before each request and the failed state when a request fails; a tap
     * on the failed state retries.
     */
    private TipsLayout mTlLoading;// 加载提示
    /**
     * Non-null while registered; it is set to null after unregistering so that the second cleanup
     * in onDestroy is skipped.
     */
    private RefreshBroadCastReceiver mReceiver;

    private ImageView mIvScanQrcode;// 扫一扫

    private LinearLayout mLlBank;// 银行
    private LinearLayout mLlCardPay;// 卡息宝
    private LinearLayout mLlShop;// 电子商城

    /**
     * Hidden by default and made visible only when the menu config reports the trench-friend case
     * and the grid has more than five entries; it is sized in initView.
     */
    private ImageView mIvRedColler;

    private LinearLayout mLlTuiGuang;//推广神器
    private LinearLayout mLlAgent;//购买代理

    /**
     * Stores the given bundle as the fragment arguments so the platform can recreate the fragment
     * with the same data.
     */
    public static MainTfbPageFragment newInstance(Bundle data) {
        MainTfbPageFragment fragment = new MainTfbPageFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root view's layout attributes from XML are not resolved against
        // the container.
        mView = inflater.inflate(R.layout.fragment_main_tfb_page, null);
        // The host must be a MainActivity, otherwise this cast throws.
        mActivity = (MainActivity) getActivity();
        // Views must be looked up before initData, because initData uses mTlLoading and the
        // request callback fills mGvMenu1.
        initView(mView);
        initData();
        // Paired with the unregister in onDestroyView, so a receiver is registered once for each
        // created view.
        registerBroadcast();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is why the field is cleared right after.
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void registerBroadcast() {
        mReceiver = new RefreshBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        // Only this action is delivered; the receiver checks for it again before acting.
        filter.addAction(BroadcastAction.ACTION_TRENCH_GET);
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cached red count each time the page becomes visible, so changes made
        // elsewhere are picked up.
        handleTrenchFriend();
    }

    public void handleTrenchFriend() {
        // Guards the cache and helper calls, which need an attached activity; the broadcast path
        // can reach this method at any time.
        if (isAdded()) {
            String redCount = AppDataCache.getInstance(getActivity()).getRedCount();
            // An empty count and "0" both mean there is nothing to report, so no entity is built.
            // For example, "2" builds the entity and "0" skips it.
            if (!StringUtils.isEmpty(redCount) && !redCount.equals("0")) {
                MiPushEnitity enitity = new MiPushEnitity();
                // Builds a type-3 push entity keyed and owned by the current login name, with an
                // empty title and content and the current time in milliseconds, then hands it to
                // the push helper with the flag set to false.
                enitity.setMessageType(3);
                enitity.setMessageId(AppDataCache.getInstance(getActivity()).getLoginname());
                enitity.setContent("");
                enitity.setMessageTime(System.currentTimeMillis());
                enitity.setTitle("");
                enitity.setUsername(AppDataCache.getInstance(getActivity()).getLoginname());
                MiPushHelper.getInstance().receiveTrenchFriend(getActivity(), enitity, false);
            }
            if (MiPushHelper.getInstance().isHaveTrenchFriend(getActivity())) {
            }
        }
    }

    private void initView(View view) {
        // The grid, the tiles and the scan icon all share this fragment's onClick, which switches
        // on the view id.
        mGvMenu1 = (MyGridView) view.findViewById(R.id.gv_menu_1);//服务列表1  GridView
        mLlBank = (LinearLayout) view.findViewById(R.id.ll_bank);// 银行
        mLlCardPay = (LinearLayout) view.findViewById(R.id.ll_cardpay);// 卡息宝
        mLlShop = (LinearLayout) view.findViewById(R.id.ll_shop);// 电子商城
        mIvScanQrcode = (ImageView) view.findViewById(R.id.iv_scan_qrcode);// 扫码
        mTlLoading = (TipsLayout) view.findViewById(R.id.tl_loading);

        //点击事件
        mIvScanQrcode.setOnClickListener(this);//扫码
        mLlBank.setOnClickListener(this);//银行
        mLlCardPay.setOnClickListener(this);//卡息宝
        mLlShop.setOnClickListener(this);//电子商城
        //点击事件
        mGvMenu1.setOnItemClickListener(new AdapterView.OnItemClickListener() {//服务列表1
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Passes the shared list together with the tapped position; padded blank entries
                // are filtered out in handleItemClick.
                handleItemClick(mMenuList1, position, id);
            }
        });

        mIvRedColler = (ImageView) view.findViewById(R.id.iv_redcollar);
        mIvRedColler.setOnClickListener(this);
        // Sizes are measured in units of a quarter of the screen width: left margin one unit, top
        // margin one unit plus 2dp, height one unit less 2dp, width two units less 2dp. With a
        // 1080px screen and 2dp = 6px this gives left 270, top 276, height 264 and width 534,
        // which is the span of the second and third cells in the second row of a four-per-row
        // grid.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvRedColler.getLayoutParams();
        params.leftMargin = ScreenUtil.getScreenWidth(getActivity()) / 4;
        params.topMargin = params.leftMargin + ScreenUtil.dip2px(getActivity(), 2);
        params.height = ScreenUtil.getScreenWidth(getActivity()) / 4 - ScreenUtil.dip2px(getActivity(), 2);
        params.width = ScreenUtil.getScreenWidth(getActivity()) / 2 - ScreenUtil.dip2px(getActivity(), 2);
        mIvRedColler.setLayoutParams(params);
        mLlTuiGuang = (LinearLayout) view.findViewById(R.id.ll_tuiguang);
        mLlAgent = (LinearLayout) view.findViewById(R.id.ll_buy_agent);
        mLlTuiGuang.setOnClickListener(this);
        mLlAgent.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Only allocated when absent, because the field and its adapter can outlive a recreated
        // view.
        if (mMenuList1 == null) {//未申请空间
            mMenuList1 = new ArrayList<>();
        }
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int btnId) {
                // Only the load-failed button triggers a retry; other button ids are ignored.
                switch (btnId) {
                    case R.id.layout_load_faile:
                        mTlLoading.show(TipsLayout.TYPE_LOADING);
                        getMenuList();
                        break;
                }
            }
        });
        // The loading state is shown before the request starts, and it is hidden only on success.
        mTlLoading.show(TipsLayout.TYPE_LOADING);
        getMenuList();
    }

    /**
     * 获取菜单列表
     */
    private void getMenuList() {
        GetMenuTask task = new GetMenuTask(getActivity(), new OnRequestResultListener() {
            @Override
            public void onSuccess(Object obj, Class cla) {
                // The task is expected to return a ModleData here; any other type would fail this
                // cast.
                ModleData data = (ModleData) obj;
                MenuConfigHelper menuConfigHelper = new MenuConfigHelper();
                // getFunctions must run first, because getTfb and isTrenchFriend read what it
                // derives from the response.
                menuConfigHelper.getFunctions(getActivity(), data);
                mTlLoading.hide();
                //获得服务列表1数据
                List<MenuData> tempList = menuConfigHelper.getTfb();
                // The size check keeps inserts at index 5 and 6 in range. The two blank entries
                // take the second and third cells of the second row, the area the overlay image
                // covers. With 8 items, the list becomes 10: the items at indexes 5 to 7 shift to
                // 7 to 9.
                if (menuConfigHelper.isTrenchFriend() && tempList.size() > 5) {
                    tempList.add(5, new MenuData());
                    tempList.add(6, new MenuData());
                    mIvRedColler.setVisibility(View.VISIBLE);
                }
                // The list is refilled in place, so the existing adapter sees the new data without
                // being rebuilt.
                mMenuList1.clear();
                mMenuList1.addAll(tempList);
                // Pads with blank entries to complete the last row of four. For example, 10 items
                // gives 10 % 4 = 2, so num = 2 and the list ends at 12. With 8 or 0 items nothing
                // is added.
                if (mMenuList1.size() != 0 && mMenuList1.size() % 4 != 0) {//不为0个，同时不能被4整除，则不整行，则填 空数据对象 至整行
                    int num = 4 - mMenuList1.size() % 4;
                    for (int i = 0; i < num; i++) {
                        mMenuList1.add(new MenuData());
                    }
                }
                setAdapter1();
                smoothScrollToTop();
            }

            @Override
            public void onFail(String errorReason) {
                // The failed state exposes the retry button handled by the listener set in
                // initData.
                mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
            }
        });
        task.execute("0", "16.1");
    }

    /**
     * 设置GridView适配器1
     */
    private void setAdapter1() {
        // The callback can arrive after the fragment has detached; in that case getActivity is
        // null and binding is skipped.
        if (getActivity() != null) {
            if (mAdapter1 == null) {
                mAdapter1 = new TfbAdapter(getActivity(), mMenuList1);
            }
            // The adapter is set again on each load, then notified, so the grid redraws from the
            // refilled list.
            mGvMenu1.setAdapter(mAdapter1);
            mAdapter1.notifyDataSetChanged();
        }
    }

    /**
     * 当前页面跳转
     */
    public void setFocus() {
        // Acts only while the fragment is attached, since the grid view exists only then.
        if (isAdded()) {
            smoothScrollToTop();
        }
    }

    /**
     * 滑到页面顶部
     */
    private void smoothScrollToTop() {
        // The only step taken is making the grid focusable.
        mGvMenu1.setFocusable(true);//获得焦点
    }

    @Override
    public void onClick(View v) {
        // Most tiles log a count event before opening their screen; the promotion, agent and
        // overlay tiles open web pages without one.
        switch (v.getId()) {
            case R.id.iv_scan_qrcode:
                //统计：扫码
                CountHelper.getInstance().countEvent(getActivity(), "scan");
                //扫一扫
                startActivity(new Intent(mActivity, MainCaptureActivity.class));
                break;
            case R.id.ll_bank:
                //统计：银行
                CountHelper.getInstance().countEvent(getActivity(), "bank");
                startActivity(new Intent(mActivity, BalanceActivity.class));
                break;
            case R.id.ll_cardpay:
                //统计：卡息宝
                CountHelper.getInstance().countEvent(getActivity(), "kxb");
                String agentId = AppDataCache.getInstance(getActivity()).getAgentid();
                // A missing, empty or non-positive agent id opens the web page for this service; a
                // positive id opens the native card-pay screen. For example, "0" leads to the web
                // view and "12" leads to CardPayMainActivity.
                if (agentId == null || "".equals(agentId) || Integer.parseInt(agentId) <= 0) {
                    Intent intent = new Intent(getActivity(), MainTfbWebViewActivity.class);
                    intent.putExtra("title", "卡息宝");
                    intent.putExtra("buylink", AppDataCache.getInstance(getActivity()).getkxbUrl());
                    startActivity(intent);
                } else {
                    Intent it = new Intent(mActivity, CardPayMainActivity.class);
                    startActivity(it);
                }
                break;
            case R.id.ll_shop:
                //统计：电子商城
                CountHelper.getInstance().countEvent(getActivity(), "shop");
                gotoMsShop();
                break;
            case R.id.ll_tuiguang:
                // This declaration sits in the switch block's shared scope, so the later cases
                // reuse the variable and assign a fresh Intent before using it.
                Intent intent = new Intent(getActivity(), MainTfbWebViewActivity.class);
                intent.putExtra("title", "推广神器");
                intent.putExtra("buylink", AppDataCache.getInstance(getActivity()).getTmUrl());
                startActivity(intent);
                break;
            case R.id.ll_buy_agent:
                intent = new Intent(getActivity(), MainTfbWebViewActivity.class);
                intent.putExtra("title", "加盟代理");
                intent.putExtra("buylink", AppDataCache.getInstance(getActivity()).getJoinUrl());
                startActivity(intent);
                break;
            case R.id.iv_redcollar:
                intent = new Intent(getActivity(), MainTfbWebViewActivity.class);
                intent.putExtra("title", "壕友圈");
                intent.putExtra("buylink", AppDataCache.getInstance(getActivity()).getHYQUrl());
                startActivity(intent);
                break;
        }
    }

    /***
     * 列表Item 点击事件
     *
     * @param mMenuList
     * @param position
     * @param id
     */
    private void handleItemClick(final List<MenuData> mMenuList, final int position, long id) {
        // Blank padding entries have no name, so a tap on them does nothing.
        if (!StringUtils.isEmpty(mMenuList.get(position).getName())) {//名字有效
            // A value of "1" means real-name checked, and every such tap goes straight to
            // handleClick.
            if (AppDataCache.getInstance(getActivity()).getIsrealcheck().equals("1")) {//实名认证
                handleClick(mActivity, position, mMenuList);
            } else {//未实名认证
                // Only entries of menu type "1" are subject to the trial limit; entries of any
                // other type open normally.
                if (mMenuList.get(position).getMnutypeid().equals("1")) {//为普通点的情况
                    // Menu ids 131, 16 and 128 are exempt from the trial limit even for users who
                    // have not passed the real-name check.
                    if (mMenuList.get(position).getMnuid() == 131 || mMenuList.get(position).getMnuid() == 16 || mMenuList.get(position).getMnuid() == 128) {//代理注册、扫码付、壕友圈除外
                        handleClick(mActivity, position, mMenuList);
                        return;
                    }
                    int fdTestNum = TryOutManager.getInstance().getFdTestNum(getActivity());//产品体验次数
                    // With no trial uses left, a user-info task is started in place of opening the
                    // item.
                    if (fdTestNum == 0) {//没有体验次数，去做实名认证
                        LoadUserInfoTask task = new LoadUserInfoTask(getActivity(), true, null);
                        task.execute("");
                    } else {
                        // The cached notice has its "pay_num" token replaced by the remaining
                        // count. For example, a count of 3 puts "3" in that spot. The item opens
                        // only after the dialog button is tapped.
                        PromptHelper.showOnlyBtnTipDialog(getActivity(), "", AppDataCache.getInstance(getActivity()).getFdTestNumNotice().replace("pay_num", fdTestNum + ""), "我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleClick(mActivity, position, mMenuList);
                            }
                        });
                    }
                } else {//不为普通点的情况，正常跳转
                    handleClick(mActivity, position, mMenuList);
                }
            }
        }
    }

    /**
     * Runs its checks in a fixed order: a pending update blocks everything, then closed items,
     * then login, and only then the dispatch on menu id.
     */
    private void handleClick(FragmentActivity activity, int position, List<MenuData> mDatas) {
        // 判断软件更新
        if (VersionHelper.getInstance().isNeedUpdate(activity)) {// 需要更新
            VersionHelper.getInstance().showUpdate(activity);
        } else {
            Intent intent = new Intent();
            final MenuData data = mDatas.get(position);
            // An identify value of -1 marks a closed service, which opens a placeholder page
            // titled with the item name.
            if (data.getIdentify() == -1) {//未开放
                intent.putExtra("title", data.getName());
                intent.setClass(activity, MainDevelopingActivity.class);
                activity.startActivity(intent);
            } else if (!LoginHelper.sIsLogin) {//未登录，跳到登录
                String user_name = AppDataCache.getInstance(activity).getLoginname();
                String user_pw = AppDataCache.getInstance(activity).getLoginpwd();
                String user_gesture_pwd = AppDataCache.getInstance(activity).getGesturepasswd();

                // Any of name, password or gesture password missing leads to full login; with all
                // three stored, gesture login is used. Both cases pass isLoadMain as false.
                if (StringUtils.isEmpty(user_name) || StringUtils.isEmpty(user_pw) || StringUtils.isEmpty(user_gesture_pwd)) {
                    intent.setClass(activity, CheckLoginActivity.class);
                    intent.putExtra("isLoadMain", false);
                } else {
                    intent.setClass(activity, CheckLoginGestureActivity.class);
                    intent.putExtra("isLoadMain", false);
                }
                activity.startActivity(intent);
            } else {// 已登录，直接执行该项服务
                // Each branch matches one menu id or a small set of ids and opens the matching
                // screen, usually passing the item name as the title.
                if (data.getMnuid() == 116) {//机票
                    //统计：机票
                    CountHelper.getInstance().countEvent(getActivity(), "airticket");
                    intent.setClass(activity, AtMainActivity.class);
                    intent.putExtra("title", data.getName());
                    activity.startActivity(intent);
                } else if (data.getMnuid() == 135) {//购买授权码
                    //统计：购买授权码
                    CountHelper.getInstance().countEvent(getActivity(), "buylicensekey");//购买授权码
                    intent.setClass(activity, BlkActivity.class);
                    intent.putExtra("title", data.getName());
                    activity.startActivity(intent);
                } else if (data.getMnuid() == 143) {//宽带
                    intent.setClass(activity, WbMainActivity.class);
                    intent.putExtra("title", data.getName());
                    activity.startActivity(intent);
                } else if (data.getMnuid() == 119) {//生活缴费
                    //统计：水电气
                    CountHelper.getInstance().countEvent(getActivity(), "family");
                    intent.setClass(activity, WegActivity.class);
                    intent.putExtra("title", data.getName());
                    activity.startActivity(intent);
                } else if (data.getMnuid() == 115) {//游戏充值
                    intent.setClass(activity, GrMainActivity.class);
                    intent.putExtra("title", data.getName());
                    activity.startActivity(intent);
                } else if (data.getMnuid() == 20) {//电子商城
                    //统计：电子商城
                    CountHelper.getInstance().countEvent(getActivity(), "shop");
                    gotoMsShop();
                } else if (data.getMnuid() == 2) {//转账汇款
                    //统计：转账汇款
                    CountHelper.getInstance().countEvent(getActivity(), "transfer");
                    intent.putExtra("title", data.getName());
                    intent.setClass(activity, TransferMainActivity.class);
                    activity.startActivity(intent);
                } else if (data.getMnuid() == 5) {//量贩会员卷
                    intent.putExtra("title", data.getName());
                    intent.setClass(activity, CouponMainActivity.class);
                    activity.startActivity(intent);
                } else if (data.getMnuid() == 19) {//交通
                    //统计：交通
                    CountHelper.getInstance().countEvent(getActivity(), "traffic");
                    intent.setClass(activity, TrafficActivity.class);
                    activity.startActivity(intent);
                } else if (data.getMnuid() == 118) {//酒店
                    //统计：酒店
                    CountHelper.getInstance().countEvent(getActivity(), "hotel");
                    intent.setClass(activity, HbManageActivity.class);
                    // The hotel screen also receives a target-fragment value of 111 in addition to
                    // the title.
                    intent.putExtra("targetFragment", 111);
                    intent.putExtra("title", data.getName());
                    activity.startActivity(intent);
                } else if (data.getMnuid() == 123) {//工资代发
                    intent.setClass(activity, SalaryActivity.class);
                    intent.putExtra("title", data.getName());
                    activity.startActivity(intent);
                } else if (data.getMnuid() == 16) {//扫码付
                    intent.setClass(activity, BscPayMainActivity.class);
                    intent.putExtra("title", data.getName());
                    activity.startActivity(intent);
                } else if (data.getMnuid() == 14) {//Q币充值
                    //统计：Q币充值
                    CountHelper.getInstance().countEvent(getActivity(), "qmoney");
                    intent.setClass(activity, QMoneyActivity.class);
                    intent.putExtra("title", data.getName());
                    activity.startActivity(intent);
                } else if (data.getMnuid() == 8) {//快递
                    //统计：快递
                    CountHelper.getInstance().countEvent(getActivity(), "delivery");
                    intent.putExtra("title", data.getName());
                    intent.setClass(activity, ExpressGridActivity.class);
                    activity.startActivity(intent);
                } else if (data.getMnuid() == 15 || data.getMnuid() == 11 || data.getMnuid() == 12 || data.getMnuid() == 127) {//11:话费;12:中石化加油;15:话费
                    //统计：话费
                    CountHelper.getInstance().countEvent(getActivity(), "phone");
                    intent.putExtra("title", data.getName());
                    intent.setClass(activity, TelephoneMainActivity.class);
                    activity.startActivity(intent);
                } else if (data.getMnuid() == 131) {//代理
                    //统计：代理
                    CountHelper.getInstance().countEvent(getActivity(), "easyagent");
                    // Agent entries open a web view with the cached third-agent URL.
                    intent.setClass(activity, MainTfbWebViewActivity.class);
                    intent.putExtra("title", data.getName());
                    intent.putExtra("buylink", AppDataCache.getInstance(getActivity()).getThridAgentUrl());
                    startActivity(intent);
                } else {
                    // These checks are separate ifs, not an else-if chain, but each compares
                    // against a distinct id, so at most one of them launches a screen.
                    if (data.getMnuid() == 128) {//壕友
                        intent.setClass(activity, MainTfbWebViewActivity.class);
                        intent.putExtra("title", data.getName());
                        intent.putExtra("buylink", AppDataCache.getInstance(getActivity()).getHYQUrl());
                        startActivity(intent);
                    }
                    if (data.getMnuid() == 145) {//一代分店
                        intent.setClass(activity, MainTfbWebViewActivity.class);
                        intent.putExtra("title", data.getName());
                        intent.putExtra("buylink", AppDataCache.getInstance(getActivity()).getFirstAgentUrl());
                        startActivity(intent);
                    }
                    if (data.getMnuid() == 146) {//二代分店
                        intent.setClass(activity, MainTfbWebViewActivity.class);
                        intent.putExtra("title", data.getName());
                        intent.putExtra("buylink", AppDataCache.getInstance(getActivity()).getSecondAgentUrl());
                        startActivity(intent);
                    }
                    if (data.getMnuid() == 149) {//推梦
                        intent.setClass(getActivity(), MainTfbWebViewActivity.class);
                        intent.putExtra("title", data.getName());
                        intent.putExtra("buylink", AppDataCache.getInstance(getActivity()).getTmUrl());
                        startActivity(intent);
                    }
                    // The login name is appended to the web links below; a null name becomes an
                    // empty string.
                    String user_name = AppDataCache.getInstance(activity).getLoginname();
                    if (data.getMnuid() == 116 || data.getMnuid() == 117 || data.getMnuid() == 118) {//机票、火车票、酒店预订
                        intent.setClass(activity, MainTfbWebViewActivity.class);
                        switch (data.getMnuid()) {
                            case 116:
                                intent.putExtra("title", data.getName());
                                intent.putExtra("buylink", "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=615&sid=YOUR_SID&allianceid=YOUR_ALLIANCE_ID&ouid=" + (user_name == null ? "" : user_name));
                                break;
                            case 117:
                                intent.putExtra("title", data.getName());
                                intent.putExtra("buylink", "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&sid=YOUR_SID&allianceid=YOUR_ALLIANCE_ID&OUID=" + (user_name == null ? "" : user_name) + "&jumpUrl=http://m.ctrip.com/webapp/train/");
                                break;
                            case 118:
                                intent.putExtra("title", data.getName());
                                intent.putExtra("buylink", "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=636&sid=YOUR_SID&allianceid=YOUR_ALLIANCE_ID&ouid=" + (user_name == null ? "" : user_name));
                                break;
                        }
                        activity.startActivity(intent);
                    } else if (data.getMnuid() == 1) {
                        //统计：信用卡
                        CountHelper.getInstance().countEvent(getActivity(), "creditcard");
                        // Ids 1 and 126 both open the credit card screen with the item name as
                        // title; only 126 adds a pay type extra.
                        Bundle b = new Bundle();
                        b.putString("title", data.getName());
                        intent.putExtras(b);
                        intent.setClass(activity, CridetCardActivity.class);
                        activity.startActivity(intent);
                    } else if (data.getMnuid() == 126) {
                        //统计：信用卡
                        CountHelper.getInstance().countEvent(getActivity(), "creditcard");
                        Bundle b = new Bundle();
                        b.putString("title", data.getName());
                        b.putString("paytype", "paytype_fulinmen");
                        intent.putExtras(b);
                        intent.setClass(activity, CridetCardActivity.class);
                        activity.startActivity(intent);
                    }
                }
            }
        }
    }

    private void gotoMsShop() {
        // Checks the installed package list first, so an explicit launch is not attempted for a
        // missing app.
        if (isInstallApk(getActivity(), "cn.tfb.msshop")) {//点购商城已安装
            Intent intent = new Intent();
            // The shop app is started in a new task, separate from this app's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The login goes only to a shop signed with this app's own key.
            if (getActivity().getPackageManager().checkSignatures(getActivity().getPackageName(),
                    "cn.tfb.msshop") == PackageManager.SIGNATURE_MATCH) {
                intent.putExtra("loginname", AppDataCache.getInstance(getActivity()).getLoginname());
                String pwd = AppDataCache.getInstance(getActivity()).getLoginpwd();
                // When no login password is cached, the gesture password is sent in its place.
                if (TextUtils.isEmpty(pwd)) {
                    pwd = AppDataCache.getInstance(getActivity()).getGesturepasswd();
                }
                intent.putExtra("loginpwd", pwd);
            }
            // The launch targets an explicit component in the other package, so no intent
            // resolution takes place.
            intent.setComponent(new ComponentName("cn.tfb.msshop", "cn.tfb.msshop.ui.main.MainSplashActivity"));
            startActivity(intent);
        } else {//点购商城未安装，提示下载
            PromptHelper.showTipDialog(getActivity(), "提示", "检测到你的手机还没有安装点购商城,是否现在安装?", "安装", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the confirm button starts the download; other buttons do nothing here.
                    switch (v.getId()) {
                        case R.id.dialog_btn_sure:
                            // The download link is the server base URL plus a fixed apk path,
                            // opened through ACTION_VIEW by whichever app handles it.
                            Uri uri = Uri.parse(com.inter.trade.data.config.HttpUrlConfig.getServerUrl() + "tfbapp/msshop.apk");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                            break;
                    }
                }
            });
        }
    }

    /**
     * 检测应用是否安装的方法
     *
     * @return true 已安装 ，false 未安装
     */
    private boolean isInstallApk(Context context, String packageName) {
        // Scans every installed package and compares names case-insensitively. It returns true on
        // the first match and false after a full scan with no match.
        PackageManager pm = context.getPackageManager();
        // 获取系统中安装的所有软件信息
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo info = installedPackages.get(i);
            // 遍历，找到想要判断的应用程序
            if (info.packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is non-null here only if onDestroyView did not already unregister and clear
        // it.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * An inner class, so each matching broadcast calls back into this fragment's
     * handleTrenchFriend, which checks isAdded first.
     */
    private class RefreshBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastAction.ACTION_TRENCH_GET)) {
                handleTrenchFriend();
            }
        }
    }
}
