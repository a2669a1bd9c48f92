package com.quanevo.bfg.placeholder.videoAds;

import com.quanevo.bfg.placeholder.billing.ActivityObserver;

/** Registered for the activity's lifecycle; the game shows no video ads yet, so it acts on none. */
public class VideoAdsManager implements ActivityObserver {
}
