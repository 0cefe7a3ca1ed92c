/*
 * Lets the user replace their profile picture, either picked from the gallery with a 1:1 crop or
 * taken with the camera and then cropped. The chosen image is shown in the round head view and
 * uploaded on a background thread by UploadPicTask. Upload progress comes back through progress()
 * and is posted to mHandler, which drives a progress dialog. When the upload finishes, the handler
 * stores the server path in AppDataCache and runs UpdateHeadTask, whose onSuccess/onFailure close
 * the screen or report failure. mSdcardTempFile and mTempFile are set when a menu item is clicked
 * and are read later in onActivityResult, so a result arriving without that click would find them
 * null.
 */
package com.inter.trade.ui.account;

import android.app.Dialog;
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
import com.inter.trade.logic.business.DisplayImageOptionsFactory;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.network.ResponseMoreStateListener;
import com.inter.trade.logic.task.UpdateHeadTask;
import com.inter.trade.logic.task.UploadPicTask;
import com.inter.trade.ui.base.BaseActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.FileUtils;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.dialog.LoadingDialog;
import com.inter.trade.view.widget.MenuItem;
import com.inter.trade.view.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 修改头像
 */
public class AccountUpdateHeadActivity extends BaseActivity implements View.OnClickListener, UploadPicTask.ProgressListener, ResponseMoreStateListener {

    private static final int REQUEST_CODE_PIC = 1005; // 选择相册返回码

    private static final int REQUEST_CODE_TAKE_PHOTO = 1006; // 拍照返回码

    private static final int REQUEST_CODE_TAKE_PHOTO_CROP = 1007; // 拍照切图返回码

    private Button mBtnBack; // 返回

    private TextView mTvTitle; // 标题

    private RoundImageView mRivHead; // 头像

    private MenuItem mMiTakePicture, mMiPhoto; // 拍照，相册

    private File mTempFile; // 存储拍照文件

    private int mHeadViewHeight = 0; // 动态计算头像大小

    private File mSdcardTempFile; // 上传文件

    private UploadPicTask mUploadPicTask; // 上传文件

    private String mUploadUrl = ""; // 上传地址

    private String mPicId = ""; // 图片id

    /**
     * Written on the upload thread in uploadPic and read by the HANDLE_DLFINISH step on the
     * handler's thread; volatile makes that write visible across the two threads.
     */
    private volatile String mServerPath = ""; // 上传后的服务器路径

    private LoadingDialog mLoadingDialog; // 修改头像加载窗口

    private boolean mIsFirstUpdateHead = false; // 是否是第一次修改头像

    /**
     * Built once in initDialogProgress, shown by HANDLE_START and dismissed by HANDLE_DLFAIL or
     * HANDLE_DLFINISH.
     */
    private Dialog mProgressDialog;

    private TextView mTvUploadPrompt;

    private ProgressBar mPbUpload;

    private static final int HANDLE_START = 0x00; // 开始上传

    private static final int HANDLE_DLING = HANDLE_START + 1; // 正在上传

    private static final int HANDLE_DLFAIL = HANDLE_START + 2; // 上传失败

    private static final int HANDLE_DLFINISH = HANDLE_START + 3; // 上传完成

    /**
     * Uses the no-argument Handler constructor, so it binds to the looper of the thread that
     * builds the activity; all progress dialog, toast and cache work in this class runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_START:
                    mTvUploadPrompt.setText("正在上传");
                    // A dialog shown for an activity that is already finishing can fail to attach
                    // its window, so the dialog is shown only while the activity is live.
                    if (!isFinishing()) {
                        mProgressDialog.show();
                    }
                    mPbUpload.setMax(100);
                    mPbUpload.setProgress(0);
                    break;
                case HANDLE_DLING:
                    DLCellData cell = (DLCellData) msg.obj;
                    // The 100L makes the product a long so large byte counts do not overflow int,
                    // e.g. current 512 and total 2048 give 51200 / 2048 = 25 percent.
                    mPbUpload.setProgress((int) ((cell.current * 100L) / cell.total));
                    break;
                case HANDLE_DLFAIL:
                    mProgressDialog.dismiss();
                    PromptHelper.showToast(AccountUpdateHeadActivity.this, "上传失败");
                    break;
                case HANDLE_DLFINISH:
                    mProgressDialog.dismiss();
                    PromptHelper.showToast(AccountUpdateHeadActivity.this, "上传成功");
                    // Created lazily and reused across uploads; onSuccess and onFailure dismiss
                    // it.
                    if (null == mLoadingDialog) {
                        mLoadingDialog = new LoadingDialog(AccountUpdateHeadActivity.this);
                    }
                    mLoadingDialog.setMessage("修改头像中...");
                    mLoadingDialog.show();
                    // Both cache instances get the new server path only once the upload has finished.
                    AppDataCache.getInstance(PayApplication.getInstance()).setLogo(mServerPath);
                    AppDataCache.getInstance(AccountUpdateHeadActivity.this).setLogo(mServerPath);
                    // The logo is read back from the cache, together with the first-update flag
                    // and mPicId; this activity is passed as the listener, so the result arrives
                    // in onSuccess or onFailure.
                    new UpdateHeadTask(AccountUpdateHeadActivity.this, AccountUpdateHeadActivity.this, AppDataCache.getInstance(PayApplication.getInstance()).getLogo(), mIsFirstUpdateHead, mPicId).execute(new RigesterData[0]);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_account_update_head);
        setStatusBarTint(this);
        // initView must run first because initData reads mTvTitle and mRivHead.
        initView();
        initData();
    }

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

    private void initData() {
        mTvTitle.setText(getString(R.string.update_head_title));
        // Half the screen height minus a 50dp bar, minus 130dp. For example, if the screen is
        // 1920px and dip2px returns 150 and 390, the size is (1920 - 150) / 2 - 390 = 495px
        // square.
        mHeadViewHeight = (ScreenUtil.getScreenHeight(this) - ScreenUtil.dip2px(this, 50)) / 2 - ScreenUtil.dip2px(this, 130);
        ViewGroup.LayoutParams ll = mRivHead.getLayoutParams();
        ll.width = mHeadViewHeight;
        ll.height = mHeadViewHeight;
        mRivHead.setLayoutParams(ll);
        // An empty cached logo marks this as the first head update; the flag is passed on to
        // UpdateHeadTask.
        if (StringUtils.isEmpty(AppDataCache.getInstance(PayApplication.getInstance()).getLogo())) {
            mIsFirstUpdateHead = true;
        } else {
            mIsFirstUpdateHead = false;
        }
        // One UploadPicTask is reused for every upload, with this activity receiving its progress
        // callbacks.
        mUploadPicTask = new UploadPicTask();
        mUploadPicTask.setListener(this);

        // The loop has no break, so if several entries have type "19", the last one sets the URL
        // and picture id.
        if (LoginHelper.mUserInfo.mPicData != null && LoginHelper.mUserInfo.mPicData.size() > 0) {
            for (int i = 0; i < LoginHelper.mUserInfo.mPicData.size(); i++) {
                PicData data = LoginHelper.mUserInfo.mPicData.get(i);
                if (data.uploadpictype.equals("19")) {
                    mUploadUrl = data.uploadurl;
                    mPicId = data.picid;
                }
            }
        }

        initDialogProgress();

        // Shows the cached logo, with common_ic_user supplied to the display options as the
        // default image.
        ImageLoader.getInstance().displayImage(AppDataCache.getInstance(PayApplication.getInstance()).getLogo(), mRivHead, DisplayImageOptionsFactory.getInstance(R.drawable.common_ic_user));
    }

    private void initDialogProgress() {
        int theme = R.style.Dialog;
        mProgressDialog = new Dialog(this, theme);
        View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_upload_progress, null);
        mTvUploadPrompt = (TextView) layout.findViewById(R.id.prompt);
        mPbUpload = (ProgressBar) layout.findViewById(R.id.picProgress);
        mProgressDialog.setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.mi_photo:
                // The picker is asked to crop to a 300x300 square and write it to this file;
                // onActivityResult later decodes the same path.
                mSdcardTempFile = new File(SdcardConfig.PHOTO_FOLDER + SystemClock.currentThreadTimeMillis() + ".jpg");
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mSdcardTempFile));
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 300);
                intent.putExtra("outputY", 300);
                startActivityForResult(intent, REQUEST_CODE_PIC);
                break;

            case R.id.mi_take_picture:
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full photo to mTempFile, which is then fed to the crop
                // step and reused for the cached file name.
                mTempFile = new File(SdcardConfig.PHOTO_FOLDER, FileUtils.getPhotoFileName());
                cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                startActivityForResult(cameraintent, REQUEST_CODE_TAKE_PHOTO);
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadPic() {
        // The upload runs off the main thread; UI updates come only through progress() and
        // mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no type "19" entry, the first PicData entry's upload URL is used, if any.
                if (StringUtils.isEmpty(mUploadUrl) && LoginHelper.mUserInfo.mPicData != null && LoginHelper.mUserInfo.mPicData.size() > 0) {
                    mUploadUrl = LoginHelper.mUserInfo.mPicData.get(0).uploadurl;
                }
                // With no URL at all, the failure message is sent directly, giving the "上传失败"
                // toast without calling UploadPicTask.
                if (StringUtils.isEmpty(mUploadUrl)) {
                    mHandler.sendEmptyMessage(HANDLE_DLFAIL);
                    return;
                }
                String picName = getPicName(mSdcardTempFile.getPath());
                // The server path joins as url/name and is stored in the caches by the
                // HANDLE_DLFINISH step, which passes getLogo() to UpdateHeadTask.
                mServerPath = (mUploadUrl.endsWith("/") ? mUploadUrl : mUploadUrl + "/") + picName;
                mUploadPicTask.uploadFile(19, mUploadUrl, mSdcardTempFile.getPath(), picName);
                // The upload call above gets the URL as found. The trailing slash is added afterwards.
                if (!mUploadUrl.endsWith("/")) {
                    mUploadUrl = mUploadUrl + "/";
                }
                Log.e("HttpApi", "logo=" + mServerPath);
            }
        }).start();
    }

    private String getPicName(String str) {
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        String timestamp = "";
		try {
			timestamp = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		} catch (Exception e) {
		}
        // Builds aumobile + "_19_" + a 14-digit yyyyMMddHHmmss stamp + "." + the last three
        // characters of the path, so a path ending in ".jpg" yields the extension "jpg". If
        // formatting throws, the stamp stays empty, giving "..._19_.jpg".
        return LoginHelper.mUserInfo.aumobile + "_19_" + timestamp + "." + str.substring(str.length() - 3, str.length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks, captures and crops are ignored, leaving the current head
        // image and cache unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 相册
                case REQUEST_CODE_PIC:
                    // Reads the cropped file the picker wrote to mSdcardTempFile; the same file is
                    // then uploaded.
                    Bitmap bmp = BitmapFactory.decodeFile(mSdcardTempFile.getAbsolutePath());
                    mRivHead.setImageBitmap(bmp);
                    uploadPic();
                    break;
                case REQUEST_CODE_TAKE_PHOTO:
                    // A successful capture does not upload yet; it first goes through a crop,
                    // whose result arrives under REQUEST_CODE_TAKE_PHOTO_CROP.
                    startPhotoZoom(Uri.fromFile(mTempFile));
                    break;

                case REQUEST_CODE_TAKE_PHOTO_CROP:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // The crop returns the bitmap in the "data" extra because return-data
                            // is set in startPhotoZoom.
                            Bitmap bitmap = bundle.getParcelable("data");
                            if (bitmap != null) {
                                mRivHead.setImageBitmap(bitmap);
                                // The cropped bitmap is saved to the cache folder under the camera
                                // file's name, and mSdcardTempFile is pointed there so uploadPic
                                // sends the cropped image rather than the full photo.
                                FileUtils.SavePicInSdcard(bitmap, SdcardConfig.CACHE_FOLDER + mTempFile.getName());
                                mSdcardTempFile = new File(SdcardConfig.CACHE_FOLDER + mTempFile.getName());
                                uploadPic();
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void startPhotoZoom(Uri uri) {
        // Requests a square 300x300 crop of the captured photo.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO_CROP);
    }


    @Override
    public void progress(int state, DLCellData cell, int fileIndex) {
        // States 0 to 3 map to the HANDLE_* values. Any other state leaves message.what at 0 from
        // obtainMessage, so it is handled as HANDLE_START.
        Message message = mHandler.obtainMessage();
        // The upload cell rides along on every message; only HANDLE_DLING reads it.
        message.obj = cell;
        switch (state) {
            case 0:
                message.what = HANDLE_START;
                break;
            case 1:
                message.what = HANDLE_DLING;
                break;
            case 2:
                message.what = HANDLE_DLFAIL;
                break;
            case 3:
                message.what = HANDLE_DLFINISH;
                break;
        }
        mHandler.sendMessage(message);
    }

    @Override
    public void onSuccess(Object obj, Class cla) {
        // Closes the loading dialog opened in HANDLE_DLFINISH, if it is still visible.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        finish();
        // Tells other screens through a broadcast that the user logo changed, so they can reload
        // it from the cache.
        sendBroadcast(new Intent(BroadcastAction.ACTION_UPDATE_USER_LOGO));
    }

    @Override
    public void onFailure(Object obj, Class cla) {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // The activity stays open after a failure, so the user can pick or take another picture
        // and retry.
        PromptHelper.showToast(this, "上传失败");
    }

}
