/*
 * Adds a timeout callback, carrying a response object and a class, to the success and failure
 * callbacks.
 */
package com.inter.trade.logic.network;

public interface ResponseWithTimeoutStateListener extends ResponseMoreStateListener {
    void onTimeOut(Object response, Class classType);
}
