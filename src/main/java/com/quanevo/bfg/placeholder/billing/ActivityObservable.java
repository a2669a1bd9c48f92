/*
 * Each lifecycle method loops over the list and calls the same method on every observer, in the
 * order they were added. Observers are never removed, and the constructor keeps no reference to
 * the activity. BillingAmazon and BillingGoogleNew rely on its onCreate to register or connect
 * before any purchase.
 */
package com.quanevo.bfg.placeholder.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/** Forwards GameActivity's lifecycle calls to every observer, in the order they were added. */
public class ActivityObservable {
    private final ArrayList<ActivityObserver> mObservers = new ArrayList<ActivityObserver>();

    public ActivityObservable(Activity activity) {
    }

    public void addObserver(ActivityObserver observer) {
        // An observer added twice receives every call twice.
        mObservers.add(observer);
    }

    public void onCreate() {
        for (ActivityObserver observer : mObservers) observer.onCreate();
    }

    public void onStart() {
        for (ActivityObserver observer : mObservers) observer.onStart();
    }

    public void onStop() {
        for (ActivityObserver observer : mObservers) observer.onStop();
    }

    public void onResume() {
        for (ActivityObserver observer : mObservers) observer.onResume();
    }

    public void onPause() {
        for (ActivityObserver observer : mObservers) observer.onPause();
    }

    public void onDestroy() {
        for (ActivityObserver observer : mObservers) observer.onDestroy();
    }

    public void onBackPressed() {
        for (ActivityObserver observer : mObservers) observer.onBackPressed();
    }

    public void onNewIntent(Intent intent) {
        for (ActivityObserver observer : mObservers) observer.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every observer receives every result, whatever the request code, so each must ignore
        // codes it didn't start.
        for (ActivityObserver observer : mObservers) observer.onActivityResult(requestCode, resultCode, intent);
    }
}
