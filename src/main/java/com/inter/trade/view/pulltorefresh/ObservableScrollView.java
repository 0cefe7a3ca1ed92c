/*
 * ScrollView that does not intercept horizontal drags or downward pulls made while it sits at its
 * top, leaving those events to its child views; it also makes its scroll range public for
 * ParentScrollListView.
 */
package com.inter.trade.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	private float xDistance, yDistance, xLast, yLast;
	private int mTouchSlop;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration conf = ViewConfiguration.get(getContext());
		mTouchSlop = conf.getScaledTouchSlop();
	}

	/**
	 * ScrollView的该函数为protected，这里公开以便外部获取滚动范围
	 */
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();

			// The distances sum the absolute travel since ACTION_DOWN, while dy is only the latest
			// step. For example, DOWN at y=100 and then MOVE to y=130 with x unchanged gives
			// yDistance 30, xDistance 0 and dy 30; if 30 exceeds the touch slop and getScrollY()
			// is 0, the event is not intercepted.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			float dy = curY - yLast;
			xLast = curX;
			yLast = curY;

			if (xDistance > yDistance)
				return false;

			if (yDistance > mTouchSlop) {
				if (dy > 0 && getScrollY() == 0) { // ScrollView 已到最顶部，并且是要向下拉
					return false;
				}
			}
			break;
	    default:
	    	break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
