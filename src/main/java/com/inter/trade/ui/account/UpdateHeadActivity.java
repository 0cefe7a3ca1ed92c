/*
 * Lets the user replace their avatar with a gallery image or a camera photo, each cropped to a 300
 * by 300 square, shows it in the round head view and uploads it. uploadPic runs UploadPicTask on a
 * worker thread. The task reports through progress(), which forwards each state to mHandler on the
 * main thread to drive the upload dialog. When the upload finishes, the handler stores the server
 * path as the cached logo and runs UpdateHeadTask; onSuccess then closes the screen and broadcasts
 * the logo change, while onFailure shows a toast. initData must run before any upload, because the
 * handler uses the dialog views it creates.
 */
package com.inter.trade.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.SdcardConfig;
import com.inter.trade.data.enitity.DLCellData;
import com.inter.trade.data.enitity.PicData;
import com.inter.trade.data.enitity.RigesterData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.imageloader.ImageCache;
import com.inter.trade.logic.imageloader.ImageFetcher;
import com.inter.trade.logic.network.ResponseMoreStateListener;
import com.inter.trade.logic.task.UpdateHeadTask;
import com.inter.trade.logic.task.UploadPicTask;
import com.inter.trade.ui.base.BaseManageActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.FileUtils;
import com.inter.trade.util.PhotoUtil;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.dialog.LoadingDialog;
import com.inter.trade.view.widget.MenuItem;
import com.inter.trade.view.widget.RoundImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上传用户头像
 */
public class UpdateHeadActivity extends BaseManageActivity implements
		View.OnClickListener, UploadPicTask.ProgressListener,
		ResponseMoreStateListener {
	private static final String IMAGE_CACHE_DIR = "image";
	private static final int REQUEST_CODE_PIC = 1005;// 相册中选取
	private static final int REQUEST_CODE_TAKE_PHOTO = 1006;// 照相
	/**
	 * onActivityResult tells these request codes apart; the camera result goes to the crop screen,
	 * which returns under the third code.
	 */
	private static final int REQUEST_CODE_TAKE_PHOTO_CROP = 1007;// 从照相拿到图片后进行剪切

	/**
	 * Handler codes; progress() maps upload states 0 to 3 onto them one to one.
	 */
	private static final int HANDLE_START = 0;
	private static final int HANDLE_DLING = 1;
	private static final int HANDLE_DLFAIL = 2;
	private static final int HANDLE_DLFINISH = 3;

	private MenuItem mMiPhoto;// 从相册中选取头像
	private MenuItem mMiTakePicture;// 拍照获取头像
	private Button mBtnBack;// 返回按钮
	private TextView mTvTitle;// 标题
	private RoundImageView mRivHead;// 显示头像

	private int mHeadViewHeight = 0;
	private File mTempFile;// 拍照获取头像的缓存文件
	private File mSdcardTempFile;// 从图库取出的头像文件
	private boolean mIsFirstUpdateHead = false;// 是否第一次修改(上传)头像
	private UploadPicTask mUploadPicTask;// 上传图片任务
	private String mUploadUrl = "";// 上传图片到服务器的路径
	/**
	 * Picture id of the avatar entry, passed on to UpdateHeadTask.
	 */
	private String mPicId = "";
	/**
	 * Written on the upload thread and read on the main thread when the upload finishes, hence
	 * volatile.
	 */
	private volatile String mServerPath = "";// 头像在服务器上的路径
	private LoadingDialog mLoadingDialog;// 修改头像进度框
	private TextView mTvUploadPrompt;
	private ProgressBar mPbUpload;
	private Dialog mProgressDialog;

	/**
	 * 处理上传状态的Handler
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLE_START:// 开始上传
				mTvUploadPrompt.setText("正在上传");
				// Keeps the dialog from being shown on an activity that is already finishing.
				if (!isFinishing()) {
					mProgressDialog.show();
				}
				mPbUpload.setMax(100);
				mPbUpload.setProgress(0);
				break;
			case HANDLE_DLING:// 上传中
				DLCellData dlcell = (DLCellData) msg.obj;
				// Percentage of bytes sent, multiplied as long to avoid int overflow; 512 of 2048
				// gives 25.
				mPbUpload.setProgress((int) (dlcell.current * 100L / dlcell.total));
				break;

			case HANDLE_DLFAIL:// 上传失败
				mProgressDialog.dismiss();
				PromptHelper.showToast(UpdateHeadActivity.this,
						"上传失败");
				break;

			case HANDLE_DLFINISH:// 上传成功
				mProgressDialog.dismiss();
				PromptHelper.showToast(UpdateHeadActivity.this,
						"上传成功");
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(UpdateHeadActivity.this);
				}
				mLoadingDialog.setMessage("修改头像中...");
				mLoadingDialog.show();
				// The new logo is written to the cache obtained through the application and
				// through this activity, and the application copy is read back for UpdateHeadTask.
				AppDataCache.getInstance(PayApplication.getInstance())
						.setLogo(mServerPath);
				AppDataCache.getInstance(UpdateHeadActivity.this).setLogo(
						mServerPath);
				Log.e("HttpApi", "logo=" + mServerPath);
				new UpdateHeadTask(UpdateHeadActivity.this,
						UpdateHeadActivity.this, AppDataCache.getInstance(
								PayApplication.getInstance()).getLogo(),
						mIsFirstUpdateHead, mPicId).execute(new RigesterData[0]);
				break;

			default:
				break;
			}
		}

	};
	private ImageFetcher mImageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_head);
		initView();
		initData();
		setStatusBarTint(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mRivHead = (RoundImageView) findViewById(R.id.riv_head);
		mMiTakePicture = (MenuItem) findViewById(R.id.mi_take_picture);
		mMiPhoto = (MenuItem) findViewById(R.id.mi_photo);
		mBtnBack.setOnClickListener(this);
		mMiTakePicture.setOnClickListener(this);
		mMiPhoto.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mTvTitle.setText(getString(R.string.update_head_title));
		// Head size in pixels is half of the screen height left after 50 dp, minus 130 dp. For a
		// 1920 px screen where 50 dp and 130 dp map to 150 and 390 px, this is (1920 - 150) / 2 -
		// 390 = 495.
		mHeadViewHeight = ((ScreenUtil.getScreenHeight(this) - ScreenUtil
				.dip2px(this, 50))
				/ 2 - ScreenUtil.dip2px(this, 130));
		ViewGroup.LayoutParams lp = mRivHead.getLayoutParams();
		lp.width = mHeadViewHeight;
		lp.height = mHeadViewHeight;
		mRivHead.setLayoutParams(lp);
		// An empty cached logo marks this as the first avatar upload, and that flag is passed on
		// to UpdateHeadTask.
		if (StringUtils.isEmpty(AppDataCache.getInstance(
				PayApplication.getInstance()).getLogo())) {
			mIsFirstUpdateHead = true;
		} else {
			mIsFirstUpdateHead = false;
		}
		mUploadPicTask = new UploadPicTask();
		mUploadPicTask.setListener(this);
		if ((LoginHelper.mUserInfo.mPicData != null)
				&& (LoginHelper.mUserInfo.mPicData.size() > 0)) {
			// Picks the picture entry of type 19; if several match, the last one wins. With no
			// match, uploadPic later falls back to the first entry's URL.
			for (int i = 0; i < LoginHelper.mUserInfo.mPicData.size(); i++) {
				PicData data = LoginHelper.mUserInfo.mPicData.get(i);
				if (data.uploadpictype.equals("19")) {// 上传图片的类型为19是头像
					mUploadUrl = data.uploadurl;
					mPicId = data.picid;
				}
			}
		}

		// The fetcher and the dialog must exist before the current logo is loaded and before any
		// upload message arrives.
		initFetcher();
		initDialogProgress();
		mImageFetcher.loadImage(AppDataCache.getInstance(
				PayApplication.getInstance()).getLogo(), mRivHead);
	}

	/**
	 * 初始化图片加载框架
	 */
	private void initFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
													// app memory
		mImageFetcher = new ImageFetcher(this,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mImageFetcher.setLoadingImage(R.drawable.easy_pay_logo);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
	}

	/**
	 * 初始化上传进度对话框
	 */
	private void initDialogProgress() {
		// Inflated once; the handler reuses this dialog, prompt and bar for every upload.
		mProgressDialog = new Dialog(this, R.style.Dialog);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.upload_progress, null);
		mTvUploadPrompt = (TextView) layout.findViewById(R.id.prompt);
		mPbUpload = (ProgressBar) layout.findViewById(R.id.picProgress);
		mProgressDialog.setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 顶部的后退按钮
			finish();
			break;

		case R.id.mi_photo:// 从相册中选取
			// The picker is asked to write its cropped result into this file, which
			// onActivityResult then decodes and uploads.
			mSdcardTempFile = new File(SdcardConfig.PHOTO_FOLDER
					+ SystemClock.currentThreadTimeMillis() + ".jpg");
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mSdcardTempFile));
			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX , aspectY :宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX , outputY : 裁剪图片宽高
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			startActivityForResult(intent, REQUEST_CODE_PIC);
			break;

		case R.id.mi_take_picture:// 拍照获取

			// 拍照存放
			Intent cameraintent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			// The camera writes the full photo here; the crop of it is later saved under the same
			// name in the cache folder.
			mTempFile = new File(SdcardConfig.PHOTO_FOLDER,
					new PhotoUtil().getPhotoFileName());
			cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mTempFile));
			startActivityForResult(cameraintent, REQUEST_CODE_TAKE_PHOTO);

			break;

		default:
			break;
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadPic() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Without a URL from initData, the first picture entry is used; with no entries at
				// all, the upload fails at once through HANDLE_DLFAIL.
				if (StringUtils.isEmpty(mUploadUrl)) {
					if (LoginHelper.mUserInfo.mPicData == null
							|| LoginHelper.mUserInfo.mPicData.size() == 0) {
						mHandler.sendEmptyMessage(HANDLE_DLFAIL);
						return;
					}
					mUploadUrl = LoginHelper.mUserInfo.mPicData.get(0).uploadurl;
				}

				String picName = getPicName(mSdcardTempFile.getPath());
				// The server path is the upload URL plus a single separating slash plus the
				// picture name, so a URL ending in dir gives dir/name.jpg.
				mServerPath = (mUploadUrl.endsWith("/") ? mUploadUrl
						: mUploadUrl + "/") + picName;
				mUploadPicTask.uploadFile(19, mUploadUrl,
						mSdcardTempFile.getPath(), picName);

				// Leaves a trailing slash on the stored URL for later uploads; the check keeps the
				// slash from doubling.
				if (!mUploadUrl.endsWith("/")) {
					mUploadUrl += "/";
				}


			}
		}).start();

	}

	/**
	 * 获取图片名称
	 * 
	 * param filePath : 图片所在路径
	 */
	private String getPicName(String filePath) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = "";
		try {
			Date d = new Date(System.currentTimeMillis());
			date = dateFormat.format(d);
		} catch (Exception e) {
		}
		// The name joins the user's mobile, type 19 and a timestamp to the second, and ends with
		// the last three characters of the path as its extension; a path ending in .jpg yields
		// jpg.
		return LoginHelper.mUserInfo.aumobile + "_" + 19 + "_"
				+ date
				+ "."
				+ filePath.substring(filePath.length() - 3, filePath.length());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, and the current head image stays.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_PIC) {
				// The gallery result is read back from the file named in EXTRA_OUTPUT.
				final Bitmap bmp = BitmapFactory.decodeFile(mSdcardTempFile
						.getAbsolutePath());
				mRivHead.setImageBitmap(bmp);

				uploadPic();// 上传图片
			} else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
				startPhotoZoom(Uri.fromFile(mTempFile));
			} else if (requestCode == REQUEST_CODE_TAKE_PHOTO_CROP) {
				// The crop screen returns the bitmap itself under "data" because return-data was
				// requested.
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						Bitmap bmp = bundle.getParcelable("data");
						if (bmp != null) {
							mRivHead.setImageBitmap(bmp);// 显示头像

							// Saving the crop and pointing mSdcardTempFile at it makes uploadPic
							// send the cropped copy rather than the full photo.
							FileUtils.SavePicInSdcard(bmp, SdcardConfig.CACHE_FOLDER
									+ mTempFile.getName());
							mSdcardTempFile = new File(SdcardConfig.CACHE_FOLDER
									+ mTempFile.getName());
							uploadPic();
						}
					}
				}
			}
		}
	}

	private void startPhotoZoom(Uri uri) {
		// 设置裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX,aspectY:宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY:裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// Asks for the cropped bitmap in the result extras instead of in a file.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO_CROP);
	}

	@Override
	public void progress(int state, DLCellData cell, int each) {
		// obtainMessage starts with what 0, so an unknown state is delivered as HANDLE_START; the
		// cell is attached to every message, but only HANDLE_DLING reads it.
		Message msg = mHandler.obtainMessage();
		msg.obj = cell;
		switch (state) {
		case 0:
			msg.what = HANDLE_START;
			break;
		case 1:
			msg.what = HANDLE_DLING;
			break;
		case 2:
			msg.what = HANDLE_DLFAIL;
			break;
		case 3:
			msg.what = HANDLE_DLFINISH;
			break;
		default:
			break;
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void onSuccess(Object obj, Class cla) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// Closes the screen, then broadcasts ACTION_UPDATE_USER_LOGO so that receivers of that
		// action can refresh the avatar.
		finish();
		sendBroadcast(new Intent(BroadcastAction.ACTION_UPDATE_USER_LOGO));
	}

	@Override
	public void onFailure(Object obj, Class cla) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// The loading dialog is dismissed but the screen stays open, so the user can pick or take
		// another picture.
		PromptHelper.showToast(this, "上传失败");
	}

}
