/*
 * Adds a failure callback, carrying an error object and a class, to the success callback.
 */
package com.inter.trade.logic.network;

import com.inter.trade.logic.listener.ResponseStateListener;

public interface ResponseMoreStateListener extends ResponseStateListener {
    void onFailure(Object error, Class classType);
}
