/*
 * Builds the agent-join page shown to users who are not agents. It sizes three promo images from
 * the screen width and gives the phone button a fixed-size icon. It also starts a background task
 * that fills the scrolling notice text. The phone button confirms in a dialog before dialling. The
 * join button opens the web view activity with a join URL from AppDataCache, and the ad image
 * opens it with a configured URL. Opening the page also records a "noagent" count event.
 */
package com.inter.trade.ui.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.AppConfig;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AgentBroadcastTask;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;

/**
 * 描述：
 * 代理商加盟页面，非代理商时展示
 */
public class MainNotAgentPageFragment extends Fragment implements View.OnClickListener {

	private Button mBtnBack;
	private TextView mTvTitle;
	private ImageView mIvAgentBroadcast;
	private ImageView mIvAgentClass;
	private ImageView mIvAgentAd;
	private Button mBtnPhone;
	private Button mBtnJoin;
	private TextView mTvBroadcast;	  //滚动的公告
	private AgentBroadcastTask mAgentBroadcastTask;
	
	public static MainNotAgentPageFragment newInstance(){
		MainNotAgentPageFragment fragment = new MainNotAgentPageFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root LayoutParams are not applied.
		View view = inflater.inflate(R.layout.fragment_main_not_agent_page, null);
		
		initView(view);
		initData();
		
		return view;
	}

	private void initView(View view) {
		mBtnBack = (Button) view.findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		mBtnBack.setVisibility(View.GONE);
		mTvTitle = (TextView) view.findViewById(R.id.title_name);
		mTvBroadcast = (TextView) view.findViewById(R.id.tv_broadcast);
		mIvAgentBroadcast = (ImageView) view.findViewById(R.id.iv_agent_broadcast);
		mIvAgentClass = (ImageView) view.findViewById(R.id.iv_agent_class);
		mIvAgentAd = (ImageView) view.findViewById(R.id.iv_agent_ad);
		mBtnPhone = (Button) view.findViewById(R.id.btn_phone);
		mBtnJoin = (Button) view.findViewById(R.id.btn_join);
		mBtnPhone.setOnClickListener(this);
		mBtnJoin.setOnClickListener(this);
		mIvAgentAd.setOnClickListener(this);
	}

	private void initData() {
		CountHelper.getInstance().countEvent(getActivity(), "noagent");
		mTvTitle.setText("代理商加盟");
		ViewGroup.LayoutParams lp1 = mIvAgentBroadcast.getLayoutParams();
		lp1.width = ScreenUtil.getScreenWidth(getActivity());
		// The height keeps a 1080:609 ratio to the full screen width; integer math multiplies
		// first, so a 1080-wide screen gives exactly 609.
		lp1.height = ScreenUtil.getScreenWidth(getActivity()) * 609/1080;
		mIvAgentBroadcast.setLayoutParams(lp1);
		ViewGroup.LayoutParams lp2 = mIvAgentClass.getLayoutParams();
		lp2.width = ScreenUtil.getScreenWidth(getActivity());
		// Same full width with a 1080:498 ratio, so 1080 gives a height of 498.
		lp2.height = lp2.width * 498/1080;
		mIvAgentClass.setLayoutParams(lp2);
		ViewGroup.LayoutParams lp3 = mIvAgentAd.getLayoutParams();
		// Width is the screen minus 20dp and the height keeps 983:742. For example, a 1080px
		// screen at 3x density gives 1080-60=1020, and 1020*742/983 truncates to 769.
		lp3.width = ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dip2px(getActivity(), 20);
		lp3.height = lp3.width * 742/983;
		mIvAgentAd.setLayoutParams(lp3);
		Drawable eshangle = getResources().getDrawable(R.drawable.ic_agent_phone_yellow);
		// setCompoundDrawables draws a drawable only at the bounds it already has, so they are set
		// here to 25x20dp.
		eshangle.setBounds(0, 0, ScreenUtil.dip2px(getActivity(), 25), ScreenUtil.dip2px(getActivity(), 20));
		mBtnPhone.setCompoundDrawables(eshangle, null, null, null);
		
		//公告
		getBroadcast();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone://打电话
			// Nothing is dialled until the user confirms. The listener acts only on the dialog's
			// sure button.
			PromptHelper.showTipDialog(getActivity(), "", "确定拨打客服电话：4001234567？",
					"确定", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.dialog_btn_sure:
								try{
									Intent intent = new Intent();
									// ACTION_CALL dials straight away and needs the call
									// permission. Without it a SecurityException is thrown and the
									// permission toast is shown.
									intent.setAction(Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:4001234567"));
									getActivity().startActivity(intent);
								}catch(SecurityException e){
									PromptHelper.showToast(getActivity(), "拨号失败，请检查相关权限。", true);
								}catch (Exception e) {
									PromptHelper.showToast(getActivity(), "拨号失败。", true);
								}
								break;
							default:
								break;
							}
						}
					});
			break;
		case R.id.btn_join://购买代理商
			String url = AppDataCache.getInstance(getActivity()).getJoinUrl();
			// When no join URL is cached, the tap does nothing.
			if (!TextUtils.isEmpty(url)) {
				Intent it = new Intent(getActivity(),MainTfbWebViewActivity.class);
				it.putExtra("buylink", url);
				it.putExtra("title","购买代理商");
				startActivity(it);
			}
			break;
		case R.id.iv_agent_ad:
			Intent intent1 = new Intent(getActivity(), MainTfbWebViewActivity.class);
			intent1.putExtra("title", "示例应用宣传片");
			// Unlike the join button, this URL comes from AppConfig and is not checked before use.
			intent1.putExtra("buylink", AppConfig.AGENT_BROADCAST_WEBSITE);
			startActivity(intent1);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 描述：
	 * 获取公告消息
	 */
	private void getBroadcast() {
		mAgentBroadcastTask = new AgentBroadcastTask(new ResponseStateListener() {

			@Override
			public void onSuccess(Object obj, Class clazz) {
				// An empty notice leaves the view as the layout set it. The text is only shown and
				// focused when the task returns something non-empty.
				if (!StringUtils.isEmpty(obj.toString())) {
					mTvBroadcast.setText(obj.toString());
					mTvBroadcast.setFocusable(true);
				}
			}
		});
		// The task is started once per view creation.
		mAgentBroadcastTask.execute();
	}
}
