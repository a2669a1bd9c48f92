/*
 * A static facade that passes lifecycle, deep-link, screen, event and revenue calls on to a list
 * of analytics backends. init builds the single instance, whose constructor stores the preferences
 * and config, picks the backends and initializes each one with the Application. Every forwarding
 * method returns without doing anything until init has run with a non-empty backend list, and
 * again after shutdown, until init is called once more. The SharedPreferences helpers save and
 * read plain strings, such as the last received deeplink, and give back an empty string before
 * init.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class AnalyticsWrapper {
    private static AnalyticsWrapper mInstance = null;
    private static boolean mInitialized = false;
    private static String TAG = "AndroidAnalyticsWrapper";
    private static String TAG_EVENTS = TAG + "_events";
    private static String TAG_REVENUES = TAG + "_revenues";
    private static int numberEvent = 0;
    private static int numberRevenue = 0;

    public static AnalyticsConfig mAnalyticsConfig;
    /**
     * Filled only by the constructor, which clears it first, so calling init again registers each
     * wrapper once.
     */
    private static final ArrayList<BaseAnalyticsWrapper> mWrappers = new ArrayList<BaseAnalyticsWrapper>();
    public static String LAST_RECEIVED_DEEPLINK = "LAST_RECEIVED_DEEPLINK";
    private static SharedPreferences mSharedPreferences;

    private AnalyticsWrapper(Application application, SharedPreferences sharedPreferences, AnalyticsConfig analyticsConfig) {
        mSharedPreferences = sharedPreferences;
        mWrappers.clear();
        mAnalyticsConfig = analyticsConfig;

        // mAnalyticsConfig must be assigned before this check, because isGooglePlay reads it.
        // Firebase is added only when STORE_PLATFORM equals "GOOGLE_PLAY", while AppsflyerWrapper
        // is added for every platform.
        if (isGooglePlay()) {
            mWrappers.add(new FirebaseWrapper());
        }
        mWrappers.add(new AppsflyerWrapper());
        for (BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.init(application);
        }
    }

    public static void activityIsReady(Activity activity) {
        if (!isInited()) {
            return;
        }
        for (BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.activityIsReady(activity);
        }
    }
    public static String getLastReceivedDeeplink() {
        return getString(LAST_RECEIVED_DEEPLINK);
    }
    public static String getString(String key) {
        // Before init there are no preferences, so a missing store and a missing key both read as
        // "".
        if (mSharedPreferences == null)
            return "";

        return mSharedPreferences.getString(key, "");
    }
    /**
     * Only String, Integer and Float values are copied. Any other type, including Double, Long or
     * a null value, is logged and left out of the Bundle.
     */
    public static Bundle hashMapToBundle(HashMap<String, Object> hashMap) {
        Bundle bundle = new Bundle();
        for (String key : hashMap.keySet()) {
            Object value = hashMap.get(key);
            if (value instanceof String)
                bundle.putString(key, (String) value);
            else if (value instanceof Integer)
                bundle.putInt(key, (Integer) value);
            else if (value instanceof Float)
                bundle.putFloat(key, (Float) value);
            else {
                Log.d(TAG, "Unable to parse object!");
            }
        }
        return bundle;
    }
    public static void init(Application application, SharedPreferences sharedPreferences, AnalyticsConfig analyticsConfig) {
        mInstance = new AnalyticsWrapper(application, sharedPreferences, analyticsConfig);
        // The constructor always adds AppsflyerWrapper, so the list is non-empty after it runs and
        // the flag is set to true.
        mInitialized = !mWrappers.isEmpty();

    }
    public static Boolean isDebug() { return mAnalyticsConfig.getDEBUG(); }
    public static Boolean isGooglePlay() { return mAnalyticsConfig.getSTORE_PLATFORM().equals("GOOGLE_PLAY"); }
    private static boolean isInited() {
        // Both checks are needed: shutdown sets mInstance to null but leaves mInitialized true.
        return (mInstance != null && mInitialized);
    }
    public static void onPause(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!isInited()) {
            return;
        }
        for (BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.onPause(activity);
        }
    }
    public static void onResume(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!isInited()) {
            return;
        }
        for (BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.onResume(activity);
        }
    }
    public static void requestDeepLink(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!isInited()) {
            return;
        }
        for (BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.requestDeepLink(activity);
        }
    }
    public static void saveString(String key, String valueToSave) {
        // A save made before init is silently dropped. apply writes to disk asynchronously.
        if (mSharedPreferences == null)
            return;

        SharedPreferences.Editor prefEditor = mSharedPreferences.edit();
        prefEditor.putString(key, valueToSave);
        prefEditor.apply();
    }
    public static void sendEvent(Activity activity, String eventName, HashMap<String, Object> extensions) {
        if (activity == null) {
            return;
        }
        if (!isInited()) {
            return;
        }
        // The counter is post-incremented, so the first event is logged as [0] and the second as
        // [1].
        Log.d(TAG_EVENTS, "[" + numberEvent++ + "] -> " + eventName);
        for (BaseAnalyticsWrapper wrapper : mWrappers) {
            // Each backend translates the name with its own getMappedEventName, so one call can
            // reach different backends under different event names.
            wrapper.sendEvent(activity, wrapper.getMappedEventName(eventName), extensions);
        }
    }
    /**
     * Unlike the other forwarding methods, this one needs no Activity and only requires init to
     * have run.
     */
    public static void sendRevenue(String sku, double amount, String currency, String orderId) {
        if (!isInited()) {
            return;
        }
        Log.d(TAG_REVENUES, "[" + numberRevenue++ + "] -> " + orderId);
        for (BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.sendRevenue(sku, amount, currency, orderId);
        }
    }
    public static void setCurrentScreen(Activity activity, String screenName) {
        if (activity == null) {
            return;
        }
        if (!isInited()) {
            return;
        }
        for (BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.setCurrentScreen(activity, screenName);
        }
    }
    public static void shutdown(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!isInited()) {
            return;
        }
        for (BaseAnalyticsWrapper wrapper : mWrappers) {
            wrapper.shutdown(activity);
        }
        // Emptying the list and dropping the instance turns every later call into a no-op until
        // init runs again.
        mWrappers.clear();
        mInstance = null;
    }
}
