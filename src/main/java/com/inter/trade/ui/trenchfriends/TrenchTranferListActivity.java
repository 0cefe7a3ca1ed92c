/*
 * Shows the forward-for-reward screen: a header with a swipeable pager of red packets to forward,
 * and under it a paged list of rewards already earned from forwarding. Two separate loads feed it.
 * TrenchTranferTask fetches the packets and notice text once, and initRedCollerView turns them
 * into pager pages or an empty box. For the reward list, the inherited list machinery calls
 * getList for each page, which keeps the response in mRsp; parserResponse later turns that
 * response into rows that are appended to mDataList or replace its contents. The arrows step
 * through the pager, a share button shares the packet at the pager's current position through
 * WeChat or QQ, and the buy button and list rows act differently when the cached agent id is
 * positive.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.TrenchRedCollarDetailData;
import com.inter.trade.data.enitity.TrenchTranferData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.QQHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TrenchFowardParse;
import com.inter.trade.logic.task.TrenchTranferTask;
import com.inter.trade.ui.adapter.TrenchRewardAdapter;
import com.inter.trade.ui.adapter.TrenchTranferAdapter;
import com.inter.trade.ui.balance.BalanceActivity;
import com.inter.trade.ui.base.BaseListActivity;
import com.inter.trade.ui.main.MainTfbWebViewActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 转发列表
 */
public class TrenchTranferListActivity extends BaseListActivity {

    private Button mBtnBuy;

    private TrenchTranferTask mTranferTask;

    /**
     * Result of TrenchTranferTask; null until that request succeeds, and read later by the buy and
     * share clicks.
     */
    private TrenchTranferData mTrenchTranferData;

    /**
     * Header text that holds the notice when there are no packets; it is bound to tv_single_money
     * in the header layout, the same id each pager page uses for its own notice.
     */
    private TextView mTvNoTitle;

    private ViewPager mVpList;

    private TextView mTvHint;

    private TrenchTranferAdapter mVpAdapter;

    /**
     * Holds one inflated page per packet; initRedCollerView rebuilds it and hands it to the pager
     * adapter.
     */
    private List<View> listViews = null; // Tab页面列表

    private LinearLayout mLlNoList;

    private TextView mTvNolist;

    /**
     * This field and mTvName, mTvMoney, mTvNum, mBtnShare and mTvDate are rebound on every pass of
     * the page loop, so afterwards they point at the last page's views.
     */
    private TextView mTvSingleMoney;

    private TextView mTvName;

    private TextView mTvMoney;

    private TextView mTvNum;

    private Button mBtnShare;

    private TextView mTvDate;

    /**
     * Packet chosen when a share button is clicked; both share methods read it, so it must be set
     * before they run.
     */
    private TrenchRedCollarDetailData mShareData;

    private TrenchRewardAdapter mAdapter;

	private ImageView mIvLeft;

	private ImageView mIvRight;

    /**
     * Response of the most recent list request; getList writes it and parserResponse reads it, so
     * parsing always uses the request that finished last.
     */
    private ProtocolRspHelper mRsp;

    @Override
    protected void initViewData() {
        // The header must be built before the packet request starts, because the request's
        // callback fills views that initView binds.
        super.initViewData();
        initView();
        initData();
    }

    /**
     * Rows of the reward list below the header; the list adapter and the base class, through
     * getDataList, share this one instance, so it is cleared and refilled in place, never
     * replaced.
     */
    private List<TrenchRedCollarDetailData> mDataList = new ArrayList<TrenchRedCollarDetailData>();

    /**
     * 转发有奖栏目初始化
     */
    private void initView() {
        setBackVisible();
        setTitle("转发红包有奖");
        findViewById(R.id.title_layout).setBackgroundResource(R.color.trench_tranfer_bg);
        ((TextView)findViewById(R.id.title_name)).setTextColor(getResources().getColor(R.color.common_black));
        Button btnBack = (Button)findViewById(R.id.title_back_btn);
        btnBack.setTextColor(getResources().getColor(R.color.common_black));
        // setCompoundDrawables draws with the bounds already set on the drawable, so the icon is
        // sized here to 15 by 25 dp first.
        Drawable backIcon = getResources().getDrawable(R.drawable.ic_trench_back);
        backIcon.setBounds(0, 0, ScreenUtil.dip2px(this, 15), ScreenUtil.dip2px(this, 25));
        btnBack.setCompoundDrawables(backIcon, null, null, null);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_trench_tranfer, null);
        mLlNoRedColler = (LinearLayout)view.findViewById(R.id.ll_no_RedCollar);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mLlNoRedColler.getLayoutParams();
        // The empty box is three quarters of the screen wide, e.g. 810 px on a 1080 px wide
        // screen.
        param.width = ScreenUtil.getScreenWidth(this) * 3 / 4;
        mLlNoRedColler.setLayoutParams(param);
        // The pager area takes two thirds of the screen height, e.g. 1200 px on an 1800 px tall
        // screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this) * 2 / 3);
        view.findViewById(R.id.rl_redcoller).setLayoutParams(params);
        mLlNoList = (LinearLayout)view.findViewById(R.id.ll_list);
        mVpList = (ViewPager)view.findViewById(R.id.vp_redcoller);
        mVpList.setOnPageChangeListener(new PageChangeListener());

        mIvLeft = (ImageView)view.findViewById(R.id.iv_left);
        mIvRight = (ImageView)view.findViewById(R.id.iv_right);
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);

        mTvNolist = (TextView)view.findViewById(R.id.tv_nolist);
        mBtnBuy = (Button)view.findViewById(R.id.btn_buy);
        mBtnBuy.setOnClickListener(this);
        mTvHint = (TextView)view.findViewById(R.id.tv_hint);
        mTvNoTitle = (TextView)view.findViewById(R.id.tv_single_money);

        // Agents get texts about sending packets for users to forward; other users keep the texts
        // from the layout.
        if (isAgent()) {
            mTvHint.setText("您片区的用户都在等着帮您转发红包赚取奖励哦");
            mBtnBuy.setText("马上发红包");
            mTvNolist.setText("还没有人成功转发您的红包获取到奖励哦");
        }
        // All of the above is one list header, so list positions are offset by the header count in
        // onItemClick.
        mListView.addHeaderView(view);
    }

    private void initData() {
        //请求接口获取数据
        mTranferTask = new TrenchTranferTask(this,new OnRequestResultListener() {
            @Override
            public void onSuccess(Object result, Class cla) {
                // A null result shows the same failure state as a failed request.
                if(result == null){
                    mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
                }else{
                    mTlLoading.hide();
                    mTrenchTranferData = (TrenchTranferData) result;
                    initRedCollerView();
                }

            }

            @Override
            public void onFail(String errorReason) {
                mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
            }
        });
        mTranferTask.execute();
    }

    /**
     * Empty box shown instead of the pager when the result lists no packets; it is bound in
     * initView.
     */
    private LinearLayout mLlNoRedColler;
    /*转发红包有奖视图初始化*/
    private void initRedCollerView(){
        if(mTrenchTranferData != null){
            List<TrenchRedCollarDetailData> list = mTrenchTranferData.getRedCollarList();
            // A non-empty list becomes one page per packet; a null or empty list shows the empty
            // box with the result's own forward money instead.
            if(list != null && list.size() != 0){
                listViews = new ArrayList<View>();
                for(int i = 0;i < list.size();i++){
                    TrenchRedCollarDetailData redCollarDetailData = list.get(i);
                    View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_trench_tranfer, null);
                    RelativeLayout rlBg = (RelativeLayout)view.findViewById(R.id.rl_bg);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rlBg.getLayoutParams();
                    // Each page is three quarters of the screen wide, the same width as the empty
                    // box.
                    params.width = ScreenUtil.getScreenWidth(this) * 3 / 4;
                    rlBg.setLayoutParams(params);
                    mTvDate = (TextView)view.findViewById(R.id.tv_date);
                    mTvMoney = (TextView)view.findViewById(R.id.tv_money);
                    mTvName = (TextView)view.findViewById(R.id.tv_name);
                    mTvNum = (TextView)view.findViewById(R.id.tv_num);
                    mTvSingleMoney = (TextView)view.findViewById(R.id.tv_single_money);
                    mBtnShare = (Button)view.findViewById(R.id.btn_share);
                    mBtnShare.setOnClickListener(this);
                    mTvDate.setText(redCollarDetailData.getAddtime());
                    // The notice holds an x placeholder: replace swaps every x for the forward
                    // money, and the first x's index marks where the money starts, so that span is
                    // drawn at 24 dp. E.g. notice "a x b" with money "0.5" becomes "a 0.5 b" with
                    // the span over indices 2 to 5. If there is no x, indexOf gives -1, setSpan
                    // throws, and the catch leaves the text unset.
                    try {
                        String str = mTrenchTranferData.getNotice();
                        int startPos = str.indexOf("x");
                        str = str.replace("x", redCollarDetailData.getForwardmoney());
                        Spannable span = new SpannableString(str);
                        span.setSpan(new AbsoluteSizeSpan(24, true), startPos, startPos + redCollarDetailData.getForwardmoney().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvSingleMoney.setText(span);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    mTvName.setText(redCollarDetailData.getName()+"的红包");
                    mTvMoney.setText(redCollarDetailData.getMoney()+"元");
                    // The colour span covers the last count and leaves out the final character.
                    // E.g. num 10 and acceptNum 3 give an 11-character string, so the span runs
                    // from 11-1-1=9 to 10, which is just the "3".
                    SpannableStringBuilder style=new SpannableStringBuilder("共"+redCollarDetailData.getNum()+"个红包，剩余"+redCollarDetailData.getAcceptNum()+"个");
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#fceb54")),style.length() - 1 - redCollarDetailData.getAcceptNum().length()
                            ,style.length() - 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvNum.setText(style);
                    listViews.add(view);
                }
                // The right arrow is shown only when a second page exists; the left arrow keeps
                // its layout state until a page is selected.
                if (list.size() > 1) {
                	mIvRight.setVisibility(View.VISIBLE);
                }
                // Each call builds a new adapter over the freshly built page list.
                mVpAdapter = new TrenchTranferAdapter(listViews);
                mVpList.setAdapter(mVpAdapter);
            }
            else{
                mLlNoRedColler.setVisibility(View.VISIBLE);
                try {
                    // Same x substitution as on the pages, but it uses the result's top-level
                    // forward money and writes to the header's mTvNoTitle.
                    String str = mTrenchTranferData.getNotice();
                    int startPos = str.indexOf("x");
                    str = str.replace("x", mTrenchTranferData.getForwardMoney());
                    Spannable span = new SpannableString(str);
                    span.setSpan(new AbsoluteSizeSpan(24, true), startPos, startPos + mTrenchTranferData.getForwardMoney().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvNoTitle.setText(span);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }
    @Override
    public void onClick(View v) {
        // Clicks from the header and from every page's share button arrive here and are told apart
        // by view id; super.onClick runs before the switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_buy:
                // Agents just close the screen; other users open the buy page in a web view with
                // the scan-buy URL from the packet result.
                if (isAgent()) {
                    finishAnimationActivity();
                } else {
                    Intent intent = new Intent(this,MainTfbWebViewActivity.class);
                    intent.putExtra("title", "购买易代理");
                    intent.putExtra("buylink", mTrenchTranferData.getScanbuyurl());
                    startActivity(intent);
                }
                break;
            case R.id.iv_left:
                changePager(false);
                break;
            case R.id.iv_right:
                changePager(true);
                break;
            case R.id.btn_share:
                List<String> items = new ArrayList<String>();
                items.add("微信好友");
                items.add("微信朋友圈");
                items.add("QQ");

                // Pages were built in list order, so the pager's current index is also the
                // packet's index in the list.
                mShareData = mTrenchTranferData.getRedCollarList().get(mVpList.getCurrentItem());
                PromptHelper.showSelectItemDialog(this, "分享到", items, true, new ISelectItemListener() {

                    @Override
                    public void onSelectItem(String value, int position) {
                        // Position 0, labelled WeChat friends, passes true; position 1, labelled
                        // Moments, passes false; any other position, here only QQ, goes to
                        // shareToQQ.
                        if(position == 0){
                            shareToWeChat(true);
                        }else if(position == 1){
                            shareToWeChat(false);
                        }else{
                            shareToQQ();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 分享qq
     */
    private void shareToQQ() {
        // The QQ share runs on a new thread, which reads mShareData when it runs, not when it is
        // created.
        new Thread(new Runnable() {
            @Override
            public void run() {
                QQHelper.getInstance(TrenchTranferListActivity.this).share(mShareData.getShareUrl(),
                        mShareData.getShareTitle(), mShareData.getSharePic(), mShareData.getShareMsg(),null);
            }
        })
                .start();
    }

    /**
     * 分享微信
     */
    private void shareToWeChat(boolean isToWechat) {
        // The WeChat thumbnail is always the same bundled drawable; only the QQ share uses the
        // packet's own picture.
        Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_trench_wechat_success);
        WechatHelper.get(this).sendwebpage(mShareData.getShareTitle(),
                mShareData.getShareMsg(), mShareData.getShareUrl(), thumbBmp,isToWechat);
    }

    /**
     * Only page selection matters here: the arrows are hidden at the ends, so the first page shows
     * only the right arrow and the last page only the left.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				mIvLeft.setVisibility(View.GONE);
				mIvRight.setVisibility(View.VISIBLE);
			} else if(position == mVpAdapter.getCount() - 1) {
				mIvLeft.setVisibility(View.VISIBLE);
				mIvRight.setVisibility(View.GONE);
			} else {
				mIvLeft.setVisibility(View.VISIBLE);
				mIvRight.setVisibility(View.VISIBLE);
			}
		}

    }

	/**
	 * Moves the pager one page and ignores a step past either end; with 3 pages, right from page 2
	 * or left from page 0 does nothing.
	 */
	private void changePager(boolean isRight) {
		int currentPage = mVpList.getCurrentItem();
		if (isRight) {
			if (currentPage == (mVpAdapter.getCount() - 1)) {
				return;
			} else {
				currentPage++;
			}
		} else {
			if (currentPage == 0) {
				return;
			} else {
				currentPage--;
			}
		}
		mVpList.setCurrentItem(currentPage);
	}

    /**
     * 获取是否是代理
     * @return
     */
    private boolean isAgent(){
        String agentid = AppDataCache.getInstance(this).getAgentid();
        // Agent means the cached agent id is a positive integer; a null or empty id, or 0, counts
        // as not an agent.
        if(!TextUtils.isEmpty(agentid) && Integer.parseInt(agentid) > 0){
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Agents open the detail of the tapped reward; other users go to the balance screen
        // whatever row they tap.
        if (isAgent()) {
            Intent intent = new Intent(this, TrenchDetailActivity.class);
            // List positions include the header, so with one header position 1 is mDataList index
            // 0, and a tap on the header gives -1 and is ignored.
            int index = position - mListView.getHeaderViewsCount();
            if (index < 0) {
                return;
            }
            TrenchRedCollarDetailData redCollarData = mDataList.get(index);
            // From this screen issend is always true; the id and out-of-date flag come from the
            // tapped row.
            intent.putExtra("issend", true);
            intent.putExtra("id", redCollarData.getRedId());
            intent.putExtra("isoutdate", redCollarData.isOutDate());
            startActivity(intent);
        } else {
            startActivity(new Intent(this,BalanceActivity.class));
        }
    }

    @Override
    protected void setAdapter() {
        // The adapter is created once over mDataList and after that only notified, since the list
        // is refilled in place.
        if (mAdapter == null) {
            mAdapter = new TrenchRewardAdapter(this, mDataList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();

        // With no rows, the list box is a third of the screen height minus 50 dp, e.g. 600 - 150 =
        // 450 px on an 1800 px tall screen at density 3; with rows it wraps its content.
        if(mDataList.size() == 0) {
            mTvNolist.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ScreenUtil.getScreenHeight(this) * 1/3 - ScreenUtil.dip2px(this, 50));
            mLlNoList.setLayoutParams(params);
        } else {
            mTvNolist.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            mLlNoList.setLayoutParams(params);
        }
    }

    @Override
    protected List getDataList() {
        // Returns the live list, not a copy, so the base class sees every change the parse methods
        // make.
        return mDataList;
    }

    @Override
    protected void parseRequestListResult(Object result) {
        // The result argument is unused; rows come from mRsp through parserResponse and are
        // appended after the rows already loaded.
        mDataList.addAll(parserResponse());
    }

    @Override
    protected void parseRefreshRequestListResult(Object result) {
        // A refresh drops every loaded row before adding the newly parsed page.
        mDataList.clear();
        mDataList.addAll(parserResponse());
    }

    @Override
    protected void getList(int msgPage) {
        boolean isError = false;
        int msgstart;
        // A refresh always asks for page 1; a first load or a load-more asks for the inherited
        // mCurPageIndex.
        if(msgPage == MSG_BACK_REFERSH_LIST){
            msgstart = 1;
        }
        else{
            msgstart = mCurPageIndex;
        }
        try {
            CommonData mData = new CommonData();
            // Ten rows per page; both values are sent as strings.
            mData.putValue("msgdisplay","10");
            mData.putValue("msgstart",""+msgstart);
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiRedEnvelope",
                    "Forwardlist", mData);
            TrenchFowardParse authorRegParser = new TrenchFowardParse();
            // The response goes into the mRsp field, not a local, because parserResponse reads it
            // from there.
            mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
            isError = true;
        }

        // A null response counts as a failure. A throw also sets isError, even though the earlier
        // mRsp stays in place.
        if (mRsp == null)
            isError = true;

        Message msg = new Message();
        if (isError) {
            msg.obj = "网络出错";
            // Each request kind maps to its own failure code. Other values send nothing.
            switch (msgPage) {
                case MSG_BACK_GET_LIST:
                    msg.what = MSG_UI_GET_LIST_FAILED;
                    sendUiMessage(msg);
                    break;
                case MSG_BACK_LOAD_MORE_LIST:
                    msg.what = MSG_UI_LOAD_MORE_LIST_FAILED;
                    sendUiMessage(msg);

                    break;
                case MSG_BACK_REFERSH_LIST:
                    msg.what = MSG_UI_REFERSH_LIST_FAILED;
                    sendUiMessage(msg);

                    break;

                default:
                    break;
            }
        } else {
            msg.obj = mRsp.mActions;
            // Each request kind maps to its own success code. The parsed actions travel in
            // msg.obj.
            switch (msgPage) {
                case MSG_BACK_GET_LIST:
                    msg.what = MSG_UI_GET_LIST_SUCCESS;
                    sendUiMessage(msg);
                    break;
                case MSG_BACK_LOAD_MORE_LIST:
                    msg.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
                    sendUiMessage(msg);
                    break;
                case MSG_BACK_REFERSH_LIST:
                    msg.what = MSG_UI_REFERSH_LIST_SUCCESS;
                    sendUiMessage(msg);
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * Turns mRsp's actions into reward rows. As side effects, it puts a fresh ResponseData into
     * LoginHelper.sResponseData and stores the body's result and message in AppDataCache.
     */
    private List<TrenchRedCollarDetailData> parserResponse(){
        List<ProtocolData> mDatas = mRsp.mActions;
        List<TrenchRedCollarDetailData> list = new ArrayList<>();
        ResponseData response = new ResponseData();
        // The static is replaced before the loop, so the msgheader branch fills the new object in
        // place.
        LoginHelper.sResponseData = response;
        for (ProtocolData data : mDatas) {
            // Only msgheader and msgbody entries are read; every other top-level key is skipped.
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            }
            else if (data.mKey.equals("msgbody")) {
                // Only the first result entry and the first message entry are kept.
                List<ProtocolData> result = data.find("/result");
                if (result != null) {
                    AppDataCache.getInstance(PayApplication.getInstance())
                            .setResult(result.get(0).getmValue());
                }

                List<ProtocolData> message = data.find("/message");
                if (message != null) {// 解析message字段
                    AppDataCache.getInstance(PayApplication.getInstance())
                            .setMessage(message.get(0).getmValue());
                }

                List<ProtocolData> aupic = data
                        .find("/msgchild");

                if (aupic != null) {
                    for (ProtocolData temp : aupic) {

                        // Each msgchild entry with at least one child becomes one row; entries
                        // with no children give no row.
                        if (temp.mChildren != null
                                && temp.mChildren.size() > 0) {
                            Set<String> keys = temp.mChildren.keySet();
                            TrenchRedCollarDetailData redCollarDetailData = new TrenchRedCollarDetailData();
                            // Children are matched by key and unknown keys are ignored, so a field
                            // the server leaves out is never set on the row.
                            for (String k : keys) {
                                List<ProtocolData> rs = temp.mChildren.get(k);
                                for (ProtocolData r : rs) {

                                    if (r.mKey.equals("red_log_phone")){
                                        redCollarDetailData.setName(r.mValue);
                                    }
                                    else if(r.mKey.equals("red_id")){
                                        redCollarDetailData.setRedId(r.mValue);
                                    }
                                    else if(r.mKey.equals("fd_author_username")){
                                        redCollarDetailData.setForwardName(r.mValue);
                                    }
                                    else if(r.mKey.equals("red_log_money")){
                                        redCollarDetailData.setMoney(r.mValue);
                                    }
                                    else if(r.mKey.equals("red_addtime")){
                                        redCollarDetailData.setAddtime(r.mValue);
                                    }
                                    else if(r.mKey.equals("red_log_forwardmoney")){
                                        redCollarDetailData.setForwardmoney(r.mValue);
                                    }
                                    else if(r.mKey.equals("fd_cat_thumurl")){
                                        redCollarDetailData.setHead(r.mValue);
                                    }
                                    else if(r.mKey.equals("is_overdue")){
                                        // Only the exact string "1" marks the packet as out of
                                        // date; any other value, such as "0", gives false.
                                        redCollarDetailData.setIsOutDate(r.mValue.equals("1"));
                                    }
                                }
                            }
                            list.add(redCollarDetailData);
                        }
                    }
                }

            }

        }
        return list;
    }
}
