/*
 * Fetches the version record with an empty request and acts on it in onPostExecute. mIsAuto
 * controls whether the loading dialog and every toast appear, and mOnlyMustUpdate controls whether
 * an optional update raises the dialog. An accepted reply writes four values to AppDataCache
 * before any dialog, so they are stored even when no prompt follows. A rejected or missing reply
 * writes nothing there.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.VersionData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.VersionHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 检查新版本（ApiAppInfo/readAppVersion）。服务端的最新版本号、是否必须升级、下载地址和说明存入
 * AppDataCache（VersionHelper 读取）；有新版本时弹框提示，确定后打开下载地址。
 * <ul>
 * <li>isAuto 为 true：进入页面时的自动检查，不显示进度框，已是最新或出错时不提示；
 * 为 false：用户点“检查更新”，显示进度框并提示“已是最新版本”或错误原因。</li>
 * <li>onlyMustUpdate 为 true：只提示必须升级的版本，可选升级不打扰用户。</li>
 * </ul>
 */
public class VersionTask extends AsyncTask<String, Void, Void> {
    private Context mContext;
    private boolean mIsAuto;
    private boolean mOnlyMustUpdate;
    /**
     * Null when the request could not be built or sent.
     */
    private ProtocolRspHelper mRsp;

    public VersionTask(Context context, boolean isAuto, boolean onlyMustUpdate) {
        mContext = context;
        mIsAuto = isAuto;
        mOnlyMustUpdate = onlyMustUpdate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!mIsAuto) {
            PromptHelper.showLoadingDialog(mContext, mContext.getString(R.string.loading));
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiAppInfo", "readAppVersion",
                    new CommonData());
            mRsp = HttpUtil.doRequest(new NetParser() {
            }, datas);
        } catch (Exception e) {
            e.printStackTrace();
            mRsp = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (!mIsAuto) {
            PromptHelper.dissmissLoadingDialog();
        }
        // The dialog is closed first so it never outlives the check. A finishing activity then
        // stops all prompts and cache writes.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mRsp == null) {
            if (!mIsAuto) {
                PromptHelper.showToast(mContext, mContext.getString(R.string.net_error));
            }
            return;
        }
        VersionData version = parserResponse(mRsp.mActions);
        // All three must hold: header rettype and retcode "0", and body result "success". A reply
        // without msgbody leaves result null and fails here.
        boolean ok = "0".equals(version.mData.getRettype()) && "0".equals(version.mData.getRetcode())
                && "success".equals(version.result);
        if (!ok) {
            if (!mIsAuto) {
                PromptHelper.showToast(mContext, version.message);
            }
            return;
        }
        AppDataCache cache = AppDataCache.getInstance(mContext);
        // Only the exact text "1" counts as a forced update; null or any other value stores "0".
        boolean mustUpdate = "1".equals(version.appstrupdate);
        // Null fields are stored as empty strings.
        cache.putString(AppDataCache.VERSION_KEY, version.appnewversion == null ? "" : version.appnewversion);
        cache.putString(AppDataCache.VERSION_MSUT_UPDATE, mustUpdate ? "1" : "0");
        cache.putString(AppDataCache.VERSION_UPDATE_URL, version.appdownurl == null ? "" : version.appdownurl);
        cache.putString(AppDataCache.VERSION_UPDATE_MESSAGE,
                version.appnewcontent == null ? "" : version.appnewcontent);

        // appisnew "1" marks a newer version. For example, an optional update with mOnlyMustUpdate
        // true stores the values but shows nothing, not even the up-to-date toast when mIsAuto is
        // false, since that toast belongs to the else branch.
        if ("1".equals(version.appisnew)) {
            if (mustUpdate || !mOnlyMustUpdate) {
                // The forced title has no version number. The optional one appends appnewversion
                // after a space, and Java string concatenation writes "null" if the server sent
                // none.
                String title = mustUpdate ? "发现新版本，请升级后使用" : "发现新版本 " + version.appnewversion;
                VersionHelper.getInstance().showDialog(mContext, title,
                        version.appnewcontent == null ? "" : version.appnewcontent, version.appdownurl);
            }
        } else if (!mIsAuto) {
            PromptHelper.showToast(mContext, "已是最新版本");
        }
    }

    private VersionData parserResponse(List<ProtocolData> datas) {
        VersionData version = new VersionData();
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        // The same ResponseData serves as LoginHelper.sResponseData and version.mData, so the
        // header parsed below fills both.
        version.mData = response;
        for (ProtocolData data : datas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                version.result = value(data, "result");
                version.message = value(data, "message");
                version.appnewversion = value(data, "appnewversion");
                version.appnewcontent = value(data, "appnewcontent");
                version.appdownurl = value(data, "appdownurl");
                version.appisnew = value(data, "appisnew");
                version.appstrupdate = value(data, "appstrupdate");
                version.clearoldinfo = value(data, "clearoldinfo");
                version.apptype = value(data, "apptype");
            }
        }
        return version;
    }

    private static String value(ProtocolData body, String name) {
        List<ProtocolData> list = body.find("/" + name);
        // Returns null when the node is absent, so the callers above guard each field against null
        // themselves.
        return list == null ? null : list.get(0).mValue;
    }
}
