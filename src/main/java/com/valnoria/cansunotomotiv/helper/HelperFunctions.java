/*
 * Holds static string helpers and a plain HTTP GET that returns a response body stream.
 */
package com.valnoria.cansunotomotiv.helper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HelperFunctions {
    public HelperFunctions() {
    }

    /**
     * Only null or zero length count as empty. A string of spaces does not.
     */
    public static boolean isStringEmpty(String str) {
        if (str == null) {
            return true;
        } else {
            return str.length() == 0;
        }
    }

    /**
     * string concat
     */
    public static String concat(String origin, String addString) {
        // Relies on Java string concatenation, so a null origin yields "null" followed by
        // addString.
        return origin + addString;
    }


    /**
     * Returns the body stream only for a 200 reply and null for any other status. Non-HTTP URLs
     * throw "Not an HTTP connection". Any failure while connecting is rethrown as IOException with
     * the cause attached. Redirects are followed.
     */
    public static InputStream openHttpConnection(String urlString) throws IOException {
        InputStream in = null;
        int response = -1;

        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();

        if (!(conn instanceof HttpURLConnection))
            throw new IOException("Not an HTTP connection");

        try {
            HttpURLConnection httpConn = (HttpURLConnection)conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            response = httpConn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            }
        } catch (Exception ex) {
            throw new IOException("Error connecting", ex);
        }

        return in;
    }


}
