package com.inter.trade.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.inter.trade.R;

/**
 * ImageView that shows its picture cropped to the largest centred circle, e.g. a user's head
 * picture, with an optional ring around it (attributes border_thickness and border_color of
 * R.styleable.roundImageView; no ring by default).
 */
public class RoundImageView extends ImageView {

	private int mBorderThickness = 0;
	private int mBorderColor = 0xFFFFFFFF;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttrs(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttrs(context, attrs);
	}

	private void readAttrs(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundImageView);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundImageView_border_thickness, 0);
		mBorderColor = a.getColor(R.styleable.roundImageView_border_color, mBorderColor);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float innerRadius = radius - mBorderThickness;

		// Scales the bitmap to cover the circle and centres it, like CENTER_CROP.
		float diameter = innerRadius * 2;
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
				cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, innerRadius, mBitmapPaint);

		if (mBorderThickness > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderThickness);
			canvas.drawCircle(cx, cy, radius - mBorderThickness / 2f, mBorderPaint);
		}
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
