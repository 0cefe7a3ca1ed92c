package com.inter.trade.logic.network;

/**
 * Retry policy for a request.
 * Retry 设置，可以设置重连的默认逻辑
 *
 */
public interface RetryPolicy {

    /**
     *
     * Returns the current timeout. 获取之前定义的超时间
     */
    public int getCurrentTimeout();

    /**
     * Returns the current retry count. 获取重连次数
     */
    public int getCurrentRetryCount();

    /**
     * Prepares for the next retry by applying a backoff to the timeout. 对于下一个重试，对超时应用退避。
     * @param error The error code of the last attempt.  之前失败的代码了
     */
    public void retry(VolleyError error) throws VolleyError;
}
