package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's APK-expansion downloader library (not served). The real download service
 * needs Google Play's servers and its licence check, which are not here: once connected, this one
 * always reports the download as failed (unlicensed). It never fetches or makes a file.
 */
public class DownloaderClientMarshaller {

    /**
     * The library's CreateStub also takes the downloader service class and binds to it on connect.
     */
    public static IStub CreateStub(final IDownloaderClient client) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable unlicensed = new Runnable() {
            @Override
            public void run() {
                client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
            }
        };
        return new IStub() {
            @Override
            public void connect(Context c) {
                handler.post(unlicensed);
            }

            @Override
            public void disconnect(Context c) {
                handler.removeCallbacks(unlicensed);
            }
        };
    }
}
