/*
 * Makes sure the main expansion file exists before the game is told its resources are ready.
 * onCreate either reports readiness at once or creates a downloader stub. onStart and onStop
 * connect that stub to the activity and disconnect it again. onResume and a completed download
 * both lead to onObbDelivered, which drops the stub and reports readiness. The stub field is the
 * only state: null means nothing is awaited. Every call reaches the activity through
 * GameActivity.getGameActivity(), and onCreate must run before the others for the stub to exist.
 */
package com.quanevo.bfg.placeholder.downloader;

import android.widget.Toast;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.ObbProvider;
import com.quanevo.cc5.R;

/**
 * Makes sure the main expansion file is there before the game starts. When it is missing, Google's
 * APK-expansion downloader is asked for it; the stub stays set while the file is awaited.
 */
public class GooglePlayObbDownloaderClient implements IDownloaderClient {

    /**
     * Stays null when the file was present at create, and becomes null again after delivery, so
     * the lifecycle calls below then do nothing.
     */
    private IStub mDownloaderClientStub;

    public void onCreate() {
        if (isObbDelivered())
            GameActivity.getGameActivity().onObbResourceReady();
        else
            mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this);
    }

    public void onStart() {
        if (mDownloaderClientStub != null)
            mDownloaderClientStub.connect(GameActivity.getGameActivity());
    }

    public void onStop() {
        if (mDownloaderClientStub != null)
            mDownloaderClientStub.disconnect(GameActivity.getGameActivity());
    }

    /** The file may have been put there while the game was away. */
    public void onResume() {
        // The stub check stops onObbDelivered from running a second time once it has cleared the
        // stub, and skips the file check when the file was there from the start.
        if (mDownloaderClientStub != null && isObbDelivered())
            onObbDelivered();
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        if (newState == IDownloaderClient.STATE_COMPLETED) {
            onObbDelivered();
            return;
        }
        // Any state other than completed is shown as a long toast holding the raw state number,
        // formatted through the obb_download_state string.
        GameActivity activity = GameActivity.getGameActivity();
        Toast.makeText(activity, activity.getString(R.string.obb_download_state, newState), Toast.LENGTH_LONG).show();
    }

    private void onObbDelivered() {
        // The disconnect goes through the stub, so it has to happen before the field is cleared.
        mDownloaderClientStub.disconnect(GameActivity.getGameActivity());
        mDownloaderClientStub = null;
        GameActivity.getGameActivity().onObbResourceReady();
    }

    private boolean isObbDelivered() {
        return ObbProvider.getMainObbFile(GameActivity.getGameActivity()).exists();
    }
}
