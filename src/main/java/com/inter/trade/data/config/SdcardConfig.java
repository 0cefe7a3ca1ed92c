/*
 * Builds the app's folder paths under external storage and creates them once, when the class
 * loads. mkdirs does not throw when it fails, so callers cannot count on the folders existing.
 */
package com.inter.trade.data.config;

import android.os.Environment;

import java.io.File;

/**
 * SD 卡上的目录，都以 "/" 结尾，可直接拼接文件名。类加载时建立这些目录(SD 卡未挂载时建立不了)。
 */
public class SdcardConfig {

	private static final String ROOT_FOLDER = Environment.getExternalStorageDirectory().getPath()
			+ "/intertrade/";

	/** 拍照、选图存放的目录 */
	public static final String PHOTO_FOLDER = ROOT_FOLDER + "photo/";

	/** 裁剪后待上传图片等缓存文件的目录 */
	public static final String CACHE_FOLDER = ROOT_FOLDER + "cache/";

	/** 下载的安装包目录 */
	public static final String APK_FOLDER = ROOT_FOLDER + "apk/";

	static {
		new File(PHOTO_FOLDER).mkdirs();
		new File(CACHE_FOLDER).mkdirs();
		new File(APK_FOLDER).mkdirs();
	}
}
