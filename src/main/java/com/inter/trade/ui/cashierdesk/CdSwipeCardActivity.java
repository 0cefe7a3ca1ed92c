/*
 * Card-swipe step of the cashier desk. onCreate registers this screen as
 * PayApplication.sSwipListener, and reader events then arrive through recieveCard, checkedCard and
 * progress. recieveCard stores the card number and looks up the card's type. The lookup reply is
 * kept only if it belongs to the latest swipe. btn_next needs both a number and a looked-up card
 * before it opens CdCreditCardPayActivity.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CardData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.SwipListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;

/**
 * 收银台-刷卡支付：用刷卡器读出卡号，查出卡的银行与种类后转到信用卡支付页。
 * The reader reports through PayApplication.sSwipListener; while none is plugged in the page shows
 * the empty reader and asks for a card. The order extras this page was opened with (payorderid,
 * paytype, orderInfo) are handed on together with the card.
 */
public class CdSwipeCardActivity extends BaseUiActivity implements SwipListener {

    private EditText card_edit;
    private ImageView swip_card;
    /** 读到的卡号 */
    private String bankno;
    /** 按卡号查出的卡 */
    private DefaultBankCardData bankcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cd_swipecard);
        setStatusBarTint(this);
        ((TextView) findViewById(R.id.title_name)).setText("刷卡支付");
        Button back = (Button) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        card_edit = (EditText) findViewById(R.id.card_edit);
        swip_card = (ImageView) findViewById(R.id.swip_card);
        findViewById(R.id.btn_next).setOnClickListener(this);
        // The listener is a static field, so whichever screen registered last receives reader
        // events.
        PayApplication.sSwipListener = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on resume because the reader may have been plugged in or out while the screen
        // was hidden.
        changeSwipeState(PayApplication.isSwipIn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
            case R.id.btn_next:
                // Three states: no swipe yet, lookup still pending (bankcard null), or ready to
                // continue.
                if (TextUtils.isEmpty(bankno)) {
                    PromptHelper.showToast(this, "请先刷卡");
                } else if (bankcard == null) {
                    PromptHelper.showToast(this, "正在识别银行卡，请稍候");
                } else {
                    Intent it = new Intent(this, CdCreditCardPayActivity.class);
                    if (getIntent().getExtras() != null) {
                        // All incoming extras are copied so payorderid, paytype and orderInfo
                        // reach the next page unchanged.
                        it.putExtras(getIntent().getExtras());
                    }
                    // The looked-up card is given the swiped number before it is passed on.
                    bankcard.setBkcardno(bankno);
                    it.putExtra("bankcard", bankcard);
                    startAnimationActivity(it);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void recieveCard(CardData cardData) {
        bankno = cardData.pan;
        // Clearing the old card stops a new number from pairing with the previous card's bank.
        bankcard = null;
        // Swipe A then B before A's reply: A's reply carries pan A, bankno is B, so it is ignored.
        final String pan = bankno;
        card_edit.setText(bankno);
        HttpRequestHelper.getInstance().checkBankcardType(this, new AsyncLoadWork.AsyncLoadWorkListener() {
            @Override
            public void onSuccess(Object protocolDataList, Bundle bundle) {
                if (TextUtils.equals(pan, bankno)) {
                    bankcard = (DefaultBankCardData) protocolDataList;
                }
            }

            @Override
            public void onFailure(String error) {
                // After a failed lookup bankcard stays null, so btn_next keeps asking to wait
                // until the next swipe.
                PromptHelper.showToast(CdSwipeCardActivity.this, error);
            }
        }, bankno);
    }

    @Override
    public void checkedCard(boolean isSwipIn) {
        changeSwipeState(isSwipIn);
    }

    @Override
    public void progress(int current, String msg) {
        PromptHelper.showToast(this, msg);
    }

    private void changeSwipeState(boolean isIn) {
        if (isIn) {
            // openReaderNow is called only when a reader is reported as plugged in.
            PayApplication.openReaderNow();
            swip_card.setImageResource(R.drawable.swip_enable);
        } else {
            swip_card.setImageResource(R.drawable.swip_card_bg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if still registered, so a newer screen's registration is not wiped.
        if (PayApplication.sSwipListener == this) {
            PayApplication.sSwipListener = null;
        }
    }
}
