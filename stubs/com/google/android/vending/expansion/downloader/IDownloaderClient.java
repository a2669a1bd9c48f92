package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for Google's APK-expansion downloader library (not served): the client's callback,
 * with the states GooglePlayObbDownloaderClient tells apart.
 */
public interface IDownloaderClient {
    int STATE_COMPLETED = 5;
    int STATE_FAILED_UNLICENSED = 15;

    /**
     * Library also declares onServiceConnected, onDownloadProgress.
     */
    void onDownloadStateChanged(int newState);
}
