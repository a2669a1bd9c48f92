/*
 * A subclass fixes the event name and fills mParams in its constructor. Each sendEvent call then
 * passes that name and the same map to AnalyticsWrapper.
 */
package com.quanevo.analytics.AppAnalytics.Events;

import android.app.Activity;

import com.quanevo.analytics.AnalyticsWrapper;

import java.util.HashMap;

/** An event of the game's start, sent by name through AnalyticsWrapper with its parameters. */
public abstract class AppEvent {
    private final Activity mActivity;
    private final String mName;
    protected final HashMap<String, Object> mParams = new HashMap<String, Object>();

    protected AppEvent(Activity activity, String name) {
        mActivity = activity;
        mName = name;
    }

    public void sendEvent() {
        AnalyticsWrapper.sendEvent(mActivity, mName, mParams);
    }
}
