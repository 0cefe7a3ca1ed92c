/*
 * Shows the agent home page: it loads the agent's figures with ReadAgentInfoTask, draws today's
 * earnings digit by digit, picks a menu grid by agent type and level, and routes taps to other
 * screens. Creation binds the views, reads the cached agent type, starts the first load and
 * registers a receiver for the buy-agent-success broadcast. The task reports back through
 * onSuccess or onTimeout. onSuccess fills the views from mAgentData, rebuilds the grid and, for
 * agents whose level is not "1", checks whether a receiving bank account is set. mAgentData is
 * shared by the click handlers, the result handler and initUserFactor, and the mIsFactored flag
 * links the last two.
 */
package com.inter.trade.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.AgentData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.MenuData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.AgentMenuManager;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.parser.ReadAuBkCardInfoParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.LoadUserInfoTask;
import com.inter.trade.logic.task.ReadAgentInfoTask;
import com.inter.trade.ui.adapter.AgentAdapter;
import com.inter.trade.ui.agent.AgentAreaAuthorDetailActivity;
import com.inter.trade.ui.agent.AgentDownloadActivity;
import com.inter.trade.ui.agent.AgentFenRunActivity;
import com.inter.trade.ui.agent.AgentReplenishActivity;
import com.inter.trade.ui.agent.AgentSecondActivity;
import com.inter.trade.ui.agent.AgentShowControlActivity;
import com.inter.trade.ui.agent.AgentYuFenRunActivity;
import com.inter.trade.ui.allotlicensekey.AlkActivity;
import com.inter.trade.ui.bank.BankReceiveCardActivity;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.buylicensekey.BlkActivity;
import com.inter.trade.ui.cardpay.CardPayMainActivity;
import com.inter.trade.ui.check.CheckLoginActivity;
import com.inter.trade.util.FileUtils;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:代理商的首页
 */
@SuppressLint("ValidFragment")
public class MainAgentPageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseStateListener {

    /**
     * 返拥代理按钮
     */
    private Button mBtnReturn;
    /**
     * 今日收益
     */
    private RelativeLayout mRlTodayfenrun;
    /**
     * Digit cells for today's earnings, one per place value: the suffix names the place, so 001 is
     * hundredths, 01 is tenths, 1 is units, and so on up to 10000. initTodayFenrun fills them from
     * the decimal point outward, and the head cell holds the currency sign only when all five
     * integer places hold digits.
     */
    private TextView mTvTodayfenrunHead;
    private TextView mTvTodayfenrun001;
    private TextView mTvTodayfenrun01;
    private TextView mTvTodayfenrun1;
    private TextView mTvTodayfenrun10;
    private TextView mTvTodayfenrun100;
    private TextView mTvTodayfenrun1000;
    private TextView mTvTodayfenrun10000;
    /**
     * 分享 图标
     */
    private ImageView mIvShare;
    /**
     * 代理商网格
     */
    private GridView mGridView;
    /**
     * 广播接收器
     */
    private RefreshBroadCastReceiver mReceiver;
    /**
     * 代理商数据
     */
    private AgentData mAgentData = new AgentData();
    /**
     * 菜单数据
     */
    private ArrayList<MenuData> mMenuDataList;
    /**
     * 登陆用户有没有成为真代理商
     */
    private boolean mIsRealAgent = true;
    /**
     * 成为真代理商的类型
     */
    private String mAgentTypeId = "";
    /**
     * 预收益(+)
     */
    private TextView mTvAgentMainTodayYuFenrun;
    /**
     * 累计收益
     */
    private TextView mTvAgentMainAreafenrun;
    /**
     * 用户数量
     */
    private TextView mTvAgentMainAreaAuthor;
    /**
     * 用户数量布局
     * */
    private LinearLayout mLlAgentMainAreaAuthor;
    /**
     * 累计收益布局
     * */
    private LinearLayout mLlAgentMainAreaFenrun;

    /**
     * Header line showing the agent's display name; initView gives it a 25dp tip icon on its left.
     */
    private TextView mTvAgentNo;
    /**
     * 网络数据处理任务
     */
    private ReadAgentInfoTask mBuyTask;
    /**
     * 是否需要主动刷新数据
     */
    private boolean mIsFactored = false;
    /**
     * 是不是第一次进入
     */
    private boolean mIsInit = false;
    /**
     * 代理商适配器
     */
    private AgentAdapter mAdapter;
    /**
     * 今日收益请求码
     */
    private static final int REQUEST_CODE_TODAY_FENRUN = 199;

    /**
     * initView runs before initData so that every field used by onSuccess and the click handlers
     * is bound before the first load or tap can reach it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_agent_page, container, false);
        initView(view);
        initData();

        // The receiver is registered on the host activity rather than the fragment, so onDestroy
        // has to unregister it from the activity.
        registerBroadcast();
        return view;
    }

    private void registerBroadcast() {
        // If a receiver from an earlier onCreateView is still registered, it is removed first, so
        // that one broadcast triggers only one refresh.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        //创建广播接收对象
        mReceiver = new RefreshBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        //******添加所有的广播消息，只要任何一个消息接收到，就启动刷新函数******
        filter.addAction(BroadcastAction.ACTION_BUY_AGENT_SUCCESS);
        getActivity().registerReceiver(mReceiver, filter);
    }

    private void initView(View view) {
        mTvAgentNo = (TextView) view.findViewById(R.id.tv_agent_no);
        // The bounds are set by hand to a 25dp square because setCompoundDrawables draws with
        // whatever bounds the drawable already has, unlike the intrinsic-bounds variant.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_agent_tips);
        drawable.setBounds(0, 0,
                ScreenUtil.dip2px
                        (getActivity(), 25), ScreenUtil.dip2px(getActivity(), 25));
        mTvAgentNo.setCompoundDrawables(drawable, null, null, null);

        // 今日收益
        mRlTodayfenrun = (RelativeLayout) view.findViewById(R.id.rl_todayfenrun);
        mRlTodayfenrun.setOnClickListener(this);
        // 今日分润各数位
        mTvTodayfenrunHead = (TextView) view.findViewById(R.id.tv_todayfenrun_head);
        mTvTodayfenrun001 = (TextView) view.findViewById(R.id.tv_todayfenrun_0_01);
        mTvTodayfenrun01 = (TextView) view.findViewById(R.id.tv_todayfenrun_0_1);
        mTvTodayfenrun1 = (TextView) view.findViewById(R.id.tv_todayfenrun_1);
        mTvTodayfenrun10 = (TextView) view.findViewById(R.id.tv_todayfenrun_10);
        mTvTodayfenrun100 = (TextView) view.findViewById(R.id.tv_todayfenrun_100);
        mTvTodayfenrun1000 = (TextView) view.findViewById(R.id.tv_todayfenrun_1000);
        mTvTodayfenrun10000 = (TextView) view.findViewById(R.id.tv_todayfenrun_10000);
        // 返拥代理商
        mBtnReturn = (Button) view.findViewById(R.id.btn_return);
        mBtnReturn.setOnClickListener(this);
        // The return-commission button stays visible unless the cached canrefund value is empty or
        // "0"; any other value, not only "1", shows it.
        String canrefund = AppDataCache.getInstance(getActivity()).getCanrefund();
        if (StringUtils.isEmpty(canrefund) || canrefund.equals("0")) {
            mBtnReturn.setVisibility(View.GONE);
        }

        // 今日预分润
        mTvAgentMainTodayYuFenrun = (TextView) view.findViewById(R.id.tv_agent_main_todayyufenrun);
        // 累计分润
        mTvAgentMainAreafenrun = (TextView) view.findViewById(R.id.tv_agent_main_areafenrun);
        // 用户数量
        mTvAgentMainAreaAuthor = (TextView) view.findViewById(R.id.tv_agent_main_areaauthor);
        mLlAgentMainAreaAuthor = (LinearLayout) view.findViewById(R.id.ll_agent_main_areaauthor);
        mLlAgentMainAreaFenrun = (LinearLayout) view.findViewById(R.id.ll_agent_main_areafenrun);

        // The pre-earnings text and the two summary blocks all share this fragment's onClick,
        // which tells them apart by view id.
        mTvAgentMainTodayYuFenrun.setOnClickListener(this);
        mLlAgentMainAreaAuthor.setOnClickListener(this);
        mLlAgentMainAreaFenrun.setOnClickListener(this);

        mIvShare = (ImageView) view.findViewById(R.id.iv_share);
        mIvShare.setOnClickListener(this);

        mGridView = (GridView) view.findViewById(R.id.func_grid);
        // Grid taps go to onItemClick, which looks up mMenuDataList by position, so the adapter
        // must always be built from that same list.
        mGridView.setOnItemClickListener(this);

    }

    private void initData() {
        CountHelper.getInstance().countEvent(getActivity(), "agentmain");
        mAgentTypeId = AppDataCache.getInstance(getActivity()).getAgenttypeid();
        // Maps the cached agent type. "1" sets mIsRealAgent, "2" clears it, and any other value,
        // null included, is treated as a real agent and stored back as "1". mIsRealAgent later
        // chooses between the numbered menu sets and the Temp menu sets in initAgentData.
        if (mAgentTypeId != null && "1".equals(mAgentTypeId)) {
            //真代理
            mIsRealAgent = true;
        } else if (mAgentTypeId != null && "2".equals(mAgentTypeId)) {
            mIsRealAgent = false;
        } else {
            mIsRealAgent = true;
            mAgentTypeId = "1";
        }
        // 加载代理商数据
        mBuyTask = new ReadAgentInfoTask(getActivity(), this);
        // This fragment is passed as the listener, so the result comes back through onSuccess or
        // onTimeout.
        mBuyTask.execute("");
    }

    /**
     * Reloads agent data, except on its very first call, which only sets mIsInit. As a result, the
     * first broadcast after creation starts no load, and each later call starts a new
     * ReadAgentInfoTask and replaces mBuyTask.
     */
    public void loadAgentData() {
        if (!mIsInit) {
            mIsInit = true;
            return;
        }
        // 加载代理商数据
        mBuyTask = new ReadAgentInfoTask(getActivity(), this);
        mBuyTask.execute("");
    }

    /**
     * Redraws the summary from mAgentData only when mIsFactored is set, which onActivityResult
     * does after the today-earnings screen returns RESULT_OK. The flag is cleared first, so each
     * such result leads to one redraw. Empty fields become "0" before formatting, and todayfenrun
     * is stored back in its formatted form.
     */
    public void initUserFactor() {
        //需要主动刷新数据
        if (mIsFactored) {
            mIsFactored = false;
            if (TextUtils.isEmpty(mAgentData.todayfenrun)) {
                mAgentData.todayfenrun = "0";
            }
            mAgentData.todayfenrun = NumberFormatUtil.format2(mAgentData.todayfenrun);
            initTodayFenrun(mAgentData.todayfenrun);

            if (TextUtils.isEmpty(mAgentData.todayyufenrun)) {
                mAgentData.todayyufenrun = "0";
            }
            mTvAgentMainTodayYuFenrun.setText("(+" + NumberFormatUtil.format2(mAgentData.todayyufenrun) + ")");

            if (TextUtils.isEmpty(mAgentData.areafenrun)) {
                mAgentData.areafenrun = "0";
            }
            mTvAgentMainAreafenrun.setText(NumberFormatUtil.format2(mAgentData.areafenrun));

            if (TextUtils.isEmpty(mAgentData.areaauthornum)) {
                mAgentData.areaauthornum = "0";
            }
            mTvAgentMainAreaAuthor.setText(mAgentData.areaauthornum);
        }
    }

    /**
     * 初始化今日收益
     *
     * @param todayfenrun
     */
    private void initTodayFenrun(String todayfenrun) {
        // split takes a regex, hence the escaped dot. If the amount has no dot, length is 1,
        // nothing below runs, and the cells keep their previous text.
        String[] todayfenrunArray = todayfenrun.split("\\.");
        int length = todayfenrunArray.length;
        String[] str_low = new String[2];// 小数点
        String[] str_high = new String[5];//整数
        // Example: "1234.56" splits into "1234" and "56". str_low becomes {"5","6"}, and str_high
        // is filled from the last integer digit as {"4","3","2","1"}. Slot 4 then gets "￥" and the
        // head stays empty. For "123456.78" only "23456" is kept, all five slots hold digits, and
        // the head gets "￥".
        if (length > 1) {
            int len = todayfenrunArray[1].length();
            // Decimal digits beyond the second are dropped, not rounded.
            if (len > 2) {
                len = 2;
            }
            //遍历小数点后面的两位数
            for (int n = 0; len > 0 && n < len; n++) {
                str_low[n] = todayfenrunArray[1].substring(n, n + 1);
            }
            int len_high = todayfenrunArray[0].length();
            //遍历小数点前面，大于五位数的取后面的五位数
            if (len_high > 5) {
                // Integer parts longer than five digits keep only their last five, so 123456 shows
                // as 23456.
                todayfenrunArray[0] = todayfenrunArray[0].substring(len_high - 5);
                len_high = 5;
            }
            //遍历整数，存入数组中
            for (int n = 0; len_high > 0 && n < len_high; n++) {
                // str_high[0] takes the units digit, and str_high[n] takes the digit n places to
                // its left.
                str_high[n] = todayfenrunArray[0].substring(len_high - n - 1, len_high - n);
            }

            //小数点的默认值为 0
            for (int i = len; i < 2; i++) {
                str_low[i] = "0";
            }
            //整数和小数点连起来，不满五位，前方取空，货币符号取在第一位
            for (int i = len_high; i < 5; i++) {
                if (i == len_high) {
                    str_high[i] = "￥";
                } else {
                    str_high[i] = "";
                }
            }
            // Index 0 of each array is the place nearest the decimal point, so the hundredths cell
            // takes str_low[1] and the units cell takes str_high[0].
            mTvTodayfenrun001.setText(str_low[1]);
            mTvTodayfenrun01.setText(str_low[0]);
            mTvTodayfenrun1.setText(str_high[0]);
            mTvTodayfenrun10.setText(str_high[1]);
            mTvTodayfenrun100.setText(str_high[2]);
            mTvTodayfenrun1000.setText(str_high[3]);
            mTvTodayfenrun10000.setText(str_high[4]);
            //整数占满五位时货币符号放在最前
            if (len_high == 5) {
                mTvTodayfenrunHead.setText("￥");
            } else {
                mTvTodayfenrunHead.setText("");
            }
        }
    }

    /**
     * Each timeout starts a fresh ReadAgentInfoTask in mBuyTask; no retry count is kept, so a new
     * attempt follows every timeout.
     */
    @Override
    public void onTimeout() {
        //数据超时，重新连接数据
        mBuyTask = new ReadAgentInfoTask(getActivity(), this);
        mBuyTask.execute("");
    }

    @Override
    public void onSuccess(Object obj, Class cla) {
        //处理网络数据方法
        mAgentData = (AgentData) obj;
        if (null != mAgentData) {
            initViewData();
        }
        // initAgentData runs even for a null result. In that case a real agent gets the level-1
        // menu set and any other agent gets the Temp set.
        initAgentData();

        // The bank-account check runs for any non-null result whose agentlevel is not "1",
        // including a null or empty level.
        if (mAgentData != null && !"1".equals(mAgentData.agentlevel)) {
            //检测收款银行是否登记
            checkSetBank();
        }
    }


    /**
     * 加载数据显示到视图
     */
    private void initViewData() {
        //设置代理商 名字  今日收益
        mTvAgentNo.setText("代理商  " + mAgentData.showname + "  您今天的收益");

        // Empty fields are set to "0" inside mAgentData itself, so later readers such as the
        // today-earnings click see "0" rather than null. todayfenrun is also stored back in its
        // format2 form before being split into digits.
        if (TextUtils.isEmpty(mAgentData.todayyufenrun)) {
            mAgentData.todayyufenrun = "0";
        }
        mTvAgentMainTodayYuFenrun.setText("(+" + NumberFormatUtil.format2(mAgentData.todayyufenrun) + ")");

        if (TextUtils.isEmpty(mAgentData.areafenrun)) {
            mAgentData.areafenrun = "0";
        }
        mTvAgentMainAreafenrun.setText(NumberFormatUtil.format2(mAgentData.areafenrun));

        if (TextUtils.isEmpty(mAgentData.areaauthornum)) {
            mAgentData.areaauthornum = "0";
        }
        mTvAgentMainAreaAuthor.setText(mAgentData.areaauthornum);

        if (TextUtils.isEmpty(mAgentData.todayfenrun)) {
            mAgentData.todayfenrun = "0";
        }
        mAgentData.todayfenrun = NumberFormatUtil.format2(mAgentData.todayfenrun);
        initTodayFenrun(mAgentData.todayfenrun);
    }

    /**
     * 初始化代理商数据
     */
    public void initAgentData() {
        // Menu choice for a real agent: set 1 for level "1" or a null result, set 2 for level "2",
        // and set 3 for any other level. Otherwise the Temp set is used in every case except an
        // unmatched level, which gets Temp3.
        if (mIsRealAgent) {
            if (mAgentData == null) {
                mMenuDataList = AgentMenuManager.getInstance(getActivity()).getAgentData1();
            } else if ("1".equals(mAgentData.agentlevel)) {
                mMenuDataList = AgentMenuManager.getInstance(getActivity()).getAgentData1();
            } else if ("2".equals(mAgentData.agentlevel)) {
                mMenuDataList = AgentMenuManager.getInstance(getActivity()).getAgentData2();
            } else {
                mMenuDataList = AgentMenuManager.getInstance(getActivity()).getAgentData3();
            }
        } else {
            if (mAgentData == null) {
                mMenuDataList = AgentMenuManager.getInstance(getActivity()).getAgentDataTemp();
            } else if ("1".equals(mAgentData.agentlevel)) {
                mMenuDataList = AgentMenuManager.getInstance(getActivity()).getAgentDataTemp();
            } else if ("2".equals(mAgentData.agentlevel)) {
                mMenuDataList = AgentMenuManager.getInstance(getActivity()).getAgentDataTemp();
            } else {
                mMenuDataList = AgentMenuManager.getInstance(getActivity()).getAgentDataTemp3();
            }
        }
        //判断有没有网格的数据
        if (mMenuDataList.size() != 0) {
            //余不为零，添加补位数据
            if (mMenuDataList.size() % 4 != 0) {
                int num = 4 - mMenuDataList.size() % 4;
                for (int i = 0; i < num; i++) {
                    mMenuDataList.add(new MenuData());
                }
            }
        }
        setAdapter();
    }

    /**
     * 适配器
     */
    private void setAdapter() {
        // The adapter is built again on each call with the current list, so the grid and the
        // clicks always use the same list.
        mAdapter = new AgentAdapter(getActivity(), mMenuDataList, mIsRealAgent);
        // mAdapter is kept in a field so that onItemClick can refresh the grid after clearing an
        // entry's badge.
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 检测收款银行是否登记
     */
    private void checkSetBank() {
        // 设置收款银行账户 登录成功提示
        int is_set_shoubank = AppDataCache.getInstance(getActivity()).getIsSetShouBank(0);
        // Only flag values 0 and 1 trigger the server check. This method writes 2 or 3 to end it,
        // and the dialog's "set" answer leaves the value unchanged, so the check can run again.
        if (is_set_shoubank == 0 || is_set_shoubank == 1) {
            ReadAuBkCardInfoParser netParser = new ReadAuBkCardInfoParser();
            CommonData requsetData = new CommonData();
            // The request sends the cached au token under the key authorid.
            requsetData.putValue("authorid", AppDataCache.getInstance(getActivity()).getAu_token());
            AsyncLoadWork.AsyncLoadWorkListener listener = new AsyncLoadWork.AsyncLoadWorkListener() {
                @Override
                public void onSuccess(Object protocolDataList, Bundle bundle) {
                    // A null bundle, like any failure, leaves the flag as it was, so the check
                    // repeats on the next successful load.
                    if (bundle != null) {
                        String cardno = bundle.getString("aushoucardno");
                        // No card on file: a flag of 1 becomes 2 before the dialog shows, while a
                        // flag of 0 stays 0 until the user answers. A card on file sets 3, which
                        // stops further checks.
                        if (TextUtils.isEmpty(cardno)) {
                            if (AppDataCache.getInstance(getActivity()).getIsSetShouBank(0) == 1) {
                                AppDataCache.getInstance(getActivity()).setIsSetShouBank(
                                        2);
                            }
                            readBankSuccess();
                        } else {
                            AppDataCache.getInstance(getActivity()).setIsSetShouBank(
                                    3);
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                }
            };
            AsyncLoadWork asyncLoadWork = new AsyncLoadWork(
                    getActivity(), netParser, requsetData, listener, false,
                    false, false, false, true);
            asyncLoadWork.execute("ApiAuCardInfo ", "readAuBkCardInfo");

        }
    }

    /**
     * 收款银行没有登记，弹出对话框
     */
    private void readBankSuccess() {
        // The first button opens BankReceiveCardActivity without touching the flag, so the prompt
        // may come back. The second stores 2 and the third stores 3; either value keeps
        // checkSetBank from querying the server again.
        PromptHelper.showThreeBtnDialog(getActivity(), null,
                "恭喜您成为代理商，请您设置\"默认收款账户\",以便及时收到分润收益。", "设置",
                "下次提醒", "不再提醒", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_btn_one:// 去设置
                                startActivity(new Intent(
                                        getActivity(), BankReceiveCardActivity.class));
                                break;
                            case R.id.dialog_btn_two:// 下次提醒
                                AppDataCache.getInstance(getActivity())
                                        .setIsSetShouBank(2);
                                break;
                            case R.id.dialog_btn_three:// 不再提醒
                                AppDataCache.getInstance(getActivity())
                                        .setIsSetShouBank(3);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 展示登录框
     */
    private void showLogin() {

        Intent intent = new Intent();
        intent.setClass(getActivity(),
                CheckLoginActivity.class);
        intent.putExtra("isLoadMain", false);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on entries with an empty name, and taps at a negative position, do nothing.
        if (mMenuDataList == null || position < 0) {
            return;
        }
        if (StringUtils.isEmpty(mMenuDataList.get(position).getName())) {
            return;
        }
        //判断代理用户 / 实名认证用户   1是已认证    0未认证
        if (!AppDataCache.getInstance(getActivity())
                .getIsrealcheck().equals("1")) {
            //已经登录
            if (LoginHelper.sIsLogin) {
                new LoadUserInfoTask(getActivity(), true, null).execute("");
            } else {
                //未登录 跳转到 登录页面（登录或者 注册 ）
                showLogin();
            }
            return;
        }

        MenuData data = mMenuDataList.get(position);
        // An identify value of -1 marks an entry that only shows a "coming soon" toast with its
        // name.
        if (data.getIdentify() == -1) {
            PromptHelper.showToast(getActivity(), data.getName() + "功能正在开发中，敬请期待...");
            return;
        }
        Intent intent = new Intent();
        // The switch is on the entry's menu id, not its grid position, so the same id opens the
        // same screen in every menu set. Results for request codes 8, 4, 10, 9 and 99 fall to the
        // default branch of onActivityResult.
        switch (data.getMnuid()) {
            case 0:
                intent.setClass(getActivity(), BlkActivity.class);
                startActivityForResult(intent, 8);
                break;
            case 1:
                if (mAgentData != null) {
                    intent.setClass(getActivity(), AgentReplenishActivity.class);
                    // An empty card count is stored back into mAgentData as "0" before it is
                    // passed on.
                    if (TextUtils.isEmpty(mAgentData.areapaycardnum)) {
                        mAgentData.areapaycardnum = "0";
                    }
                    intent.putExtra("areapaycardnum", mAgentData.areapaycardnum);
                    startActivityForResult(intent, 4);
                }

                break;
            case 2:
                CountHelper.getInstance().countEvent(getActivity(), "tgewm");
                intent.setClass(getActivity(), AgentDownloadActivity.class);
                startActivity(intent);
                break;
            case 3:
                if (mAgentData != null) {
                    intent.setClass(getActivity(), AgentSecondActivity.class);
                    intent.putExtra("agentlevel", mAgentData.agentlevel);
                    startActivityForResult(intent, 10);
                }
                break;
            case 4:
                CountHelper.getInstance().countEvent(getActivity(), "fpsqm");
                intent.setClass(getActivity(), AlkActivity.class);
                startActivityForResult(intent, 9);
            break;
            case 5:
                CountHelper.getInstance().countEvent(getActivity(), "hyq");
                // The entry's badge text is cleared and the grid redrawn before the web page
                // opens, so the grid no longer shows that badge.
                data.setNotifyNum("");
                mAdapter.notifyDataSetChanged();
                intent.setClass(getActivity(), MainTfbWebViewActivity.class);
                intent.putExtra("title", data.getName());
                intent.putExtra("buylink", AppDataCache
                        .getInstance(getActivity())
                        .getHYQUrl());
                startActivity(intent);

                break;
            case 6:
                CountHelper.getInstance().countEvent(getActivity(), "kxb");
                intent.setClass(getActivity(), CardPayMainActivity.class);
                startActivity(intent);
                break;
            case 7:
                CountHelper.getInstance().countEvent(getActivity(), "ydl");
                // Cases 5, 7 and 8 open the same web view screen. They differ in the cached URL
                // passed as buylink, and only 5 and 7 record a statistics event.
                intent.setClass(getActivity(), MainTfbWebViewActivity.class);
                intent.putExtra("title", data.getName());
                intent.putExtra("buylink", AppDataCache
                        .getInstance(getActivity())
                        .getThridAgentUrl());
                startActivity(intent);
                break;
            case 8:
                intent.setClass(getActivity(), MainTfbWebViewActivity.class);
                intent.putExtra("title", data.getName());
                intent.putExtra("buylink", AppDataCache
                        .getInstance(getActivity())
                        .getTmTgUrl());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //分享
            case R.id.iv_share:
                CountHelper.getInstance().countEvent(getActivity(), "agent_share");
                share();
                break;
            //返拥代理
            case R.id.btn_return:
                getActivity().startActivity(new Intent(getActivity(), MainReturnAgentActivity.class));
                break;
            //今日收益点击跳转到 明细 
            case R.id.rl_todayfenrun:
                // The current three figures are passed in with REQUEST_CODE_TODAY_FENRUN.
                // onActivityResult reads values back under the same three keys.
                if (mAgentData != null) {
                    Intent in = new Intent(getActivity(), AgentShowControlActivity.class);
                    in.putExtra("today", mAgentData.todayfenrun);
                    in.putExtra("history", mAgentData.areafenrun);
                    in.putExtra("users", mAgentData.areaauthornum);
                    startActivityForResult(in, REQUEST_CODE_TODAY_FENRUN);
                }
                break;
            //今日预收益跳转到预分润详情
            case R.id.tv_agent_main_todayyufenrun:
                startActivity(new Intent(getActivity(), AgentYuFenRunActivity.class));
                break;
            //累计分润跳转到分润详情
            case R.id.ll_agent_main_areafenrun:
                CountHelper.getInstance().countEvent(getActivity(), "allfenrun");
                Intent intent = new Intent(getActivity(), AgentFenRunActivity.class);
                startActivityForResult(intent, 3);
                break;
            //点击用户数量跳转到 用户详情
            case R.id.ll_agent_main_areaauthor:
                CountHelper.getInstance().countEvent(getActivity(), "user");
                areaAuthorDetail();
                break;
            default:
                break;
        }
    }

    /**
     * 用户详情
     */
    private void areaAuthorDetail() {
        // Nothing opens while no agent data is loaded. Empty fields are replaced with "" inside
        // mAgentData itself, so no null reaches the extras.
        if (mAgentData != null) {
            Intent intent = new Intent(getActivity(), AgentAreaAuthorDetailActivity.class);
            if (TextUtils.isEmpty(mAgentData.agentlevel)) {
                mAgentData.agentlevel = "";
            }
            intent.putExtra("agentlevel", mAgentData.agentlevel);

            if (TextUtils.isEmpty(mAgentData.agentno)) {
                mAgentData.agentno = "";
            }
            intent.putExtra("agentno", mAgentData.agentno);
            if (TextUtils.isEmpty(mAgentData.contractenddate)) {
                mAgentData.contractenddate = "";
            }
            intent.putExtra("contractenddate", mAgentData.contractenddate);
            if (TextUtils.isEmpty(mAgentData.areaname)) {
                mAgentData.areaname = "";
            }
            intent.putExtra("areaname", mAgentData.areaname);
            startActivityForResult(intent, 99);
        }
    }

    /**
     * 分享
     */
    private void share() {
        WechatHelper wechatUtils = WechatHelper.get(getActivity());
        // With the app installed, the first item sends a screenshot with true and the second with
        // false, matching the list order. Otherwise a single item offers the market page.
        if (wechatUtils.checkWXAppISInstalled()) {
            List<String> items = new ArrayList<>();
            items.add("微信好友");
            items.add("微信朋友圈");
            PromptHelper.showSelectItemDialog(getActivity(), "分享到", items, true, new ISelectItemListener() {
                @Override
                public void onSelectItem(String value, int position) {
                    if (position == 0) {
                        WechatHelper.get(getActivity()).sendImageReq("示例钱包——移动金融领航者", FileUtils.takeScreenShot
                                (getActivity()), true);
                    } else if (position == 1) {
                        WechatHelper.get(getActivity()).sendImageReq("示例钱包——移动金融领航者", FileUtils.takeScreenShot
                                (getActivity()), false);
                    }
                }
            });
        } else {
            List<String> items = new ArrayList<>();
            items.add("立即前往下载");
            PromptHelper.showSelectItemDialog(getActivity(), getString(R.string.common_text_not_install), items, true,
                    new ISelectItemListener() {
                        @Override
                        public void onSelectItem(String value, int position) {
                            // The position is not checked here, so any selection in this one-item
                            // dialog opens the market page for com.tencent.mm.
                            Uri uri = Uri.parse("market://details?id=" + "com.tencent.mm");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The returned values are shown and stored into mAgentData,
        // from which mIsFactored makes the next initUserFactor redraw.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TODAY_FENRUN:
                    // 今日收益
                    String today = data.getStringExtra("today");
                    // 累计收益
                    String history = data.getStringExtra("history");
                    // 用户数量
                    String users = data.getStringExtra("users");
                    // If mAgentData is null, the returned values are still shown below but not
                    // kept, so the next initUserFactor has nothing new to redraw.
                    if (mAgentData != null) {
                        mAgentData.todayfenrun = today;
                        mAgentData.areafenrun = history;
                        mAgentData.areaauthornum = users;
                    }
                    //重新刷新数据
                    mIsFactored = true;
                    // The raw value is formatted only for display here; mAgentData.todayfenrun
                    // keeps the raw string until initUserFactor formats it.
                    initTodayFenrun(NumberFormatUtil.format2(today));
                    mTvAgentMainAreafenrun.setText(NumberFormatUtil.format2(history));
                    mTvAgentMainAreaAuthor.setText(users);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup mirrors registerBroadcast and initData. The receiver comes off the activity, and
        // a load still running is cancelled, with true allowing its thread to be interrupted.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        // 取消代理商任务
        if (mBuyTask != null && !mBuyTask.isCancelled()) {
            mBuyTask.cancel(true);
        }
    }

    /**
     * On each ACTION_BUY_AGENT_SUCCESS broadcast, loadAgentData starts a fresh load (after its
     * first call). initUserFactor then redraws from the current mAgentData without waiting for
     * that load, and only if mIsFactored is set.
     */
    private class RefreshBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BroadcastAction.ACTION_BUY_AGENT_SUCCESS)) {
                loadAgentData();
                initUserFactor();    //重新刷新环境数据
            }
        }
    }
}
