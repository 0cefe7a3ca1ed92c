/*
 * Runs the real-name verification screen: the user enters a name and an ID number and supplies
 * three photos (two ID card images and a handheld one), each picked from the gallery or taken with
 * the camera. Photos chosen locally go into mLocalImagePath, and remote ones already on the
 * account set the isChange flags. Both feed isPicInput before checkInput fills mRigesterData and
 * upload starts an UploadTask. The task reports back through progress, which posts to mHandler to
 * drive the progress dialog, and through onSuccess or onFailure. Verification status from
 * AppDataCache decides which controls stay visible and editable.
 */
package com.inter.trade.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.SdcardConfig;
import com.inter.trade.data.enitity.DLCellData;
import com.inter.trade.data.enitity.PicData;
import com.inter.trade.data.enitity.RigesterData;
import com.inter.trade.data.enitity.UserInfo;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.MiPushHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.UploadPictureListener;
import com.inter.trade.logic.network.ResponseMoreStateListener;
import com.inter.trade.logic.task.UploadPicTask;
import com.inter.trade.logic.task.UploadPicTask.ProgressListener;
import com.inter.trade.logic.task.UploadTask;
import com.inter.trade.ui.base.BaseActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.BitmapUtils;
import com.inter.trade.util.FileUtils;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.popupWindow.PictureWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AccountRealNameAuthActivity extends BaseActivity implements OnClickListener, ProgressListener, ResponseMoreStateListener, UploadPictureListener{

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int	SELECT_PIC_BY_PICK_PHOTO	= 2;
	private static final int	SELECT_PIC_BY_TACK_PHOTO	= 1;
	
	/**
	 * Message codes sent by progress to mHandler; HANDLE_DLFINISH is sent but falls to the default
	 * branch.
	 */
	private static final int HANDLE_START=0;
	private static final int HANDLE_DLING=1;
	private static final int HANDLE_DLFAIL=2;
	private static final int HANDLE_DLFINISH=3;
	
	/**
	 * Slot numbers stored in mClickPicturePos; slot N uses index N-1 in mLocalImagePath and in the
	 * remote picture list.
	 */
	private static int IDENTITY_FIRST = 1;
	private static int IDENTITY_SECOND = 2;
	private static int IDENTITY_THIRD = 3;

	private EditText mEtName;
	private EditText mEtIdentity;
	private Button mBtnSubmit;
	private Button mBtnBack;
	private TextView mTvTitle;
	private TextView mTvUploadPrompt;
	private TextView mTvStatus;
	private TextView mTvExample;
	private ImageView mIvIdentity1;
	private ImageView mIvIdentity2;
	private ImageView mIvIdentity3;
	private ImageView mIvStatus;
	private RelativeLayout mRlVerify;
	private LinearLayout mLlCardPhoto;
	private LinearLayout mLlIdentity;
	
	private RelativeLayout mRlPic;
	private LinearLayout mLlContent;
	private ImageView mIvBigPic;

	private Bitmap mBmpBigIdentity1;
	private Bitmap mBmpBigIdentity2;
	private Bitmap mBmpBigIdentity3;

	/**
	 * Local file paths of newly chosen photos, one per slot; a null or empty entry means that slot
	 * has no local photo.
	 */
	private String	mLocalImagePath[] = new String[3];
	/**
	 * Index of the picture being uploaded, as last reported to progress; read by the handler to
	 * choose the prompt text.
	 */
	private int mUploadCount = 0;

	/**
	 * Filled with the validated name and ID number by checkInput, then handed to the upload task.
	 */
	private RigesterData	mRigesterData	= new RigesterData();

	private Dialog	mProgressDialog;
	private ProgressBar	mPbUpload;

	private UploadTask		mUploadTask;
	/**
	 * Blocks repeated submits while a task runs; it is cleared only in onFailure, and on success
	 * the submit button is hidden instead.
	 */
	private boolean			mIsUploading	= false;
	private UploadPicTask mUploadPicTask;
	
	private ArrayList<PicData> mRemotePicDatas;
	
	private ImageLoader     mImageLoader;
	
	private File mTakePicTempFile;
	private String mLocalPicPath;
	/**
	 * True when the slot already holds a valid remote picture, so no local photo is needed. These
	 * are static, so initIdentity resets them on each creation.
	 */
	private static boolean isChange1 = false;
	private static boolean isChange2 = false;
	private static boolean isChange3 = false;

	//标记当前点击的第几张图片 
	private int mClickPicturePos = 0;
	
	/**
	 * Created on the thread that builds the activity, so messages posted from progress are handled
	 * where views may be touched.
	 */
	private Handler	mHandler	= new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
				case HANDLE_START:
					{
						// mUploadCount is set in progress before the message is sent, so it picks
						// the prompt for the picture now starting.
						if (mUploadCount == 0) {
							mTvUploadPrompt.setText("正在上传第一张身份证照片");
						} else if (mUploadCount == 1) {
							mTvUploadPrompt.setText("正在上传第二张身份证照片");
						} else if (mUploadCount == 2) {
							mTvUploadPrompt.setText("正在上传带身份证自拍照");
						}
						
						if (!isFinishing()) {
							mProgressDialog.show();
						}
						mPbUpload.setMax(100);
						mPbUpload.setProgress(0);
						break;
					}
				case HANDLE_DLING:
					{
						DLCellData cell=(DLCellData) msg.obj;
						// Percentage for a 0-100 bar; the long multiply avoids int overflow, e.g.
						// 512 of 2048 bytes gives 51200/2048 = 25.
						mPbUpload.setProgress((int) (cell.current * 100L / cell.total));
						break;
					}
				case HANDLE_DLFAIL:
					{
						mProgressDialog.dismiss();
						PromptHelper.showToast(AccountRealNameAuthActivity.this, "上传失败");
						break;
					}
				default:
					break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_real_name_auth);
		setStatusBarTint(this);
		// Restores what onSaveInstanceState wrote, including the shared user info, before
		// detection and initData read it.
		if ( savedInstanceState != null ) {
			
			mRemotePicDatas = (ArrayList<PicData>) savedInstanceState.getSerializable("datas");
			
			LoginHelper.mUserInfo = (UserInfo) savedInstanceState.getSerializable("mUserInfo");
			// The camera temp file must survive recreation, because onActivityResult reads its
			// path after the camera returns.
			if (savedInstanceState.getString("takePicTempFile") != null) {
				mTakePicTempFile = new File(savedInstanceState.getString("takePicTempFile"));
			}
			mClickPicturePos = savedInstanceState.getInt("clickPicturePos");
		}	
		LoginHelper.detection(this);
		initView();
		initData();
		MiPushHelper.getInstance().readRealNameAuth(this);
	}
	
	//保存实例数据，防止系统内存不足回收内存时信息丢失
	@Override
		public void onSaveInstanceState(Bundle outState) {
				super.onSaveInstanceState(outState);
				outState.putSerializable("datas", mRemotePicDatas);
				outState.putSerializable("mUserInfo", LoginHelper.mUserInfo);
				if (mTakePicTempFile != null) {
					outState.putString("takePicTempFile", mTakePicTempFile.getPath());
				}
				outState.putInt("clickPicturePos", mClickPicturePos);
		}

	
	
	@Override
	public void uploadFinish() {
		if ( !isFinishing() && mProgressDialog != null ) {
			if ( mProgressDialog.isShowing() ) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Must run before initData, which writes into these views.
	 */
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

		// Tapping the full-size picture returns to the form; showBigPicure does the reverse swap.
		mRlPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRlPic.setVisibility(View.GONE);
				mLlContent.setVisibility(View.VISIBLE);
			}
		});
	}

	private void initData() {
		mImageLoader = ImageLoader.getInstance();
		mTvTitle.setText(getString(R.string.real_name_title));
		// Assumes LoginHelper.mUserInfo was set during login or restored in onCreate.
		mRemotePicDatas = LoginHelper.mUserInfo.mPicData;
		mEtName.setText(LoginHelper.mUserInfo.autruename);
		// Masks all but the first and last character with 16 stars, so an 18-character number
		// still shows 18 characters; checkInput spots the star and swaps the stored number back
		// in.
		if (!StringUtils.isEmpty(LoginHelper.mUserInfo.autrueidcard) && LoginHelper.mUserInfo.autrueidcard.length() >= 2) {
			String first = LoginHelper.mUserInfo.autrueidcard.substring(0, 1);
			String last = LoginHelper.mUserInfo.autrueidcard.substring(LoginHelper.mUserInfo.autrueidcard.length() - 1, LoginHelper.mUserInfo.autrueidcard.length());
			mEtIdentity.setText(first + "****************" + last);
		} else {
			mEtIdentity.setText(LoginHelper.mUserInfo.autrueidcard);
		}
		
		initIdentity();
		initUploadTask();
		initDialogProgress();
		initRealNameStatus();
	}
	
	/**
	 * Shows remote pictures that already exist and marks their slots as filled.
	 */
	private void initIdentity() {
		isChange1 = isChange2 = isChange3 = false;
		if ( mRemotePicDatas != null && mRemotePicDatas.size() > 0) {
			if ( mRemotePicDatas.get(0) != null && UserInfoCheckHelper.getInstance().isValidPicURL(mRemotePicDatas.get(0).picpath)) {
				mImageLoader.displayImage(mRemotePicDatas.get(0).picpath, mIvIdentity1);
				isChange1 = true;
			} 
			if ( mRemotePicDatas.get(1) != null && UserInfoCheckHelper.getInstance().isValidPicURL(mRemotePicDatas.get(1).picpath)) {
				mImageLoader.displayImage(mRemotePicDatas.get(1).picpath, mIvIdentity2);
				isChange2 = true;
			}
			if ( mRemotePicDatas.get(2) != null && UserInfoCheckHelper.getInstance().isValidPicURL(mRemotePicDatas.get(2).picpath)) {
				mImageLoader.displayImage(mRemotePicDatas.get(2).picpath, mIvIdentity3);
				isChange3 = true;
			}
		}
	}

	private void initUploadTask() {
		mUploadPicTask = new UploadPicTask();
		mUploadPicTask.setListener(this);
	}

	@SuppressLint("InflateParams")
	private void initDialogProgress() {
		// Also sets mTvUploadPrompt and mPbUpload, which mHandler uses, so it must run before any
		// upload starts.
		mProgressDialog = new Dialog(this, R.style.Dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.layout_upload_progress, null);
		mTvUploadPrompt = (TextView) layout.findViewById(R.id.prompt);
		mPbUpload = (ProgressBar) layout.findViewById(R.id.picProgress);
		mProgressDialog.setContentView(layout);
	}

	/**
	 * "1" (verified) hides the submit button and photo rows and locks input; "2" (under review)
	 * hides submit and locks input; "3" (rejected) shows the cached notice but leaves editing on.
	 * Empty or "0" shows the not-verified text, and other values leave the status views unchanged.
	 */
	private void initRealNameStatus() {
		String isrealcheck = AppDataCache.getInstance(this).getIsrealcheck();
		String isrealcheckNotice = AppDataCache.getInstance(this).getIsrealcheckNotice();
		if (! StringUtils.isEmpty(isrealcheck) && !isrealcheck.equals("0") ) {
			if (isrealcheck.equals("1")) {
				mIvStatus.setImageResource(R.drawable.ic_verify_success);
				mTvStatus.setText(getString(R.string.real_name_verify_success));
				mBtnSubmit.setVisibility(View.GONE);
				mRlVerify.setVisibility(View.VISIBLE);
				mLlIdentity.setVisibility(View.GONE);
				mLlCardPhoto.setVisibility(View.GONE);
				disableOperator();
			} else if (isrealcheck.equals("2")) {
				mIvStatus.setImageResource(R.drawable.ic_verify_failed);
				mTvStatus.setText(getString(R.string.real_name_verify_ing));
				mBtnSubmit.setVisibility(View.GONE);
				disableOperator();
			} else if (isrealcheck.equals("3")) {
				mIvStatus.setImageResource(R.drawable.ic_verify_failed);
				mTvStatus.setText(getString(R.string.real_name_verify_failed));
				PromptHelper.showOnlyBtnTipDialog(this, "", isrealcheckNotice, "确定", null);
			}
		} else {
			mIvStatus.setImageResource(R.drawable.ic_verify_failed);
			mTvStatus.setText(getString(R.string.real_name_not_verify));
		}
	}
	
	/**
	 * Locks the name, ID and first two photo slots; the handheld slot is reached through
	 * mLlIdentity, which is disabled here too.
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
		case R.id.ll_two:
			showPicture(IDENTITY_THIRD);
			break;
		case R.id.tv_example:{
			// Keeps the example image's 1080:853 aspect ratio at screen width, e.g. width 720
			// gives 720*853/1080 = 568 by integer division.
			int height = ScreenUtil.getScreenWidth(this) * 853 / 1080;
			PictureWindow pic = new PictureWindow(this);
			pic.setImage(R.drawable.ic_real_auth_example,ScreenUtil.getScreenWidth(this),height);
			
			int[] location = new int[2]; 
			mLlIdentity.getLocationOnScreen(location); 
			int y = location[1];
			// Places the popup so its bottom edge lines up with the top of the handheld photo row.
			pic.showAtLocation((View) findViewById(R.id.fl_container), Gravity.NO_GRAVITY, 0, y - height);
		}
			break;
		case R.id.identity_1:
			showPicture(IDENTITY_FIRST);
			break;
		case R.id.identity_2:
			showPicture(IDENTITY_SECOND);
			break;
		case R.id.btn_submit:
			// Ignores taps while an upload is already in progress.
			if ( mIsUploading ) {
				break;
			}
			
			if (!isPicInput()) {
				PromptHelper.showToast(AccountRealNameAuthActivity.this, isPicInputTips());
				return;
			}
			
			// mIsUploading is set only after checkInput passes, so a rejected form can be
			// submitted again.
			if (checkInput() ) {
				upload();
				mIsUploading = true;
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each of the three slots needs either a remote picture or a non-empty local path.
	 */
	public boolean isPicInput() {
		boolean flag = false;
		if(( isChange1 || !StringUtils.isEmpty(mLocalImagePath[0])) &&( isChange2 || !StringUtils.isEmpty(mLocalImagePath[1])) &&(isChange3 || !StringUtils.isEmpty(mLocalImagePath[2]))){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Asks for the handheld photo once the first two slots are filled, and otherwise asks for the
	 * ID card photos.
	 */
	public String isPicInputTips() {
		String tips = "请添加身份证照片";
		if((isChange1 || mLocalImagePath[0] != null) &&( isChange2 || mLocalImagePath[1] != null )){
			tips = "请添加手持身份证";
		}
		return tips;
	}
	
	private boolean checkInput() {
		boolean flag = true;
		
		// Concatenating with an empty string turns the editable text into a String.
		String true_name = "" + mEtName.getText();
		if (TextUtils.isEmpty(true_name)) {
			PromptHelper.showToast(AccountRealNameAuthActivity.this, "请输入姓名");
			flag = false;
			return flag;
		} else {
			if (!UserInfoCheckHelper.checkName(true_name)) {
				PromptHelper.showToast(AccountRealNameAuthActivity.this, "姓名格式不正确");
				flag = false;
				return flag;
			} else {
				mRigesterData.setName(true_name);
			}
		}

		String identity_card = mEtIdentity.getText().toString();
		// A starred value is the masked display from initData, so the real stored number is
		// checked and sent instead.
		if ( !StringUtils.isEmpty(identity_card) && identity_card.contains("*")) {
			identity_card = LoginHelper.mUserInfo.autrueidcard;
		}
		// Only 15- or 18-character numbers reach the format check in UserInfoCheckHelper.
		if (identity_card == null || !(identity_card.length() == 18 || identity_card.length() == 15)) {
			PromptHelper.showToast(AccountRealNameAuthActivity.this, "身份证输入有误");
			flag = false;
			return flag;
		} else {
			if (!UserInfoCheckHelper.checkIdentity(identity_card)) {
				PromptHelper.showToast(AccountRealNameAuthActivity.this, "身份证格式不正确");
				flag = false;
				return flag;
			} else {
				mRigesterData.setIdentity(identity_card);
			}
		}
		
		return flag;
	}

	/**
	 * The slot is remembered before the dialog opens, because the chosen action and later
	 * onActivityResult both read mClickPicturePos. Dialog positions 0, 1 and 2 map to gallery,
	 * camera and full-size view.
	 */
	public void showPicture(int index) {
		mClickPicturePos = index;
		List<String> items = new ArrayList<String>();
		items.add("相册");
		items.add("相机");
		items.add("查看大图");
		PromptHelper.showSelectItemDialog(this, null, items, false, new ISelectItemListener() {
			@Override
			public void onSelectItem(String value, int position) {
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
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	/**
	 * The camera writes straight into a new file in SdcardConfig.PHOTO_FOLDER, so external storage
	 * must be mounted first.
	 */
	private void takePhoto() {
		if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mTakePicTempFile = new File(SdcardConfig.PHOTO_FOLDER,FileUtils.getPhotoFileName());
			cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTakePicTempFile));
			startActivityForResult(cameraintent, SELECT_PIC_BY_TACK_PHOTO);
		}else{
			PromptHelper.showToast(this, "内存卡不存在", true);
		}
	}

	
	
	/**
	 * A local bitmap from this session takes priority over the remote picture for the slot.
	 * Nothing is shown unless the user info holds a non-empty picture list.
	 */
	private void showBigPicure() {
		ArrayList<PicData> datas = LoginHelper.mUserInfo.mPicData;
		if (datas != null && datas.size() > 0) {
			if (mClickPicturePos == IDENTITY_FIRST) {
				if (mLocalImagePath[0] != null) {
					mIvBigPic.setImageBitmap(mBmpBigIdentity1);
				} else {
					if (datas.get(0)!= null) {
						mImageLoader.displayImage(datas.get(0).picpath, mIvBigPic);
					}
				}
			} else if (mClickPicturePos == IDENTITY_SECOND) {
				if (mLocalImagePath[1] != null) {
					mIvBigPic.setImageBitmap(mBmpBigIdentity2);
				} else {
					if (datas.get(1) != null) {
						mImageLoader.displayImage(datas.get(1).picpath, mIvBigPic);
					}
				}
			} else if (mClickPicturePos == IDENTITY_THIRD) {
				if (mLocalImagePath[2] != null) {
					mIvBigPic.setImageBitmap(mBmpBigIdentity3);
				} else {
					if (datas.get(2) != null) {
						mImageLoader.displayImage(datas.get(2).picpath, mIvBigPic);
					}
				}
			}
			mLlContent.setVisibility(View.GONE);
			mRlPic.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Decodes mLocalPicPath for the current slot, sets the thumbnail, keeps a bitmap stretched to
	 * exactly 300x300 for the full-size view, and records the path so isPicInput and the upload
	 * see it.
	 */
	private void loadPicFromLocal() {
		FileInputStream inputStream = null;
		try {
			File file = new File(mLocalPicPath);
			inputStream = new FileInputStream(file);
			Bitmap bm = BitmapUtils.decodeSampledBitmapFromDescriptor(inputStream.getFD(), 300, 300);
			if (mClickPicturePos == IDENTITY_FIRST) {
				mIvIdentity1.setImageBitmap(bm);
				mBmpBigIdentity1 = Bitmap.createScaledBitmap(bm, 300, 300, true);
				mLocalImagePath[0] = mLocalPicPath;
			} else if (mClickPicturePos == IDENTITY_SECOND) {
				mIvIdentity2.setImageBitmap(bm);
				mBmpBigIdentity2 = Bitmap.createScaledBitmap(bm, 300, 300, true);
				mLocalImagePath[1] = mLocalPicPath;
			} else if (mClickPicturePos == IDENTITY_THIRD) {
				mIvIdentity3.setImageBitmap(bm);
				mBmpBigIdentity3 = Bitmap.createScaledBitmap(bm, 300, 300, true);
				mLocalImagePath[2] = mLocalPicPath;
			}
			inputStream.close();

		} catch (Exception e) {
			Log.e("AccountRealNameAuthActivity", Log.getStackTraceString(e));
			PromptHelper.showToast(AccountRealNameAuthActivity.this, "图片加载失败");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The activity acts as the progress, response and upload-finish listener; mLocalImagePath is
	 * passed so the task can upload each chosen file.
	 */
	private void upload() {
		mUploadTask = new UploadTask(this, this, this, mLocalImagePath, mUploadPicTask);
		mUploadTask.execute(mRigesterData);
	}

	@Override
	public void progress(int state, DLCellData cell, int index) {
		mUploadCount = index;
		Message message=mHandler.obtainMessage();
		message.obj=cell;
		// upload states: 0 start, 1 uploading, 2 failed, 3 finished
		switch (state)
		{
			case 0:
				message.what=HANDLE_START;
				break;
			case 1:
				message.what=HANDLE_DLING;
				break;
			case 2:
				message.what=HANDLE_DLFAIL;
				break;
			case 3:
				message.what=HANDLE_DLFINISH;
				break;
			default:
				break;
		}
		mHandler.sendMessage(message);
	}

	@Override
	public void onSuccess(Object obj, Class cla) {
		AppDataCache.getInstance(PayApplication.getInstance()).setIsrealcheck("2");
		initRealNameStatus();
	}

	@Override
	public void onFailure(Object obj, Class cla) {
		mIsUploading = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera leaves every slot unchanged.
		if ( resultCode == Activity.RESULT_OK) {
			try {
				if ( requestCode == SELECT_PIC_BY_PICK_PHOTO ) {
					mLocalPicPath = BitmapUtils.getAblumPicPath(this, data);//相册
				} else if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
					// Uses the file the camera was told to write into in takePhoto.
					mLocalPicPath = mTakePicTempFile.getPath();//相机
				}
				
				// For the handheld photo, a downsampled copy of the picked file is saved as JPEG
				// before the extension check runs, and is used in its place once accepted.
				String convertedPath = null;
				if ( mClickPicturePos == IDENTITY_THIRD) {
					FileInputStream inputStream;
					File file = new File(mLocalPicPath);
					inputStream = new FileInputStream(file);
					try {
						Bitmap bm = BitmapUtils.decodeSampledBitmapFromDescriptor(inputStream.getFD(), 300, 300);
						convertedPath = new File(SdcardConfig.PHOTO_FOLDER, FileUtils.getPhotoFileName()).getPath();
						new File(convertedPath).getParentFile().mkdirs();
	
						saveBitmap(bm, convertedPath);
					} finally {
						inputStream.close();
					}
				}
				
				// The check uses the picked file's own name, so a camera or gallery file with
				// another extension is rejected even when a JPEG copy was made.
				if (mLocalPicPath == null || 
						!(mLocalPicPath.endsWith(".png") || mLocalPicPath.endsWith(".PNG")|| mLocalPicPath.endsWith(".jpg")|| mLocalPicPath.endsWith(".JPG")|| mLocalPicPath.endsWith(".GIF")|| mLocalPicPath.endsWith(".gif"))) {
					PromptHelper.showToast(AccountRealNameAuthActivity.this, "暂不支持选中的图片的格式,请重新选择", true);
					return;
				}

				// The JPEG copy is written with a .jpg-style generated name from FileUtils and
				// replaces the original for display and upload.
				if (convertedPath != null) {
					mLocalPicPath = convertedPath;
				}
				loadPicFromLocal();

			} catch (Exception e) {
				Log.e("AccountRealNameAuthActivity", Log.getStackTraceString(e));
				PromptHelper.showToast(AccountRealNameAuthActivity.this, "图片加载失败");

			}
		}
	}
	
	/**
	 * Writes the bitmap as a JPEG at quality 100, creating the file if it is absent; an
	 * IOException is ignored and leaves the file missing or partial.
	 */
	private void saveBitmap(Bitmap bitmap, String filePath) {
		try {
			File outFile = new File(filePath);
			outFile.createNewFile();
			FileOutputStream outStream	= new FileOutputStream(outFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.close();
		} catch (IOException e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling with interrupt stops an upload still running after the screen has closed.
		if (mUploadTask != null && !mUploadTask.isCancelled()) {
			mUploadTask.cancel(true);
		}
	}
	
}
