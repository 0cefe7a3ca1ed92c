/*
 * Declares HTTP operations keyed by a service name and name-value pairs: building Apache HttpPost
 * and HttpGet objects, sending a POST whose body comes back as a String, and opening a POST
 * HttpURLConnection for a URL and action.
 */
package com.inter.trade.logic.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public interface HttpApi {
    String doHttpPost(String serviceName , NameValuePair... params)  throws SunException, IOException;
    HttpPost createHttpPost(String serviceName , NameValuePair... params );
    HttpGet createHttpGet(String serviceName , NameValuePair... params );
    HttpURLConnection createHttpURLConnectionPost(URL url,String action) throws IOException ;
}
