/*
 * Shows the outcome of a salary payment. It reads the payroll figures from the launching Intent,
 * then runs GetSalaryInfoTask for the pay month and list id, with this activity receiving the
 * reply. On success, the reply decides whether a breakdown table for a partly paid payroll or a
 * completion message replaces the loading text. Failures and timeouts resend the same request, and
 * the task field always holds the latest request so that onDestroy can cancel it.
 */
package com.inter.trade.ui.salarypay;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.PayInfo;
import com.inter.trade.logic.network.ResponseWithTimeoutStateListener;
import com.inter.trade.logic.task.GetSalaryInfoTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.Logger;
import com.inter.trade.util.ScreenUtil;

public class SalaryPaySuccessActivity extends BaseUiActivity implements ResponseWithTimeoutStateListener {


    private RelativeLayout mRlTitleContainer;
    private TextView mTvTitle;
    private Button mBtnBack;


    private Button btnHistory;

    private Button btnGoOn;
    private TableLayout llUnfinish;
    private TextView tvSuccess;
    private TextView tvPersonNumber;
    private TextView tvMoneyPaid;
    private TextView tvMoneyLeft;
    private TextView tvTotal;
    private TextView tvTotalPay;
    private TextView iLoading;
    private LinearLayout llPage;
    private TextView tv_payfee;
    /**
     * Most recent request; it is replaced on each retry so that onDestroy cancels the one still
     * running.
     */
    private GetSalaryInfoTask task;


    /**
     * Copied from Intent extras in initData; wagemonth and wagelistid key every request, and the
     * others feed the log and the breakdown table.
     */
    private String personnumber;
    private String wageallmoney;
    private String paidmoney;
    private String wagemonth;
    private String wagelistid;
    private String fee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_pay_success);
        setStatusBarTint(this, getResources().getColor(R.color.salary_pay_head_color));
        // initView must run before initData, which writes into the title, the title bar and the
        // success text found there.
        initView();
        initData();


    }

    private void initView() {

        mRlTitleContainer = (RelativeLayout) findViewById(R.id.title_layout);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        // The result page has no back arrow; leaving goes through the two bottom buttons.
        mBtnBack.setVisibility(View.GONE);

        btnHistory = (Button) findViewById(R.id.btn_history);
        btnGoOn = (Button) findViewById(R.id.btn_goon);
        tvPersonNumber = (TextView) findViewById(R.id.tv_person_number);
        tvMoneyPaid = (TextView) findViewById(R.id.tv_money_paid);
        tvMoneyLeft = (TextView) findViewById(R.id.tv_money_left);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        llUnfinish = (TableLayout) findViewById(R.id.tl_unfinish);
        tvSuccess = (TextView) findViewById(R.id.tv_success);
        tvTotalPay = (TextView) findViewById(R.id.tv_total_pay);
        iLoading = (TextView) findViewById(R.id.iv_loading);
        llPage = (LinearLayout) findViewById(R.id.ll_page);
        tv_payfee = (TextView) findViewById(R.id.tv_payfee);
        // Both buttons send their taps to onClick below.
        btnHistory.setOnClickListener(this);
        btnGoOn.setOnClickListener(this);
    }

    private void initData() {
        mTvTitle.setText("支付结果");
        mRlTitleContainer.setBackgroundColor(getResources().getColor(R.color.salary_pay_head_color));
        personnumber = getIntent().getStringExtra("personnumber");
        wageallmoney = getIntent().getStringExtra("wageallmoney");
        paidmoney = getIntent().getStringExtra("paidmoney");
        wagemonth = getIntent().getStringExtra("wagemonth");
        wagelistid = getIntent().getStringExtra("wagelistid");
        fee = getIntent().getStringExtra("fee");

        Logger.e("cjlcjl", "人数" + personnumber
                + "\n工资总额" + wageallmoney + "\n已支付的工资总额" + paidmoney + "\n手续费" + fee);
        Drawable eshangle = getResources().getDrawable(R.drawable.ic_pay_success);
        // setCompoundDrawables draws with the drawable's own bounds, so a 20dp square is set
        // first; with unset bounds the icon would not appear.
        eshangle.setBounds(0, 0, ScreenUtil.dip2px(this, 20), ScreenUtil.dip2px(this, 20));
        tvSuccess.setCompoundDrawables(eshangle, null, null, null);
        // The listener is this activity, so the reply arrives in onSuccess, onFailure or
        // onTimeOut; the parameters go as month first, then list id.
        task = new GetSalaryInfoTask(this, this, true);
        task.execute(new String[]{wagemonth, wagelistid});
    }

    @Override
    public void onClick(View v) {
        // Both buttons only close the page with the activity's finish animation.
        switch (v.getId()) {
            case R.id.btn_goon:
                finishAnimationActivity();
                break;
            case R.id.btn_history:
                finishAnimationActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Despite its name, this reveals the unfinished-payment table and hides the success text,
     * which is the layout for a payroll with money still owed.
     */
    private void hideMessage() {

        llUnfinish.setVisibility(View.VISIBLE);
        tvSuccess.setVisibility(View.GONE);
        btnGoOn.setEnabled(true);
    }

    /**
     * The opposite layout: success text shown, table and continue button hidden.
     */
    private void showMessage() {
        llUnfinish.setVisibility(View.GONE);
        tvSuccess.setVisibility(View.VISIBLE);
        btnGoOn.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object obj, Class cla) {
        // The reply's amounts arrive as strings and are parsed to Double, so a non-numeric value
        // throws NumberFormatException here.
        PayInfo info = (PayInfo) obj;

        Double needPayMoney = Double.parseDouble(info.needpaymoney);
        Double paymoney = Double.parseDouble(info.wagepaymoney);
        Double wageall = Double.parseDouble(info.wageallmoney);
        Double paidallmoney = Double.parseDouble(paidmoney);
        System.out.println(paymoney + "paidallmoney" + paidallmoney);
        // an outstanding amount means the payroll is only partly paid
        if (needPayMoney > 0) {
            hideMessage();
            tvPersonNumber.setText(
                    personnumber + "");
            // Example: wageallmoney "1000", wagepaymoney "800", needpaymoney "200" show as
            // "1000.0元" and "800.0元", because the Doubles print with a decimal, while the
            // remaining amount shows the raw "200元".
            tvTotal.setText(
                    wageall + "元");
            tvMoneyPaid.setText(
                    paymoney + "元");
            tvMoneyLeft.setText(
                    info.needpaymoney + "元");
            tv_payfee.setText(
                    fee + "元");

        } else {
            showMessage();
            tvSuccess.setText(
                    "\n请通知小伙伴使用通付宝进行签收\n红包将在您指定的到账周期发放 .");
        }
        // The content is revealed and the loading text hidden only here, so the loading text stays
        // while requests keep failing.
        llPage.setVisibility(View.VISIBLE);
        iLoading.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onFailure(Object obj, Class cla) {
        // Retries the identical request with no count or delay, so it repeats as long as replies
        // fail or time out.
        task = new GetSalaryInfoTask(this, this, true);
        task.execute(new String[]{wagemonth, wagelistid});
    }

    @Override
    public void onTimeOut(Object obj, Class cla) {
        task = new GetSalaryInfoTask(this, this, true);
        task.execute(new String[]{wagemonth, wagelistid});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling only the latest task is enough, because each retry starts from the previous
        // task's callback.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }


}
