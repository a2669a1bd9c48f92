/*
 * Runs as an AsyncTask: doInBackground works through the URLs one after another on a worker
 * thread. For each URL it opens a connection and reads the whole body. It then logs the URL, the
 * status code and the body at debug level. An IOException on one URL is logged at error level, and
 * the loop goes on to the next URL. The result type is Void, so the method always returns null.
 */
package com.quanevo.bfg.placeholder.server;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** GETs each URL off the main thread and logs the server's answer. */
public class RequestToServer extends AsyncTask<String, Void, Void> {
    private static final String TAG = "RequestToServer";

    @Override
    protected Void doInBackground(String... urls) {
        for (String url : urls) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                StringBuilder answer = new StringBuilder();
                // HttpURLConnection.getInputStream throws for error statuses such as 404, so those
                // go to the catch and are never logged at debug level.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try {
                    String line;
                    // readLine drops line ends, so a body of "a\nb" is logged as "ab".
                    while ((line = reader.readLine()) != null)
                        answer.append(line);
                } finally {
                    // The inner finally closes the reader even when reading fails, before the
                    // outer catch logs the error.
                    reader.close();
                }
                Log.d(TAG, url + " -> " + connection.getResponseCode() + " " + answer);
            } catch (IOException e) {
                Log.e(TAG, url + " -> " + e);
            } finally {
                // A malformed URL fails in the URL constructor, which throws an IOException
                // subclass before openConnection runs, so the connection is still null here.
                if (connection != null)
                    connection.disconnect();
            }
        }
        return null;
    }
}
