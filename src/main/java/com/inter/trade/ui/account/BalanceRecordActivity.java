/*
 * Lists balance records through BaseListActivity's hooks: initViewData creates the shared list and
 * sets the title, getList answers each load request with a delayed success message, the parse
 * hooks append placeholder rows, and setAdapter binds the list to the view. No network request is
 * made; each answer carries an empty string as its payload, and the parsers ignore it.
 */
package com.inter.trade.ui.account;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.inter.trade.R;
import com.inter.trade.ui.adapter.BalanceRecordAdapter;
import com.inter.trade.ui.base.BaseListActivity;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额 记录
 */
public class BalanceRecordActivity extends BaseListActivity {


    private BalanceRecordAdapter mAdapter;
    /**
     * The same instance is given to the adapter and returned by getDataList, so rows appended here
     * show up after notifyDataSetChanged.
     */
    private List<String> mDataList;


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }


    @Override
    protected void initViewData() {
        super.initViewData();
        // setAdapter and both parse hooks use mDataList without a null check, so this must run
        // before them.
        if (mDataList == null) {
            mDataList = new ArrayList<String>();
        }
        setTitle(getString(R.string.balance_record));
        setBackVisible();
    }

    @Override
    protected void setAdapter() {
        // The adapter is created once and reused; later calls only refresh it.
        if (mAdapter == null) {
            mAdapter = new BalanceRecordAdapter(this, mDataList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        // An empty list shows the no-data status instead of rows.
        if (mDataList.size() == 0) {
            mTlLoading.show(TipsLayout.TYPE_NO_DATA,
                    getResources().getString(R.string.common_loading_no_data));
        } else {
            mTlLoading.hide();
        }
    }

    @Override
    protected List getDataList() {
        return mDataList;
    }


    @Override
    protected void parseRequestListResult(Object result) {
        // Appends ten empty entries. For example, a first load gives 10 rows, and a refresh
        // afterwards appends ten more for 20, since nothing is cleared.
        for(int i = 0 ; i< 10 ; i++){
            mDataList.add("");
        }
    }

    @Override
    protected void parseRefreshRequestListResult(Object result) {
        for(int i = 0 ; i< 10 ; i++){
            mDataList.add("");
        }
    }

    @Override
    protected void getList(int action) {
        Message msg = new Message();
        msg.obj = "";
        // Each action code is answered after 1000 ms with its own success message. Any other code
        // sends nothing.
        switch (action) {
            case MSG_BACK_GET_LIST:
                msg.what = MSG_UI_GET_LIST_SUCCESS;
                sendUiMessageDelayed(msg, 1000);
                break;
            case MSG_BACK_LOAD_MORE_LIST:
                msg.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
                sendUiMessageDelayed(msg, 1000);
                break;
            case MSG_BACK_REFERSH_LIST:
                msg.what = MSG_UI_REFERSH_LIST_SUCCESS;
                sendUiMessageDelayed(msg, 1000);
                break;
        }
    }

}
