/*
 * Hosts two recharge pages in a swipeable pager, with a radio-group tab bar and a sliding
 * underline. The title comes from the "title" extra and falls back to a fixed text when that extra
 * is empty. Pager and tabs stay in step both ways: selecting a page checks the radio child at that
 * position, and checking a radio calls switchTab, which moves the pager and refreshes the adapter.
 * The underline is one share of the screen width wide, and its parent is scrolled as the pager
 * scrolls. The right title button opens the recharge history screen.
 */
package com.inter.trade.ui.gamerecharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.ui.adapter.MainPagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;

public class GrMainActivity extends BaseUiActivity implements RadioGroup.OnCheckedChangeListener {

    private Button mBtnBack;
    private TextView mTvTitle;
    private RadioGroup mRgNavigation;
    private ViewPager mViewPager;
    private View mViewLine;
    private MainPagerAdapter mMainPagerAdapter;

    /**
     * The order of pages in this list is the pager's index order. The radio mapping in
     * onCheckedChanged and the getChildAt lookup in onPageSelected both depend on that order.
     */
    private ArrayList<Fragment> mFragments = null;
    private GrCompanyPageFragment mGrCompanyPageFragment;
    private GrGamePageFragment mGrGamePageFragment;
    private Button mBtnSend;
    private String mTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gr_main);
        setStatusBarTint(this);
        LoginHelper.detection(this);
        initView();
        initData();
    }

    private void initView(){
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnSend = (Button) findViewById(R.id.title_right_btn);
        mBtnSend.setOnClickListener(this);
        mBtnSend.setVisibility(View.VISIBLE);
        mBtnSend.setText("充值历史");
        mBtnBack.setOnClickListener(this);
        mRgNavigation = (RadioGroup) findViewById(R.id.rg_navigation);
        mViewLine = findViewById(R.id.view_line);
        mRgNavigation.setOnCheckedChangeListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_bank);
    }

    private void initData(){
        mTitle = getIntent().getStringExtra("title");
        if(StringUtils.isEmpty(mTitle)){
            mTvTitle.setText("游戏充值");
        }else{
            mTvTitle.setText(mTitle);
        }
        mFragments = new ArrayList<>();
        mGrCompanyPageFragment = new GrCompanyPageFragment();
        mGrGamePageFragment = new GrGamePageFragment();
        mFragments.add(mGrCompanyPageFragment);
        mFragments.add(mGrGamePageFragment);

        // With a limit equal to the page count (2), neither fragment is destroyed while the other
        // page is shown.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        /**
         * 设置水平移动条的宽度
         */
        ViewGroup.LayoutParams lps = mViewLine.getLayoutParams();
        // The width divides the screen evenly among the pages; for example, a 1080 px screen over
        // 2 pages gives 540 px.
        lps.width = ScreenUtil.getScreenWidth(this) / mFragments.size();
        mViewLine.setLayoutParams(lps);

        mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mMainPagerAdapter.setFragments(mFragments);
        mViewPager.setAdapter(mMainPagerAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Assumes the radio group's children line up one to one with the pages. Checking a
                // child fires onCheckedChanged, which calls switchTab for the matching index.
                mRgNavigation.check(mRgNavigation.getChildAt(position).getId());

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                // Gives the underline offset in pixels. With a 1080 px screen and 2 pages,
                // position 0 at offset 0.5 gives 0.5 * 1080 / 2 = 270. Scrolling the parent to
                // -270 shifts its content 270 px right, so the line follows the swipe.
                int x = (int) ((position + positionOffset) * ScreenUtil.getScreenWidth(GrMainActivity.this) / mFragments
                        .size());
                ((View) mViewLine.getParent()).scrollTo(-x, mViewLine.getScrollY());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });



        // Applies the pager's starting page through the same path the tabs use. On first creation
        // that page is 0.
        switchTab(mViewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_btn:
                super.finishAnimationActivity();
                break;

            case R.id.title_right_btn://充值历史
                Intent intent = new Intent(GrMainActivity.this,GrRecordActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two listed radios are ignored.
        switch (checkedId){
            case R.id.rb_game:
                switchTab(0);
                break;
            case R.id.rb_company:
                switchTab(1);
                break;
        }
    }

    private void switchTab(int index)
    {
        // Moves to the page with animation. notifyDataSetChanged then asks the adapter to refresh
        // its pages.
        mViewPager.setCurrentItem(index, true);
        mMainPagerAdapter.notifyDataSetChanged();
    }
}
