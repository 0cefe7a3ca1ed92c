package com.inter.trade.logic.network;

/**
 * Indicates that there was a network error when performing a request.
 */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {
    public NetworkError() {
        super();
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }

}
