/*
 * A parameterless event named failed_start, reported through AppEvent.sendEvent.
 */
package com.quanevo.analytics.AppAnalytics.Events;

import android.app.Activity;

/** Sent when the engine did not start on the launch before. */
public class FailedStartEvent extends AppEvent {
    public FailedStartEvent(Activity activity) {
        super(activity, "failed_start");
    }
}
