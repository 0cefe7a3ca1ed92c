/*
 * Help centre list screen built on BaseListActivity. getList sends a paged request that starts at
 * the current row count and posts either the response actions or an error text through
 * sendUiMessage, with a code matching the request type. parseRequestListResult and
 * parseRefreshRequestListResult parse the actions into mHelpDatas, and a refresh clears it first.
 * setAdapter then shows the rows or a no-data tip. mHelpDatas is shared by the adapter, the paging
 * offset and the row-click lookup, and tapping a row opens AccountHelpDetailActivity with that
 * entry.
 */
package com.inter.trade.ui.account;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.HelpData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.ReadHelpListParser;
import com.inter.trade.ui.adapter.HelpListAdapter;
import com.inter.trade.ui.base.BaseListActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 帮助中心界面(问答列表)
 */
public class AccountHelpListActivity extends BaseListActivity<HelpData> {

    /**
     * One list instance is kept for the screen's lifetime; it is cleared and appended in place, so
     * the adapter's reference stays valid.
     */
    private ArrayList<HelpData> mHelpDatas = new ArrayList<HelpData>();
    private HelpListAdapter mAdapter;
    private ProtocolRspHelper mRsp;

    @Override
    protected void initViewData() {
        super.initViewData();
        if (mHelpDatas == null) {
            mHelpDatas = new ArrayList<HelpData>();
        }
        setTitle("帮助中心");
        setBackVisible();
        setRefreshAble(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header, so data rows start at 1
        if (position > 0 && position - 1 < mHelpDatas.size()) {
            // The offset by one maps list position 3 to mHelpDatas index 2.
            HelpData data = mHelpDatas.get(position - 1);
            Intent intent = new Intent(this, AccountHelpDetailActivity.class);
            // These extra keys match the ones read by AccountHelpDetailActivity.
            intent.putExtra("title", data.helpname);
            intent.putExtra("content", data.helpcontent);
            intent.putExtra("date", data.helpdate);
            startActivity(intent);
        }
    }


    @Override
    protected void setAdapter() {
        // The adapter is created once around the shared list; later calls only notify it of
        // changes.
        if (mAdapter == null) {
            mAdapter = new HelpListAdapter(this, mHelpDatas);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        // An empty list after loading shows the no-data tip instead of rows.
        if (mHelpDatas.size() == 0) {
            mTlLoading.show(TipsLayout.TYPE_NO_DATA,getResources().getString(R.string.common_loading_no_data));
        } else {
            mTlLoading.hide();
        }

    }




    @Override
    protected List getDataList() {
        return mHelpDatas;
    }

    @Override
    protected void parseRequestListResult(Object result) {
        // The result is the action list that getList posted as msg.obj.
        List<ProtocolData> mDatas = (List<ProtocolData>) result;
        parserResoponse(mDatas);
    }

    @Override
    protected void parseRefreshRequestListResult(Object result) {
        List<ProtocolData> mDatas = (List<ProtocolData>) result;
        // Clearing before parsing makes a refresh, which requests from offset 0, replace the rows
        // instead of duplicating them.
        mHelpDatas.clear();
        parserResoponse(mDatas);
    }

    private void parserResoponse(List<ProtocolData> params) {
        ResponseData response = new ResponseData();
        // The fresh ResponseData is published in LoginHelper.sResponseData before the header is
        // parsed into it.
        LoginHelper.sResponseData = response;
        for (ProtocolData data : params) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                List<ProtocolData> result = data.find("/result");
                if (result != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }
                List<ProtocolData> message = data.find("/message");
                if (message != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }
                // Each msgchild node becomes one HelpData, even when it has no children, in which
                // case all its fields stay null. Fields are matched by key across all child lists,
                // unknown keys are ignored, and a repeated key keeps its last value.
                List<ProtocolData> aupic = data.find("/msgchild");
                if (aupic != null) {
                    for (ProtocolData child : aupic) {
                        HelpData helpData = new HelpData();

                        if (child.mChildren != null && child.mChildren.size() > 0) {
                            Set<String> keys = child.mChildren.keySet();
                            for (String key : keys) {
                                List<ProtocolData> rs = child.mChildren.get(key);
                                for (ProtocolData item : rs) {
                                    if (item.mKey.equals("helpid")) {
                                        helpData.helpid = item.mValue;
                                    } else if (item.mKey.equals("helpcontent")) {
                                        helpData.helpcontent = item.mValue;
                                    } else if (item.mKey.equals("helpdate")) {
                                        helpData.helpdate = item.mValue;
                                    } else if (item.mKey.equals("helpname")) {
                                        helpData.helpname = item.mValue;
                                    }
                                }
                            }
                        }
                        // Rows are appended, so a load-more page follows the rows already shown.
                        mHelpDatas.add(helpData);
                    }
                }
            }
        }
    }

    private List<ProtocolData> createRequest(CommonData data) {
    	return ProtocolHelper.getRequestDatas(
				"ApiAppHelpinfo", 
				"readHelpList", 
				data);
    }

    @Override
    protected void getList(int type) {
        // MSG_BACK_REFERSH_LIST restarts at offset 0. Any other type uses the current row count as
        // the offset, so 10 loaded rows request the next page from 10.
        int startIndex;
        if (type == MSG_BACK_REFERSH_LIST) {
            startIndex = 0;
        } else {
            startIndex = mHelpDatas.size();
        }
        boolean isError = false;
        try {
            CommonData data = new CommonData();
            // Values are sent as strings; the page size is fixed at 10 rows.
            data.putValue("authorid", AppDataCache.getInstance(PayApplication.getInstance()).getAuthorid());
            data.putValue("msgstart", "" + startIndex);
            data.putValue("msgdisplay", "" + 10);

            List<ProtocolData> mDatas = createRequest(data);
            ReadHelpListParser authorRegParser = new ReadHelpListParser();
            mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
            isError = true;
        }

        // A null response is treated the same as an exception.
        if (mRsp == null) {
            isError = true;
        }

        Message msg = new Message();
        if (isError) {
            msg.obj = "网络出错";
            // Any other type sends no message.
            switch (type) {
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
            // On success the raw action list is posted; parsing happens later in the parse
            // methods.
            msg.obj = mRsp.mActions;
            // Any other type sends no message.
            switch (type) {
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
}
