/*
 * Downloads an APK from the URL in the launching intent's "Url" extra and then opens the system
 * installer for it. onCreate reads the URL and calls download, which checks external storage,
 * clears the APK folder and streams the file on a background thread. That thread stores the total
 * and downloaded byte counts in fields and posts codes 0, 1, 2 or -1 to a main-thread Handler. The
 * Handler reads those fields to drive the progress bar and text, launches the installer on
 * completion, or shows an error toast. The downloaded file is deleted when the activity is
 * destroyed.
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

import com.inter.trade.R;
import com.inter.trade.data.config.SdcardConfig;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.ui.base.BaseActivity;
import com.inter.trade.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

//升级App
public class AccountUpdateAppActivity extends BaseActivity {
    private ProgressBar mProgressBar;
    private TextView mTvResult;
    private Button mBtnTitleBack;
    private String mDownloadUrl = "";
    private String mFileName = "";
    private int mFileSize = 0;
    private int mDownFileSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_update_app);
        setStatusBarTint(this);

        mProgressBar = (ProgressBar) findViewById(R.id.downloadbar);
        mTvResult = (TextView) findViewById(R.id.result);

        mBtnTitleBack = (Button) findViewById(R.id.title_back_btn);
        mBtnTitleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mDownloadUrl = bundle.getString("Url");
        }
        // Without the extra, mDownloadUrl keeps its empty default; new URL then throws
        // MalformedURLException, which is an IOException and ends in the failure toast.
        Log.e("HttpApi", mDownloadUrl);
        download();
    }

    private void download() {
        // Nothing is downloaded unless external storage is mounted; otherwise only a toast
        // appears.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            PromptHelper.showToast(this, getString(R.string.sdcarderror));
        } else {
            FileUtils.deleteFile(SdcardConfig.APK_FOLDER);
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The transfer runs off the main thread because Android forbids network
                        // I/O there; both catches report failure only through the handler.
                        downLoadFile(mDownloadUrl, SdcardConfig.APK_FOLDER);
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        sendErrorMsg("下载失败");
                    } catch (IOException e) {
                        e.printStackTrace();
                        sendErrorMsg("下载失败");
                    }
                }
            }.start();
        }
    }

    // 文件下载方法，往服务器发送请求，读取返回的输入流，然后存入到本地
    public void downLoadFile(String uriTemp, String path) throws IOException {

        // 截取文件名
        mFileName = uriTemp.substring(uriTemp.lastIndexOf("/") + 1);
        // 服务器上资源位置
        URL url = new URL(uriTemp);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 获取到服务器上的文件流
        InputStream input = conn.getInputStream();
        FileOutputStream out = null;
        try {
            // 获取资源大小
            mFileSize = conn.getContentLength();
            // A server that sends no Content-Length yields -1 here, which aborts the download.
            // This check also keeps the handler's percentage from ever dividing by zero.
            if (mFileSize <= 0) {
                throw new IOException("获取文件出错");
            }
            if (input == null) {
                throw new RuntimeException("stream is null");
            }
            // The file is written to the folder string followed by the text after the URL's last
            // slash, so a URL ending in /client.apk writes client.apk into the APK folder.
            out = new FileOutputStream(path + mFileName);
            byte[] buffer = new byte[1024];
            int readNum = 0;
            System.out.println(path + "path........");
            mDownFileSize = 0;
            // Code 0 goes out once the size is known, so the handler sets the bar's maximum before
            // any progress arrives; code 1 follows every chunk of at most 1024 bytes.
            sendMsg(0);
            while ((readNum = input.read(buffer)) != -1) {
                out.write(buffer, 0, readNum);
                mDownFileSize += readNum;
                sendMsg(1);
            }
            sendMsg(2);
        } finally {
            // Close failures are only logged, and disconnect still runs afterward.
            try {
                input.close();
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Log.e("tag", "error是:" + e.getMessage(), e);
            }
            conn.disconnect();
        }
    }

    // 主线程Handler，更新下载进度
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            switch (msg.what) {
                // Case 0 falls through into case 1 so the bar shows 0% right after its maximum is
                // set.
                case 0:
                    mProgressBar.setMax(mFileSize);
                    // 继续显示初始进度
                case 1:
                    mProgressBar.setProgress(mDownFileSize);
                    // Widening to long before multiplying avoids int overflow for files over about
                    // 21 MB, since 30,000,000 bytes times 100 exceeds the int range. With 512,000
                    // of 2,048,000 bytes done, the text reads 25%.
                    int result = (int) ((long) mDownFileSize * 100 / mFileSize);
                    mTvResult.setText("当前下载进度为" + result + "%");
                    break;
                case 2:
                    mTvResult.setText("文件下载完成");
                    // Installation starts only on code 2, which is sent after the stream reaches
                    // end of file without error.
                    intStallApk();
                    break;
                case -1:
                    String error = msg.getData().getString("error");
                    PromptHelper.showToast(AccountUpdateAppActivity.this, error);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 发送消息
    public void sendMsg(int flag) {
        Message msg = new Message();
        // Codes are 0 for start, 1 for progress and 2 for done; sendErrorMsg uses -1 for failures.
        msg.what = flag;
        handler.sendMessage(msg);
    }

    private void sendErrorMsg(String error) {
        Message msg = new Message();
        msg.what = -1;
        Bundle data = new Bundle();
        data.putString("error", error);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private void intStallApk() {
        File apkFile = new File(SdcardConfig.APK_FOLDER, mFileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file URI combined with the package-archive MIME type lets the system installer
        // handle the intent.
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each time this activity is destroyed the APK is removed, so it does not stay on storage
        // once the screen is gone.
        File file = new File(SdcardConfig.APK_FOLDER + mFileName);
        if (file.exists()) {
            file.delete();
        }
    }
}
