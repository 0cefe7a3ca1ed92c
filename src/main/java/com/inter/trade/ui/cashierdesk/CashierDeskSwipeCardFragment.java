/*
 * Card-swipe step of the cashier desk. It takes a card number from a swipe reader, looks the card
 * up, and routes the order to deposit payment, saved credit card payment or new credit card entry.
 * While it exists the fragment registers as the application's global swipe listener. Reader
 * callbacks fill the number and, at stage 3, start a SwipKeyTask with this fragment as listener; a
 * DefaultBankCardData that reaches onSuccess becomes bankcard. Pressing next combines bankcard
 * with the order and pay type from the arguments to pick a path. Payment replies also land in
 * onSuccess and are told apart by the bundle's type.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CardData;
import com.inter.trade.data.enitity.CreditCardPayInfo;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.DepositCardPayInfo;
import com.inter.trade.data.enitity.OrderInfo;
import com.inter.trade.data.enitity.SmsCodeInfo;
import com.inter.trade.logic.business.CashierDeskHelper;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.listener.NegativeListener;
import com.inter.trade.logic.listener.PositiveListener;
import com.inter.trade.logic.listener.SwipListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.SwipKeyTask;
import com.inter.trade.ui.base.IndexActivity;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;

/**
 * 刷卡
 */
public class CashierDeskSwipeCardFragment extends CashierDeskBaseFragment implements SwipListener,
        AsyncLoadWork.AsyncLoadWorkListener ,View.OnClickListener{

    /* 本界面使用的变量 */
    EditText card_edit;
    ImageView swip_card;
    private OrderInfo orderInfo;
    private String payorderid;
    private String paytype;
    /**
     * Result of the last card lookup. Each new swipe clears it, so gotopay waits for a lookup of
     * the new number.
     */
    private DefaultBankCardData bankcard;
    private DepositCardPayInfo depositCardInfo;
    /**
     * Kept after directCreditcard so the credit-card reply can pass it to the SMS page.
     */
    private CreditCardPayInfo creditCardInfo;
    /**
     * Swiped card number, kept apart from bankcard and copied into it in gotopay.
     */
    private String bankno;

    public static CashierDeskSwipeCardFragment getInstance(Bundle bundle) {
        CashierDeskSwipeCardFragment fragmentUI = new CashierDeskSwipeCardFragment();
        fragmentUI.setArguments(bundle);
        return fragmentUI;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static registration, so reader callbacks go to whichever fragment registered last.
        PayApplication.sSwipListener = this;
    }

    @Override
    public void onDestroy() {
        // Clears the global listener only if it is still this fragment, so a newer fragment's
        // registration is not wiped.
        if (PayApplication.sSwipListener == this) {
            PayApplication.sSwipListener = null;
        }
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        setTopTitle("刷卡支付");
        // Reapplies the reader state stored on PayApplication on every resume, not only when
        // checkedCard reports a change.
        changeSwpieState(PayApplication.isSwipIn);
    }

    @Override
    protected void onAsyncLoadData() {

    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_cashierdesk_swipecard, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        card_edit = (EditText) view.findViewById(R.id.card_edit);
        swip_card = (ImageView) view.findViewById(R.id.swip_card);
        view.findViewById(R.id.btn_swipe_buy).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    private  void initData(){
        Bundle b = getArguments();
        if(null!=b){
            payorderid = b.getString("payorderid");
            paytype = b.getString("paytype");
            orderInfo = b.getParcelable("orderInfo");
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                gotopay();
                break;
            case R.id.btn_swipe_buy:
                Intent intent = new Intent();
                intent.putExtra("INDEX_KEY", 16);
                intent.setClass(getActivity(), IndexActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefreshDatas() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void recieveCard(CardData cardData) {
        card_edit.setText(cardData.pan);
        bankno = cardData.pan;
        // Dropping the previous lookup stops gotopay from paying with another card's data until a
        // new lookup arrives.
        bankcard = null;
    }

    @Override
    public void checkedCard(boolean isSwipIn) {
        // isAdded guards the getResources call in changeSwpieState when an event comes while the
        // fragment is not attached.
        if (isAdded()) {
            changeSwpieState(isSwipIn);
        }

    }

    @Override
    public void progress(int current, String msg) {
        switch (current) {
            case 1:
                PromptHelper.showToast(getActivity(), msg);
                break;
            case 2:
                PromptHelper.showToast(getActivity(), msg);
                break;
            case 3:
                PromptHelper.showToast(getActivity(), msg);
                // Stage 3 starts the key task with the reader's key code and data and the number
                // now in card_edit; its result comes back to this fragment.
                SwipKeyTask mKeyTask = new SwipKeyTask(getActivity(), PayApplication.mKeyCode,
                        PayApplication.mKeyData, card_edit.getText().toString(), "salarypay", this);
                mKeyTask.execute("");
                break;
        }
    }

    private void changeSwpieState(boolean isIn) {
        if (isIn) {
            // The reader is opened each time the inserted state is applied, including on every
            // resume.
            PayApplication.openReaderNow();
            swip_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.swip_enable));
        } else {
            swip_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.swip_card_bg));
        }
    }

    @Override
    public void onSuccess(Object protocolDataList, Bundle bundle) {
        // A DefaultBankCardData reply is taken as the card lookup result. Any other reply is
        // handled as a payment response by the bundle's type string.
        if (protocolDataList instanceof DefaultBankCardData) {
            bankcard = (DefaultBankCardData) protocolDataList;
        } else {
            String type = bundle.getString("type");
            if("deposit".equals(type)){
                String bkntno = bundle.getString("bkntno");
                ((CashierDeskMainActivity)getActivity()).bkntno = bkntno;
                UnionpayHelper.startUnionPlungin(bkntno, getActivity());
            }else if("creditcard".equals(type)){
                Bundle b = new Bundle();
                SmsCodeInfo smsCodeInfo = (SmsCodeInfo)((ArrayList)protocolDataList).get(0);
                // verifyCode "1" sends the card and SMS info to page 5; otherwise page 2 opens
                // with an empty bundle.
                if("1".equals(smsCodeInfo.verifyCode)){
                    b.putParcelable("creditcard", this.creditCardInfo);
                    b.putParcelable("smsCodeInfo", smsCodeInfo);
                    addFragmentToStack(5, 1, b);
                }else{
                    addFragmentToStack(2, 1, b);
                }

            }
        }
    }

    private void gotoDeposit() {
        // The order amounts, pay type, order id and reader key code are set on a copy of the card,
        // and the request's reply reaches this fragment's onSuccess.
        depositCardInfo = CashierDeskHelper.copyInfoToDepositCard(bankcard);
        depositCardInfo.money = orderInfo.money;
        depositCardInfo.payfee = orderInfo.payfee;
        depositCardInfo.paymoney = orderInfo.paymoney;
        depositCardInfo.paytype = paytype;
        depositCardInfo.payorderid = payorderid;
        depositCardInfo.paycardid = PayApplication.mKeyCode;
        CashierDeskHelper.bankPayReq(this.getActivity(), this, depositCardInfo);
    }

    private void gotoCreditcard() {
        Bundle b = new Bundle();
        b.putString("payorderid", payorderid);
        b.putString("paytype", paytype);
        b.putParcelable("orderInfo", orderInfo);
        // bankcard goes in as a Serializable while orderInfo is a Parcelable, so page 4 must read
        // each with the matching getter.
        b.putSerializable("bankcard", bankcard);
        addFragmentToStack(4, 1, b);
    }

    private void directCreditcard() {
        // Filled the same way as in gotoDeposit, but kept in creditCardInfo so onSuccess can hand
        // it to the SMS page.
        creditCardInfo = CashierDeskHelper.copyInfoToCreditCard(bankcard);
        creditCardInfo.money = orderInfo.money;
        creditCardInfo.payfee = orderInfo.payfee;
        creditCardInfo.paymoney = orderInfo.paymoney;
        creditCardInfo.paytype = paytype;
        creditCardInfo.payorderid = payorderid;
        creditCardInfo.paycardid = PayApplication.mKeyCode;
        CashierDeskHelper.yiBaoPayrq(this.getActivity(), this, creditCardInfo);
    }

    @Override
    public void onFailure(String failedMsg) {

    }

    /**
     * Nothing happens until a card lookup has set bankcard and the order is known. A saved credit
     * card asks for an SMS directly, an unsaved one goes to page 4, and "bankcard" pays by deposit.
     */
    private void gotopay() {
        if(null!=bankcard && null!=orderInfo){
            // The swiped number replaces the one in the lookup result before any payment path uses
            // it.
            bankcard.setBkcardno(bankno);
            if("creditcard".equals(bankcard.getBkcardcardtype())){ //信用卡
                if(CreditcardInfoHelper.isSaveCard(bankcard)){
                    directCreditcard();
                }else{
                    gotoCreditcard();
                }
            }else if("bankcard".equals(bankcard.getBkcardcardtype())){
                gotoDeposit();
            }else{
                // For any other card type the user chooses: confirm opens the new credit card
                // page, cancel pays by deposit.
                PromptHelper.showTwoButtonDialog("温馨提示", "您当前使用卡号为信用卡,是否选择信用卡支付通道?",
                        new PositiveListener() {

                            @Override
                            public void onPositive() {
                                gotoCreditcard();
                            }
                        }, new NegativeListener() {

                            @Override
                            public void onNegative() {
                                gotoDeposit();
                            }
                        },
                        getActivity());
            }
        }
    }

}
