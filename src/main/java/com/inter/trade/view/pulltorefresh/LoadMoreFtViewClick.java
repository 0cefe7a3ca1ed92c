/*
 * Footer variant whose labels are fixed strings instead of resources, and whose click reloads in
 * every state except LOAD and FINISH.
 */
package com.inter.trade.view.pulltorefresh;

import android.content.Context;
import android.view.View;

/**
 *  "加载更多"控件
 */
public class LoadMoreFtViewClick extends LoadMoreFtView implements View.OnClickListener {
	private static final String TAG = LoadMoreFtViewClick.class.getSimpleName();
	/**  加载中...*/
	private static String LOADING = "加载中...";
	/**  点击加载更多*/
	private static String NORMAL = "点击加载更多";
	/**  已全部加载完成*/
	private static String FNI = "已全部加载完成";
	/**  网络错误,点击重新加载*/
	private static String BADNET = "网络错误,点击重新加载";
	private static String NULL = "";

	private Context mContext;

	public LoadMoreFtViewClick(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * The parent constructor's setStatus(NOR) dispatches here, so a new view starts with the
	 * NORMAL text; unlike the parent version, this never changes the view's visibility, so a
	 * hidden footer stays hidden.
	 */
	public void setStatus(int status) {
		mStatus = status;
		switch (status) {
		case LOAD:
			mTextView.setText(LOADING);
			mProgressBar.setVisibility(View.VISIBLE);
			break;
		case NOR:
			mTextView.setText(NORMAL);
			mProgressBar.setVisibility(View.GONE);
			break;
		case FINISH:
			mProgressBar.setVisibility(View.GONE);
			mTextView.setText(FNI);
			break;
		case BAD:
			mProgressBar.setVisibility(View.GONE);
			mTextView.setText(BADNET);
			break;
		case NUL:
			mProgressBar.setVisibility(View.GONE);
			mTextView.setText(NULL);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The parent registers this object as its click listener, so this override is what runs on
	 * taps.
	 */
	public void onClick(View v) {
		// 未加载完且不在加载中时，点击重新加载（包括网络错误状态）
		if (mStatus != FINISH && mStatus != LOAD && null != mLoadagain) {
			mLoadagain.loadDataAgain();
		}
	}
}
