/*
 * Shows the details of one red packet and lets the user share it. initData reads the "issend" and
 * "id" extras and runs TrenchDetailTask for that id. When the cached result is "success" and the
 * returned class matches, the detail object is stored and initDataView fills the header, the title
 * by type, the status line, the receiver list and the share panel. Clicking the WeChat buttons
 * shares through WechatHelper and sends ACTION_TRENCH_PAY_SUCCESS. QQ sharing runs on a worker
 * thread, with this activity as the IUiListener that shows each outcome as a toast.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.TrenchRedCollarData;
import com.inter.trade.data.enitity.TrenchRedCollarDetailData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.DisplayImageOptionsFactory;
import com.inter.trade.logic.business.QQHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.TrenchDetailTask;
import com.inter.trade.ui.adapter.TrenchDetailAdapter;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.view.widget.IListView;
import com.inter.trade.view.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.List;

public class TrenchDetailActivity extends BaseWorkerActivity implements IUiListener {
	private RoundImageView mIvHead;
	private TextView mTvUser;
	private TextView mTvMsg;
	private TextView mTvMoneyAll;
	private TextView mTvNum;
	private IListView mListView;
	private LinearLayout mLlShare;
	private TextView mTvState;
	private LinearLayout mLlShareWay;
	private LinearLayout mLlWechat;
	private LinearLayout mLlWechatCircle;
	private LinearLayout mLlQQ;
	private Button mBtnTell;
	private TextView mTvNotice;

	/**
	 * Taken from the "issend" extra; it is passed to the adapter and, when false, overrides the
	 * status text with the share prompt.
	 */
	private boolean mIsSend;

	/**
	 * Null until the detail task succeeds; all share actions read their title, message, URL and
	 * picture from it.
	 */
	private TrenchRedCollarDetailData mTrenchRedCollarDetailData;
	private TrenchDetailAdapter mAdapter;
	private TrenchDetailTask mTrenchDetailTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trench_onedetail);
		setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));

		initView();

		initData();
	}

	private void initView() {
		setBackVisible();

		mIvHead = (RoundImageView) findViewById(R.id.iv_head);
		mTvUser = (TextView) findViewById(R.id.tv_user);
		mTvMsg = (TextView) findViewById(R.id.tv_msg);
		mTvMoneyAll = (TextView) findViewById(R.id.tv_money_all);
		mTvNum = (TextView) findViewById(R.id.tv_num);
		mListView = (IListView) findViewById(R.id.lv_user);
		mLlShare = (LinearLayout) findViewById(R.id.ll_share);
		mTvState = (TextView) findViewById(R.id.tv_state);
		mLlShareWay = (LinearLayout) findViewById(R.id.ll_shareway);
		mLlWechat = (LinearLayout) findViewById(R.id.ll_wechat);
		mLlWechatCircle = (LinearLayout) findViewById(R.id.ll_wechat_circle);
		mLlQQ = (LinearLayout) findViewById(R.id.ll_qq);
		mLlWechat.setOnClickListener(this);
		mLlWechatCircle.setOnClickListener(this);
		mLlQQ.setOnClickListener(this);

		mBtnTell = (Button) findViewById(R.id.btn_tell);
		mBtnTell.setOnClickListener(this);

		mTvNotice = (TextView) findViewById(R.id.tv_notice);
		mTvNotice.setOnClickListener(this);

		String notice = AppDataCache.getInstance(this).getRedNotice();
		if (!TextUtils.isEmpty(notice)) {
			mTvNotice.setText(notice);
		} else {
			mTvNotice.setVisibility(View.GONE);
		}
	}

	private void initData() {
		mIsSend = getIntent().getBooleanExtra("issend", false);
		String id = getIntent().getStringExtra("id");

		mTrenchDetailTask = new TrenchDetailTask(this, new ResponseStateListener() {
			@Override
			public void onSuccess(Object object, Class clzz) {
				// The task's success is judged from the result string cached in AppDataCache, not
				// from the callback alone.
				if (AppDataCache.getInstance(TrenchDetailActivity.this).getResult().equals("success")) {
					if (clzz.equals(TrenchRedCollarDetailData.class)) {
						if (object != null) {
							mTrenchRedCollarDetailData = (TrenchRedCollarDetailData) object;
							// Any exception while filling the views is printed and swallowed, so
							// bad data leaves the screen partly filled instead of closing it.
							try {
								TrenchDetailActivity.this.initDataView();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
		mTrenchDetailTask.execute(id);
	}

	private void initDataView() {
		// Type "1" is a personal packet, "2" a group packet and "3" a gift packet; any other value
		// gets the entertainment title.
		if (mTrenchRedCollarDetailData.getType().equals("1")) {
			setTitle("个人红包详情");
		} else if (mTrenchRedCollarDetailData.getType().equals("2")) {
			setTitle("群红包详情");
		} else if (mTrenchRedCollarDetailData.getType().equals("3")) {
			setTitle("赠送红包详情");
		} else {
			setTitle("娱乐红包详情");
		}

		// Defaults to false; when true the share panel stays hidden whatever the counts are.
		boolean isOurDate = getIntent().getBooleanExtra("isoutdate", false);

		ImageLoader.getInstance().displayImage(mTrenchRedCollarDetailData.getHead(), mIvHead,
				DisplayImageOptionsFactory.getInstance(R.drawable.common_ic_user));
		mTvUser.setText(mTrenchRedCollarDetailData.getName() + "的红包");
		mTvMoneyAll.setText(mTrenchRedCollarDetailData.getMoney() + "元");

		mTvMsg.setText(mTrenchRedCollarDetailData.getMsg());

		if (TextUtils.isEmpty(mTrenchRedCollarDetailData.getStatusmsg())) {
			mTvNum.setVisibility(View.GONE);
		} else {
			mTvNum.setVisibility(View.VISIBLE);
			mTvNum.setText(mTrenchRedCollarDetailData.getStatusmsg());
		}
		setAdapter();

		// Counts are compared as strings. "0" accepted gives the nobody-received text, any other
		// mismatch with the total gives the not-finished text, and a fully claimed packet keeps
		// the layout's own text.
		if (mTrenchRedCollarDetailData.getAcceptNum().equals("0")) {
			mTvState.setText("一个人都没有收到，赶紧去发吧");
		} else if (!mTrenchRedCollarDetailData.getNum().equals(mTrenchRedCollarDetailData.getAcceptNum())) {
			mTvState.setText("红包还没领完，赶紧去发吧");
		}
		if (!mIsSend) {
			mTvState.setText("分享给小伙伴，领取成功有奖励哦");
		}

		// Personal packets compare the total with the accepted count, other types compare it with
		// lognum; e.g. type "2" with num "10", lognum "7" and not out of date shows the panel.
		if (mTrenchRedCollarDetailData.getType().equals("1")) {
			if (!mTrenchRedCollarDetailData.getNum().equals(mTrenchRedCollarDetailData.getAcceptNum()) && !isOurDate) {
				mLlShare.setVisibility(View.VISIBLE);
			} else {
				mLlShare.setVisibility(View.GONE);
			}
		} else {
			if (!mTrenchRedCollarDetailData.getNum().equals(mTrenchRedCollarDetailData.getLognum()) && !isOurDate) {
				mLlShare.setVisibility(View.VISIBLE);
			} else {
				mLlShare.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The first call creates the adapter with the current receiver list; later calls only notify
	 * the existing adapter, which keeps the list it was created with.
	 */
	private void setAdapter() {
		List<TrenchRedCollarData> list = mTrenchRedCollarDetailData.getGetUserList();
		if (mAdapter == null) {
			mAdapter = new TrenchDetailAdapter(this, list, mIsSend);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_wechat:
			shareToWeChat(true);
			// The broadcast is sent right after the share request, without waiting for the share's
			// outcome.
			Intent intent = new Intent(BroadcastAction.ACTION_TRENCH_PAY_SUCCESS);
			sendBroadcast(intent);
			break;
		case R.id.ll_wechat_circle:
			shareToWeChat(false);
			Intent sIntent = new Intent(BroadcastAction.ACTION_TRENCH_PAY_SUCCESS);
			sendBroadcast(sIntent);
			break;
		case R.id.ll_qq:
			// QQ分享在子线程中执行
			new Thread(new Runnable() {
				@Override
				public void run() {
					QQHelper.getInstance(TrenchDetailActivity.this)
							.share(mTrenchRedCollarDetailData.getShareUrl(),
									mTrenchRedCollarDetailData.getShareTitle(),
									mTrenchRedCollarDetailData.getSharePic(),
									mTrenchRedCollarDetailData.getShareMsg(), TrenchDetailActivity.this);
				}
			}).start();
			break;
		case R.id.tv_notice:
			String agentId = AppDataCache.getInstance(this).getAgentid();
			// The transfer screen opens only for users without a positive agent id, the reverse of
			// the agent check on the hub screen.
			if (TextUtils.isEmpty(agentId) || Integer.parseInt(agentId) <= 0) {
				Intent intentTranfer = new Intent(this, TrenchTranferActivity.class);
				startAnimationActivity(intentTranfer);
			}
			break;
		case R.id.btn_tell:
			// The button reveals the share options and hides itself, so it works only once per
			// screen.
			mLlShareWay.setVisibility(View.VISIBLE);
			mBtnTell.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void shareToWeChat(boolean friend) {
		// The thumbnail is decoded again on each share; friend is true for a chat share from
		// ll_wechat and false for the moments share from ll_wechat_circle.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_trench_wechat_success);
		WechatHelper.get(this).sendwebpage(mTrenchRedCollarDetailData.getShareTitle(),
				mTrenchRedCollarDetailData.getShareMsg(), mTrenchRedCollarDetailData.getShareUrl(), bitmap, friend);
	}

	@Override
	public void onCancel() {
		showToast("取消分享");
	}

	@Override
	public void onComplete(Object object) {
		showToast("分享成功");
	}

	@Override
	public void onError(UiError uiError) {
		showToast("分享失败，请重试");
	}
}
