/*
 * Downloads an update package from the URL passed in the "Url" extra, then opens it with the
 * system package installer. onCreate calls download(), which runs downLoadFile on a worker thread.
 * That thread writes the file under SdcardConfig.APK_FOLDER and reports start, progress,
 * completion or error by posting messages to the main-thread handler, which updates the progress
 * bar and text. Both threads share mFileSize, mDownFileSize and mStopped. onDestroy sets mStopped,
 * which ends the read loop, and deletes the file.
 */
package com.inter.trade.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.inter.trade.R;
import com.inter.trade.data.config.SdcardConfig;
import com.inter.trade.ui.base.BaseManageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

/**
 * UpdateAppActivity 升级
 */
public class UpdateAppActivity extends BaseManageActivity {

	private TextView resultView;
	private ProgressBar downloadbar;
	private Button title_back_btn;
	private String url = "";
	private String mFileName = "";
	private int mFileSize = 0;
	private int mDownFileSize = 0;//当前下载的文件大小
	/**
	 * Written on the main thread by onDestroy and read by the download loop on the worker thread,
	 * hence volatile.
	 */
	private volatile boolean mStopped = false;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				// Message codes come from sendError (-1) and sendMsg (0, 1, 2).
				switch (msg.what) {
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(UpdateAppActivity.this, error,
							Toast.LENGTH_LONG).show();
					break;
				case 0:
					// No break here: code 0 sets the maximum and then falls through to the
					// progress update of code 1.
					downloadbar.setMax(mFileSize);
				case 1:
					downloadbar.setProgress(mDownFileSize);
					// The value is widened to long before multiplying so that large files cannot
					// overflow int; 512 of 2048 bytes gives 25.
					int result = (int) ((long) mDownFileSize * 100 / mFileSize);
					resultView.setText("当前下载进度为" + result + "%");
					break;
				case 2:
					resultView.setText("文件下载完成");
					// Skips the installer once the activity is destroyed, since onDestroy has
					// already deleted the file.
					if (!mStopped) {
						intStallApk();
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_update_app);

		downloadbar = (ProgressBar) findViewById(R.id.downloadbar);
		resultView = (TextView) findViewById(R.id.result);

		title_back_btn=(Button)findViewById(R.id.title_back_btn);
		title_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			url = bundle.getString("Url");
		}
		Log.e("HttpApi",url);

		download();

		setStatusBarTint(this);
	}

	private void download() {
		// Without mounted external storage nothing is downloaded and only a toast is shown.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, R.string.sdcarderror, Toast.LENGTH_LONG)
					.show();
			return;
		} else {
			new Thread() {
				public void run() {
					try {
						downLoadFile(url,
								SdcardConfig.APK_FOLDER);
					} catch (ClientProtocolException e1) {
						e1.printStackTrace();
						sendError(e1);
					} catch (IOException e1) {
						e1.printStackTrace();
						sendError(e1);
					}
				}
			}.start();

		}
	}

	public void downLoadFile(String strurl, String path) throws IOException {
		// The file name is everything after the last slash of the URL, so a URL ending in /app.apk
		// is saved as app.apk in the target folder.
		mFileName = strurl.substring(strurl.lastIndexOf("/") + 1);
		URL url = new URL(strurl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = conn.getInputStream();
			mFileSize = conn.getContentLength();
			// A missing or non-positive Content-Length counts as failure, because the handler
			// divides by mFileSize to get the percentage.
			if (mFileSize <= 0) {
				throw new IOException("获取文件出错");
			}
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			fos = new FileOutputStream(path + mFileName);
			byte buf[] = new byte[1024];
			System.out.println(path + "path........");
			mDownFileSize = 0;
			sendMsg(0);
			// Reads 1 KB at a time and posts one progress message per chunk; end of stream posts
			// code 2 instead.
			do {
				if (mStopped) {
					break;
				}
				int numread = is.read(buf);
				if (numread == -1) {
					sendMsg(2);
					break;
				}
				fos.write(buf, 0, numread);
				mDownFileSize += numread;
				sendMsg(1);
			} while (true);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception ex) {
				Log.e("tag", "error是:" + ex.getMessage(), ex);
			}
			conn.disconnect();
			// When stopped, the file on disk is removed, whether it is partial or complete.
			if (mStopped) {
				new File(path + mFileName).delete();
			}
		}

	}

	private void sendError(IOException e) {
		Message msg = new Message();
		msg.what = -1;
		Bundle data = new Bundle();
		// Falls back to toString when the exception has no message, so the toast text is not null.
		data.putString("error", e.getMessage() != null ? e.getMessage() : e.toString());
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private void intStallApk() {
		File apkFile = new File(SdcardConfig.APK_FOLDER, mFileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tells the worker loop to stop; the handler also checks this flag before launching the
		// installer.
		mStopped = true;
		final File file = new File(SdcardConfig.APK_FOLDER
				+ mFileName);
		if (file.exists()) {
			file.delete();
		}
	}
}
