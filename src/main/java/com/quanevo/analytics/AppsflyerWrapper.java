/*
 * init keeps the Application and starts the SDK with the key from AnalyticsWrapper's config, with
 * its debug log set by AnalyticsWrapper.isDebug. activityIsReady then starts tracking with the
 * activity. Events and revenue both go to logEvent, and a found deep link is stored through
 * AnalyticsWrapper.saveString. init must run first, because sendRevenue logs against the
 * Application it stores.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.HashMap;

public class AppsflyerWrapper extends BaseAnalyticsWrapper {
    private static final String TAG = "AppsflyerWrapper";
    private Application mApplication;

    @Override
    public void init(Application application) {
        mApplication = application;
        AppsFlyerLib.getInstance().setDebugLog(AnalyticsWrapper.isDebug());
        // No conversion listener is passed, so this class receives no install data.
        AppsFlyerLib.getInstance().init(AnalyticsWrapper.mAnalyticsConfig.getAPPSFLYER_KEY(), null, application);
    }

    @Override
    public void activityIsReady(Activity activity) {
        AppsFlyerLib.getInstance().start(activity);
    }

    @Override
    public void sendEvent(Activity activity, String eventName, HashMap<String, Object> extensions) {
        Log.d(TAG, "sendEvent " + eventName);
        // The map reaches the SDK as the event's values, with its keys unchanged.
        AppsFlyerLib.getInstance().logEvent(activity, eventName, extensions);
    }

    @Override
    public void sendRevenue(String sku, double amount, String currency, String orderId) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        // For example, sendRevenue("gems", 0.99, "USD", "A1") logs a purchase event with revenue
        // 0.99, currency USD, content id gems and order id A1.
        values.put(AFInAppEventParameterName.REVENUE, amount);
        values.put(AFInAppEventParameterName.CURRENCY, currency);
        values.put(AFInAppEventParameterName.CONTENT_ID, sku);
        values.put(AFInAppEventParameterName.ORDER_ID, orderId);
        // Logs against the stored Application, because this call has no activity.
        AppsFlyerLib.getInstance().logEvent(mApplication, AFInAppEventType.PURCHASE, values);
    }

    /** A deep link found for this install is kept for the game to read with getLastReceivedDeeplink. */
    @Override
    public void requestDeepLink(Activity activity) {
        AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener() {
            @Override
            public void onDeepLinking(DeepLinkResult result) {
                // Any other status leaves a link saved earlier in place.
                if (result.getStatus() == DeepLinkResult.Status.FOUND)
                    AnalyticsWrapper.saveString(AnalyticsWrapper.LAST_RECEIVED_DEEPLINK, result.getDeepLink().toString());
            }
        });
    }
}
