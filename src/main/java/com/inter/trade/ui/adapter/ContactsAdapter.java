/*
 * Shows phone contacts grouped by the first of their sort letters, with the letter above the first
 * row of each group, and filters them by name or number. mSourceList keeps the full list and mList
 * the shown one; both start as the same list. The Filter replaces mList with a new list of
 * matches, reports it to the listener and refreshes the view. Group headers are worked out against
 * mList, so after filtering, the letter appears above the first match of each group.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.view.sortview.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录联系人列表：按拼音首字母分组（每组第一行显示字母），可按姓名或号码过滤。
 * 过滤结果通过 onListener.filterResult 交给界面，界面据此取被点击的联系人。
 */
public class ContactsAdapter extends BaseAdapter implements SectionIndexer, Filterable {

	private LayoutInflater mInflater;
	private Context mContext;
	/** 全部联系人（已按字母排序） */
	private List<SortModel> mSourceList;
	/** 当前显示的联系人 */
	private List<SortModel> mList;
	/**
	 * Optional; when it is null, filter results are still applied but nobody is told.
	 */
	private onListener mListener;
	/**
	 * Built on the first getFilter call and reused afterwards.
	 */
	private Filter mFilter;

	/**
	 * 过滤结果监听
	 */
	public interface onListener {
		void filterResult(List<SortModel> mFilterList);
	}

	public ContactsAdapter(Context context, List<SortModel> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mSourceList = list;
		this.mList = list;
	}

	public void setOnListener(onListener listener) {
		this.mListener = listener;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		Holder mHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_phone_contacts, null);
			mHolder = new Holder(view);
			view.setTag(mHolder);
		} else {
			mHolder = (Holder) view.getTag();
		}
		SortModel model = mList.get(position);
		// 该分组的第一行显示首字母
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			mHolder.tv_letter.setVisibility(View.VISIBLE);
			mHolder.tv_letter.setText(model.getSortLetters());
		} else {
			mHolder.tv_letter.setVisibility(View.GONE);
		}
		mHolder.tv_name.setText(model.getName());
		mHolder.tv_phone.setText(model.getPhone());
		return view;
	}

	/**
	 * 首字母的 char 值
	 */
	public int getSectionForPosition(int position) {
		// Needs non-empty sort letters, since charAt(0) on an empty string throws; the character
		// is used as stored, without uppercasing.
		return mList.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 首字母第一次出现的位置，没有则 -1
	 */
	public int getPositionForSection(int section) {
		// Linear scan of the shown list, run for each bound row; the first character is uppercased
		// before comparing, so "b" matches section 66.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}

	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<SortModel> result = new ArrayList<SortModel>();
					// A null or blank constraint matches every contact, which brings back the
					// whole source list.
					String key = constraint == null ? "" : constraint.toString().trim();
					for (SortModel model : mSourceList) {
						// A case-sensitive substring test on name or phone: "138" keeps every
						// contact whose number contains 138. Walking the sorted source list keeps
						// the matches in letter order, which the header logic relies on.
						if (key.length() == 0
								|| (model.getName() != null && model.getName().contains(key))
								|| (model.getPhone() != null && model.getPhone().contains(key))) {
							result.add(model);
						}
					}
					FilterResults results = new FilterResults();
					results.values = result;
					results.count = result.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// performFiltering runs on a worker thread and publishResults on the UI
					// thread, so the shown list is swapped only here.
					mList = (List<SortModel>) results.values;
					if (mListener != null) {
						mListener.filterResult(mList);
					}
					// Refreshes after the listener has the new list, so the list view redraws with
					// the filtered rows.
					notifyDataSetChanged();
				}
			};
		}
		return mFilter;
	}

	class Holder {
		TextView tv_letter, tv_name, tv_phone;

		public Holder(View view) {
			tv_letter = (TextView) view.findViewById(R.id.tv_letter);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		}
	}
}
