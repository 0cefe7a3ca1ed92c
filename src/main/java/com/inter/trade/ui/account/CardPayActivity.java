/*
 * Shows the card-pay menu and fetches the card count for it. initData posts MSG_BACK_GET_RECORD,
 * handleBackgroundMessage runs getRecord, and getRecord builds a getCardTotal request from the
 * cached agent ids, sends it, stores the reply in mRsp and posts success or failure to
 * handleUiMessage. On success, parseResponse pulls the count out of mRsp for the menu item's
 * label. A receiver registered in onCreate and removed in onDestroy closes the screen when a buy
 * or return success broadcast arrives.
 */
package com.inter.trade.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
     * Code 1 is handled by handleBackgroundMessage, and codes 2 and 3 by handleUiMessage.
     */
    private static final int MSG_BACK_GET_RECORD = 1;
    private static final int MSG_UI_GET_RECORD_SUCCESS = 2;
    private static final int MSG_UI_GET_RECORD_FAILED = 3;

    private TextView mTvTitle;
    private Button mBtnBack;

    private MenuItem mMiCardPay;
    private MenuItem mMiCardPaySave;
    private MenuItem mMiCardPayReturn;

    private TextView mTvCardPayTip;

    /**
     * Holds the reply from the last getRecord call; getRecord writes it and parseResponse reads
     * it, so parseResponse is only reached after a success message.
     */
    private ProtocolRspHelper mRsp;

    private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay);
        initView();
        initData();
        setStatusBarTint(this);
        registerBroadcast();
    }

    private void registerBroadcast() {
        mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS);
        intentFilter.addAction(BroadcastAction.ACTION_RETURN_CARD_PAY_SUCCESS);
        registerReceiver(mPaySuccesssBroadcastReceiver, intentFilter);

    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_name);

        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);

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
        sendEmptyBackgroundMessage(MSG_BACK_GET_RECORD);

    }

    private void getRecord() {
        boolean isError = false;
        try {
            // 组拼请求数据
            CommonData mData = new CommonData();
            // Both ids come from the AppDataCache singleton; ProtocolHelper wraps them into a
            // request under the names ApiCardList and getCardTotal.
            mData.putValue("agentid", AppDataCache.getInstance(PayApplication.getInstance()).getAgentid());
            mData.putValue("agenttypeid", AppDataCache.getInstance(PayApplication.getInstance()).getAgenttypeid());
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCardList",
                    "getCardTotal", mData);
            // 与网络进行交互、按协议解析内容
            GetCardPayParser authorRegParser = new GetCardPayParser();
            // The parser is set on the shared ProtocolParser before serializing, and the same
            // parser is handed to HttpUtil to decode the reply.
            ProtocolParser.instance().setParser(authorRegParser);
            String content = ProtocolParser.instance().aToXml(mDatas);
            mRsp = HttpUtil.getRequest(content, authorRegParser);
        } catch (Exception e) {
            e.printStackTrace();
            // 解析异常
            isError = true;
        }

        // A null reply is treated like an exception, so the UI receives the failure code in either
        // case.
        if (mRsp == null) {
            // 网络异常
            isError = true;
        }

        Message msg = new Message();
        if (isError) {
            msg.obj = null;
            msg.what = MSG_UI_GET_RECORD_FAILED;
            sendUiMessage(msg);
        } else {
            // On success the message carries the reply's action list, although handleUiMessage
            // reads mRsp directly instead of msg.obj.
            msg.obj = mRsp.mActions;
            msg.what = MSG_UI_GET_RECORD_SUCCESS;
            sendUiMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each menu entry opens its own screen; the tip text is also clickable and opens the
            // tip screen.
            case R.id.mi_card_pay:
                startActivity(new Intent(this, CardPayRecordActivity.class));
                break;
            case R.id.mi_card_pay_save:
                startActivity(new Intent(this, CardPayDepositActivity.class));
                break;
            case R.id.mi_card_pay_return:
                startActivity(new Intent(this, CardPayReturnListActivity.class));
                break;
            case R.id.tv_card_pay_tip:
                startActivity(new Intent(this, CardPayTipActivity.class));
                break;
            case R.id.title_back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_GET_RECORD:
                getRecord();
                break;
        }

    }

    @Override
    protected void handleUiMessage(Message msg) {
        String data = "";
        switch (msg.what) {
            case MSG_UI_GET_RECORD_SUCCESS:
                data = parseResponse();
                // An empty or absent value shows a count of 0. Otherwise the string is parsed as
                // an integer and formatted into the record-count text; for example, a cardlist
                // value of "3" fills the format with 3.
                if (StringUtils.isEmpty(data)) {
                    mMiCardPay.setValue(String.format(getString(R.string.card_pay_record_num), 0));
                } else {
                    mMiCardPay.setValue(String.format(getString(R.string.card_pay_record_num), Integer.parseInt(data)));
                }

                break;
            case MSG_UI_GET_RECORD_FAILED:
                // A failed fetch leaves the menu item's value as it was and shows no error.
                break;
        }
    }

    /**
     * Scans the reply's actions for the "msgbody" entry, looks up its "/cardlist" children and
     * returns the first child's value. It returns null when no msgbody entry yields a cardlist.
     */
    private String parseResponse() {
        List<ProtocolData> mList = mRsp.mActions;
        for (ProtocolData data : mList) {
            if (data.mKey.equals("msgbody")) {
                List<ProtocolData> cardlist = data.find("/cardlist");
                if (cardlist != null) {
                    return cardlist.get(0).getmValue();
                }
            }
        }
        return null;
    }

    protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either success action finishes this screen, so returning from a completed buy or
            // return does not land back on this menu.
            if (intent.getAction().equals(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS)
                    || intent.getAction().equals(BroadcastAction.ACTION_RETURN_CARD_PAY_SUCCESS)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers onDestroy running without registerBroadcast having set the field.
        if (mPaySuccesssBroadcastReceiver != null) {
            unregisterReceiver(mPaySuccesssBroadcastReceiver);
        }
    }
}
