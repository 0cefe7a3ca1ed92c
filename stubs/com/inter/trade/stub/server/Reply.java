/*
 * Stand-in for the app's backend, which can't be had: see StandInServer.
 */
package com.inter.trade.stub.server;

/**
 * A reply: msgheader (rettype, retcode, retmsg, req_token) and msgbody (result, message, and the
 * fields a handler adds with body.put / body.add).
 * Success: rettype 0, retcode 0, result "success". Refusal: rettype 1, retcode as given
 * ("1" by default, "300" for a session that timed out, "301" for one that a newer login
 * replaced), result "failure"; the app shows retmsg / message.
 */
public class Reply {
    public final Node header = new Node("msgheader", null);
    public final Node body = new Node("msgbody", null);
    /** The token to give back in the header ("" for none). */
    public String token = "";

    private Reply(String rettype, String retcode, String result, String message) {
        header.put("rettype", rettype).put("retcode", retcode).put("retmsg", message);
        body.put("result", result).put("message", message);
    }

    public static Reply success(String message) {
        return new Reply("0", "0", "success", message);
    }

    public static Reply failure(String message) {
        return new Reply("1", "1", "failure", message);
    }

    public static Reply failure(String retcode, String message) {
        return new Reply("1", retcode, "failure", message);
    }

    /** Adds a body field; returns this reply. */
    public Reply put(String name, String value) {
        body.put(name, value);
        return this;
    }

    /** Sets the session token given back in the header; returns this reply. */
    public Reply withToken(String token) {
        this.token = token == null ? "" : token;
        return this;
    }
}
