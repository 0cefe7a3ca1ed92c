/*
 * Hosts the main screen: four radio buttons over a ViewPager of four fragments, kept in step so
 * that tapping a button or swiping a page selects the same index through switchTab. The second
 * page is chosen once, when the pager is built, from the agent id held in AppDataCache or, failing
 * that, in preferences: a positive id gives the agent page, anything else the not-agent web page.
 * onCreate builds the views first, then the pager, then picks the start tab, and finally requests
 * a notice that is shown once until its flag is reset. Back asks for confirmation, and result code
 * 100 from a child activity is passed up and closes this screen.
 */
package com.inter.trade.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.PreferenceConfig;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.NoticeData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.PwdSafetyValidateUserData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.preference.PreferenceHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.LoginTimeoutHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.PwdSafetyValidateUserParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.NoticeNoTask;
import com.inter.trade.ui.adapter.MainPagerAdapter;
import com.inter.trade.ui.base.BaseManageActivity;
import com.inter.trade.util.Logger;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;

public class MainTabActivity extends BaseManageActivity implements View.OnClickListener {

    private RadioGroup mRgBanner;
    private RadioButton mRbTfb;
    private RadioButton mRbAgent;
    private RadioButton mRbCooperate;
    private RadioButton mRbAccount;
    private ViewPager mViewPager;

    private MainPagerAdapter mMainPagerAdapter;
    /**
     * Holds the pages in pager order. Index 1 is either the agent or the not-agent page, so the
     * radio button order must match this list.
     */
    private ArrayList<Fragment> mFragments = null;

    private TfbPageFragment mTfbFragment;
    private AgentMainPageFragment mAgentMainContentFragment;
    private NotAgentPageFragment mNotAgentFragment;
    private CooperatePageFragment mCooperateFragment;
    private AccountPageFragment mAccountFragment;

    private String mAgentid;
    /**
     * Starts at -1 so that the first switchTab call, for any index from 0 to 3, always runs.
     */
    private int mSelectIndex = -1;
    public static boolean mSwitchLogin = false;
    /**
     * Static, so it keeps the last tab set by replaceCommonTab for as long as the process lives.
     */
    public static int mCurrentState = 0;
    private CheckPwdSafetyTask mCheckPwdSafetyTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // Order matters: initViewData needs the views found by initView. initData calls switchTab,
        // which uses the adapter and the radio group children set up in initViewData.
        initView();
        initViewData();
        initData(savedInstanceState);
        setStatusBarTint(this);
        checkShowNoticeExist(this);
    }

    private void initView() {
        mRgBanner = (RadioGroup) findViewById(R.id.rg_banner);
        mRbTfb = (RadioButton) findViewById(R.id.rb_tfb);
        mRbAgent = (RadioButton) findViewById(R.id.rb_agent);
        mRbCooperate = (RadioButton) findViewById(R.id.rb_cooperate);
        mRbAccount = (RadioButton) findViewById(R.id.rb_account);
        mRbTfb.setOnClickListener(this);
        mRbAgent.setOnClickListener(this);
        mRbCooperate.setOnClickListener(this);
        mRbAccount.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_main);
    }

    private void initViewData() {
        Drawable eshangle = getResources().getDrawable(R.drawable.selector_rb_tfb);
        // setCompoundDrawables draws with the bounds given here. A freshly loaded drawable has
        // empty bounds, so without setBounds it would not show. Here the icon is 22.5 by 24 dp,
        // converted to pixels for the screen density.
        eshangle.setBounds(0, 0, ScreenUtil.dip2px(this, 22.5f), ScreenUtil.dip2px(this, 24));
        mRbTfb.setCompoundDrawables(null, eshangle, null, null);

        Drawable agentIcon = getResources().getDrawable(R.drawable.selector_rb_agent);
        agentIcon.setBounds(0, 0, ScreenUtil.dip2px(this, 20.5f), ScreenUtil.dip2px(this, 24));
        mRbAgent.setCompoundDrawables(null, agentIcon, null, null);

        Drawable cooperateIcon = getResources().getDrawable(R.drawable.selector_rb_cooperate);
        cooperateIcon.setBounds(0, 0, ScreenUtil.dip2px(this, 19), ScreenUtil.dip2px(this, 24));
        mRbCooperate.setCompoundDrawables(null, cooperateIcon, null, null);

        Drawable accountIcon = getResources().getDrawable(R.drawable.selector_rb_account);
        accountIcon.setBounds(0, 0, ScreenUtil.dip2px(this, 20), ScreenUtil.dip2px(this, 24));
        mRbAccount.setCompoundDrawables(null, accountIcon, null, null);

        mFragments = new ArrayList<Fragment>();
        mTfbFragment = TfbPageFragment.newInstance(null);
        mCooperateFragment = CooperatePageFragment.newInstance(null);
        mAccountFragment = AccountPageFragment.newInstance(null);
        mFragments.add(mTfbFragment);

        // 是否有代理，无则添加无代理Fragment，有则添加有代理Fragment
        String agentid = AppDataCache.getInstance(this).getAgentid();
        // Falls back to the stored id, defaulting to "0", and caches it so later reads, such as
        // checkCommonOrAgent, skip preferences.
        if (agentid == null) {
            agentid = PreferenceHelper.instance(this).getString(PreferenceConfig.AGENT_ID, "0");
            AppDataCache.getInstance(this).setAgentid(agentid);
        }
        // The id must parse as an integer: "12" selects the agent page, while "0" or "" selects
        // the not-agent page. A non-numeric string makes parseInt throw NumberFormatException
        // here.
        if (agentid != null && !"".equals(agentid) && Integer.parseInt(agentid) > 0) { // 有代理
            mAgentMainContentFragment = new AgentMainPageFragment();
            mFragments.add(mAgentMainContentFragment);
        } else {// 无代理
            mNotAgentFragment = NotAgentPageFragment.newInstance(null);
            mFragments.add(mNotAgentFragment);
        }

        mFragments.add(mCooperateFragment);
        mFragments.add(mAccountFragment);
        // A limit of 4 covers every other page (at most 3 away), so no page fragment is torn down
        // when switching tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mMainPagerAdapter.setFragments(mFragments);
        mViewPager.setAdapter(mMainPagerAdapter);

        // Maps a checked radio id to its page index. Repeats of the current index are dropped by
        // the guard in switchTab.
        mRgBanner.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.rb_tfb:
                    switchTab(0);
                    break;
                case R.id.rb_agent:
                    switchTab(1);
                    break;
                case R.id.rb_cooperate:
                    switchTab(2);
                    break;
                case R.id.rb_account:
                    switchTab(3);
                    break;
                default:
                    break;
                }

            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Relies on the radio group's children being the four buttons in page order.
                // Checking the button fires the listener above, which calls switchTab with the
                // same position, so mSelectIndex follows swipes.
                mRgBanner.check(mRgBanner.getChildAt(position).getId());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });

        // The pager starts at 0 and mSelectIndex at -1, so this call selects page 0 and records
        // it.
        switchTab(mViewPager.getCurrentItem());
    }

    private void initData(Bundle savedInstanceState) {
        
        checkSetBank();
        // A true "loadmenu" extra forces tab 0. Otherwise users whose agent id is greater than
        // zero open on the agent tab (1), and everyone else opens on tab 0.
        boolean loadmenu = getIntent().getBooleanExtra("loadmenu", false);
        if (loadmenu) {
            replaceCommonTab(0);
        } else {
            if (checkCommonOrAgent()) {
                replaceCommonTab(0);
                } else {
                    replaceCommonTab(1);
                }
        }
    }

    /**
     * Ignores a repeat of the current index and anything outside 0 to 3. Moves without animation,
     * then asks the adapter to refresh.
     */
    public void switchTab(int index) {
        if (mSelectIndex != index && index >= 0 && index <= 3) {
            mSelectIndex = index;
            mViewPager.setCurrentItem(index, false);
            mMainPagerAdapter.notifyDataSetChanged();
            
            // The agent page reloads its data each time the user moves to tab 1 from another tab;
            // the not-agent page has no such call.
            if(mAgentMainContentFragment != null && index == 1){
                mAgentMainContentFragment.loadAgentData();
                mAgentMainContentFragment.initUserFactor();
            }
            
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Clears the notice flag so the next launch fetches the notice again, then closes with a
        // fade and exits the whole application through PayApplication.
        case R.id.dialog_btn_sure:
            PreferenceHelper.instance(this).putString(PreferenceConfig.IS_SHOWED_NOTICE, "0");
            this.finish();
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            PayApplication.getInstance().exit();
            break;
        // Direct clicks duplicate the checked-change listener. Whichever call comes second does
        // nothing, because switchTab skips an index that is already selected.
        case R.id.rb_tfb:
            switchTab(0);
            break;
        case R.id.rb_agent:
            switchTab(1);
            break;
        case R.id.rb_cooperate:
            switchTab(2);
            break;
        case R.id.rb_account:
            switchTab(3);
            break;
        default:
            break;
        }
    }
    

    /**
     * Checking the button triggers the listener's switchTab first. The explicit call then matters
     * only when the check changes nothing, such as when that button was already checked. States
     * outside 0 to 3 are ignored and leave mCurrentState unchanged.
     */
    public void replaceCommonTab(int state) {
        if (state >= 0 && state <= 3) {
            mRgBanner.check(mRgBanner.getChildAt(state).getId());
            switchTab(state);
            mCurrentState = state;
        }
    }

    /** 是否有代理，值为false表示有代理，为true表示无代理 */
    boolean checkCommonOrAgent() {
        // Applies the same rule as initViewData, so the start tab agrees with the page placed at
        // index 1. A missing id falls back to preferences (default "0"), and the result is true
        // unless the id parses above zero. The id is also kept in mAgentid and AppDataCache.
        boolean isCommon = true;
        mAgentid = AppDataCache.getInstance(this).getAgentid();
        if (mAgentid == null) {
            mAgentid = PreferenceHelper.instance(this).getString(PreferenceConfig.AGENT_ID, "0");
            AppDataCache.getInstance(this).setAgentid(mAgentid);
            Logger.d("PreferenceConfig", "agentid==" + mAgentid);
        }
        if (mAgentid != null && !"".equals(mAgentid) && Integer.parseInt(mAgentid) > 0) {
            if (Integer.parseInt(mAgentid) > 0) { // 有代理
                isCommon = false;
            }
        }
        return isCommon;
    }

    /** 是否展示公告 (MainActivity shows it the same way) */
    static void checkShowNoticeExist(final Activity activity) {
        String isnotice = PreferenceHelper.instance(activity).getString(PreferenceConfig.IS_SHOWED_NOTICE, "0");
        // A stored "1" means a notice was already shown. Any other value, including the default
        // "0", triggers a fetch.
        if (!"1".equals(isnotice)) {

            List<NoticeData> mNoticeList = new ArrayList<NoticeData>();
            AsyncLoadWork<NoticeData> work = new NoticeNoTask(activity, mNoticeList, "ApiAppInfo", "readNewNotice",
                    new AsyncLoadWork.AsyncLoadWorkListener() {

                        @Override
                        public void onSuccess(Object data, Bundle returnBundle) {
                            try {
                                @SuppressWarnings("unchecked")
                                List<NoticeData> noticeList = (List<NoticeData>) data;
                                // Only the first notice is used, and the flag is set only when its
                                // content is non-empty. An empty result or a failed request
                                // therefore leaves the check to run again on the next launch.
                                if (noticeList.size() > 0) {
                                    final NoticeData noticedata = noticeList.get(0);
                                    if (noticedata != null && noticedata.getNoticecontent() != null && !"".equals(noticedata.getNoticecontent())) {
                                        PreferenceHelper.instance(activity).putString(PreferenceConfig.IS_SHOWED_NOTICE, "1");
                                        PromptHelper.showNoticeDialog("" + noticedata.getNoticetitle(), ""
                                                + noticedata.getNoticecontent(), null, null, activity);

                                    }
                                }
                            } catch (Exception e) {
                                // A failure here, such as data of an unexpected type, is printed
                                // and no dialog is shown.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String errorInfo) {}
                    });
            // The request runs asynchronously; onCreate does not wait for it.
            work.execute("");
        }
    }
    
    private void checkSetBank(){
        // Rewrites a stored 2 to 1 on each start. 0, 1 and any other value are left as they are.
        int issetbank = PreferenceHelper.instance(this).getInt(PreferenceConfig.IS_SET_SHOUBANK, 0);
        if(issetbank == 2){
            PreferenceHelper.instance(this).putInt(PreferenceConfig.IS_SET_SHOUBANK, 1);
        }
    }

    /**
     * Asks the server whether the stored user has set password-safety questions, and prompts if
     * they have not. The response passes from doInBackground to onPostExecute through the mRsp
     * field, because the Boolean result is always null.
     */
    class CheckPwdSafetyTask extends AsyncTask<String, Integer, Boolean>{
        ProtocolRspHelper mRsp;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                CommonData mData = new CommonData();
                String user_name = PreferenceHelper.instance(MainTabActivity.this).getString(PreferenceConfig.USER_NAME, "");
                // Without a stored user name no request is made and mRsp stays null, so
                // onPostExecute does nothing.
                if(user_name == null || "".equals(user_name)){
                    return null;
                }
                mData.putValue("phonenumber",user_name);
                List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiSafeGuard", "validateUser", mData);
                PwdSafetyValidateUserParser pwdSafetyValidateUserParser  = new PwdSafetyValidateUserParser();
                mRsp = HttpUtil.doRequest(pwdSafetyValidateUserParser, mDatas);
            } catch (Exception e) {
                e.printStackTrace();
                mRsp = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if(mRsp != null){
                    List<ProtocolData> mDatas = mRsp.mActions;
                    parserResponse(mDatas);
                    // parserResponse stores the body's result in AppDataCache, and that value is
                    // compared here. "success" records the flag as true, which also stops later
                    // prompts. "failure" shows the prompt only while the flag is false. Any other
                    // value does nothing, and exceptions in this block are swallowed.
                    if(AppDataCache.getInstance(PayApplication.getInstance()).getResult().equals("success")){ //已经设置
                        PreferenceHelper.instance(MainTabActivity.this).putBoolean(PreferenceConfig.IS_SET_PWDSAFETY, true);
                    }else if(AppDataCache.getInstance(PayApplication.getInstance()).getResult().equals("failure")){ //没有设置
                        boolean isset = PreferenceHelper.instance(MainTabActivity.this).getBoolean(PreferenceConfig.IS_SET_PWDSAFETY, false);
                        if(!isset){ //没有提示过设置密保问题
                            PromptHelper.showPwdSafetyDialog(MainTabActivity.this);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Installs a fresh ResponseData as LoginHelper.sResponseData and fills it from the "msgheader"
     * entry. From "msgbody" it copies the first match for result, message and authorid into
     * AppDataCache. Each find result must be either null or non-empty, because get(0) is called on
     * any non-null list.
     */
    private void parserResponse(List<ProtocolData> mDatas){
        ResponseData response=new ResponseData();
        LoginHelper.sResponseData=response;
        for(ProtocolData datas:mDatas){
            if(datas.mKey.equals("msgheader")){
                ProtocolHelper.parserResponse(response, datas);
            }else if(datas.mKey.equals("msgbody")){
                List<ProtocolData> result = datas.find("/result");
                if(result != null){
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }
                List<ProtocolData> message = datas.find("/message");
                if(message != null){
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }
                List<ProtocolData> authorid = datas.find("/authorid");
                if(authorid != null){
                    AppDataCache.getInstance(PayApplication.getInstance()).setAuthorid(authorid.get(0).mValue);
                }
                // Each msgchild's children are walked key by key, taking the values of the "que"
                // and "answer" items.
                List<ProtocolData> aupic = datas.find("/msgchild");
                if(aupic != null){
                    for(ProtocolData data:aupic){
                        PwdSafetyValidateUserData picData = new PwdSafetyValidateUserData();
                        if(data.mChildren != null && data.mChildren.size() > 0){
                        Set<String> keys = data.mChildren.keySet();
                        for(String key:keys){
                            List<ProtocolData> rs = data.mChildren.get(key);
                            for(ProtocolData item:rs){
                                if(item.mKey.equals("que")){
                                    picData.que = item.mValue;
                                }else if(item.mKey.equals("answer")){
                                    picData.answer = item.mValue;
                                }
                            }
                        }
                    
                    }
                }
             }
          
            }
           
           
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child activity that finishes with result 100 closes this screen as well and hands the
        // same code to this activity's caller.
        if(resultCode == 100){
            setResult(100);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean key = false;
        // Back is consumed (true is returned), so the default finish does not run and the
        // TipDialog asks for confirmation instead. Other keys get the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            TipDialog mTipDialog;
            mTipDialog = new TipDialog(this, MainTabActivity.this);
            mTipDialog.setMessage("确定退出手机通付宝?");
            mTipDialog.show();
            key = true;
        } else {
            key = super.onKeyDown(keyCode, event);
        }
        return key;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the password-safety task, with interruption, when one was created. A cancelled
        // AsyncTask skips onPostExecute, so no dialog is shown on a destroyed activity.
        if(mCheckPwdSafetyTask != null){
            mCheckPwdSafetyTask.cancel(true);
        }
        LoginTimeoutHelper.get().onDestroy();
        FinalBitmap.create(this).onDestroy(); // 释放finalbitmap展位图片资源
    }
}
