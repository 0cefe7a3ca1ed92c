/*
 * Collects a contact's name and mobile number, checks them, and submits them through
 * AddPassengerTask. The task reports back to onSuccess, which shows any message it returned and
 * finishes with RESULT_OK. That result makes the contact selection screen that opened this one
 * reload its list.
 */
package com.inter.trade.ui.airticket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.PassengerData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AddPassengerTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;

public class AtSelectContactAddActivity extends BaseUiActivity implements ResponseStateListener {


    private Button mBtnBack;
    private Button mBtnSend;
    private TextView mTvTitle;
    private EditText mEtName;
    private EditText mEtPhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_add_contact);
        super.setStatusBarTint(this);
        initView();
        initData();
    }

    private void initView() {

        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);
        mBtnSend = (Button) findViewById(R.id.title_right_btn);
        mBtnSend.setVisibility(View.VISIBLE);
        mBtnSend.setOnClickListener(this);
        mBtnSend.setText("确认");


        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhone = (EditText) findViewById(R.id.et_no);

    }

    private void initData() {

        mTvTitle.setText("添加联系人");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                super.finishAnimationActivity();
                break;

            case R.id.title_right_btn:

                // Nothing is sent unless every check passes, and each failed check has already
                // shown its own toast.
                if (checkInfo()) {
                    PassengerData passengerData = collectInfo();
                    AddPassengerTask addPassengerTask = new AddPassengerTask(AtSelectContactAddActivity.this, this);
                    // Arguments are passed by position: name first, phone fourth, and the other
                    // slots empty.
                    addPassengerTask.execute(passengerData.getName(),"","",passengerData.getPhoneNumber(),"","");
                }
                break;
            default:
                break;
        }
    }

    private boolean checkInfo() {

        // Appending "" turns the Editable into a String. The checks run in order: empty name,
        // empty phone, then phone format, and the first failure stops the rest.
        if (TextUtils.isEmpty(mEtName.getText() + "")) {
            PromptHelper.showToast(this, "亲,请您输入姓名！");
            return false;
        } else if (TextUtils.isEmpty(mEtPhone.getText() + "")) {
            PromptHelper.showToast(this, "亲,请您输入手机号码！");
            return false;
        } else if (!isMobileNum(mEtPhone.getText() + "")) {
            PromptHelper.showToast(this, "亲,请您输入正确的手机号码！");
            return false;
        }
        return true;

    }


    private boolean isMobileNum(String mobile) {
        // The number format rule belongs to UserInfoCheckHelper, so this screen accepts exactly
        // what that helper accepts.
        return UserInfoCheckHelper.checkMobilePhone(mobile);
    }

    public PassengerData collectInfo() {
        // The new PassengerData carries only the name and phone typed in. Its other fields are
        // left as constructed.
        PassengerData passenger = new PassengerData();
        passenger.setName(mEtName.getText() + "");
        passenger.setPhoneNumber(mEtPhone.getText() + "");
        return passenger;
    }


    @Override
    public void onSuccess(Object obj, Class clazz) {
        String str = String.valueOf(obj);
        // The returned object is shown as a toast only when its text form is not empty.
        if (!StringUtils.isEmpty(str)) {
            PromptHelper.showToast(this, str);
        }


        Intent it = new Intent();
        // The result Intent carries no data. The caller reloads the contact list from the server
        // instead.
        setResult(RESULT_OK, it);

        super.finishAnimationActivity();
    }
}
