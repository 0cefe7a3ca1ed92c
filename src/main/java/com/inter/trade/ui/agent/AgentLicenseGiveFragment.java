/*
 * Shows the give-tab license records. When the view is created, it shows a loading tip and runs an
 * AsyncTask that requests getAuthorCodeList with type 1 from ApiAuthorCode. Back on the UI thread,
 * parserResponse turns the protocol tree into LicenseData rows, fills the notice and no-data
 * texts, caches result and message in AppDataCache, and broadcasts ACTION_LICENSE_COUNT with
 * counts and share data for the hosting activity. setAdapter then binds the rows, or reveals the
 * transfer area when there are none. A failed load shows a failure tip whose click re-runs the
 * request.
 */
package com.inter.trade.ui.agent;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.LicenseData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.LicenseHistroyParse;
import com.inter.trade.ui.adapter.LicenseGiveAdapter;
import com.inter.trade.ui.base.BaseWorkerFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.ui.trenchfriends.TrenchTranferActivity;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AgentLicenseGiveFragment extends BaseWorkerFragment implements
        View.OnClickListener {
    private TipsLayout mTlLoading;
    private LinearLayout mLlTranfer;
    private Button mBtnTranfer;
    private ProtocolRspHelper mRsp;
    /**
     * Rows shown in the list. The list is created once in initView and replaced whenever a
     * response arrives, so it survives view recreation.
     */
    private List<LicenseData> mDataList;
    private TextView mTvHint;
    private LicenseGiveAdapter mAdapter;
    private TextView mTvNoData;
    private TextView mTvNotice;
    private ListView mListView;
    /**
     * Share details from the latest top-level response node. parserResponse rebuilds it for each
     * node and sends it in the count broadcast.
     */
    private LicenseData mLicenseData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_licensekey_histroy,
                null);
        // Views must be bound before initData, because initData immediately shows the loading tip
        // and starts the request.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        // Only the first call creates the list; later view recreations keep the existing rows.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mTvNotice = (TextView) view.findViewById(R.id.tv_notice);
        mTvHint = (TextView) view.findViewById(R.id.tv_hint);
        mTvNoData = (TextView) view.findViewById(R.id.tv_nodata);
        mListView = (ListView) view.findViewById(R.id.lv_user);
        // Cleared so that setAdapter builds a new adapter for this view's ListView instead of
        // keeping one bound to an older view.
        mAdapter = null;
        mTlLoading = (TipsLayout) view.findViewById(R.id.tl_loading);
        mLlTranfer = (LinearLayout) view.findViewById(R.id.ll_tranfer);
        mBtnTranfer = (Button) view.findViewById(R.id.btn_tranfer);
        mBtnTranfer.setOnClickListener(this);
    }

    private void initData() {
        // Only the load-failed layout's button reacts: it switches back to the loading tip and
        // re-runs the request.
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    case R.id.layout_load_faile:
                        mTlLoading
                                .show(TipsLayout.TYPE_LOADING);
                        getData();
                        break;
                    default:
                        break;
                }
            }

        });
        mTlLoading.show(TipsLayout.TYPE_LOADING);
        getData();
    }

    private void getData() {
        // An AsyncTask instance can be executed only once, so each load creates a new task.
        LicenseHistory licenseHistoryTask = new LicenseHistory();
        licenseHistoryTask.execute();
    }

    protected void setAdapter() {
        // The adapter is created on the first call after initView, using whatever list mDataList
        // holds at that moment; later calls only notify it.
        if (mAdapter == null) {
            mAdapter = new LicenseGiveAdapter(getActivity(), mDataList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        // With no rows, the transfer entry is shown and the notice and hint are hidden. With rows,
        // their visibility is left as the layout sets it.
        if (mDataList.size() == 0) {
            mLlTranfer.setVisibility(View.VISIBLE);
            mTvNotice.setVisibility(View.GONE);
            mTvHint.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tranfer:
                startActivity(new Intent(getActivity(), TrenchTranferActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Runs the history request off the UI thread and handles the reply on it. doInBackground
     * always returns null, so onPostExecute judges the outcome from mRsp alone.
     */
    class LicenseHistory extends AsyncTask<String, Integer, Boolean> {

        /**
         * This task's own response, separate from the fragment field of the same name. It stays
         * null if the request throws.
         */
        private ProtocolRspHelper mRsp;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                CommonData mData = new CommonData();
                mData.putValue("type", "1");
                List<ProtocolData> mDatas = ProtocolHelper
                        .getRequestDatas(
                                "ApiAuthorCode",
                                "getAuthorCodeList", mData);
                LicenseHistroyParse myParser = new LicenseHistroyParse();
                // Any exception here is printed and swallowed, leaving mRsp null, so onPostExecute
                // shows the failure tip.
                mRsp = HttpUtil.doRequest(myParser, mDatas);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (mRsp != null) {
                    List<ProtocolData> datas = mRsp.mActions;
                    // parserResponse also sets view texts and sends the count broadcast, so it
                    // runs here on the UI thread rather than in doInBackground.
                    mDataList = parserResponse(datas);
                    mTlLoading.hide();
                    // The list is bound only when the error handler returns true for the current
                    // activity. The loading tip is already hidden either way.
                    if (NetWorkErrorHandler.getInstance().handleNetWorkError(
                            getActivity()))
                        setAdapter();
                } else {
                    mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
            }
        }
    }
    
    /**
     * Walks each top-level node. For every node it reads the header, result, message, counts and
     * share fields, sends one broadcast, and rewrites the notice texts; it also adds one
     * LicenseData per msgchild entry that has children. Later nodes overwrite texts set by earlier
     * ones, while records from all nodes accumulate in the returned list.
     */
    private List<LicenseData> parserResponse(List<ProtocolData> mDatas) {
        List<LicenseData> recordList = new ArrayList<LicenseData>();
        ResponseData response = new ResponseData();
        // The new ResponseData is published through LoginHelper's static field before it is
        // filled, so readers of that field see this reply's header.
        LoginHelper.sResponseData = response;
        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            }
            // find returns null when the path is absent; when present, only the first match's
            // value is used.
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
            // Counts default to empty strings, which the activity treats as nothing to show and,
            // for tosell, as zero.
            String systemcount = "", salecount = "";
            String tosell = "";

            List<ProtocolData> unuseCount = data
                    .find("/systemcount");
            if (unuseCount != null) {
                systemcount = unuseCount
                        .get(0).getmValue();
            }
            List<ProtocolData> useCount = data
                    .find("/salecount");
            if (useCount != null) {
                salecount = useCount.get(0).getmValue();
            }
            
            List<ProtocolData> totalCount = data.find("/totalCount");
            if (totalCount != null) {
                tosell = totalCount.get(0).getmValue();
            }
            // A new object per node, so each node's broadcast carries only the share fields found
            // in that node.
            mLicenseData = new LicenseData();
            List<ProtocolData> furl = data
                    .find("/furl");
            if (furl != null) {
                mLicenseData.setFurl(furl.get(0).mValue);
            }
            List<ProtocolData> title = data
                    .find("/title");
            if (title != null) {
                mLicenseData.setTitle(title.get(0).mValue);
            }
            List<ProtocolData> messagebody = data
                    .find("/messagebody");
            if (messagebody != null)
                mLicenseData.setMessagebody(messagebody.get(0).mValue);
            List<ProtocolData> messageimages = data
                    .find("/messageimages");
            if (messageimages != null)
                mLicenseData.setMessageimages(messageimages.get(0).mValue);
            
            Intent intent = new Intent(BroadcastAction.ACTION_LICENSE_COUNT);
            intent.putExtra("systemcount", systemcount);
            intent.putExtra("salecount", salecount);
            intent.putExtra("tosell", tosell);
            intent.putExtra("data", mLicenseData);
            // Sent once per top-level node. The hosting activity's receiver updates the tab
            // labels, the sell button and its share data from these extras.
            getActivity().sendBroadcast(intent);
            
            String msg = "";
            String forward = "";
            List<ProtocolData> fmsg = data.find("/fmsg");
            if (fmsg != null) {
                msg = fmsg.get(0).mValue;
            }
            List<ProtocolData> tmsg = data.find("/tmsg");
            if (tmsg != null) {
                forward += tmsg.get(0).mValue;
            }

            // Example: fmsg "Total " (6 chars) and tmsg "5" give "Total 5" with a span from index
            // 6 to 7, so only "5" is coloured.
            SpannableStringBuilder num = new SpannableStringBuilder(
                    msg + forward);
            // The no-data text takes num's plain string form, set before the colour span is added.
            mTvNoData.setText("还没赠送记录" + "\n" + num);
            // Highlight the part of the notice that follows the plain message
            num.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.common_blue)), msg.length(), num.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvNotice.setText(num);

            // Each msgchild entry that has children becomes one record; entries with no children
            // are skipped.
            List<ProtocolData> aupic = data
                    .find("/msgchild");
            if (aupic != null) {
                for (ProtocolData child : aupic) {

                    if (child.mChildren != null
                            && child.mChildren.size() > 0) {
                        Set<String> keys = child.mChildren.keySet();

                        LicenseData historyData = new LicenseData();
                        // Children are grouped by key and every item under every key is checked.
                        // Unknown keys are ignored, and a repeated key keeps its last value.
                        for (String key : keys) {
                            for (ProtocolData item : child.mChildren.get(
                                    key)) {
                                if (item.mKey.equals("expiretime")) {
                                    historyData.setExpiretime(item.mValue);
                                } else if (item.mKey.equals("authorcode")) {
                                    historyData.setKey(item.mValue);
                                } else if (item.mKey.equals("addtime")) {
                                    historyData.setTime(item.mValue);
                                } else if (item.mKey.equals("status")) {
                                    historyData.setState(item.mValue);
                                } else if (item.mKey.equals("isnew")) {
                                    // isnew is true only for the exact value "1"; any other value,
                                    // including "0" or empty, gives false.
                                    historyData.setIsNew(item.mValue.equals(
                                            "1"));
                                } else if (item.mKey.equals("authormoney")) {
                                    historyData.setMoney(item.mValue);
                                } else if (item.mKey.equals("fd_author_usetime")) {
                                    historyData.setSellTime(item.mValue);
                                } else if(item.mKey.equals("issell")){
                                    historyData.setIsSell(item.mValue);
                                }
                            }
                        }
                        recordList.add(historyData);
                    }
                }
            }
        }
        return recordList;
    }
}
