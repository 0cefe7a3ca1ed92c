package com.inter.trade.logic.listener;

/**
 * 异步任务监听器
 *
 */
public interface AsyncTaskListener {
    /**
     * 成功回调
     * 
     * @param result 返回结果
     * @param task 任务类
     */
    public void onSuccess(Object result,Class task);

    /**
     * 失败回调
     * 
     * @param msg 失败原因
     */
    public void onFailure(String msg);
}
