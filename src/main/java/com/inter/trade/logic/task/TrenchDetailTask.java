/*
 * Fetches the details of one red envelope by id ("GetReceiveMsg" under "ApiRedEnvelope") and
 * delivers them to the listener as a TrenchRedCollarDetailData. onPreExecute shows a loading
 * dialog, and doInBackground sends the request and keeps the reply in mRsp. onPostExecute closes
 * the dialog, parses the reply and passes the result on. parserResponse copies the envelope fields
 * and share text into the detail object and turns each msgchild entry into a TrenchRedCollarData
 * record for the receiver list. As side effects it resets LoginHelper.sResponseData and writes the
 * result code and message to AppDataCache.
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
import com.inter.trade.data.enitity.TrenchRedCollarData;
import com.inter.trade.data.enitity.TrenchRedCollarDetailData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TrenchDetailParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 获取通道红包详情
 *
 */
public class TrenchDetailTask extends AsyncTask<String, Void, String> {
    private Context context;
    private ResponseStateListener listener;

    /**
     * Set on the background thread and read in onPostExecute; null signals that the request failed
     * or threw.
     */
    ProtocolRspHelper mRsp;


    public TrenchDetailTask(Context context, ResponseStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();

            // params[0] is the envelope id. A call with no arguments throws, the catch sets mRsp
            // to null, and the user sees the net_error toast.
            mData.putValue("redid", params[0]);
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
                    "ApiRedEnvelope", "GetReceiveMsg", mData);


            TrenchDetailParse myParser = new TrenchDetailParse();
            // 将响应数据解析成自定义对象列表
            mRsp = HttpUtil.doRequest(myParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
            mRsp = null;
        }
        // Unused; mRsp carries the reply to onPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        PromptHelper.dissmissLoadingDialog();
        if (mRsp == null) {
            PromptHelper.showToast(context, context.getString(R.string.net_error));
        } else {
            try {
                // The listener is called before the error check and whatever its outcome, so it
                // also receives an object parsed from an error reply. A null listener throws here
                // and shows req_error instead.
                listener.onSuccess(parserResponse(),
                        TrenchRedCollarDetailData.class);
                // Called only for its own handling of the reply; nothing here reads a result from
                // it.
                NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context, true);
            } catch (Exception e) {
                e.printStackTrace();
                PromptHelper.showToast(context, context.getString(R.string.req_error));
            }

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown before the background step starts; onPostExecute dismisses it first on every path.
        PromptHelper.showLoadingDialog(context,
                context.getResources().getString(R.string.loading));
    }

    private TrenchRedCollarDetailData parserResponse() {
        List<ProtocolData> mDatas = mRsp.mActions;
        // Each field below is set only when its tag is found, so a missing tag leaves whatever the
        // new object started with.
        TrenchRedCollarDetailData redCollarDetailData = new TrenchRedCollarDetailData();

        ResponseData response = new ResponseData();
        // Replaces the shared static ResponseData so that the header parse fills a fresh object.
        LoginHelper.sResponseData = response;
        for (ProtocolData data : mDatas) {
            // 消息头数据
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
                // 消息体数据
            } else if (data.mKey.equals("msgbody")) {

                // 解析交易结果代码
                List<ProtocolData> result = data
                        .find("/result");
                if (result != null) {
                    // The result code and message go to the app-wide cache, not to the returned
                    // object.
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(
                            result.get(0).getmValue());
                }
                // 解析交易提示信息
                List<ProtocolData> message = data
                        .find("/message");
                if (message != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(
                            message.get(0).getmValue());
                }

                //红包信息
                List<ProtocolData> cusname = data
                        .find("/cusname");
                if (cusname != null) {
                    // Most tags map to setters of similar names. furl, title, messagebody and
                    // messageimages become the share URL, title, text and picture.
                    redCollarDetailData.setName(cusname.get(0).getmValue());
                }
                List<ProtocolData> redmoney = data
                        .find("/redmoney");
                if (redmoney != null) {
                    redCollarDetailData.setMoney(redmoney.get(0).getmValue());
                }
                List<ProtocolData> cus_pic = data
                        .find("/cus_pic");
                if (cus_pic != null) {
                    redCollarDetailData.setHead(cus_pic.get(0).getmValue());
                }
                List<ProtocolData> msg = data
                        .find("/msg");
                if (msg != null) {
                    redCollarDetailData.setMsg(msg.get(0).getmValue());
                }
                List<ProtocolData> num = data
                        .find("/num");
                if (num != null) {
                    redCollarDetailData.setNum(num.get(0).getmValue());
                }
                List<ProtocolData> hits = data
                        .find("/hits");
                if (hits != null) {
                    redCollarDetailData.setHits(hits.get(0).getmValue());
                }
                List<ProtocolData> lognum = data
                        .find("/lognum");
                if (lognum != null) {
                    redCollarDetailData.setLognum(lognum.get(0).getmValue());
                }
                List<ProtocolData> acceptnum = data
                        .find("/acceptnum");
                if (acceptnum != null) {
                    redCollarDetailData.setAcceptNum(acceptnum.get(0).getmValue());
                }
                List<ProtocolData> type = data
                        .find("/type");
                if (type != null) {
                    redCollarDetailData.setType(type.get(0).getmValue());
                }
                List<ProtocolData> outmoney = data
                        .find("/outmoney");
                if (outmoney != null) {
                    redCollarDetailData.setOutmoney(outmoney.get(0).getmValue());
                }

                List<ProtocolData> furl = data
                        .find("/furl");
                if (furl != null) {
                    redCollarDetailData.setShareUrl(furl.get(0).getmValue());
                }
                List<ProtocolData> title = data
                        .find("/title");
                if (title != null) {
                    redCollarDetailData.setShareTitle(title.get(0).getmValue());
                }
                List<ProtocolData> messagebody = data
                        .find("/messagebody");
                if (messagebody != null) {
                    redCollarDetailData.setShareMsg(messagebody.get(0).getmValue());
                }
                List<ProtocolData> messageimages = data
                        .find("/messageimages");
                if (messageimages != null) {
                    redCollarDetailData.setSharePic(messageimages.get(0).getmValue());
                }
                List<ProtocolData> statusmsg = data
                        .find("/statusmsg");
                if (statusmsg != null) {
                    redCollarDetailData.setStatusmsg(statusmsg.get(0).getmValue());
                }
                // 解析自定义消息子体
                List<ProtocolData> aupic = data
                        .find("/msgchild");
                // A new list is made for each msgbody. If msgchild is absent, setGetUserList is
                // never called.
                List<TrenchRedCollarData> list = new ArrayList<TrenchRedCollarData>();
                if (aupic != null) {
                    for (ProtocolData child : aupic) {

                        // A child with no sub-entries adds no record, but setGetUserList below
                        // still runs for it.
                        if (child.mChildren != null
                                && child.mChildren.size() > 0) {
                            Set<String> keys = child.mChildren.keySet();

                            TrenchRedCollarData record = new TrenchRedCollarData();

                            // Every entry under every key is matched by its mKey, and unknown keys
                            // are skipped. If a key repeats within one child, the last value wins.
                            for (String key : keys) {
                                List<ProtocolData> rs = child.mChildren.get(key);

                                for (ProtocolData item : rs) {
                                    if (item.mKey.equals("red_log_money")) {
                                        record.setMoney(item.mValue);
                                    } else if (item.mKey.equals("red_addtime")) {
                                        record.setAddtime(item.mValue);
                                    } else if (item.mKey.equals("truename")) {
                                        record.setName(item.mValue);
                                    } else if (item.mKey.equals("pic")) {
                                        record.setHead(item.mValue);
                                    } else if (item.mKey.equals("fd_author_username")) {
                                        record.setPhone(item.mValue);
                                    } else if (item.mKey.equals("red_log_status")) {
                                        record.setState(item.mValue);
                                    } else if (item.mKey.equals("red_log_forwardauthorid")) {
                                        record.setRed_log_forwardauthorid(item.mValue);
                                    }

                                }
                            }
                            list.add(record);
                        }
                        // Runs once per child and always with the same list object, so after the
                        // loop the detail object holds every record in msgchild order.
                        redCollarDetailData.setGetUserList(list);
                    }


                }
            }
        }
        // Returned even when the reply had no msgbody; in that case none of the setters above has
        // run.
        return redCollarDetailData;
    }
}
