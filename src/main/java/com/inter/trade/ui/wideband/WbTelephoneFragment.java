/*
 * Lets the user top up a number by picking a provider, typing the number, choosing one of eight
 * fixed amounts and then submitting. WbInfoTask loads the providers for type "ghcz" into mWbList
 * and a parallel list of names, mWayList. The first provider, or the one picked in the dialog,
 * sets mServiceType and the fee on mWideBandData. The submit button is enabled only while a number
 * is typed and an amount is chosen; both the text watcher and setSelectMoney keep this in step. On
 * submit the amount, fee-inclusive total, type and number are written to mWideBandData, which is
 * sent to WbPayActivity as the "wide" extra.
 */
package com.inter.trade.ui.wideband;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.WideBandData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.WbInfoTask;
import com.inter.trade.ui.base.BaseUiFragment;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WbTelephoneFragment extends BaseUiFragment implements View.OnClickListener{

    private TextView mTvWay;
    private EditText mEtNumber;
    private TextView mTvMoney10;
    private TextView mTvMoney20;
    private TextView mTvMoney30;
    private TextView mTvMoney50;
    private TextView mTvMoney100;
    private TextView mTvMoney200;
    private TextView mTvMoney300;
    private TextView mTvMoney500;
    private Button mBtnSubmit;
    /**
     * Chosen amount. 0.00 means none has been chosen yet and keeps submit disabled. Only
     * setSelectMoney changes it, and always to one of the eight fixed values.
     */
    private double mMoney = 0.00;
    private WbInfoTask mWbInfoTask;
    /**
     * Provider entries from WbInfoTask, null until the task succeeds. Positions picked in the
     * dialog index this list.
     */
    private List<WideBandData> mWbList;
    /**
     * Provider names, empty until the task succeeds, so the dialog has nothing to offer before
     * then.
     */
    private List<String> mWayList;
    /**
     * One order object reused for every submit. Each submit overwrites its fields before it is
     * sent.
     */
    private WideBandData mWideBandData;
    /**
     * Stays "" until the provider list arrives, and a submit made before then sends that value.
     */
    private String mServiceType = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must exist before initData runs, because it reads mBtnSubmit, mTvWay and
        // mEtNumber.
        View vi = inflater.inflate(R.layout.fragment_wb_telephone,container,false);
        initView(vi);
        initData();
        return vi;
    }

    private void initView(View v) {
        mTvWay = (TextView) v.findViewById(R.id.tv_way);
        mTvWay.setOnClickListener(this);
        mEtNumber = (EditText) v.findViewById(R.id.et_number);
        mTvMoney10 = (TextView) v.findViewById(R.id.tv_money_10);
        mTvMoney20 = (TextView) v.findViewById(R.id.tv_money_20);
        mTvMoney30 = (TextView) v.findViewById(R.id.tv_money_30);
        mTvMoney50 = (TextView) v.findViewById(R.id.tv_money_50);
        mTvMoney100 = (TextView) v.findViewById(R.id.tv_money_100);
        mTvMoney200 = (TextView) v.findViewById(R.id.tv_money_200);
        mTvMoney300 = (TextView) v.findViewById(R.id.tv_money_300);
        mTvMoney500 = (TextView) v.findViewById(R.id.tv_money_500);
        mBtnSubmit = (Button) v.findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        mTvMoney10.setOnClickListener(this);
        mTvMoney20.setOnClickListener(this);
        mTvMoney30.setOnClickListener(this);
        mTvMoney50.setOnClickListener(this);
        mTvMoney100.setOnClickListener(this);
        mTvMoney200.setOnClickListener(this);
        mTvMoney300.setOnClickListener(this);
        mTvMoney500.setOnClickListener(this);
        mTvMoney10.setOnClickListener(this);
        mTvMoney20.setOnClickListener(this);
        mTvMoney30.setOnClickListener(this);
        mTvMoney50.setOnClickListener(this);
        mTvMoney100.setOnClickListener(this);
        mTvMoney200.setOnClickListener(this);
        mTvMoney300.setOnClickListener(this);
        mTvMoney500.setOnClickListener(this);
    }

    private void initData() {
        mWideBandData = new WideBandData();
        mWayList = new ArrayList<String>();
        // Starts disabled because neither a number nor an amount is set yet.
        mBtnSubmit.setEnabled(false);
        Drawable mDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
        // Sets the arrow to 20dp by 20dp. setCompoundDrawables uses these bounds as given, so they
        // must be set before the call.
        mDrawable.setBounds(0, 0, ScreenUtil.dip2px(getActivity(), 20), ScreenUtil.dip2px(getActivity(), 20));
        mTvWay.setCompoundDrawables(null,null,mDrawable,null);
        mEtNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both conditions are checked here because typing can come before or after picking
                // an amount. For example, choosing 50 and then emptying the field disables the
                // button again.
                String number = s.toString();
                if(StringUtils.isEmpty(number)){
                    mBtnSubmit.setEnabled(false);
                }else{
                    if(mMoney == 0.00){
                        mBtnSubmit.setEnabled(false);
                    }else{
                        mBtnSubmit.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mWbInfoTask = new WbInfoTask(getActivity(), new ResponseStateListener() {
            @Override
            public void onSuccess(Object obj, Class cla) {
                // Names are appended in mWbList order, so a dialog position indexes the same entry
                // in mWbList. The first entry is preselected and its fee is copied until another
                // provider is picked.
                if(obj!=null){
                    mWbList = (List<WideBandData>) obj;
                    for(int i=0;i<mWbList.size();i++){
                        mWayList.add(mWbList.get(i).getServiceName());
                    }
                    if(mWayList.size()!=0){
                        mTvWay.setText(mWayList.get(0));
                        mWideBandData.setServiceName(mWayList.get(0));
                        mServiceType = mWbList.get(0).getServiceType();
                        mWideBandData.setFee(mWbList.get(0).getFee());
                    }
                }
            }
        });
        // Runs asynchronously, and the listener above fills the provider lists later. Until then
        // mWbList is still null.
        mWbInfoTask.execute("ghcz");
    }

    /**
     * index 0 to 7 maps, in order, to the buttons and to 10, 20, 30, 50, 100, 200, 300 and 500.
     * Exactly one button ends up selected. An index outside 0..7 clears every selection and leaves
     * mMoney unchanged.
     */
    private void setSelectMoney(int index){
        mTvMoney10.setSelected(index == 0);
        mTvMoney20.setSelected(index == 1);
        mTvMoney30.setSelected(index == 2);
        mTvMoney50.setSelected(index == 3);
        mTvMoney100.setSelected(index == 4);
        mTvMoney200.setSelected(index == 5);
        mTvMoney300.setSelected(index == 6);
        mTvMoney500.setSelected(index == 7);
        switch (index){
            case 0:
                mMoney = 10.00;
                break;
            case 1:
                mMoney = 20.00;
                break;
            case 2:
                mMoney = 30.00;
                break;
            case 3:
                mMoney = 50.00;
                break;
            case 4:
                mMoney = 100.00;
                break;
            case 5:
                mMoney = 200.00;
                break;
            case 6:
                mMoney = 300.00;
                break;
            case 7:
                mMoney = 500.00;
                break;
        }
        // An amount is now always set, so only the number decides whether submit is enabled.
        String number = mEtNumber.getText().toString();
        if(StringUtils.isEmpty(number)){
            mBtnSubmit.setEnabled(false);
        }else{
            mBtnSubmit.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_way:
                // The callback position is used as an index into mWbList, so mWayList must hold
                // the names in the same order.
                PromptHelper.showSelectItemAllDialog(getActivity(), "", mWayList, true, new ISelectItemListener() {
                    @Override
                    public void onSelectItem(String s, int position) {
                        mTvWay.setText(s);
                        mServiceType = mWbList.get(position).getServiceType();
                        mWideBandData.setServiceName(s);
                        mWideBandData.setFee(mWbList.get(position).getFee());
                    }
                });
                break;
            case R.id.tv_money_10:
                setSelectMoney(0);
                break;
            case R.id.tv_money_20:
                setSelectMoney(1);
                break;
            case R.id.tv_money_30:
                setSelectMoney(2);
                break;
            case R.id.tv_money_50:
                setSelectMoney(3);
                break;
            case R.id.tv_money_100:
                setSelectMoney(4);
                break;
            case R.id.tv_money_200:
                setSelectMoney(5);
                break;
            case R.id.tv_money_300:
                setSelectMoney(6);
                break;
            case R.id.tv_money_500:
                setSelectMoney(7);
                break;
            case R.id.btn_submit:
                mWideBandData.setChargeMoney(mMoney);
                // The pay amount is the charge plus the fee, which is a fraction of the charge.
                // For 100.00 with a fee of 0.006, 100 × 1.006 = 100.6, and format2Up then formats
                // that result.
                mWideBandData.setPayMoney(NumberFormatUtil.format2Up(mMoney*(1+mWideBandData.getFee())));
                mWideBandData.setWideType("ghcz");
                mWideBandData.setServiceType(mServiceType);
                // The number is trimmed here, while the enable check looks at the raw text.
                mWideBandData.setNumber(mEtNumber.getText().toString().trim());
                Intent it = new Intent(getActivity(), WbPayActivity.class);
                // putExtra needs WideBandData to be Parcelable or Serializable. The receiving
                // screen gets a copy of the object, not this instance.
                it.putExtra("wide",mWideBandData);
                startActivity(it);
                break;
        }
    }
}
