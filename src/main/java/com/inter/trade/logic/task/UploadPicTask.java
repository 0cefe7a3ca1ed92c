package com.inter.trade.logic.task;

import android.util.Log;

import com.inter.trade.data.enitity.DLCellData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传图片：把本地图片以 HTTP PUT 存到上传地址下的 fileName（即 uploadurl + "/" + fileName，
 * 与随后报给服务器的图片地址相同）。uploadFile blocks, so it is called from a worker thread;
 * progress goes to the listener from that thread.
 */
public class UploadPicTask {

	/**
	 * 上传进度。state: 0 开始, 1 上传中, 2 失败, 3 完成; what is the caller's number for the picture.
	 */
	public interface ProgressListener {
		void progress(int state, DLCellData cell, int what);
	}

	private static final String TAG = "UploadPicTask";
	private static final int TIMEOUT = 30 * 1000;
	private static final int BUFFER_SIZE = 8 * 1024;

	private ProgressListener mListener;

	public void setListener(ProgressListener listener) {
		mListener = listener;
	}

	/**
	 * @param what     the caller's number for this picture, handed back with the progress
	 * @param url      上传地址
	 * @param filePath 本地图片路径
	 * @param fileName 服务器上的文件名
	 * @return whether the server took the file (a 2xx reply)
	 */
	public boolean uploadFile(int what, String url, String filePath, String fileName) {
		File file = new File(filePath);
		DLCellData cell = new DLCellData();
		cell.total = file.length();
		cell.state = 0;
		report(0, cell, what);
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			String target = url.endsWith("/") ? url + fileName : url + "/" + fileName;
			connection = (HttpURLConnection) new URL(target).openConnection();
			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setFixedLengthStreamingMode((int) cell.total);
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			in = new FileInputStream(file);
			OutputStream out = connection.getOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			cell.state = 1;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
				cell.current += len;
				report(1, cell, what);
			}
			out.close();
			int code = connection.getResponseCode();
			if (code / 100 == 2) {
				cell.state = 3;
				report(3, cell, what);
				return true;
			}
			Log.e(TAG, "upload " + target + " http " + code);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		cell.state = 4;
		report(2, cell, what);
		return false;
	}

	private void report(int state, DLCellData cell, int what) {
		if (mListener != null) {
			mListener.progress(state, cell, what);
		}
	}
}
