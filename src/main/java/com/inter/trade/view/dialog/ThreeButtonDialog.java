/*
 * Displays a centred, full-width dialog with an optional title, a message area and three buttons.
 * Each button closes the dialog and then forwards its click to the single listener given at
 * construction. That listener receives the clicked Button, so it can tell the three apart by the
 * view. Setters change texts, colours and the content area after construction, and the title row
 * stays hidden until setTitle is called.
 */
package com.inter.trade.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.util.ScreenUtil;

public class ThreeButtonDialog extends Dialog {
    private TextView mTvTitle, mTvMessage;
    
    private Button mBtnOne, mBtnTwo, mBtnThree;
    
    private LinearLayout mLlContent, mLlTitle;
    
    /**
     * This listener is shared by all three buttons and called on every button tap, so construction
     * expects a non-null listener.
     */
    private View.OnClickListener mListener;
    
    public ThreeButtonDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.Alert_Dialog_Style);
        this.mListener = listener;
        init(context);
    }
    
    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.widget_dialog_three_button, null);
        setContentView(view);
        init(view);
    }
    
    private void init(View view) {
        mLlTitle = (LinearLayout) view.findViewById(R.id.ll_title);
        mLlTitle.setVisibility(View.GONE);
        mLlContent = view.findViewById(R.id.ll_content);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvMessage = view.findViewById(R.id.tv_message);
        mBtnOne = view.findViewById(R.id.dialog_btn_one);
        mBtnTwo = view.findViewById(R.id.dialog_btn_two);
        mBtnThree = view.findViewById(R.id.dialog_btn_three);

        mBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so it closes even if the listener
                // throws.
                dismiss();
                if (v != null)
                    mListener.onClick(v);
            }
        });
        mBtnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (v != null)
                    mListener.onClick(v);
            }
        });
        mBtnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (v != null)
                    mListener.onClick(v);
            }
        });
        
        
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.alpha = 1.0f;
        params.width = ScreenUtil.getScreenWidth(getContext());
        window.setAttributes(params);
    }
    
    /**
     * This overloads Dialog.setTitle rather than overriding it, so only String arguments reach it.
     * Showing the title row also switches the content area's background drawable.
     */
    public void setTitle(String title) {
        mLlTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
        mLlContent.setBackgroundResource(R.drawable.common_white_transparent);
    }
    
    public void setMessage(String message) {
        mTvMessage.setText(message);
    }
    
    public void setBtnOne(String text) {
        mBtnOne.setText(text);
    }
    
    public void setBtnTwo(String text) {
        mBtnTwo.setText(text);
    }
    
    public void setBtnThree(String text) {
        mBtnThree.setText(text);
    }
    
    public void setTitleColor(int color) {
        mTvTitle.setTextColor(color);
    }
    
    /**
     * Only the colour of the message text view changes; any custom content added later is not
     * affected.
     */
    public void setMessageColor(int color) {
        mTvMessage.setTextColor(color);
    }
    
    /**
     * Clears the content area before adding, so repeated calls keep only the last view. The view
     * must not already have a parent, or addView throws an IllegalStateException.
     */
    public void setCustomContentView(View view) {
        mLlContent.removeAllViews();
        mLlContent.addView(view);
    }
    
}
