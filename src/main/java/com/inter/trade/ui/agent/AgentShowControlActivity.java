/*
 * Shows a multiplier chosen with a seek bar and previews today's profit, historical profit and
 * user count scaled by it. The starting values come from the "today", "history" and "users" string
 * extras. The confirm button returns the scaled values under the same keys with RESULT_OK, while
 * back finishes without setting a result. Each seek bar move updates the round progress bar and
 * mFactor, and initControl then redraws all four labels.
 */
package com.inter.trade.ui.agent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseActivity;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.RoundProgressBar;

public class AgentShowControlActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private Button mBtnBack;
    private TextView mTvTitle;
    private Button mBtnSure;
    private RoundProgressBar mRpbControl;
    private TextView mTvControl;
    private SeekBar mSbControl;
    private TextView mTvTodayProfit;
    private TextView mTvHistroyProfit;
    private TextView mTvUserNumber;

    /**
     * Multiplier from 1.0 at progress 0 to 10.0 at progress 100. It starts at 1, so the first
     * display shows the unscaled values.
     */
    private double mFactor = 1;
    private double mTodayProfit = 0;
    private double mHistoryProfit = 0;
    private int mUserNumber = 0; // 总用户数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_show_control);
        setStatusBarTint(this);
        initView();
        initData();
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRpbControl = (RoundProgressBar) findViewById(R.id.rpb_control);
        mTvControl = (TextView) findViewById(R.id.tv_control);
        mSbControl = (SeekBar) findViewById(R.id.sb_control);
        mTvTodayProfit = (TextView) findViewById(R.id.tv_today_profit);
        mTvHistroyProfit = (TextView) findViewById(R.id.tv_histroy_profit);
        mTvUserNumber = (TextView) findViewById(R.id.tv_user_number);
        mBtnSure = (Button) findViewById(R.id.btn_sure);
        mBtnSure.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mSbControl.setOnSeekBarChangeListener(this);
    }

    private void initData() {
        mTvTitle.setText(getString(R.string.agent_show_control_title));
        mSbControl.setMax(100);
        mRpbControl.setMax(100);

        // Missing or empty extras leave the zero defaults. Non-empty values must be numeric, and
        // "users" must be an integer, or the parse throws NumberFormatException.
        String today = getIntent().getStringExtra("today");
        String history = getIntent().getStringExtra("history");
        String users = getIntent().getStringExtra("users");
        if (!StringUtils.isEmpty(today)) {
            mTodayProfit = Double.parseDouble(today);
        }
        if (!StringUtils.isEmpty(history)) {
            mHistoryProfit = Double.parseDouble(history);
        }
        if (!StringUtils.isEmpty(users)) {
            mUserNumber = Integer.parseInt(users);
        }
        initControl();
    }

    private void initControl() {
        // Both profits are formatted to two decimals; the factor itself is shown the same way, for
        // example 5.50.
        mTvControl.setText(String.format("%.2f", mFactor));
        mTvTodayProfit.setText(String.format("%.2f", mTodayProfit * mFactor) + "元");
        mTvHistroyProfit.setText(String.format("%.2f", mHistoryProfit * mFactor) + "元");
        // The int cast truncates toward zero: 7 users at factor 5.5 gives 38.5, which is shown as
        // 38.
        mTvUserNumber.setText((int) (mUserNumber * mFactor) + "人");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_sure:
                Intent intent = new Intent();
                // Profits are returned as unrounded doubles turned into strings by concatenation,
                // unlike the two-decimal text shown on screen. Users get the same truncation as
                // the display.
                intent.putExtra("today", "" + mTodayProfit * mFactor);
                intent.putExtra("history", "" + mHistoryProfit * mFactor);
                intent.putExtra("users", "" + (int) (mUserNumber * mFactor));
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mRpbControl.setProgress(progress);
        // Maps progress linearly onto 1..10. For progress 50 the factor is 1 + 9 * 50 / 100 = 5.5.
        // This runs on every progress change, whether or not fromUser is set.
        mFactor = 1 + (double) 9 * progress / 100d;
        initControl();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
