/*
 * A parameterless event named first_start, sent through AppEvent.sendEvent.
 */
package com.quanevo.analytics.AppAnalytics.Events;

import android.app.Activity;

public class FirstStartEvent extends AppEvent {
    public FirstStartEvent(Activity activity) {
        super(activity, "first_start");
    }
}
