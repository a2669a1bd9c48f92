/*
 * Every hook is a no-op by default, so a backend overrides only what its SDK supports.
 * getMappedEventName returns the name unchanged unless a backend rewrites it, as FirebaseWrapper
 * does. AppsflyerWrapper and FirebaseWrapper both extend this class.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;

/** One analytics backend behind AnalyticsWrapper; each overrides what its SDK does. */
public abstract class BaseAnalyticsWrapper {
    public void init(Application application) {}

    public void activityIsReady(Activity activity) {}

    public void onPause(Activity activity) {}

    public void onResume(Activity activity) {}

    public void requestDeepLink(Activity activity) {}

    public String getMappedEventName(String eventName) {
        return eventName;
    }

    public void sendEvent(Activity activity, String eventName, HashMap<String, Object> extensions) {}

    public void sendRevenue(String sku, double amount, String currency, String orderId) {}

    public void setCurrentScreen(Activity activity, String screenName) {}

    public void shutdown(Activity activity) {}
}
