/*
 * Runs the card-pay menu screen. onCreate finds the views, sets the title and queues a background
 * message; the background handler fetches the card total for the cached agent and posts a success
 * or failure message back to the UI handler. On success the UI handler writes the count into the
 * card-pay menu item; on failure it shows a toast. The fetched response is kept in mRsp, which
 * links the two handlers. Menu clicks open the related card-pay screens, and a receiver registered
 * in onCreate and removed in onDestroy closes this screen when a buy or return succeeds.
 */
package com.inter.trade.ui.cardpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.GetCardPayParser;
import com.inter.trade.logic.parser.ProtocolParser;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.MenuItem;

import java.util.List;

public class CardPayActivity extends BaseWorkerActivity implements View.OnClickListener {

    /**
     * Code 1 starts the fetch on the background side. Codes 2 and 3 report its outcome to the UI
     * side, so each value must stay distinct within its handler.
     */
    private static final int MSG_BACK_GET_RECORD = 1;
    private static final int MSG_UI_GET_RECORD_SUCCESS = 2;
    private static final int MSG_UI_GET_RECORD_FAILED = 3;
    private TextView mTvTitle;
    private Button mBtnBack;
    private MenuItem mMiCardPayReturn;
    private MenuItem mMiCardPay;
    private MenuItem mMiCardPaySave;
    private TextView mTvCardPayTip;

    /**
     * Set by getRecord and read by parseResponse. parseResponse runs only after a success message,
     * which is sent only when mRsp is non-null.
     */
    private ProtocolRspHelper mRsp;
    private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay);
        setStatusBarTint(CardPayActivity.this);
        initView();
        initData();
        // Registered last, so a success broadcast can only finish an activity whose views already
        // exist; onDestroy undoes this.
        registerBroadcast();
    }

    private void registerBroadcast() {
        mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS);
        filter.addAction(BroadcastAction.ACTION_RETURN_CARD_PAY_SUCCESS);
        registerReceiver(mPaySuccesssBroadcastReceiver, filter);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(CardPayActivity.this);
        mMiCardPayReturn = (MenuItem) findViewById(R.id.mi_card_pay_return);
        mMiCardPay = (MenuItem) findViewById(R.id.mi_card_pay);
        mMiCardPaySave = (MenuItem) findViewById(R.id.mi_card_pay_save);
        mTvCardPayTip = (TextView) findViewById(R.id.tv_card_pay_tip);
        mMiCardPay.setOnClickListener(this);
        mMiCardPayReturn.setOnClickListener(this);
        mMiCardPaySave.setOnClickListener(this);
        mTvCardPayTip.setOnClickListener(this);
    }

    private void initData() {
        mTvTitle.setText(getString(R.string.account_card_pay));
        // The fetch is queued instead of run here; handleBackgroundMessage picks up this code and
        // calls getRecord.
        sendEmptyBackgroundMessage(MSG_BACK_GET_RECORD);
    }

    /**
     * Builds a request from the cached agent id and agent type for ApiCardList/getCardTotal,
     * serialises it to XML and sends it. Any exception or null response produces the failure
     * message; otherwise the success message is sent.
     */
    private void getRecord() {
        boolean isError = false;
        try {
            CommonData mData = new CommonData();
            mData.putValue("agentid", AppDataCache.getInstance(PayApplication
                    .getInstance()).getAgentid());
            mData.putValue("agenttypeid", AppDataCache.getInstance(PayApplication
                    .getInstance()).getAgenttypeid());
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
                    "ApiCardList", "getCardTotal",
                    mData);
            GetCardPayParser authorRegParser = new GetCardPayParser();
            // The response parser is installed on the shared ProtocolParser instance before
            // serialising and sending, so the same parser object is the one passed to
            // HttpUtil.getRequest.
            ProtocolParser.instance().setParser(authorRegParser);
            String content = ProtocolParser.instance().aToXml(mDatas);
            mRsp = HttpUtil.getRequest(content, authorRegParser);
        } catch (Exception e) {
            isError = true;
            e.printStackTrace();
        }
        // A request can finish without throwing yet return nothing, so a null response also counts
        // as a failure.
        if (mRsp == null)
            isError = true;
        Message msg = new Message();
        if (isError) {
            // This text becomes the toast shown by the MSG_UI_GET_RECORD_FAILED branch through
            // String.valueOf.
            msg.obj = "网络出错";
            msg.what = MSG_UI_GET_RECORD_FAILED;
            sendUiMessage(msg);
        } else {
            msg.obj = mRsp.mActions;
            msg.what = MSG_UI_GET_RECORD_SUCCESS;
            sendUiMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.mi_card_pay:
                startActivity(new Intent(CardPayActivity.this,CardPayRecordActivity.class));
                break;
            case R.id.mi_card_pay_save:
                startActivity(new Intent(CardPayActivity.this,CardPayDepositActivity.class));
                break;
            case R.id.mi_card_pay_return:
                startActivity(new Intent(CardPayActivity.this,CardPayReturnListActivity.class));
                break;
            case R.id.tv_card_pay_tip:
                startActivity(new Intent(CardPayActivity.this,CardPayTipActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_GET_RECORD:
                getRecord();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_GET_RECORD_SUCCESS:
                // A missing cardlist value shows as 0 records. A value such as "3" is parsed and
                // formatted into the same string resource, showing 3.
                String result = parseResponse();
                if (StringUtils.isEmpty(result)) {
                    mMiCardPay.setValue(String.format(getString(R.string.card_pay_record_num), 0));
                } else {
                    mMiCardPay.setValue(String.format(getString(R.string.card_pay_record_num), Integer.parseInt(result)));
                }
                break;
            case MSG_UI_GET_RECORD_FAILED:
                Toast.makeText(CardPayActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Scans the top-level actions for a "msgbody" entry whose "/cardlist" lookup is non-null,
     * takes the first match's value and stops. Returns null when no entry matches, which the
     * caller displays as 0.
     */
    private String parseResponse() {
        String result = null;
        List<ProtocolData> mList = mRsp.mActions;
        for (ProtocolData data : mList) {
            if (data.mKey.equals("msgbody")) {
                List<ProtocolData> cardlist = data.find("/cardlist");
                if (cardlist != null) {
                    result = cardlist.get(0).getmValue();
                    break;
                }
            }
        }
        return result;
    }

    protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added to the filter in registerBroadcast close the screen; any
            // other action is ignored.
            if (intent.getAction().equals(
                    BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS)
                    || intent.getAction().equals(
                    BroadcastAction.ACTION_RETURN_CARD_PAY_SUCCESS)) {
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null only if onCreate did not reach registerBroadcast, so unregistering
        // is skipped in that case.
        if (mPaySuccesssBroadcastReceiver != null) {
            unregisterReceiver(mPaySuccesssBroadcastReceiver);
        }
    }

}
