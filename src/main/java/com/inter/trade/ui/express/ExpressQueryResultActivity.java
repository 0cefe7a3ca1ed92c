/*
 * Shows the tracking history of one parcel as a vertical list of entries. On creation it checks
 * login, sets the title and back button, then reads the status list from a static field of
 * ExpressQueryActivity, so that screen must fill it before this one starts. Each status becomes an
 * inflated row, and only the first row shows its top marker.
 */
package com.inter.trade.ui.express;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ExpressDetailData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.ui.base.BaseUiActivity;

import java.util.ArrayList;

public class ExpressQueryResultActivity extends BaseUiActivity {
    private TextView mTvTitle;
    private Button mBtnTitleBack;
    private LayoutInflater mInflater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_query_result);
        setStatusBarTint(this);
        LoginHelper.detection(this);
        initView();
        initData();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnTitleBack = (Button) findViewById(R.id.title_back_btn);
        mBtnTitleBack.setOnClickListener(this);
    }

    private void initData() {
        mTvTitle.setText("快递详情");
        mInflater = LayoutInflater.from(this);
        initResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
        }
    }

    /**
     * Rebuilds the container from the static status list. If the entity, its detail or the list is
     * null, the exception is caught and logged, and no rows are added.
     */
    private void initResult(){
        try {
            LinearLayout containerLayout = (LinearLayout) findViewById(R.id.container);
            ArrayList<ExpressDetailData.InnerStatus> mArrayList = ExpressQueryActivity.mEntity.mDetial.mInnerStatus;
            containerLayout.removeAllViews();
            for(int i=0;i<mArrayList.size();i++){
                Item item;
                // Only index 0 is flagged as top, so the marker appears on the first entry alone;
                // with three statuses, rows 1 and 2 hide it with GONE.
                if (i == 0) {
                    item = new Item(mArrayList.get(i), true);
                } else {
                    item = new Item(mArrayList.get(i), false);
                }
                containerLayout.addView(item.mView);
            }
        }catch (Exception e){
            Log.e("ExpressQueryResult", "Failed to show express detail", e);
        }

    }

    /**
     * Wraps one inflated status row. It uses the activity's mInflater, so it can only be built
     * after initData has set that field.
     */
    class Item{
        private View mView;

        public Item(ExpressDetailData.InnerStatus status, boolean isTop) {
            // The row is inflated with no parent, so it takes its layout params from the container
            // when addView is called.
            mView = mInflater.inflate(R.layout.item_express_detail,null);
            TextView tv_content = (TextView) mView.findViewById(R.id.tv_content);
            TextView tv_time = (TextView) mView.findViewById(R.id.tv_time);
            View view_top = mView.findViewById(R.id.view_top);

            tv_time.setText(status.time);
            tv_content.setText(status.context);
            if(isTop){
                view_top.setVisibility(View.VISIBLE);
            }else{
                view_top.setVisibility(View.GONE);
            }
        }
    }
}
