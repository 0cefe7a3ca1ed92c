package com.inter.trade.logic.network;

/**
 * Indicates that the connection or the socket timed out.
 */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {}
