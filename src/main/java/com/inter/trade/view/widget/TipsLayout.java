package com.inter.trade.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.listener.ITipsLayoutListener;

/**
 * Page-level status cover laid over a content area. show(TYPE_LOADING) shows the loading spinner,
 * show(TYPE_LOAD_FAILED) the load-failed panel, which reports a tap to the listener with
 * R.id.layout_load_faile, and show(TYPE_NO_DATA, ...) the empty-data panel with the caller's text
 * and picture. hide() removes the cover so the content shows.
 */
public class TipsLayout extends FrameLayout {

	/** 加载中 */
	public static final int TYPE_LOADING = 1;
	/** 加载失败，点击重试 */
	public static final int TYPE_LOAD_FAILED = 2;
	/** 没有数据 */
	public static final int TYPE_NO_DATA = 5;

	private LinearLayout mLlLoading, mLlLoadFailed;

	private TextView mTvLoading, mTvWrong, mTvWrongSub;

	private ImageView mIvWrong;

	private ITipsLayoutListener mITipsLayoutListener;

	private int mType;

	public TipsLayout(Context context) {
		super(context);
		init(context);
	}

	public TipsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.widget_tip_loading, this, true);
		inflater.inflate(R.layout.widget_tip_load_failed, this, true);
		mLlLoading = (LinearLayout) findViewById(R.id.layout_loading);
		mTvLoading = (TextView) findViewById(R.id.tv_loading);
		mLlLoadFailed = (LinearLayout) findViewById(R.id.layout_load_faile);
		mIvWrong = (ImageView) findViewById(R.id.iv_loading_wrong);
		mTvWrong = (TextView) findViewById(R.id.tv_loading_wrong);
		mTvWrongSub = (TextView) findViewById(R.id.tv_loading_wrong_sub);
		mLlLoadFailed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the failed state offers a retry; the empty-data panel ignores taps.
				if (mType == TYPE_LOAD_FAILED && mITipsLayoutListener != null) {
					mITipsLayoutListener.onTipLayoutClick(v.getId());
				}
			}
		});
		mLlLoading.setVisibility(View.GONE);
		mLlLoadFailed.setVisibility(View.GONE);
	}

	public void setITipsLayoutListener(ITipsLayoutListener listener) {
		mITipsLayoutListener = listener;
	}

	public void show(int type) {
		show(type, null, null, 0);
	}

	public void show(int type, String msg) {
		show(type, msg, null, 0);
	}

	public void show(int type, String msg, String subMsg) {
		show(type, msg, subMsg, 0);
	}

	/**
	 * Shows the cover in the given state. msg replaces the main text and subMsg, when not empty,
	 * adds a second line; resId, when not 0, replaces the picture. Types other than TYPE_LOADING,
	 * TYPE_LOAD_FAILED and TYPE_NO_DATA hide the cover.
	 */
	public void show(int type, String msg, String subMsg, int resId) {
		mType = type;
		switch (type) {
		case TYPE_LOADING:
			mTvLoading.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
			mLlLoading.setVisibility(View.VISIBLE);
			mLlLoadFailed.setVisibility(View.GONE);
			break;
		case TYPE_LOAD_FAILED:
			showPanel(TextUtils.isEmpty(msg) ? "加载失败，点击重试" : msg, subMsg,
					resId != 0 ? resId : R.drawable.ic_load_failed);
			break;
		case TYPE_NO_DATA:
			showPanel(TextUtils.isEmpty(msg) ? "暂无数据" : msg, subMsg, resId);
			break;
		default:
			hide();
			return;
		}
		setVisibility(View.VISIBLE);
	}

	private void showPanel(String msg, String subMsg, int resId) {
		mLlLoading.setVisibility(View.GONE);
		mLlLoadFailed.setVisibility(View.VISIBLE);
		mTvWrong.setText(msg);
		if (TextUtils.isEmpty(subMsg)) {
			mTvWrongSub.setVisibility(View.GONE);
		} else {
			mTvWrongSub.setText(subMsg);
			mTvWrongSub.setVisibility(View.VISIBLE);
		}
		if (resId != 0) {
			mIvWrong.setImageResource(resId);
			mIvWrong.setVisibility(View.VISIBLE);
		} else {
			mIvWrong.setVisibility(View.GONE);
		}
	}

	public void hide() {
		mType = 0;
		mLlLoading.setVisibility(View.GONE);
		mLlLoadFailed.setVisibility(View.GONE);
		setVisibility(View.GONE);
	}
}
