/*
 * init gets the FirebaseAnalytics instance that every other method uses, so it must run first.
 * Events become logEvent calls with a Bundle built by AnalyticsWrapper.hashMapToBundle. Revenue
 * and screen names use Firebase's standard purchase and screen view events.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class FirebaseWrapper extends BaseAnalyticsWrapper {
    private static final String TAG = "FirebaseWrapper";
    private static final int MAX_EVENT_NAME_LENGTH = 40;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void init(Application application) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }

    /** Firebase takes letters, digits and underscores, a letter first, at most 40 characters. */
    @Override
    public String getMappedEventName(String eventName) {
        // For example, level-up! becomes level_up_, 1st_win becomes e_1st_win, and an empty name
        // becomes e_.
        String name = eventName.replaceAll("[^A-Za-z0-9_]", "_");
        if (name.isEmpty() || !Character.isLetter(name.charAt(0)))
            name = "e_" + name;
        // The name is cut after the prefix is added, so the prefix counts towards the 40
        // characters.
        return name.length() > MAX_EVENT_NAME_LENGTH ? name.substring(0, MAX_EVENT_NAME_LENGTH) : name;
    }

    @Override
    public void sendEvent(Activity activity, String eventName, HashMap<String, Object> extensions) {
        Log.d(TAG, "sendEvent " + eventName);
        mFirebaseAnalytics.logEvent(eventName, AnalyticsWrapper.hashMapToBundle(extensions));
    }

    @Override
    public void sendRevenue(String sku, double amount, String currency, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, sku);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, amount);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }

    @Override
    public void setCurrentScreen(Activity activity, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        // Only the screen name goes into the event.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
}
