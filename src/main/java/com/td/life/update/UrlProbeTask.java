/*
 * Checks off the main thread whether a URL opens. doInBackground calls probeUrl, and onPostExecute
 * hands the ConnectionResult to the callback through deliverResult. Both steps are protected, so a
 * subclass can change how probing or delivery works.
 */
package com.td.life.update;

import android.os.AsyncTask;

import com.td.life.click.UrlProbeCallback;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens params[0] once and reports success and Content-Length; the body is never read.
 */
public class UrlProbeTask extends AsyncTask<String, Void, UrlProbeTask.ConnectionResult> {
    private UrlProbeCallback listener;

    public UrlProbeTask(UrlProbeCallback listener) {
        this.listener = listener;
    }

    @Override
    protected ConnectionResult doInBackground(String... params) {
        return probeUrl(params);
    }

    @Override
    protected void onPostExecute(ConnectionResult connectionResult) {
        deliverResult(connectionResult);
    }

    protected ConnectionResult probeUrl(String... params) {
        ConnectionResult info = new ConnectionResult();
        // Declared outside the try so finally can close whatever was opened.
        HttpURLConnection conn = null;
        InputStreamReader in = null;
        try {
            // This setting is static: it turns off redirects for every HttpURLConnection in the
            // process from here on.
            HttpURLConnection.setFollowRedirects(false);
            URL url = new URL(params[0]);
            // getInputStream sends the request and throws for a status of 400 or above. With
            // redirects off, an unfollowed 3xx still counts as success.
            conn = (HttpURLConnection) url.openConnection();
            in = new InputStreamReader(conn.getInputStream());
            // -1 when the server sends no Content-Length.
            info.contentLength = conn.getContentLength();
            info.success = true;
        } catch (Exception e) {
            // contentLength keeps its default 0 on failure.
            e.printStackTrace();
            // Any failure, including a missing or malformed URL, yields success false.
            info.success = false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    /**
     * Runs on the main thread; listener must be non-null.
     */
    protected void deliverResult(ConnectionResult connectionResult) {
        listener.accept(connectionResult);
    }

    /**
     * contentLength is -1 when the server gave none and 0 after a failure; the int is widened to
     * long.
     */
    public static class ConnectionResult {
        public boolean success;
        public long contentLength;
    }
}
