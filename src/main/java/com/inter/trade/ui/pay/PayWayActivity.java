/*
 * Lets the user choose how to pay for an amount passed in as the "money" extra: either from the
 * wallet balance or with a saved bank card, and returns the choice to the caller through
 * setResult. onCreate builds the views, then initData parses the amount and starts two tasks, one
 * loading the card list and one loading the balance. Both task callbacks read the balance from
 * AppDataCache and compare it with the amount, so the wallet row shows as selectable or as "余额不足".
 * Tapping a card returns it as "bankCardData", and tapping the selectable wallet row returns
 * "wallet" = true. Adding a card through BankCardAddActivity clears the list and reloads it.
 */
package com.inter.trade.ui.pay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.GetMyBankListTask;
import com.inter.trade.logic.task.ReadBalanceAndBankCardTask;
import com.inter.trade.ui.adapter.MyBankListAdapter;
import com.inter.trade.ui.bank.BankCardAddActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.IListView;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择支付方式
 */
public class PayWayActivity extends BaseUiActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * onClick sends this request code when it opens BankCardAddActivity, and onActivityResult
     * checks for it before reloading the card list.
     */
    private static final int REQUEST_CODE_ADD = 1; // 添加银行卡的请求码

    private Button mBtnBack;
    private Button mBtnAdd;
    private TipsLayout mTlLoading; //加载提示框
    private IListView mLvBank; //银行卡列表
    private RelativeLayout mRlWalletEnable;
    private RelativeLayout mRlWalletUnable;
    private TextView mTvTitle;
    private TextView mTvWalletEnable;
    private TextView mTvWalletUnable;
    private LinearLayout mLlBottom;

    private MyBankListAdapter mAdapter;
    private List<DefaultBankCardData> mBankList;
    private GetMyBankListTask mGetBankListTask;
    private ReadBalanceAndBankCardTask mReadBalanceAndBankCardTask;

    private double mBalanceMoney = 0;
    /**
     * Stays 0 when the "money" extra is missing or cannot be parsed, because initData catches the
     * exception; any balance of 0 or more then counts as enough.
     */
    private double mPayMoney = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_way);
        setStatusBarTint(this);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mTvTitle.setText("选择支付方式");
        mTvTitle.setTextColor(getResources().getColor(R.color.common_text_black));

        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
        mBtnBack.setText("");
        Drawable eshangle = getResources().getDrawable(R.drawable.ic_trench_back);
        eshangle.setBounds(0, 0, ScreenUtil.dip2px(this, 15), ScreenUtil.dip2px(this, 26));
        mBtnBack.setCompoundDrawables(eshangle,null,null,null);
        mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnAdd = (Button) findViewById(R.id.title_right_btn_three);
        mBtnAdd.setBackgroundResource(R.drawable.btn_hotel_room_add);
        mBtnAdd.setVisibility(View.VISIBLE);
        mBtnAdd.setOnClickListener(this);
        mLvBank = (IListView) findViewById(R.id.lv_bank);
        mLvBank.setOnItemClickListener(this);
        mRlWalletEnable = (RelativeLayout) findViewById(R.id.rl_wallet_enable);
        mRlWalletUnable = (RelativeLayout) findViewById(R.id.rl_wallet_unable);
        mTvWalletEnable = (TextView) findViewById(R.id.tv_wallet_money_enable);
        mTvWalletUnable = (TextView) findViewById(R.id.tv_wallet_money_unable);
        mRlWalletEnable.setOnClickListener(this);
        // Both wallet rows stay hidden until a task callback calls initWallet, which makes exactly
        // one of them visible.
        mRlWalletEnable.setVisibility(View.GONE);   //先隐藏
        mRlWalletUnable.setVisibility(View.GONE);   //先隐藏
        findViewById(R.id.title_layout).setBackgroundResource(R.color.common_white);

        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        //设置高度
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this) * 2 / 3);
        // The panel is two thirds of the screen height using integer division (a 1920 px screen
        // gives 1280 px) and is pinned to the bottom of its parent.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLlBottom.setLayoutParams(params);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // This one list instance is shared with the adapter, and every reload clears and refills
        // it in place, so notifyDataSetChanged is enough to show new data.
        if (mBankList == null) {
            mBankList = new ArrayList<>();
        }

        try {
            mPayMoney = Double.parseDouble(getIntent().getStringExtra("money"));
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Only a click on the failure layout is handled; it shows the loading tip again and
        // requests only the card list, not the balance.
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int viewId) {
                switch (viewId) {
                    case R.id.layout_load_faile:
                        //重新加载中
                        mTlLoading.show(TipsLayout.TYPE_LOADING);
                        getBankList();
                        break;
                }
            }
        });
        // Both requests run at the same time, and whichever callback finishes last sets the final
        // wallet state from the cached balance.
        mTlLoading.show(TipsLayout.TYPE_LOADING);
        getBankList();
        getWalletBalance();
    }

    /**
     * 根据余额是否足够来设置钱包
     */
    private void initWallet(boolean chooseAble, double balance) {
        // Callers pass balance >= pay amount, so a balance of 50.00 against 50.00 enables the row
        // and shows "￥50.00", while 49.99 shows "余额不足".
        if(chooseAble) {
            mRlWalletEnable.setVisibility(View.VISIBLE);
            mRlWalletUnable.setVisibility(View.GONE);
            mTvWalletEnable.setText("￥" + String.format("%.2f", balance));
        } else {
            mRlWalletEnable.setVisibility(View.GONE);
            mRlWalletUnable.setVisibility(View.VISIBLE);
            mTvWalletUnable.setText("余额不足");
        }
    }

    /**
     * 设置Adapter
     */
    private void setAdapter() {
        // The adapter is created on the first call and bound to mBankList, and later calls only
        // notify it of changes.
        if (mAdapter == null) {
            mAdapter = new MyBankListAdapter(this, mBankList);
            mLvBank.setAdapter(mAdapter);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
            case R.id.title_right_btn_three:
                Intent it = new Intent(PayWayActivity.this, BankCardAddActivity.class);
                this.startActivityForResult(it, REQUEST_CODE_ADD);
                break;
            case R.id.rl_wallet_enable:
                Intent intent = new Intent();
                // Only the selectable wallet row has a click listener, so the caller never
                // receives this flag when the balance is too low.
                intent.putExtra("wallet", true);
                setResult(RESULT_OK, intent);
                finishAnimationActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mBankList directly, because the adapter displays that same list.
        DefaultBankCardData mBankCardData = mBankList.get(position);
        Intent intent = new Intent();
        intent.putExtra("bankCardData", mBankCardData);
        setResult(RESULT_OK, intent);
        finishAnimationActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user backs out of the add screen without adding a card, the current list is left
        // as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD:
                    // The list is emptied and redrawn before the reload, so old cards are not
                    // shown while the request runs; setAdapter also creates the adapter if no load
                    // has succeeded yet.
                    mBankList.clear();
                    setAdapter();
                    getBankList();
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * 获取银行卡列表
     */
    private void getBankList() {
        mGetBankListTask = new GetMyBankListTask(this, new OnRequestResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object obj, Class cla) {
                mTlLoading.hide();

                // The successful card load also refreshes the wallet row, so the wallet row
                // appears even if the balance task has not finished yet.
                mBalanceMoney = AppDataCache.getInstance(PayWayActivity.this).getBalance();
                initWallet(mBalanceMoney >= mPayMoney, mBalanceMoney);

                // A null result shows the no-card notice but leaves the list and the adapter as
                // they were.
                if (obj == null) { // 表示数据为空
                    findViewById(R.id.tv_nocard).setVisibility(View.VISIBLE);
                } else {
                    mBankList.clear();
                    // This assumes the task delivers an ArrayList of DefaultBankCardData; the
                    // unchecked cast warning is suppressed on this callback.
                    mBankList.addAll((ArrayList<DefaultBankCardData>) obj);
                    if (mBankList.size() == 0) {
                        findViewById(R.id.tv_nocard).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.tv_nocard).setVisibility(View.GONE);
                    }
                    setAdapter();
                }
            }

            @Override
            public void onFail(String errorReason) {
                // The failed tip shown here is the layout whose click the retry listener in
                // initData handles.
                mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
                showToast(errorReason);
            }
        });
        mGetBankListTask.execute("");
    }

    /**
     * 获取钱包余额
     */
    private void getWalletBalance() {
        mReadBalanceAndBankCardTask = new ReadBalanceAndBankCardTask(this, new ResponseStateListener() {
            @Override
            public void onSuccess(Object obj, Class cla) {
                // This callback only updates the wallet row; it does not hide or show the loading
                // tip, which depends on the card-list request alone.
                mBalanceMoney = AppDataCache.getInstance(PayWayActivity.this).getBalance();
                initWallet(mBalanceMoney >= mPayMoney, mBalanceMoney);
            }
        });
        mReadBalanceAndBankCardTask.execute("");
    }
}
