/*
 * Shows each SortModel entry as one row holding its phone text, and narrows the rows by a search
 * string through an Android Filter. The adapter keeps two references: sourceList is the full set
 * given to the constructor, and list is what getCount and getView read. At first both point to the
 * same list object. NameFilter builds the matching sublist and passes it to any registered
 * onListener, then publishResults swaps that sublist into list and notifies the view.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.view.sortview.SortModel;

import java.util.ArrayList;
import java.util.List;

public class TelHistroyAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Rows shown now; publishResults replaces it whenever a filter pass matches at least one
     * entry.
     */
    private List<SortModel> list;
    /**
     * Unfiltered list that every filter pass searches; it is never reassigned after construction.
     */
    private List<SortModel> sourceList;

    private NameFilter mNameFilter;

    /**
     * Optional callback handed each filtered list; it may stay null.
     */
    public onListener onListener;

    public void setOnListener(TelHistroyAdapter.onListener onListener) {
        this.onListener = onListener;
    }

    public TelHistroyAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.list = list;
        this.sourceList = list;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The Holder is kept in the row's tag, so findViewById runs only when a row is first inflated.
     * The row shows the phone, not the name.
     */
    public View getView(int position, View view, ViewGroup arg2) {
        Holder mHolder = null;
        if (view == null) {
            mHolder = new Holder();
            view = mInflater.inflate(R.layout.item_bank, null);
            mHolder.name = (TextView) view.findViewById(R.id.bankname);
            view.setTag(mHolder);
        } else {
            mHolder = (Holder) view.getTag();
        }
        mHolder.name.setText(list.get(position).getPhone());
        return view;
    }

    /**
     * Creates the filter once, so later calls return the same instance.
     */
    public Filter getFilter() {
        if (mNameFilter == null) {
            mNameFilter = new NameFilter();
        }
        return mNameFilter;
    }

    class Holder {
        TextView name;
    }

    /**
     * 过滤器
     */
    class NameFilter extends Filter {

        /**
         * Filter runs this on a worker thread, so onListener.filterResult is called off the UI
         * thread.
         */
        protected FilterResults performFiltering(CharSequence prefix) {

            FilterResults results = new FilterResults();
            List<SortModel> mFilteredArrayList = new ArrayList<SortModel>();
            int count = 0;

            // A null or empty prefix returns sourceList itself, not a copy, with its full size as
            // the count.
            if (prefix == null || prefix.length() == 0) {
                mFilteredArrayList=sourceList;
                count=sourceList.size();
            }
            else {
                for (SortModel model : sourceList) {
                    String name = model.getName();
                    String phone = model.getPhone();

                    // Matches the prefix anywhere in name or phone, case-sensitively; for example,
                    // "138" matches the phone "13812345678".
                    if (name.contains(prefix) || phone.contains(prefix)) {
                        mFilteredArrayList.add(model);
                        count++;
                    }
                }
            }

            results.values = mFilteredArrayList;
            results.count = count;


            if(onListener!=null){
                onListener.filterResult(mFilteredArrayList);
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence cahr, FilterResults results) {

            // With zero matches, list keeps its previous contents and the view is only
            // invalidated. This also happens when sourceList is empty.
            if (results.count > 0) {
                list = (List<SortModel>) results.values;
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    public interface onListener{
        public void filterResult(List<SortModel> list);
    }

}
