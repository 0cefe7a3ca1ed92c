/*
 * Reads HTTP response headers into cache metadata and a text charset. parseCacheHeaders turns
 * Date, Cache-Control, Expires and ETag into a Cache.Entry with absolute local expiry times, using
 * parseDateAsEpoch for the date headers. parseCharset takes the charset parameter from
 * Content-Type.
 */
package com.inter.trade.logic.network;

import java.util.Date;
import java.util.Map;

import org.apache.http.client.utils.DateUtils;

/**
 * Utility methods for parsing HTTP headers.
 */
public class HttpHeaderParser {

    /**
     * Extracts a {@link Cache.Entry} from a {@link NetworkResponse}: Date, Cache-Control
     * (max-age, no-cache/no-store), Expires and ETag.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;

        long serverDate = 0;
        long serverExpires = 0;
        long softExpire = 0;
        long maxAge = 0;
        boolean hasCacheControl = false;

        String headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = parseDateAsEpoch(headerValue);
        }

        headerValue = headers.get("Cache-Control");
        if (headerValue != null) {
            hasCacheControl = true;
            String[] tokens = headerValue.split(",");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    // no-cache or no-store anywhere in the list means nothing is cached, which is
                    // signalled by a null entry.
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // A malformed value such as "max-age=abc" leaves maxAge as it was.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    // With "max-age=60, must-revalidate" the entry is stale at once, but a max-age
                    // listed after this token would still set a value.
                    maxAge = 0;
                }
            }
        }

        headerValue = headers.get("Expires");
        if (headerValue != null) {
            serverExpires = parseDateAsEpoch(headerValue);
        }

        // Cache-Control takes precedence over an Expires header.
        if (hasCacheControl) {
            // max-age=60 gives now + 60000 ms, and Cache-Control with no max-age gives now, which
            // is already stale.
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            // Expires counts from the server's Date, so device clock skew does not shift it: Date
            // 12:00 and Expires 12:05 give now + 300000 ms. Otherwise softExpire stays 0.
            softExpire = now + (serverExpires - serverDate);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.softTtl = softExpire;
        // The hard ttl equals the soft one, so there is no period in which a stale entry may still
        // be served.
        entry.ttl = entry.softTtl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        return entry;
    }

    /**
     * Parses an RFC1123 date into epoch milliseconds; 0 when it cannot be parsed.
     */
    public static long parseDateAsEpoch(String dateStr) {
        Date date = DateUtils.parseDate(dateStr);
        return date == null ? 0 : date.getTime();
    }

    /**
     * The charset of the Content-Type header, or ISO-8859-1 (the HTTP default) when none is given.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Index 0 is the media type, so "text/xml; charset=utf-8" yields "utf-8"; the match is
            // case-sensitive, and quotes are kept.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }
        return "ISO-8859-1";
    }
}
