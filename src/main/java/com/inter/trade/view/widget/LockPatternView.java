package com.inter.trade.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.inter.trade.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 3x3 gesture pattern input. The user draws through the dots; each dot reached is reported, and
 * lifting the finger reports the whole pattern. After a pattern is reported the view takes no
 * more input until enableInput, so the caller can check the pattern first. A pattern passing over
 * a dot between two others includes that dot, as on the Android lock screen.
 * <p>
 * Attribute aspect (R.styleable.LockPatternView): "square" (default) keeps the view square,
 * "lock_width" keeps its width and "lock_height" its height.
 */
public class LockPatternView extends View {

	private static final int ASPECT_SQUARE = 0;
	private static final int ASPECT_LOCK_WIDTH = 1;
	private static final int ASPECT_LOCK_HEIGHT = 2;

	private static final int COLOR_NORMAL = 0xFFCCCCCC;
	private static final int COLOR_CORRECT = 0xFF3399FF;
	private static final int COLOR_WRONG = 0xFFFF3333;

	/**
	 * One dot of the grid, row and column from 0 to 2. Instances are shared, so cells can be
	 * compared with ==.
	 */
	public static class Cell {
		private final int row;
		private final int column;

		private static final Cell[][] sCells = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		static Cell of(int row, int column) {
			return sCells[row][column];
		}
	}

	/**
	 * How the drawn pattern is shown: Correct while drawing, Wrong in red after a rejected pattern.
	 */
	public enum DisplayMode {
		Correct, Wrong
	}

	/**
	 * 手势绘制回调
	 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener mOnPatternListener;

	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];

	private float mInProgressX = -1;
	private float mInProgressY = -1;

	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	private boolean mPatternInProgress = false;

	private float mSquareWidth;
	private float mSquareHeight;

	private int mAspect = ASPECT_SQUARE;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mCurrentPath = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		String aspect = a.getString(R.styleable.LockPatternView_aspect);
		if ("lock_width".equals(aspect)) {
			mAspect = ASPECT_LOCK_WIDTH;
		} else if ("lock_height".equals(aspect)) {
			mAspect = ASPECT_LOCK_HEIGHT;
		}
		a.recycle();
		setClickable(true);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/**
	 * Wrong shows the pattern in red, e.g. until clearPattern after a failed check.
	 */
	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		mPattern.clear();
		clearPatternDrawLookup();
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	/**
	 * Lets the user draw again after a reported pattern.
	 */
	public void enableInput() {
		mInputEnabled = true;
	}

	private void clearPatternDrawLookup() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int minimumWidth = getSuggestedMinimumWidth();
		int minimumHeight = getSuggestedMinimumHeight();
		int viewWidth = resolveMeasured(widthMeasureSpec, minimumWidth);
		int viewHeight = resolveMeasured(heightMeasureSpec, minimumHeight);
		switch (mAspect) {
		case ASPECT_SQUARE:
			viewWidth = viewHeight = Math.min(viewWidth, viewHeight);
			break;
		case ASPECT_LOCK_WIDTH:
			viewHeight = Math.min(viewWidth, viewHeight);
			break;
		case ASPECT_LOCK_HEIGHT:
			viewWidth = Math.min(viewWidth, viewHeight);
			break;
		default:
			break;
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}

	private int resolveMeasured(int measureSpec, int desired) {
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			return desired;
		case MeasureSpec.AT_MOST:
			return Math.max(specSize, desired);
		case MeasureSpec.EXACTLY:
		default:
			return specSize;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float getCenterXForColumn(int column) {
		return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
	}

	/**
	 * @return the row or column whose hit area (the middle 70% of its band) holds the point, or -1
	 */
	private int getIndexFor(float pos, float start, float band) {
		float hitSize = band * 0.7f;
		float offset = start + (band - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			float hitStart = offset + band * i;
			if (pos >= hitStart && pos <= hitStart + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private Cell checkForNewHit(float x, float y) {
		int row = getIndexFor(y, getPaddingTop(), mSquareHeight);
		if (row < 0) {
			return null;
		}
		int column = getIndexFor(x, getPaddingLeft(), mSquareWidth);
		if (column < 0) {
			return null;
		}
		if (mPatternDrawLookup[row][column]) {
			return null;
		}
		return Cell.of(row, column);
	}

	/**
	 * Adds the cell under the point, first adding the dot halfway between it and the previous cell
	 * when there is one that is not yet used.
	 */
	private Cell detectAndAddHit(float x, float y) {
		Cell cell = checkForNewHit(x, y);
		if (cell == null) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!mPatternDrawLookup[middle.row][middle.column]) {
					addCellToPattern(middle);
				}
			}
		}
		addCellToPattern(cell);
		return cell;
	}

	private void addCellToPattern(Cell cell) {
		mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<Cell>(mPattern)));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			Cell hitCell = detectAndAddHit(x, y);
			if (hitCell != null) {
				mPatternInProgress = true;
				mPatternDisplayMode = DisplayMode.Correct;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternStart();
				}
			} else {
				mPatternInProgress = false;
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			int patternSizeBefore = mPattern.size();
			Cell moveHit = detectAndAddHit(x, y);
			if (moveHit != null && patternSizeBefore == 0) {
				mPatternInProgress = true;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternStart();
				}
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (!mPattern.isEmpty()) {
				mPatternInProgress = false;
				// No more input until the caller has checked this pattern and calls enableInput.
				mInputEnabled = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPatternInProgress = false;
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(mSquareWidth, mSquareHeight) * 0.3f;
		int activeColor = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

		// Dots: a ring for each, with a filled centre once it is part of the pattern.
		mPaint.setStrokeWidth(Math.max(2f, radius / 10f));
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float cx = getCenterXForColumn(j);
				float cy = getCenterYForRow(i);
				boolean selected = mPatternDrawLookup[i][j];
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(selected ? activeColor : COLOR_NORMAL);
				canvas.drawCircle(cx, cy, radius, mPaint);
				if (selected) {
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(cx, cy, radius / 3f, mPaint);
				}
			}
		}

		// Lines between the dots of the pattern, and to the finger while drawing.
		if (!mPattern.isEmpty()) {
			mPathPaint.setColor(activeColor);
			mPathPaint.setStrokeWidth(radius / 4f);
			mCurrentPath.rewind();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell cell = mPattern.get(i);
				float cx = getCenterXForColumn(cell.column);
				float cy = getCenterYForRow(cell.row);
				if (i == 0) {
					mCurrentPath.moveTo(cx, cy);
				} else {
					mCurrentPath.lineTo(cx, cy);
				}
			}
			if (mPatternInProgress) {
				mCurrentPath.lineTo(mInProgressX, mInProgressY);
			}
			canvas.drawPath(mCurrentPath, mPathPaint);
		}
	}
}
