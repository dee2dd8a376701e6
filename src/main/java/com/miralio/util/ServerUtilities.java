/*
 * Sends a device's session details to a server as a URL-encoded form POST. register packs the
 * values into alternating name and value slots and posts them on a new thread, so the caller
 * returns at once and never learns the outcome. Failures, including any reply other than 200, are
 * only logged.
 */
package com.miralio.util;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ServerUtilities {

    private static final String TAG = "ServerUtilities";

    public static void register(Context context, String username, String deviceId, String androidVersion,
                                String appVersion, String lang, String latitude, String longitude,
                                String deviceModel, String regId, final String url) {
        // Even slots hold field names and odd slots hold their values; post depends on this
        // pairing.
        final String[] fields = {"username", username, "udid", deviceId, "androidVersion", androidVersion,
                "appVersion", appVersion, "lang", lang, "latitude", latitude, "longitude", longitude,
                "deviceModel", deviceModel, "regId", regId};
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    post(url, fields);
                } catch (Exception e) {
                    Log.e(TAG, "Session start failed: " + url, e);
                }
            }
        }).start();
    }

    private static void post(String url, String[] fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // Steps through the name and value pairs two at a time. A null value is sent as empty.
        // Values are encoded as UTF-8, so a space becomes '+' and '@' becomes %40, while names are
        // appended as they are.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // Reading the status waits for the server's reply; the response body is never read.
        int status = connection.getResponseCode();
        connection.disconnect();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + status);
        }
    }
}
