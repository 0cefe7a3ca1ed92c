package com.inter.trade.logic.network;

/**
 * Indicates that the device does not have an Internet connection.
 */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    /**
     * Subclass of NetworkError, so handlers catching NetworkError also receive it.
     */
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
