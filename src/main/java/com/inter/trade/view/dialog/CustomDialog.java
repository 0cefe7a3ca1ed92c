/*
 * Builds and shows a full-width dialog from the fixed layout widget_dialog_custom. A caller sets a
 * title, an optional second title with icon, a message or a custom view, and up to two button
 * labels with listeners on the Builder, then calls show(). show() inflates the layout, fills the
 * content area, lays out the bottom buttons, sets the result as the dialog's content and shows it.
 * When the dialog is first created, its onCreate stretches the window to the screen width using
 * mContext, which show() assigns before showing.
 */
package com.inter.trade.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.util.ScreenUtil;

public class CustomDialog extends Dialog {
	/**
	 * Read by onCreate to measure the screen width, so it must be set before the dialog is first
	 * shown.
	 */
	protected Context mContext;

	protected CustomDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected CustomDialog(Context context, int dialog) {
		super(context,dialog);
		mContext = context;
	}

	protected CustomDialog(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Runs when the dialog is first shown and replaces the style's window width with the full
	 * screen width, so the dialog spans the screen edge to edge.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置window属性
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ScreenUtil.getScreenWidth(mContext);
		getWindow().setAttributes(params);
	}

	/**
	 * Collects options through chained setters that each return this; nothing is built until
	 * show(), and each call to show() creates and shows a new dialog.
	 */
	public static class Builder {
		private Context mBctx;

		private CharSequence mTitle;
		private CharSequence mSecondTitle;
		private int mSecondTitleIcon;
		private CharSequence mMessage;
		private CharSequence mPositiveBtnText;
		private CharSequence mNegativeBtnText;
		OnClickListener mPositiveBtnListener, mNegativeBtnListener,
				mSingleChoseListener;
		private boolean mCancelable;
		private CharSequence[] mItems;
		private OnDismissListener mOnDismissListener;
		/**
		 * -1 means no item is checked.
		 */
		private int mCheckedItem = -1;
		private boolean mIsSingleChoice; // 是否单选框
		private View mContentView;

		// 构造方法
		public Builder(Context context) {
			mBctx = context;
			// By default the dialog can be dismissed with the back key or by touching outside it.
			mCancelable = true;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setSecondTitle(CharSequence secondTitle) {
			mSecondTitle = secondTitle;
			return this;
		}
		
		public Builder setSecondTitleIcon(int secondtitleicon) {
			mSecondTitleIcon=secondtitleicon;
			return this;
		}
		
		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(CharSequence text,
				OnClickListener listener) {
			mPositiveBtnText = text;
			mPositiveBtnListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text,
				OnClickListener listener) {
			mNegativeBtnText = text;
			mNegativeBtnListener = listener;
			return this;
		}

		public Builder setSingleChoiceItems(CharSequence[] items,
				int checkItem, OnClickListener listener) {
			mItems = items;
			mCheckedItem = checkItem;
			mSingleChoseListener = listener;
			mIsSingleChoice = true;
			return this;
		}

		public Builder setOnDismissListener(OnDismissListener ondismisslistener) {
			mOnDismissListener = ondismisslistener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setView(View view) {
			mContentView = view;
			return this;
		}

		public CustomDialog show() {
			// 初始化dialog
			final CustomDialog dialog = new CustomDialog(mBctx,
					R.style.customDialog);
			Resources res = mBctx.getResources();
			dialog.mContext = mBctx;
			dialog.setCancelable(mCancelable);
			// The one flag controls both the back key and touches outside the dialog.
			dialog.setCanceledOnTouchOutside(mCancelable);
			if (mOnDismissListener != null) {
				dialog.setOnDismissListener(mOnDismissListener);
			}
			// 初始化整个dialog
			LayoutInflater inflater = (LayoutInflater) mBctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentview = inflater.inflate(R.layout.widget_dialog_custom,
					null);
			// 设置标题
			if (!TextUtils.isEmpty(mTitle)) {
				TextView title = (TextView) contentview.findViewById(R.id.title);
				title.setText(mTitle);
			}
			// 设置内容区域
			LinearLayout centView = (LinearLayout) contentview
					.findViewById(R.id.contentview);

			// A non-empty message takes priority: the custom view is added only when the message
			// is empty, and the second title appears only together with a message.
			if (!TextUtils.isEmpty(mMessage)) {
				// 初始化副标题
				int horizontalPadding = ScreenUtil.dip2px(mBctx, 15.0f);
				if (!TextUtils.isEmpty(mSecondTitle)) {
					TextView stitle = new TextView(mBctx);
					// With an icon, the icon is drawn above the text at 18sp; without one, the
					// text alone is shown at 16sp.
					if (mSecondTitleIcon!=0) {
						stitle.setCompoundDrawablesWithIntrinsicBounds(0, mSecondTitleIcon, 0, 0);
						stitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						stitle.setTextColor(res.getColor(R.color.common_text_black));
					}else {
						stitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						stitle.setTextColor(res.getColor(R.color.common_text_black));
					}
					
					stitle.setText(mSecondTitle);
					stitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					stitle.setPadding(horizontalPadding, 0, horizontalPadding, 0);
					LinearLayout.LayoutParams messlp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					centView.addView(stitle, messlp);
				}
				// 初始化内容
				TextView messageView = new TextView(mBctx);
				messageView.setText(mMessage);
				messageView.setGravity(Gravity.CENTER_VERTICAL);
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				messageView.setTextColor(res.getColor(R.color.light_text_black));
				// Adds 5dp of extra space between lines and keeps the normal line-height
				// multiplier of 1.0.
				messageView.setLineSpacing(ScreenUtil.dip2px(mBctx, 5.0f), 1.0f);
				LinearLayout.LayoutParams messlp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				centView.addView(messageView, messlp);
			} else if (mContentView!=null) {
				LinearLayout.LayoutParams messlp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				centView.addView(mContentView, messlp);
			}
				
			
			
			// 初始化底部按钮
			RelativeLayout bottomContent = (RelativeLayout) contentview
					.findViewById(R.id.bottomcontent);

			// With both button labels empty, the button bar and the divider line above it (tline)
			// are hidden.
			if (TextUtils.isEmpty(mPositiveBtnText) && TextUtils.isEmpty(mNegativeBtnText)) {
				bottomContent.setVisibility(View.GONE);
				contentview.findViewById(R.id.tline).setVisibility(View.GONE);
			}else {
				Button negativebtn = null;
				Button positivebtn = null;
				
				if (!TextUtils.isEmpty(mNegativeBtnText)) {
					negativebtn = new Button(mBctx);
					negativebtn.setText(mNegativeBtnText);
					negativebtn.setTextColor(res.getColor(R.color.common_text_black));
					negativebtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					negativebtn.setBackgroundResource(R.drawable.selector_btn_dialog);
					negativebtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (mNegativeBtnListener != null) {
								mNegativeBtnListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
							// The negative button always closes the dialog after its listener
							// runs, or even when no listener was given.
							dialog.dismiss();
						}
					});
				}
				if (!TextUtils.isEmpty(mPositiveBtnText)) {
					positivebtn = new Button(mBctx);
					positivebtn.setText(mPositiveBtnText);
					positivebtn.setTextColor(res.getColor(R.color.common_text_black));
					positivebtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					positivebtn.setBackgroundResource(R.drawable.selector_btn_dialog);
					positivebtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Reports BUTTON_POSITIVE to the listener; the dialog stays open
							// unless the listener itself dismisses it.
							if (mPositiveBtnListener != null) {
								mPositiveBtnListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
	
						}
					});
				}
				
				if (negativebtn!=null && positivebtn!=null) {
					View line = new View(mBctx);
					// This fixed id lets the buttons' LEFT_OF and RIGHT_OF rules refer to the
					// divider, so it must match the ids used in those rules.
					line.setId(3351057);
					line.setBackgroundColor(res.getColor(R.color.common_splitline));
					RelativeLayout.LayoutParams linelp = new RelativeLayout.LayoutParams(
							ScreenUtil.dip2px(mBctx, 1.0f), ScreenUtil.dip2px(mBctx, 25.0f));
					linelp.addRule(RelativeLayout.CENTER_IN_PARENT);
					bottomContent.addView(line, linelp);
					
					RelativeLayout.LayoutParams nelp = new RelativeLayout.LayoutParams(
							0, LayoutParams.MATCH_PARENT);
					nelp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					nelp.addRule(RelativeLayout.LEFT_OF,3351057);
					bottomContent.addView(negativebtn, nelp);
	
					RelativeLayout.LayoutParams polp = new RelativeLayout.LayoutParams(
							0, LayoutParams.MATCH_PARENT);
					polp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					polp.addRule(RelativeLayout.RIGHT_OF,3351057);
					bottomContent.addView(positivebtn, polp);
				}else {
					//只用一个按钮的情况
					RelativeLayout.LayoutParams onlylp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					// Only one button can be non-null here, since this branch is reached only when
					// at least one label is non-empty and not both buttons were built; that button
					// fills the whole bar.
					bottomContent.addView(negativebtn!=null?negativebtn:positivebtn, onlylp);
				}
			}
			// The content must be set before show() so that the first layout pass uses it.
			dialog.setContentView(contentview);
			dialog.show();
			
			return dialog;
		}
		
	}
}
