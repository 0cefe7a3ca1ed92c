/*
 * Fetches red-envelope forwarding info with ApiRedEnvelope/ForwardPrize and hands an
 * OnRequestResultListener a TrenchTranferData. That object holds a scan-to-buy URL, a notice, a
 * forward amount and a list of envelope records. Unlike the sibling tasks, failures go to
 * listener.onFail with an empty message instead of a toast, whether the request or the parsing
 * failed. Parsing publishes the header through LoginHelper.sResponseData, caches result and
 * message in AppDataCache, and turns each msgchild node that has children into one
 * TrenchRedCollarDetailData.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.TrenchRedCollarDetailData;
import com.inter.trade.data.enitity.TrenchTranferData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TrenchTranferParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 红包转发查询 返回扫码购买地址，公告，转发金额及红包记录列表
 */
public class TrenchTranferTask extends AsyncTask<String, Void, String> {
    private Context context;
    private OnRequestResultListener listener;
    /**
     * Written in doInBackground and read in onPostExecute; it is null when the request threw or
     * doRequest returned null.
     */
    ProtocolRspHelper mRsp;

    public TrenchTranferTask(Context context, OnRequestResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // The CommonData is empty, so the request adds no fields of its own to what
            // getRequestDatas builds.
            CommonData mData = new CommonData();
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiRedEnvelope", "ForwardPrize", mData);
            TrenchTranferParse myParser = new TrenchTranferParse();
            mRsp = HttpUtil.doRequest(myParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
            mRsp = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        PromptHelper.dissmissLoadingDialog();

		if (mRsp == null) {
			// An empty string is passed, so the listener decides what to show.
			listener.onFail("");
		} else {
			try {
                TrenchTranferData data = parserResponse();
                // The second argument is always null here.
                listener.onSuccess(data, null);
                NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context, true);
			} catch (Exception e) {
				// Parse errors and the Activity cast failing both land here. A cast failure comes
				// after onSuccess has already been called.
				e.printStackTrace();
				listener.onFail("");
			}
		}
    }

    @Override
    protected void onPreExecute() {
        // No loading dialog is shown for this request.
        super.onPreExecute();
    }

    private TrenchTranferData parserResponse() {
        List<ProtocolData> mDatas = mRsp.mActions;
        TrenchTranferData trenchTranferData = new TrenchTranferData();
        // One list is shared by every msgchild record and grows across the loop.
        List<TrenchRedCollarDetailData> list = new ArrayList<TrenchRedCollarDetailData>();

        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;

        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                List<ProtocolData> result = data.find("/result");
                if (result != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }

                List<ProtocolData> message = data.find("/message");
                if (message != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }

                List<ProtocolData> scanbuyurl = data.find("/scanbuyurl");
                if (scanbuyurl != null) {
                    trenchTranferData.setScanbuyurl(scanbuyurl.get(0).getmValue());
                }

                List<ProtocolData> redsloganauthor = data.find("/redsloganauthor");
                if(redsloganauthor != null){
                    // The author slogan is set first as the default notice.
                    trenchTranferData.setNotice(redsloganauthor.get(0).mValue);
                }

                List<ProtocolData> redslogancus = data.find("/redslogancus");
                if (redslogancus != null) {
                    // The customer slogan replaces it only when agentid parses to a positive
                    // integer. For example, "12" gives 12 > 0, so redslogancus wins, while "0" or
                    // an empty value keeps redsloganauthor. A non-numeric agentid throws
                    // NumberFormatException, which ends in onFail.
                    String agentId = AppDataCache.getInstance(context).getAgentid();
                    if (!TextUtils.isEmpty(agentId) && Integer.parseInt(agentId) > 0) {
                        trenchTranferData.setNotice(redslogancus.get(0).mValue);
                    }
                }

                List<ProtocolData> forwardmoney = data.find("/forwardmoney");
                if (forwardmoney != null) {
                    trenchTranferData.setForwardMoney(forwardmoney.get(0).mValue);
                }

                // 得到节点集
                List<ProtocolData> aupic = data.find("/msgchild");
                if (aupic != null) {
                    // 节点遍历
                    for (ProtocolData child : aupic) {
                        // Nodes without children add no record.
                        if (null == child.mChildren || child.mChildren.size() <= 0) {
                            continue;
                        }

                        // Each key maps to a list of nodes and each item is matched on its own
                        // mKey. Unknown keys are ignored, and a key seen twice keeps the value
                        // processed last.
                        Set<String> keys = child.mChildren.keySet();
                        TrenchRedCollarDetailData detailData = new TrenchRedCollarDetailData();
                        for (String key : keys) {
                            List<ProtocolData> rs = child.mChildren.get(key);
                            // 字典节点变量
                            for (ProtocolData item : rs) {
                                if (item.mKey.equals("red_num")) {
                                    detailData.setNum(item.mValue);
                                } else if (item.mKey.equals("red_totalamount")) {
                                    detailData.setMoney(item.mValue);
                                } else if (item.mKey.equals("red_acceptnum")) {
                                    detailData.setAcceptNum(item.mValue);
                                } else if (item.mKey.equals("msgtime")) {
                                    detailData.setAddtime(item.mValue);
                                } else if (item.mKey.equals("fd_cus_name")) {
                                    detailData.setName(item.mValue);
                                } else if (item.mKey.equals("forwardmoney")) {
                                    detailData.setForwardmoney(item.mValue);
                                } else if (item.mKey.equals("furl")) {
                                    detailData.setShareUrl(item.mValue);
                                } else if (item.mKey.equals("title")) {
                                    detailData.setShareTitle(item.mValue);
                                } else if (item.mKey.equals("messagebody")) {
                                    detailData.setShareMsg(item.mValue);
                                } else if (item.mKey.equals("messageimages")) {
                                    detailData.setSharePic(item.mValue);
                                }
                            }
                        }
                        list.add(detailData);
                        // Sets the same list reference on every pass, so after the loop it holds
                        // every record. If there are no records it is never called.
                        trenchTranferData.setRedCollarList(list);
                    }
                }
            }
        }
        // Fields and the record list that the reply did not supply stay at TrenchTranferData's
        // defaults.
        return trenchTranferData;
    }
}
