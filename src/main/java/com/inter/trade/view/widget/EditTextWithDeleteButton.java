package com.inter.trade.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;

/**
 * Single-line input with a delete button that shows while there is text and clears it, and an
 * optional label to its right. Attributes (R.styleable.EditTextWithDeleteButton): hintText,
 * rightLabel, deleteButtonRes (defaults to common_ic_delete_red) and rightLabelStyle (a text
 * appearance for the label).
 */
public class EditTextWithDeleteButton extends LinearLayout {

	/**
	 * 输入内容变化的监听
	 */
	public interface TextChangedListener extends TextWatcher {
	}

	private EditText mEditText;

	private ImageView mDeleteButton;

	private TextView mRightLabel;

	public EditTextWithDeleteButton(Context context) {
		super(context);
		init(context, null);
	}

	public EditTextWithDeleteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		String hint = null;
		String rightLabel = null;
		int deleteRes = R.drawable.common_ic_delete_red;
		int labelStyle = 0;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithDeleteButton);
			hint = a.getString(R.styleable.EditTextWithDeleteButton_hintText);
			rightLabel = a.getString(R.styleable.EditTextWithDeleteButton_rightLabel);
			deleteRes = a.getResourceId(R.styleable.EditTextWithDeleteButton_deleteButtonRes, deleteRes);
			labelStyle = a.getResourceId(R.styleable.EditTextWithDeleteButton_rightLabelStyle, 0);
			a.recycle();
		}

		mEditText = new EditText(context);
		mEditText.setSingleLine(true);
		mEditText.setBackgroundDrawable(null);
		mEditText.setHint(hint);
		addView(mEditText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

		mDeleteButton = new ImageView(context);
		mDeleteButton.setImageResource(deleteRes);
		mDeleteButton.setVisibility(View.GONE);
		mDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});
		addView(mDeleteButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		mRightLabel = new TextView(context);
		if (labelStyle != 0) {
			mRightLabel.setTextAppearance(context, labelStyle);
		}
		mRightLabel.setText(rightLabel);
		mRightLabel.setVisibility(rightLabel == null ? View.GONE : View.VISIBLE);
		addView(mRightLabel, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mDeleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public EditText getEditText() {
		return mEditText;
	}

	public Editable getText() {
		return mEditText.getText();
	}

	public void addTextChangedListener(TextChangedListener listener) {
		mEditText.addTextChangedListener(listener);
	}
}
