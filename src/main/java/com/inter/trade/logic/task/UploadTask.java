/*
 * Uploads up to three profile pictures and then submits a modifyAuthorInfo request with the user's
 * details, as an AsyncTask. Each picture goes to the upload URL stored for its index in
 * LoginHelper.mUserInfo.mPicData. Its outcome and server path are then reported through
 * HttpRequestHelper.uploadApi, and the chain stops at the first false result. Only when every
 * attempted step succeeded does doInBackground build the XML request from a RigesterData and keep
 * the response in mRsp. onPostExecute parses that reply into AppDataCache, toasts the server
 * message and calls the listener with "success" or "fail".
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.LoginData;
import com.inter.trade.data.enitity.PicData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.RigesterData;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.UploadPictureListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.network.ResponseMoreStateListener;
import com.inter.trade.logic.parser.ModifyAuthorInfoParser;
import com.inter.trade.logic.parser.ProtocolParser;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UploadTask
        extends AsyncTask<RigesterData, Integer, Boolean> {

    /**
     * The constructor replaces this four-element default; doInBackground reads indices 0 to 2, so
     * the array passed in must hold at least three entries.
     */
    private String[] path = new String[4];

    /**
     * Result codes handed to uploadApi for a successful or failed file transfer.
     */
    private static final String SUCCESS = "1";
    private static final String FAIL = "0";

    private Context context;

    private ResponseMoreStateListener listener;
    private UploadPicTask mUploadPic;
    private ProtocolRspHelper mRsp;
    private UploadPictureListener mUploadListener;

    public UploadTask(Context context, ResponseMoreStateListener listener,
                      UploadPictureListener uploadListener, String[] path, UploadPicTask mUploadPic) {
        this.context = context;
        this.listener = listener;
        this.path = path;
        this.mUploadPic = mUploadPic;
        this.mUploadListener = uploadListener;
    }

    /**
     * Leaves mUploadListener null, so no uploadFinish callback happens.
     */
    public UploadTask(Context context, ResponseMoreStateListener listener,
                      String[] path, UploadPicTask mUploadPic) {
        this.context = context;
        this.listener = listener;
        this.path = path;
        this.mUploadPic = mUploadPic;
    }

    private List<ProtocolData> getRequestDatas(RigesterData mRigesterData) {
        CommonData data = new CommonData();
        data.putValue("autruename", mRigesterData.getName());
        data.putValue("auidcard", mRigesterData.getIdentity());
        data.putValue("auemail", mRigesterData.getEmail());
        data.putValue("aulicense", mRigesterData.getAulicense());
        // Agent company, area, address, phone and fax are added only while
        // MainActivity.mCurrentState is 1.
        if (MainActivity.mCurrentState == 1) {
            data.putValue("agentcompany", mRigesterData.getAgentcompany());
            data.putValue("agentarea", mRigesterData.getAgentarea());
            data.putValue("agentaddress", mRigesterData.getAgentaddress());
            data.putValue("agentmanphone", mRigesterData.getAgentmanphone());
            data.putValue("agentfax", mRigesterData.getAgentfax());
        }
        List<ProtocolData> mDatas =
                ProtocolHelper.getRequestDatas("ApiAuthorInfo", "modifyAuthorInfo",
                        data);
        return mDatas;
    }

    @Override
    protected Boolean doInBackground(RigesterData... params) {
        // Starts true so the profile request is still sent when no picture qualifies.
        boolean flag = true;
        try {
            if (path[0] != null && UserInfoCheckHelper.getInstance().isValidPicURL(path[0])) {
                flag = uploadPic(0);
            }
            // Each later picture is tried only if every earlier attempt succeeded or was skipped,
            // with a one-second pause so generated names get different timestamps.
            if (path[1] != null && UserInfoCheckHelper.getInstance().isValidPicURL(path[1])
                    && flag) {
                Thread.sleep(1000);
                flag = uploadPic(1);
            }
            if (path[2] != null &&
                    UserInfoCheckHelper.getInstance().isValidPicURL(path[2]) && flag) {
                Thread.sleep(1000);
                flag = uploadPic(2);
            }
            if (flag) {
                if (mUploadListener != null) {
                    mUploadListener.uploadFinish();
                }
                List<ProtocolData> mDatas = getRequestDatas(params[0]);
                ModifyAuthorInfoParser authorRegParser =
                        new ModifyAuthorInfoParser();
                // ProtocolParser is a shared instance, so its parser is set immediately before the
                // aToXml call and the request that rely on it.
                ProtocolParser.instance().setParser(authorRegParser);
                String content = ProtocolParser.instance().aToXml(mDatas);
                Log.d("HttpApi", "request\n" + content);
                mRsp = HttpUtil.getRequest(content, authorRegParser);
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
            // True means the upload chain passed; a null mRsp or any other exception lands in the
            // catch and reports failure with a toast.
            if (result) {
                List<ProtocolData> datas = mRsp.mActions;
                // Runs before getLoginData so that the cache's result and message come from this
                // reply.
                parserResoponse(datas);
                LoginData data = AppDataCache.getInstance(PayApplication.getInstance())
                        .getLoginData();
                if (data.getResult().equals("success")) {
                    PromptHelper.showToast(context, data.getMessage());
                    if (listener != null) {
                        listener.onSuccess("success", String.class);
                    }
                } else {
                    PromptHelper.showToast(context, data.getMessage());
                    if (listener != null) {
                        listener.onFailure("fail", String.class);
                    }
                }
            } else {
                PromptHelper.showToast(context, "提交失败");
                if (listener != null) {
                    listener.onFailure("fail", String.class);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
            if (listener != null) {
                listener.onFailure("fail", String.class);
            }
            PromptHelper.showToast(context, "提交失败");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Replaces LoginHelper.sResponseData with a fresh ResponseData filled from msgheader, and
     * copies the first result and message values of msgbody into AppDataCache; a null lookup is
     * skipped, an empty list would throw on get(0).
     */
    private static void parserResoponse(List<ProtocolData> params) {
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
            }
        }
    }

    /**
     * Returns false for an out-of-range index or a null path. Otherwise the result is what
     * uploadApi returns, not the transfer's own outcome, which only decides the SUCCESS or FAIL
     * code reported.
     */
    private boolean uploadPic(int index) {
        boolean flag = false;
        if (index >= path.length) {
            flag = false;
        } else {
            if (path[index] != null) {
                // mPicData must hold an entry at every uploaded index; its uploadurl is used
                // as-is, with no scheme added.
                String url = LoginHelper.mUserInfo.mPicData.get(index).uploadurl;
                String picName = getPicName(path[index]);
                // The transfer runs first because its outcome is needed for the report built
                // below.
                flag = mUploadPic.uploadFile(index, url, path[index],
                        picName);
                String temp = url;
                if (!temp.endsWith("/")) {
                    temp += "/";
                }
                String result = FAIL;
                if (flag) {
                    result = SUCCESS;
                }
                String tempPath = temp + picName;
                PicData data = LoginHelper.mUserInfo.mPicData.get(index);
                // Writes the server path into the PicData entry held by LoginHelper.mUserInfo, so
                // the value stays there after the task ends.
                data.serverPath = tempPath;
                flag = HttpRequestHelper.getInstance().uploadApi(data, result);
            }
        }
        return flag;
    }

    private String getPicName(String filePath) {
        // The name joins the user's mobile number, the uploadpictype of the first mPicData entry
        // whatever index is uploaded, a 14-digit yyyyMMddHHmmss timestamp and the last three
        // characters of the path as extension; a path shorter than three characters throws.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = "";
        try {
            timestamp = format.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
        }
        String fileName = LoginHelper.mUserInfo.aumobile + "_"
                + LoginHelper.mUserInfo.mPicData.get(0).uploadpictype + "_" + timestamp + "."
                + filePath.substring(filePath.length() - 3, filePath.length());
        return fileName;
    }
}
