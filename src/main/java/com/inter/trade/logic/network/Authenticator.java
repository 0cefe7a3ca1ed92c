package com.inter.trade.logic.network;

/**
 * getAuthToken is synchronous and may block, so call it off the main thread.
 */
public interface Authenticator {
    /**
     * 同步检索可用的令牌，或者，如果这种类型的账户没有令牌可用，登录现有的账户，但不是立即登录。
     * 
     * @throws AuthFailureError 用户认证失败
     */
    public String getAuthToken() throws AuthFailureError;
    
    /**
     * 使提供的auth令牌无效。
     * 
     * @param authToken
     */
    public void invalidateAuthToken(String authToken);
}
