/*
 * Hands out one cached DisplayImageOptions per default image resource, building it on first
 * request.
 */
package com.inter.trade.logic.business;

import android.util.SparseArray;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示参数：以一张默认图作加载中、地址为空和加载失败时的显示，并缓存到内存和磁盘。
 * One options object is kept per default image.
 */
public class DisplayImageOptionsFactory {

	private static final SparseArray<DisplayImageOptions> sOptions = new SparseArray<DisplayImageOptions>();

	/**
	 * Synchronized because SparseArray is not thread-safe. Repeated calls with the same resource
	 * return the same object, and entries are never evicted.
	 */
	public static synchronized DisplayImageOptions getInstance(int defaultImageRes) {
		DisplayImageOptions options = sOptions.get(defaultImageRes);
		if (options == null) {
			options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImageRes)
					.showImageForEmptyUri(defaultImageRes).showImageOnFail(defaultImageRes)
					.cacheInMemory(true).cacheOnDisk(true).build();
			sOptions.put(defaultImageRes, options);
		}
		return options;
	}
}
