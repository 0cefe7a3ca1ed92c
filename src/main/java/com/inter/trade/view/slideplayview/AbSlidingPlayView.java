package com.inter.trade.view.slideplayview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.inter.trade.view.slideplayview.listener.AbOnItemClickListener;

import java.util.ArrayList;

/**
 * Banner that slides through its pages with a row of points along the bottom marking the current
 * one. Pages are given with addView(View); startPlay moves to the next page every few seconds,
 * wrapping round, and pauses while the user touches the banner. A tap on a page reports its
 * index.
 */
public class AbSlidingPlayView extends LinearLayout {

	/** 自动播放的间隔 */
	private static final int PLAY_INTERVAL_MS = 5000;

	private static final int MSG_NEXT = 0;

	private AbInnerViewPager mViewPager;

	private LinearLayout mPageLineLayout;

	private final ArrayList<View> mListViews = new ArrayList<View>();

	private final SlidingPagerAdapter mAdapter = new SlidingPagerAdapter();

	private Bitmap mDisplayImage, mHideImage;

	private AbOnItemClickListener mOnItemClickListener;

	private boolean mPlaying = false;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_NEXT && mPlaying) {
				if (mListViews.size() > 1) {
					int next = (mViewPager.getCurrentItem() + 1) % mListViews.size();
					mViewPager.setCurrentItem(next, next != 0);
				}
				sendEmptyMessageDelayed(MSG_NEXT, PLAY_INTERVAL_MS);
			}
		}
	};

	public AbSlidingPlayView(Context context) {
		super(context);
		init(context);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		FrameLayout frame = new FrameLayout(context);
		mViewPager = new AbInnerViewPager(context);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updatePageLine(position);
			}
		});
		frame.addView(mViewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		mPageLineLayout = new LinearLayout(context);
		mPageLineLayout.setOrientation(LinearLayout.HORIZONTAL);
		mPageLineLayout.setGravity(Gravity.CENTER);
		int padding = dp(5);
		mPageLineLayout.setPadding(padding, padding, padding, padding);
		frame.addView(mPageLineLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		super.addView(frame, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * Adds a page at the end of the banner; this does not add the view to the layout directly.
	 */
	@Override
	public void addView(View view) {
		final int index = mListViews.size();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onClick(index);
				}
			}
		});
		mListViews.add(view);
		mAdapter.notifyDataSetChanged();
		ImageView point = new ImageView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(dp(3), 0, dp(3), 0);
		mPageLineLayout.addView(point, lp);
		updatePageLine(mViewPager.getCurrentItem());
	}

	/**
	 * Gravity of the point row, e.g. Gravity.CENTER or Gravity.RIGHT.
	 */
	public void setPageLineHorizontalGravity(int gravity) {
		mPageLineLayout.setGravity(gravity | Gravity.CENTER_VERTICAL);
	}

	/**
	 * @param displayImage point of the current page
	 * @param hideImage    point of the other pages
	 */
	public void setPageLineImage(Bitmap displayImage, Bitmap hideImage) {
		mDisplayImage = displayImage;
		mHideImage = hideImage;
		updatePageLine(mViewPager.getCurrentItem());
	}

	private void updatePageLine(int current) {
		for (int i = 0; i < mPageLineLayout.getChildCount(); i++) {
			ImageView point = (ImageView) mPageLineLayout.getChildAt(i);
			point.setImageBitmap(i == current ? mDisplayImage : mHideImage);
		}
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Starts sliding to the next page every five seconds. Calling it again restarts the wait.
	 */
	public void startPlay() {
		mPlaying = true;
		mHandler.removeMessages(MSG_NEXT);
		mHandler.sendEmptyMessageDelayed(MSG_NEXT, PLAY_INTERVAL_MS);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The timer waits while a finger is on the banner and starts afresh when it lifts.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.removeMessages(MSG_NEXT);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPlaying) {
				mHandler.removeMessages(MSG_NEXT);
				mHandler.sendEmptyMessageDelayed(MSG_NEXT, PLAY_INTERVAL_MS);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeMessages(MSG_NEXT);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mPlaying) {
			startPlay();
		}
	}

	private class SlidingPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mListViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
