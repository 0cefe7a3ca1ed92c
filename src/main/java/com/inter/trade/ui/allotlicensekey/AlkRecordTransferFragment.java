/*
 * Shows a paged list of licence-key transfer records with running totals, fetched from the server
 * fifteen rows at a time. Each fetch runs in a RecordTask that sends mStartIndex as the offset.
 * When the reply arrives, mList is cleared unless isMore is set. parserResponse then appends rows
 * and overwrites the total, loaded and bound counts, and updateView rebuilds the adapter and the
 * list footer. Pull-to-refresh resets the offset to zero and replaces the list, while the
 * fetch-more callback sets isMore and continues from mLoadedCount.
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
import com.inter.trade.data.enitity.AllotLicenseKeyRecordTransferData;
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
import com.inter.trade.ui.adapter.AllotLicenseKeyRecordTransferAdapter;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AlkRecordTransferFragment extends BaseFragment  {
    public static final String TYPE_STRING = "TYPE_STRING";

    private TextView tv_total_transfer,tv_total_bind;
    private MyListView mListView;
    private View headview_fisrtline;
    private AllotLicenseKeyRecordTransferAdapter mAdapter;
    private RecordTask mRecordTask;
    /**
     * Rows gathered across pages; cleared before a non-append reply is parsed, appended to by
     * parserResponse, and handed to each newly built adapter.
     */
    private ArrayList<AllotLicenseKeyRecordTransferData> mList = new ArrayList<AllotLicenseKeyRecordTransferData>();
    /**
     * Offset sent as msgstart: zero for the first load and for refreshes, mLoadedCount before a
     * load-more.
     */
    private int mStartIndex = 0;
    /**
     * Total record count from msgallcount, shown in tv_total_transfer and compared with
     * mLoadedCount to decide whether more pages exist.
     */
    private int mTotalCount = 0;
    /**
     * Server-reported count from msgdiscount that becomes the next offset; a reply with total 40
     * and this count 15 makes the next page start at 15.
     */
    private int mLoadedCount = 0;
    /**
     * Count parsed from msgbdauthorcount and shown in tv_total_bind.
     */
    private int mBdauthorcount = 0;
    /**
     * True only while a load-more reply is pending; it stops onPostExecute from clearing mList and
     * makes updateView scroll to the new page.
     */
    private boolean isMore = false;


    /**
     * 工厂方法
     */
    public  static  AlkRecordTransferFragment instance(String type){
        AlkRecordTransferFragment fragment = new AlkRecordTransferFragment();
        Bundle argsBundle = new Bundle();
        argsBundle.putString(TYPE_STRING, type);
        fragment.setArguments(argsBundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Login detection runs before the layout is built; the first fetch below then starts with
        // offset zero and isMore false, so it fills an empty list.
        LoginHelper.detection(getActivity());
        View view = inflater.inflate(R.layout.fragment_alk_record_transfer, container, false);
        tv_total_transfer=(TextView)view.findViewById(R.id.tv_total_transfer);
        tv_total_bind=(TextView)view.findViewById(R.id.tv_total_bind);
        headview_fisrtline = view.findViewById(R.id.headview_fisrtline);
        mListView=(MyListView)view.findViewById(R.id.mm_listview);
        mListView.setonRefreshListener(onRefreshListener);
        mListView.setOnPullDownListener(onPullDownListener);
        mListView.setEnableAutoFetchMore(true);
        setBackVisibleForFragment();
        mRecordTask = new RecordTask();
        // The String argument is ignored by doInBackground; the request parameters come from the
        // fragment's fields.
        mRecordTask.execute("");
        return view;
    }

    MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {

        // Pull-down refresh is handled by onRefreshListener, so this callback does nothing.
        @Override
        public void onRefresh() {
        }

        @Override
        public void onMore() {
            // Set before the task starts so that its reply is appended instead of replacing mList.
            isMore = true;
            loadMore();
        }
    };

    /**
     * Starts another page only while the loaded count is below the total; with mTotalCount 40 and
     * mLoadedCount 40 it just marks the footer finished and sends no request. A failed reply
     * leaves both counts unchanged, so the next call retries the same offset.
     */
    private void loadMore() {
        if (mLoadedCount<mTotalCount) {
            mStartIndex=mLoadedCount;
            mRecordTask = new RecordTask();
            mRecordTask.execute("");
        } else {
            mListView.setLoadFinished();
        }
    }
    MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clearing isMore and the offset makes the reply replace mList with the first page
            // instead of appending to it.
            isMore = false;
            mStartIndex = 0;
            mRecordTask = new RecordTask();
            mRecordTask.execute("");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the running task means AsyncTask calls onCancelled instead of onPostExecute,
        // so no reply touches the views after the fragment is destroyed.
        if (mRecordTask != null) {
            mRecordTask.cancel(true);
        }
    }
    /**
     * Rebuilds the adapter on every reply. After an appended page, it scrolls to mStartIndex,
     * the offset the page was requested from (with the header row first, the last row already
     * seen), then clears isMore so a later fetch replaces the list unless onMore sets it again.
     */
    public void updateView(){
        int maxsize=mList.size();
        tv_total_transfer.setText(mTotalCount+"");
        tv_total_bind.setText(mBdauthorcount+"");
        if(maxsize>0){
            headview_fisrtline.setVisibility(View.VISIBLE);
        }else{
            headview_fisrtline.setVisibility(View.GONE);
        }
        mAdapter = new AllotLicenseKeyRecordTransferAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        if (isMore)
            mListView.setSelection(mStartIndex);
        isMore = false;
        mListView.setProgressGone();
        mListView.setIsFetchMoreing(false);
        // Uses the counts just parsed; once the loaded count reaches the total, the fetch-more
        // prompt is replaced by the finished state.
        if(mLoadedCount >= mTotalCount){
            mListView.setLoadFinished();
        }else{
            mListView.setLoadMoreText();
        }
        mListView.onRefreshComplete();
    }

    /**
     * 从服务器拉取记录列表任务
     */
    public class RecordTask extends AsyncTask<String, Integer, Boolean> {
        FragmentActivity mActivity;
        /**
         * Written in doInBackground and read in onPostExecute; it stays null when the request
         * throws, which onPostExecute reports as a network error.
         */
        ProtocolRspHelper mRsp = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PromptHelper.showLoadingDialog(
                    getActivity(),
                    getActivity().getResources()
                            .getString(R.string.loading));
        }
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                CommonData data = new CommonData();
                // Page request: offset from mStartIndex, a fixed page size of 15, and a fixed
                // query type.
                data.putValue("msgstart",mStartIndex +"");
                data.putValue("msgdisplay","15");
                data.putValue("querytype","zhuan");
                List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
                        "ApiAgentCodeInfo ", "readAgentCodeList", data);
                AllotLicenseKeyRecordParser recordParser = new AllotLicenseKeyRecordParser();
                mRsp = HttpUtil.doRequest(recordParser, mDatas);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e);
            }
            // The Boolean result is always null; success is judged by whether mRsp was set.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            PromptHelper.dissmissLoadingDialog();
            try {
                if (mRsp == null) {
                    PromptHelper.showToast(getActivity(), getString(R.string.net_error));
                    mListView.setIsFetchMoreing(false);
                } else {
                    // Clearing happens before parsing, so a refresh replaces the rows while a
                    // load-more reply is added after the rows already shown.
                    if (!isMore) {
                        mList.clear();
                    }
                    List<ProtocolData> mDatas = mRsp.mActions;
                    parserResponse(mDatas);
                    // When the handler returns false, only the adapter and list state are reset
                    // and updateView is skipped, so the count labels and header row keep their
                    // previous values.
                    if (!NetWorkErrorHandler.getInstance().handleNetWorkError(getActivity())) {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        isMore = false;
                        mListView.setProgressGone();
                        mListView.setIsFetchMoreing(false);
                        mListView.onRefreshComplete();
                        return;
                    }
                    updateView();
                }
            } catch (Exception e) {
                // A parse failure, such as a non-numeric count, ends up here; the list still
                // finishes its refresh animation below.
                e.printStackTrace();
            }
            mListView.onRefreshComplete();
        }

    }
    /**
     * Reads one reply. The msgheader entry fills a fresh ResponseData, which also replaces
     * LoginHelper.sResponseData, and the msgbody entry supplies the cached result and message, the
     * three counts and the record rows. Rows are only appended, so the caller must decide
     * beforehand whether to clear mList.
     */
    private void parserResponse(List<ProtocolData> mDatas) {
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                List<ProtocolData> result=data.find("/result");
                if(result!=null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }
                List<ProtocolData> message=data.find("/message");
                if(message!=null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }
                List<ProtocolData> msgallcount=data.find("/msgallcount");
                if(msgallcount!=null) {
                    // Counts are trimmed and parsed as int; a non-numeric value throws here,
                    // before any rows from this body are added.
                    mTotalCount = Integer.parseInt(msgallcount.get(0).mValue.trim());
                }
                List<ProtocolData> msgdiscount=data.find("/msgdiscount");
                if(msgdiscount!=null) {
                    mLoadedCount = Integer.parseInt(msgdiscount.get(0).mValue.trim());
                }
                List<ProtocolData> msgbdauthorcount=data.find("/msgbdauthorcount");
                if(msgbdauthorcount!=null) {
                    mBdauthorcount = Integer.parseInt(msgbdauthorcount.get(0).mValue.trim());
                }
                List<ProtocolData> children=data.find("/msgchild");
                if(children!=null) {
                    for (ProtocolData child : children) {
                        AllotLicenseKeyRecordTransferData recordData = new AllotLicenseKeyRecordTransferData();
                        // Every keyed list of the child is scanned; authorcode, cardno and
                        // authoruser fill key, xx_key and bindPhone, and other keys are ignored. A
                        // child with no sub-entries still adds an empty record.
                        if (child.mChildren != null && child.mChildren.size() > 0) {
                            Set<String> keys = child.mChildren.keySet();
                            for (String key : keys) {
                                List<ProtocolData> rs = child.mChildren.get(key);
                                for (ProtocolData item : rs) {
                                    if (item.mKey.equals("authorcode")) {
                                        recordData.key = item.mValue;
                                    } else if (item.mKey.equals("cardno")) {
                                        recordData.xx_key = item.mValue;
                                    } else if (item.mKey.equals("authoruser")) {
                                        recordData.bindPhone = item.mValue;
                                    }
                                }
                            }
                        }
                        mList.add(recordData);
                    }
                } else {
                    // A body without msgchild stops the loop, so any entries after it in mDatas
                    // are not read.
                    break;
                }
            }
        }
    }
}
