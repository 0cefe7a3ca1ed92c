/*
 * Shows a bottom-anchored, full-width grid of strings and reports which one was tapped. The
 * constructor inflates the layout and wires the grid. Callers then pass the strings to
 * setListItem, which builds or refreshes the adapter through setAdapter. A tap gives the string
 * and its position to the listener and closes the dialog, and touches outside the dialog do not
 * cancel it.
 */
package com.inter.trade.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.inter.trade.R;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.ui.adapter.SelectGridItemDialogAdapter;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectCarNumberDialog extends Dialog {
    private GridView mGvDialog;
    
    private SelectGridItemDialogAdapter mAdapter;
    
    private Context mContext;
    
    /**
     * Starts as an empty list from init and is replaced by reference in setListItem. The click
     * handler indexes into it, so it must stay the same list the adapter shows.
     */
    private List<String> mDataList;
    
    private ISelectItemListener mISelectItemListener;
    
    public SelectCarNumberDialog(Context context, ISelectItemListener selectionListener) {
        super(context, R.style.Alert_Dialog_Style);
        mContext = context;
        mISelectItemListener = selectionListener;
        init(context);
    }
    
    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.widget_dialog_gridview_item, null);
        setContentView(view);
        init(view);
    }
    
    private void init(View view) {
        mGvDialog = view.findViewById(R.id.gridview);
        mGvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mISelectItemListener != null) {
                    // The position comes from the grid, so it is valid for mDataList only while
                    // the adapter wraps that same list object.
                    mISelectItemListener.onSelectItem(mDataList.get(position), position);
                }
                dismiss();
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.alpha = 1.0f;
        // Sets the width to the full screen width from ScreenUtil, while the height keeps the
        // window's existing value.
        params.width = ScreenUtil.getScreenWidth(getContext());
        window.setAttributes(params);
        if (mDataList == null) {
            mDataList = new ArrayList<String>();
        }
    }
    
    private void setAdapter() {
        // The adapter is built from the current list, and rebuilt when a different list is passed.
        // Calls with the same list only notify it.
        if (mAdapter == null) {
            mAdapter = new SelectGridItemDialogAdapter(mContext, mDataList);
            mGvDialog.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }
    
    public void setListItem(List<String> datas) {
        // A null list is ignored, which leaves the current list and adapter in place.
        if (datas == null
                )
            return;
        // This is a reference comparison. Passing the same list object keeps the adapter and only
        // notifies it, while a different object, even with equal contents, drops the adapter so
        // that setAdapter builds a new one. For example, setListItem(a) twice builds once, and a
        // later setListItem(b) builds again.
        if (datas != this.mDataList)
            mAdapter = null;
        this.mDataList = datas;
        setAdapter();
    }
    
}
