/*
 * Shows a fixed "my protection" screen. The title bar's back button closes it with the base
 * class's finishing animation, and the header block is resized to a third of the screen width when
 * the screen starts.
 */
package com.inter.trade.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;

public class AccountSafeGuardActivity extends BaseUiActivity{
    private TextView mTvTitle;
    private Button mBtnBack;
    private RelativeLayout mRlHead;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe_guard);
        setStatusBarTint(this);
        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);
        mTvTitle.setText("我的保障");
        mRlHead = (RelativeLayout) findViewById(R.id.rl_head);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlHead.getLayoutParams();
        // Height follows width so the header keeps a 3:1 shape; a 1080 px wide screen gives a 360
        // px header. The cast above requires the header's parent to be a LinearLayout.
        params.height = ScreenUtil.getScreenWidth(this) / 3 ;
        mRlHead.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
        }
    }


}
