/*
 * Edits a saved vehicle's plate, frame and engine numbers and its driving-licence photo, then
 * saves them in a fixed order. First the chosen photo is uploaded. The returned picture URL is
 * then sent with the vehicle fields to the edit task. On a success result the screen either places
 * an order and opens the pay list, or filters the returned violations and opens the handling list.
 * Upload progress arrives through callbacks that are posted to a main-thread handler driving a
 * progress dialog. The car record from the intent is shared state: it is filled from the form
 * before upload and read back when the edit request is built.
 */
package com.inter.trade.ui.traffic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.SdcardConfig;
import com.inter.trade.data.enitity.DLCellData;
import com.inter.trade.data.enitity.TrafficCarData;
import com.inter.trade.data.enitity.TrafficLllegalData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.TrafficEditCarTask;
import com.inter.trade.logic.task.TrafficOrderTask;
import com.inter.trade.logic.task.TrafficUploadTask;
import com.inter.trade.logic.task.UploadPicTask;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.util.BitmapUtils;
import com.inter.trade.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TrafficEditCarActivity extends BaseWorkerActivity implements
		ResponseStateListener, UploadPicTask.ProgressListener,
		TrafficUploadTask.UploadPictureListener {
	/**
	 * Message codes for mHandler; progress() maps upload states 0 to 3 onto the first four in the
	 * same order.
	 */
	private static final int HANDLE_START = 0;
	private static final int HANDLE_DLING = 1;
	private static final int HANDLE_DLFAIL = 2;
	private static final int HANDLE_DLFINISH = 3;
	private static final int HANDLE_SHOWTOAST = 4;

	private Button mBtnBack;

	private TextView mTvTitle;
	private ImageView mIvLicense;
	private ImageView mIvAbout1;
	private ImageView mIvAbout2;
	private ImageView mIvAbout3;
	private EditText mEtCarNumber;
	private EditText mEtFrame;
	private EditText mEtEngine;
	private TextView mTvCarZone;
	private TextView mTvCarColor;
	/**
	 * Running upload, kept so onDestroy can cancel it.
	 */
	private TrafficUploadTask mUploadTask;
	private boolean mIsUploading = false;
	private Dialog mProgressDialog;
	private TextView mTvUploadPrompt;
	private ProgressBar mPbUpload;
	/**
	 * Car record from the intent extra "car"; it seeds the form, receives the edited values on
	 * save, and supplies the cid and vehicle number for the later requests.
	 */
	private TrafficCarData mCarData;
	/**
	 * Upload endpoint taken from the car record; it stays null when no car extra was given.
	 */
	private String mHostUrl;
	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	private static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	/**
	 * Target file the camera writes to; onActivityResult reads its path back, so it must be set
	 * before the camera returns.
	 */
	private File mTakePicTempFile;
	/**
	 * Local path of the chosen licence photo; set only by onActivityResult after its extension
	 * passes, and required before save.
	 */
	private String mLocalPicPath;
	private ImageLoader mImageLoader;

	/**
	 * Created on the thread that builds the activity, so progress callbacks from the upload task
	 * reach the views only through these messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HANDLE_START:
				mTvUploadPrompt.setText("正在上传...");
				if (!TrafficEditCarActivity.this.isFinishing()) {
					mProgressDialog.show();
				}
				mPbUpload.setMax(100);
				mPbUpload.setProgress(0);
				break;
			case HANDLE_DLING:
				DLCellData cell = (DLCellData) msg.obj;
				// Percent of bytes sent: for current 512 and total 2048 the bar shows 512*100/2048
				// = 25.
				mPbUpload.setProgress((int) (cell.current * 100 / cell.total));
				break;
			case HANDLE_DLFAIL:
				mProgressDialog.dismiss();
				PromptHelper.showToast(TrafficEditCarActivity.this, "上传失败");
				mIsUploading = false;
				break;
			case HANDLE_SHOWTOAST:
				PromptHelper.showToast(TrafficEditCarActivity.this, "上传成功");
				break;
			}
		}

	};
	/**
	 * True when opened with "istopay"; after a successful edit the screen then places an order
	 * instead of opening the violation list.
	 */
	private boolean mIsToPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_edit_car);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		mTvCarZone = (TextView) findViewById(R.id.tv_car_number);
		mTvCarColor = (TextView) findViewById(R.id.tv_car_color);
		mEtCarNumber = (EditText) findViewById(R.id.et_car_number);
		mEtFrame = (EditText) findViewById(R.id.et_car_frame);
		mEtEngine = (EditText) findViewById(R.id.et_car_engine);
		mIvAbout1 = (ImageView) findViewById(R.id.iv_about1);
		mIvAbout2 = (ImageView) findViewById(R.id.iv_about2);
		mIvAbout3 = (ImageView) findViewById(R.id.iv_about3);
		mIvAbout1.setOnClickListener(this);
		mIvAbout2.setOnClickListener(this);
		mIvAbout3.setOnClickListener(this);
		mIvLicense = (ImageView) findViewById(R.id.iv_license);
		mIvLicense.setOnClickListener(this);
		// Shows the title-bar right button labelled finish; its click arrives in onClick as
		// title_right_btn and starts the save.
		setRightVisible(this, getString(R.string.finish));
		initDialogProgress();
	}

	/**
	 * 初始化上传进度框
	 * 
	 */
	private void initDialogProgress() {
		// The dialog view is inflated once here, so the handler only updates its prompt and bar
		// instead of building a new dialog for each upload.
		mProgressDialog = new Dialog(TrafficEditCarActivity.this, R.style.Dialog);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View DialogView = inflater.inflate(R.layout.layout_upload_progress,
				null);
		mTvUploadPrompt = (TextView) DialogView.findViewById(R.id.prompt);
		mPbUpload = (ProgressBar) DialogView.findViewById(R.id.picProgress);
		mProgressDialog.setContentView(DialogView);
	}

	private void initData() {
		mTvTitle.setText(getString(R.string.traffic_car_edit));
		// Defaults for a new entry, replaced below when a car record is passed.
		mTvCarZone.setText("粤");
		mTvCarColor.setText("蓝牌");
		mIsToPay = getIntent().getBooleanExtra("istopay", false);
		if (mIsToPay) {
			findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
		}
		mCarData = (TrafficCarData) getIntent().getSerializableExtra("car");
		if (mCarData != null) {
			String vehicleNo = mCarData.getVehicleNo();
			// The first character is the region prefix and the rest is the number, e.g. 粤A1234
			// gives 粤 and A1234.
			String zone = vehicleNo.substring(0, 1);
			String number = vehicleNo.substring(1, vehicleNo.length());
			mTvCarZone.setText(zone);
			mEtCarNumber.setText(number);
			// Places the cursor after the prefilled text.
			mEtCarNumber.setSelection(number.length());

			String color = mCarData.getVehicleColor();
			// Server colour codes map to display labels: G blue, R yellow, B black; any other code
			// is shown as received. The save path reverses this mapping.
			if (color.equals("G")) {
				color = "蓝牌";
			} else if (color.equals("R")) {
				color = "黄牌";
			} else if (color.equals("B")) {
				color = "黑牌";
			}
			mTvCarColor.setText(color);
			mEtFrame.setText(mCarData.getRackNo());
			mEtEngine.setText(mCarData.getEnginNo());
			mHostUrl = mCarData.getUploadUrl();
			String mUrl = mCarData.getLicenseUrl();
			// The existing licence image is loaded by URL only when the server has one; otherwise
			// the view keeps its layout image.
			if (!TextUtils.isEmpty(mUrl)) {
				mImageLoader = ImageLoader.getInstance();
				mImageLoader.displayImage(mUrl, mIvLicense);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_license:
			List<String> list = new ArrayList<String>();
			list.add("从相册获取");
			list.add("相机拍摄照片");
			// A third option to view the photo appears only when a server image or a newly chosen
			// local file exists.
			if (!TextUtils.isEmpty(mCarData.getLicenseUrl()) || !TextUtils.isEmpty(mLocalPicPath)) {
				list.add("查看照片");
			}

			PromptHelper.showSelectItemDialog(this, "", list, true,
					new ISelectItemListener() {

						@Override
						public void onSelectItem(String item, int position) {
							if (position == 0) {
								pickPhoto();
							} else if (position == 1) {
								takePhoto();
							} else {
								String url = mLocalPicPath;
								if (TextUtils.isEmpty(url)) {
									url = mCarData.getLicenseUrl();
								} else {
									url = "file://" + url;
								}
								
								PromptHelper.showCarInfoDialog(TrafficEditCarActivity.this,
										true, -1, url);
							}
						}
					});
			break;
		case R.id.iv_about1:
			PromptHelper.showCarInfoDialog(this, true, -1, "");
			break;
		case R.id.iv_about2:
			PromptHelper.showCarInfoDialog(this, true, -1, "");
			break;
		case R.id.iv_about3:
			// Only the third help icon passes an example drawable; the first two pass neither a
			// resource nor a URL.
			PromptHelper.showCarInfoDialog(this, true, R.drawable.ic_traffic_license_example, "");
			break;
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.title_right_btn:
			String zone = mTvCarZone.getText().toString();
			String number = mEtCarNumber.getText().toString();
			String color = mTvCarColor.getText().toString();
			String frame = mEtFrame.getText().toString();
			String engine = mEtEngine.getText().toString();
			// Fields are checked in order, and the first empty one stops the save with its own
			// toast. Because of the photo check, a new licence photo is required on every save
			// even when a server image exists.
			if (TextUtils.isEmpty(number)) {
				PromptHelper.showToast(this, "请输入正确的车牌号码");
				return;
			}
			number.toUpperCase();
			if (TextUtils.isEmpty(frame)) {
				PromptHelper.showToast(this, "请输入正确的车架号码");
				return;
			}
			if (TextUtils.isEmpty(engine)) {
				PromptHelper.showToast(this, "请输入正确的发动机号");
				return;
			}
			if (TextUtils.isEmpty(mLocalPicPath)) {
				PromptHelper.showToast(this, "请先选择行驶证");
				return;
			}

			// Turns the display label back into the server colour code; unknown labels are sent
			// unchanged.
			if (color.equals("蓝牌")) {
				color = "G";
			} else if (color.equals("黄牌")) {
				color = "R";
			} else if (color.equals("黑牌")) {
				color = "B";
			}
			// The car record is updated before the upload starts, because handleBackgroundMessage
			// later reads these fields to build the edit request.
			mCarData.setVehicleNo("粤" + mEtCarNumber.getText().toString());
			mCarData.setEnginNo(mEtEngine.getText().toString());
			mCarData.setVehicleColor(color);
			mCarData.setRackNo(mEtFrame.getText().toString());
			upload();
			break;
		}
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	private void takePhoto() {
		// The camera needs mounted external storage, since it writes into the photo folder.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mTakePicTempFile = new File(SdcardConfig.PHOTO_FOLDER,
					FileUtils.getPhotoFileName());
			cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mTakePicTempFile));
			startActivityForResult(cameraintent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			PromptHelper.showToast(this, "内存卡不存在", true);
		}
	}

	private void loadPicFromLocal() {
		FileInputStream inputStream = null;
		try {
			File file = new File(mLocalPicPath);
			inputStream = new FileInputStream(file);
			// Decodes a downsampled bitmap sized to the image view's current width and height to
			// keep memory low. A failure only logs and shows a toast, and leaves mLocalPicPath
			// set.
			Bitmap bm = BitmapUtils.decodeSampledBitmapFromDescriptor(
					inputStream.getFD(), mIvLicense.getWidth(),
					mIvLicense.getHeight());
			mIvLicense.setImageBitmap(bm);
			inputStream.close();
		} catch (Exception e) {
			Log.e("TrafficEditCarActivity", Log.getStackTraceString(e));
			PromptHelper.showToast(TrafficEditCarActivity.this, "图片加载失败");
		} finally {
			// Closes the stream again when decoding threw before the close in the try block.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 上传照片
	 */
	private void upload() {
		// UploadPicTask reports byte progress to progress(), while TrafficUploadTask calls
		// uploadFinish with the uploaded picture's URL.
		UploadPicTask mUploadPicTask = new UploadPicTask();
		mUploadPicTask.setListener(this);
		mUploadTask = new TrafficUploadTask(this, this, mHostUrl,
				mLocalPicPath, mUploadPicTask);
		mUploadTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
					// Gallery results are resolved to a file path; camera results use the file
					// handed to the camera.
					mLocalPicPath = BitmapUtils.getAblumPicPath(this, data);
				} else if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
					mLocalPicPath = mTakePicTempFile.getPath();
				}

				// Only all-lowercase or all-uppercase png, jpg and gif endings pass. Other files,
				// e.g. photo.jpeg, clear the path so save stays blocked, and a toast asks for
				// another choice.
				if (mLocalPicPath != null
						&& (mLocalPicPath.endsWith(".png")
								|| mLocalPicPath.endsWith(".PNG")
								|| mLocalPicPath.endsWith(".jpg")
								|| mLocalPicPath.endsWith(".JPG")
								|| mLocalPicPath.endsWith(".GIF") || mLocalPicPath
								.endsWith(".gif"))) {

					loadPicFromLocal();
				} else {
					mLocalPicPath = null;
					PromptHelper.showToast(this, "暂不支持选中的图片的格式,请重新选择", true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传照片进度回调
	 */
	@Override
	public void progress(int state, DLCellData cell, int index) {
		// Called from the upload task; the cell is forwarded as the message object and the state
		// picks the handler case.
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
		}
		mHandler.sendMessage(message);
	}

	/**
	 * 上传完成
	 */
	@Override
	public void uploadFinish(String picUrl) {
		if (!this.isFinishing() && mProgressDialog != null
				&& mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Code 101 routes the picture URL to handleBackgroundMessage, so the edit request is
		// started off the main thread.
		Message message = new Message();
		message.what = 101;
		message.obj = picUrl;
		sendBackgroundMessage(message);
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 101:
			String picUrl = String.valueOf(msg.obj);
			// Splits the vehicle number stored at save the same way as initData, into prefix and
			// remainder. These are sent with the other car fields, the cid and the picture URL.
			String vehicleNo = mCarData.getVehicleNo();
			String zone = vehicleNo.substring(0, 1);
			String number = vehicleNo.substring(1, vehicleNo.length());
			TrafficEditCarTask task = new TrafficEditCarTask(this, this);
			task.execute(zone, number, mCarData.getVehicleColor(),
					mCarData.getRackNo(), mCarData.getEnginNo(),
					mCarData.getCid(), picUrl);
			break;
		}
	}

	@Override
	public void onSuccess(Object obj, Class cla) {
		// Acts only when the cached result of the last request is success; any other result leaves
		// the screen open with no action here.
		if (AppDataCache.getInstance(this).getResult().equals("success")) {
			// 更新车辆信息成功
			if (mIsToPay) {
				order();
			} else {
				List<TrafficCarData> list = (List<TrafficCarData>) obj;
				if (list != null) {
					TrafficCarData carData = list.get(0);
					List<TrafficLllegalData> lllegalDatasList = list.get(0).getLllegalList();
					List<TrafficLllegalData> dataList = new ArrayList<TrafficLllegalData>();
					// Keeps only violations whose state is 0, e.g. states 0, 1, 0 leave two
					// entries, and hands the filtered list to the handling screen.
					for (int i = 0; i < lllegalDatasList.size(); i++) {
						if (lllegalDatasList.get(i).getState().equals("0")) {
							dataList.add(lllegalDatasList.get(i));
						}
					}
					carData.setLllegalList(dataList);
					// Tells other screens the car changed before this one closes.
					sendBroadcast(new Intent(
							BroadcastAction.ACTION_UPDATE_CAR_SUCCESS));
					Intent intent = new Intent(this,TrafficHandleListActivity.class);
					intent.putExtra("title", list.get(0).getVehicleNo());
					intent.putExtra("data", carData);
					finish();
					startAnimationActivity(intent);
				}
			}						
		}
	}

	/**
	 * 下单
	 */
	private void order() {
		TrafficOrderTask task = new TrafficOrderTask(this,
				new ResponseStateListener() {

					@Override
					public void onSuccess(Object obj, Class cla) {
						// The broadcast here also carries isupdate and the car's cid, and the pay
						// list screen receives the paylist extra this activity was opened with.
						if (AppDataCache.getInstance(
								TrafficEditCarActivity.this).getResult()
								.equals("success")) {
							Intent intent = new Intent(
									BroadcastAction.ACTION_UPDATE_CAR_SUCCESS);
							intent.putExtra("isupdate", true);
							intent.putExtra("cid", mCarData.getCid());
							sendBroadcast(intent);

							Intent it = new Intent(
									TrafficEditCarActivity.this,
									TrafficPayListActivity.class);
							it.putExtra(
									"paylist",
									getIntent()
											.getSerializableExtra("paylist"));
							finish();
							startAnimationActivity(it);
						}
					}
				});
		task.execute(mCarData.getCid());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops an upload still running when the screen goes away.
		if (mUploadTask != null && !mUploadTask.isCancelled()) {
			mUploadTask.cancel(true);
		}
	}
}
