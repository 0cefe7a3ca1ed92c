package com.inter.trade.view.sortview;

import java.util.Comparator;

/**
 * Orders contacts by their section letter, A to Z, with "#" after all letters. Contacts under the
 * same letter keep their order (Collections.sort is stable).
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 && other2) {
			return 0;
		} else if (other1) {
			return 1;
		} else if (other2) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
