/*
 * Shows a list of recharge records fetched from the server. getList sends the request and stores
 * the response in mRsp. The base list class then calls parseRequestListResult or
 * parseRefreshRequestListResult, and both rebuild records from mRsp through parserResponse before
 * setAdapter redraws from mDataList. A cancel-pay success broadcast starts the refresh path, which
 * clears the list before refilling it. Load-more is turned off, so each request returns the whole
 * record set.
 */
package com.inter.trade.ui.wideband;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.WideBandData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.WbRecordParse;
import com.inter.trade.ui.adapter.WbRecordListAdapter;
import com.inter.trade.ui.base.BaseListActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 固话宽带充值账单
 */
public class WbRecordActivity extends BaseListActivity {
    /**
     * Created once and only cleared or appended to, never replaced, so the adapter built in
     * setAdapter keeps showing the same list that the parse methods fill.
     */
    private List<WideBandData> mDataList;
    private WbRecordListAdapter mAdapter;
    /**
     * Latest server response. getList writes it and parserResponse reads it, so the parse methods
     * depend on getList having run first. If a request throws, the earlier response stays here.
     */
    private ProtocolRspHelper mRsp;
    private RefreshBroadCastReceiver mReceiver;
    @Override
    protected void initViewData() {
        // The null check keeps the existing list if initViewData runs again, so records already
        // shown are not dropped.
        if(mDataList == null){
            mDataList = new ArrayList<WideBandData>();
        }
        super.initViewData();
        // The charge-record request carries no page fields, so load-more is disabled and one call
        // supplies the full list.
        setLoadMoreUnable();
        setTitle("固话宽带充值账单");
        setBackVisible();
        // A successful cancel-pay broadcast triggers a refresh with MSG_BACK_REFERSH_LIST. The
        // receiver is unregistered in onDestroy.
        mReceiver = new RefreshBroadCastReceiver();
        registerReceiver(mReceiver, new IntentFilter(BroadcastAction.ACTION_CANCEL_TRAFFIC_PAY_SUCCESS));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    protected void setAdapter() {
        // The adapter is built on the first call only. Later calls just notify it, which works
        // because mDataList is always the same instance.
        if (mAdapter == null) {
            mAdapter = new WbRecordListAdapter(this, mDataList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        // An empty result, including a refresh that returned no records, replaces the list with
        // the no-data tips view.
        if (mDataList.size() == 0) {
            mTlLoading.show(TipsLayout.TYPE_NO_DATA, "没有充值记录");
        } else {
            mTlLoading.hide();
        }
    }

    @Override
    protected List getDataList() {
        return mDataList;
    }

    @Override
    protected void parseRequestListResult(Object obj) {
        // obj is ignored and records are rebuilt from mRsp. A normal load appends to what is
        // already shown.
        mDataList.addAll(parserResponse());
    }

    @Override
    protected void parseRefreshRequestListResult(Object obj) {
        // A refresh replaces the contents. Clearing first stops the same records appearing twice
        // when the history is fetched again.
        mDataList.clear();
        mDataList.addAll(parserResponse());
    }

    /**
     * Runs the request and posts the outcome to the UI. MSG_BACK_GET_LIST maps to
     * MSG_UI_GET_LIST_SUCCESS on success and MSG_UI_GET_LIST_FAILED on error. MSG_BACK_REFERSH_LIST
     * maps to MSG_UI_REFERSH_LIST_SUCCESS on success and posts nothing on error. Other codes post
     * nothing.
     */
    @Override
    protected void getList(int msgWhat) {
        boolean isError = false;
        try {
            // The request body has no fields of its own. ProtocolHelper wraps it for the
            // "getChargeRecord" call of "ApiLianLian".
            CommonData mData = new CommonData();
            //请求信息ApiLianLian
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiLianLian", "getChargeRecord", mData);
            mRsp = HttpUtil.doRequest(new WbRecordParse(), mDatas);
        } catch (Exception e) {
            isError = true;
            e.printStackTrace();
        }
        // A request that returns no response is handled the same way as one that throws.
        if (mRsp == null) {
            isError = true;
        }
        Message msg = new Message();
        if (isError) {
            msg.obj = "网络出错";
            switch (msgWhat) {
                case MSG_BACK_GET_LIST:
                    msg.what = MSG_UI_GET_LIST_FAILED;
                    sendUiMessage(msg);
                    break;
                default:
                    break;
            }
            return;
        }
        // mActions is passed on as the message payload, but the parse methods read mRsp directly.
        msg.obj = mRsp.mActions;
        switch (msgWhat) {
            case MSG_BACK_GET_LIST:
                msg.what = MSG_UI_GET_LIST_SUCCESS;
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

    /**
     * Builds one WideBandData per record. Returns null when there is no response or no actions,
     * and an empty list when the body has no /msgchild entries.
     */
    private List<WideBandData> parserResponse() {
        List<WideBandData> wbdt = null;
        if (mRsp != null && mRsp.mActions != null) {
            List<ProtocolData> list = mRsp.mActions;
            wbdt = new ArrayList<WideBandData>();
            // The header is parsed into a fresh ResponseData. It is also published through the
            // static LoginHelper.sResponseData, replacing whatever an earlier response left there.
            ResponseData responseData = new ResponseData();
            LoginHelper.sResponseData = responseData;
            for (ProtocolData p : list) {
                if (p.mKey.equals("msgheader")) {
                    ProtocolHelper.parserResponse(responseData, p);
                } else if (p.mKey.equals("msgbody")) {
                    // Only the first /result and /message values are kept, and they are stored in
                    // the app-wide AppDataCache.
                    List<ProtocolData> dd = p.find("/result");
                    if (dd != null) {
                        AppDataCache.getInstance(PayApplication.getInstance()).setResult(dd.get(0).getmValue());
                    }
                    dd = p.find("/message");
                    if (dd != null) {
                        AppDataCache.getInstance(PayApplication.getInstance()).setMessage(dd.get(0).getmValue());
                    }
                    dd = p.find("/msgchild");
                    if (dd != null) {
                        for (ProtocolData data : dd) {
                            // A /msgchild node with no children yields no record, so the list
                            // holds one entry per non-empty node.
                            if (data.mChildren != null && data.mChildren.size() > 0) {
                                Set<String> set = data.mChildren.keySet();
                                WideBandData wd = new WideBandData();
                                for (String s : set) {
                                    // Keys other than the five mapped below are ignored. If a key
                                    // repeats, the last value read wins.
                                    List<ProtocolData> innerdata = data.mChildren.get(s);
                                    for (ProtocolData dt : innerdata) {
                                        if (dt.mKey.equals("name")) {
                                            wd.setServiceName(dt.mValue);
                                        } else if (dt.mKey.equals("phone_no")) {
                                            wd.setNumber(dt.mValue);
                                        } else if (dt.mKey.equals("totalmoney")) {
                                            // totalmoney must be a plain number such as "30.00".
                                            // Anything else makes Double.parseDouble throw
                                            // NumberFormatException out of this method.
                                            wd.setPayMoney(Double.parseDouble(dt.mValue));
                                        } else if (dt.mKey.equals("addtime")) {
                                            wd.setTime(dt.mValue);
                                        } else if(dt.mKey.equals("status")){
                                            wd.setState(dt.mValue);
                                        }

                                    }
                                }
                                wbdt.add(wd);
                            }
                        }
                    }
                }
            }
        }
        return wbdt;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver is null only if initViewData never ran, and then nothing was registered.
        if(mReceiver!=null){
            unregisterReceiver(mReceiver);
        }
    }

    private class RefreshBroadCastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread. The work is handed to the base class as
            // MSG_BACK_REFERSH_LIST, which getList treats as a refresh, so the result replaces the
            // list.
            sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
        }
    }
}
