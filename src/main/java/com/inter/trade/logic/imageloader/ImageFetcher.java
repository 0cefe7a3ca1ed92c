/*
 * Loads images by address into ImageViews. loadImage runs on the main thread, serves memory-cache
 * hits at once and otherwise starts a BitmapWorkerTask on the thread pool. In the background,
 * processBitmap reuses or downloads the MD5-named cache file (with no cache, a temporary file
 * deleted afterwards), decodes it at the configured size, and the task adds the result to the
 * memory cache. mTasks links each view to its latest task so only that task sets the image.
 */
package com.inter.trade.logic.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.inter.trade.util.BitmapUtils;
import com.inter.trade.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 按地址加载网络图片到 ImageView：先查内存缓存，再查磁盘缓存，都没有时下载。
 * 图片按设定的尺寸缩小解码；尺寸不大于0(如 WRAP_CONTENT)时按原图解码。
 * 同一个 ImageView 再次 loadImage 时，上一次尚未完成的加载被取消，旧图片不会覆盖新图片。
 */
public class ImageFetcher {

	private static final int TIMEOUT = 15 * 1000;

	private final Context mContext;
	private int mImageWidth;
	private int mImageHeight;
	private int mLoadingImageResId;
	private ImageCache mImageCache;

	/** 每个 ImageView 当前对应的加载任务 */
	private final Map<ImageView, BitmapWorkerTask> mTasks = new WeakHashMap<ImageView, BitmapWorkerTask>();

	/**
	 * @param imageSize 解码的目标宽高(px)
	 */
	public ImageFetcher(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		// The application context is kept so the fetcher holds no activity; it is used only for
		// the cache directory.
		mContext = context.getApplicationContext();
		setImageSize(imageWidth, imageHeight);
	}

	/**
	 * 设置解码的目标宽高(px)，对之后的加载生效
	 */
	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	/**
	 * 加载过程中显示的图片
	 */
	public void setLoadingImage(int resId) {
		mLoadingImageResId = resId;
	}

	/**
	 * 使用挂在 fragmentManager 上的缓存
	 */
	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
	}

	/**
	 * 把 data 地址的图片加载到 imageView。data 为空时不做任何事。
	 */
	public void loadImage(String data, ImageView imageView) {
		if (data == null || data.length() == 0 || imageView == null) {
			return;
		}
		// This matters when a list reuses a view for another address, because the earlier task is
		// cancelled and cancel(true) may interrupt its download.
		BitmapWorkerTask previous = mTasks.remove(imageView);
		if (previous != null) {
			previous.cancel(true);
		}

		// Without addImageCache there is no memory cache, so every load takes the background path.
		Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(data);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}

		if (mLoadingImageResId != 0) {
			imageView.setImageResource(mLoadingImageResId);
		}
		// The size is copied into the task, so a later setImageSize does not affect loads already
		// started.
		BitmapWorkerTask task = new BitmapWorkerTask(data, imageView, mImageWidth, mImageHeight);
		mTasks.put(imageView, task);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 后台取图：磁盘缓存(或临时文件)中没有时下载，再缩小解码。失败返回 null。
	 */
	private Bitmap processBitmap(String data, int width, int height) {
		File file;
		boolean temporary;
		if (mImageCache != null) {
			file = mImageCache.getDiskCacheFile(data);
			temporary = false;
		} else {
			try {
				file = File.createTempFile("fetch", null, mContext.getCacheDir());
			} catch (IOException e) {
				Logger.e(e);
				return null;
			}
			temporary = true;
		}
		try {
			// A cache file already on disk is reused with no network call, while a temporary file
			// is always freshly downloaded.
			if (temporary || !file.exists()) {
				if (!downloadToFile(data, file)) {
					return null;
				}
			}
			FileInputStream in = new FileInputStream(file);
			try {
				return BitmapUtils.decodeSampledBitmapFromDescriptor(in.getFD(), width, height, mImageCache);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.e(e);
			return null;
		} finally {
			// Temporary files are removed on every exit path, while disk-cache files are kept for
			// later loads.
			if (temporary) {
				file.delete();
			}
		}
	}

	/**
	 * 下载到文件：先写同目录下的临时文件，完整下载后再改名，中断时不会留下半个文件。
	 */
	private boolean downloadToFile(String urlString, File file) throws IOException {
		URLConnection connection = new URL(urlString).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		// Non-HTTP connections, such as file: addresses, skip the status check.
		if (connection instanceof HttpURLConnection) {
			int code = ((HttpURLConnection) connection).getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Logger.e("ImageFetcher", "download " + urlString + " failed: HTTP " + code);
				((HttpURLConnection) connection).disconnect();
				return false;
			}
		}
		// The temp file sits in the target's own directory so the final renameTo stays on one
		// filesystem.
		File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(tmp);
		boolean complete = false;
		try {
			byte[] buffer = new byte[8 * 1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			complete = true;
		} finally {
			out.close();
			in.close();
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
			if (!complete) {
				tmp.delete();
			}
		}
		// Any older file is deleted first so the rename can replace it; if renaming still fails,
		// processBitmap gets false and returns null.
		if (file.exists()) {
			file.delete();
		}
		return tmp.renameTo(file);
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final String mData;
		private final ImageView mImageView;
		private final int mWidth;
		private final int mHeight;

		BitmapWorkerTask(String data, ImageView imageView, int width, int height) {
			mData = data;
			mImageView = imageView;
			mWidth = width;
			mHeight = height;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			Bitmap bitmap = processBitmap(mData, mWidth, mHeight);
			// The bitmap is cached even if the view has moved on, so the next request for this
			// address is a memory hit.
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(mData, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Only the view's current task may touch it; if loadImage has started a newer task for
			// this view, this result is dropped.
			if (mTasks.get(mImageView) != this) {
				return;
			}
			mTasks.remove(mImageView);
			if (bitmap != null && !isCancelled()) {
				mImageView.setImageBitmap(bitmap);
			}
		}
	}
}
