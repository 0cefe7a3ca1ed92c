/*
 * Entry screen for salary payment that sends the user to the boss side or the employee side. On
 * creation it resets a cached financial-binding flag to "0", sets the title, and starts two
 * background tasks that report back to this activity through onSuccess. A String result supplies
 * the boss authorid, and a FinancialStuffData result can set the flag back to "1". The boss button
 * passes that authorid on, falling back to the cached authorid if no task result has arrived yet.
 */
package com.inter.trade.ui.salarypay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.FinancialStuffData;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.GetBossAuthoridTask;
import com.inter.trade.logic.task.GetFinancialTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.StringUtils;

/**
 * 
 * 企业工资活动入口
 * 
 */
public class SalaryActivity extends BaseUiActivity implements ResponseStateListener {
    private RelativeLayout mRlTitleContainer; // 标题布局界面
    private TextView mTvTitle; // 标题或标签
    private Button mBtnBack; // 标题上的返回按钮

    // 下面是界面
    private Button mBtnBoss; // 老板
    private Button mBtnEmployee; // 员工

    /**
     * Filled by the String result of GetBossAuthoridTask or, if still empty when the boss button
     * is clicked, by the authorid held in AppDataCache.
     */
    private String mBossAuthorid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary);
        setStatusBarTint(this, getResources().getColor(R.color.salary_pay_head_color));
        initView();
        initData();
    }

    /**
     * <p>
     * 功能描述：初始化view
     * </p>
     * 
     */
    private void initView() {
        mRlTitleContainer = (RelativeLayout) findViewById(R.id.title_layout);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);
        mBtnBoss = (Button) findViewById(R.id.btn_boss);
        mBtnEmployee = (Button) findViewById(R.id.btn_employee);
        mBtnBoss.setOnClickListener(this);
        mBtnEmployee.setOnClickListener(this);
    }

    /**
     * <p>
     * 功能描述：初始化数据
     * </p>
     * 
     * 
     */
    private void initData() {
        // Reset before the tasks start, so a "1" from an earlier visit does not carry over; only a
        // qualifying FinancialStuffData result sets it back to "1".
        AppDataCache.getInstance(this).setFinacialBind("0");
        // 标题
        mRlTitleContainer.setBackgroundColor(getResources().getColor(R.color.salary_pay_head_color));
        String title = getIntent().getStringExtra("title");
        // A missing or empty "title" extra falls back to the built-in default text.
        if (StringUtils.isEmpty(title)) {
            title = "\u4fe1\u7528\u5361\u53d1\u7ea2\u5305";
            mTvTitle.setText(title);
        } else {
            mTvTitle.setText(title);
        }

        // Both tasks use this activity as their listener. Their results land in separate branches
        // of onSuccess, so neither depends on the other finishing first.
        new GetBossAuthoridTask(this, this).execute();
        new GetFinancialTask(this, this).execute("");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_back_btn:
            finishAnimationActivity();
            break;
        case R.id.btn_boss:

            // A click before the task result arrives uses the cached authorid and also stores it
            // under "bossAuthorid"; a later task result overwrites both.
            if (TextUtils.isEmpty(mBossAuthorid)) {
                mBossAuthorid = AppDataCache.getInstance(PayApplication.getInstance()).getAuthorid();
                AppDataCache.getInstance(this).putString("bossAuthorid", mBossAuthorid);

            }
            Intent intent = new Intent(SalaryActivity.this, SalaryPayListActivity.class);
            intent.putExtra("bossauthorid", mBossAuthorid);
            startAnimationActivity(intent);
            break;
        case R.id.btn_employee:
            // The employee side is opened with no extras.
            startAnimationActivity(new Intent(this, SalaryGetActivity.class));
            break;

        }
    }

    @Override
    public void onSuccess(Object obj, Class cla) {
        // Results are told apart by the class argument, and any other class is ignored.
        if (String.class.equals(cla)) {
            // 获取bossid
            mBossAuthorid = (String) obj;
            AppDataCache.getInstance(this).putString("bossAuthorid", mBossAuthorid);
        } else if (FinancialStuffData.class.equals(cla)) {
            FinancialStuffData data = (FinancialStuffData) obj;
            // A cwmobile of 11 or more characters counts as bound; null or a 10-character value
            // leaves the flag at "0".
            if (data.cwmobile != null && data.cwmobile.length() >= 11) {
                AppDataCache.getInstance(this).setFinacialBind("1");
            }
        }
    }
}
