package com.inter.trade.logic.network;

/**
 * Indicates that the server responded with an error response.
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {
    public ServerError() {
        super();
    }

    /**
     * Keeps the NetworkResponse so handlers can inspect the server's error reply.
     */
    public ServerError(NetworkResponse response) {
        super(response);
    }
}
