/*
 * Final page of the cashier desk. It shows the result message kept in AppDataCache and, when the
 * arguments ask for it, saves the credit card that was used. The "issave", "creditcard" and
 * "isdefault" arguments drive the optional save in onAsyncLoadData, and the user is not told how
 * the save went. Pressing the confirm button returns result code 101 to the calling activity and
 * closes it.
 */
package com.inter.trade.ui.cashierdesk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CreditCardPayInfo;
import com.inter.trade.logic.business.CashierDeskHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.main.PayApplication;

/**
 * 成功信息页
 */
public class CashierDeskSuccessFragment extends CashierDeskBaseFragment {

    /* 本界面使用的变量 */
    TextView tv_message;

    public static CashierDeskSuccessFragment getInstance(Bundle bundle) {
        CashierDeskSuccessFragment fragmentUI = new CashierDeskSuccessFragment();
        fragmentUI.setArguments(bundle);
        return fragmentUI;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        setTopTitle("支付结果");
    }

    @Override
    protected void onAsyncLoadData() {
        // Without arguments, or with "issave" false, nothing is saved; getBoolean gives false for
        // a missing key.
        Bundle bundle = getArguments();
        if(null!=bundle){
            boolean isSave = bundle.getBoolean("issave");
            if(isSave){
                CreditCardPayInfo bankcard = bundle.getParcelable("creditcard");
                boolean isdefault = bundle.getBoolean("isdefault");
                addBankCard(bankcard, isdefault);
            }
        }

    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_cashierdesk_success, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        view.findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Result 101 is set before finish so the caller receives it when this activity
               // closes.
               getActivity().setResult(101);
                getActivity().finish();
            }
        });
    }

    public  void initData(){
        // The text comes from AppDataCache rather than the arguments and is set once, when the
        // view is built.
        tv_message.setText(AppDataCache.getInstance(PayApplication.getInstance()).getMessage());

    }

    @Override
    public void onRefreshDatas() {

    }

    @Override
    public void onTimeout() {

    }

    private void addBankCard(final CreditCardPayInfo bankcard,final boolean isdefault) {
        // The boolean is sent as a string flag: true becomes "1", false keeps "0".
        String isDefault = "0"; //默认 不设为默认数据
        if(isdefault){
            isDefault = "1";
        }
        bankcard.isdefaultStr = isDefault;
        // 添加信用卡
        CashierDeskHelper.addKuaibkcard(this.getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {
            @Override
            public void onSuccess(Object protocolDataList, Bundle bundle) {
            }

            @Override
            public void onFailure(String failedMsg) {
                // 保存失败
            }
        }, bankcard);
    }
}
