/*
 * Supplies display options for Universal Image Loader: one placeholder for the loading, empty-URI
 * and failed cases, caching in memory and on disk, and exact scaling.
 */
package com.inter.trade.logic.imageloader;

import com.inter.trade.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageLoaderHelper {
	public static DisplayImageOptions getOptions() {
		// Each call builds a new options object, so callers never share one instance.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ad_unload)// 在空Uri时显示的图片
			.showImageOnFail(R.drawable.ad_unload)		// 在图片加载错误的时候显示的图片如果加载失败
			.showImageOnLoading(R.drawable.ad_unload)
			.resetViewBeforeLoading(false)			// 设置图片下载前是否需要重新设置的影像
			.cacheInMemory(true)					// 设置下载的图片是否缓存到内存
			.cacheOnDisk(true)						// 设置下载的图片是否缓存到磁盘
			.considerExifParams(false)				// 是否考虑图片的EXIF参数
			.imageScaleType(ImageScaleType.EXACTLY)// 设置拉伸类型
			.build();									
		return options;
	}
}
