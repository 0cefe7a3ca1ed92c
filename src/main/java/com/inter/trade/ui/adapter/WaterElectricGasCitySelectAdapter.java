/*
 * Shows one flat list of entries in which any entry whose name is a single letter A–Z is a section
 * header and every other entry is a selectable city row. getView switches one reused layout
 * between its letter view and its city view, and isEnabled makes header rows unclickable. The
 * SectionIndexer methods map the 26 letters to header rows, and rows back to letters through each
 * entry's name tag, so an index bar can jump through the list. The jumps line up only when each
 * header row comes before its own cities.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.WaterElectricGasCityData;

import java.util.List;

/**
 * 水电煤城市列表：字母行（城市名为 A-Z 的一项）与城市行；按字母分节，供 IndexableListView 索引。
 */
public class WaterElectricGasCitySelectAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * A letter's index in this string is its section number, so section 0 is A and section 25 is
	 * Z.
	 */
	private static final String SECTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final LayoutInflater mInflater;
	private final List<WaterElectricGasCityData> mList;

	public WaterElectricGasCitySelectAdapter(Context context, List<WaterElectricGasCityData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_weg_city_select, null);
		}
		String name = mList.get(position).getCity_name();
		TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
		TextView city = (TextView) convertView.findViewById(R.id.tv_city);
		// Rows are recycled, so both views' visibility is set on every bind; otherwise a reused
		// header row could still show an old city name.
		if (isLetter(name)) {
			letter.setText(name);
			letter.setVisibility(View.VISIBLE);
			city.setVisibility(View.GONE);
		} else {
			city.setText(name);
			city.setVisibility(View.VISIBLE);
			letter.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows return false, so taps on them are ignored by the list.
		return !isLetter(mList.get(position).getCity_name());
	}

	private static boolean isLetter(String name) {
		// Only a name of exactly one character from A–Z counts as a header; null, "a" or "AB" are
		// treated as cities.
		return name != null && name.length() == 1 && SECTIONS.indexOf(name.charAt(0)) >= 0;
	}

	@Override
	public Object[] getSections() {
		// Builds a new array of 26 one-letter strings on each call.
		String[] sections = new String[SECTIONS.length()];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = String.valueOf(SECTIONS.charAt(i));
		}
		return sections;
	}

	/** The row of the letter of that section, or of the next letter present. */
	@Override
	public int getPositionForSection(int section) {
		// Example: with no "C" header and the "D" header at row 12, section 2 finds no C, moves on
		// to D and returns 12. Each letter tried scans the whole list.
		for (int s = section; s < SECTIONS.length(); s++) {
			String letter = String.valueOf(SECTIONS.charAt(s));
			for (int i = 0; i < mList.size(); i++) {
				if (letter.equals(mList.get(i).getCity_name())) {
					return i;
				}
			}
		}
		// No header at or after the requested letter means a jump to the last row; an empty list
		// gives 0.
		return mList.isEmpty() ? 0 : mList.size() - 1;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (mList.isEmpty()) {
			return 0;
		}
		// The position is clamped to the last row so an index past the end still reads a tag. A
		// null or empty tag, or one not starting with A–Z, maps to section 0 (A).
		String tag = mList.get(Math.min(position, mList.size() - 1)).getCityNameTag();
		int section = tag == null || tag.length() == 0 ? -1 : SECTIONS.indexOf(tag.charAt(0));
		return section < 0 ? 0 : section;
	}
}
