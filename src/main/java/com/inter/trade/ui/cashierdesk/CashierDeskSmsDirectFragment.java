/*
 * Second step of a credit-card quick payment. It shows the chosen card, counts down before an SMS
 * code can be requested again, and submits the entered code for verification. Card details and an
 * SmsCodeInfo come in the fragment arguments, and the countdown starts as soon as the view is
 * inflated. A Timer thread ticks once a second and only posts COUNTING or FINISHED to the handler,
 * which updates the request button; the shared count field carries the remaining seconds between
 * them. Requesting a new code replaces smsinfo from the reply and restarts the countdown, and a
 * verified code pushes page 2 with the same arguments.
 */
package com.inter.trade.ui.cashierdesk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CreditCardPayInfo;
import com.inter.trade.data.enitity.SmsCodeInfo;
import com.inter.trade.logic.business.BankCardHelper;
import com.inter.trade.logic.business.CashierDeskHelper;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.task.AsyncLoadWork;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

/**
 * 信用卡快捷支付-获取手机动态验证码
 */
public class CashierDeskSmsDirectFragment extends CashierDeskBaseFragment implements AsyncLoadWork.AsyncLoadWorkListener, View.OnClickListener {

    /* 秒数递减 */
    private int timeinterval = 60;
    /**
     * Seconds left in the current countdown, written by the timer thread and read by the handler.
     * It starts at 60 and is set back to timeinterval only when a countdown reaches its end.
     */
    private int count = 60;
    /**
     * Holds the running countdown timer. Each restart cancels the previous one first so only one
     * ticks at a time, and onDestroy cancels it.
     */
    private Timer timer;

    /**
     * Message codes the timer thread posts to handler: COUNTING while seconds remain, FINISHED
     * once the countdown ends.
     */
    public static final int COUNTING = 0x8;
    public static final int FINISHED = 0x9;
    /* 本界面使用的变量 */
    TextView tv_message, btn_getsms;

    EditText et_phone, et_sms;

    /**
     * Card being paid with, read from the "creditcard" argument; it fills the card summary and the
     * phone field.
     */
    private CreditCardPayInfo payInfo;
    /**
     * SMS request context, taken first from the "smsCodeInfo" argument and then from each new code
     * request's reply. The entered code is written into it before verification.
     */
    private SmsCodeInfo smsinfo;

    ImageView ib_bank_mark;

    TextView tv_bankname, /* 卡名称 */
    tv_username, /* 户主 */
    tv_bank_no, /* 卡号 */
    tv_cardtype;/* 卡类型 */

    /**
     * Builds the fragment with the bundle as its arguments, which initData later reads for the
     * card and SMS info.
     */
    public static CashierDeskSmsDirectFragment getInstance(Bundle bundle) {
        CashierDeskSmsDirectFragment fragmentUI = new CashierDeskSmsDirectFragment();
        fragmentUI.setArguments(bundle);
        return fragmentUI;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTopTitle("信用卡支付验证");
    }

    @Override
    protected void onAsyncLoadData() {

    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        View view = inflater.inflate(R.layout.fra_cashierdesk_sms, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        btn_getsms = (TextView) view.findViewById(R.id.btn_getsms);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_sms = (EditText) view.findViewById(R.id.et_sms);

        ib_bank_mark = (ImageView) view.findViewById(R.id.ib_bank_mark);
        tv_bankname = (TextView) view.findViewById(R.id.tv_bankname);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_bank_no = (TextView) view.findViewById(R.id.tv_bank_no);
        tv_cardtype = (TextView) view.findViewById(R.id.tv_cardtype);
        btn_getsms.setOnClickListener(this);
        view.findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getsms:
                // Requests a new SMS code for payInfo with this fragment as listener, so the reply
                // reaches onSuccess, which stores the new SmsCodeInfo and restarts the countdown.
                CashierDeskHelper.yiBaoPayrq(getActivity(), this, payInfo);
                break;
            case R.id.btn_commit:
                // Appending an empty string turns the Editable into a String, so an empty field
                // gives "" and shows the toast instead of sending a request.
                if (TextUtils.isEmpty(et_sms.getText() + "")) {
                    PromptHelper.showToast(getActivity(), "请输入手机验证码!");
                } else {
                    smsinfo.smscode = et_sms.getText() + "";
                    CashierDeskHelper.yibaopaySMSverify(this.getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {

                        @Override
                        public void onSuccess(Object protocolDataList, Bundle bundle) {
                            // A verified code pushes page 2, passing along this fragment's own
                            // arguments; a failed verification does nothing here.
                            addFragmentToStack(2, 1, getArguments());
                        }

                        @Override
                        public void onFailure(String failedMsg) {
                        }
                    }, smsinfo);
                }
                break;
        }
    }

    public void initData(){
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();
        // Ticks start at once and repeat every 1000 ms. From count 60, the ticks at 60 down to 2
        // each post COUNTING and decrement (59 ticks). The tick at 1 resets count to 60, posts
        // FINISHED and cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (count > 1) {
                    handler.sendEmptyMessage(COUNTING);
                    count--;
                } else {
                    count = timeinterval;
                    handler.sendEmptyMessage(FINISHED);
                    if (null != timer) {
                        timer.cancel();
                    }
                }
            }
        }, 0, 1000);
        // Arguments are read after the countdown has started. Without a bundle the card fields
        // stay empty and payInfo and smsinfo stay null.
        Bundle bundle = getArguments();
        if (null != bundle) {
            this.payInfo = bundle.getParcelable("creditcard");
            this.smsinfo = bundle.getParcelable("smsCodeInfo");
            showSelectedCardinfo(payInfo);
            et_phone.setText(payInfo.bkcardPhone + "");
        }
    }

    @Override
    public void onRefreshDatas() {
    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * Created as a field with the default constructor, so it handles messages on the Looper of the
     * thread that builds the fragment; this is how timer-thread ticks reach the button. It reads
     * count when a message is handled, not when it was sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNTING:
                    btn_getsms.setText(count + "秒");
                    // A disabled button takes no clicks, so no new code can be requested until
                    // FINISHED enables it again.
                    btn_getsms.setEnabled(false);
                    break;
                case FINISHED:
                    btn_getsms.setText("点击获取");
                    btn_getsms.setEnabled(true);
                    timer.cancel();
                    break;
            }
        }
    };

    public void showSelectedCardinfo(CreditCardPayInfo payInfo) {
        if (null != payInfo) {
            tv_bankname.setText(payInfo.bkcardbank + "");
            tv_username.setText(payInfo.bkcardman + "");
            // Shows only the last four digits, for example 1234567890123456 becomes 尾号3456. The
            // number needs at least four characters for the substring, and a null number shows an
            // empty label; a null bank name or owner shows as the text null through string
            // concatenation.
            tv_bank_no.setText(payInfo.bankcardno == null ? "" : "尾号"
                    + payInfo.bankcardno.substring((payInfo.bankcardno.length() - 4),
                    payInfo.bankcardno.length()));
            tv_cardtype.setText(BankCardHelper.getCardType(payInfo.bankcardtype));
            // The bundled small icon is used when one exists. Only when the lookup gives the
            // generic bank_samll placeholder is the remote banklogo URL loaded with FinalBitmap,
            // and with no URL the placeholder is shown.
            int id = CreditcardInfoHelper.getDrawableOfSmallBank(payInfo.bkcardbanklogo);
            if (id != R.drawable.bank_samll) {
                ib_bank_mark.setBackgroundDrawable(this.getActivity().getResources().getDrawable(id));
            } else {
                if (TextUtils.isEmpty(payInfo.banklogo)) {
                    ib_bank_mark.setBackgroundDrawable(this.getActivity().getResources().getDrawable(id));
                } else {
                    FinalBitmap fb = FinalBitmap.create(this.getActivity());
                    fb.display(ib_bank_mark, payInfo.banklogo);
                }
            }
        }
    }

    @Override
    public void onSuccess(Object protocolDataList, Bundle bundle) {
        // Reply to the SMS request started from btn_getsms. The first SmsCodeInfo in the list
        // becomes smsinfo, so the next commit verifies against it.
        ArrayList<SmsCodeInfo> result = (ArrayList<SmsCodeInfo>) protocolDataList;
        this.smsinfo = result.get(0);
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();
        // Same countdown as in initData. count keeps its current value and is reset only when a
        // countdown finishes.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (count > 1) {
                    handler.sendEmptyMessage(COUNTING);
                    count--;
                } else {
                    count = timeinterval;
                    handler.sendEmptyMessage(FINISHED);
                    if (null != timer) {
                        timer.cancel();
                    }
                }
            }
        }, 0, 1000);
    }

    @Override
    public void onFailure(String failedMsg) {

    }
}
