/*
 * Lets a boss enter or change one employee's monthly payout record (phone, amount, name) and sends
 * it to the server through background tasks. The intent's "type" extra picks the mode. "add" takes
 * the month from the intent and hides delete. "update" fills the form from a serialized
 * EmployerData and locks the phone field. In add mode, typing an 11-character phone starts a
 * lookup whose EmployerData result fills the name and card fields. Saving first runs checkInput,
 * which copies the form into the shared employer object that the add or edit task then receives;
 * any other kind of result in onSuccess closes the screen.
 */
package com.inter.trade.ui.salarypay;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.EmployerData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AddEmployerInfoTask;
import com.inter.trade.logic.task.DeleteEmployerInfoTask;
import com.inter.trade.logic.task.EditEmployerInfoTask;
import com.inter.trade.logic.task.GetEmployerInfoTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;

/**
 * 描述：代发工资增加员工条目页面
 */
public class SalaryPayAddMoneyActivity extends BaseUiActivity implements TextWatcher, ResponseStateListener {
    private RelativeLayout mRlTitleContainer;
    private TextView mTvTitle;
    private Button mBtnBack;

    private EditText et_phone;
    private EditText et_salary;
    private EditText et_name;
    private Button btn_delete;
    private Button btn_save;
    private TextView tv_registermark;
    private TextView tv_haveCard;
    private TextView tv_cardno;

    /**
     * In add mode the month comes from the intent; in update mode it comes from the loaded record.
     */
    private String currentMonth;
    /**
     * Stays null in add mode until checkInput creates it on the first valid save.
     */
    private EmployerData employer;
    /**
     * Sent with every save or delete so the server files the record under this boss.
     */
    private String bossauthorid;
    private String type;

    //**************************************************************************************************
    // 生命周期
    //**************************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_pay_add_money);
        setStatusBarTint(SalaryPayAddMoneyActivity.this, getResources().getColor(R.color.salary_pay_head_color));

        initView();
        initData();

    }

    //**************************************************************************************************
    // 初始化
    //**************************************************************************************************

    private void initView() {
        mRlTitleContainer = (RelativeLayout) findViewById(R.id.title_layout);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_salary = (EditText) findViewById(R.id.et_salary);
        et_name = (EditText) findViewById(R.id.et_name);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_save = (Button) findViewById(R.id.btn_save);

        tv_registermark = (TextView) findViewById(R.id.tv_registermark);
        tv_haveCard = (TextView) findViewById(R.id.tv_haveCard);
        tv_cardno = (TextView) findViewById(R.id.tv_cardno);

        btn_delete.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        et_phone.addTextChangedListener(this);
    }

    private void initData() {
        mTvTitle.setText("登记红包");
        mRlTitleContainer.setBackgroundColor(getResources().getColor(R.color.salary_pay_head_color));
		// Uses the cached "bossAuthorid" if there is one, otherwise the current user's authorid
		// from the application cache.
		bossauthorid=AppDataCache.getInstance(SalaryPayAddMoneyActivity.this).getString("bossAuthorid",AppDataCache.getInstance(PayApplication.getInstance()).getAuthorid());

        // If type is neither "add" nor "update", nothing is prefilled and save falls through to
        // the edit task.
        type = getIntent().getStringExtra("type");
        if ("add".equals(type)) {
            currentMonth =  getIntent().getStringExtra("month");
            btn_delete.setVisibility(View.GONE);
        } else if ("update".equals(type)) {
            btn_delete.setVisibility(View.VISIBLE);
            // Update mode needs a "data" extra, because its month is read straight from that
            // record.
            employer = (EmployerData) getIntent().getSerializableExtra("data");
            currentMonth = employer.month;

            et_name.setText(employer.name);
            et_phone.setText(employer.phone);
            // Locking the phone keeps the lookup in onTextChanged from firing and keeps the
            // record's phone unchanged.
            et_phone.setEnabled(false);
            et_salary.setText(employer.money);
            tv_registermark.setText(employer.hasRegister);
            // An empty bank account shows the unregistered label and clears the card number, so no
            // stale number stays on screen.
            if (TextUtils.isEmpty(employer.bankAccount)) {
                tv_haveCard.setText("未登记");
                tv_cardno.setText("");
            }else{
                tv_haveCard.setText("已登记");
                tv_cardno.setText(employer.bankAccount);
            }
        }
    }

    //**************************************************************************************************
    // 响应事件
    //**************************************************************************************************

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // Deletes by the loaded record's id plus the boss id; the task's result comes back
                // through onSuccess.
                new DeleteEmployerInfoTask(SalaryPayAddMoneyActivity.this, SalaryPayAddMoneyActivity.this).execute(employer.id, bossauthorid);
                break;
            case R.id.btn_save:
                // checkInput must succeed first, because it is what fills employer with the form
                // values.
                if (checkInput()) {
                    // Every type other than "add" saves through the edit task.
                    if ("add".equals(type)) {
                        new AddEmployerInfoTask(SalaryPayAddMoneyActivity.this, SalaryPayAddMoneyActivity.this).execute(employer);
                    } else {
                        new EditEmployerInfoTask(SalaryPayAddMoneyActivity.this, SalaryPayAddMoneyActivity.this).execute(employer);
                    }
                }
                break;
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. Only an exact
     * "0" counts as a zero amount, so "00" or "0.0" pass, while ".5" fails the leading-dot check.
     * Only when every check passes is employer filled and true returned.
     */
    private boolean checkInput() {
        boolean ok = false;
        if (TextUtils.isEmpty(et_phone.getText() + "")) {
            PromptHelper.showToast(SalaryPayAddMoneyActivity.this, "请填写员工手机号码!");
        } else if (!UserInfoCheckHelper.checkMobilePhone(et_phone.getText() + "")) {
            PromptHelper.showToast(SalaryPayAddMoneyActivity.this, "请填写正确的手机号!");
        } else if (TextUtils.isEmpty(et_salary.getText() + "")) {
            PromptHelper.showToast(SalaryPayAddMoneyActivity.this, "请填写员工的红包!");
        } else if ((et_salary.getText() + "").equals("0")) {
            PromptHelper.showToast(SalaryPayAddMoneyActivity.this, "本月红包不能为0!");
        } else if ((et_salary.getText() + "").startsWith(".")) {
            PromptHelper.showToast(SalaryPayAddMoneyActivity.this, "请填写有效的红包记录!");
        } else if (TextUtils.isEmpty(et_name.getText() + "")) {
            PromptHelper.showToast(SalaryPayAddMoneyActivity.this, "请填写员工的姓名!");
        } else if ((et_name.getText() + "").contains("\'")) {
            PromptHelper.showToast(SalaryPayAddMoneyActivity.this, "请填写正确的姓名!");
        } else {
            // A reused employer keeps its id, so an edit still points at the same record.
            if (employer == null) {
                employer = new EmployerData();
            }
            employer.month = currentMonth;
            employer.phone = et_phone.getText() + "";
            employer.money = et_salary.getText() + "";
            employer.name = et_name.getText() + "";
            employer.bossauthorid = bossauthorid;
            ok = true;
        }
        return ok;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit but fires only when the length becomes exactly 11 in add mode. Typing
        // the 11th digit triggers a lookup; deleting one character and typing it again triggers
        // another.
        if (s.length() == 11 && "add".equals(type)) {
            new GetEmployerInfoTask(SalaryPayAddMoneyActivity.this, SalaryPayAddMoneyActivity.this).execute(s + "");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onSuccess(Object obj, Class cla) {
        // An EmployerData result comes from the phone lookup and refreshes the form instead of
        // closing it.
        if (EmployerData.class.equals(cla)) {
            EmployerData emp = (EmployerData) obj;
            // A null name clears the field, so a name from an earlier lookup does not stay.
            if (emp.name != null) {
                et_name.setText(emp.name);
            } else {
                et_name.setText("");
            }
            tv_registermark.setText(emp.hasRegister);
            if (TextUtils.isEmpty(emp.bankAccount)) {
                tv_haveCard.setText("未登记");
                tv_cardno.setText("");
            } else {
                tv_haveCard.setText("已登记");
                tv_cardno.setText(emp.bankAccount);
            }
        } else if (String.class.equals(cla)) {
            finishAnimationActivity();
        } else {
            finishAnimationActivity();
        }
    }

}
