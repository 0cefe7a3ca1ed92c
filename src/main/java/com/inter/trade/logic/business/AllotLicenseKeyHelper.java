/*
 * Starts two agent-related remote requests and returns the running task so callers can track it.
 * Each helper packs its inputs into a CommonData map, pairs it with the parser for that reply,
 * builds an AsyncLoadWork bound to the caller's Activity and listener, and calls execute before
 * returning. Results arrive through the listener, not through the return value.
 */
package com.inter.trade.logic.business;

import android.app.Activity;

import com.inter.trade.data.enitity.ChildAgentData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.parser.ChildAgentParser;
import com.inter.trade.logic.parser.OneKeyAllocateParser;
import com.inter.trade.logic.task.AsyncLoadWork;

public class AllotLicenseKeyHelper {
    /**
     * 读取代理商列表
     * 
     * @param context
     * @param listener
     * @param agentlvelid
     * @param msgStart
     * @param msgDisplay
     * @return
     */
    public static AsyncLoadWork<ChildAgentData> getChildAgentList(Activity context,
            AsyncLoadWork.AsyncLoadWorkListener listener, String agentlvelid, int msgStart, int msgDisplay) {
        CommonData mData = new CommonData();
        mData.putValue("agentlvelid", agentlvelid);// 代理商级别
        // Numbers become strings by appending "", so msgStart 0 and msgDisplay 20 are sent as "0"
        // and "20".
        mData.putValue("msgstart", msgStart + "");// 开始位置
        mData.putValue("msgdisplay", msgDisplay + "");// 显示行数
        ChildAgentParser netParser = new ChildAgentParser();
        AsyncLoadWork<ChildAgentData> mTask = new AsyncLoadWork<ChildAgentData>(context, netParser, mData, listener);
        mTask.execute("ApiAgentInfo", "readChildAgentlList");
        return mTask;
    }

    /**
     * 一键均分
     * 
     * @param context
     * @param listener
     * @return
     */
    public static AsyncLoadWork<String> oneKeyAllocate(Activity context, AsyncLoadWork.AsyncLoadWorkListener listener) {
        // The request is sent with an empty CommonData, so it carries no fields of its own.
        CommonData mData = new CommonData();
        OneKeyAllocateParser netParser = new OneKeyAllocateParser();
        AsyncLoadWork<String> mTask = new AsyncLoadWork<String>(context, netParser, mData, listener);
        mTask.execute("ApiCodeAllocate", "Average");
        return mTask;
    }
}
