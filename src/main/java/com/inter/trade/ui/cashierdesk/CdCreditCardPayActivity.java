/*
 * Collects the credit card details for a cashier-desk order, checks them, sends the pay request,
 * and on success opens CdSmsDirectActivity. onCreate calls initView, then initData, which prefills
 * the form from the "bankcard" intent extra and loads the bank list in the background. Submit runs
 * checkInput, then collectInfo, then HttpRequestHelper.yiBaoPayrq with this activity as the
 * listener, so the reply comes back to onSuccess. State shared across these steps: isBank gates
 * the bank check, bankList feeds the bank dialog, and creditCardInfo is built before the request
 * and forwarded after it.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BankNameData;
import com.inter.trade.data.enitity.CreditCardPayData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.OrderInfo;
import com.inter.trade.data.enitity.SmsCodeInfo;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.BankTask;
import com.inter.trade.ui.account.AccountProtocolListActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;

/**************************************************
 * CdCreditCardPayActivity:收银台,信用卡支付:支付请求成功后跳转到CdSmsDirectActivity
 *************************************************/
public class CdCreditCardPayActivity extends BaseUiActivity implements
        AsyncLoadWork.AsyncLoadWorkListener,
        View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    private TextView mTvTitle;
    private Button mBtnBack;
    private Button mBtnSubmit;
    private EditText et_month;//月份
    private EditText et_year;//年份
    private EditText et_cvv;//安全码
    private EditText et_phone;//手机
    private EditText et_name;//拥有信用卡人名字
    private EditText et_id;//身份证号码
    private CheckBox cb_default;//默认信用卡
    private CheckBox cb_save;//保存信用卡
    private TextView tv_protocol;
    private TextView tv_banklist;//所属银行
    private ImageView iv_bankcard_positive;//信用凭证正面/背面
    private ImageView iv_bankcard_negative;
    private Button btn_bank;//所属银行弹窗按钮
    private TextView tv_card;//银行卡号，
    /**
     * Null until the BankTask callback fills it, so tapping the bank button before the list
     * arrives does nothing.
     */
    private ArrayList<BankNameData> bankList;
    /**
     * Read from the "bankcard" extra and may be null, in which case the form starts empty apart
     * from the title.
     */
    private DefaultBankCardData creditcard;//传入的银行卡信息，用于预填界面
    /**
     * Rebuilt by collectInfo on every submit that passes the checks, then read back in onSuccess
     * to pass on to the SMS screen.
     */
    private CreditCardPayData creditCardInfo;//存储输入内容和缓存信息于一体
    private String payorderid;
    private String paytype;
    private OrderInfo orderInfo;
    /**
     * Set to true either when the passed card names a bank or when a bank is picked from the
     * dialog; while false, checkInput rejects the submit.
     */
    private boolean isBank = false;//选中按钮后变成true，false代表未选
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView looks up its views.
        setContentView(R.layout.activity_cd_creditcard_pay);
        setStatusBarTint(this);
        // initView has to run first, because initData writes into the views it finds.
        initView();
        initData();
    }
    private void initView(){
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        // Every click listener here is the activity itself, and onClick tells the views apart by
        // id.
        mBtnBack.setOnClickListener(this);
        et_month = (EditText) findViewById(R.id.et_month);
        et_year = (EditText) findViewById(R.id.et_year);
        et_cvv = (EditText) findViewById(R.id.et_cvv);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_name = (EditText) findViewById(R.id.et_name);
        et_id = (EditText) findViewById(R.id.et_id);
        cb_default = (CheckBox) findViewById(R.id.cb_default);
        cb_save = (CheckBox) findViewById(R.id.cb_save);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_banklist = (TextView) findViewById(R.id.tv_banklist);
        iv_bankcard_positive = (ImageView) findViewById(R.id.iv_bankcard_positive);
        iv_bankcard_negative = (ImageView) findViewById(R.id.iv_bankcard_negative);
        btn_bank = (Button) findViewById(R.id.btn_bank);
        tv_card = (TextView) findViewById(R.id.tv_card);
        mBtnSubmit = (Button) findViewById(R.id.submit_btn);

        tv_protocol.setOnClickListener(this);
        btn_bank.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        // Only month, year and cvv get focus listeners, since those are the fields that switch the
        // front/back card pictures.
        et_month.setOnFocusChangeListener(this);
        et_year.setOnFocusChangeListener(this);
        et_cvv.setOnFocusChangeListener(this);
        cb_default.setOnCheckedChangeListener(this);
        cb_save.setOnCheckedChangeListener(this);
    }


    private void initData() {
        mTvTitle.setText("信用卡支付");
        // payorderid and paytype are copied unchanged into the request by collectInfo; a missing
        // orderInfo makes collectInfo return false, so nothing is sent.
        payorderid = getIntent().getStringExtra("payorderid");
        paytype = getIntent().getStringExtra("paytype");
        orderInfo = getIntent().getParcelableExtra("orderInfo");
        creditcard = (DefaultBankCardData) getIntent().getSerializableExtra("bankcard");
        if ( creditcard != null) {
            String bkcardbankman,bkcardbankphone,bkcardbank,bkcardbankid;
            bkcardbankman = creditcard.getBkcardbankman();
            bkcardbankphone = creditcard.getBkcardbankphone();
            bkcardbank = creditcard.getBkcardbank();
            bkcardbankid = creditcard.getBkcardbankid();
            // The card number is only shown here; collectInfo later reads it back from this view
            // as bankcardno.
            tv_card.setText(creditcard.getBkcardno());//设置本来银行卡
            if (!TextUtils.isEmpty(bkcardbankman)) {
                et_name.setText(bkcardbankman);
            }
            if (!TextUtils.isEmpty(bkcardbankphone)) {
                et_phone.setText(bkcardbankphone);
            }
            if (!TextUtils.isEmpty(bkcardbank)) {
                btn_bank.setText(bkcardbank);
                // The hint holds the bank id, which collectInfo reads as bankid; disabling the
                // button fixes the bank that came with the passed card.
                btn_bank.setHint(bkcardbankid);//设置隐藏的id
                btn_bank.setEnabled(false);
                isBank = true;
            }
        }
        // The loaded result is cast to a list of BankNameData, and its order is what the bank
        // dialog's positions refer to.
        new BankTask(this, new ResponseStateListener() {
           @Override
           public void onSuccess(Object obj,Class clazz) {
               bankList = (ArrayList<BankNameData>) obj;
           }
        }, true).execute("");
        }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
            case R.id.submit_btn:
                /**提交信用卡支付逻辑*/
                if (checkInput()) {
                    if(collectInfo()){
                        //这里调用yibao易宝支付请求
                        HttpRequestHelper.getInstance().yiBaoPayrq(this, this, creditCardInfo);
                    }
                }
                break;
            case R.id.tv_protocol:
                showProtocol(6);
                break;
            case R.id.btn_bank:
                if (bankList != null){
                    // The chosen position indexes both items and bankList, so the names and the
                    // ids are read as lists in the same order.
                    final List<String> items = CreditcardInfoHelper.getBankList(bankList);
                    PromptHelper.showSelectItemDialog(this, "选择所属银行", items, true, new ISelectItemListener() {
                        @Override
                        public void onSelectItem(String name, int position) {
                            isBank = true;
                            // The visible text and the hidden id are set together so that
                            // collectInfo sends a matching name and id.
                            btn_bank.setText(items.get(position));
                            btn_bank.setHint(bankList.get(position).bankid);
                        }
                    });
                }
                break;
        }
    }
    /**控制凭证图片显示*/
    @Override
    public void onFocusChange(View v, boolean hasFocus){
        // Focus on month or year shows the front picture; focus on cvv shows the back picture and
        // hides the front. Leaving cvv hides the back, while leaving month or year leaves the
        // front visible.
        if(hasFocus){
            switch (v.getId()){
                case R.id.et_month:
                case R.id.et_year:
                    iv_bankcard_positive.setVisibility(View.VISIBLE);
                    break;
                case R.id.et_cvv:
                    iv_bankcard_negative.setVisibility(View.VISIBLE);
                    iv_bankcard_positive.setVisibility(View.GONE);
                    break;
            }
        }else{
            switch (v.getId()){
                case R.id.et_cvv:
                    iv_bankcard_negative.setVisibility(View.GONE);
                    break;
            }
        }
    }
    /**选择框点击逻辑*/
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_default:
                // Together with the cb_save case below, this keeps "default" from staying checked
                // without "save". The nested setChecked calls fire this listener again but hit no
                // branch that acts, so they cannot loop.
                if (isChecked) {  // 信用卡设为默认，则也要选择保存
                    cb_save.setChecked(true);
                }
                break;
            case R.id.cb_save:
                if (!isChecked) { // 不选择cb_save，界面上cb_default被置为false
                    cb_default.setChecked(false);
                }
                break;
        }
    }

    private boolean collectInfo() {
        if (orderInfo == null) {
            return false;
        }
        creditCardInfo = new CreditCardPayData();
        /*信息采取：填入的动态 + 缓存的静态*/
        creditCardInfo.bankcardno = tv_card.getText() + "";//缓存
        creditCardInfo.bkcardbank = btn_bank.getText()+""; //手动填入，加转字符串
        creditCardInfo.bankid = btn_bank.getHint()+"";
        // Month and year go through CreditcardInfoHelper conversions instead of being sent as the
        // raw text.
        creditCardInfo.bkcardexpireMonth = CreditcardInfoHelper.transferStringToMonth(et_month.getText() + "");//有效期应该是传入Month
        creditCardInfo.bkcardexpireYear = CreditcardInfoHelper.transferStringToYear(et_year.getText() + "");//有效期应该是传入Year
        creditCardInfo.bkcardPhone = et_phone.getText() + "";//手动填入
        creditCardInfo.bkcardcvv = et_cvv.getText() + "";//手动填入
        creditCardInfo.bkcardman = et_name.getText() + "";
        creditCardInfo.bkcardmanidcard = et_id.getText() + "";
        // Amounts come from the passed order, not from the form.
        creditCardInfo.money = orderInfo.money; //静态表的填入
        creditCardInfo.payfee = orderInfo.payfee;
        creditCardInfo.paymoney = orderInfo.paymoney;
        creditCardInfo.paytype = paytype;
        creditCardInfo.payorderid = payorderid;
        // The card id is taken from the application-wide PayApplication.mKeyCode.
        creditCardInfo.paycardid = PayApplication.mKeyCode;
        return true;
    }

    /*************************
     * 校验输入的卡片信息
     * 全部合法时 return true
     **********************/
    private boolean checkInput() {
        // Checks run in a fixed order, and only the first failure shows a toast. For example, with
        // the bank chosen and the month empty, only the month prompt appears and the method
        // returns false.
        if(!isBank ) {
            PromptHelper.showToast(this, "亲,请您选择银行!");
        }else if( btn_bank.getText().toString().startsWith("请")){
            PromptHelper.showToast(this, "亲,请您选择银行!");
        }else if (TextUtils.isEmpty(et_month.getText())) {
            PromptHelper.showToast(this, "亲,请您填写月份!");
        }else if(( Integer.parseInt(et_month.getText()+"")> 12 ) || ( Integer.parseInt(et_month.getText()+"")== 0 )){
            PromptHelper.showToast(this, "亲,请您填写有效的月份!");
        }else if (TextUtils.isEmpty(et_year.getText())) {
            PromptHelper.showToast(this, "亲,请您填写年份!");
        } else if (TextUtils.isEmpty(et_cvv.getText())) {
            PromptHelper.showToast(this, "亲,请您输入安全码!");
        } else if (TextUtils.isEmpty(et_phone.getText())) {
            PromptHelper.showToast(this, "亲,请您输入预留手机号!");
        }else if ( !UserInfoCheckHelper.checkMobilePhone(et_phone.getText()+"") ) {
            PromptHelper.showToast(this, "亲,请您输入正确的手机号!");
        }else if ( TextUtils.isEmpty( et_name.getText()) ){
            PromptHelper.showToast(this, "亲,请您输入持卡人姓名!");
        }else if ( TextUtils.isEmpty( et_id.getText()) ){
            PromptHelper.showToast(this, "亲,请您输入身份证号!");
        }else if ( !UserInfoCheckHelper.checkIdentity(et_id.getText()+"") ){
            PromptHelper.showToast(this, "亲,请输入合法的身份证号!");
        }else{
            return true;
        }
        return false;
    }

    //显示协议
    private void showProtocol(int i) {
        // The protocol index is passed as the "protocol" extra; the submit screen asks for
        // protocol 6.
        Intent it = new Intent(this, AccountProtocolListActivity.class);
        it.putExtra("protocol", i);
        startActivity(it);
    }
    @Override
    public void onSuccess(Object protocolDataList, Bundle bundle) {
        // The response is cast to a list of SmsCodeInfo and only its first element is forwarded.
        ArrayList<SmsCodeInfo> yibaoCodeList = (ArrayList<SmsCodeInfo>) protocolDataList;
        SmsCodeInfo smsCodeInfo = yibaoCodeList.get(0);
        Intent it = new Intent(this, CdSmsDirectActivity.class);
        // creditCardInfo is the object built by collectInfo just before the request.
        it.putExtra("creditcard", creditCardInfo);
        it.putExtra("smsCodeInfo", smsCodeInfo);
        // The checkbox states are passed on as flags, so the next screen receives whether to save
        // the card and make it the default.
        it.putExtra("issave",cb_save.isChecked());
        it.putExtra("isdefault",cb_default.isChecked());
        startAnimationActivity(it);
    }
    @Override
    public void onFailure(String msg) {
    }
}
