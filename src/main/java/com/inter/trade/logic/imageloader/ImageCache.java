/*
 * Keeps decoded bitmaps in a size-bounded LRU memory cache and maps each image address to an
 * MD5-named file in an app cache subdirectory. getInstance parks the cache on a headless retained
 * fragment, so a recreated activity finds the same instance. ImageFetcher checks the memory cache
 * first, then reads or fills the getDiskCacheFile file, then adds the decoded result back.
 */
package com.inter.trade.logic.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.inter.trade.util.MD5Util;

import java.io.File;

/**
 * 图片缓存：内存中按 LRU 保留解码后的图片，磁盘上按地址的 MD5 保存下载下来的原始文件。
 * 通过 getInstance 取得时，缓存挂在一个保留实例的 Fragment 上，界面重建(如旋转屏幕)后仍是同一个缓存。
 */
public class ImageCache {

	private static final String TAG = "ImageCache";

	/** 默认内存缓存 5MB(单位 KB) */
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;

	private final ImageCacheParams mCacheParams;
	private final LruCache<String, Bitmap> mMemoryCache;

	/**
	 * 缓存参数
	 */
	public static class ImageCacheParams {
		/** 内存缓存大小，单位 KB */
		public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
		/** 磁盘缓存目录 */
		public File diskCacheDir;

		/**
		 * @param diskCacheDirectoryName 应用缓存目录下的子目录名
		 */
		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/**
		 * 按应用可用最大内存的比例设置内存缓存大小，比例须在 0.01 到 0.8 之间。
		 */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
						+ "between 0.01 and 0.8 (inclusive)");
			}
			// maxMemory is in bytes while the cache counts KB, so with a 64 MB heap and 0.1 the
			// size is 0.1 × 67108864 / 1024 ≈ 6554 KB.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	private ImageCache(ImageCacheParams cacheParams) {
		mCacheParams = cacheParams;
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are sized in KB to match memCacheSize. A 100×100 ARGB_8888 bitmap is 400
				// bytes per row × 100 = 40000 bytes = 39 KB, and anything under 1 KB counts as 1
				// so every entry has weight.
				int kb = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				return kb == 0 ? 1 : kb;
			}
		};
	}

	/**
	 * 取得挂在 fragmentManager 上的缓存，没有时按 cacheParams 新建。
	 */
	public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			// The commit runs asynchronously, so until it executes, another getInstance call will
			// not find this fragment by its tag.
			fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
		}
		ImageCache imageCache = retainFragment.mImageCache;
		// cacheParams are used only when the retained fragment has no cache yet; a later call with
		// other params gets the existing cache unchanged.
		if (imageCache == null) {
			imageCache = new ImageCache(cacheParams);
			retainFragment.mImageCache = imageCache;
		}
		return imageCache;
	}

	/**
	 * 放入内存缓存
	 */
	public void addBitmapToCache(String data, Bitmap bitmap) {
		if (data == null || bitmap == null) {
			return;
		}
		mMemoryCache.put(data, bitmap);
	}

	/**
	 * 内存缓存中的图片，没有时为 null
	 */
	public Bitmap getBitmapFromMemCache(String data) {
		if (data == null) {
			return null;
		}
		return mMemoryCache.get(data);
	}

	/**
	 * 地址对应的磁盘缓存文件(不一定已存在)。缓存目录不存在时先建立。
	 */
	public File getDiskCacheFile(String data) {
		File dir = mCacheParams.diskCacheDir;
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, MD5Util.Md5(data));
	}

	/**
	 * 清空内存缓存
	 */
	public void clearMemoryCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * 不显示界面、保留实例的 Fragment，用来在界面重建时保住缓存。
	 */
	public static class RetainFragment extends Fragment {
		private ImageCache mImageCache;

		public RetainFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
