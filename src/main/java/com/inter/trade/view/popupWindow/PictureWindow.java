/*
 * Shows a single image resource in a popup window that closes when the image is tapped; setImage
 * must run before the window is shown, since it sets the size, the touch behaviour and the
 * content.
 */
package com.inter.trade.view.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

public class PictureWindow extends PopupWindow {

	private Context mContext;

	public PictureWindow(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 设置布局中的图片
	 * 
	 * @param imageId
	 *            图片id
	 * @param width
	 *            窗口宽度
	 * @param height
	 *            窗口高度
	 */
	public void setImage(int imageId, int width, int height) {
		// A non-null background, together with outside-touchable and focusable, lets a tap outside
		// the window dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(width);
		setHeight(height);
		setOutsideTouchable(true);
		setFocusable(true);

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		// 把图片加载到布局中
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(imageId);
		setContentView(iv);

		// 点击图片时关闭此popwindow
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureWindow.this.dismiss();
			}
		});
	}
}
