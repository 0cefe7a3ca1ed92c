/*
 * Declares a generic check of whether the network is available for a given Context.
 */
package com.inter.trade.logic.network;

import android.content.Context;

/**
 * 判断网络
 *
 */
public interface IAsyncLoadWorkInterface<T> {
    boolean isNetworkAvailable(Context context);
}
