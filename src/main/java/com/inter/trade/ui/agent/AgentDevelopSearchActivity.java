/*
 * Runs the agent search screen. The user types a keyword and taps the title search button.
 * checkInput stores the keyword and turns it into a query type. search clears the shared
 * mDataList, shows the loading tip and sends the request with the cached agent id. Results come
 * back through onSuccess, which appends to the same list and refreshes the adapter. onFailure
 * shows a failure tip, and tapping it repeats the request with the last stored key and type.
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

/**
 * 发展代理商搜索界面
 */
public class AgentDevelopSearchActivity extends BaseWorkerActivity implements
        AsyncLoadWork.AsyncLoadWorkListener
{

    /** title 标题名称 */
    private TextView mTvTitle;

    /** title 返回按钮 */
    private Button mBtnBack;

    /** title 搜索按钮 */
    private Button mBtnSearch;

    /** listview 搜索结果列表 */
    private ListView mLvSearch;

    /** edittext 搜索输入框 */
    private EditText mEtSearch;

    /** 无数据、网络异常提示页面 */
    private TipsLayout mTipsLayout;

    /** 适配器 */
    private SecondaryAgentAdapter mAdapter;

    /** ListView数据 */
    private ArrayList<SecondaryAgentData> mDataList;

    /** 查询关键字 */
    private String mQueryKey;

    /** 查询类型 */
    private String mQueryType;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_search);
        setStatusBarTint(this);
        initView();
        initData();
    }

    /**
     * initialize view
     */
    private void initView()
    {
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
        mTipsLayout.setITipsLayoutListener(new ITipsLayoutListener()
        {

            @Override
            public void onTipLayoutClick(int id)
            {
                // A retry reuses mQueryKey and mQueryType from the last valid search and does not
                // re-read the text field.
                if (id == R.id.layout_load_faile)
                {// 加载失败
                    mTipsLayout.show(TipsLayout.TYPE_LOADING);
                    // 请求数据api
                    search();
                }
            }
        });

    }

    /**
     * initialize data
     */
    private void initData()
    {
        mTvTitle.setText("搜索发展代理商");
        // The list is created once and only cleared and appended to afterwards, so the adapter
        // built on it sees each change after notifyDataSetChanged.
        if (mDataList == null)
        {
            mDataList = new ArrayList<SecondaryAgentData>();
        }
        setAdapter(false);

    }

    /**
     * 填充适配器 <br>
     * @param isSearched
     */
    private void setAdapter(boolean isSearched)
    {
        // The adapter is built on the first call, from initData, and reused on every later call.
        if (mAdapter == null)
        {
            mAdapter = new SecondaryAgentAdapter(this, mDataList, 1);
            mLvSearch.setAdapter(mAdapter);
        }

        // initData and search pass false, so the no-data tip appears only after a response has
        // arrived; an empty result list in onSuccess shows "暂无结果".
        if (mDataList.size() == 0 && isSearched)
        {
            mTipsLayout.show(TipsLayout.TYPE_NO_DATA, "暂无结果，换个关键词吧", "");
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_back_btn:// 返回
                finishAnimationActivity();
                break;
            case R.id.title_right_btn:// 搜索
                // Searching only after a valid key means mQueryKey and mQueryType are set before
                // search reads them.
                if (checkInput())
                {
                    search();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 检查输入 <br>
     * @return
     */
    private boolean checkInput()
    {
        // mQueryKey and mQueryType keep their previous values unless
        // the key passes the check.
        boolean result = false;
        String key = mEtSearch.getText().toString();
        if (StringUtils.isEmpty(key))
        {
            showToast("请先输入搜索关键字");
        }
        else
        {
            mQueryKey = key;
            result = true;
            // 判断输入的type
            if (isNumeric(mQueryKey))
            {
                if (mQueryKey.length() == 11)
                {
                    mQueryType = "3";// 手机
                }
                else
                {
                    mQueryType = "1";// ID
                }
            }
            else
            {
                mQueryType = "2";// 代理商名称
            }
        }

        return result;
    }

    /**
     * 判断字符串是否是数字 <br>
     * @param str
     * @return
     */
    private boolean isNumeric(String str)
    {
        // matches() requires the whole string to be ASCII digits. "[0-9]*" would also accept "",
        // but checkInput has already rejected an empty key.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /** 搜索 */
    private void search()
    {
        // The list is cleared first because onSuccess appends; without this, results from the
        // previous search would remain in the list.
        mDataList.clear();
        setAdapter(false);
        mTipsLayout.show(TipsLayout.TYPE_LOADING);
        // The activity is passed twice, once as context and once as listener, so the response
        // arrives in onSuccess or onFailure.
        HttpRequestHelper.getInstance().searchDeveloperAgentList(this, this,
                mQueryType, mQueryKey,
                AppDataCache.getInstance(this).getAgentid());
    }

    @Override
    public void onSuccess(Object protocolDataList, Bundle mBundleData)
    {
        mTipsLayout.hide();
        // The cast assumes the listener hands back an ArrayList of SecondaryAgentData.
        ArrayList<SecondaryAgentData> list = (ArrayList<SecondaryAgentData>) protocolDataList;
        mDataList.addAll(list);
        setAdapter(true);
    }

    @Override
    public void onFailure(String errorMsg)
    {
        // The list stays empty, since search cleared it, and tapping the failure tip runs search
        // again.
        mTipsLayout.show(TipsLayout.TYPE_LOAD_FAILED);

    }

}
