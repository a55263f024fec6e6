package com.pridalio.android.gamebase.base.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Push settings taken from the app itself.
 */
public class PushSettings {
    /** Manifest meta-data: false hides push notifications while the app is in the foreground. */
    public static final String KEY_FOREGROUND_ENABLED = "com.gamebase.sdk.push.notification.foreground_enabled";

    /** The default notification title: the app's label. */
    public static String getDefaultTitle(Context context) {
        // The label may be a resource or a literal; loadLabel resolves either.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Whether showing notifications in the foreground is turned off (default: shown). */
    public static boolean isForegroundNotificationDisabled(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // With no meta-data or no key, notifications are shown. Only an explicit false
            // disables them.
            return meta != null && !meta.getBoolean(KEY_FOREGROUND_ENABLED, true);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info can't be read, the foreground notifications stay enabled.
            return false;
        }
    }
}
