/*
 * Compound view that pairs a title label with an editable field and optional top and bottom
 * divider lines, all inflated into this RelativeLayout. The constructor runs init, which reads the
 * title, hint and divider mode once from XML attributes. After that the setters act directly on
 * the child views, so getTitle and getContent return what the views currently show, not the
 * attribute values.
 */
package com.inter.trade.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;

public class EditItem extends RelativeLayout {
	private TextView mTvTitle;
	private EditText mCetContent;
	private View mViewBottomLine;
	private View mViewTopLine;
	private String mTitle;
	private String mHint;	
	private int mLineMode;	

	public EditItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	/**
	 * Reads the MenuItem styleable, so the same attribute names configure this view and MenuItem.
	 * recycle sits in finally so the TypedArray is released even if a read throws.
	 */
	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.MenuItem, 0, 0);
		try {
			mHint = typedArray.getString(R.styleable.MenuItem_hint);
			mTitle = typedArray.getString(R.styleable.MenuItem_title);			
			// Divider mode defaults to 2 when absent, which hides only the top line.
			mLineMode = typedArray.getInt(R.styleable.MenuItem_linemode, 2);
			
		} finally {
			typedArray.recycle();
		}
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated children to this layout, and the lookups below search
		// them.
		View contentview = inflater.inflate(R.layout.widget_edit_item, this,
				true);
		mCetContent = (EditText) contentview.findViewById(R.id.et_content);
		mCetContent.setHint(mHint);
		mTvTitle = (TextView) contentview.findViewById(R.id.tv_title);
		mTvTitle.setText(mTitle);
		mViewTopLine = contentview.findViewById(R.id.view_top_line);
		mViewBottomLine = contentview.findViewById(R.id.view_bottom_line);		

		// 1 hides the bottom line, 2 the top line and 3 both. Any other value leaves both as the
		// layout defines them. INVISIBLE keeps the line's space, so the row height does not
		// change.
		switch (mLineMode) {
		case 1:
			mViewBottomLine.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mViewTopLine.setVisibility(View.INVISIBLE);
			break;
		case 3:
			mViewBottomLine.setVisibility(View.INVISIBLE);
			mViewTopLine.setVisibility(View.INVISIBLE);
			break;
		}
		
		
	}		


	

	public void setTitle(String title) {
		mTvTitle.setText(title);
	}
	
	public String  getTitle(){
		return mTvTitle.getText().toString();
	}
	
	public void setInputTypeInt(){
		mCetContent.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	public void setInputTypeDouble(){
		// The decimal flag only modifies the number class, so both bits are combined.
		mCetContent.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
	}
	
	public void  setInputTypePhone(){
		mCetContent.setInputType(InputType.TYPE_CLASS_PHONE);
	}
	
	/**
	 * Besides enabling or disabling input, greys both the title and the field text when disabled.
	 */
	public void setEtEnable(boolean flag){
		mCetContent.setEnabled(flag);
		if(flag){
			mTvTitle.setTextColor(getContext().getResources().getColor(R.color.common_text_black));
			mCetContent.setTextColor(getContext().getResources().getColor(R.color.common_text_black));
		}else{
			mTvTitle.setTextColor(getContext().getResources().getColor(R.color.light_text_black));
			mCetContent.setTextColor(getContext().getResources().getColor(R.color.light_text_black));
		}
	}
	public void setContent(String content) {
		mCetContent.setText(content);
	}

	public String getContent() {
		return mCetContent.getText().toString();
	}
	
	public void addTextChangedListener(TextWatcher watcher){
		mCetContent.addTextChangedListener(watcher);
	}

	/**
	 * Replaces the whole filter array, so any filters set earlier are dropped.
	 */
	public void setMaxLength(int maxLength){
		mCetContent.setFilters( new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
	}
	
	/**
	 * Moves the cursor to the end of the current text.
	 */
	public void setSelection(){
		mCetContent.setSelection(mCetContent.length());
	}
}
