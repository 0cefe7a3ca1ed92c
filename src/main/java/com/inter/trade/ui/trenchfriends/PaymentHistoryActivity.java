/*
 * Loads the logged-in user's red packet payment history with PaymentHistoryTask when the screen is
 * created and shows it in an expandable list. The request is keyed by the login name from
 * AppDataCache. onSuccess fills the list only when the response is non-empty and the cached result
 * is exactly "success", compared case-sensitively.
 */
package com.inter.trade.ui.trenchfriends;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.RedPacketData;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.PaymentHistoryTask;
import com.inter.trade.ui.adapter.PaymentHistoryAdapter;
import com.inter.trade.ui.base.BaseUiActivity;

import java.util.ArrayList;

public class PaymentHistoryActivity extends BaseUiActivity implements ResponseStateListener{

    private ExpandableListView mElvPaymentHistory;
    private ArrayList<RedPacketData> redPacketData;
    private PaymentHistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history_layout);
        new PaymentHistoryTask(this, this).execute(new String[]{AppDataCache.getInstance(this).getLoginname()});
        initView();
        setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));
    }
    private void initView(){
        mElvPaymentHistory = (ExpandableListView)findViewById(R.id.elv_detail);
        setBackVisible();
        setTitle(getString(R.string.payment_history));
    }

    @Override
    public void onSuccess(Object obj, Class cla) {
        redPacketData = (ArrayList<RedPacketData>) obj;
        // An empty or failed response leaves the list without an adapter, so the screen stays
        // blank and no error message is shown.
        if(redPacketData != null && redPacketData.size()> 0 && AppDataCache.getInstance(PaymentHistoryActivity.this).getResult().equals("success")){
            mAdapter = new PaymentHistoryAdapter(this, redPacketData);

            mElvPaymentHistory.setAdapter(mAdapter);
        }
    }
}
