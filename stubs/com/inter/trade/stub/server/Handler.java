/*
 * Stand-in for the app's backend, which can't be had: see StandInServer.
 */
package com.inter.trade.stub.server;

/**
 * Computes the reply to one protocol call (api + method) from the request and the store.
 */
public interface Handler {
    Reply handle(Call call, Store store);
}
