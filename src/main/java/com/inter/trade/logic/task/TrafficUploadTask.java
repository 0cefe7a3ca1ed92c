/*
 * Uploads one local picture in the background to a given URL under a timestamped name and reports
 * the resulting remote path through UploadPictureListener. doInBackground ignores its RigesterData
 * arguments and checks the path with UserInfoCheckHelper. Only if the path passes does it call
 * uploadPic, which names the file, sends it with the injected UploadPicTask and builds the remote
 * path. The listener callback is made on the background thread.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.data.enitity.RigesterData;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TrafficUploadTask extends
        AsyncTask<RigesterData, Integer, Boolean> {
    private Context context;

    private String path;
    private String upLoadUrl;//上传地址
    private UploadPicTask mUploadPic;//上传图片后台任务
    private UploadPictureListener mUploadListener;

    private ProtocolRspHelper mRsp;

    public TrafficUploadTask(Context context,
                             UploadPictureListener uploadListener, String upLoadUrl, String path,
                             UploadPicTask mUploadPic) {
        this.context = context;

        this.path = path;
        this.upLoadUrl = upLoadUrl;
        this.mUploadPic = mUploadPic;
        mUploadListener = uploadListener;
    }

    @Override
    protected Boolean doInBackground(RigesterData... params) {
        // Starts as true, so a null or rejected path returns true without uploading. An exception
        // from the check or the upload is printed and also leaves the result true.
        boolean flag = true;

        // 上传图片
        try {
            if (path != null
                    && UserInfoCheckHelper.getInstance().isValidPicURL(path)) {
                flag = uploadPic();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return flag;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private boolean uploadPic() {
        boolean flag = false;

        if (path != null) {
            String picName = getPicName(path);
            flag = mUploadPic.uploadFile(0, upLoadUrl, path, picName);
            // The upload above uses the URL exactly as given; the slash is added only to build the
            // reported path. The field keeps the slash for later calls. For example, "pics" and
            // "license_<timestamp>.jpg" give "pics/license_<timestamp>.jpg".
            if (!upLoadUrl.endsWith("/"))
                upLoadUrl = upLoadUrl + "/";
            String tempPath = upLoadUrl + picName;
            if (flag) {

                if (mUploadListener != null) {
                    mUploadListener.uploadFinish(tempPath);

                }
            }
        }
        return flag;
    }

    private String getPicName(String picPath) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = "";
        try {
            timestamp = format.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
        }
        // The extension is the last three characters of the path: "car.jpg" gives "jpg" and
        // "car.jpeg" gives "peg". A path shorter than three characters throws here. The timestamp
        // is 14 digits, or empty if formatting fails.
        String fileName = "license_" + timestamp + "." + picPath.substring(
                picPath.length() - 3, picPath.length());
        return fileName;
    }

    public interface UploadPictureListener {
        /**
         * 图片上传完成
         */
        void uploadFinish(String picUrl);
    }

}
