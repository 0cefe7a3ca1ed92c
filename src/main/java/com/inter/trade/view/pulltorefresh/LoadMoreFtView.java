/*
 * Footer row for a list that reports the state of loading more items, with a small progress
 * spinner beside a text label. The view builds its children in code and starts in the NOR state.
 * Callers drive it through setStatus with one of the five status codes, which sets the label and
 * the spinner's visibility. A click on the footer asks the LoadAgain callback to reload, but only
 * in the BAD state.
 */
package com.inter.trade.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.util.ScreenUtil;

/**
 * 加载更多控件
 */
public class LoadMoreFtView extends LinearLayout implements View.OnClickListener {

	protected static String NULL = "";
	/**
	 * The status codes are LOAD=1, NOR=2, FINISH=3, BAD=4 and NUL=5; setStatus and onClick compare
	 * against these values.
	 */
	public final static int LOAD = 1; // 正在加载
	public final static int NOR = LOAD + 1; // 正常状态提示上拉
	public final static int FINISH = LOAD + 2; // 已经加载完毕
	public final static int BAD = LOAD + 3; // 网络不好
	public final static int NUL = LOAD + 4; // 数据为空

	/** 提示内容 */
	protected TextView mTextView;
	/** 进度条 */
	protected ProgressBar mProgressBar;

	protected LinearLayout mLLContent;

	/** 点击后，重新加载数据 */
	protected LoadAgain mLoadagain;

	/**
	 * Holds the last value passed to setStatus, including values outside the five codes.
	 */
	protected int mStatus;

	public void setmLoadagain(LoadAgain mLoadagain) {
		this.mLoadagain = mLoadagain;
	}

	public interface LoadAgain {
		public void loadDataAgain();
	}

	public LoadMoreFtView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreFtView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context ctx) {
		setOrientation(LinearLayout.VERTICAL);

		mLLContent = new LinearLayout(getContext());
		mLLContent.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(mLLContent);

		mProgressBar = new ProgressBar(ctx);
		mProgressBar.setIndeterminateDrawable(ctx.getResources().getDrawable(
				R.drawable.bg_pull_refresh_loading));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ScreenUtil.dip2px(ctx, 18), ScreenUtil.dip2px(ctx, 18));
		// The spinner is fixed at 18 dp square, with a 10 px gap before the label.
		lp.setMargins(0, 0, 10, 0);
		mProgressBar.setLayoutParams(lp);
		mTextView = new TextView(ctx);
		mTextView.setText(getResources().getString(R.string.common_loading_data));
		mTextView.setTextColor(getResources().getColor(R.color.light_text_black));
		
		mLLContent.setOrientation(LinearLayout.HORIZONTAL);
		mLLContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		mLLContent.addView(mProgressBar);
		mLLContent.addView(mTextView);
		int padding = getResources().getDimensionPixelSize(R.dimen.common_little);
		mLLContent.setPadding(0, padding, 0, padding);
		// Runs last so that the children it touches already exist; the footer starts visible,
		// showing the pull label with the spinner hidden.
		setStatus(NOR);

		setOnClickListener(this);
	}
	
	
	/**
	 * 设置背景颜色，和通用背景色一样
	 * */
	public void setDefBackgroundColor(){
		mLLContent.setBackgroundColor(getResources().getColor(R.color.common_background));
		setBackgroundColor(getResources().getColor(R.color.common_background));
	}

	public int getStatus() {
		return mStatus;
	}

	/**
	 * 状态
	 * 
	 * @param status
	 */
	public void setStatus(int status) {
		// Any status call, even one with an unknown code, makes the footer visible again; an
		// unknown code is stored in mStatus but leaves the text and spinner unchanged.
		setVisibility(View.VISIBLE);
		mStatus = status;
		switch (status) {
		case LOAD:
			mTextView.setText(getResources().getString(R.string.common_loading_data));
			mProgressBar.setVisibility(View.VISIBLE);
			break;
		case NOR:
			mTextView.setText(getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label));
			mProgressBar.setVisibility(View.GONE);
			break;
		case FINISH:
			mProgressBar.setVisibility(View.GONE);
			mTextView.setText(getResources().getString(R.string.common_loading_finish));
			break;
		case BAD:
			mProgressBar.setVisibility(View.GONE);
			mTextView.setText(getResources().getString(R.string.common_loading_error));
			break;
		case NUL:
			mProgressBar.setVisibility(View.GONE);
			mTextView.setText(NULL);
			break;
		default:
			break;
		}
	}

	public void onClick(View v) {
		// Both conditions are needed: in any other state, or when no LoadAgain is set, taps are
		// ignored.
		if (mStatus == BAD && null != mLoadagain) {
			mLoadagain.loadDataAgain();
		}
	}

	/**
	 * Changes only the label; mStatus stays as it was, and the next setStatus overwrites this
	 * text.
	 */
	public void setText(String msg) {
		mTextView.setText(msg);
	}
}
