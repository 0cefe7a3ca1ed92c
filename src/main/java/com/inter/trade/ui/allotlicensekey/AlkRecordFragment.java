/*
 * Shows a paged list of records requested with the readAgentCodeList action and querytype "fen",
 * 15 per request, with the total count in a header line. onCreateView sends the first request. The
 * refresh listener restarts from offset 0 and replaces the rows, while the fetch-more listener
 * continues from the loaded count the server reported and appends rows. RecordTask builds and
 * sends the request off the UI thread. Its onPostExecute passes the returned actions to
 * parserResponse, which maps authorcode, authoruser and fenpeitime into each row's key, account
 * and date and sets both counters, then calls updateView. isMore must be set before a task is
 * started because onPostExecute uses it to decide whether mList is cleared.
 */
package com.inter.trade.ui.allotlicensekey;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.AllotLicenseKeyRecordData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.AllotLicenseKeyRecordParser;
import com.inter.trade.ui.adapter.AllotLicenseKeyRecordAdapter;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 授权码记录Fragment类
 */
public class AlkRecordFragment extends BaseFragment {

    /**
     * Argument key written by instance(); the value is the type string passed in.
     */
    public static final String TYPE_STRING = "TYPE_STRING";
    private TextView tv_total;
    private View headview_fisrtline;
    private MyListView mListView;
    private RecordTask mRecordTask;

    /**
     * Backing list handed to each new adapter. A fresh load clears it; a fetch-more keeps its rows
     * and parserResponse appends to it.
     */
    private ArrayList<AllotLicenseKeyRecordData> mList = new ArrayList<AllotLicenseKeyRecordData>();
    private AllotLicenseKeyRecordAdapter mAdapter = null;
    /**
     * Value of msgstart in the next request: 0 on first load and refresh, and mLoadedCount when
     * fetching more.
     */
    private int mStartIndex = 0;
    /**
     * Parsed from msgallcount and msgdiscount. While mLoadedCount is below mTotalCount, loadMore
     * sends another request; otherwise it only marks the list finished.
     */
    private int mTotalCount = 0;
    private int mLoadedCount = 0;
    /**
     * Set by onMore before the request and cleared after the response is handled. It selects
     * append instead of replace, and scrolling to the previous end.
     */
    private boolean isMore = false;

    /**
     * Builds the fragment with the type stored in its arguments under TYPE_STRING.
     */
    public static AlkRecordFragment instance(String type) {

        AlkRecordFragment instance = new AlkRecordFragment();

        Bundle argsBundle = new Bundle();
        argsBundle.putString(TYPE_STRING, type);
        instance.setArguments(argsBundle);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LoginHelper.detection(getActivity());
        View contentView = inflater.inflate(R.layout.fragment_alk_record,
                container, false);

        tv_total = (TextView) contentView.findViewById(R.id.tv_total);
        headview_fisrtline = contentView.findViewById(R.id.headview_fisrtline);

        mListView = (MyListView) contentView.findViewById(R.id.mm_listview);

        mListView.setonRefreshListener(onRefreshListener);
        mListView.setOnPullDownListener(onPullDownListener);
        mListView.setEnableAutoFetchMore(true);

        setBackVisibleForFragment();
        mRecordTask = new RecordTask();
        // Initial load with offset 0. isMore is still false, so onPostExecute clears mList before
        // parsing.
        mRecordTask.execute("");

        return contentView;
    }

    MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {

        @Override
        public void onRefresh() {

        }

        @Override
        public void onMore() {
            // Set before loadMore so the pending task's onPostExecute sees the append mode.
            isMore = true;
            loadMore();
        }
    };

    private void loadMore() {
        // Example: with 15 loaded of 40, the request starts at 15. After 30 of 40 it starts at 30.
        // At 40 of 40 the footer shows loading finished and no task runs.
        if (mLoadedCount < mTotalCount) {
            mStartIndex = mLoadedCount;
            mRecordTask = new RecordTask();
            mRecordTask.execute("");
        } else {
            mListView.setLoadFinished();
        }
    }

    MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // A refresh always restarts at offset 0 and replaces the list, even if a fetch-more
            // was under way.
            isMore = false;
            mStartIndex = 0;
            mRecordTask = new RecordTask();
            mRecordTask.execute("");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecordTask != null) {
            // Cancels only the most recently started task, since each request overwrites
            // mRecordTask.
            mRecordTask.cancel(true);
        }
    }

    /**
     * Runs only after handleNetWorkError returns true. It shows mTotalCount, hides the header line
     * when mList is empty, sets a new adapter, and picks the finished or load-more footer from the
     * two counters.
     */
    public void updateView() {
        int maxsize = mList.size();
        tv_total.setText("" + mTotalCount);
        if (maxsize > 0) {
            headview_fisrtline.setVisibility(View.VISIBLE);
        } else {
            headview_fisrtline.setVisibility(View.GONE);
        }
        mAdapter = new AllotLicenseKeyRecordAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        if (isMore) {
            // Only after an append is the selection moved, to mStartIndex, the offset the page was
            // requested from; with the header row first, that is the last row already seen. The
            // adapter is rebuilt on every call.
            mListView.setSelection(mStartIndex);
        }
        isMore = false;

        mListView.setProgressGone();
        mListView.setIsFetchMoreing(false);
        if (mLoadedCount >= mTotalCount) {
            mListView.setLoadFinished();
        } else {
            mListView.setLoadMoreText();
        }
    }

    private void parserResponse(List<ProtocolData> mDatas) {
        ResponseData response = new ResponseData();

        // A fresh ResponseData is filled from msgheader and also published through
        // LoginHelper.sResponseData.
        LoginHelper.sResponseData = response;

        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                // 这里解析消息内容
                // <result>true</result><message></message>
                List<ProtocolData> result = data.find("/result");
                if (result != null) {
                    AppDataCache.getInstance(PayApplication.getInstance())
                            .setResult(result.get(0).getmValue());
                }
                List<ProtocolData> message = data.find("/message");
                if (message != null) {
                    AppDataCache.getInstance(PayApplication.getInstance())
                            .setMessage(message.get(0).getmValue());
                }

                List<ProtocolData> msgallcount = data.find("/msgallcount");
                if (msgallcount != null) {
                    // The counts are trimmed before parsing. A malformed value throws, which
                    // onPostExecute catches, so updateView is skipped for this response.
                    mTotalCount = Integer
                            .parseInt(msgallcount.get(0).mValue.trim());
                }
                List<ProtocolData> msgdiscount = data.find("/msgdiscount");
                if (msgdiscount != null) {
                    mLoadedCount = Integer
                            .parseInt(msgdiscount.get(0).mValue.trim());
                }

                List<ProtocolData> children = data.find("/msgchild");
                if (children == null) {
                    // Exits the loop over all of mDatas, not just this entry, so nothing after a
                    // body without msgchild is parsed.
                    break;
                }
                for (ProtocolData protocolData : children) {
                    AllotLicenseKeyRecordData itemData = new AllotLicenseKeyRecordData();
                    if (protocolData.mChildren != null
                            && protocolData.mChildren.size() > 0) {
                        Set<String> keys = protocolData.mChildren.keySet();
                        for (String key : keys) {
                            List<ProtocolData> itemDatas = protocolData.mChildren
                                    .get(key);
                            for (ProtocolData item : itemDatas) {
                                // Matching is exact and case-sensitive. Unknown keys are skipped,
                                // and a later duplicate key replaces the earlier value.
                                if (item.mKey.equals("authorcode")) {
                                    itemData.key = item.mValue;
                                } else if (item.mKey.equals("authoruser")) {
                                    itemData.account = item.mValue;
                                } else if (item.mKey.equals("fenpeitime")) {
                                    itemData.date = item.mValue;
                                }
                            }
                        }
                    }
                    // Added for every msgchild entry, so an entry without children still produces
                    // a row with empty fields.
                    mList.add(itemData);
                }
            }
        }
    }

    public class RecordTask extends AsyncTask<String, Integer, Boolean> {

        FragmentActivity mActivity;
        ProtocolRspHelper mRsp = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PromptHelper.showLoadingDialog(getActivity(), getActivity()
                    .getResources().getString(R.string.loading));

        }

        protected Boolean doInBackground(String... params) {
            try {
                // querytype "fen": 已分配的记录
                CommonData data = new CommonData();
                // Offset and count of 15 per request. mStartIndex is read here on the worker
                // thread.
                data.putValue("msgstart", "" + mStartIndex);
                data.putValue("msgdisplay", "15");
                data.putValue("querytype", "fen");
                List<ProtocolData> mDatas = ProtocolHelper
                        .getRequestDatas(
                                "ApiAgentCodeInfo ",
                                "readAgentCodeList",
                                data);
                AllotLicenseKeyRecordParser recordParser = new AllotLicenseKeyRecordParser();
                // On any exception above, mRsp stays null and onPostExecute takes the
                // network-error path.
                mRsp = HttpUtil.doRequest(recordParser, mDatas);

            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }
            // The result is ignored; onPostExecute checks mRsp instead.
            return null;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            PromptHelper.dissmissLoadingDialog();

            try {
                // Network failure: a toast is shown and the fetch-more flag is reset. mList, the
                // counters and isMore are left unchanged.
                if (mRsp == null) {
                    PromptHelper.showToast(getActivity(),
                            getString(R.string.net_error));
                    mListView.setIsFetchMoreing(false);
                } else {
                    // Clearing happens only after a response arrived, so a failed refresh keeps
                    // the rows already shown.
                    if (!isMore) {
                        mList.clear();
                    }
                    List<ProtocolData> mDatas = mRsp.mActions;
                    parserResponse(mDatas);
                    // When this returns false, updateView is skipped, but the adapter is still
                    // notified of the updated mList.
                    if (!NetWorkErrorHandler.getInstance().handleNetWorkError(
                            getActivity())) {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        isMore = false;
                        mListView.setProgressGone();
                        mListView.setIsFetchMoreing(false);
                    } else {
                        updateView();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called on every path, including after a caught exception, so the list's refresh
            // state is always ended.
            mListView.onRefreshComplete();
        }
    }
}
