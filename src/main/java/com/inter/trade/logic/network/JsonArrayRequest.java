/*
 * Defines a GET request whose response body is decoded with the charset from its headers and
 * parsed as a JSON array.
 */
package com.inter.trade.logic.network;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends JsonRequest<JSONArray> {

    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
    	// This is a GET with a null request body.
    	super(Method.GET, url, null, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
    	Response<JSONArray> result;
        try {
            String jsonString =
            		new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry derived from the response headers is attached to the successful
            // result.
            result = Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
        	// Both failures are wrapped in ParseError, so the error listener sees one error type;
        	// a body holding a JSON object rather than an array also ends here.
        	result =  Response.error(new ParseError(e));
        } catch (JSONException je) {
        	result =  Response.error(new ParseError(je));
        }
        return result;
    }
}
