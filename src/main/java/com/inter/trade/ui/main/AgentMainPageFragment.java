/*
 * Shows the agent home page. On creation it decides whether the agent is real or virtual from the
 * cached or stored type id, inflates the layout and starts a ReadAgentInfoTask with this fragment
 * as its ResponseStateListener. onSuccess stores the AgentData, fills the earnings and user-count
 * views, and builds the menu grid for the agent's type and level. For agents whose level is not
 * "1" it may also prompt for a default receiving bank card. Grid taps and view clicks open further
 * activities; the today-earnings screen sends updated figures back through onActivityResult, which
 * marks the page so initUserFactor can redraw it.
 */
package com.inter.trade.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.PreferenceConfig;
import com.inter.trade.data.enitity.AgentData;
import com.inter.trade.data.enitity.AgentMenuData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.MenuData;
import com.inter.trade.data.preference.PreferenceHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.parser.ReadAuBkCardInfoParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.LoadUserInfoTask;
import com.inter.trade.logic.task.ReadAgentInfoTask;
import com.inter.trade.ui.account.CardPayActivity;
import com.inter.trade.ui.adapter.AgentIndexAdapter;
import com.inter.trade.ui.agent.AgentApplyActivity;
import com.inter.trade.ui.agent.AgentAreaAuthorDetailActivity;
import com.inter.trade.ui.agent.AgentQueryActivity;
import com.inter.trade.ui.agent.AgentReplenishActivity;
import com.inter.trade.ui.agent.AgentShowControlActivity;
import com.inter.trade.ui.agent.DimencodeDownloadActivity;
import com.inter.trade.ui.allotlicensekey.AllotLicenseKeyActivity;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.buylicensekey.BuyLicenseKeyMainActivity;
import com.inter.trade.ui.checking.SafetyLoginActivity;
import com.inter.trade.ui.creditcard.BankCardActivity;
import com.inter.trade.ui.secondaryagent.SecondaryAgentMainActivity;
import com.inter.trade.ui.trenchfriends.TrenchFriendsActivity;
import com.inter.trade.util.DeviceUtil;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理商首面
 * 
 */
@SuppressLint("ValidFragment")
public class AgentMainPageFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,ResponseStateListener {
	private static final boolean IS_DEBUG_MODE = false; // 调试模式

	/**
	 * Only this request code is handled in onActivityResult; the other codes passed to
	 * startActivityForResult here get no result handling.
	 */
	private static final int REQUEST_CODE_TODAY_FENRUN = 199;// 今日分润

	private LinearLayout mLlAgentMainAreaAuthor;
	private LinearLayout mLlAgentMainAreaFenrun;
	private TextView mTvAgentNo;
	private TextView mTvTodayFenrun;// 今日分润
	private TextView mTvAgentMainTodayYuFenrun;// 今日预计分润
	private TextView mTvAgentMainAreafenrun;// 历史区域分润
	private TextView mTvAgentMainAreaAuthor; // 区域商户数
	private ImageView mIvShare;
	/**
	 * Holds the most recently started agent-info task; each reload or timeout replaces it, and
	 * onDestroy cancels only the one held here.
	 */
	private ReadAgentInfoTask mBuyTask;
	private GridView mGridView; // 九宫格区域

	/**
	 * Rebuilt on every initAgentData call.
	 */
	private AgentIndexAdapter mydapter;

	/**
	 * Same list the adapter shows, so onItemClick can index it with the grid position.
	 */
	private ArrayList<MenuData> mMenuDataList; // 保存九宫格
	/**
	 * Ends up "1" or "2" after initData; any other value read is changed to "1" here.
	 */
	private String mAgentTypeId; // 实代,虚代标识

	private boolean mIsRealAgent = true; // 是否实代
	/**
	 * Starts as an empty object but is replaced by onSuccess with the cast response, which can be
	 * null; the click handlers check it for null before use.
	 */
	private AgentData mAgentData = new AgentData(); // 代理商数据

	/**
	 * Set by onActivityResult when the today-earnings screen returns OK; initUserFactor clears it
	 * after redrawing.
	 */
	private boolean mIsFactored = false; // 是否从下一个界面返回

	/**
	 * False until the first loadAgentData call. onCreateView already starts a load, so that first
	 * call only sets the flag and each later call starts a new task.
	 */
	private boolean mIsInit = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Runs before the load starts because initAgentData chooses the menu from mIsRealAgent
		// when the response arrives.
		initData();

		View v = inflater.inflate(R.layout.fragment_agent_main, container,
				false);
		
		initView(v);
		// Starts the first load; the result comes back through onSuccess or onTimeout.
		mBuyTask = new ReadAgentInfoTask(getActivity(),this);
		mBuyTask.execute(new String[]{ "" });

		return v;
	}
	
	/**
	 * 加载数据
	 */
	public void loadAgentData(){
		if(!mIsInit){
			mIsInit = true;
		}else{
			// 本页默认加载
			mBuyTask = new ReadAgentInfoTask(getActivity(), this);
			mBuyTask.execute("");
		}
	}

	/**
	 * 如果此时用户信息已经发生更改，更新当前显示
	 */
	public void initUserFactor() {
		// Does nothing unless onActivityResult set the flag, so repeated calls redraw at most once
		// per returned result. It also refreshes the expected-earnings text, which
		// onActivityResult leaves untouched. Empty fields are written back as "0" so mAgentData
		// holds the value shown.
		if (mIsFactored) {
			mIsFactored = false;
			// 更新今日分润，历史分润，区域用户数
			mTvTodayFenrun.setText("\uFFE5"
					+ NumberFormatUtil.format2(mAgentData.todayfenrun));
			if (TextUtils.isEmpty(mAgentData.todayyufenrun)) {
				mAgentData.todayyufenrun = "0";
			}
			mTvAgentMainTodayYuFenrun.setText("(+"
					+ NumberFormatUtil.format2(mAgentData.todayyufenrun) + ")");
			if (TextUtils.isEmpty(mAgentData.areafenrun)) {
				mAgentData.areafenrun = "0";
			}
			mTvAgentMainAreafenrun.setText(NumberFormatUtil.format2(mAgentData.areafenrun));

			if (TextUtils.isEmpty(mAgentData.areaauthornum)) {
				mAgentData.areaauthornum = "0";
			}
			mTvAgentMainAreaAuthor.setText(mAgentData.areaauthornum);
		}
	}

	@SuppressLint("InflateParams")
	private void initData() {
		// Lookup order is the in-memory cache, then the stored preference with default "1"; a
		// value read from the preference is copied into the cache so later calls skip that read.
		mAgentTypeId = AppDataCache.getInstance(getActivity()).getAgenttypeid();
		if (mAgentTypeId == null) {
			mAgentTypeId = PreferenceHelper.instance(getActivity()).getString(
					PreferenceConfig.AGENT_TYPE_ID, "1");
			AppDataCache.getInstance(getActivity()).setAgenttypeid(mAgentTypeId);
		}

		// Example: "2" gives a virtual agent; "1" gives a real agent, and so does any other value
		// such as "3". In that last case the field is reset to "1" while the cache keeps what was
		// read.
		if (mAgentTypeId != null && "1".equals(mAgentTypeId)) {
			mIsRealAgent = true;
		} else if (mAgentTypeId != null && "2".equals(mAgentTypeId)) {
			mIsRealAgent = false;
		} else {
			mIsRealAgent = true;
			mAgentTypeId = "1";
		}

	}

	private void initView(View view) {
		mTvAgentNo = (TextView) view.findViewById(R.id.tv_agent_no);
		// setCompoundDrawables draws with the bounds already on the drawable, so the icon gets a
		// 25dp square here; a fresh drawable's bounds are empty.
		Drawable top = getResources().getDrawable(R.drawable.ic_agent_tips);
		top.setBounds(0, 0, ScreenUtil.dip2px(getActivity(), 25),
				ScreenUtil.dip2px(getActivity(), 25));
		mTvAgentNo.setCompoundDrawables(top, null, null, null);

		mTvTodayFenrun = (TextView) view.findViewById(R.id.tv_todayfenrun);
		// Tapping today's earnings opens the detail screen, which can report new figures back
		// through onActivityResult.
		mTvTodayFenrun.setOnClickListener(this);
		mTvAgentMainTodayYuFenrun = (TextView) view
				.findViewById(R.id.tv_agent_main_todayyufenrun);
		mTvAgentMainAreafenrun = (TextView) view
				.findViewById(R.id.tv_agent_main_areafenrun);
		mTvAgentMainAreaAuthor = (TextView) view
				.findViewById(R.id.tv_agent_main_areaauthor);
		

		mLlAgentMainAreaAuthor = (LinearLayout) view
				.findViewById(R.id.ll_agent_main_areaauthor);

		mLlAgentMainAreaFenrun = (LinearLayout) view
				.findViewById(R.id.ll_agent_main_areafenrun);
		mLlAgentMainAreaAuthor.setOnClickListener(this);
		mLlAgentMainAreaFenrun.setOnClickListener(this);

		mIvShare = (ImageView) view.findViewById(R.id.iv_share);
		mIvShare.setOnClickListener(this);
		
		mGridView = (GridView) view.findViewById(R.id.func_grid);

	}

	@Override
	public void onTimeout() {
		// Each timeout starts a fresh task with this fragment as listener and replaces mBuyTask;
		// no retry limit is kept here.
		mBuyTask = new ReadAgentInfoTask(getActivity(), this);
		mBuyTask.execute("");
	}

	@Override
	public void onSuccess(Object obj, Class cla) {

		// A null result skips the text updates but still builds the grid, where a null mAgentData
		// selects the default menu for the agent's type.
		mAgentData = (AgentData) obj;
		if (mAgentData != null) {
			initViewData();
		}

		initAgentData();

		// Runs the bank-card check for non-null data whose agentlevel is anything other than "1",
		// including a null level.
		if (mAgentData != null && !"1".equals(mAgentData.agentlevel))
			checkSetBank();
	}
	
	private void initViewData(){
		mTvAgentNo.setText("代理商" + "  " + mAgentData.agentno + "  " + "您今天的收益");
		if (TextUtils.isEmpty(mAgentData.todayyufenrun)) {
			mAgentData.todayyufenrun = "0";
		}
		mTvAgentMainTodayYuFenrun.setText("(+"
				+ NumberFormatUtil.format2(mAgentData.todayyufenrun) + ")");
		if (TextUtils.isEmpty(mAgentData.areafenrun)) {
			mAgentData.areafenrun = "0";
		}
		mTvAgentMainAreafenrun.setText(NumberFormatUtil.format2(mAgentData.areafenrun));
		if (TextUtils.isEmpty(mAgentData.areaauthornum)) {
			mAgentData.areaauthornum = "0";
		}
		mTvAgentMainAreaAuthor.setText(mAgentData.areaauthornum);
		// Empty values are stored back as "0" so the extras later passed to
		// AgentShowControlActivity match the text shown.
		if (TextUtils.isEmpty(mAgentData.todayfenrun)) {
			mAgentData.todayfenrun = "0";
		}
		// todayfenrun is kept in formatted form in mAgentData and formatted again for display.
		mAgentData.todayfenrun = NumberFormatUtil.format2(mAgentData.todayfenrun);
		mTvTodayFenrun.setText("\uFFE5"+ NumberFormatUtil.format2(mAgentData.todayfenrun));
	}

	/**
	 * 得到属于哪一级代理商
	 */
	public void initAgentData() {
		// Example: a real agent with agentlevel "2" gets getAgentData2, and a null or other level
		// such as "4" gets getAgentData3. A virtual agent gets getAgentDataTemp for null data or
		// levels "1" and "2", and getAgentDataTemp3 for any other level.
		if (mIsRealAgent) {
			if (mAgentData == null) {
				mMenuDataList = AgentMenuData.getAgentData1();
			} else if ("1".equals(mAgentData.agentlevel)) {
				mMenuDataList = AgentMenuData.getAgentData1();
			} else if ("2".equals(mAgentData.agentlevel)) {
				mMenuDataList = AgentMenuData.getAgentData2();
			} else {
				mMenuDataList = AgentMenuData.getAgentData3();
			}
		} else {
			if (mAgentData == null) {
				mMenuDataList = AgentMenuData.getAgentDataTemp();
			} else if ("1".equals(mAgentData.agentlevel)) {
				mMenuDataList = AgentMenuData.getAgentDataTemp();
			} else if ("2".equals(mAgentData.agentlevel)) {
				mMenuDataList = AgentMenuData.getAgentDataTemp();
			} else {
				mMenuDataList = AgentMenuData.getAgentDataTemp3();
			}
		}
		// The adapter is rebuilt on each call with the list chosen here, so the grid and item
		// clicks use the same list.
		mydapter = new AgentIndexAdapter(getActivity(), null,
				mMenuDataList, mIsRealAgent);
		mGridView.setAdapter(mydapter);
		mGridView.setOnItemClickListener(this);
	}

	
	private void checkSetBank(){
        // The stored flag defaults to 0. The server is queried only while it is 0 or 1; the
        // handlers below move it to 2 or 3, after which this check no longer queries.
        int is_set_shoubank = PreferenceHelper.instance(getActivity()).getInt(PreferenceConfig.IS_SET_SHOUBANK, 0);
        if(is_set_shoubank == 0 || is_set_shoubank == 1){
            ReadAuBkCardInfoParser netParser = new ReadAuBkCardInfoParser();
            CommonData requsetData = new CommonData();
            // The request carries the cached auth token under "authorid".
            requsetData.putValue("authorid", AppDataCache.getInstance(getActivity()).getAu_token());
            new AsyncLoadWork(getActivity(), netParser, requsetData,
                    new AsyncLoadWork.AsyncLoadWorkListener() {

                        @Override
                        public void onSuccess(Object protocolDataList, Bundle bundle) {
                            // A failure or a null bundle leaves the flag unchanged, so the query
                            // repeats on the next successful agent load.
                            if(bundle != null){
                                String aushoucardno = bundle.getString("aushoucardno");
                                // Worked cases: an empty card number with flag 1 sets the flag to
                                // 2 and shows the prompt. An empty card number with flag 0 keeps 0
                                // and shows the prompt. Any card number present sets the flag to 3
                                // and shows no prompt.
                                if(TextUtils.isEmpty(aushoucardno)){                                 
                                    if(PreferenceHelper.instance(getActivity()).getInt(PreferenceConfig.IS_SET_SHOUBANK, 0) == 1){
                                        PreferenceHelper.instance(getActivity()).putInt(PreferenceConfig.IS_SET_SHOUBANK, 2);
                                    }
                                    readBankSuccess();
                                }else{
                                    PreferenceHelper.instance(getActivity()).putInt(PreferenceConfig.IS_SET_SHOUBANK, 3);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            
                        }
                
                    }, false, false, false, false, true).execute(
                    new String[] { "ApiAuCardInfo ",
                            "readAuBkCardInfo" });
        }
    }
    
    
    
    private void readBankSuccess(){
        // The first button opens BankCardActivity without changing the flag; the second stores 2
        // and the third stores 3, and either value stops future queries in checkSetBank.
        PromptHelper.showThreeBtnDialog(getActivity(), null, "恭喜您成为代理商，请您设置\"默认收款账户\",以便及时收到分润收益。", "设置", "下次提醒", "不再提醒", new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.dialog_btn_one:
                    
                    startActivity(new Intent(getActivity(),BankCardActivity.class));
                    break;
                case R.id.dialog_btn_two:
                    PreferenceHelper.instance(getActivity()).putInt(PreferenceConfig.IS_SET_SHOUBANK, 2);
                    break;
                case R.id.dialog_btn_three:
                    PreferenceHelper.instance(getActivity()).putInt(PreferenceConfig.IS_SET_SHOUBANK, 3);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * 跳转登录页
     */
    private void showLogin(){
    	Intent intent = new Intent();
		intent.setClass(getActivity(), SafetyLoginActivity.class);
		// Tells the login screen, through the isLoadMain extra, not to load the main page.
		intent.putExtra("isLoadMain", false);
		startActivity(intent);
    }
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mMenuDataList != null && position >= 0) {
		    // Users whose cached real-check value is not "1" get no menu entry. A logged-in user
		    // has user info reloaded, anyone else is sent to the login screen, and the tap does
		    // nothing more.
		    if(!AppDataCache.getInstance(getActivity()).getIsrealcheck().equals("1")){
	            //未高审，登陆判断
	            if(LoginHelper.sIsLogin){
	                //重新加载用户信息
	                new LoadUserInfoTask(getActivity(), true,null).execute("");
	            }else{
	                showLogin();
	            }
	            return;
	        }
			MenuData mydata = mMenuDataList.get(position);
			// Entries with identify -1 only show a toast with the entry name; mnuid values outside
			// 0 to 7 match no case and do nothing.
			if (mydata.identify == -1) {
				PromptHelper.showToast(getActivity(), mydata.name + "功能正在开发中，敬请期待...");
			} else {
				Intent intent = new Intent();
				switch (mydata.mnuid) {
				case 0:// 我要买
					intent.setClass(getActivity(), BuyLicenseKeyMainActivity.class);
					startActivityForResult(intent, 8);
					break;
				case 1:// 区域充值+返佣+划款
					if(mAgentData != null){
						intent.setClass(getActivity(), AgentReplenishActivity.class);
						// An empty card count is passed on as "0" and also stored back in
						// mAgentData.
						if(TextUtils.isEmpty(mAgentData.areapaycardnum)){
							mAgentData.areapaycardnum = "0";
						}
						intent.putExtra("areapaycardnum",mAgentData.areapaycardnum);
						startActivityForResult(intent, 4);
					}
					break;
				case 2:// 二维码下载
					intent.setClass(getActivity(), DimencodeDownloadActivity.class);
					startActivity(intent);
					break;
				case 3:// 一级转二级
				    
					// Like case 1, this entry needs agent data.
					if(mAgentData != null){
						intent.setClass(getActivity(), SecondaryAgentMainActivity.class);
						intent.putExtra("agentlevel",mAgentData.agentlevel);
						startActivityForResult(intent,10);
					}
					break;
				case 4:// 开通合伙人并认证
					intent.setClass(getActivity(), AgentApplyActivity.class);
					startActivityForResult(intent, 7);
					break;
				case 5:// 分配密钥
					intent.setClass(getActivity(), AllotLicenseKeyActivity.class);
					startActivityForResult(intent, 9);
					break;
				case 6://渠道好友
					intent.setClass(getActivity(), TrenchFriendsActivity.class);
					startActivity(intent);
					break;
				case 7:
					intent.setClass(getActivity(), CardPayActivity.class);
					startActivity(intent);
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			share();
			break;

		case R.id.tv_todayfenrun:
			// Passes the current figures as extras; nothing opens when mAgentData is null.
			Intent intent = new Intent(getActivity(),
					AgentShowControlActivity.class);
			if (mAgentData != null) {
				intent.putExtra("today", mAgentData.todayfenrun);
				intent.putExtra("history", mAgentData.areafenrun);
				intent.putExtra("users", mAgentData.areaauthornum);
				startActivityForResult(intent, REQUEST_CODE_TODAY_FENRUN);
			}
			break;
		case R.id.ll_agent_main_areafenrun:
			intent = new Intent();
			intent.setClass(getActivity(), AgentQueryActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.ll_agent_main_areaauthor:// 区域用户明细
			areaAuthorDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the area user detail screen only when agent data exists. Empty or null fields are
	 * replaced by "" in mAgentData itself before being put into the bundle.
	 */
	private void areaAuthorDetail() {
		if(mAgentData != null){
			Intent intent = new Intent();
			intent.setClass(getActivity(), AgentAreaAuthorDetailActivity.class);
			Bundle bundle = new Bundle();
			if(TextUtils.isEmpty(mAgentData.agentlevel)){
				mAgentData.agentlevel = "";
			}
			bundle.putString("agentlevel", mAgentData.agentlevel);
			
			if(TextUtils.isEmpty(mAgentData.agentno)){
				mAgentData.agentno = "";
			}
			
			bundle.putString("agentno", mAgentData.agentno);
			
			if(TextUtils.isEmpty(mAgentData.contractenddate)){
				mAgentData.contractenddate = "";
			}
			
			bundle.putString("contractenddate", mAgentData.contractenddate);
			
			if(TextUtils.isEmpty(mAgentData.areaname)){
				mAgentData.areaname = "";
			}
			
			bundle.putString("areaname", mAgentData.areaname);
			intent.putExtras(bundle);
			startActivityForResult(intent,99);
		}
		
	}
	
	private void share() {
		WechatHelper wechatUtils = WechatHelper
				.get(getActivity());
		// When WechatHelper reports its app missing, a download prompt is offered instead of the
		// share dialog.
		if (wechatUtils.checkWXAppISInstalled()) {
			PromptHelper.showShareDialog(getActivity(),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							// Both options send a screenshot taken at tap time with the same
							// title; the last argument is true for tv_friend and false for
							// tv_friend_circle.
							case R.id.tv_friend:
								WechatHelper
										.get(
												getActivity())
										.sendImageReq(
												"示例支付——移动金融领航者",
												DeviceUtil
														.takeScreenShot(getActivity()),
												true);
								break;
							case R.id.tv_friend_circle:
								WechatHelper
										.get(
												getActivity())
										.sendImageReq(
												"示例支付——移动金融领航者",
												DeviceUtil
														.takeScreenShot(getActivity()),
												false);
								break;
							}
						}
					});
		} else {
			// The dialog has one item, and selecting it opens the market URI with ACTION_VIEW.
			List<String> items = new ArrayList<String>();
			items.add("立即前往下载");
			PromptHelper.showSelectItemDialog(getActivity(),
					getString(R.string.common_text_not_install), items, true,
					new ISelectItemListener() {

						@Override
						public void onSelectItem(String item, int position) {
							Uri uri = Uri
									.parse("market://details?id=com.tencent.mm");
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with REQUEST_CODE_TODAY_FENRUN is handled. The three returned extras
		// update the views even when mAgentData is null, and mIsFactored lets initUserFactor
		// redraw from mAgentData later.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TODAY_FENRUN:// 今天分润
				String todayfenrun = data.getStringExtra("today");
				String areafenrun = data.getStringExtra("history");
				String areaauthor = data.getStringExtra("users");
				if (mAgentData != null) {
					// todayfenrun is stored formatted, as in initViewData, while the other two
					// figures are stored as returned.
					mAgentData.todayfenrun = NumberFormatUtil.format2(todayfenrun);
					mAgentData.areafenrun = areafenrun;
					mAgentData.areaauthornum = areaauthor;
				}
				mIsFactored = true;
				mTvTodayFenrun.setText("\uFFE5"+ NumberFormatUtil.format2(todayfenrun));
				mTvAgentMainAreafenrun.setText(NumberFormatUtil.format2(areafenrun));
				mTvAgentMainAreaAuthor.setText(areaauthor);
				break;

			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the task in mBuyTask is cancelled; earlier tasks replaced by loadAgentData or
		// onTimeout are not.
		if(mBuyTask != null && !mBuyTask.isCancelled()){
			mBuyTask.cancel(true);
		}
	}

}
