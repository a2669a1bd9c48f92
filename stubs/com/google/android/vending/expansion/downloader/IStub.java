package com.google.android.vending.expansion.downloader;

import android.content.Context;

/** Stand-in for Google's APK-expansion downloader library (not served): the client's link to the download service. */
public interface IStub {
    void connect(Context c);

    /**
     * Library also declares getMessenger.
     */
    void disconnect(Context c);
}
