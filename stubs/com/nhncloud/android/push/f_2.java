// A stand-in for the push library's receiver base (com.nhncloud.android.push.f_2). The library is
// its maker's and can't be had, so here a push arrives as a broadcast this file defines:
// action ACTION_MESSAGE_RECEIVED, sent to the app's own package, whose String extras are the
// message's data; the "title" and "body" entries also give the message's title and body.
// Only the members the receivers call are here.
package com.nhncloud.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.nhncloud.android.push.message.NhnCloudPushMessage;
import com.nhncloud.android.push.message.b_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class f_2 extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_RECEIVED = "com.nhncloud.android.push.MESSAGE_RECEIVED";
    /** The tag of the notifications that notify posts. */
    public static final String NOTIFICATION_TAG = "com.nhncloud.android.push";
    private static final String CHANNEL_ID = "com.nhncloud.android.push.default";
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public abstract void onMessageReceived(Context context, b_2 remoteMessage);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
        onMessageReceived(context, new b_2(new NhnCloudPushMessage(data.get("title"), data.get("body"), data)));
    }

    /** Posts a plain notification with the message's title and body. */
    public void notify(Context context, b_2 remoteMessage) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(remoteMessage.b().a())
                .setContentText(remoteMessage.b().b())
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_TAG, nextId.getAndIncrement(), builder.build());
    }

    /**
     * The intent a notification runs when tapped. The library would route it through its own
     * service to record the open; the stand-in has no such service (and Android 12+ forbids
     * starting an activity from such a trampoline), so the activity's own intent is returned.
     */
    public PendingIntent getNotificationServiceIntent(Context context, b_2 remoteMessage, PendingIntent pendingIntent) {
        return pendingIntent;
    }
}
