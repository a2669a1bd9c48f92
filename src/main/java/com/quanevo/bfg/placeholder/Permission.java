/*
 * onRequestPermissionsResult only writes each permission and its result to the log; the
 * constructor keeps nothing.
 */
package com.quanevo.bfg.placeholder;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The game asks for no permission at run time (GameActivity calls permissionIsGranted itself), so
 * a result only gets logged.
 */
public class Permission {
    private static final String TAG = "Permission";

    public Permission(Activity activity) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stops at the shorter array, so arrays of unequal length can't be indexed past either
        // end.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            Log.d(TAG, requestCode + ": " + permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
