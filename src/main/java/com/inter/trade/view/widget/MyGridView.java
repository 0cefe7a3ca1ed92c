package com.inter.trade.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ScrollView;

/**
 * GridView for pages that scroll as a whole. Inside a ScrollView it measures itself tall enough
 * for all its rows, so the page scrolls instead of the grid; anywhere else it is a plain GridView.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isInScrollView()) {
			// The largest size an AT_MOST spec can carry, so every row is laid out.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private boolean isInScrollView() {
		ViewParent parent = getParent();
		while (parent != null) {
			if (parent instanceof ScrollView) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}
}
