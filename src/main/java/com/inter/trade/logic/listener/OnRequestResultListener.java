/*
 * Declares success and failure callbacks: an object with its class, or a string.
 */
package com.inter.trade.logic.listener;

public interface OnRequestResultListener {
    void onSuccess (Object o, Class classType);
    void onFail(String result);
}
