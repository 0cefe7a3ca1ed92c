/*
 * Runs a search over the current agent's sub-agents and lists the matches. The title-bar search
 * button validates the typed keyword and picks a query type. search() then empties the list, shows
 * a loading tip and sends the request with the agent id from AppDataCache. This activity is the
 * listener, so onSuccess appends the returned rows and onFailure shows a failure tip that reruns
 * search() when tapped. The adapter holds a reference to mDataList, so each change to that list
 * appears after notifyDataSetChanged.
 */
package com.inter.trade.ui.agent;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.SecondaryAgentData;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.SecondaryAgentAdapter;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgentSecondSearchActivity extends BaseWorkerActivity implements AsyncLoadWork.AsyncLoadWorkListener {

    private Button mBtnBack;
    private TextView mTvTitle;
    private Button mBtnSearch;
    private EditText mEtSearch;
    private ListView mLvSearch;
    private TipsLayout mTipsLayout;

    private ArrayList<SecondaryAgentData> mDataList;
    private SecondaryAgentAdapter mAdapter;
    /**
     * Query type sent with the request and set by checkInput: "3" for an 11-digit number, "1" for
     * any other all-digit key, and "2" otherwise.
     */
    private String mQueryType;
    /**
     * Keyword exactly as typed, untrimmed, kept so that a retry repeats the same query.
     */
    private String mQueryKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_search);
        setStatusBarTint(this);
        initView();
        initData();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);
        mBtnSearch = (Button) findViewById(R.id.title_right_btn);
        mBtnSearch.setVisibility(View.VISIBLE);
        mBtnSearch.setText("搜索");
        mBtnSearch.setOnClickListener(this);
        mLvSearch = (ListView) findViewById(R.id.lv_search);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTipsLayout = (TipsLayout) findViewById(R.id.tl_loading);
        mTipsLayout.setVisibility(View.GONE);
        mTipsLayout.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int id) {
                switch (id) {
                    case R.id.layout_load_faile:
                        mTipsLayout.show(TipsLayout.TYPE_LOADING);
                        // Retries with the stored mQueryKey and mQueryType, not the current edit
                        // box text, so edits made since the last search are not used here.
                        search();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initData() {
        mTvTitle.setText("搜索下级代理商");
        if (mDataList == null) {
            mDataList = new ArrayList<SecondaryAgentData>();
        }
        setAdapter(false);
    }

    /**
     * Builds the adapter on the first call only, around the shared mDataList, then refreshes it.
     * The no-data tip appears only when isSuccess is true, so the empty list at start-up or during
     * loading is not reported as having no results.
     */
    private void setAdapter(boolean isSuccess) {
        if (mAdapter == null) {
            mAdapter = new SecondaryAgentAdapter(this, mDataList, 1);
            mLvSearch.setAdapter(mAdapter);
        }
        if (mDataList.size() == 0 && isSuccess) {
            mTipsLayout.show(TipsLayout.TYPE_NO_DATA, "暂无结果，换个关键词吧", "");
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
            case R.id.title_right_btn:
                if (checkInput()) {
                    search();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty input shows a toast and blocks the search. Example: "12345678901" has 11 digits and
     * gives type "3", "12345" gives "1", and "abc1" gives "2".
     */
    private boolean checkInput() {
        mQueryKey = mEtSearch.getText().toString();
        if (StringUtils.isEmpty(mQueryKey)) {
            showToast("请先输入搜索关键字");
            return false;
        }
        if (isNumeric(mQueryKey)) {
            if (mQueryKey.length() == 11) {
                mQueryType = "3";
            } else {
                mQueryType = "1";
            }
        } else {
            mQueryType = "2";
        }
        return true;
    }

    /**
     * The pattern "[0-9]*" also matches an empty string, which is why checkInput tests for empty
     * input first.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    private void search() {
        // onSuccess appends rather than replaces, so clearing here keeps an earlier search's rows
        // out of the new results.
        mDataList.clear();
        setAdapter(false);
        mTipsLayout.show(TipsLayout.TYPE_LOADING);
        HttpRequestHelper.getInstance().searchSecondaryAgentList(this, this, mQueryType, mQueryKey,
                AppDataCache.getInstance(this).getAgentid());
    }

    /**
     * Expects the payload to be an ArrayList of SecondaryAgentData. setAdapter(true) then shows
     * the no-data tip if no rows came back.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object protocolDataList, Bundle data) {
        mTipsLayout.hide();
        ArrayList<SecondaryAgentData> adataList = (ArrayList<SecondaryAgentData>) protocolDataList;
        mDataList.addAll(adataList);
        setAdapter(true);
    }

    @Override
    public void onFailure(String reason) {
        mTipsLayout.show(TipsLayout.TYPE_LOAD_FAILED);
    }

}
