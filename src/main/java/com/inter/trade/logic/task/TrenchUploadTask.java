/*
 * Submits a bank-card review request after uploading up to two ID photos, as an AsyncTask.
 * doInBackground uploads each qualifying local picture through the shared UploadPicTask and
 * records in picUrl the server URL each picture should end up at. Only if every attempted upload
 * succeeded does it send the card fields plus those URLs as a FinanceToExamine request.
 * onPostExecute then parses the reply into a TrenchPayData and writes result and message into
 * AppDataCache. It reports success or failure through the listener and a toast. mRsp carries the
 * response from the background thread to the UI thread, so it is only read after doInBackground
 * has had the chance to set it.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.LoginData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.TrenchPayData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.UploadPictureListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.network.ResponseMoreStateListener;
import com.inter.trade.logic.parser.TrenchUploadParser;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.PhoneInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TrenchUploadTask
        extends AsyncTask<String, Integer, Boolean> {

    /**
     * Base address for picture uploads; only the six-argument constructor sets it, and uploadPic
     * reads it whenever a picture is uploaded.
     */
    private String upLoadUrl;
    /**
     * Local picture paths by index; the constructor replaces this two-element default with the
     * caller's array, which must have at least two entries because doInBackground reads path[0]
     * and path[1].
     */
    private String[] path = new String[2];
    /**
     * Server URLs built by uploadPic for each index; an entry stays null when its picture was
     * skipped, and that null is what gets sent as picpath1 or picpath2.
     */
    private String[] picUrl = new String[2];

    private static final String SUCCESS = "1";
    private static final String FAIL = "0";

    private Context context;

    private ResponseMoreStateListener listener;
    /**
     * Performs the actual file transfer; uploadPic returns whatever its uploadFile call reports.
     */
    private UploadPicTask mUploadPic;
    private ProtocolRspHelper mRsp;
    private UploadPictureListener mUploadListener;

    public TrenchUploadTask(Context context, ResponseMoreStateListener listener,
                            UploadPictureListener uploadListener, String[] path, String urlPath,UploadPicTask mUploadPic) {
        this.context = context;
        this.listener = listener;
        this.path = path;
        this.upLoadUrl = urlPath;
        this.mUploadPic = mUploadPic;
        this.mUploadListener = uploadListener;
    }

    /**
     * Leaves upLoadUrl and mUploadListener unset, so no uploadFinish callback happens and any
     * picture upload reads a null base address.
     */
    public TrenchUploadTask(Context context, ResponseMoreStateListener listener,
                            String[] path, UploadPicTask mUploadPic) {
        this.context = context;
        this.listener = listener;
        this.path = path;
        this.mUploadPic = mUploadPic;
    }


    @Override
    protected Boolean doInBackground(String... params) {
        // Starts true so that when neither picture qualifies the request is still sent, with null
        // picture URLs.
        boolean flag = true;
        try {
            if (path[0] != null && UserInfoCheckHelper.getInstance().isValidPicURL(path[0])) {
                flag = uploadPic(0);
            }
            // The second picture is tried only if the first succeeded or was skipped, and the
            // one-second pause keeps the two generated file names on different timestamps.
            if (path[1] != null && UserInfoCheckHelper.getInstance().isValidPicURL(path[1])
                    && flag) {
                Thread.sleep(1000);
                flag = uploadPic(1);
            }
            if (flag) {
                // Runs on the background thread, after the uploads and before the request is sent.
                if (mUploadListener != null) {
                    mUploadListener.uploadFinish();
                }
                CommonData data = new CommonData();
                data.putValue("redid", params[0]);
                data.putValue("bkcardbankman", params[1]);
                data.putValue("bkcardbank", params[2]);
                data.putValue("bkcardno", params[3]);
                data.putValue("bkcardidcard", params[4]);
                data.putValue("picpath1", picUrl[0]);
                data.putValue("picpath2", picUrl[1]);
                // The device id from PhoneInfoUtil is sent under the key imei alongside the card
                // fields.
                data.putValue("imei", PhoneInfoUtil.getNativePhoneDeviceId(context));
                List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiRedEnvelope", "FinanceToExamine", data);
                TrenchUploadParser authorRegParser = new TrenchUploadParser();
                // Stores the response for onPostExecute; mRsp stays null whenever this line is not
                // reached.
                mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            // A true result means the upload checks passed; any exception below, including a null
            // mRsp, lands in the catch and reports failure with a toast.
            if (result) {
                List<ProtocolData> datas = mRsp.mActions;
                // Parsing runs first so AppDataCache has this reply's result and message written
                // before the login data is read from it.
                TrenchPayData data = parserResoponse(datas);
                LoginData loginStatus = AppDataCache.getInstance(PayApplication.getInstance())
                        .getLoginData();
                // The server's verdict decides which listener method receives the parsed
                // TrenchPayData; both branches toast the server message.
                if (loginStatus.getResult().equals("success")) {
                    PromptHelper.showToast(context, loginStatus.getMessage());
                    if (listener != null) {
                        listener.onSuccess(data, String.class);
                    }
                } else {
                    PromptHelper.showToast(context, loginStatus.getMessage());
                    if (listener != null) {
                        listener.onFailure(data, String.class);
                    }
                }
            } else {
                PromptHelper.showToast(context, "上传身份证失败，请重试");
                if (listener != null) {
                    listener.onFailure(null, String.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(null, String.class);
            }
            PromptHelper.showToast(context, "提交失败");
        }
    }

    /**
     * Replaces LoginHelper.sResponseData with a fresh ResponseData filled from the msgheader
     * entry, then copies msgbody fields: result and message go to AppDataCache, the rest into the
     * returned TrenchPayData. For each field only the first match is used; a null lookup is
     * skipped, but an empty list would throw on get(0).
     */
    private static TrenchPayData parserResoponse(List<ProtocolData> params) {
        TrenchPayData trenchPayData = new TrenchPayData();
        ResponseData data = new ResponseData();
        LoginHelper.sResponseData = data;
        for (ProtocolData val : params) {
            if (val.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(data, val);
            } else if (val.mKey.equals("msgbody")) {
                List<ProtocolData> result = val.find("/result");
                if (result != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }
                List<ProtocolData> message = val.find("/message");
                if (message != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }

                List<ProtocolData> furl = val.find("/furl");
                if (furl != null) {
                    trenchPayData.setShareUrl(furl.get(0).getmValue());
                }

                List<ProtocolData> showmsg = val.find("/showmsg");
                if (showmsg != null) {
                    trenchPayData.setShowMsg(showmsg.get(0).getmValue());
                }

                List<ProtocolData> title = val.find("/title");
                if (title != null) {
                    trenchPayData.setShareTitle(title.get(0).getmValue());
                }

                List<ProtocolData> messagebody = val.find("/messagebody");
                if (messagebody != null) {
                    trenchPayData.setShareMsg(messagebody.get(0).getmValue());
                }

                List<ProtocolData> messageimages = val.find("/messageimages");
                if (messageimages != null) {
                    trenchPayData.setSharePic(messageimages.get(0).getmValue());
                }

                // retmsg is read after showmsg and uses the same setter, so when both are present
                // retmsg wins.
                List<ProtocolData> retmsg = val.find("/retmsg");
                if (retmsg != null) {
                    trenchPayData.setShowMsg(retmsg.get(0).getmValue());
                }

                List<ProtocolData> h5susurl = val.find("/h5susurl");
                if (h5susurl != null) {
                    trenchPayData.setSuccessUrl(h5susurl.get(0).getmValue());
                }
            }
        }
        return trenchPayData;
    }

    private boolean uploadPic(int index) {
        boolean flag = false;
        // An out-of-range index or a null path returns false without touching picUrl.
        if (index >= path.length) {
            flag = false;
        } else {
            if (path[index] != null) {

                String url = upLoadUrl;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                String picName = getPicName(path[index]);

                String tempUrl = url;
                if (!tempUrl.endsWith("/")) {
                    tempUrl += "/";
                }
                tempUrl += picName;
                // picUrl is set before the upload runs, so it holds the URL even if uploadFile
                // reports failure; doInBackground then skips the request.
                picUrl[index] = tempUrl;
                // The upload receives the base URL without the appended slash and the generated
                // name as separate arguments.
                flag = mUploadPic.uploadFile(index, url, path[index], picName);
            }
        }
        return flag;
    }

    private String getPicName(String filePath) {
        // The name is "IdCard_" plus a 14-digit yyyyMMddHHmmss timestamp and the last three
        // characters of the path as extension, so "a.png" yields "IdCard_<timestamp>.png"; a path
        // shorter than three characters throws.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = "";
        try {
            timestamp = format.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
        }
        String fileName = "IdCard_" + timestamp + "."
                + filePath.substring(filePath.length() - 3, filePath.length());
        return fileName;
    }
}
