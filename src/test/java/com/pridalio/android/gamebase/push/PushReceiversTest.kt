/*
 * Checks under Robolectric how the push receivers turn a message broadcast into a notification. A
 * push is a broadcast of f_2.ACTION_MESSAGE_RECEIVED to the app's own package. f_2.onReceive turns
 * its String extras into the message data and reads the title and body from the "title" and "body"
 * entries. setUp registers a launcher activity, an app label and the meta-data bundle the
 * receivers read, so tests change behaviour by writing into meta. Notifications that arrive
 * through a broadcast are polled for, while GamebasePushMessageReceiver is called directly and its
 * result is read at once.
 */
package com.pridalio.android.gamebase.push

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.os.Process
import com.nhncloud.android.push.f_2
import com.pridalio.android.gamebase.base.push.PushSettings
import com.pridalio.android.gamebase.push.receiver.GamebasePushMessageReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushReceiversTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow lets tests read posted notifications by tag and id, and count them.
     */
    private val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * setUp installs this same Bundle object as the app's meta-data, so puts made later in a test
     * change what the receivers read.
     */
    private val meta = Bundle()

    @Before
    fun setUp() {
        // The game's launcher activity, which a tap on PushFCMListener's notification starts.
        val game = ComponentName(app, "Game")
        shadowOf(app.packageManager).addActivityIfNotPresent(game)
        shadowOf(app.packageManager).addIntentFilterForActivity(game, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // When a message has no title, the notification shows this label instead, as
        // missingTitleAndEmptyBodyTakeDefaults checks.
        app.applicationInfo.nonLocalizedLabel = "Game"
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = meta
    }

    private fun intent(vararg data: Pair<String, String>) =
        Intent(f_2.ACTION_MESSAGE_RECEIVED).setPackage(app.packageName).apply { data.forEach { putExtra(it.first, it.second) } }

    private fun push(vararg data: Pair<String, String>) {
        app.sendBroadcast(intent(*data))
        // The broadcast is delivered only when the main looper runs. The notification itself may
        // still be posted later on another thread.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** PushFCMListener's notification, posted from its own thread. */
    private fun posted(): Notification {
        // Polls every 10 ms, for up to 10 seconds, for the notification with a null tag and id 1.
        // It throws AssertionError if that notification never appears.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            manager.getNotification(null, 1)?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no notification posted")
    }

    private fun Notification.text(key: String) = extras.getCharSequence(key).toString()

    @Test
    fun dataMessagePostsTitleBodyAndSound() {
        push("title" to "Hi", "body" to "Hello", "sound" to "alert.mp3")
        val n = posted()
        assertEquals("Hi", n.text(Notification.EXTRA_TITLE))
        assertEquals("Hello", n.text(Notification.EXTRA_TEXT))
        // The sound entry alert.mp3 becomes a sound URI whose last segment is alert, without the
        // extension.
        assertEquals("alert", n.sound.lastPathSegment)
    }

    @Test
    fun missingTitleAndEmptyBodyTakeDefaults() {
        // With no title, the title falls back to the app label Game, and the empty body falls back
        // to the content entry.
        push("body" to "", "content" to "News")
        val n = posted()
        assertEquals("Game", n.text(Notification.EXTRA_TITLE))
        assertEquals("News", n.text(Notification.EXTRA_TEXT))
    }

    @Test
    fun nothingPostedOnlyInForegroundWithForegroundNotificationsOff() {
        val process = RunningAppProcessInfo().apply { pid = Process.myPid(); importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        val nm = app.getSystemService(NotificationManager::class.java)
        push("body" to "foreground")
        posted()
        // Each notification is cancelled once it has been seen, so the next lookup of id 1 can
        // only find the next push's notification.
        nm.cancel(1)
        // With the foreground flag off, a push still posts while the process is cached.
        meta.putBoolean(PushSettings.KEY_FOREGROUND_ENABLED, false)
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED
        push("body" to "background")
        posted()
        nm.cancel(1)
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        push("body" to "both")
        // Only the combination of foreground importance and the flag set to false suppresses the
        // notification. This check runs at once, without polling.
        assertNull(manager.getNotification(null, 1))
    }

    @Test
    fun receiverDropsByManifestRulesElseNotifies() {
        // These meta-data rules drop the first message, which lacks the mandatory id entry, and
        // the second, which contains the blacklisted test entry even though id is present.
        meta.putString("com.gamebase.sdk.push.receiver.notify_rule_mandatory", "id")
        meta.putString("com.gamebase.sdk.push.receiver.notify_rule_blacklist", "test")
        val receiver = GamebasePushMessageReceiver()
        receiver.onReceive(app, intent("title" to "T"))
        receiver.onReceive(app, intent("id" to "1", "test" to "1"))
        // The count is read right after the two onReceive calls, and neither of them posted
        // anything.
        assertEquals(0, manager.size())
        receiver.onReceive(app, intent("id" to "1", "title" to "T", "body" to "B"))
        // The third message meets both rules, so exactly one notification is posted, showing its
        // title and body.
        val n = manager.allNotifications.single()
        assertEquals("T", n.text(Notification.EXTRA_TITLE))
        assertEquals("B", n.text(Notification.EXTRA_TEXT))
    }
}
