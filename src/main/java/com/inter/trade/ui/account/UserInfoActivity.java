/*
 * Hosts UserInfoFragment and handles its pictures. showPicture records the slot and offers the
 * album or the camera; onActivityResult decodes the chosen file, shows it in that slot and stores
 * its path in mLocalImagePath. upload hands those paths and the fragment's form data to
 * UploadTask, passing this activity as its callbacks. On success a new isrealcheck value is stored
 * in AppDataCache and the page closes; on failure only the fragment's upload flag is reset.
 */
package com.inter.trade.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentTransaction;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.SdcardConfig;
import com.inter.trade.data.enitity.DLCellData;
import com.inter.trade.logic.business.MiPushHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.imageloader.ImageFetcher;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.UploadPictureListener;
import com.inter.trade.logic.network.ResponseMoreStateListener;
import com.inter.trade.logic.task.UploadPicTask;
import com.inter.trade.logic.task.UploadTask;
import com.inter.trade.ui.base.BaseManageActivity;
import com.inter.trade.util.BitmapUtils;
import com.inter.trade.util.FileUtils;
import com.inter.trade.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料 / 实名认证：UserInfoFragment 的宿主。It picks the ID photos the fragment asks for
 * (album or camera), shows them in the fragment's slots and uploads them with the form through
 * UploadTask (pictures first, then ApiAuthorInfo/modifyAuthorInfo).
 * LoadUserInfoTask opens it once the user info is loaded into LoginHelper.mUserInfo.
 */
public class UserInfoActivity extends BaseManageActivity implements UploadPicTask.ProgressListener,
		ResponseMoreStateListener, UploadPictureListener {

	/**
	 * These are request codes for startActivityForResult; onActivityResult uses them to tell
	 * camera results from album results.
	 */
	private static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	private static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	private UserInfoFragment mFragment;
	private ImageFetcher mFetcher;

	/** One local picture path per slot (slot N at index N - 1); null until a picture is picked. */
	private String[] mLocalImagePath = new String[4];
	/** The slot the user is picking a picture for (UserInfoFragment.IDENTITY_FIRST ...). */
	private int mClickPicturePos;
	/**
	 * This is the file the camera writes its photo into. takePhoto sets it and onActivityResult
	 * reads it back.
	 */
	private File mTakePicTempFile;

	/**
	 * One UploadPicTask, with this activity as its progress listener, is shared by every
	 * UploadTask that upload creates.
	 */
	private UploadPicTask mUploadPicTask;
	private UploadTask mUploadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_func_layout);
		mFetcher = new ImageFetcher(this, -2);
		mFetcher.setLoadingImage(R.drawable.add_pic);
		mUploadPicTask = new UploadPicTask();
		mUploadPicTask.setListener(this);

		// On recreation the fragment manager has already restored the fragment, so it is looked up
		// instead of adding a second one.
		if (savedInstanceState == null) {
			mFragment = new UserInfoFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.func_container, mFragment);
			ft.commit();
		} else {
			mFragment = (UserInfoFragment) getSupportFragmentManager().findFragmentById(R.id.func_container);
		}
		setStatusBarTint(this);
		MiPushHelper.getInstance().readRealNameAuth(this);
	}

	public ImageFetcher getFetcher() {
		return mFetcher;
	}

	/**
	 * The two ID card photos are required: each slot has a picture picked now or one already on the
	 * server.
	 */
	public boolean isPicInput() {
		return (UserInfoFragment.isChange1 || !StringUtils.isEmpty(mLocalImagePath[0]))
				&& (UserInfoFragment.isChange2 || !StringUtils.isEmpty(mLocalImagePath[1]));
	}

	/**
	 * Uploads the picked pictures and then the form the fragment checked (its mRigesterData).
	 */
	public void upload() {
		mUploadTask = new UploadTask(this, this, this, mLocalImagePath, mUploadPicTask);
		// mRigesterData is read at call time, so the fragment must have filled it before calling
		// upload.
		mUploadTask.execute(mFragment.mRigesterData);
	}

	/**
	 * Offers the album and the camera for slot identityId.
	 */
	public void showPicture(int identityId) {
		// The slot is kept in a field because the chosen picture comes back later, through
		// onActivityResult.
		mClickPicturePos = identityId;
		List<String> items = new ArrayList<String>();
		items.add("相册");
		items.add("相机");
		PromptHelper.showSelectItemDialog(this, null, items, false, new ISelectItemListener() {
			@Override
			public void onSelectItem(String value, int position) {
				// Positions follow the order in which the items were added: 0 is 相册 and 1 is 相机.
				if (position == 0) {
					pickPhoto();
				} else if (position == 1) {
					takePhoto();
				}
			}
		});
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	private void takePhoto() {
		// The photo file lives in PHOTO_FOLDER on external storage, so no capture is started
		// unless storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mTakePicTempFile = new File(SdcardConfig.PHOTO_FOLDER, FileUtils.getPhotoFileName());
			// With EXTRA_OUTPUT the photo lands in mTakePicTempFile, which is why the result
			// intent is not read for the camera case.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTakePicTempFile));
			startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			PromptHelper.showToast(this, "内存卡不存在", true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			path = BitmapUtils.getAblumPicPath(this, data);
		} else if (requestCode == SELECT_PIC_BY_TACK_PHOTO && mTakePicTempFile != null) {
			path = mTakePicTempFile.getPath();
		}
		// Only paths ending in .png, .jpg or .gif, in all-lower or all-upper case, pass;
		// photo.jpeg or photo.Jpg, for example, is rejected.
		if (path == null
				|| !(path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg")
						|| path.endsWith(".JPG") || path.endsWith(".gif") || path.endsWith(".GIF"))) {
			PromptHelper.showToast(this, "暂不支持选中的图片的格式,请重新选择", true);
			return;
		}
		try {
			FileInputStream in = new FileInputStream(new File(path));
			// The file is decoded through its descriptor, with 300 by 300 passed as the requested
			// size.
			Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromDescriptor(in.getFD(), 300, 300);
			in.close();
			if (mClickPicturePos == UserInfoFragment.IDENTITY_FIRST) {
				mFragment.setBGFirst(bitmap);
			} else if (mClickPicturePos == UserInfoFragment.IDENTITY_SECOND) {
				mFragment.setBGSec(bitmap);
			} else if (mClickPicturePos == UserInfoFragment.IDENTITY_THIRD) {
				mFragment.setBGThi(bitmap);
			} else if (mClickPicturePos == UserInfoFragment.IDENTITY_FOUTH) {
				mFragment.setBGFor(bitmap);
			} else {
				// An unknown slot returns before the path is stored, so mLocalImagePath only
				// records pictures that were actually shown.
				return;
			}
			mLocalImagePath[mClickPicturePos - 1] = path;
		} catch (Exception e) {
			// A read or decode error leaves the slot's earlier picture and path as they were.
			PromptHelper.showToast(this, "图片读取失败,请重新选择");
		}
	}

	@Override
	public void progress(int state, DLCellData cell, int index) {
	}

	@Override
	public void uploadFinish() {
	}

	/**
	 * The server took the form: the account is now under review.
	 */
	@Override
	public void onSuccess(Object response, Class classType) {
		AppDataCache.getInstance(this).setIsrealcheck("2");
		finish();
	}

	@Override
	public void onFailure(Object error, Class classType) {
		// The picked paths are kept, so a retry uploads the same pictures.
		mFragment.isClickUpload = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A running upload is cancelled when the page goes away; one that is already cancelled is
		// left alone.
		if (mUploadTask != null && !mUploadTask.isCancelled()) {
			mUploadTask.cancel(true);
		}
	}
}
