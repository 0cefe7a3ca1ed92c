/*
 * Collects a claim: account holder name, ID number, a bank chosen from a list loaded at start,
 * card number, and two ID photos from the album or the camera. Each photo slot keeps its local
 * path in mLocalImagePath once its preview decodes. checkInput requires every field and both paths
 * before a TrenchUploadTask starts with the photos, the upload URL and the form values. Upload
 * progress comes in through progress(), which posts to mHandler to drive a progress dialog, and
 * uploadFinish closes that dialog. onSuccess and onFailure open a result web page and close this
 * screen, but a failure with no data leaves the form open for another try.
 */
package com.inter.trade.ui.trenchfriends;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.config.SdcardConfig;
import com.inter.trade.data.enitity.BankNameData;
import com.inter.trade.data.enitity.DLCellData;
import com.inter.trade.data.enitity.TrenchPayData;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.listener.UploadPictureListener;
import com.inter.trade.logic.network.ResponseMoreStateListener;
import com.inter.trade.logic.task.BankTask;
import com.inter.trade.logic.task.TrenchUploadTask;
import com.inter.trade.logic.task.UploadPicTask;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.ui.main.MainTfbWebViewActivity;
import com.inter.trade.util.BitmapUtils;
import com.inter.trade.util.FileUtils;
import com.inter.trade.util.IdcardUtil;
import com.inter.trade.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The one instance serves as the progress listener, the claim result listener and the upload
 * completion listener, so it is passed to TrenchUploadTask three times.
 */
public class TrenchUploadActivtiy extends BaseWorkerActivity implements UploadPicTask.ProgressListener, ResponseMoreStateListener, UploadPictureListener
{
	/** 上传进度条 **/
	private final static int HANDLE_DLING = 1;
	/** 上传失败 **/
	private final static int HANDLE_DLFAIL = 2;
	/** 上传完成 **/
	private final static int HANDLE_DLFINISH = 3;
	/** 上传开始 **/
	private final static int HANDLE_START = 0;
	/** 提示信息 **/
	private final static int HANDLE_SHOWTOAST = 4;
	/** 拍照 **/
	private final static int SELECT_PIC_BY_TACK_PHOTO = 1;
	/** 从相册选取 **/
	private final static int SELECT_PIC_BY_PICK_PHOTO = 2;

	// 控件
	private Button mBtnPic1;
	private Button mBtnPic2;
	private Button mBtnUpload;
	private TextView mTvMsg;
	private TextView mTvUploadPrompt;
	private ProgressBar mPbUpload;
	private ImageView mIvChoose;
	private RelativeLayout mRlBank;
	private EditText mEtName;
	private EditText mEtId;
	private TextView mTvBank;

	// 数据
	/** 请求上传链接 **/
	private String mPicurl;
	/**
	 * Claim id from the launching intent, sent as the first task argument.
	 */
	private String mRedid;
	/** 当前选择的是第几张照片(0,1) **/
	private int mClickPicturePos = 0;
	/** 本地选取照片路径 **/
	private String mLocalPicPath;
	/** 两张照片的本地路径 **/
	private String[] mLocalImagePath = new String[2];

	private EditText mEtCard;
	/** 是否正在上传 **/
	private boolean mIsUploading = false;

	// 上传任务
	private TrenchUploadTask mTrenchUploadTask;
	/**
	 * initDialogProgress builds this in onCreate, and both the handler and uploadFinish expect it
	 * to exist.
	 */
	private Dialog mProgressDialog;
	/** 上传第几张照片 **/
	private int mUploadCount = 0;
	/**
	 * Null until BankTask reports success; until then, taps on the bank row do nothing.
	 */
	private ArrayList<BankNameData> mBankList;
	/**
	 * Position of the last choice in the list shown by the bank dialog.
	 */
	private int mSelectBankIndex;
	/** 从相机拍照 图片存放路径 **/
	private File mTakePicTempFile;

	/**
	 * Built during construction, so it handles messages on the activity's main thread, where views
	 * may be touched. Message codes with no case here have no effect.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case HANDLE_START:
				// progress() writes mUploadCount just before posting, so 0 names the first photo
				// and 1 the second.
				if(mUploadCount == 0)
				{
					mTvUploadPrompt.setText("正在上传第一张身份证照片");
				}
				else if(mUploadCount == 1)
				{
					mTvUploadPrompt.setText("正在上传第二张身份证照片");
				}

				// Showing a dialog while the activity is finishing can fail with a window error,
				// so it is skipped then.
				if(!TrenchUploadActivtiy.this.isFinishing())
				{
					mProgressDialog.show();
				}
				// The bar is reset for each photo, so the second upload starts again from zero.
				mPbUpload.setMax(100);
				mPbUpload.setProgress(0);
				break;

			case HANDLE_DLING:
				DLCellData cell = (DLCellData) msg.obj;
				// Multiplying by 100L does the math in long, so a large byte count times 100
				// cannot overflow an int. For example, 512 of 2048 bytes gives 51200 / 2048 = 25
				// percent.
				mPbUpload.setProgress((int) (cell.current * 100L / cell.total));
				break;

			case HANDLE_DLFAIL:
				mProgressDialog.dismiss();
				PromptHelper.showToast(TrenchUploadActivtiy.this, "上传失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trench_upload);
		setStatusBarTint(this, getResources().getColor(R.color.trench_bg_upload));
		// initView must run before initData, because initData writes into mTvMsg.
		// initDialogProgress then creates the views the handler uses.
		initView();
		initData();

		initDialogProgress();
	}

	/**
	 * 初始化控件
	 **/
	@SuppressWarnings("deprecation")
	private void initView()
	{
		// The title bar takes the page colour, and its back button is hidden and blanked.
		findViewById(R.id.title_layout).setBackgroundResource(R.color.trench_bg_upload);
		findViewById(R.id.title_back_btn).setVisibility(View.GONE);
		((Button) findViewById(R.id.title_back_btn)).setText("");
		setTitle("");

		mTvMsg = (TextView) findViewById(R.id.tv_msg);
		mTvBank = (TextView) findViewById(R.id.tv_bank);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtId = (EditText) findViewById(R.id.et_id);
		mEtCard = (EditText) findViewById(R.id.et_card);

		mRlBank = (RelativeLayout) findViewById(R.id.rl_bank);
		// Every clickable view reports to onClick in this activity.
		mRlBank.setOnClickListener(this);
		mIvChoose = (ImageView) findViewById(R.id.iv_choose);
		mBtnPic1 = (Button) findViewById(R.id.btn_pic1);
		mBtnPic2 = (Button) findViewById(R.id.btn_pic2);
		mBtnUpload = (Button) findViewById(R.id.btn_upload);

		mBtnPic1.setOnClickListener(this);
		mBtnPic2.setOnClickListener(this);
		mBtnUpload.setOnClickListener(this);
	}

	private void initData()
	{
		// msg, redid and picurl all come from the launching intent, and the message goes through
		// ToDBC before it is shown.
		String msg = getIntent().getStringExtra("msg");
		mTvMsg.setText(StringUtils.ToDBC(msg));
		mRedid = getIntent().getStringExtra("redid");
		mPicurl = getIntent().getStringExtra("picurl");

		// Loads the bank names in the background; only a success result is stored.
		new BankTask(this, new ResponseStateListener()
		{
			@Override
			public void onSuccess(Object obj, Class cla)
			{
				mBankList = (ArrayList<BankNameData>) obj;
			}
		}).execute("");
	}

	/** 初始化上传进度条 **/
	private void initDialogProgress()
	{
		mProgressDialog = new Dialog(this, R.style.Dialog);
		View dialog_view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_upload_progress, null);
		mTvUploadPrompt = (TextView) dialog_view.findViewById(R.id.prompt);
		mPbUpload = (ProgressBar) dialog_view.findViewById(R.id.picProgress);
		mProgressDialog.setContentView(dialog_view);
	}

	/**
	 * 从相册选择图片
	 */
	private void pickPhoto()
	{
		Intent i_pick = new Intent(Intent.ACTION_PICK);
		// Opens a picker over the images in shared external media; the chosen item returns in
		// onActivityResult.
		i_pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(i_pick, SELECT_PIC_BY_PICK_PHOTO);
	}

	/**
	 * 摄像头拍照
	 */
	private void takePhoto()
	{
		// The camera writes straight to a file in the photo folder, so external storage must be
		// mounted. The file is kept in mTakePicTempFile so onActivityResult can read its path.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mTakePicTempFile = new File(SdcardConfig.PHOTO_FOLDER, FileUtils.getPhotoFileName());
			cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTakePicTempFile));
			startActivityForResult(cameraintent, SELECT_PIC_BY_TACK_PHOTO);
		}
		else
		{
			PromptHelper.showToast(this, "内存卡不存在", true);
		}
	}


	/** 领取 ,上传信息 */
	private void uploadMessage()
	{
		// Each attempt gets a fresh picture task that reports back to progress().
		UploadPicTask mUploadPicTask = new UploadPicTask();
		mUploadPicTask.setListener(this);
		try
		{
			mTrenchUploadTask = new TrenchUploadTask(this, this, this, mLocalImagePath, mPicurl, mUploadPicTask);
			// The task arguments are, in order: claim id, name, bank label text, card number and
			// ID number.
			mTrenchUploadTask.execute(mRedid, mEtName.getText().toString(), mTvBank.getText().toString(), mEtCard.getText().toString(), mEtId.getText().toString());
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
			mIsUploading = false;
			showToast("领取失败，请重试");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mIsUploading = false;
			showToast("领取失败，请重试");
		}
	}

	@Override
	public void progress(int state, DLCellData cell, int uploadCount)
	{
		// Stored before posting so the handler can show which photo is being sent.
		this.mUploadCount = uploadCount;
		Message message = mHandler.obtainMessage();
		message.obj = cell;
		switch(state)
		{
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
	public void uploadFinish()
	{
		// Does not touch the dialog while the activity is finishing.
		if(!TrenchUploadActivtiy.this.isFinishing())
		{
			if(mProgressDialog != null && mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch(v.getId())
		{
		case R.id.rl_bank:
			// The dialog lists names taken from mBankList; the chosen position indexes that same
			// list.
			if(mBankList != null)
			{
				final List<String> items = CreditcardInfoHelper.getBankList(mBankList);
				PromptHelper.showSelectItemDialog(this, "选择所属银行", items, true, new ISelectItemListener()
				{
					@Override
					public void onSelectItem(String item, int selectedPos)
					{
						mTvBank.setText(items.get(selectedPos));
						mSelectBankIndex = selectedPos;
					}
				});
			}
			break;
		case R.id.btn_pic2:
			showPicItem(1);
			break;

		case R.id.btn_pic1:
			showPicItem(0);
			break;

		case R.id.btn_upload:
			// mIsUploading blocks repeat submissions while a task runs. It is cleared when a
			// submission fails.
			if(!mIsUploading && checkInput())
			{
				mIsUploading = true;
				uploadMessage();
			}
			break;
		}
	}

	/**
	 * Checks the fields in form order and toasts only the first problem. For example, a form that
	 * is otherwise valid but has only one photo stops at the photo check.
	 */
	private boolean checkInput()
	{
		boolean isCanUpload = false;
		String id = mEtId.getText().toString();
		String cardNo = mEtCard.getText().toString();
		String bank = mTvBank.getText().toString();
		if(TextUtils.isEmpty(mEtName.getText().toString()))
		{
			showToast("请先输入开户姓名");
		}
		else if(TextUtils.isEmpty(id) || !IdcardUtil.validateID(id))
		{
			showToast("请先输入正确的身份证号");
		}
		else if(TextUtils.isEmpty(bank))
		{
			showToast("请先选择开户银行");
		}
		else if(!UserInfoCheckHelper.checkBankCard(cardNo))
		{
			showToast("银行卡号格式不正确");
		}
		else if(TextUtils.isEmpty(mLocalImagePath[0]) || TextUtils.isEmpty(mLocalImagePath[1]))
		{
			showToast("请上传身份证照片");
		}
		else
		{
			isCanUpload = true;
		}
		return isCanUpload;
	}


	/**
	 * Records which slot the result will fill. The third option appears only when that slot
	 * already has a photo, so selectedPos 2 always finds a stored path.
	 */
	private void showPicItem(int positon)
	{
		mClickPicturePos = positon;
		List<String> list = new ArrayList<String>();
		list.add("从相册获取");
		list.add("相机拍摄照片");
		if(!TextUtils.isEmpty(mLocalImagePath[positon]))
		{
			list.add("查看照片");
		}

		PromptHelper.showSelectItemDialog(this, "", list, true, new ISelectItemListener()
		{
			@Override
			public void onSelectItem(String item, int selectedPos)
			{
				if(selectedPos == 0)
				{
					pickPhoto();
				}
				else if(selectedPos == 1)
				{
					takePhoto();
				}
				else
				{
					String url = mLocalImagePath[mClickPicturePos];
					// The prefix turns the plain path into a file URI for the viewer dialog.
					url = "file://" + url;
					PromptHelper.showCarInfoDialog(TrenchUploadActivtiy.this, true, -1, url);
				}
			};
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera leaves everything as it was.
		if(resultCode == RESULT_OK)
		{
			try
			{
				if(requestCode == SELECT_PIC_BY_PICK_PHOTO)
				{
					mLocalPicPath = BitmapUtils.getAblumPicPath(this, data);
				}
				else if(requestCode == SELECT_PIC_BY_TACK_PHOTO)
				{
					mLocalPicPath = mTakePicTempFile.getPath();
				}

				// Only these suffixes pass, in all lower or all upper case. For example, a.jpg
				// passes and a.jpeg is rejected.
				if(null != mLocalPicPath && (mLocalPicPath.endsWith(".png") || mLocalPicPath.endsWith(".PNG") || mLocalPicPath.endsWith(".jpg") || mLocalPicPath.endsWith(".JPG") || mLocalPicPath.endsWith(".GIF") || mLocalPicPath.endsWith(".gif")))
				{
					loadPicFromLocal();
				}
				else
				{
					PromptHelper.showToast(this, "暂不支持选中的图片的格式,请重新选择", true);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				PromptHelper.showToast(this, "获取照片失败,请重新选择", true);
			}
		}
	}

	/**
	 * 加载本地图片并显示到对应的按钮上
	 */
	private void loadPicFromLocal()
	{
		FileInputStream inputStream = null;
		try
		{
			File file = new File(mLocalPicPath);
			inputStream = new FileInputStream(file);
			// Both slots are decoded to the size of the first button.
			Bitmap bm = BitmapUtils.decodeSampledBitmapFromDescriptor(inputStream.getFD(), mBtnPic1.getWidth(), mBtnPic1.getHeight());
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bm);
			// The path is stored only after decoding succeeds, so a failure leaves the slot
			// unchanged.
			mLocalImagePath[mClickPicturePos] = mLocalPicPath;
			if(mClickPicturePos == 0)
			{
				mBtnPic1.setBackgroundDrawable(bitmapDrawable);
				mBtnPic1.setText("");
			}
			else if(mClickPicturePos == 1)
			{
				mBtnPic2.setBackgroundDrawable(bitmapDrawable);
				mBtnPic2.setText("");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onSuccess(Object obj, Class cla)
	{
		// The link is the returned URL followed by retcode/0/retmsg/ and the display message. For
		// a message of ok, the tail is retcode/0/retmsg/ok.
		TrenchPayData mReturnData = (TrenchPayData) obj;
		Intent inten = new Intent(this, MainTfbWebViewActivity.class);
		String retcode = "0";
		inten.putExtra("title", "领取成功");
		inten.putExtra("buylink", mReturnData.getSuccessUrl() + "retcode/" + retcode + "/retmsg/" + mReturnData.getShowMsg() + "");
		startActivity(inten);
		finish();
	}

	@Override
	public void onFailure(Object obj, Class cla)
	{
		// With a null result the screen stays open so the user can submit again; the task has
		// already shown why it failed.
		mIsUploading = false;
		if(obj != null)
		{
			TrenchPayData mReturnData = (TrenchPayData) obj;
			Intent inten = new Intent(this, MainTfbWebViewActivity.class);
			// Same link format as on success, but with retcode 200 and a failure title.
			String retcode = "200";
			inten.putExtra("title", "领取失败");
			inten.putExtra("buylink", mReturnData.getSuccessUrl() + "retcode/" + retcode + "/retmsg/" + mReturnData.getShowMsg() + "");
			startActivity(inten);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is consumed, so it cannot close this screen; every other key reports not
		// handled.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Asks a claim task that is not already cancelled to cancel, allowing its thread to be
		// interrupted.
		if(mTrenchUploadTask != null && !mTrenchUploadTask.isCancelled())
		{
			mTrenchUploadTask.cancel(true);
		}
	}

}
