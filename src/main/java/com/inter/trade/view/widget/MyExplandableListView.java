/*
 * ExpandableListView with its default decorations removed: no group indicator, no vertical
 * scrollbar, no dividers, and a transparent selector and cache colour hint, so the adapter's item
 * views supply all the styling. Both constructors run the same init, so views built from XML and
 * from code look alike.
 */
package com.inter.trade.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;

 public class MyExplandableListView extends ExpandableListView { 
 	private Context context_;
 	private LayoutInflater mInflater;
 
 	public MyExplandableListView(Context context) {
 		super(context);
 		init(context);
 	}
 
 	public MyExplandableListView(Context context,AttributeSet attrs){
 		super(context,attrs);
 		init(context); 
 	}
 

 	private void init(Context context){
 		context_ = context;
 		setGroupIndicator(null);
 		setVerticalScrollBarEnabled(false);
 		setCacheColorHint(Color.TRANSPARENT);
 		setDividerHeight(0);
 		setChildrenDrawnWithCacheEnabled(false); 
 		setGroupIndicator(null);
 		ColorDrawable drawable_tranparent_ = new ColorDrawable(Color.TRANSPARENT);
 		setSelector(drawable_tranparent_);
 	}
 }
