/*
 * getObbProviderType reads this package's installer from the package manager. getResourcePath uses
 * it to pick the main OBB file or the APK, and MoreGames uses it to pick a URL.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Tells which store installed the game. Google Play builds ship their resources in the main
 * expansion file (OBB); other stores ship them inside the APK.
 */
public class ObbProvider {

    public enum ObbProviderType {
        GOOGLE,
        AMAZON
    }

    public static ObbProviderType getObbProviderType() {
        Context context = App.getApp();
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null installer gives GOOGLE, since equals with null returns false; so does any
        // installer but this one.
        return "com.amazon.venezia".equals(installer) ? ObbProviderType.AMAZON : ObbProviderType.GOOGLE;
    }

    public static String getObbProviderTypeString() {
        return getObbProviderType().name();
    }

    /** main.<versionCode>.<package>.obb in the app's OBB folder. */
    public static File getMainObbFile(Context context) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown unchecked, so callers need no try.
            throw new IllegalStateException(e);
        }
        // For example, versionCode 12 gives main.12.<package>.obb inside getObbDir.
        return new File(context.getObbDir(), "main." + versionCode + "." + context.getPackageName() + ".obb");
    }

    /** The path the engine loads its resources from. */
    public static String getResourcePath(Context context) {
        if (getObbProviderType() == ObbProviderType.GOOGLE)
            return getMainObbFile(context).getPath();
        // sourceDir is the path of the installed APK.
        return context.getApplicationInfo().sourceDir;
    }
}
