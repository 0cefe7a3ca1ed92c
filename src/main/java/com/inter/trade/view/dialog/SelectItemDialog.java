/*
 * Presents a bottom sheet with an optional title row, a list of strings and a cancel action, and
 * reports which string was tapped. Construction inflates the layout, hides the title row and wires
 * the list and cancel taps. setListItem or setListAll then supply the strings, and setAdapter
 * rebuilds or refreshes the adapter. A tap passes the string and its position to the listener and
 * closes the dialog, while cancel only closes it.
 */
package com.inter.trade.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.ui.adapter.SelectItemDialogAdapter;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectItemDialog extends Dialog {
    private TextView mTvCancel, mTvTitle;
    
    private ListView mLvDialog;
    
    private LinearLayout mLlTitle;
    
    private SelectItemDialogAdapter mAdapter;
    
    /**
     * Holds the list the current adapter was built around. setAdapter compares it by reference
     * with mDataList to decide whether to rebuild.
     */
    private List<String> mAdapterList;
    
    private Context mContext;
    
    private List<String> mDataList;
    
    private ISelectItemListener mISelectItemListener;
    
    public SelectItemDialog(Context context, ISelectItemListener selectionListener) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        mISelectItemListener = selectionListener;
        init(context);
    }
    
    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.widget_dialog_select_item, null);
        setContentView(view);
        init(view);
    }
    
    private void init(View view) {
        mLlTitle = view.findViewById(R.id.ll_title);
        // The title row stays hidden until setTitle is called after construction.
        mLlTitle.setVisibility(View.GONE);
        mLvDialog = view.findViewById(R.id.lv_dialog);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mLvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mISelectItemListener != null) {
                    mISelectItemListener.onSelectItem(mDataList.get(position), position);
                }
                dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the listener, so callers get no
                // selection callback on this path.
                dismiss();
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.alpha = 1.0f;
        params.width = ScreenUtil.getScreenWidth(getContext());
        window.setAttributes(params);
        if (mDataList == null) {
            mDataList = new ArrayList<String>();
        }
    }
    
    private void setAdapter() {
        // The adapter is rebuilt whenever a different list is set. Calls with the same list only
        // notify it.
        if (mAdapter == null || mAdapterList != mDataList) {
            mAdapterList = mDataList;
            mAdapter = new SelectItemDialogAdapter(mContext, mDataList);
            mLvDialog.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * This overloads Dialog.setTitle rather than overriding it. A String argument resolves here,
     * while CharSequence or resource-id calls reach the framework method and leave this title row
     * hidden. Showing the title also switches the list background to another drawable.
     */
    public void setTitle(String title) {
        mLlTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
        mLvDialog.setBackgroundResource(R.drawable.btn_transparent_white_bottom_corner_normal);
    }
    
    public void setTitleColor(int color) {
        mTvTitle.setTextColor(color);
    }
    
    public void setListItem(List<String> data) {
        if (data == null
                )
            return;
        this.mDataList = data;
        // Six or more items fix the list height at 300dp, converted to pixels, so the sheet does
        // not grow with the list. With five or fewer items, the height is left as it is, so a
        // height already set here by an earlier long list stays in place.
        if(mDataList!=null && mDataList.size()>=6) {
            ViewGroup.LayoutParams params = mLvDialog.getLayoutParams();
            params.height = ScreenUtil.dip2px(mContext, 300.0f);
            mLvDialog.setLayoutParams(params);
        }
        setAdapter();
    }

    /**
     * Works the same as setListItem but never applies the 300dp height, so the list height comes
     * only from the layout and any earlier setListItem call.
     */
    public void setListAll(List<String> data) {
        if (data == null
                )
            return;
        this.mDataList = data;
        setAdapter();
    }

}
