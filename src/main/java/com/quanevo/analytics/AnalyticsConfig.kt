/*
 * Plain holder whose settings start empty or false until set; Java code reads them through
 * Kotlin's generated getters such as getAPPSFLYER_KEY.
 */
package com.quanevo.analytics

/** The keys and switches that App hands to AnalyticsWrapper.init. */
class AnalyticsConfig {
    var ADJUST_APP_TOKEN_AMAZON: String = ""
    var ADJUST_APP_TOKEN_GOOGLE: String = ""
    var DEBUG: Boolean = false
    var ADJUST_EVENTS_CONFIG: String = ""
    // "GOOGLE_PLAY" registers Firebase beside AppsFlyer.
    var STORE_PLATFORM: String = ""
    var APPSFLYER_KEY: String = ""
}
