/*
 * Builds the first_start_device_info event with four string values: the device maker and model,
 * the Android release, and the default locale's language code, such as en.
 */
package com.quanevo.analytics.AppAnalytics.Events;

import android.app.Activity;
import android.os.Build;

import java.util.Locale;

public class FirstStartDeviceInfoEvent extends AppEvent {
    public FirstStartDeviceInfoEvent(Activity activity) {
        super(activity, "first_start_device_info");
        mParams.put("manufacturer", Build.MANUFACTURER);
        mParams.put("model", Build.MODEL);
        mParams.put("android_version", Build.VERSION.RELEASE);
        mParams.put("language", Locale.getDefault().getLanguage());
    }
}
