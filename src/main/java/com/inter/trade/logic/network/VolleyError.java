package com.inter.trade.logic.network;

/**
 * Exception style class encapsulating request errors.
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {

    /** The server's response, when there was one. */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
