/*
 * Loads a paged list of 卡息宝 purchase records for the current agent and shows them through
 * BaseListActivity. getList sends one ApiCardList/getCardList request and keeps the response in
 * mRsp. It then posts a success or failure UI message that matches the refresh type. The parse
 * hooks ignore their argument and read mRsp through parserResponse, so they depend on the last
 * getList call having succeeded. setAdapter binds mDataList once and switches between the list and
 * an empty-state tip.
 */
package com.inter.trade.ui.account;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CardPayRecordData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.GetCardPayRecordParser;
import com.inter.trade.ui.adapter.CardPayRecordAdapter;
import com.inter.trade.ui.base.BaseListActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 卡息宝记录查询
 */
public class CardPayRecordActivity extends BaseListActivity<CardPayRecordData> {

    /**
     * Created on the first setAdapter call and kept afterwards, so later calls only notify it.
     */
    private CardPayRecordAdapter mAdapter;
    /** 获取到的列表 **/
    private List<CardPayRecordData> mDataList;
    /**
     * Response of the most recent request; parserResponse reads it, not the message object.
     */
    private ProtocolRspHelper mRsp;

    @Override
    protected void initViewData() {
        // Created before super.initViewData, so any setup in the base class finds a non-null list.
        if (mDataList == null) {
            mDataList = new ArrayList<CardPayRecordData>();
        }
        super.initViewData();
        setTitle(getString(R.string.card_pay_record));
        setBackVisible();

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    protected void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new CardPayRecordAdapter(this, mDataList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        // An empty list shows the no-data tip with its own text and icon; otherwise the tip layout
        // is hidden.
        if (mDataList.size() == 0) {
            mTlLoading.show(TipsLayout.TYPE_NO_DATA, getString(R.string.card_pay_record_no_data), "", R.drawable.ic_empty_card_pay);
        } else {
            mTlLoading.hide();
        }
    }

    @Override
    protected List getDataList() {
        return mDataList;
    }

    /**
     * Load-more appends the new page, while refresh below clears first, so only refresh replaces
     * earlier records.
     */
    @Override
    protected void parseRequestListResult(Object data) {
        mDataList.addAll(parserResponse());
    }

    @Override
    protected void parseRefreshRequestListResult(Object data) {
        mDataList.clear();
        mDataList.addAll(parserResponse());
    }

    /**
     * Pages hold 10 records. MSG_BACK_REFERSH_LIST starts at offset 0, and any other type continues
     * from the number of records already loaded.
     */
    @Override
    protected void getList(int refreshType) {
        boolean isError = false;
        int startIndex = 0;

        if (refreshType == MSG_BACK_REFERSH_LIST) {
            startIndex = 0;
        } else {
            startIndex = mDataList.size();
        }
        try {
            CommonData mData = new CommonData();
            mData.putValue("agentid", AppDataCache.getInstance(this).getAgentid());
            mData.putValue("msgstart", startIndex + "");
            mData.putValue("msgdisplay", "10");
            List<ProtocolData> mDatas = ProtocolHelper
                    .getRequestDatas("ApiCardList", "getCardList",
                            mData);
            GetCardPayRecordParser authorRegParser = new GetCardPayRecordParser();
            // The parser is handed to HttpUtil, and mRsp holds the parsed actions on return.
            mRsp = HttpUtil.doRequest(authorRegParser, mDatas);

        } catch (Exception e) {
            e.printStackTrace();
            isError = true;
        }

        // A null response counts as an error even when no exception was thrown.
        if (mRsp == null) {
            isError = true;
        }

        Message msg = new Message();
        if (isError) {
            msg.obj = null;
            // Each refresh type has its own failure and success message. Other types send nothing.
            switch (refreshType) {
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
            }
        } else {
            // The UI message carries the actions list, though the parse hooks read mRsp again
            // through parserResponse.
            msg.obj = mRsp.mActions;
            switch (refreshType) {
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
            }
        }
    }

    /**
     * Turns mRsp's actions into records. The msgheader fills a new ResponseData, which also
     * replaces LoginHelper.sResponseData. The msgbody's result and message go into AppDataCache,
     * and each msgchild entry with children becomes one record.
     */
    private List<CardPayRecordData> parserResponse() {
        List<ProtocolData> mDatas = mRsp.mActions;
        List<CardPayRecordData> recordList = new ArrayList<CardPayRecordData>();
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        for (ProtocolData data : mDatas) {
            // Keys other than msgheader and msgbody are skipped.
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                List<ProtocolData> result = data.find("/result");
                if (result != null) {
                    // Only the first match of result and of message is stored.
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }
                List<ProtocolData> message = data
                        .find("/message");
                if (message != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }

                List<ProtocolData> aupic = data
                        .find("/msgchild");

                if (aupic != null) {
                    for (ProtocolData child : aupic) {
                        // Children without sub-items add no record, so the list can be shorter
                        // than the number of msgchild entries.
                        if (child.mChildren != null && child.mChildren.size() > 0) { //子项列表
                            Set<String> keys = child.mChildren.keySet();
                            CardPayRecordData record = new CardPayRecordData();
                            for (String key : keys) { //具体数据项
                                List<ProtocolData> rs = child.mChildren.get(key);
                                // Every value under every key is scanned. Unknown keys are ignored
                                // and leave their fields at the record's defaults; a repeated key
                                // overwrites the earlier value.
                                for (ProtocolData item : rs){
                                    if (item.mKey.equals("paymoney")) { //订单金额
                                        record.setPaymoney(Double.parseDouble(item.mValue));
                                    } else if (item.mKey.equals("addtime")) { //添加时间
                                        record.setAddtime(item.mValue);
                                    } else if (item.mKey.equals("type")) { //订单类型
                                        record.setType(Integer.parseInt(item.mValue));
                                    } else if (item.mKey.equals("expiretime")) { //过期时间
                                        record.setExpiretime(item.mValue);
                                    } else if (item.mKey.equals("feemoney")) { //手续费
                                        record.setFeemoney(Double.parseDouble(item.mValue));
                                    } else if (item.mKey.equals("status")) { //订单状态
                                        record.setStatus(Integer.parseInt(item.mValue));
                                    } else if (item.mKey.equals("orderno")) { //订单号
                                        record.setOrderno(item.mValue);
                                    }
                                }

                            }
                            // Records are appended in server order; the adapter shows them in that
                            // order.
                            recordList.add(record);
                        }
                    }
                }

            }
        }
        return recordList;
    }
}
