/*
 * Null-tolerant emptiness test for any Collection; both methods give the same answer.
 */
package com.inter.trade.util;

import java.util.Collection;

/**
 * 集合工具
 */
public class ListUtils {

	/**
	 * null 或没有元素时为空
	 */
	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 同 isEmpty
	 */
	public static boolean isEmptyList(Collection<?> list) {
		return isEmpty(list);
	}
}
