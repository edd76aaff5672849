package com.galrozo.kuisfamilyseratus.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a JSON document over HTTP.
 */
public class JsonFetcher {

    /**
     * GETs the URL and parses the reply as a JSON object. Returns null when the request or the
     * parse fails. The body is not sent; every caller passes null.
     */
    public JSONObject fetch(String url, JSONObject body) throws MalformedURLException {
        // A malformed URL throws here, before the try, so it reaches the caller instead of
        // becoming null.
        URL address = new URL(url);
        try {
            HttpURLConnection connection = (HttpURLConnection) address.openConnection();
            // Connect and read each wait at most 10 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // Reads until read returns -1 at the end of the stream.
            while ((length = in.read(buffer)) > 0) {
                reply.write(buffer, 0, length);
            }
            in.close();
            connection.disconnect();
            // Decoded as UTF-8 whatever charset the server declares.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
