/*
 * Shows expected earnings for a chosen day, month or year, with a radio group picking the period
 * type and a wheel-date screen picking the date. checkToQuery builds the request date from mYear,
 * mMonth and mDay. If mQuery says that type was already fetched for that date, it reuses the
 * per-type cache (mListDate, mListMonth or mListYear plus mTotalMoneyArray). Otherwise a
 * RecordTask posts the type and date to getIncomeInfo; parserResponse fills mList from the reply
 * and onPostExecute copies it into that type's cache. Tapping a row opens the detail screen with
 * that row's record.
 */
package com.inter.trade.ui.agent;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.AgentQueryData;
import com.inter.trade.data.enitity.BaseData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.AgentYuFenRunQueryParser;
import com.inter.trade.ui.adapter.AgentYuFenRunAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.view.widget.IListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Period changes come through onCheckedChanged and row taps through onItemClick; the back button
 * and the date row are routed through onClick.
 */
public class AgentYuFenRunActivity extends BaseUiActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    private TextView mTvTitle;
    private Button mBtnBack;
    private RadioGroup mRgNavigation;
    private TextView agent_query_date;
    private RelativeLayout query_date_layout;
    private IListView lv_fenrun;
    private AgentYuFenRunAdapter mAdapter;
    private View mViewDay;
    private View mViewMonth;
    private View mViewYear;
    private TextView totalmoney;
    //记录选项
    private List<AgentQueryData> mList = new ArrayList<AgentQueryData>();
    private TextView query_select;
    /**
     * Cached rows from the last parsed reply for each period type; day, month, year follows the
     * same index order as mTotalMoneyArray.
     */
    private List<AgentQueryData> mListDate = new ArrayList<AgentQueryData>();
    private List<AgentQueryData> mListMonth = new ArrayList<AgentQueryData>();
    private List<AgentQueryData> mListYear = new ArrayList<AgentQueryData>();
    /**
     * Current period type, always "day", "month" or "year". It is sent as datetype and is also the
     * key into mQuery.
     */
    private String mDateType = "day";
    /**
     * Request date built by checkToQuery: yyyy-MM-dd for day, yyyy-MM for month, yyyy for year.
     */
    private String mDate = "";
    /**
     * Selected date parts as parsed from yyyy-MM-dd, so the month is 1-based. All three are shared
     * by every period type.
     */
    private int mYear, mMonth, mDay;
    private String mTotalfenrun = "";
    /**
     * Total earnings per type in order day, month, year. Each holds "0" until a reply for that
     * type is parsed.
     */
    private String[] mTotalMoneyArray = {"0", "0", "0"};
    private boolean mIsNewQuery = true;
    /**
     * Holds, for each period type, the date whose reply is cached; it is written only in
     * onPostExecute after parsing.
     */
    private BaseData mQuery = new BaseData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_yufenrun);
        setStatusBarTint(this);
        // initView must run first, because initData writes to the title and the query path updates
        // the adapter.
        initView();
        initData();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.title_name);
        mBtnBack = findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);
        mRgNavigation = findViewById(R.id.rg_navigation);
        mViewDay = findViewById(R.id.view_day);
        mViewMonth = findViewById(R.id.view_month);
        mViewYear = findViewById(R.id.view_year);
        mRgNavigation.setOnCheckedChangeListener(this);
        totalmoney = findViewById(R.id.totalmoney);
        query_select = findViewById(R.id.query_select);
        query_select.setText("请选择查询时间");
        agent_query_date = findViewById(R.id.agent_query_date);
        query_date_layout = findViewById(R.id.query_date_layout);
        query_date_layout.setOnClickListener(this);
        lv_fenrun = findViewById(R.id.expandable_listview); //IListView
        mAdapter = new AgentYuFenRunAdapter(this, mList);
        lv_fenrun.setAdapter(mAdapter);
        lv_fenrun.setOnItemClickListener(this);
    }

    private void initData() {
        mTvTitle.setText("预计收益");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        // Splits today's date into year, month and day so the first query covers the current day.
        String[] date = df.format(new Date()).split("-");// new
        // Date()为获取当前系统时间,也可使用当前时间戳
        if (date.length == 3) {
            mYear = Integer.parseInt(date[0]);
            mMonth = Integer.parseInt(date[1]);
            mDay = Integer.parseInt(date[2]);
        }
        // mDateType is still "day" here, so the first request is for today's date.
        checkToQuery();
        showDate();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch sets the type, relabels the date, resets the prompt, shows only the matching
        // indicator view and re-queries. The date parts are kept, so switching type keeps the same
        // picked date at the new granularity.
        switch (checkedId) {
            case R.id.rb_day:
                mDateType = "day";
                showDate();
                query_select.setText("请选择查询时间");
                mViewDay.setVisibility(View.VISIBLE);
                mViewMonth.setVisibility(View.INVISIBLE);
                mViewYear.setVisibility(View.INVISIBLE);
                checkToQuery();

                break;
            case R.id.rb_month:
                mDateType = "month";
                showDate();
                query_select.setText("请选择查询时间");
                mViewDay.setVisibility(View.INVISIBLE);
                mViewMonth.setVisibility(View.VISIBLE);
                mViewYear.setVisibility(View.INVISIBLE);
                checkToQuery();

                break;
            case R.id.rb_year:
                mDateType = "year";
                showDate();
                query_select.setText("请选择查询时间");
                mViewDay.setVisibility(View.INVISIBLE);
                mViewMonth.setVisibility(View.INVISIBLE);
                mViewYear.setVisibility(View.VISIBLE);
                checkToQuery();

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
            case R.id.query_date_layout:
                selectDate();
                break;
        }
    }

    private void selectDate() {
        // The current period type goes in the "wheelDate" bundle. Request code 4 must match the
        // case handled in onActivityResult.
        Intent intent = new Intent(this, AgentSelectWheelDateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("dateType", "" + mDateType);
        intent.putExtra("wheelDate", bundle);
        startActivityForResult(intent, 4);
    }

    private void updateData() {
        // Formats the string total with two decimals behind a yuan sign, then redraws from mList.
        totalmoney.setText("￥" + NumberFormatUtil.format2(mTotalfenrun));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pads month and day to two digits, builds mDate for the current type, then either serves that
     * type's cache or starts a request. For example, mMonth 3 becomes "03" while 11 stays "11".
     */
    private void checkToQuery() {
        String month, day;
        if (("" + mMonth).length() == 1) {
            month = "0" + mMonth;
        } else {
            month = "" + mMonth;
        }
        if (("" + mDay).length() == 1) {
            day = "0" + mDay;
        } else {
            day = "" + mDay;
        }


        if (mDateType.equals("day")) {
            mDate = mYear + "-" + month + "-" + day;
        } else if (mDateType.equals("month")) {
            mDate = mYear + "-" + month;
        } else if (mDateType.equals("year")) {
            mDate = mYear + "";
        }


        // Compares, ignoring case, the date last fetched for this type with the one just built.
        String date = "" + mQuery.getValue(mDateType);
        if (date.equalsIgnoreCase(mDate)) {
            mIsNewQuery = false;
            // Copies the cached rows into mList element by element, so the list handed to the
            // adapter stays the same object.
            List<AgentQueryData> mTempList = new ArrayList<AgentQueryData>();
            if (mDateType.equals("day")) {
                mTempList = mListDate;
                mTotalfenrun = mTotalMoneyArray[0];
            } else if (mDateType.equals("month")) {
                mTempList = mListMonth;
                mTotalfenrun = mTotalMoneyArray[1];
            } else if (mDateType.equals("year")) {
                mTempList = mListYear;
                mTotalfenrun = mTotalMoneyArray[2];
            }
            int max = mTempList.size();
            mList.clear();
            for (int n = 0; n < max; n++) {
                mList.add(mTempList.get(n));
            }
            updateData();
        } else {
            mIsNewQuery = true;
        }
        // Each new task captures mDateType and mDate when constructed.
        if (mIsNewQuery) {
            mRecordTask = new RecordTask();
            mRecordTask.execute("");
        }
    }

    /**
     * Uses the same padding as checkToQuery but builds the on-screen label with Chinese year,
     * month and day suffixes. Day and then month are dropped for the coarser types.
     */
    private void showDate() {
        String month, day;
        if (("" + mMonth).length() == 1) {
            month = "0" + mMonth;
        } else {
            month = "" + mMonth;
        }
        if (("" + mDay).length() == 1) {
            day = "0" + mDay;
        } else {
            day = "" + mDay;
        }
        if (mDateType.equals("day")) {
            agent_query_date.setText(mYear + "年" + month + "月" + day + "日");
        } else if (mDateType.equals("month")) {
            agent_query_date.setText(mYear + "年" + month + "月");
        } else if (mDateType.equals("year")) {
            agent_query_date.setText(mYear + "年");
        }

    }

    // 接收来自已完成的activity的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 4 with RESULT_OK is acted on, and missing extras default to 0. The label is
        // refreshed before the query starts.
        switch (requestCode) {
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    mYear = data.getIntExtra("year", 0);
                    mMonth = data.getIntExtra("month", 0);
                    mDay = data.getIntExtra("day", 0);
                    showDate();
                    checkToQuery();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The most recently started request, kept so onDestroy can cancel it.
     */
    private RecordTask mRecordTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecordTask != null) {
            // Cancels with interruption so a pending reply doesn't reach onPostExecute after the
            // screen is gone.
            mRecordTask.cancel(true);
        }
    }

    /**
     * Walks the reply actions. msgheader fills a new ResponseData, which is also published as
     * LoginHelper.sResponseData. msgbody stores result and message in AppDataCache, sets
     * mTotalfenrun from totalcusfee, and appends one row per msgchild to mList. It appends without
     * clearing, so the caller clears mList first.
     */
    private void parserResponse(List<ProtocolData> mDatas) {

        // 创建应答数据
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        // 遍历解析返回数据协议
        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                // 解析应答头数据结构
                ProtocolHelper.parserResponse(response, data);

            } else if (data.mKey.equals("msgbody")) {
                // 交易码
                List<ProtocolData> result = data.find("/result");
                if (result != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }
                List<ProtocolData> message = data.find("/message");
                if (message != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }
                String totalfenrun = "";
                String dateType = "";
                String queryDate = "";
                // For each field only the first element of the found list is read.
                List<ProtocolData> totalfenrun_list = data.find("/totalcusfee");
                if (totalfenrun_list != null) {
                    totalfenrun = totalfenrun_list.get(0).mValue;
                    mTotalfenrun = totalfenrun;
                }
                List<ProtocolData> datetype = data.find("/datetype");
                if (datetype != null) {
                    dateType = datetype.get(0).mValue;
                }
                List<ProtocolData> querydate = data.find("/querydate");
                if (querydate != null) {
                    queryDate = querydate.get(0).mValue;
                }
                List<ProtocolData> aupic = data.find("/msgchild");

                // break leaves the loop over all actions, so nothing after a msgbody without
                // msgchild is parsed.
                if (aupic == null) {
                    break;
                }
                // Each child maps paytypename to appfunname, cusfee to allfenrun and paytype to
                // appfunid; other keys are ignored.
                for (ProtocolData child : aupic) {
                    AgentQueryData recordData = new AgentQueryData();
                    if (child.mChildren != null && child.mChildren.size() > 0) {
                        Set<String> keys = child.mChildren.keySet();
                        for (String key : keys) {
                            List<ProtocolData> rs = child.mChildren.get(key);
                            for (ProtocolData item : rs) {
                                if (item.mKey.equals("paytypename")) {
                                    recordData.appfunname = item.mValue;
                                } else if (item.mKey.equals("cusfee")) {
                                    recordData.allfenrun = item.mValue;
                                } else if (item.mKey.equals("paytype")) {
                                    recordData.appfunid = item.mValue;
                                }
                            }
                        }
                    }
                    // The body's datetype and querydate are stamped on every row so the detail
                    // screen can request the same period.
                    recordData.datetype = dateType;
                    recordData.querydate = queryDate;
                    mList.add(recordData);

                }

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly. The whole record goes under the "data" extra that the
        // detail screen reads.
        AgentQueryData data = mList.get(position);
        Intent intent = new Intent(this, AgentYuFenRunDetailActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    public class RecordTask extends AsyncTask<String, Integer, Boolean> {
        ProtocolRspHelper mRsp = null;
        /**
         * Captured at construction, so a type or date change while the request runs doesn't change
         * what is fetched or where the reply is stored.
         */
        String mType = mDateType;
        String mQueryDate = mDate;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PromptHelper.showLoadingDialog(AgentYuFenRunActivity.this, getResources().getString(R.string.loading));
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                CommonData data = new CommonData();
                data.putValue("datetype", mType);
                data.putValue("querydate", mQueryDate);
                List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAnticipatedIncome", "getIncomeInfo", data);
                AgentYuFenRunQueryParser recordParser = new AgentYuFenRunQueryParser();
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
                    PromptHelper.dissmissLoadingDialog();
                    PromptHelper.showToast(AgentYuFenRunActivity.this, getString(R.string.net_error));
                } else {
                    // Clears the rows and resets the total to "0.00", so a reply without
                    // totalcusfee shows zero.
                    mList.clear();
                    mTotalfenrun = "0.00";
                    List<ProtocolData> mDatas = mRsp.mActions;
                    parserResponse(mDatas);
                    int max = mList.size();
                    // The result is stored under the type that was current when the request
                    // was started.
                    if (mType.equals("day")) {
                        mListDate.clear();
                        for (int n = 0; n < max; n++) {
                            mListDate.add(mList.get(n));
                        }
                        mTotalMoneyArray[0] = mTotalfenrun;
                    } else if (mType.equals("month")) {
                        mListMonth.clear();
                        for (int n = 0; n < max; n++) {
                            mListMonth.add(mList.get(n));
                        }
                        mTotalMoneyArray[1] = mTotalfenrun;
                    } else if (mType.equals("year")) {
                        mListYear.clear();
                        for (int n = 0; n < max; n++) {
                            mListYear.add(mList.get(n));
                        }
                        mTotalMoneyArray[2] = mTotalfenrun;
                    }
                    // Records the fetched date for this type, so checkToQuery can reuse the cache
                    // until the type's date changes.
                    mQuery.putValue(mType, mQueryDate);
                    mIsNewQuery = false;
                    updateData();
                    if (!NetWorkErrorHandler.getInstance().handleNetWorkError(AgentYuFenRunActivity.this)) {

                    }
                }
            } catch (Exception e) {
                PromptHelper.dissmissLoadingDialog();
                e.printStackTrace();
            }
        }

    }

}
