package com.inter.trade.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with a section index along its right edge. When setFastScrollEnabled(true) has been
 * called and the adapter is a SectionIndexer, the adapter's sections (e.g. "A" to "Z") are drawn
 * in a strip; touching or sliding over a section jumps the list to its first row and shows the
 * section large in the middle of the list while the finger is down.
 */
public class IndexableListView extends ListView {

	private boolean mIndexEnabled;

	private final Paint mIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPreviewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mIndexBarRect = new RectF();

	private float mBarWidth;
	private float mBarMargin;

	private boolean mIsIndexing = false;
	private int mCurrentSection = -1;

	public IndexableListView(Context context) {
		super(context);
		init();
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		mBarWidth = 20 * density;
		mBarMargin = 4 * density;
		mIndexPaint.setColor(0xFF666666);
		mIndexPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				getResources().getDisplayMetrics()));
		mBarPaint.setColor(0x40000000);
		mPreviewPaint.setColor(0xFFFFFFFF);
		mPreviewPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40,
				getResources().getDisplayMetrics()));
	}

	/**
	 * Turns the section index strip on or off; the platform fast-scroll thumb is not used.
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		mIndexEnabled = enabled;
		invalidate();
	}

	private SectionIndexer getIndexer() {
		Adapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			ListAdapter wrapped = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			return wrapped instanceof SectionIndexer ? (SectionIndexer) wrapped : null;
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	private Object[] getSectionsOrNull() {
		SectionIndexer indexer = getIndexer();
		if (!mIndexEnabled || indexer == null) {
			return null;
		}
		Object[] sections = indexer.getSections();
		return sections == null || sections.length == 0 ? null : sections;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mIndexBarRect.set(w - mBarMargin - mBarWidth, mBarMargin, w - mBarMargin, h - mBarMargin);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Object[] sections = getSectionsOrNull();
		if (sections == null) {
			return;
		}
		if (mIsIndexing) {
			canvas.drawRoundRect(mIndexBarRect, mBarWidth / 2, mBarWidth / 2, mBarPaint);
		}
		float sectionHeight = mIndexBarRect.height() / sections.length;
		float paddingTop = (sectionHeight - (mIndexPaint.descent() - mIndexPaint.ascent())) / 2;
		for (int i = 0; i < sections.length; i++) {
			String text = String.valueOf(sections[i]);
			float x = mIndexBarRect.left + (mBarWidth - mIndexPaint.measureText(text)) / 2;
			float y = mIndexBarRect.top + sectionHeight * i + paddingTop - mIndexPaint.ascent();
			canvas.drawText(text, x, y, mIndexPaint);
		}
		if (mIsIndexing && mCurrentSection >= 0 && mCurrentSection < sections.length) {
			String text = String.valueOf(sections[mCurrentSection]);
			float size = mPreviewPaint.getTextSize() * 2;
			RectF preview = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2,
					(getWidth() + size) / 2, (getHeight() + size) / 2);
			canvas.drawRoundRect(preview, size / 8, size / 8, mBarPaint);
			canvas.drawText(text, preview.left + (size - mPreviewPaint.measureText(text)) / 2,
					preview.top + (size - (mPreviewPaint.descent() + mPreviewPaint.ascent())) / 2,
					mPreviewPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Object[] sections = getSectionsOrNull();
		if (sections != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mIndexBarRect.contains(ev.getX(), ev.getY())) {
					mIsIndexing = true;
					jumpToSection(sections, ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsIndexing) {
					jumpToSection(sections, ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsIndexing) {
					mIsIndexing = false;
					mCurrentSection = -1;
					invalidate();
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A touch that starts on the strip belongs to the index, not to list scrolling.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getSectionsOrNull() != null
				&& mIndexBarRect.contains(ev.getX(), ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void jumpToSection(Object[] sections, float y) {
		int section = (int) ((y - mIndexBarRect.top) / (mIndexBarRect.height() / sections.length));
		section = Math.max(0, Math.min(sections.length - 1, section));
		if (section != mCurrentSection) {
			mCurrentSection = section;
			int position = getIndexer().getPositionForSection(section);
			setSelection(position + getHeaderViewsCount());
		}
		invalidate();
	}
}
