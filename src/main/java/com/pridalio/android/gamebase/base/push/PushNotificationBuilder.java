/*
 * Builds an Android Notification from public string fields. create keeps the application context,
 * setDefaults resets every field, setIntents chooses the tap action, and build reads all of them,
 * so any field set before setDefaults is lost. build works out the priority and sound, makes a
 * channel for each sound and priority pair on API 26 and later, picks the tap intent and small
 * icon, and applies the colours. It then downloads the large icon and the big picture over HTTP,
 * so it blocks while either URL is set.
 */
package com.pridalio.android.gamebase.base.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.pridalio.android.gamebase.base.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Builds a push notification. Set the fields after setDefaults(), then call build() off the main
 * thread: it downloads the icon and big picture when their URLs are given.
 */
public class PushNotificationBuilder {
    private static final String TAG = "GamebaseNotification";
    private static final String CHANNEL_PREFIX = "gamebase_push_";
    /**
     * Used for both the connect and the read timeout, so each image can hold build up for about 20
     * seconds or more.
     */
    private static final int TIMEOUT_MS = 10000;

    public String title;
    public String body;
    /** Title colour, e.g. "#ff0000". */
    public String titleColor;
    public String bodyColor;
    /** Large icon URL. */
    public String iconUrl;
    /** Mini-icon label, shown beside the small icon. */
    public String miniIconLabel;
    /** Mini-icon name: the app's drawable used as the small icon. */
    public String miniIconName;
    public String bigPictureUrl;
    public String bgColor;
    /** Sound: "default" or the name of a raw resource. */
    public String sound;
    /** Priority: MAX, HIGH, DEFAULT, LOW, MIN or -2..2. */
    public String priority;

    private final Context context;
    private PendingIntent contentIntent;
    private Intent launchIntent;

    private PushNotificationBuilder(Context context) {
        // Only the application context is kept, so a builder held past an activity's life does not
        // keep that activity.
        this.context = context.getApplicationContext();
    }

    public static PushNotificationBuilder create(Context context) {
        return new PushNotificationBuilder(context);
    }

    /** Sets the defaults: the app's label as title, an empty body, the default sound. */
    public void setDefaults() {
        title = PushSettings.getDefaultTitle(context);
        body = "";
        sound = "default";
        // The chained assignment sets every optional field to null, so values from an earlier use
        // of the builder do not carry over.
        titleColor = bodyColor = iconUrl = miniIconLabel = miniIconName = bigPictureUrl = bgColor = priority = null;
    }

    /** The tap runs pendingIntent, or, when that is null, starts launchIntent. */
    public void setIntents(PendingIntent pendingIntent, Intent launchIntent) {
        this.contentIntent = pendingIntent;
        this.launchIntent = launchIntent;
    }

    public Notification build() {
        int level = priorityLevel(priority);
        Uri soundUri = "default".equals(sound) ? Settings.System.DEFAULT_NOTIFICATION_URI
                : Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/" + sound);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel's sound and importance are fixed once it is made, so each pair has its own.
            String channelId = CHANNEL_PREFIX + sound + "_" + level;
            // Importance is the priority level plus IMPORTANCE_DEFAULT (3), capped at
            // IMPORTANCE_HIGH (4): MAX 2 and HIGH 1 give 4, DEFAULT 0 gives 3, LOW -1 gives 2 and
            // MIN -2 gives 1.
            NotificationChannel channel = new NotificationChannel(channelId, "Push",
                    Math.min(level + NotificationManager.IMPORTANCE_DEFAULT, NotificationManager.IMPORTANCE_HIGH));
            channel.setSound(soundUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        // A given PendingIntent always wins, and launchIntent is only wrapped when there is none;
        // when both are null the notification has no tap action.
        PendingIntent intent = contentIntent;
        if (intent == null && launchIntent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE exists from API 23 and Android 12 needs a mutability flag. With
                // request code 0 and FLAG_UPDATE_CURRENT, a later notification's extras replace
                // those of an earlier one.
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            intent = PendingIntent.getActivity(context, 0, launchIntent, flags);
        }
        // getIdentifier returns 0 when the app has no drawable of that name, which is handled the
        // same as having no name.
        int icon = miniIconName == null ? 0 : context.getResources().getIdentifier(miniIconName, "drawable", context.getPackageName());
        if (icon == 0) {
            // The small icon falls back in order: the named drawable, then the app's icon, then
            // the platform's default app icon.
            icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        }
        builder.setSmallIcon(icon)
                .setContentTitle(colored(title, titleColor))
                .setContentText(colored(body, bodyColor))
                .setSubText(miniIconLabel)
                .setSound(soundUri)
                .setPriority(level)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        Integer background = color(bgColor);
        // setColor only exists from API 21, and an invalid or missing bgColor leaves the system
        // colour.
        if (background != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(background);
        }
        Bitmap largeIcon = download(iconUrl);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        Bitmap bigPicture = download(bigPictureUrl);
        if (bigPicture != null) {
            // The expanded view's summary repeats the body without its colour.
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(bigPicture).setSummaryText(body));
        }
        return builder.build();
    }

    /**
     * Case-insensitive names or numbers, clamped to -2..2: for example "high" gives 1, "5" gives
     * 2, "-7" gives -2, and null or "abc" gives 0.
     */
    private static int priorityLevel(String value) {
        if (value == null) {
            return Notification.PRIORITY_DEFAULT;
        }
        switch (value.toUpperCase(Locale.US)) {
            case "MAX": return Notification.PRIORITY_MAX;
            case "HIGH": return Notification.PRIORITY_HIGH;
            case "LOW": return Notification.PRIORITY_LOW;
            case "MIN": return Notification.PRIORITY_MIN;
            default:
                try {
                    return Math.max(Notification.PRIORITY_MIN, Math.min(Notification.PRIORITY_MAX, Integer.parseInt(value)));
                } catch (NumberFormatException ignored) {
                    return Notification.PRIORITY_DEFAULT;
                }
        }
    }

    /**
     * A null value returns null without logging, while a string that Color.parseColor rejects is
     * logged and also returns null.
     */
    private static Integer color(String value) {
        try {
            return value == null ? null : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "Invalid color : " + value);
            return null;
        }
    }

    private static CharSequence colored(String text, String colorValue) {
        Integer color = color(colorValue);
        // Empty text, or a missing or invalid colour, returns the text unchanged, which may be
        // null.
        if (TextUtils.isEmpty(text) || color == null) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // The span covers the whole text from index 0 to its length.
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** The image at url, or null when there is none or it can't be had. */
    private static Bitmap download(String url) {
        if (url == null) {
            return null;
        }
        try {
            // Any failure returns null and is logged: a bad URL, a timeout, or an HTTP error
            // status, which makes getInputStream throw. decodeStream also returns null for data
            // that is not an image.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Disconnects after the stream is closed, whether decoding worked or not.
                connection.disconnect();
            }
        } catch (Exception ex) {
            Logger.w(TAG, "Failed to load " + url + " : " + ex.getMessage());
            return null;
        }
    }
}
