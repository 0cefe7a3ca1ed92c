/*
 * Shows a bottom sheet with gallery, camera, large-picture and cancel buttons and reports the
 * choice to a listener. show must run before any click, since onClick uses the bottomView it
 * creates.
 */
package com.inter.trade.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.inter.trade.R;
import com.tandong.bottomview.view.BottomView;

public class PictureChooseBottonView implements View.OnClickListener {
	private Button btn_bigpicture, btn_camera, btn_gallery, btnCancle;
	private BottomView bottomView;
	private Context context;
	/**
	 * May be null, in which case a choice only dismisses the sheet.
	 */
	private DialogButtonPositive listener;

	public PictureChooseBottonView(Context context,
			DialogButtonPositive listener) {
		this.context = context;
		this.listener = listener;
	}

	public void show() {
		// Each call builds a new BottomView, rebinds the buttons and replaces the field.
		bottomView = new BottomView(context, R.style.BottomViewTheme_Defalut,
				R.layout.dialog_picturechoose);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		View view = bottomView.getView();
		btnCancle = (Button) view.findViewById(R.id.btn_cancel);
		btn_gallery = (Button) view.findViewById(R.id.btn_gallery);
		btn_camera = (Button) view.findViewById(R.id.btn_camera);
		btn_bigpicture = (Button) view.findViewById(R.id.btn_bigpicture);
		btnCancle.setOnClickListener(this);
		btn_bigpicture.setOnClickListener(this);
		btn_gallery.setOnClickListener(this);
		btn_camera.setOnClickListener(this);
		bottomView.showBottomView(true);
	}

	@Override
	public void onClick(View v) {
		// Every button dismisses the sheet first; the three choice buttons then report their code,
		// while cancel reports nothing.
		switch (v.getId()) {
		case R.id.btn_gallery:
			bottomView.dismissBottomView();
			if (listener != null) {
				listener.onPositive(0);
			}
			break;
		case R.id.btn_camera:
			bottomView.dismissBottomView();
			if (listener != null) {
				listener.onPositive(1);
			}
			break;
		case R.id.btn_bigpicture:
			bottomView.dismissBottomView();
			if (listener != null) {
				listener.onPositive(2);
			}
			break;
		case R.id.btn_cancel:
			bottomView.dismissBottomView();
			break;

		default:
			break;
		}
	}

	public interface DialogButtonPositive {
		void onPositive(int type);// 0 图库 1 相机 2 大图标
	}

}
