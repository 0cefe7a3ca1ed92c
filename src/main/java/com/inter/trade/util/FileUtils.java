/*
 * Names, writes and clears image files. A bitmap is JPEG-compressed into a path, and any missing
 * directories on that path are created first. A directory can be emptied while the directory
 * itself is kept.
 */
package com.inter.trade.util;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 以当前时间命名的照片文件名，例如 IMG_20150501_083000.jpg
	 */
	public static String getPhotoFileName() {
		// The name has one-second resolution, so two calls within the same second return the same
		// name.
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return format.format(new Date()) + ".jpg";
	}

	/**
	 * 把图片以 JPEG(质量100)写到 path，所在目录不存在时先建立。成功返回 true。
	 */
	public static boolean SavePicInSdcard(Bitmap bitmap, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		// A bare file name has no parent and is opened as given.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The result is compress's own flag; an IOException, including a failed open, gives
			// false.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			Logger.e(e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.e(e);
				}
			}
		}
	}

	/**
	 * 删除文件；是目录时删除其中的所有文件和子目录，目录本身保留(之后还要往里写)。
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		// A directory is only emptied; if listFiles returns null, nothing is deleted.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory; failures are
	 * ignored.
	 */
	private static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 当前界面的截图(不含状态栏)
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		return DeviceUtil.takeScreenShot(activity);
	}
}
