/*
 * Holds the collector's base address and posts one JSON event per call to its /event path, logging
 * the response code under the tag AnalyticsSdk.
 */
package com.obvivex.analyticssdk.env;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts each event as JSON to the collector's /event.
 */
public class HttpClient {

    private static String host = "https://analytics.example";

    /**
     * The collector's address; null keeps the one in use.
     */
    public static void setHost(String accessHost) {
        if (accessHost != null) {
            host = accessHost;
        }
    }

    /**
     * Blocks until the server answers or a 5-second connect or read timeout passes; SdkCore calls
     * it on its sender thread unless synchronous sending is on.
     */
    public static void post(JSONObject event) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(host + "/event").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream os = conn.getOutputStream();
            os.write(event.toString().getBytes("UTF-8"));
            os.close();
            // getResponseCode is the call that waits for the reply; the response body is never
            // read.
            Log.d("AnalyticsSdk", "event " + event.optString("id") + " answered " + conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
