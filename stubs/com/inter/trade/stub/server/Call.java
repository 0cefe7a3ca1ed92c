/*
 * Stand-in for the app's backend, which can't be had: see StandInServer.
 */
package com.inter.trade.stub.server;

/**
 * One protocol call as the server received it: the msgheader (api, method, req_token, authorid,
 * version, req_time) and the msgbody.
 */
public class Call {
    public final Node header;
    public final Node body;

    public Call(Node header, Node body) {
        this.header = header;
        this.body = body;
    }

    /** api, trimmed (callers may send trailing blanks). */
    public String api() {
        return trim(header.get("api"));
    }

    public String method() {
        return trim(header.get("method"));
    }

    /** The "api.method" key handlers are registered under. */
    public String key() {
        return api() + "." + method();
    }

    /** A body field, "" when absent. */
    public String param(String name) {
        String value = body.get(name);
        return value == null ? "" : value;
    }

    /** A header field, "" when absent. */
    public String headerField(String name) {
        String value = header.get(name);
        return value == null ? "" : value;
    }

    /** The session token the app sent. */
    public String token() {
        return headerField("req_token");
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
