/*
 * Turns an incoming push message's string data map into a system notification. onMessageReceived
 * passes each message with a non-empty data map to onNotification. That method reads the title,
 * body, sound, color, icon and priority keys through getString and builds a launch PendingIntent,
 * which getNotificationServiceIntent may replace. It then fills a PushNotificationBuilder, which
 * is built and posted on a new thread under one fixed ID. getString writes defaults back into the
 * message's own map, so later readers of that map see them.
 */
package com.pridalio.android.gamebase.push.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.nhncloud.android.push.f_2;
import com.nhncloud.android.push.message.NhnCloudPushMessage;
import com.nhncloud.android.push.message.b_2;
import com.pridalio.android.gamebase.base.AppState;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushNotificationBuilder;
import com.pridalio.android.gamebase.base.push.PushSettings;

import java.util.Map;

@Keep
public class PushFCMListener extends f_2 {
    private static final String TAG = "PushFCMListener";

    /**
     * Each notification is cancelled and posted under this single ID, so a new push replaces the
     * one already shown instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Optional styling keys; each one that is missing or empty leaves the builder's value from
     * setDefaults in place.
     */
    private static final String KEY_BODY_COLOR = "gamebase_push_body_color";
    private static final String KEY_TITLE_COLOR = "gamebase_push_title_color";
    private static final String KEY_BG_COLOR = "gamebase_push_bg_color";
    private static final String KEY_ICON_URL = "gamebase_push_icon_url";
    private static final String KEY_MINI_ICON_LABEL = "gamebase_push_mini_icon_label";
    private static final String KEY_MINI_ICON_NAME = "gamebase_push_mini_icon_name";
    private static final String KEY_BIG_PICTURE_URL = "gamebase_push_big_picture_url";
    private static final String KEY_NOTIFICATION_PRIORITY = "gamebase_push_notification_priority";

    /**
     * A missing key gets the default both returned and stored in the map, while a present but
     * empty value returns the default and leaves the map unchanged. For example, with no "title"
     * entry the default title is returned and also written into the map under "title".
     */
    private static String getString(String key, String defaultVal, @NonNull Map<String, String> data) {
        String temp = data.get(key);
        if (temp != null) {
            if (TextUtils.isEmpty(temp)) {
                temp = defaultVal;
            }
        } else {
            data.put(key, defaultVal);
            temp = defaultVal;
        }
        return temp;
    }

    @Override
    public void onMessageReceived(@NonNull Context context, @NonNull b_2 remoteMessage) {
        Logger.d(TAG, "onMessageReceived()" + remoteMessage.toString());

        NhnCloudPushMessage nhnMessage = remoteMessage.b();

        // Check if message contains a data payload.
        if (nhnMessage.d().size() > 0) {
            Logger.d(TAG, "Message data payload: " + nhnMessage.d());

            // Only messages with at least one data entry produce a notification; the notification
            // part is just logged below.
            onNotification(context, remoteMessage);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.b().b() != null) {
            Logger.d(TAG, "Message Notification Body: " + remoteMessage.b().b());
        }
    }

    protected void onNotification(@NonNull Context context, @NonNull b_2 remoteMessage) {
        NhnCloudPushMessage nhnMessage = remoteMessage.b();
        Map<String, String> data = nhnMessage.d();

        Logger.d(TAG, "onNotification : data : " + data);
        Logger.i(TAG, "FCM_TYPE");

        // The body comes from "body" and falls back to "content", so {"content":"Hi"} gives the
        // body "Hi".
        String body = getString("body", "", data);
        String title = getString("title", PushSettings.getDefaultTitle(context), data);
        String sound = "default";

        // If "body" is empty, fall back to the value of "content"
        if (TextUtils.isEmpty(body)) {
            body = getString("content", "", data);
        }

        // A null default keeps absent keys null, so the isEmpty checks further down skip them.
        String titleColor = getString(KEY_TITLE_COLOR, null, data);
        String bodyColor = getString(KEY_BODY_COLOR, null, data);
        String bgColor = getString(KEY_BG_COLOR, null, data);

        String iconUrl = getString(KEY_ICON_URL, null, data);
        String miniIconLabel = getString(KEY_MINI_ICON_LABEL, null, data);
        String miniIconName = getString(KEY_MINI_ICON_NAME, null, data);
        String bigPictureUrl = getString(KEY_BIG_PICTURE_URL, null, data);

        String priority = getString(KEY_NOTIFICATION_PRIORITY, null, data);

        String soundName = null;
        try {
            // Stays "default" unless the data supplies a non-empty "sound" value; an empty value
            // also gets "default" written back into the map.
            soundName = getString("sound", "", data);
        } catch (Exception ignored) {
        } finally {
            // If data doesn't set a sound, use the default sound file.
            if (TextUtils.isEmpty(soundName)) {
                data.put("sound", "default");
            } else {
                sound = soundName;
            }

            Logger.i(TAG, "sound File name : " + sound);
        }

        // Copies each entry whose key and value are both non-empty; an exception stops the copy
        // and is only logged.
        Bundle nhnConfig = new Bundle();
        try {
            for (String key : data.keySet()) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data.get(key))) {
                    nhnConfig.putString(key, data.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Unexpected exception : " + e.getMessage());
        }

        Intent launchIntent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));

        int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Android versions after R, API 31 and up, require an explicit mutability flag, so
        // FLAG_IMMUTABLE is added there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, pendingIntentFlags);

        // The returned intent is the one the notification uses, whether or not it replaced the
        // launch intent.
        pendingIntent = getNotificationServiceIntent(context, remoteMessage, pendingIntent);

        // When the app is in the foreground and the settings disable foreground notifications,
        // nothing is shown, although the intents above are already built.
        if (AppState.isForeground() && PushSettings.isForegroundNotificationDisabled(context)) {
            return;
        }

        Logger.d(TAG, "Set NotificationManager.");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // These flags are set on launchIntent after the PendingIntent was built from it.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        PushNotificationBuilder builder = PushNotificationBuilder.create(context);
        builder.setDefaults();
        builder.setIntents(pendingIntent, launchIntent);
        builder.title = title;
        builder.body = body;

        // Strip the file extension from the sound name, if any
        try {
            // "chime.mp3" becomes "chime"; with no dot, indexOf returns -1, substring throws, and
            // the name stays as it is, for example "default".
            sound = sound.substring(0, sound.indexOf("."));
        } catch (Exception ignored) {
        }
        builder.sound = sound;

        // Each styling field is set only when its value is non-empty, so the builder's defaults
        // remain for the others.
        if (!TextUtils.isEmpty(titleColor))
            builder.titleColor = titleColor;

        if (!TextUtils.isEmpty(bodyColor))
            builder.bodyColor = bodyColor;

        if (!TextUtils.isEmpty(bgColor))
            builder.bgColor = bgColor;

        if (!TextUtils.isEmpty(iconUrl))
            builder.iconUrl = iconUrl;

        if (!TextUtils.isEmpty(miniIconLabel))
            builder.miniIconLabel = miniIconLabel;

        if (!TextUtils.isEmpty(miniIconName))
            builder.miniIconName = miniIconName;

        if (!TextUtils.isEmpty(bigPictureUrl))
            builder.bigPictureUrl = bigPictureUrl;

        if (!TextUtils.isEmpty(priority))
            builder.priority = priority;

        // Cancelling first and then posting with the same ID keeps a single notification, and both
        // steps run off the calling thread together with builder.build().
        new Thread(() -> {
            manager.cancel(NOTIFICATION_ID);

            Logger.d(TAG, "start Notification");
            Notification notification = builder.build();
            Logger.d(TAG, "end  Notification");

            manager.notify(NOTIFICATION_ID, notification);
        }).start();
    }
}
