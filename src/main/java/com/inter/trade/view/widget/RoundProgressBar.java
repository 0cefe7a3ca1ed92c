package com.inter.trade.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.inter.trade.R;

/**
 * Circular progress: a ring in roundColor with an arc in roundProgressColor that grows clockwise
 * from the top, and the percentage in the middle. With style 1 (FILL) the arc is a filled sector
 * and no text is drawn. Attributes come from R.styleable.RoundProgressBar.
 */
public class RoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	private int mRoundColor;
	private int mRoundProgressColor;
	private int mTextColor;
	private float mTextSize;
	private float mRoundWidth;
	private int mMax;
	private int mProgress;
	private boolean mTextIsDisplayable;
	private int mStyle;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		mRoundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		mTextColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		mTextSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
		mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
		mMax = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		mTextIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		mStyle = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		float radius = centre - mRoundWidth / 2;

		mPaint.setShader(null);
		mPaint.setColor(mRoundColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRoundWidth);
		canvas.drawCircle(centre, centre, radius, mPaint);

		int percent = mMax > 0 ? (int) (mProgress * 100L / mMax) : 0;
		if (mTextIsDisplayable && mStyle == STROKE) {
			mPaint.setStrokeWidth(0);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			String text = percent + "%";
			float textWidth = mPaint.measureText(text);
			canvas.drawText(text, centre - textWidth / 2, centre + mTextSize / 2, mPaint);
		}

		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(mRoundProgressColor);
		mOval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		float sweep = mMax > 0 ? 360f * mProgress / mMax : 0;
		if (mStyle == FILL) {
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (mProgress != 0) {
				canvas.drawArc(mOval, -90, sweep, true, mPaint);
			}
		} else {
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(mOval, -90, sweep, false, mPaint);
		}
	}

	public synchronized void setMax(int max) {
		mMax = max;
		mProgress = Math.min(mProgress, mMax);
		postInvalidate();
	}

	/**
	 * Values above max are drawn as max. Safe to call from any thread.
	 */
	public synchronized void setProgress(int progress) {
		mProgress = Math.min(progress, mMax);
		postInvalidate();
	}
}
