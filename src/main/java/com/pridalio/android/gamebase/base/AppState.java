package com.pridalio.android.gamebase.base;

import android.app.ActivityManager;

/**
 * The app's process state.
 */
public class AppState {
    /**
     * Whether the app is in the foreground: its process has the importance of the activity the
     * user sees.
     */
    public static boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fills info for this process. Only exact foreground importance counts, so a visible but
        // covered app is not foreground.
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
