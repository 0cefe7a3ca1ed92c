/*
 * Runs a camera preview on a SurfaceView and tries to decode every preview frame with ZXing until
 * one succeeds. The camera is opened in onResume and released in onPause or when the surface is
 * destroyed. surfaceCreated only starts the preview if a camera is already open, and
 * onPreviewFrame feeds each frame to the shared reader. After the first result, mDecoded stops
 * further decoding, and onDecoded releases the camera before either opening a web page for an
 * http(s) link or showing the text in place of the preview.
 */
package com.inter.trade.ui.main;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.inter.trade.R;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.ui.base.BaseUiActivity;

/**
 * 扫一扫：打开摄像头预览，逐帧识别二维码/条码。识别到网址时用应用内网页打开，其它内容显示在页面上。
 * 没有摄像头或无法打开时提示后关闭。
 */
public class CaptureActivity extends BaseUiActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView mSvPreview;
	private TextView mTvResult;
	private Camera mCamera;
	private final MultiFormatReader mReader = new MultiFormatReader();
	/**
	 * Set once a frame decodes and never cleared, so each instance decodes at most one code.
	 */
	private boolean mDecoded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_capture);
		setStatusBarTint(this);
		setTitle("扫一扫");
		setBackVisible();
		mSvPreview = (SurfaceView) findViewById(R.id.sv_preview);
		mTvResult = (TextView) findViewById(R.id.tv_result);
		mTvResult.setText("将二维码放入框内，即可自动扫描");
		mSvPreview.getHolder().addCallback(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A camera that is still held is not reopened. A failed open shows a toast and ends the
		// screen at once.
		if (mCamera == null && !openCamera()) {
			PromptHelper.showToast(this, "无法打开摄像头，请检查相机权限");
			finish();
		}
	}

	private boolean openCamera() {
		try {
			// Camera.open() can return null when there is no back-facing camera, or throw when the
			// camera is busy or not permitted. Both cases end as false.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		return mCamera != null;
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// The callback is cleared before stopping, so no further frame reaches onPreviewFrame
			// for a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// With no open camera there is nothing to attach the surface to.
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			PromptHelper.showToast(this, "无法打开摄像头，请检查相机权限");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mDecoded || data == null || camera == null) {
			return;
		}
		// The crop covers the whole frame, from 0,0 to the full preview size, so the code may sit
		// anywhere in the preview.
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
					0, 0, size.width, size.height, false);
			Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// Set before onDecoded, so frames already queued are dropped by the check at the top.
			mDecoded = true;
			onDecoded(result.getText());
		} catch (NotFoundException e) {
			// 这一帧没有可识别的码，继续下一帧
		} catch (IllegalArgumentException e) {
			// 帧尺寸与数据不符，跳过
		} finally {
			// Runs after every frame, decoded or not, so each frame starts from a fresh reader
			// state.
			mReader.reset();
		}
	}

	private void onDecoded(String text) {
		releaseCamera();
		// Only these two prefixes count as links. Anything else, including other schemes, is shown
		// as plain text.
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, MainTfbWebViewActivity.class);
			intent.putExtra("title", "扫描结果");
			intent.putExtra("buylink", text);
			startActivity(intent);
			finish();
		} else {
			// The camera is already released, so the preview is hidden and the text stays on
			// screen until the user leaves.
			mSvPreview.setVisibility(View.GONE);
			mTvResult.setText(text);
		}
	}
}
