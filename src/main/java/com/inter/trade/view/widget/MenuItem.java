/*
 * Settings-style row that combines an optional left icon, a title, a value text, a trailing arrow
 * and optional divider lines, inflated into this RelativeLayout and configured from XML attributes
 * at construction. After that, setters change the value text's content, visibility, colour and
 * background, and the title can be replaced.
 */
package com.inter.trade.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;

public class MenuItem extends RelativeLayout {
	private int mdescColorId;
	private TextView mTvTitle;
	private TextView mTvValue;
	private View mViewBottomLine;
	private View mViewTopLine;
	private String mTitle;
	private int mIconId;
	private int mLineMode;
	private int mArrMode;
	private ImageView mIvArr;
	private ImageView mIvIcon;

	public MenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.MenuItem, 0, 0);
		try {
			mTitle = typedArray.getString(R.styleable.MenuItem_title);
			// 0 means no icon attribute was set, and the icon view is then removed from the
			// layout.
			mIconId = typedArray.getResourceId(R.styleable.MenuItem_icon, 0);// 默认为空
			
			mLineMode = typedArray.getInt(R.styleable.MenuItem_linemode, 2);
			// Arrow mode defaults to 0, which shows the arrow.
			mArrMode = typedArray.getInt(R.styleable.MenuItem_arrmode, 0);
			// A colour resource id, defaulting to light_text_black, that is resolved to a colour
			// when applied below.
			mdescColorId=typedArray.getResourceId(R.styleable.MenuItem_descColor, R.color.light_text_black);
		} finally {
			typedArray.recycle();
		}
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentview = inflater.inflate(R.layout.widget_menu_item, this,
				true);
		mTvValue = (TextView) contentview.findViewById(R.id.tv_value);
		mIvArr = (ImageView) contentview.findViewById(R.id.iv_arr);
		mIvIcon = (ImageView) contentview.findViewById(R.id.iv_icon);// MenuItem左
		if (mIconId == 0) {
			mIvIcon.setVisibility(View.GONE);
		} else {
			mIvIcon.setImageResource(mIconId);
		}

		mTvTitle = (TextView) contentview.findViewById(R.id.tv_title);
		mTvTitle.setText(mTitle);
		mTvValue.setTextColor(context.getResources().getColor(mdescColorId)); 
		mViewTopLine = contentview.findViewById(R.id.view_top_line);
		mViewBottomLine = contentview.findViewById(R.id.view_bottom_line);

		// Same divider modes as EditItem: 1 hides the bottom line, 2 (the default) the top and 3
		// both.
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
		
		// Any value other than 0 or 1 leaves the arrow as the layout defines it.
		switch (mArrMode) {
		case 1:
			mIvArr.setVisibility(View.INVISIBLE); //隐藏
			break;
		case 0:
			mIvArr.setVisibility(View.VISIBLE);//显示
			break;
		}
	}
	
	/**
	 * Only hides the value, and its text stays, so getValue still returns the old string.
	 */
	public void cleanValue() {
		mTvValue.setVisibility(View.GONE);
	}

	public void setValue(String value) {
		// Null or empty hides the value view, otherwise it is shown with the new text.
		if (TextUtils.isEmpty(value)) {
			mTvValue.setVisibility(View.GONE);
		} else {
			mTvValue.setVisibility(View.VISIBLE);
			mTvValue.setText(value);
		}
		
	}
	
	public String  getValue(){
		return mTvValue.getText().toString();
	}
	
	public void setTitle(String title) {
		mTvTitle.setText(title);
	}
	
	public String  getTitle(){
		return mTvTitle.getText().toString();
	}
	
	/**
	 * Takes a colour resource id, whereas setDescResColor takes a colour value directly.
	 */
	public void setDescColor(int colorId) { 
		mTvValue.setTextColor(getContext().getResources().getColor(colorId));   
	}
	
	public void setDescResColor(int color){
		mTvValue.setTextColor(color);    
	}
	
	public void setDescBackground(int backgroundId) {
		// Sets size 11 in scaled pixels, the unit setTextSize(float) uses.
		mTvValue.setTextSize(11);
		mTvValue.setBackgroundResource(backgroundId);  
		// A background id of 0 hides the value view, and any other id shows it even when its text
		// is empty.
		if(backgroundId!=0){
			mTvValue.setVisibility(View.VISIBLE);
		}else {
			mTvValue.setVisibility(View.GONE);
		}
	}

}
