/*
 * Passes an incoming push message to notify only if it satisfies two comma-separated key rules
 * read from the app's manifest meta-data. Every mandatory key must be present in the message
 * extras, and no blacklisted key may be present. Any exception while reading the rules or checking
 * keys is swallowed, so the message is then notified with whatever rules applied.
 */
package com.pridalio.android.gamebase.push.receiver

import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.Keep
import com.nhncloud.android.push.f_2
import com.nhncloud.android.push.message.b_2
import com.pridalio.android.gamebase.base.log.Logger

@Keep
open class GamebasePushMessageReceiver : f_2() {
    override fun onMessageReceived(context: Context, remoteMessage: b_2) {
        var mandatories = emptyList<String>()
        var blacklists = emptyList<String>()

        try {
            val meta = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            // Split does not trim, so "id, type" yields the keys "id" and " type". If this line
            // throws, both lists stay empty.
            mandatories = meta.getString("com.gamebase.sdk.push.receiver.notify_rule_mandatory")?.split(",") ?: mandatories
            blacklists = meta.getString("com.gamebase.sdk.push.receiver.notify_rule_blacklist")?.split(",") ?: blacklists
        } catch (ignored: Exception) {
            // ignored
        }

        try {
            // mandatories 아이템이 모두 존재하는지 검사
            for (key in mandatories) {
                remoteMessage.b().d().also { extras ->
                    if (!extras.containsKey(key)) {
                        Logger.i("GamebasePushMessageReceiver", "Ignore notification because mandatory item '$key' does not exist in message.extras.")
                        // Returning here skips notify, so the message is dropped.
                        return
                    }
                }
            }

            // blacklists 와 일치하는 아이템이 있는지 검사
            for (key in blacklists) {
                remoteMessage.b().d().also { extras ->
                    if (extras.containsKey(key)) {
                        Logger.i("GamebasePushMessageReceiver", "Ignore notification by blacklist '$key'")
                        return
                    }
                }
            }
        } catch (ignored: Exception) {
            // ignored
        }

        Logger.i("GamebasePushMessageReceiver", "Received message : ${remoteMessage.b()}")

        // Reached only when every check passed or a check threw.
        notify(context, remoteMessage)
    }
}
