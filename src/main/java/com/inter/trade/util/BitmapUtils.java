/*
 * Decodes images at reduced size and turns a gallery result into a file path. The sampled decode
 * first reads only the image bounds and derives a power-of-two sample size in
 * calculateInSampleSize. It then decodes for real with that size, and when a cache is given it
 * clears the cache and retries once on OutOfMemoryError. getAblumPicPath does not use the decoding
 * methods.
 */
package com.inter.trade.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.inter.trade.logic.imageloader.ImageCache;

import java.io.FileDescriptor;

/**
 * 图片解码与相册路径
 */
public class BitmapUtils {

	/**
	 * 按目标尺寸缩小解码。采样率取2的幂，解出的图片宽高都不小于目标宽高；目标宽或高不大于0时不缩小。
	 */
	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth,
			int reqHeight) {
		return decodeSampledBitmapFromDescriptor(fileDescriptor, reqWidth, reqHeight, null);
	}

	/**
	 * 同上。cache 不为 null 时，解码内存不足会先清空 cache 的内存缓存再解一次。
	 */
	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth,
			int reqHeight, ImageCache cache) {
		// 先只读尺寸
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Must be reset, or the second decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		} catch (OutOfMemoryError e) {
			// Without a cache there is nothing to free, so the error reaches the caller.
			if (cache == null) {
				throw e;
			}
			// A second OutOfMemoryError from the retry is not caught here.
			cache.clearMemoryCache();
			return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		}
	}

	/**
	 * 采样率：2的幂，使缩小后的宽高都不小于 reqWidth/reqHeight。
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// An image already within both bounds keeps sample size 1.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Example: a 4000x3000 image for 1000x750 gives halves 2000 and 1500. At 1 both fit,
			// so 2; at 2, 1000 and 750 still fit, so 4; at 4, 500 is below 1000, so it stops at 4
			// and decodes 1000x750.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * 从相册选图返回的 Intent 中取图片的本地路径：file:// 直接取路径，content:// 查媒体库的 DATA 列。
	 * 取不到时返回 null。
	 */
	public static String getAblumPicPath(Activity activity, Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		// A file URI carries the path directly; any other scheme goes through the content
		// resolver.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read, an empty result gives null, and the cursor is closed in
			// every case.
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
