/*
 * Instance wrapper that returns the time-stamped photo file name from FileUtils.
 */
package com.inter.trade.util;

/**
 * 拍照相关
 */
public class PhotoUtil {

	/**
	 * 以当前时间命名的照片文件名，例如 IMG_20150501_083000.jpg
	 */
	public String getPhotoFileName() {
		return FileUtils.getPhotoFileName();
	}
}
