/*
 * Shows a password as a row of boxes, one TextView per character, either masked or plain. init
 * reads the style attributes, draws the outline as a GradientDrawable background with padding
 * equal to the line width, and inflates passwordLength cells separated by dividers. Every change
 * to mPassword or mPasswordVisible goes through refresh, which rewrites every cell. setPassword
 * also reports the new text to the listener and signals when all boxes are filled.
 */
package com.inter.trade.view.gridpasswordview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;

/**
 * Row of boxes that shows a password one character per box, masked unless made visible. It takes
 * no input itself: the owner feeds it with setPassword, e.g. PayPasswordView from its secure input
 * field.
 * <p>
 * Attributes (R.styleable.gridPasswordView): passwordLength (boxes, default 6), strokeColor
 * (outline), gridColor (box fill), lineColor and lineWidth (outline and dividers),
 * passwordTransformation (mask text, default "●") and passwordType (0 NUMBER, 1 TEXT, 2
 * TEXTVISIBLE, 3 TEXTWEB; only TEXTVISIBLE starts visible).
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

	/**
	 * 密码变化与输入完成的回调
	 */
	public interface OnPasswordChangedListener {
		/** 密码内容变化 */
		void onTextChanged(String psw);

		/** 输入满passwordLength位 */
		void onInputFinish(String psw);
	}

	private static final int DEFAULT_PASSWORD_LENGTH = 6;

	/**
	 * The number of boxes. It is fixed once init has built mViewArr.
	 */
	private int mPasswordLength = DEFAULT_PASSWORD_LENGTH;
	/**
	 * The text shown in each filled box while the password is hidden.
	 */
	private String mPasswordTransformation = "●";
	private boolean mPasswordVisible = false;
	private int mLineColor = 0xFFCCCCCC;
	/**
	 * Thickness in pixels of the outline, padding and dividers. The default is the density
	 * truncated, with a minimum of 1: 3 at density 3, and 1 at density 0.75.
	 */
	private int mLineWidth;
	private int mGridColor = 0xFFFFFFFF;
	/**
	 * The outline colour; it falls back to mLineColor when strokeColor is absent.
	 */
	private int mStrokeColor;

	private TextView[] mViewArr;
	/**
	 * Never null, and never longer than mPasswordLength.
	 */
	private String mPassword = "";

	private OnPasswordChangedListener mListener;

	public GridPasswordView(Context context) {
		super(context);
		init(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.HORIZONTAL);
		mLineWidth = Math.max(1, (int) getResources().getDisplayMetrics().density);
		PasswordType type = PasswordType.NUMBER;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
			mLineColor = a.getColor(R.styleable.gridPasswordView_lineColor, mLineColor);
			mGridColor = a.getColor(R.styleable.gridPasswordView_gridColor, mGridColor);
			// The default is the lineColor read just above, so a styled lineColor also colours the
			// outline.
			mStrokeColor = a.getColor(R.styleable.gridPasswordView_strokeColor, mLineColor);
			mLineWidth = a.getDimensionPixelSize(R.styleable.gridPasswordView_lineWidth, mLineWidth);
			// A value of 0 gives no boxes; a negative value throws when mViewArr is allocated.
			mPasswordLength = a.getInt(R.styleable.gridPasswordView_passwordLength,
					DEFAULT_PASSWORD_LENGTH);
			String transformation = a.getString(R.styleable.gridPasswordView_passwordTransformation);
			// An empty transformation keeps the default mask.
			if (transformation != null && transformation.length() > 0) {
				mPasswordTransformation = transformation;
			}
			int typeIndex = a.getInt(R.styleable.gridPasswordView_passwordType, 0);
			// An out-of-range passwordType is ignored, and NUMBER is kept.
			if (typeIndex >= 0 && typeIndex < PasswordType.values().length) {
				type = PasswordType.values()[typeIndex];
			}
			a.recycle();
		} else {
			mStrokeColor = mLineColor;
		}

		GradientDrawable background = new GradientDrawable();
		background.setColor(mGridColor);
		background.setStroke(mLineWidth, mStrokeColor);
		setBackgroundDrawable(background);
		// Padding by the line width keeps the cells inside the stroke drawn by the background.
		setPadding(mLineWidth, mLineWidth, mLineWidth, mLineWidth);

		LayoutInflater inflater = LayoutInflater.from(context);
		mViewArr = new TextView[mPasswordLength];
		for (int i = 0; i < mPasswordLength; i++) {
			// Dividers go only between boxes, so 6 boxes give 11 children.
			if (i > 0) {
				View divider = inflater.inflate(R.layout.widget_gridpasswordview_divider, this, false);
				divider.setBackgroundColor(mLineColor);
				addView(divider, new LinearLayout.LayoutParams(mLineWidth, LayoutParams.MATCH_PARENT));
			}
			TextView textView = (TextView) inflater.inflate(R.layout.widget_gridpasswordview_textview,
					this, false);
			addView(textView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			mViewArr[i] = textView;
		}
		// Sets the visibility and does the first refresh; mPassword is still empty, so every box
		// is blank.
		setPasswordType(type);
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		// Only TEXTVISIBLE shows the characters; every other type masks them.
		mPasswordVisible = passwordType == PasswordType.TEXTVISIBLE;
		refresh();
	}

	/**
	 * Shows the password; characters past passwordLength are dropped.
	 */
	@Override
	public void setPassword(String password) {
		if (password == null) {
			password = "";
		}
		if (password.length() > mPasswordLength) {
			// With 6 boxes, "12345678" is cut to "123456", and onInputFinish then fires.
			password = password.substring(0, mPasswordLength);
		}
		mPassword = password;
		refresh();
		// The listener fires on every call, even when the text is unchanged, and onInputFinish
		// fires again each time a full-length password is set.
		if (mListener != null) {
			mListener.onTextChanged(mPassword);
			if (mPassword.length() == mPasswordLength) {
				mListener.onInputFinish(mPassword);
			}
		}
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		mPasswordVisible = visible;
		refresh();
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!mPasswordVisible);
	}

	/**
	 * This clearing also sends onTextChanged with an empty string.
	 */
	@Override
	public void clearPassword() {
		setPassword("");
	}

	/**
	 * Returns the unmasked text, whatever the visibility.
	 */
	@Override
	public String getPassWord() {
		return mPassword;
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		mListener = listener;
	}

	private void refresh() {
		for (int i = 0; i < mViewArr.length; i++) {
			if (i < mPassword.length()) {
				// Each box shows one UTF-16 unit of the password.
				mViewArr[i].setText(mPasswordVisible ? String.valueOf(mPassword.charAt(i))
						: mPasswordTransformation);
			} else {
				mViewArr[i].setText("");
			}
		}
	}
}
