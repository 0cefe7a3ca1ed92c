/*
 * Collects a user's real name, ID number and three identity photos, and submits them for
 * verification. The form is filled from the shared LoginHelper.mUserInfo, and any remote photos
 * already on file are shown through an ImageFetcher. A photo can come from the gallery or the
 * camera; onActivityResult resolves it to a file path and loadPicFromLocal decodes it into the
 * slot last tapped. On submit, validated values and local paths go to UploadTask, whose per-photo
 * callbacks reach progress() and are relayed by a Handler to a progress dialog. The cached review
 * status from AppDataCache decides which controls stay editable, and onSuccess re-applies it.
 */
package com.inter.trade.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.SdcardConfig;
import com.inter.trade.data.enitity.DLCellData;
import com.inter.trade.data.enitity.PicData;
import com.inter.trade.data.enitity.RigesterData;
import com.inter.trade.data.enitity.UserInfo;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.business.UserInfoHelper;
import com.inter.trade.logic.imageloader.ImageCache;
import com.inter.trade.logic.imageloader.ImageFetcher;
import com.inter.trade.logic.listener.UploadPictureListener;
import com.inter.trade.logic.network.ResponseMoreStateListener;
import com.inter.trade.logic.task.UploadPicTask;
import com.inter.trade.logic.task.UploadTask;
import com.inter.trade.ui.base.BaseManageActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.BitmapUtils;
import com.inter.trade.util.PhotoUtil;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.popupWindow.PictureWindow;
import com.inter.trade.view.widget.PictureChooseBottonView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The instance is handed to UploadTask in three listener roles and also registered on the shared
 * UploadPicTask, so all upload callbacks land here.
 */
public class RealNameAuthActivity extends BaseManageActivity implements View.OnClickListener,UploadPicTask.ProgressListener,ResponseMoreStateListener,UploadPictureListener{

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	
	private Button mBtnBack;
	private TextView mTvTitle;
	private TextView mTvStatus;
	private ImageView mIvStatus;
	private TextView mTvExample;
	private ImageView mIvIdentity1;
	private ImageView mIvIdentity2;
	private ImageView mIvIdentity3;
	private Button mBtnSubmit;
	private EditText mEtName;
	private EditText mEtIdentity;
	private RelativeLayout mRlVerify;
	private LinearLayout mLlIdentity;
	private LinearLayout mLlCardPhoto;
	
	private static final String IMAGE_CACHE_DIR = "image";
	/**
	 * Slot numbers 1 to 3 kept in mClickPicturePos. Slot n maps to index n-1 of mLocalImagePath
	 * and of the remote picture list.
	 */
	private static int IDENTITY_FIRST = 1;
	private static int IDENTITY_SECOND = 2;
	private static int IDENTITY_THIRD = 3;
	/**
	 * One local file path per slot, null until a picture for that slot decodes. The whole array
	 * goes to UploadTask, so its order matters.
	 */
	private String[] mLocalImagePath = new String[3];
	/**
	 * Static, so they are shared by all instances of this screen in the same
	 * process. Only initIdentity sets them, and it sets them back to false first.
	 */
	private static boolean isChange1 = false;
	private static boolean isChange2 = false;
	private static boolean isChange3 = false;
	
	private RelativeLayout mRlPic;
	private ImageView mIvBigPic;
	
	private int mUploadCount = 0;			// 记录上传到哪一张图片,0:第一张图片 1:第二张图片 2:第三张图片
	private RigesterData mRigesterData = new RigesterData(); // 认证信息
	/**
	 * Set after upload() starts and cleared only in onFailure, so the submit button does nothing
	 * while a request is in progress or after success.
	 */
	private boolean mIsUploading = false;								// 正在上传图片
	/**
	 * 300x300 copies of the local pictures, shown in the full-size view instead of the remote
	 * image for that slot.
	 */
	private Bitmap mBmpBigIdentity1;
	private Bitmap mBmpBigIdentity2;
	private Bitmap mBmpBigIdentity3;
	/**
	 * The slot whose chooser was opened last. It is read later by showBigPicure and, after the
	 * gallery or camera returns, by loadPicFromLocal.
	 */
	private int mClickPicturePos = 0;
	private LinearLayout mLlContent;
	/**
	 * Path of the most recently picked or captured picture, set in onActivityResult before it is
	 * decoded.
	 */
	private String mLocalPicPath;
	/**
	 * Camera output file. Its path is saved with the instance state so the result can still be
	 * found if this screen is recreated while the camera runs.
	 */
	private File mTakePicTempFile;
	
	private int mImageThumbSize;
	private ImageFetcher mImageFetcher;
	private ArrayList<PicData> mRemotePicDatas;
	
	private UploadTask mUploadTask;
	private UploadPicTask mUploadPicTask;
	
	private Dialog mProgressDialog;
	private TextView mTvUploadPrompt;
	private ProgressBar mPbUpload;
	
	/**
	 * Message codes for mHandler. progress() maps upload states 0 to 3 onto them one for one.
	 */
	private static final int HANDLE_START = 0;
	private static final int HANDLE_DLING = 1;
	private static final int HANDLE_DLFAIL = 2;
	private static final int HANDLE_DLFINISH = 3;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("datas", mRemotePicDatas);
		outState.putSerializable("mUserInfo", LoginHelper.mUserInfo);
		if(mTakePicTempFile != null){
			outState.putString("takePicTempFile", mTakePicTempFile.getPath());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name_auth);
		// 屏幕旋转时恢复数据
		if(savedInstanceState!=null){
			mRemotePicDatas = (ArrayList<PicData>) savedInstanceState.getSerializable("datas");
			LoginHelper.mUserInfo = (UserInfo) savedInstanceState.getSerializable("mUserInfo");
			String tempPath = savedInstanceState.getString("takePicTempFile");
			if(tempPath != null){
				mTakePicTempFile = new File(tempPath);
			}
		}
		// 检测登录状态
		LoginHelper.detection(this);
		// Views must be bound before initData fills them.
		initView();
		initData();
		setStatusBarTint(this);
	}

	
	@Override
	public void uploadFinish() {
		if(!isFinishing() && mProgressDialog!=null){
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
		}
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mIvStatus = (ImageView) findViewById(R.id.iv_status);
		mTvStatus = (TextView) findViewById(R.id.tv_status);
		mTvExample = (TextView) findViewById(R.id.tv_example);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mIvIdentity1 = (ImageView) findViewById(R.id.identity_1);
		mIvIdentity2 = (ImageView) findViewById(R.id.identity_2);
		mEtName = (EditText) findViewById(R.id.name_edit);
		mEtIdentity = (EditText) findViewById(R.id.identity_edit);
		mLlIdentity = (LinearLayout) findViewById(R.id.ll_two);
		mIvIdentity3 = (ImageView) findViewById(R.id.identity_3);
		mRlVerify = (RelativeLayout) findViewById(R.id.rl_verify);
		mLlCardPhoto = (LinearLayout) findViewById(R.id.ll_card_photo);
		mLlContent = (LinearLayout) findViewById(R.id.common_layout);
		mRlPic = (RelativeLayout) findViewById(R.id.picLayout);
		mIvBigPic = (ImageView) findViewById(R.id.bigpicture);
		
		mBtnSubmit.setOnClickListener(this);
		mLlIdentity.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mIvIdentity1.setOnClickListener(this);
		mIvIdentity2.setOnClickListener(this);
		mTvExample.setOnClickListener(this);
		// Tapping the full-size overlay reverses showBigPicure: the overlay hides and the form
		// shows again.
		mRlPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRlPic.setVisibility(View.GONE);
				mLlContent.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void initData(){
		mTvTitle.setText(getString(R.string.real_name_title));
		// Takes the list from the current user info, replacing any list restored in onCreate.
		mRemotePicDatas = LoginHelper.mUserInfo.mPicData;
		mEtName.setText(LoginHelper.mUserInfo.autruename);
		// Masks the stored ID number, keeping only its first and last characters. For example,
		// "ABCDEFGHIJKLMNOPQR" shows as "A****************R". Values shorter than 2 characters are
		// shown unmasked. The asterisks later tell checkInput to use the stored number instead.
		if(!StringUtils.isEmpty(LoginHelper.mUserInfo.autrueidcard) && LoginHelper.mUserInfo.autrueidcard.length() >=2){
			String first = LoginHelper.mUserInfo.autrueidcard.substring(0,1);
			String last = LoginHelper.mUserInfo.autrueidcard.substring(LoginHelper.mUserInfo.autrueidcard.length() - 1,LoginHelper.mUserInfo.autrueidcard.length());
			mEtIdentity.setText(first+"****************"+last);
		}else{
			mEtIdentity.setText(LoginHelper.mUserInfo.autrueidcard);
		}
		
		// Order matters: initIdentity calls loadImage on the fetcher, and initRealNameStatus may
		// hide or lock the views set up before it.
		initFetcher();
		initIdentity();
		initUploadTask();
		initDialogProgress();
		initRealNameStatus();
	}
	
	private void initFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mImageFetcher = new ImageFetcher(this, mImageThumbSize);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
	}
	/**
	 * For each of up to three remote entries with a valid URL, loads it into the matching slot and
	 * sets that slot's flag. isPicInput then accepts the slot without a local pick.
	 */
	private void initIdentity(){
		// 初始话图片
		isChange1 = false;
		isChange2 = false;
		isChange3 = false;
		if(mRemotePicDatas!=null && mRemotePicDatas.size()>0){
			if(mRemotePicDatas.get(0)!=null && UserInfoHelper.isValidPicURL(mRemotePicDatas.get(0).picpath)){
				mImageFetcher.loadImage(mRemotePicDatas.get(0).picpath, mIvIdentity1);
				isChange1 = true;
			}
			if(mRemotePicDatas.size()>1 && mRemotePicDatas.get(1)!=null && UserInfoHelper.isValidPicURL(mRemotePicDatas.get(1).picpath)){
				mImageFetcher.loadImage(mRemotePicDatas.get(1).picpath, mIvIdentity2);
				isChange2 = true;
			}
			if(mRemotePicDatas.size()>2 && mRemotePicDatas.get(2)!=null && UserInfoHelper.isValidPicURL(mRemotePicDatas.get(2).picpath)){
				mImageFetcher.loadImage(mRemotePicDatas.get(2).picpath, mIvIdentity3);
				isChange3 = true;
			}
		}
	}
	
	private void initUploadTask(){
		mUploadPicTask = new UploadPicTask();
		mUploadPicTask.setListener(this);
	}
	
	private void initDialogProgress() {
		mProgressDialog = new Dialog(this,R.style.Dialog);
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		final View layout = inflater.inflate(R.layout.upload_progress, null);  
		mTvUploadPrompt = (TextView) layout.findViewById(R.id.prompt);
		mPbUpload = (ProgressBar) layout.findViewById(R.id.picProgress);
		mProgressDialog.setContentView(layout);
	}

	private void initRealNameStatus() {
		// Status codes: empty or "0" is unverified; "1" is verified, which hides the submit button
		// and photo areas and locks the form; "2" is under review, which hides submit, locks the
		// form and shows a notice; "3" is rejected, which keeps the form editable and shows a
		// notice. Any other value leaves the views unchanged.
		String isrealcheck = AppDataCache.getInstance(this).getIsrealcheck();
		if(StringUtils.isEmpty(isrealcheck) || isrealcheck.equals("0")){
			mIvStatus.setImageResource(R.drawable.ic_verify_failed);
			mTvStatus.setText(getString(R.string.real_name_not_verify));
		}else if(isrealcheck.equals("1")){
			mIvStatus.setImageResource(R.drawable.ic_verify_success);
			mTvStatus.setText(getString(R.string.real_name_verify_success));
			mBtnSubmit.setVisibility(View.GONE);
			mRlVerify.setVisibility(View.VISIBLE);
			mLlIdentity.setVisibility(View.GONE);
			mLlCardPhoto.setVisibility(View.GONE);
			disableOperator();
		}else if(isrealcheck.equals("2")){
			mIvStatus.setImageResource(R.drawable.ic_verify_failed);
			mTvStatus.setText(getString(R.string.real_name_verify_ing));
			mBtnSubmit.setVisibility(View.GONE);
			disableOperator();
			PromptHelper.showToast(this, "提交的资料在1个工作日内审核完毕，请稍候。");
		}else if(isrealcheck.equals("3")){
			mIvStatus.setImageResource(R.drawable.ic_verify_failed);
			mTvStatus.setText(getString(R.string.real_name_verify_failed));
			PromptHelper.showToast(this, "亲，您的实名信息没有审核通过哦，请检查后再次提交吧，详情请致电客服400-0000-000咨询。");
		}
		
	}
	
	/**
	 * Locks the name and ID fields and the slot views, so taps no longer open the picture chooser.
	 */
	private void disableOperator() {
		mEtName.setEnabled(false);
		mEtIdentity.setEnabled(false);
		mLlIdentity.setEnabled(false);
		mIvIdentity1.setEnabled(false);
		mIvIdentity2.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.identity_1:
			showPicture(IDENTITY_FIRST);
			break;
		case R.id.identity_2:
			showPicture(IDENTITY_SECOND);
			break;
		case R.id.ll_two:
			showPicture(IDENTITY_THIRD);
			break;
		case R.id.tv_example:
			int width = ScreenUtil.getScreenWidth(this);
			// The example image keeps a 1080:853 aspect ratio. On a 720 px wide screen, height is
			// 720*853/1080 = 568. It is placed with its bottom edge at the top of the third-photo
			// row.
			int height = width * 853 / 1080;
			PictureWindow pic = new PictureWindow(this);
			pic.setImage(R.drawable.ic_real_auth_example, ScreenUtil.getScreenWidth(this), height);
			
			int[] location=new int[2];  
			mLlIdentity.getLocationOnScreen(location);
			int y = location[1];
			pic.showAtLocation((View) findViewById(R.id.fl_container), Gravity.NO_GRAVITY, 0, y-height);
			break;
		case R.id.btn_submit:
			// Submission needs all three photos first, then a valid name and ID number. The flag
			// is raised only once an upload has been started.
			if(!mIsUploading){
				if(!isPicInput()){
					PromptHelper.showToast(this, isPicInputTips());
					return;
				}
				if(checkInput()){
					upload();
					mIsUploading = true;
				}
			}
			break;
		default:
			break;
		}
	}
	
	public boolean isPicInput(){
		// Each slot counts as filled by either a remote photo or a non-empty local path. All three
		// are required.
		boolean flag = false;
		if((isChange1 || !StringUtils.isEmpty(mLocalImagePath[0]))
				&&(isChange2 || !StringUtils.isEmpty(mLocalImagePath[1]))
				&&(isChange3 || !StringUtils.isEmpty(mLocalImagePath[2]))){
			flag = true;
		}
		return flag;
	}
	
	public String isPicInputTips(){
		// If the first two slots are filled, only the third can be missing, so the prompt asks for
		// the hand-held ID photo. Otherwise it asks for the ID card photos.
		String tips = "请添加身份证照片";
		if((isChange1 || mLocalImagePath[0] !=null)
				&&(isChange2 || mLocalImagePath[1] !=null)){
			tips = "请添加手持身份证";
		}
		return tips;
	}
	
	/**
	 * Checks the name first, then the ID number, and stops at the first failure with one toast.
	 * Each value is stored in mRigesterData only once it passes.
	 */
	private boolean checkInput(){
		boolean flag = true;
		// Concatenating with "" turns the Editable into a String.
		String true_name = "" + mEtName.getText();
		if(TextUtils.isEmpty(true_name)){
			PromptHelper.showToast(this, "请输入姓名");
			flag = false;
		}else {
			if (!UserInfoCheckHelper.checkName(true_name)) {
				PromptHelper.showToast(this, "姓名格式不正确");
				flag = false;
			}else{
				mRigesterData.setName(true_name);
				String identity_card = mEtIdentity.getText().toString();
				// Masked text from initData contains '*', so the full number stored for the user
				// is used instead.
				if(!StringUtils.isEmpty(identity_card) && identity_card.contains("*")){
					identity_card = LoginHelper.mUserInfo.autrueidcard;
				}
				// Only 18-character numbers go on to the format check.
				if(identity_card == null || identity_card.length() != 18){
					PromptHelper.showToast(this, "身份证输入有误");
					flag = false;
				}else{
					if(!UserInfoCheckHelper.checkIdentity(identity_card)){
						PromptHelper.showToast(this, "身份证格式不正确");
						flag = false;
					}else{
						mRigesterData.setIdentity(identity_card);
					}
				}
			}
		}
		return flag;
	}
	
	/**
	 * 显示选择、拍照、大图等Dialog
	 * @param index
	 */
	public void showPicture(int index) {
		// Stores the slot before the chooser opens. Chooser position 0 picks from the gallery, 1
		// takes a photo, and 2 shows the full-size image.
		mClickPicturePos = index;
		PictureChooseBottonView dialog = new PictureChooseBottonView(this, new PictureChooseBottonView.DialogButtonPositive() {
					@Override
					public void onPositive(int position) {
						switch (position) {
						case 0:
							pickPhoto();
							break;
						case 1:
							takePhoto();
							break;
						case 2:
							showBigPicure();
							break;
						default:
							break;
						}
					}
				});
		dialog.show();
	}
	
	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}
	
	private void takePhoto() {
		// The camera writes into SdcardConfig.PHOTO_FOLDER, so external storage must be mounted.
		// Otherwise a toast is shown and no camera starts.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mTakePicTempFile = new File(SdcardConfig.PHOTO_FOLDER, new PhotoUtil().getPhotoFileName());
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTakePicTempFile));
            startActivityForResult(cameraintent, SELECT_PIC_BY_TACK_PHOTO);
       }else{
           Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
       }
	}
	
	private void showBigPicure() {
		// Runs only when the user info lists remote pictures. A local picture for the slot takes
		// precedence over the remote one, which is fetched at 200x300. Either way the form is
		// hidden and the overlay is shown.
		ArrayList<PicData> datas = LoginHelper.mUserInfo.mPicData;
		if(datas!=null && datas.size()>0){
			if(mClickPicturePos == IDENTITY_FIRST){
				if(mLocalImagePath[0] != null){
					mIvBigPic.setImageBitmap(mBmpBigIdentity1);
				}else if(datas.get(0)!=null){
					mImageFetcher.setImageSize(200, 300);
					mImageFetcher.loadImage(datas.get(0).picpath, mIvBigPic);
				}
			}else if(mClickPicturePos == IDENTITY_SECOND){
				if(mLocalImagePath[1] != null){
					mIvBigPic.setImageBitmap(mBmpBigIdentity2);
				}else if(datas.get(1)!=null){
					mImageFetcher.setImageSize(200, 300);
					mImageFetcher.loadImage(datas.get(1).picpath, mIvBigPic);
				}
			}else if(mClickPicturePos == IDENTITY_THIRD){
				if(mLocalImagePath[2] != null){
					mIvBigPic.setImageBitmap(mBmpBigIdentity3);
				}else if(datas.get(2)!=null){
					mImageFetcher.setImageSize(200, 300);
					mImageFetcher.loadImage(datas.get(2).picpath, mIvBigPic);
				}
			}
			mLlContent.setVisibility(View.GONE);
			mRlPic.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Decodes mLocalPicPath into a bitmap of about 300x300, shows it in the tapped slot and keeps
	 * a 300x300 scaled copy for the full-size view. The slot's path is recorded only after
	 * decoding succeeds, so a failure leaves the slot as it was. The stream is closed in every
	 * case.
	 */
	private void loadPicFromLocal(){
		FileInputStream inputStream = null;
		try {
			File file = new File(mLocalPicPath);
			inputStream = new FileInputStream(file);
			
			Bitmap bm = BitmapUtils.decodeSampledBitmapFromDescriptor(inputStream.getFD(), 300, 300, null);
			if(mClickPicturePos == IDENTITY_FIRST){
				mIvIdentity1.setImageBitmap(bm);
				mBmpBigIdentity1 = Bitmap.createScaledBitmap(bm, 300, 300, true);
				mLocalImagePath[0] = mLocalPicPath;
			}else if(mClickPicturePos == IDENTITY_SECOND){
				mIvIdentity2.setImageBitmap(bm);
				mBmpBigIdentity2 = Bitmap.createScaledBitmap(bm, 300, 300, true);
				mLocalImagePath[1] = mLocalPicPath;
			}else if(mClickPicturePos == IDENTITY_THIRD){
				mIvIdentity3.setImageBitmap(bm);
				mBmpBigIdentity3 = Bitmap.createScaledBitmap(bm, 300, 300, true);
				mLocalImagePath[2] = mLocalPicPath;
			}
		} catch (Exception e) {
			Log.e("RealNameAuthActivity", "load local picture failed", e);
		} finally {
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (Exception e) {
					Log.e("RealNameAuthActivity", "close picture stream failed", e);
				}
			}
		}
		
	}
	
	/**
	 * Starts a new UploadTask for each submit, passing the local paths and the shared
	 * UploadPicTask that reports progress back here.
	 */
	private void upload() {
		mUploadTask = new UploadTask(this, this, this, mLocalImagePath,mUploadPicTask);
		mUploadTask.execute(new RigesterData[] { mRigesterData });
	}

	@Override
	public void progress(int state,DLCellData cell,int index) {
		// Records which photo is uploading and hands the state to mHandler. An unknown state keeps
		// what at 0, which is handled as HANDLE_START.
		mUploadCount = index;
		Message message = mHandler.obtainMessage();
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
		default:
			break;
		}
		mHandler.sendMessage(message);
	}

	/**
	 * Created in a field initializer, so it runs on the thread that constructs the activity.
	 * Dialog and progress bar updates therefore happen there rather than in the upload callback's
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			DLCellData cell;
			switch (msg.what) {
			case HANDLE_START:
				// mUploadCount 0 and 1 are the two ID card photos and 2 is the hand-held photo,
				// matching the order of mLocalImagePath.
				if(mUploadCount == 0){
					mTvUploadPrompt.setText("正在上传第一张身份证照片");
				}else if(mUploadCount == 1){
					mTvUploadPrompt.setText("正在上传第二张身份证照片");
				}else if(mUploadCount == 2){
					mTvUploadPrompt.setText("正在上传带身份证自拍照");
				}
				if(!isFinishing()){
					mProgressDialog.show();
				}
				mPbUpload.setMax(100);
				mPbUpload.setProgress(0);
				break;
				
			case HANDLE_DLING:
				cell = (DLCellData) msg.obj;
				// Percent done computed in long arithmetic so large byte counts do not overflow.
				// For example, 150000 of 600000 bytes gives 25.
				mPbUpload.setProgress((int) ((cell.current * 100L) / (cell.total)));
				break;
				
			case HANDLE_DLFAIL:
				mProgressDialog.dismiss();
				PromptHelper.showToast(RealNameAuthActivity.this, "上传失败");
				break;
				
			case HANDLE_DLFINISH:
				// Nothing to do here; the dialog is closed through uploadFinish.
				break;
			}
		}
	};

	@Override
	public void onSuccess(Object obj, Class cla) {
		// Marks the local status as "2" (under review), then re-applies it, which hides submit and
		// locks the form.
		AppDataCache.getInstance(PayApplication.getInstance()).setIsrealcheck("2");
		initRealNameStatus();
	}

	@Override
	public void onFailure(Object obj, Class cla) {
		// Re-enables the submit button so the user can retry.
		mIsUploading = false;
	}
	
	/**
	 * Resolves a gallery result to a file path, returning "" when none can be found. If the
	 * content resolver gives no cursor, the URI's own path is used, but only with a png, jpg or
	 * gif ending in lower or upper case. With a cursor, the DATA column of the first row is read.
	 * Since proj is never null, the extras branch runs only when the result has no URI.
	 */
	private String getAblumPicPath(Intent data){
		Uri originalUri = data.getData();        //获取图片的uri
		String path = "";
        String[] proj = { MediaStore.Images.Media.DATA };
        if(originalUri!=null && proj!=null){
        	Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
        	if(cursor==null){
        		path = originalUri.getPath();
        		if(!StringUtils.isEmpty(path)){
        			if(!path.endsWith(".png") && !path.endsWith(".PNG") && !path.endsWith(".jpg") && !path.endsWith(".JPG")
        					&& !path.endsWith(".GIF") && !path.endsWith(".gif")){
        				path = "";
        			}
        		}else{
	        		path = "";
	        	}
        		
        	}else{
        		//将光标移至开头 ，这个很重要，不小心很容易引起越界
            	try {
            		// An empty cursor or a missing DATA column leaves path as "".
            		if(cursor.moveToFirst()){
            			//获取图片路径所在列的索引
            			int column_index = cursor.getColumnIndex(proj[0]);
            			//最后根据索引值获取图片路径
            			if(column_index >= 0){
            				path = cursor.getString(column_index);
            			}
            		}
            	} finally {
            		cursor.close();
            	}
        	}
        }else{
        	
        	// With no URI, the picker's "data" bitmap extra is saved to a JPEG file in
        	// PHOTO_FOLDER and that file's path is returned.
        	Bundle bundle = data.getExtras();      
        	if (bundle != null) {   
        	                    Bitmap photo = (Bitmap) bundle.get("data"); //get bitmap   
        	                    BufferedOutputStream bos = null;
        	                    try {
        							// The file name comes from the thread's CPU time in
        							// milliseconds. The bitmap is written as JPEG at quality 100,
        							// and the stream is closed in every case.
        							File file = new File(SdcardConfig.PHOTO_FOLDER + SystemClock.currentThreadTimeMillis() + ".jpg");
									// Any failure to compress, write or close resets the path to
									// "", which onActivityResult reports as an unsupported format.
									path = file.getAbsolutePath();
        							bos = new BufferedOutputStream(new FileOutputStream(path, false));
        							if(!photo.compress(Bitmap.CompressFormat.JPEG, 100, bos)){
        								path = "";
        							}

        							bos.flush();
        						} catch (Exception e) {
        							e.printStackTrace();
        							path = "";
        						} finally {
        							if(bos != null){
        								try {
        									bos.close();
        								} catch (Exception e) {
        									path = "";
        								}
        							}
        						}
        	                                     
        	         } 
        }
		return path;
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
					mLocalPicPath = getAblumPicPath(data);
				}else if(requestCode == SELECT_PIC_BY_TACK_PHOTO){
					// mTakePicTempFile is set by takePhoto and restored after recreation. If it is null,
					// the exception ends the method silently through the outer catch.
					mLocalPicPath = mTakePicTempFile.getPath();
					
				}
				if(mLocalPicPath != null && (mLocalPicPath.endsWith(".png") || mLocalPicPath.endsWith(".PNG") || mLocalPicPath.endsWith(".jpg") || mLocalPicPath.endsWith(".JPG")
						|| mLocalPicPath.endsWith(".GIF") || mLocalPicPath.endsWith(".gif")))
					loadPicFromLocal();
				else
					Toast.makeText(RealNameAuthActivity.this,"暂不支持选中的图片的格式,请重新选择", Toast.LENGTH_LONG).show();	
			}

		} catch (Exception e) {
			// Any exception in handling the result is dropped with no message to the user.
			return;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mUploadTask != null && !mUploadTask.isCancelled()) {
			mUploadTask.cancel(true);
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
