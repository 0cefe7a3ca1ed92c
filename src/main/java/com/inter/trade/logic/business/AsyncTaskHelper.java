/*
 * Provides utility calls around background tasks: one checks whether an AsyncTask is still active,
 * and two overloads start the same protocol read. One read is bound to an Activity through
 * AsyncLoadWork, and the other accepts any Context through AsyncLoadWorkBackground. Both reads
 * build the same request data and parser and pass the same constructor flags, so they differ only
 * in the task class.
 */
package com.inter.trade.logic.business;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.XieyiData;
import com.inter.trade.logic.parser.ProtocolListParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.AsyncLoadWorkBackground;

public class AsyncTaskHelper {

    /**
     * 确定异步任务是否在进行中
     * 
     * @param task
     * @return true进行中 false未执行或完成或取消
     */
    public static boolean isTaskExcuting(AsyncTask task) {
        // A null task counts as idle. PENDING (created but not yet executed) and RUNNING both
        // return true, while FINISHED returns false.
        return (task != null)
                && (AsyncTask.Status.PENDING.equals(task.getStatus()) || AsyncTask.Status.RUNNING.equals(task
                        .getStatus()));
    }

    /**
     * 读取协议
     * 
     * @param context
     * @param listener
     * @param appruleId
     * @return
     */
    public static AsyncLoadWork<XieyiData> readAppruleListTask(Activity context,
            AsyncLoadWork.AsyncLoadWorkListener listener, String appruleId) {
        CommonData mData = new CommonData();
        // Appending "" turns a null id into the string "null" instead of passing null.
        mData.putValue("appruleid", appruleId + "");
        ProtocolListParser netParser = new ProtocolListParser();
        AsyncLoadWork<XieyiData> mTask = new AsyncLoadWork<XieyiData>(context, netParser, mData, listener, true, false,
                false, false, true);
        mTask.execute("ApiAppInfo", "readAppruleList");
        return mTask;
    }
    
    /**
     * 后台读取协议
     * 
     * @param context
     * @param listener
     * @param appruleId
     * @return
     */
    public static AsyncLoadWorkBackground<XieyiData> readAppruleListTask(Context context,
            AsyncLoadWork.AsyncLoadWorkListener listener, String appruleId) {
        // When the argument is an Activity, Java picks the more specific Activity overload above,
        // so this one is reached only with a Context that is not an Activity.
        CommonData mData = new CommonData();
        mData.putValue("appruleid", appruleId + "");
        ProtocolListParser netParser = new ProtocolListParser();
        AsyncLoadWorkBackground<XieyiData> mTask = new AsyncLoadWorkBackground<XieyiData>(context, netParser, mData, listener, true, false,
                false, false, true);
        mTask.execute("ApiAppInfo", "readAppruleList");
        return mTask;
    }
}
