/*
 * An Application subclass that keeps a static reference to itself. When the process starts, it
 * fills an AnalyticsConfig and hands it, with a private preferences file, to
 * AnalyticsWrapper.init.
 */
package com.quanevo.bfg.placeholder;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.quanevo.analytics.AnalyticsConfig;
import com.quanevo.analytics.AnalyticsWrapper;

public class App extends MultiDexApplication {

	protected static App app;

	public static App getApp() {
		return app;
	}

	@Override
	public void onCreate() {
		// The field is set before super.onCreate, so getApp is already non-null while the
		// superclass runs.
		app = this;
		super.onCreate();

		Log.d("App", "onCreate");

		AnalyticsConfig analyticsConfig = new AnalyticsConfig();
		analyticsConfig.setADJUST_APP_TOKEN_AMAZON("000000000000");
		analyticsConfig.setADJUST_APP_TOKEN_GOOGLE("YOUR_ADJUST_APP_TOKEN");
		analyticsConfig.setDEBUG(false);
		analyticsConfig.setADJUST_EVENTS_CONFIG("adjust_events.json");
		// With this value, AnalyticsWrapper registers the Firebase backend alongside
		// AppsflyerWrapper.
		analyticsConfig.setSTORE_PLATFORM("GOOGLE_PLAY");
		analyticsConfig.setAPPSFLYER_KEY("YOUR_APPSFLYER_DEV_KEY");

		// GameActivity.m_SharedPreferences is still null here, so the facade keeps its own file.
		AnalyticsWrapper.init(this,  getSharedPreferences("analytics_pref", MODE_PRIVATE), analyticsConfig);
	}
}
