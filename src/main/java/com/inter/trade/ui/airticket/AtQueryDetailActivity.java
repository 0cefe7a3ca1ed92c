/*
 * Shows the cabin classes of one chosen flight and, for a round trip, of its return flight, then
 * passes the user's pick on to an order form. The launch extras supply the flight, the search type
 * and the city names. Each query runs in AirTicketQueryTask, and parserResponse turns its response
 * into rows of mDataList for the list adapter. The tab bar decides which leg is queried: switching
 * tabs, pulling to refresh and loading more each reset or advance the paging fields and start a
 * fresh task that reads mCurSelectTab. A round trip is ordered only after both legs have a stored
 * cabin pick; with no return flight, or with search type S, a tapped row is ordered at once.
 */
package com.inter.trade.ui.airticket;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.ApiAirticketGetAirlineData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.ApiAirticketGetAirlineParser;
import com.inter.trade.ui.adapter.AirTicketQueryLineCangWeiAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.DateUtil;
import com.inter.trade.util.Logger;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own listener for list taps and tab changes, and overrides the click handler
 * inherited from BaseUiActivity, which the back, confirm and explain buttons are registered with.
 */
public class AtQueryDetailActivity extends BaseUiActivity implements
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView mTvTitle;
    private Button mBtnBack, mBtnSend,mBtnExplain;
    private RadioGroup mRgNavigation;
    private RelativeLayout mRlNavigation;
    private RadioButton mRbQu, mRbFan;
    private TextView mTvDate, mTvCompany, mTvStartCity, mTvStartTime, mTvEndCity, mTvEndTime;
    /**
     * Tab indicator line. initView sizes it to half the screen width, and onCheckedChanged slides
     * its parent so the line sits under the checked tab.
     */
    private View mViewLine;
    private MyListView mListView;
    private AirTicketQueryLineCangWeiAdapter mAdapter;
    /**
     * Cabin rows shown for the current tab. A fresh query clears this list and a load-more query
     * appends to it; every successful query wraps this same list in a new adapter.
     */
    private ArrayList<ApiAirticketGetAirlineData> mDataList = new ArrayList<ApiAirticketGetAirlineData>();
    /**
     * mQuData is the outbound flight passed in the extras; mQuDetailData is the cabin row the user
     * picked for it on the first tab.
     */
    private ApiAirticketGetAirlineData mQuData, mQuDetailData;// 记录舱位信息
    /**
     * mFanData is the return flight carried inside mQuData; mFanDetailData is the cabin row picked
     * on the second tab.
     */
    private ApiAirticketGetAirlineData mFanData, mFanDetailData;// 记录舱位信息
    /**
     * Paging state. mStartIndex is reset to 0 for fresh queries and set to mLoadedCount when more
     * rows are requested; loadMore fetches only while mLoadedCount is below mTotalCount.
     */
    private int mStartIndex = 0;
    private int mTotalCount = 0;
    private int mLoadedCount = 0;
    /**
     * True while a load-more query is pending, so that onPostExecute keeps the old rows and
     * scrolls to the new page; it is reset to false after a successful update.
     */
    private boolean mIsLoadMore = false;
    /**
     * The launch extras. The picks are added to this same bundle before it is passed on to an
     * order form.
     */
    private Bundle mQueryBundle = null;
    private int mCurSelectTab = 0; // 0:去程，1:返程
    /**
     * Holds only the most recently started task, so onDestroy can cancel only that one.
     */
    private AirTicketQueryTask mAirTicketQueryTask;
    /**
     * Search type from the extras, or empty when missing, so the equals checks never see null. S
     * hides the tabs and queries at once; D sets the cabin-choice title.
     */
    private String mSearchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which writes into those views and may already start a query.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_at_query_detail);

        setStatusBarTint(this);

        initView();
        initData();
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);

        mBtnSend = (Button) findViewById(R.id.title_right_btn);
        mBtnSend.setOnClickListener(this);
        mBtnSend.setText("确认");
        
        
        mRgNavigation = (RadioGroup) findViewById(R.id.qu_wang_class_navigation);
        mRgNavigation.setOnCheckedChangeListener(this);
        mRlNavigation = (RelativeLayout) findViewById(R.id.rl_navigation);
        
        mRbQu = (RadioButton) mRgNavigation.findViewById(R.id.qu_class_navigation);
        mRbFan = (RadioButton) mRgNavigation.findViewById(R.id.wang_class_navigation);

        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mTvStartCity = (TextView) findViewById(R.id.tv_start_city);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvEndCity = (TextView) findViewById(R.id.tv_end_city);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);

        mViewLine = findViewById(R.id.view_line);
        // 设置线的宽度为半屏
        ViewGroup.LayoutParams lps = mViewLine.getLayoutParams();
        // The line is one tab wide, for example 540 pixels on a 1080-pixel-wide screen.
        lps.width = ScreenUtil.getScreenWidth(this) / 2;
        mViewLine.setLayoutParams(lps);

        // Tapping a row picks a cabin, while pull-to-refresh and automatic fetch-more each lead to
        // a new AirTicketQueryTask run.
        mListView = (MyListView) findViewById(R.id.mm_listview);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setonRefreshListener(onRefreshListener);
        mListView.setOnPullDownListener(onPullDownListener);
        mListView.setEnableAutoFetchMore(true);

        mBtnExplain = (Button) findViewById(R.id.btn_explain);
        mBtnExplain.setOnClickListener(this);
    }

    private void initData() {
        // Expects extras on the launch intent, because mQueryBundle is used below without a null
        // check.
        mQueryBundle = getIntent().getExtras();
        mQuData = (ApiAirticketGetAirlineData) mQueryBundle
                .getSerializable("AirlineData");
        mSearchType = mQueryBundle.getString("searchType") != null ? mQueryBundle
                .getString("searchType") : "";
        // The tabs are shown only for a round trip whose search type is not S. With a missing
        // return flight they are hidden, and with no flight at all their visibility is left as
        // laid out.
        if (mQuData != null){
            mFanData =  mQuData.airticketFanchengAirlineData;
            if(mFanData != null){
                if (mSearchType.equals("S")) {
                    mRgNavigation.setVisibility(View.GONE);
                    mRlNavigation.setVisibility(View.GONE);
                } else {
                    mRgNavigation.setVisibility(View.VISIBLE);
                    // Clicking the first tab checks it. When the check changes, this fires
                    // onCheckedChanged, which runs the first query for the outbound leg.
                    mRgNavigation.getChildAt(0).performClick();
                    mRlNavigation.setVisibility(View.VISIBLE);
                }
            }else{
                mRgNavigation.setVisibility(View.GONE);
                mRlNavigation.setVisibility(View.GONE);
            }
            
        }
       
        // Type D gets the cabin-choice title and the confirm button. Any other type shows the
        // route in the title and hides the button.
        if (mSearchType.equals("D")) {
            mTvTitle.setText("舱位选择");
            mBtnSend.setVisibility(View.VISIBLE);

        } else {
            String cityTitle = mQueryBundle.getString("departCityNameCh") + " - "
                    + mQueryBundle.getString("arriveCityNameCh");
            mTvTitle.setText("舱位(" + cityTitle + ")");
            mBtnSend.setVisibility(View.GONE);
        }
        // The tab labels name the legs, with the cities swapped for the return leg: depart A and
        // arrive B give 去程(A-B) and 返程(B-A).
        String cityTitle = mQueryBundle.getString("departCityNameCh") + "-"
                + mQueryBundle.getString("arriveCityNameCh");
        mRbQu.setText("去程(" + cityTitle + ")");
        String cityTitle2 = mQueryBundle.getString("arriveCityNameCh") + "-"
                + mQueryBundle.getString("departCityNameCh");
        mRbFan.setText("返程(" + cityTitle2 + ")");

        // The header starts on the outbound leg. initAirticket(0) does nothing when no flight was
        // passed.
        initAirticket(0);
        loadData();
    }

    /**
     * Fills the flight header for one leg: 0 uses mQuData and departDate, and any other value uses
     * mFanData and returnDate. When the data for that leg is missing, the header is left as it
     * was.
     */
    private void initAirticket(int type) {

        if (type == 0) {
            if(mQuData == null){
                return;
            }
            mTvDate.setText(mQueryBundle.getString("departDate"));
            mTvCompany.setText(mQuData.airLineName + "/" + mQuData.flight);
            mTvStartCity.setText(mQuData.dPortName);
            mTvEndCity.setText(mQuData.aPortName);
            mTvStartTime.setText(DateUtil.switchAirTicketTime(mQuData.takeOffTime));
            mTvEndTime.setText(DateUtil.switchAirTicketTime(mQuData.arriveTime));

        } else {
            
            if(mFanData == null){
                return;
            }
            
            mTvDate.setText(mQueryBundle.getString("returnDate"));
            mTvCompany.setText(mFanData.airLineName + "/" + mFanData.flight);
            mTvStartCity.setText(mFanData.dPortName);
            mTvEndCity.setText(mFanData.aPortName);
            mTvStartTime.setText(DateUtil.switchAirTicketTime(mFanData.takeOffTime));
            mTvEndTime.setText(DateUtil.switchAirTicketTime(mFanData.arriveTime));
        }

    }

    /**
     * Rereads the search type from the extras. Only type S queries here, because its tabs stay
     * hidden and no tab click would start a query. Every other type shows the confirm button; this
     * runs after the title code in initData, so the button ends up visible.
     */
    private void loadData() {
        if (mQueryBundle != null) {
            mSearchType = mQueryBundle.getString("searchType") != null ? mQueryBundle
                    .getString("searchType") : "";
            if (mSearchType.equals("S")) {
                mRgNavigation.setVisibility(View.GONE);
                mAirTicketQueryTask = new AirTicketQueryTask();
                mAirTicketQueryTask.execute("");
            } else {
                mBtnSend.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back_btn:
            super.finishAnimationActivity();
            break;

        // Confirm orders a round trip, so it needs a cabin pick for both legs.
        case R.id.title_right_btn: // 这里得到两个详情

            if (mRbQu.getText().toString().equals("去程")) {
                PromptHelper.showToast(AtQueryDetailActivity.this, "请选择去程的舱位等级");
                return;
            }
            if (mRbFan.getText().toString().equals("返程")) {
                PromptHelper.showToast(AtQueryDetailActivity.this, "请选择返程的舱位等级");
                return;
            }

            // Both picks are set only by onItemClick, each on its own tab.
            if (mQuDetailData == null || mFanDetailData == null) {
                PromptHelper.showToast(AtQueryDetailActivity.this, "请选择去程和返程的舱位信息");
                return;
            }

            if (mQueryBundle != null && mQuDetailData != null && mFanDetailData != null) {
                // The picks go into the launch bundle itself, so AtOrderFormWangfanActivity
                // receives the original search extras plus AirlineDetail and AirlineDetailFan.
                mQueryBundle.putSerializable("AirlineDetail", mQuDetailData);
                mQueryBundle.putSerializable("AirlineDetailFan", mFanDetailData);
            }
            Intent it = new Intent(AtQueryDetailActivity.this, AtOrderFormWangfanActivity.class);
            it.putExtras(mQueryBundle);
            startAnimationActivity(it);

            break;
            
        case R.id.btn_explain:
            // Builds two notice texts, the child-ticket text first and then the infant-ticket
            // text, and opens AtTextInfoActivity with them as a string list under content,
            // together with a title.
            ArrayList<String> content = new ArrayList<String>();
            content.add("儿童票须知："
                    + "\n" + "1、使用儿童票的乘客：登机当天应满2周岁但未满12周岁。"
                    + "\n" + "2、购买儿童票可优先使用：户口簿、身份证、护照。"
                    + "\n" + "3、登机时出示的证件号码，应与订票时所填证件号码一致。"
                    + "\n" + "4、儿童票为全价票的50%，机场建设费免收，燃油税减半。"
                    + "\n" + "退改签说明："
                    + "\n" + "套餐退订：起飞前2小时以外需收取票面价5%的退票费，起飞前2小时（含）以内及起飞后需收取票面价10％的退票费（婴儿、儿童免收退票费）。"
                    + "\n" + "套餐更改：起飞前2小时以外同等舱位免费更改，起飞前2小时（含）以内及起飞后需收取票面价5％的更改费。改期费与升舱费同时发生时，需同时收取。");
            content.add("婴儿票须知："
                    + "\n" + "1、使用婴儿票的乘客：登机当天应满14天但未满2周岁，未满14天的婴儿不能乘机。"
                    + "\n" + "2、购买婴儿票可优先使用：出生证明、户口簿、身份证、护照。"
                    + "\n" + "3、登机时出示的证件号码，应与订票时所填证件号码一致。"
                    + "\n" + "4、婴儿票为全价票的10%，机场建设费和燃油税免收。");
            
            
            Intent mIntent = new Intent(AtQueryDetailActivity.this, AtTextInfoActivity.class);
            mIntent.putExtra("title", "购票说明");
            mIntent.putExtra("content", content);
            startAnimationActivity(mIntent);
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // Ignores taps before any rows or adapter exist.
        if (mAdapter == null || mDataList == null || mDataList.size() == 0) {
            return;
        }

        if (position > mDataList.size()) {
            return;
        }

        // The tapped position is treated as one past the row index. Position p reads mDataList at
        // p - 1, so with 3 rows positions 1 to 3 are accepted and larger ones are ignored.
        ApiAirticketGetAirlineData airlineData = mDataList.get(position - 1);
        // A return flight outside type S means a round trip. The pick is stored for the current
        // tab and the user is moved to the other tab until both picks exist. Otherwise, a pick
        // goes straight to the one-way order form.
        if (mFanData != null && !mSearchType.equals("S")) { // 往返程：记录当前选项卡选中的舱位
            // On the outbound tab, the pick's cabin class is appended to the tab label and the row
            // is stored. The return tab is clicked only while no return pick exists yet, and that
            // click reloads the list for the return leg.
            if (this.mCurSelectTab == 0) {
                String cityTitle = mQueryBundle.getString("departCityNameCh") + "-"
                        + mQueryBundle.getString("arriveCityNameCh");
                mRbQu.setText("去程(" + cityTitle + ")" + "-" + airlineData.aClass);
                this.mQuDetailData = airlineData;
                
                if (mFanDetailData == null) {
                    // 自动引导返程
                    this.mRgNavigation.getChildAt(1).performClick();
                }

            } else {

                // This mirrors the outbound case: it labels and stores the return pick, and
                // switches back only while the outbound pick is still missing.
                String cityTitle = mQueryBundle.getString("arriveCityNameCh") + "-"
                        + mQueryBundle.getString("departCityNameCh");
                mRbFan.setText("返程(" + cityTitle + ")" + "-" + airlineData.aClass);
                this.mFanDetailData = airlineData;
                if (mQuDetailData == null) {
                    // 自动引导去程
                    this.mRgNavigation.getChildAt(0).performClick();
                }

            }

        } else {
            // A single leg is ordered at once: the tapped row goes into the launch bundle under
            // AirlineDetail, and AtOrderFormActivity opens with that bundle.
            if (mQueryBundle != null && airlineData != null) {
                mQueryBundle.putSerializable("AirlineDetail", airlineData);

            }
            Intent it = new Intent(AtQueryDetailActivity.this, AtOrderFormActivity.class);
            it.putExtras(mQueryBundle);
            startAnimationActivity(it);

        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each tab change resets paging and starts a new query for the newly checked leg. The task
        // reads mCurSelectTab on its background thread, so the field is set before execute.
        switch (checkedId) {
        case R.id.qu_class_navigation:
            mCurSelectTab = 0;
            mIsLoadMore = false;
            mStartIndex = 0; // 回归起始位置

            mAirTicketQueryTask = new AirTicketQueryTask();
            mAirTicketQueryTask.execute("");

            break;

        case R.id.wang_class_navigation:
            mCurSelectTab = 1;
            mIsLoadMore = false;
            mStartIndex = 0; // 回归起始位置

            mAirTicketQueryTask = new AirTicketQueryTask();
            mAirTicketQueryTask.execute("");

            break;
        }

        // x is 0 for the outbound tab and half the screen width for the return tab, for example
        // 540 on a 1080-pixel screen. Scrolling the parent to -540 shifts its content right, so
        // the line sits under the second tab.
        int x = mCurSelectTab * ScreenUtil.getScreenWidth(this) / 2;
        ((View) mViewLine.getParent()).scrollTo(-x, mViewLine.getScrollY());

        // Redraws the header for the leg that is now checked.
        initAirticket(mCurSelectTab);
    }

    /**
     *  本地实现下拉刷新
     */
    MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the current tab from the first record, so its rows replace
            // the old ones.
            mIsLoadMore = false;
            mStartIndex = 0; // 回归起始位置

            mAirTicketQueryTask = new AirTicketQueryTask();
            mAirTicketQueryTask.execute("");
        }
    };

    MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {

        // Left empty; pull-to-refresh is handled by onRefreshListener.
        @Override
        public void onRefresh() {
        }

        @Override
        public void onMore() {
            // Marks the next query as load-more, so onPostExecute keeps the existing rows.
            mIsLoadMore = true;
            loadMore();

        }
    };


    /**
     * 触发加载更多
     */
    private void loadMore() {
        // Another page is requested only while fewer rows are loaded than the total; for example,
        // 20 loaded of 50 sets mStartIndex to 20. When nothing is left, the list is told loading
        // has finished and no task starts.
        if (mLoadedCount < mTotalCount) {
            mStartIndex = mLoadedCount;
            mAirTicketQueryTask = new AirTicketQueryTask();
            mAirTicketQueryTask.execute("");
        } else {
            mListView.setLoadFinished();
        }
    }

    private void parserResponse(List<ProtocolData> mDatas) {
        // A fresh ResponseData is published through the static LoginHelper.sResponseData and
        // filled from the message header, so code reading that field afterwards sees this
        // response.
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;

        for (ProtocolData data : mDatas){

            if (data.mKey.equals("msgheader")){
                ProtocolHelper.parserResponse(response, data);
            }else if ( data.mKey.equals("msgbody")){
                // The body's result and message are cached in the app-wide AppDataCache. Each
                // value is taken from the first match, so a matched list is expected to be
                // non-empty.
                List<ProtocolData> result = data.find("/result");
                if (result != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(
                            result.get(0).getmValue());
                }
                List<ProtocolData> message = data.find("/message");
                if (message != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(
                            message.get(0).getmValue());
                }

                data.find("/msgallcount");
                data.find("/msgdiscount");

                // Without record children, the cached server message is shown as a toast and no
                // rows are added.
                List<ProtocolData> aupic = data.find("/msgchild");
                if(aupic == null){
                    PromptHelper.showToast(this, AppDataCache.getInstance(
                            PayApplication.getInstance()).getMessage());
                    return;
                }


                // Each record child becomes one row appended to mDataList. Its fields arrive
                // grouped by key in mChildren; known keys are copied as strings, with class going
                // to aClass, and unknown keys are ignored. A repeated key keeps its last value,
                // and a child with no fields still adds an empty row.
                for (ProtocolData child : aupic) {
                    final ApiAirticketGetAirlineData recordData = new ApiAirticketGetAirlineData();
                    if (child.mChildren != null && child.mChildren.size() > 0) {
                        Set<String> keys = child.mChildren.keySet();
                        for (String key : keys) {
                            List<ProtocolData> rs = child.mChildren.get(key);
                            for (ProtocolData item: rs){
                                if(item.mKey.equals("takeOffTime")){
                                    recordData.takeOffTime = item.mValue;
                                }else if(item.mKey.equals("arriveTime")){
                                    recordData.arriveTime = item.mValue;
                                }else if(item.mKey.equals("flight")){
                                    recordData.flight = item.mValue;
                                }else if(item.mKey.equals("craftType")){
                                    recordData.craftType = item.mValue;
                                }else if(item.mKey.equals("airLineCode")){
                                    recordData.airLineCode = item.mValue;
                                }else if(item.mKey.equals("price")){
                                    recordData.price = item.mValue;
                                }else if(item.mKey.equals("standardPrice")){
                                    recordData.standardPrice = item.mValue;
                                }else if(item.mKey.equals("oilFee")){
                                    recordData.oilFee = item.mValue;
                                }else if(item.mKey.equals("tax")){
                                    recordData.tax = item.mValue;
                                }else if(item.mKey.equals("standardPriceForChild")){
                                    recordData.standardPriceForChild = item.mValue;
                                }else if(item.mKey.equals("oilFeeForChild")){
                                    recordData.oilFeeForChild = item.mValue;
                                }else if(item.mKey.equals("taxForChild")){
                                    recordData.taxForChild = item.mValue;
                                }else if(item.mKey.equals("standardPriceForBaby")){
                                    recordData.standardPriceForBaby = item.mValue;
                                }else if(item.mKey.equals("oilFeeForBaby")){
                                    recordData.oilFeeForBaby = item.mValue;
                                }else if(item.mKey.equals("taxForBaby")){
                                    recordData.taxForBaby = item.mValue;
                                }else if(item.mKey.equals("quantity")){
                                    recordData.quantity = item.mValue;
                                }else if(item.mKey.equals("rePolicy")){
                                    recordData.rePolicy = item.mValue;
                                }else if(item.mKey.equals("rerNote")){
                                    recordData.rerNote = item.mValue;
                                }else if(item.mKey.equals("endNote")){
                                    recordData.endNote = item.mValue;
                                }else if(item.mKey.equals("refNote")){
                                    recordData.refNote = item.mValue;
                                }else if(item.mKey.equals("dPortName")){
                                    recordData.dPortName = item.mValue;
                                }else if(item.mKey.equals("aPortName")){
                                    recordData.aPortName = item.mValue;
                                }else if(item.mKey.equals("class")){
                                    recordData.aClass = item.mValue;
                                }else if(item.mKey.equals("id")){
                                    recordData.id = item.mValue;
                                }
                            }
                            
                        }
                    }
                    mDataList.add(recordData);

                }
            }
        }
    }

    /**
     * Runs one getAirlineDetail query for the leg in mCurSelectTab. An AsyncTask executes only
     * once, so every query creates a new instance.
     */
    public class AirTicketQueryTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Stays null when the request throws, and onPostExecute reports a null value as a network
         * error.
         */
        ProtocolRspHelper mRsp = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loading dialog is shown on the UI thread before the request and dismissed first
            // thing in onPostExecute.
            PromptHelper.showLoadingDialog(AtQueryDetailActivity.this,
                    AtQueryDetailActivity.this.getString(R.string.loading));
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {

                CommonData data = new CommonData();
                // For the outbound leg, the cities go in search order and the times and flight
                // come from mQuData, which must be non-null here. For the return leg, the city
                // codes are swapped and the return flight's times and flight are sent only when
                // that flight exists.
                if(mCurSelectTab == 0){
                    data.putValue("departCityCode", mQueryBundle.getString("departCityCode"));
                    data.putValue("arriveCityCode", mQueryBundle.getString("arriveCityCode"));
                    data.putValue("departTime", mQuData.takeOffTime);
                    data.putValue("returnTime", mQuData.arriveTime);
                    data.putValue("searchType", mQueryBundle.getString("searchType"));
                    data.putValue("flight", mQuData.flight);
                }else{
                    data = new CommonData();
                    data.putValue("departCityCode", mQueryBundle.getString("arriveCityCode"));
                    data.putValue("arriveCityCode", mQueryBundle.getString("departCityCode"));
                    data.putValue("searchType", mQueryBundle.getString("searchType"));
                    if(mFanData != null){
                        data.putValue("departTime", mFanData.takeOffTime);
                        data.putValue("returnTime", mFanData.arriveTime);
                        data.putValue("flight", mFanData.flight);
                    }
                }

                
                List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
                        "ApiAirticket",
                        "getAirlineDetail", data);

                ApiAirticketGetAirlineParser recordParser = new ApiAirticketGetAirlineParser();
                mRsp = HttpUtil.doRequest(recordParser, mDatas);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            PromptHelper.dissmissLoadingDialog();

            try {
                if (mRsp == null) {
                    PromptHelper.showToast(AtQueryDetailActivity.this,
                            getString(R.string.net_error));
                    mListView.setIsFetchMoreing(false);

                } else {

                    // A fresh query replaces the rows, and a load-more query keeps them so that
                    // parserResponse appends.
                    if (mIsLoadMore == false) {
                        mDataList.clear();
                    }
                    List<ProtocolData> mDatas = mRsp.mActions;
                    parserResponse(mDatas);

                    // On false the method returns early. The list keeps its previous adapter, which
                    // is told its data changed, and the refresh state is completed.
                    if (!NetWorkErrorHandler.getInstance().handleNetWorkError(AtQueryDetailActivity.this)) {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        mListView.onRefreshComplete();
                        return;
                    }
                    // 刷新列表数据
                    mAdapter = new AirTicketQueryLineCangWeiAdapter(AtQueryDetailActivity.this, mDataList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                    // After a load more, the list jumps to the row at mLoadedCount.
                    if (mIsLoadMore) {
                        mListView.setSelection(mLoadedCount);
                    }
                    mIsLoadMore = false;

                    // 更新加载状态
                    mListView.setProgressGone();
                    mListView.setIsFetchMoreing(false);
                }

            } catch (Exception e)
            {
                // Exceptions while updating the list are only printed, and the refresh state below
                // is still completed.
                e.printStackTrace();
            }

            // Finishes the pull-to-refresh state on every path that does not return early.
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt the running request. A cancelled AsyncTask skips
        // onPostExecute, so the views of the destroyed screen are not touched. Tasks that were
        // replaced in the field earlier are not cancelled.
        super.onDestroy();

        if (mAirTicketQueryTask != null) {
            mAirTicketQueryTask.cancel(true);
        }
    }

}
