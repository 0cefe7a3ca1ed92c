/*
 * Lists the records of one red packet in an expandable list. initView reads the packet id passed
 * as "hongBaoId" and starts RedCollarDetailTask with the login name and that id. onSuccess builds
 * a CollarListAdapter from the returned list and the "agentLogo" extra; RedCollarActivity supplies
 * both extras.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.RedPacketData;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.RedCollarDetailTask;
import com.inter.trade.ui.adapter.CollarListAdapter;
import com.inter.trade.ui.base.BaseUiActivity;

import java.util.ArrayList;

public class RedCollarDetailActivity extends BaseUiActivity implements View.OnClickListener,ResponseStateListener{
    public static final String TAG = RedCollarDetailActivity.class.getSimpleName();
    private ExpandableListView mElvPaymentHistory;
    private CollarListAdapter mAdapter;
    private ArrayList<RedPacketData> redPacketData;
    private int hbId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_collar_detail_layout);
        initView();
        setTitle(getString(R.string.red_collar));
        setBackVisible();
        setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));
    }
    private void initView(){
        mElvPaymentHistory = (ExpandableListView)findViewById(R.id.elv_detail);
        // A missing extra gives 0, which is then sent to the server as "0".
        hbId = getIntent().getIntExtra("hongBaoId",0);
        // The id is sent as text after the login name, e.g. 42 becomes "42".
        new RedCollarDetailTask(this, this).execute(new String[]{AppDataCache.getInstance(RedCollarDetailActivity.this).getLoginname(), hbId+""});
    }

    @Override
    public void onClick(View v) {
        // A click on a view with id btn_red_collar opens CheckoutCounterActivity; other ids do
        // nothing.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.btn_red_collar:
                intent.setClass(this, CheckoutCounterActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(Object obj, Class cla) {
        redPacketData =(ArrayList<RedPacketData>)obj;
        // A null or empty list leaves the view without an adapter, so nothing is shown.
        if(redPacketData != null && redPacketData.size() > 0){
            mAdapter = new CollarListAdapter(this, redPacketData,getIntent().getStringExtra("agentLogo"));
            mElvPaymentHistory.setAdapter(mAdapter);
        }
    }
}
