/*
 * Screen that shows a title and a list of text lines, both passed in the starting intent as
 * "title" and "content". The back button in the title bar closes it through
 * finishAnimationActivity.
 */
package com.inter.trade.ui.airticket;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.adapter.AirTicketTextInfoAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;

import java.util.List;

public class AtTextInfoActivity extends BaseUiActivity {


    private Button mBtnBack;
    private TextView mTvTitle;

    private ListView mLvText;

    private List<String> mDataList;
    private AirTicketTextInfoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_text_info);
        setStatusBarTint(this);
        initView();
        initData();
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);

        mLvText = (ListView) findViewById(R.id.lv_text);
    }

    private void initData() {
        String title = getIntent().getStringExtra("title");
        // An empty or missing title falls back to a fixed default.
        if (StringUtils.isEmpty(title)){
            title = "说明";
        }
        mTvTitle.setText(title);

        mDataList = getIntent().getStringArrayListExtra("content");
        // With no "content" extra, no adapter is attached and the list stays empty.
        if (mDataList != null) {
            setAdapter();
        }

    }

    private void setAdapter(){
        // The adapter is created and attached only once; later calls just refresh it with
        // notifyDataSetChanged.
        if (mAdapter == null){
            mAdapter = new AirTicketTextInfoAdapter(this,mDataList);
            mLvText.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_btn:
                // Closing goes through BaseUiActivity's finishAnimationActivity rather than a
                // plain finish.
                super.finishAnimationActivity();
                break;
        }
    }
}
