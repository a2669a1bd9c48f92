/*
 * Implementers override only the callbacks they need: BillingAmazon uses onCreate and onResume,
 * and BillingGoogleNew uses onCreate and onDestroy.
 */
package com.quanevo.bfg.placeholder.billing;

import android.content.Intent;

/** Gets GameActivity's lifecycle calls through ActivityObservable; each one it ignores is a no-op. */
public interface ActivityObserver {
    default void onCreate() {}

    default void onStart() {}

    default void onStop() {}

    default void onResume() {}

    default void onPause() {}

    default void onDestroy() {}

    default void onBackPressed() {}

    default void onNewIntent(Intent intent) {}

    default void onActivityResult(int requestCode, int resultCode, Intent intent) {}
}
