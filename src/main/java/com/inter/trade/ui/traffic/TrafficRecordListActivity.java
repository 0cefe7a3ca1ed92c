/*
 * Shows the user's traffic-violation payment records in a list built on BaseListActivity, with
 * refresh and load-more turned off. getList sends the orderList request and keeps the reply in
 * mRsp, then posts a UI message. parseRequestListResult and parseRefreshRequestListResult read
 * that reply through parserResponse, which turns each msgchild node into a TrafficLllegalData
 * record kept sorted by pay time. A broadcast receiver, registered in initViewData and removed in
 * onDestroy, starts a reload, and tapping a row opens its payment detail screen.
 */
package com.inter.trade.ui.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.TrafficLllegalData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TrafficRecordParse;
import com.inter.trade.ui.adapter.TrafficRecordListAdapter;
import com.inter.trade.ui.base.BaseListActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.DateUtil;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 违章缴费记录
 */
public class TrafficRecordListActivity extends BaseListActivity
{    
    /**
     * Records shown by the list; the same list object is handed to the adapter in setAdapter and
     * read by onItemClick.
     */
    private List<TrafficLllegalData> mDataList;
    private TrafficRecordListAdapter mAdapter;
    
    private RefreshBroadCastReceiver mReceiver;
    
    @Override
    protected void initViewData()
    {
        // Created only once, before the base setup runs, so every later hook works on the same
        // instance the adapter holds.
        if (null == mDataList)
        {
            mDataList = new ArrayList<TrafficLllegalData>();
        }
        
        super.initViewData();
        
        this.setRefreshAble(false);
        setLoadMoreUnable();
        this.setTitle(this.getString(R.string.traffic_record));
        this.setBackVisible();
        
        // This receiver stays registered until onDestroy(). Each matching broadcast queues a
        // background request of type MSG_BACK_REFERSH_LIST.
        mReceiver = new RefreshBroadCastReceiver();
        registerReceiver(mReceiver, new IntentFilter(BroadcastAction.ACTION_CANCEL_TRAFFIC_PAY_SUCCESS));
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent it = new Intent(TrafficRecordListActivity.this, TrafficPayDetailActivity.class);
        // The row position is one higher than the index in mDataList, so position 1 reads element
        // 0; passing the record as the data extra needs TrafficLllegalData to be Serializable or
        // Parcelable.
        it.putExtra("data", mDataList.get(position - 1));
        this.startActivity(it);
    }
    
    @Override
    protected void setAdapter()
    {
        // The adapter is built once; later calls only notify it of changes to mDataList.
        if (null == mAdapter)
        {
            mAdapter = new TrafficRecordListAdapter(this, mDataList);
            mListView.setAdapter(mAdapter);
        }
        
        mAdapter.notifyDataSetChanged();
        
        // An empty list shows the no-record tip in the loading layout; otherwise that layout is
        // hidden.
        if (mDataList.size() == 0)
        {
            mTlLoading.show(TipsLayout.TYPE_NO_DATA, getString(R.string.traffic_no_record));
        }
        else
        {
            mTlLoading.hide();
        }
    }
    
    @Override
    protected List getDataList()
    {
        return mDataList;
    }
    
    @Override
    protected void parseRequestListResult(Object protocolDataList)
    {
        // The argument is not read; the records come from mRsp, which getList filled.
        mDataList.addAll(parserResponse());
    }
    
    @Override
    protected void parseRefreshRequestListResult(Object protocolDataList)
    {
        // Clearing first makes a refresh replace the records instead of appending to them.
        mDataList.clear();
        mDataList.addAll(parserResponse());
    }
    
    /**
     * Response from the latest getList call, shared with parserResponse, which reads it when the
     * parse hooks run.
     */
    private ProtocolRspHelper mRsp;
    
    /**
     * Only MSG_BACK_GET_LIST and MSG_BACK_REFERSH_LIST get an answer, and a refresh sends nothing
     * on error.
     */
    @Override
    protected void getList(int type)
    {
        boolean isError = false;
        
        try
        {
            // The request carries an empty CommonData; only the service and method names select
            // the order list.
            CommonData mData = new CommonData();
            List<ProtocolData> mDatas =
                ProtocolHelper.getRequestDatas("ApiCarInfo", "orderList", mData);
            TrafficRecordParse parser = new TrafficRecordParse();
            mRsp = HttpUtil.doRequest(parser, mDatas);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            isError = true;
        }
        
        // A null response counts as an error even when no exception was thrown.
        if (null == mRsp)
        {
            isError = true;
        }
        
        Message msg = new Message();
        
        if (isError)
        {
            msg.obj = "网络出错";
            switch (type)
            {
                case MSG_BACK_GET_LIST:
                    msg.what = MSG_UI_GET_LIST_FAILED;
                    sendUiMessage(msg);
                    break;
                default:
                    break;
            }
        }
        else
        {
            // The message carries the raw protocol nodes, though the parse hooks read mRsp rather
            // than this object.
            msg.obj = mRsp.mActions;
            switch (type)
            {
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
    }
    
    private List<TrafficLllegalData> parserResponse()
    {
        // Stays null when there is no response or no action list; otherwise a new list, which is
        // empty if no msgchild node has children.
        List<TrafficLllegalData> recordList = null;
        
        if (null != mRsp && null != mRsp.mActions)
        {
            List<ProtocolData> mDatas = mRsp.mActions;
            recordList = new ArrayList<TrafficLllegalData>();
            ResponseData response = new ResponseData();
            // The header is parsed into a fresh ResponseData that is also published through the
            // static LoginHelper.sResponseData, so other code sees this reply's header.
            LoginHelper.sResponseData = response;
            for (ProtocolData data : mDatas)
            {
                if (data.mKey.equals("msgheader"))
                {
                    ProtocolHelper.parserResponse(response, data);
                }
                else if (data.mKey.equals("msgbody"))
                {
                    List<ProtocolData> datas = data.find("/result");
                    if (datas != null)
                    {
                        // The result and message values go into the app-wide AppDataCache, using
                        // only the first match of each.
                        AppDataCache.getInstance(PayApplication.getInstance()).setResult(datas.get(0).getmValue());
                    }
                    
                    datas = data.find("/message");
                    if (datas != null)
                    {
                        AppDataCache.getInstance(PayApplication.getInstance()).setMessage(datas.get(0).getmValue());
                    }
                    
                    datas = data.find("/msgchild");
                    if (datas != null)
                    {
                        // Reassigning datas inside this loop does not disturb it, because the
                        // for-each took its iterator once at the start.
                        for (ProtocolData protocolData : datas)
                        {
                            // Each msgchild with at least one child becomes exactly one record;
                            // child keys not matched below are ignored.
                            if (protocolData.mChildren != null && protocolData.mChildren.size() > 0)
                            {
                                Set<String> keySet = protocolData.mChildren.keySet();
                                TrafficLllegalData rec = new TrafficLllegalData();
                                
                                for (String key : keySet)
                                {
                                    datas = protocolData.mChildren.get(key);
                                    for (ProtocolData item : datas)
                                    {
                                        if (item.mKey.equals("lid"))
                                        {
                                            rec.setPayid(item.mValue);
                                        }
                                        else if (item.mKey.equals("paytime"))
                                        {
                                            // The pay time is later wrapped in a Date for sorting,
                                            // so it is treated as milliseconds.
                                            rec.setPaytime(Long.parseLong(item.mValue));
                                        }
                                        else if (item.mKey.equals("fine"))
                                        {
                                            // Amounts arrive in hundredths: a fine of 12550
                                            // becomes 125.5.
                                            rec.setMoney(Double.parseDouble(item.mValue) / 100);
                                        }
                                        else if (item.mKey.equals("total"))
                                        {
                                            double total = Double.parseDouble(item.mValue) / 100;
                                            rec.setTotal(total);
                                            // The fee is 0.49 percent of the total and real pay
                                            // adds it on: a total of 10000 gives 100.0, fee 0.49
                                            // and real pay 100.49, with no rounding.
                                            double fee = rec.getTotal() * 0.0049d;
                                            rec.setFee(fee);
                                            rec.setRealPay(rec.getTotal() + fee);
                                        }
                                        else if (item.mKey.equals("latefee"))
                                        {
                                            double counter = Double.parseDouble(item.mValue) / 100;
                                            // Rounds the late fee to two decimals: 1234.56 becomes
                                            // 12.3456, then 1234.56 after times 100, rounds to
                                            // 1235 and ends as 12.35.
                                            counter = Math.round(counter * 100) / 100.0d;
                                            rec.setCounter(counter);
                                        }
                                        else if (item.mKey.equals("integral"))
                                        {
                                            rec.setPoint(item.mValue);
                                        }
                                        else if (item.mKey.equals("documentid"))
                                        {
                                            // Keeps the text before the first '|': A1|B2 gives A1,
                                            // and a value with no '|' is kept whole.
                                            String documentid = item.mValue.split("\\|")[0];
                                            rec.setDocumentid(documentid);
                                        }
                                        else if (item.mKey.equals("status"))
                                        {
                                            rec.setState(item.mValue);
                                        }
                                        else if (item.mKey.equals("fb_vehicleno"))
                                        {
                                            rec.setCarNo(item.mValue);
                                        }
                                        else if (item.mKey.equals("time"))
                                        {
                                            rec.setTime(item.mValue);
                                        }
                                    }
                                }
                                // The record is added only after all its child keys have been
                                // read.
                                recordList.add(rec);
                                
                                // The sort runs after every add, so the list stays ordered as it
                                // grows. A record comes first when DateUtil.compareTime(lhs, rhs)
                                // is true. Records with the same pay time compare as equal.
                                Collections.sort(recordList, new Comparator<TrafficLllegalData>()
                                {
                                    
                                    @Override
                                    public int compare(TrafficLllegalData lhs, TrafficLllegalData rhs)
                                    {
                                        Date lDate = new Date(lhs.getPaytime());
                                        Date rDate = new Date(rhs.getPaytime());
                                        if (lDate.equals(rDate))
                                        {
                                            return 0;
                                        }
                                        return DateUtil.compareTime(lDate, rDate) ? -1 : 1;
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        
        return recordList;
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering here matches the registration in initViewData; the null check covers a
        // destroy before that registration happened.
        if (mReceiver != null)
        {
            unregisterReceiver(mReceiver);
        }
    }
    
    /**
     * An inner class, so onReceive can queue work on this activity through
     * sendEmptyBackgroundMessage.
     */
    private class RefreshBroadCastReceiver extends BroadcastReceiver
    {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Reloads the list through getList(). Only a successful reload posts a UI message.
            sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
        }
    }
}
