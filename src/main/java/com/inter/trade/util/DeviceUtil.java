/*
 * Renders the activity's window into a bitmap by drawing its decor view, then crops away the rows
 * above the top of the visible display frame.
 */
package com.inter.trade.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 设备与界面相关
 */
public class DeviceUtil {

	/**
	 * 把当前窗口的内容画成一张图片，去掉顶部状态栏所占的部分。
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Bitmap full = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(full));

		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// A top of zero, or one that would leave no rows, returns the uncropped image.
		if (statusBarHeight <= 0 || statusBarHeight >= full.getHeight()) {
			return full;
		}
		Bitmap shot = Bitmap.createBitmap(full, 0, statusBarHeight, full.getWidth(), full.getHeight()
				- statusBarHeight);
		if (shot != full) {
			full.recycle();
		}
		return shot;
	}
}
