/*
 * Shows a full-screen, swipeable run of four guide images with a row of indicator dots, then sends
 * the user to one of three login screens. onCreate builds the views and wires both buttons, then
 * initData fills the pager and the dot row in the same index order, so dot i belongs to page i.
 * The page-change listener keeps mCurPos on the highlighted dot and shows the enter button only on
 * the last page. Both buttons lead to switchActivity, which picks the next screen from the cached
 * login name and gesture password and then finishes this activity.
 */
package com.inter.trade.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.ui.adapter.WelcomePagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.check.CheckLoginActivity;
import com.inter.trade.ui.check.CheckLoginChangeAccountActivity;
import com.inter.trade.ui.check.CheckLoginGestureActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MainWelcomeActivity extends BaseUiActivity {

    private LinearLayout mLlContainer;
    private ViewPager mVpWelcome;
    private Button mBtnEnter, mBtnSkip;

    /**
     * Pages handed to the pager adapter, one ImageView per entry of mImageResList, filled once in
     * initData.
     */
    private List<View> mGuideViewList = new ArrayList<>();
    private List<Integer> mImageResList = new ArrayList<>();
    /**
     * Index of the page whose dot is currently highlighted; it starts at 0 to match the dot drawn
     * highlighted for the first page.
     */
    private int mCurPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the guide images also cover the
        // status bar area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_welcome);
        initView();
        initData();
    }

    private void initView() {
        mVpWelcome = (ViewPager) findViewById(R.id.vp_welcome);
        mBtnEnter = (Button) findViewById(R.id.btn_enter);
        mBtnSkip = (Button) findViewById(R.id.btn_skip);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container);
        
        // The activity itself listens for both buttons; onClick dispatches on the view id.
        mBtnEnter.setOnClickListener(this);
        mBtnSkip.setOnClickListener(this);
    }

    private void initData() {
        mImageResList.add(R.drawable.ic_welcome_1);
        mImageResList.add(R.drawable.ic_welcome_2);
        mImageResList.add(R.drawable.ic_welcome_3);
        mImageResList.add(R.drawable.ic_welcome_4);

        // One layout params object is shared by every dot: 6dp square with 3dp left and right
        // margins, so neighbouring dots end up 6dp apart.
        LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(this, 6), ScreenUtil.dip2px(this, 6));
        dotLp.setMargins(ScreenUtil.dip2px(this, 3), 0, ScreenUtil.dip2px(this, 3), 0);

        // Each pass adds one page and one dot, so a dot's child index in mLlContainer always
        // equals its page position; onPageSelected relies on this to find dots by position.
        for(int i = 0; i < mImageResList.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(mImageResList.get(i));

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            mGuideViewList.add(iv);

            ImageView dot = new ImageView(this);
            // Only the first dot starts highlighted because the pager opens on page 0.
            if(i == 0) {
                dot.setImageResource(R.drawable.ic_welcome_cur_dot);
            } else {
                dot.setImageResource(R.drawable.ic_welcome_dot);
            }
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            mLlContainer.addView(dot, dotLp);
        }

        WelcomePagerAdapter adapter = new WelcomePagerAdapter(mGuideViewList);
        mVpWelcome.setAdapter(adapter);
        mVpWelcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The previous dot is found through mCurPos and reset before the new one is
            // highlighted, then mCurPos is updated. With four images, position 3 shows enter and
            // hides skip; positions 0 to 2 do the reverse.
            @Override
            public void onPageSelected(int position) {
                ((ImageView) mLlContainer.getChildAt(mCurPos)).setImageResource(R.drawable.ic_welcome_dot);
                ((ImageView) mLlContainer.getChildAt(position)).setImageResource(R.drawable.ic_welcome_cur_dot);
                mCurPos = position;

                if (position == mImageResList.size() - 1) {
                    mBtnEnter.setVisibility(View.VISIBLE);
                    mBtnSkip.setVisibility(View.GONE);
                } else {
                    mBtnEnter.setVisibility(View.GONE);
                    mBtnSkip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A cached login name plus a gesture password leads to the gesture check, a login name alone
     * leads to the account-change login, and no login name leads to the plain login screen with
     * "isfirstlogin" set to true. This activity is finished after the next one starts, so Back
     * does not return to the guide.
     */
    private void switchActivity() {
        String user_name = AppDataCache.getInstance(this).getLoginname();
        String user_gesture_pwd = AppDataCache.getInstance(this).getGesturepasswd();
        Intent intent = new Intent();
        if (!StringUtils.isEmpty(user_name) && !StringUtils.isEmpty(user_gesture_pwd)) {
            intent.setClass(this, CheckLoginGestureActivity.class);
        } else if (!StringUtils.isEmpty(user_name)) {
            intent.setClass(this, CheckLoginChangeAccountActivity.class);
        } else {
            intent.putExtra("isfirstlogin", true);
            intent.setClass(this, CheckLoginActivity.class);
        }
        startActivity(intent);
        finishAnimationActivity();
    }

    /**
     * Both buttons route the same way, so skipping and finishing the guide lead to the same
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter:
                switchActivity();
                break;
            case R.id.btn_skip:
                switchActivity();
                break;
        }
    }
}
