/*
 * Shows the user's red packets that can be forwarded for a reward, one per page in a ViewPager
 * with left and right arrows, above a list of forwarding-reward records. Two requests fill the
 * screen: the transfer data builds the pager pages (or an empty-state card), and the forward list
 * feeds the list adapter. A cached agent id decides the hint texts, what the buy button does and
 * where a list item leads. The share button stores the current page's packet in mShareData, then
 * asks where to share; QQ results come back through the IUiListener callbacks at the end.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.TrenchRedCollarDetailData;
import com.inter.trade.data.enitity.TrenchTranferData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.QQHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.task.TrenchForwardListTask;
import com.inter.trade.logic.task.TrenchTranferTask;
import com.inter.trade.ui.adapter.TrenchRewardAdapter;
import com.inter.trade.ui.adapter.TrenchTranferAdapter;
import com.inter.trade.ui.balance.BalanceActivity;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.ui.main.MainTfbWebViewActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.IListView;
import com.inter.trade.view.widget.TipsLayout;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class TrenchTranferActivity extends BaseWorkerActivity implements
		IUiListener {
	private IListView mListView;
	private TrenchTranferData mTrenchTranferData;
	/**
	 * Records from the forward-list request, which are the rows of mListView; item clicks index
	 * straight into this list.
	 */
	private List<TrenchRedCollarDetailData> mFowardList;
	private TrenchRewardAdapter mAdapter;
	private TrenchForwardListTask mFowardListTask;
	private TrenchTranferTask mTranferTask;
	private TipsLayout mTlLoading;
	/**
	 * These pager-page widgets are reassigned for every inflated page, so after the loop they
	 * point at the last page's views.
	 */
	private TextView mTvNolist, mTvHint;
	private TextView mTvDate, mTvMoney, mTvName, mTvNum, mTvSingleMoney,
			mTvNoTitle;
	private Button mBtnShare, mBtnBuy;
	private ViewPager mVpList;
	/**
	 * One inflated page per red packet, in the same order as getRedCollarList(); the share handler
	 * relies on that order to map the pager position back to its packet.
	 */
	private List<View> listViews = null;
	private TrenchTranferAdapter mVpAdapter;
	private ImageView mIvLeft, mIvRight;
	private LinearLayout mLlNoRedColler;
	/**
	 * The packet picked when the share dialog opens; the share methods read it later, so it must
	 * be set before any of them runs.
	 */
	private TrenchRedCollarDetailData mShareData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trench_tranfer);
		// Tint and content view come first, because initView looks up views from this layout and
		// initData needs mTlLoading from initView.
		setStatusBarTint(this, getResources().getColor(R.color.trench_tranfer_bg));
		initView();
		initData();
	}

	private void initView() {
		setBackVisible();
		setTitle("转发红包有奖");
		(findViewById(R.id.title_layout)).setBackgroundResource(R.color.trench_tranfer_bg);
		((TextView)findViewById(R.id.title_name)).setTextColor(getResources().getColor(R.color.common_black));
		Button mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setTextColor(getResources().getColor(R.color.common_black));
		Drawable mDrawable = getResources().getDrawable(R.drawable.ic_trench_back);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
		// to 15 by 25 dip.
		mDrawable.setBounds(0, 0, ScreenUtil.dip2px(this,15), ScreenUtil.dip2px(this,25));
		mBtnBack.setCompoundDrawables(mDrawable, null, null, null);

		mLlNoRedColler = (LinearLayout) findViewById(R.id.ll_no_RedCollar);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLlNoRedColler
				.getLayoutParams();
		// The empty-state card takes three quarters of the screen width, e.g. 810 px on a 1080 px
		// wide screen.
		param.width = ScreenUtil.getScreenWidth(this) * 3 / 4;
		mLlNoRedColler.setLayoutParams(param);
		// The pager area is two thirds of the screen height, e.g. 1280 px on a 1920 px tall
		// screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenUtil.getScreenHeight(this) * 2 / 3);
		findViewById(R.id.rl_redcoller).setLayoutParams(params);
		mVpList = (ViewPager) findViewById(R.id.vp_redcoller);
		mVpList.setOnPageChangeListener(new PageChangeListener());

		mIvLeft = (ImageView) findViewById(R.id.iv_left);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		// Both arrows and the buy button route to this activity's onClick, which dispatches on the
		// view id.
		mIvLeft.setOnClickListener(this);
		mIvRight.setOnClickListener(this);

		mListView = (IListView) findViewById(R.id.lv_list);
		mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
		mTvNolist = (TextView) findViewById(R.id.tv_nolist);
		mBtnBuy = (Button) findViewById(R.id.btn_buy);
		mBtnBuy.setOnClickListener(this);
		mTvHint = (TextView) findViewById(R.id.tv_hint);
		// Resolved from the activity layout, not from a pager page; it holds the empty-state
		// notice when there are no packets.
		mTvNoTitle = (TextView) findViewById(R.id.tv_single_money);
		// Agents get agent wording here; everyone else keeps the texts set in the layout.
		if (isAgent()) {
			mTvHint.setText("您片区的用户都在等着帮您转发红包赚取奖励哦");
			mBtnBuy.setText("马上发红包");
			mTvNolist.setText("还没有人成功转发您的红包获取到奖励哦");
		}
	}

	private boolean isAgent() {
		String agentid = AppDataCache.getInstance(TrenchTranferActivity.this)
				.getAgentid();
		// A user counts as an agent only when the cached id is non-empty and parses to a number
		// above zero.
		return !TextUtils.isEmpty(agentid) && Integer.parseInt(agentid) > 0;
	}

	private void initData() {
		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

			@Override
			public void onTipLayoutClick(int btnId) {
				switch (btnId) {
				case R.id.layout_load_faile:
					// The retry puts the tip layout back into the loading state and reloads both
					// requests, not only the one that failed.
					mTlLoading.show(TipsLayout.TYPE_LOADING);
					getData();
					break;
				}
			}
		});
		getData();
	}

	/**
	 * Both requests run at the same time and each one updates mTlLoading on its own. Whichever
	 * finishes last decides whether the tip layout stays hidden or shows the failure state.
	 */
	private void getData() {
		mTranferTask = new TrenchTranferTask(TrenchTranferActivity.this,
				new OnRequestResultListener() {

					@Override
					public void onSuccess(Object obj, Class reqClass) {
						if (obj == null) {
							mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);

						} else {
							mTlLoading.hide();
							mTrenchTranferData = (TrenchTranferData) obj;
							initRedCollerView();

						}
					}

					@Override
					public void onFail(String errorReason) {
						mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
					}
				});
		mTranferTask.execute();
		mFowardListTask = new TrenchForwardListTask(
				TrenchTranferActivity.this, new OnRequestResultListener() {

					@Override
					public void onSuccess(Object obj, Class reqClass) {
						if (obj == null) {
							mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);

						} else {
							mTlLoading.hide();
							mFowardList = (List<TrenchRedCollarDetailData>) obj;
							initFowardList();

						}
					}

					@Override
					public void onFail(String errorReason) {
						mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
					}
				});
		mFowardListTask.execute();
	}

	/**
	 * When the list is empty or null, only the empty-state card is filled, and the pager keeps no
	 * adapter.
	 */
	private void initRedCollerView() {
		if (mTrenchTranferData != null) {
			List<TrenchRedCollarDetailData> list = mTrenchTranferData
					.getRedCollarList();
			if (list == null || list.size() == 0) {
				mLlNoRedColler.setVisibility(View.VISIBLE);
				try {
					String str =mTrenchTranferData.getNotice() ;
					// The notice holds an x placeholder for the amount. Taking start before
					// replace gives where the amount begins. With notice "Earn x yuan" and amount
					// "1.5", start is 5, the text becomes "Earn 1.5 yuan" and the 24 dip size
					// covers 5 to 8, which is "1.5".
					int start=str.indexOf("x");
					// replace swaps every x, but only the first one gets the larger size; if there
					// is no x, start is -1, setSpan throws and the catch leaves the text unset.
					str = str.replace("x", mTrenchTranferData.getForwardMoney());
					Spannable sp = new SpannableString(str);
					sp.setSpan(new AbsoluteSizeSpan(24, true), start,start+mTrenchTranferData.getForwardMoney().length(),
							SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							mTvNoTitle.setText(sp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				listViews = new ArrayList<View>();
				for (int i = 0; i < list.size(); i++) {
					TrenchRedCollarDetailData redCollarDetailData = list.get(i);
					View view = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.item_trench_tranfer, null);
					RelativeLayout rlBg = (RelativeLayout) view
							.findViewById(R.id.rl_bg);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlBg
							.getLayoutParams();
					// Each page card also gets three quarters of the screen width so it matches
					// the empty-state card.
					params.width = ScreenUtil.getScreenWidth(this) * 3 / 4;
					rlBg.setLayoutParams(params);
					mTvDate = (TextView) view.findViewById(R.id.tv_date);
					mTvMoney = (TextView) view.findViewById(R.id.tv_money);
					mTvName = (TextView) view.findViewById(R.id.tv_name);
					mTvNum = (TextView) view.findViewById(R.id.tv_num);
					mTvSingleMoney = (TextView) view
							.findViewById(R.id.tv_single_money);
					mBtnShare = (Button) view.findViewById(R.id.btn_share);
					// Each page's share button uses the same handler, which finds the packet from
					// the pager's current item rather than from the button.
					mBtnShare.setOnClickListener(this);
					mTvDate.setText(redCollarDetailData.getAddtime());
					try {
						// Uses the same placeholder rule as the empty-state notice, but with this
						// packet's forward money.
						String str =mTrenchTranferData.getNotice() ;
						int start=str.indexOf("x");
						str = str.replace("x", redCollarDetailData.getForwardmoney());
						Spannable sp = new SpannableString(str);
						sp.setSpan(new AbsoluteSizeSpan(24, true), start,start+redCollarDetailData.getForwardmoney().length(),
								SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
								mTvSingleMoney.setText(sp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mTvName.setText(redCollarDetailData.getName() + "的红包");
					mTvMoney.setText(redCollarDetailData.getMoney() + "元");
					SpannableStringBuilder sb = new SpannableStringBuilder("共"
							+ redCollarDetailData.getNum() + "个红包，剩余"
							+ redCollarDetailData.getAcceptNum() + "个");
					ForegroundColorSpan fcs = new ForegroundColorSpan(
							Color.parseColor("#fceb54"));
					// The colour span covers the remaining count only, stopping before the final
					// character. For total 10 and remaining "3", the text "共10个红包，剩余3个" has length
					// 11, so the span runs from 9 to 10 and colours just "3".
					sb.setSpan(fcs, sb.length() - 1
							- redCollarDetailData.getAcceptNum().length(),
							sb.length() - 1,
							SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					mTvNum.setText(sb);
					listViews.add(view);
				}
				// The right arrow is shown only when there is a second page to move to; the page
				// listener below updates both arrows later.
				if (list.size() > 1) {
					mIvRight.setVisibility(View.VISIBLE);
				}
				mVpAdapter = new TrenchTranferAdapter(listViews);
				mVpList.setAdapter(mVpAdapter);
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The first page hides the left arrow, the last page hides the right arrow, and any
			// page in between shows both.
			if (position == 0) {
				mIvLeft.setVisibility(View.GONE);
				mIvRight.setVisibility(View.VISIBLE);
			} else if (position == mVpAdapter.getCount() - 1) {
				mIvLeft.setVisibility(View.VISIBLE);
				mIvRight.setVisibility(View.GONE);

			} else {
				mIvLeft.setVisibility(View.VISIBLE);
				mIvRight.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initFowardList() {
		// A failed or empty request leaves the list without an adapter and without an item
		// listener.
		if (mFowardList != null) {
			mAdapter = new TrenchRewardAdapter(this, mFowardList);
			mListView.setAdapter(mAdapter);
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Agents open the packet's detail screen as its sender; other users go
							// to the balance screen, which needs no row data.
							if (isAgent()) {
								Intent intent = new Intent(
										TrenchTranferActivity.this,
										TrenchDetailActivity.class);
								TrenchRedCollarDetailData redCollarData = mFowardList
										.get(position);
								intent.putExtra("issend", true);
								intent.putExtra("id", redCollarData.getRedId());
								intent.putExtra("isoutdate",
										redCollarData.isOutDate());
								startActivity(intent);
							} else {
								Intent intent = new Intent(TrenchTranferActivity.this, BalanceActivity.class);
								startActivity(intent);
							}

						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first so the base activity can handle its own views, such as the
		// title back button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_buy:
			if (isAgent()) {
				// For agents the button leaves this screen; other users are sent to a web page
				// whose link comes from the transfer data.
				finishAnimationActivity();
			} else {
				Intent intent = new Intent(this, MainTfbWebViewActivity.class);
				intent.putExtra("title", "购买易代理");
				intent.putExtra("buylink", mTrenchTranferData.getScanbuyurl());
				startActivity(intent);
			}
			break;
		case R.id.iv_left:
			changePager(false);
			break;
		case R.id.iv_right:
			changePager(true);
			break;
		case R.id.btn_share:
			List<String> items = new ArrayList<>();
			items.add("微信好友");
			items.add("微信朋友圈");
			items.add("QQ");
			// This has to be read when the button is tapped, since a button on another page would
			// lead to the same handler.
			mShareData = mTrenchTranferData.getRedCollarList().get(
					mVpList.getCurrentItem());
			PromptHelper.showSelectItemDialog(this, "分享到", items, true,
					new ISelectItemListener() {

						@Override
						public void onSelectItem(String value, int position) {
							// Dialog positions follow the items list above: 0 is WeChat friends, 1
							// is WeChat Moments and anything else is QQ.
							if (position == 0) {
								shareToWeChat(true);
							} else if (position == 1) {
								shareToWeChat(false);
							} else {
								shareToQQ();
							}
						}
					});
			break;
		}

	}

	private void shareToQQ() {
		// The QQ share call runs on a new thread; the result is reported through this activity's
		// onComplete, onError or onCancel.
		new Thread(new Runnable() {
			@Override
			public void run() {
				QQHelper.getInstance(TrenchTranferActivity.this).share(
						mShareData.getShareUrl(), mShareData.getShareTitle(),
						mShareData.getSharePic(), mShareData.getShareMsg(),
						TrenchTranferActivity.this);
			}
		}).start();
	}

	private void shareToWeChat(boolean toFriend) {
		// A bundled drawable is decoded as the thumbnail of the WeChat web-page message, so no
		// network image is needed.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_trench_wechat_success);
		// The toFriend flag decides whether the page goes to a WeChat chat (true) or to Moments
		// (false).
		WechatHelper.get(this).sendwebpage(mShareData.getShareTitle(),
				mShareData.getShareMsg(), mShareData.getShareUrl(), bitmap,
				toFriend);
	}


	/**
	 * 切换
	 * 
	 * @param isRight
	 *            true：next false：previous
	 */
	private void changePager(boolean isRight) {
		int currentItem = mVpList.getCurrentItem();
		if (isRight) {
			// The bounds checks stop the arrows from going past the first or last page; the page
			// listener then updates the arrows.
			if (currentItem == mVpAdapter.getCount() - 1) {
				return;
			}
			mVpList.setCurrentItem(++currentItem);
		} else {
			if (currentItem == 0) {
				return;
			}
			mVpList.setCurrentItem(--currentItem);
		}
	}

	@Override
	public void onCancel() {
		// The three callbacks below belong to the QQ share listener passed in shareToQQ, and each
		// one only shows a toast.
		showToast("取消分享");
	}

	@Override
	public void onComplete(Object response) {
		showToast("分享成功");
	}

	@Override
	public void onError(UiError error) {
		showToast("分享失败，请重试");
	}
}
