/*
 * Shows a paged list of agents under the current agent, with two tabs in the list header: index 0
 * asks HttpRequestHelper for the secondary agent list and index 1 for the developer agent list.
 * Every request goes through loadData with agentid, mStartIndex and a page size of 10, and the
 * reply comes back to onSuccess or onFailure. Pull-to-refresh, tab switches and auto-fetch-more
 * each set mStartIndex and isMore before calling loadData, and onSuccess reads isMore to decide
 * whether to replace the rows or append to them. The search icon opens the search screen for the
 * current tab.
 */
package com.inter.trade.ui.agent;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.SecondaryAgentData;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.SecondaryAgentAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;

/**
 * 下属代理商 列表
 *
 */
public class AgentSecondActivity extends BaseUiActivity implements
        AsyncLoadWork.AsyncLoadWorkListener, MyListView.OnRefreshListener,MyListView.OnPullDownListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Offset sent with the next request: 0 for a first page, refresh or tab switch, otherwise the
     * count already delivered.
     */
    private int mStartIndex = 0;
    /**
     * Total row count reported by the server in the reply bundle.
     */
    private int mTotalCount = 0;
    private static final int PAGE_LOAD_COUNT = 10;// 每页加载数据数量

    /**
     * Rows delivered so far as reported by the server; loadMore compares it with mTotalCount to
     * decide whether another page exists.
     */
    private int mLoadedCount = 0;// 当前已加载的数量
    /**
     * True while a fetch-more request is pending; it tells onSuccess to append rather than
     * replace.
     */
    private boolean isMore = false;
    private int index = 0;// 当前选中的列表 0:下属代理商 1:开发代理商

    private MyListView mListView;
    private ArrayList<SecondaryAgentData> mList;
    private View mHeadView;

    private TextView mTvTitle,tv_allfenrun, mTvRank;
    private Button mBtnBack;
    private RadioGroup rg_navigation;
    private ImageView mIvSearch,mIvInside,mIvOutSide;
    private View mViewOne,mViewTwo;
    private String agentid;
    /**
     * Lets startAnim run the header animation only on the first successful load of this activity.
     */
    private boolean mIsPlayAnim = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_second);
        setStatusBarTint(this);
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);

        mIvSearch = (ImageView) findViewById(R.id.iv_share);
        mIvSearch.setVisibility(View.VISIBLE);
        mIvSearch.setImageResource(R.drawable.ic_search_white);
        mIvSearch.setOnClickListener(this);

        mHeadView = LayoutInflater.from(this).inflate(
                R.layout.layout_second_agent_head, null);
        mListView = (MyListView) findViewById(R.id.mm_listview);
        mListView.addHeaderView(mHeadView);
        tv_allfenrun = (TextView) mHeadView.findViewById(R.id.tv_allfenrun);
        rg_navigation = (RadioGroup) mHeadView.findViewById(R.id.rg_navigation);
        mIvInside = (ImageView) mHeadView.findViewById(R.id.iv_inside);
        mIvOutSide = (ImageView) mHeadView.findViewById(R.id.iv_outside);
        mViewOne = mHeadView.findViewById(R.id.view_one);
        mViewTwo = mHeadView.findViewById(R.id.view_two);
        mTvRank = (TextView) mHeadView.findViewById(R.id.tv_rank);

        Drawable eshangle = getResources().getDrawable(R.drawable.ic_second_agent);
        // setCompoundDrawables uses the bounds already on the drawable, so they are set here to 20
        // by 16 dp.
        eshangle.setBounds(0, 0, ScreenUtil.dip2px(this, 20),ScreenUtil.dip2px(this, 16));
        mTvRank.setCompoundDrawables(eshangle, null, null, null);
        
        String agentlevel = getIntent().getStringExtra("agentlevel");
        // For agentlevel "2" the tab group is hidden, so index stays 0 and only the secondary
        // agent list can be shown.
        if ("2".equals(agentlevel)) {
            rg_navigation.setVisibility(View.GONE);
        }
        
        mListView.setonRefreshListener(this);
        mListView.setOnPullDownListener(this);
        // With auto fetch enabled, the list calls onMore as the user nears the end.
        mListView.setEnableAutoFetchMore(true);
        rg_navigation.setOnCheckedChangeListener(this);
        // Selects the tab at index through the group's change listener, which sets the indicator
        // views.
        rg_navigation.getChildAt(index).performClick();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mTvTitle.setText("下属代理商");
        if (mList == null) {
            mList = new ArrayList<SecondaryAgentData>();
        }
        // The cached agent id is sent with every list request.
        agentid = AppDataCache.getInstance(this).getAgentid();

        loadData();

    }

    /**
     * 加载数据
     */
    private void loadData() {
         // The tab index picks the endpoint; both share the same paging arguments and reply
         // handling.
         if (index == 0) {
         HttpRequestHelper.getInstance().getSecondaryAgentList(this,
         this, agentid,  mStartIndex,PAGE_LOAD_COUNT);
         } else {
         HttpRequestHelper.getInstance().getDeveloperAgentList(this,
         this, agentid,  mStartIndex,PAGE_LOAD_COUNT);
         }
    }
    
    
    

     @Override
     public void onClick(View v) {
         switch (v.getId()) {
         case R.id.title_back_btn:
             finishAnimationActivity();
             break;
         case R.id.iv_share:
             // The search screen opened matches the tab currently shown.
             if (index == 0) {
                 startAnimationActivity(new Intent(this, AgentSecondSearchActivity.class)); // 下属代理商搜索
             }else if (index == 1) {
                 startAnimationActivity(new Intent(this, AgentDevelopSearchActivity.class)); // 开发代理商搜索
             }
         }
     }
     
     private void startAnim() {
    	 if (!mIsPlayAnim) {
    		 mIsPlayAnim = true;
    		 // The inner image turns from 360 to 0 degrees and the outer from 0 to 360, each about
    		 // its own center over 1.5 s with deceleration, so they spin in opposite directions;
    		 // fill-after keeps their final angle.
    		 RotateAnimation an = new RotateAnimation(360,0,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
    		 an.setFillAfter(true);
    		 an.setDuration(1500);
    		 an.setInterpolator(new DecelerateInterpolator());
    		 mIvInside.startAnimation(an);
    		 RotateAnimation an1 = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
    		 an1.setFillAfter(true);
    		 an1.setInterpolator(new DecelerateInterpolator());
    		 an1.setDuration(1500);
    		 mIvOutSide.startAnimation(an1);
		}
     }
    
    

     @Override
     public void onSuccess(Object protocolDataList, Bundle bundle) {
         // Example: a total of 35 with 20 delivered leaves the next loadMore requesting from
         // offset 20.
         mTotalCount = bundle.getInt("msgallcount");
         mLoadedCount = bundle.getInt("msgdiscount");
         String allfunrun = bundle.getString("allfenrun");
         // The header total is formatted by NumberFormatUtil.format2 and prefixed with the yuan
         // sign.
         tv_allfenrun.setText("￥"+NumberFormatUtil.format2(allfunrun));
         startAnim();
         ArrayList<SecondaryAgentData> list = (ArrayList<SecondaryAgentData>) protocolDataList;
         if (!ListUtils.isEmpty(list)) {
             // A first page or refresh drops the old rows and uses the returned list as mList; a
             // fetch-more clears isMore and appends the new page to the existing rows.
             if (!isMore) {
                 if (!ListUtils.isEmpty(mList)) {
                     mList.clear();
                 }
                 mList = list;
                 mListView.setAdapter(new SecondaryAgentAdapter(this, mList,index));
             } else {
                 this.isMore = false;
                 for (SecondaryAgentData data : list) {
                     mList.add(data);
                 }
                 mListView.setAdapter(new SecondaryAgentAdapter(this, mList,index));
                 // mStartIndex is the offset this page was requested from; with the header row
                 // first, the view jumps to the last row already seen, just above the appended
                 // page; e.g. 10 after two pages of 10.
                 mListView.setSelection(mStartIndex);
             }
         } else {
             // An empty reply still replaces the adapter, so the list shows only what this request
             // returned.
             mListView.setAdapter(new SecondaryAgentAdapter(this, list,index));
         }

         mListView.setProgressGone();
         mListView.setIsFetchMoreing(false);
         // Once the delivered count reaches the total, the list is marked finished.
         if (mLoadedCount >= mTotalCount) {
             mListView.setLoadFinished();
         }

         mListView.onRefreshComplete();
     }

     @Override
     public void onFailure(String msg) {
         // Clearing isMore makes the next success count as a fresh page; the current rows and
         // paging counters are kept.
         isMore = false;
         mListView.setProgressGone();
         mListView.setIsFetchMoreing(false);
         mListView.onRefreshComplete();
     }

     @Override
     public void onMore() {
         isMore = true;
         loadMore();
     }

     @Override
     public void onRefresh() {
         // A refresh restarts from offset 0 and replaces the rows in onSuccess.
         isMore = false;
         mStartIndex = 0;
         loadData();

     }

     /**
      * 加载更多
      */
     private void loadMore() {
         // The next page starts right after the rows already delivered; e.g. 10 of 25 gives a
         // request for 10 rows from offset 10.
         if (mLoadedCount < mTotalCount) {
             mStartIndex = mLoadedCount;
             loadData();
         } else {
             // Nothing is left to fetch, so no request is made.
             mListView.setLoadFinished();
         }
     }

     @Override
     public void onCheckedChanged(RadioGroup group, int checkedId) {
         
         switch (checkedId) {
        case R.id.one:
            index = 0;
            mViewOne.setVisibility(View.VISIBLE);
            mViewTwo.setVisibility(View.INVISIBLE);
            break;
        case R.id.two:
            index = 1;
            mViewOne.setVisibility(View.INVISIBLE);
            mViewTwo.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
         // The two tabs hold different data, so switching empties the shared list, rebuilds the
         // adapter with the new index and reloads from offset 0.
         mList.clear();
         mListView.setAdapter(new SecondaryAgentAdapter(this, mList,index));
         isMore = false;
         mStartIndex = 0;
         loadData();
         
     }

}
