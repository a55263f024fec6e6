package com.pridalio.android.gamebase.imagenotice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.activity.GamebaseDimmedActivity
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Told of a "custom" click with its scheme, and once more with a null scheme when the notices
 * close (with the error if they closed on one).
 */
fun interface ImageNoticeCallback {
    fun onCallback(scheme: String?, error: GamebaseException?)
}

private const val PREFERENCES_NAME = "com.pridalio.android.gamebase.imagenotice"
private const val KEY_HIDE_ID_INFO = "hideIdInfo"
private const val REQUEST_CODE_IMAGE_NOTICE = 6900

// Each start opens a session; its configuration, callback and current activity are kept under the
// session's index until it closes.
private val lastSessionIndex = AtomicLong()
/**
 * Keyed by session index. Entries live until closeSession removes them.
 */
private val configurations = AtomicReference<MutableMap<Long, ImageNoticeConfiguration>>(ConcurrentHashMap())
private val activities = AtomicReference<MutableMap<Long, Activity>>(ConcurrentHashMap())
private val callbacks = AtomicReference<MutableMap<Long, ImageNoticeCallback>>(ConcurrentHashMap())

internal fun configurationMap() = configurations

internal fun activityMap() = activities

internal fun callbackMap() = callbacks

/**
 * Shows the pages of [imageNoticeInfo] one after another on a dimmed layer over [activity], leaving
 * out the notices hidden today. [callback] is told when the last page closes.
 */
@JvmOverloads
fun showImageNotices(
    activity: Activity,
    imageNoticeInfo: ImageNoticeInfo,
    configuration: ImageNoticeConfiguration = ImageNoticeConfiguration(),
    callback: ImageNoticeCallback? = null
) {
    // Read before a session opens, so a list whose pages are all hidden never opens one.
    val hiddenIds = loadHideIdInfo(activity).map { it.id }.toSet()
    val pages = imageNoticeInfo.pageList.filter { it.imageNoticeId !in hiddenIds }
    if (pages.isEmpty()) {
        // With every page hidden, the callback is told of the close at once, with no error.
        callback?.onCallback(null, null)
        return
    }

    // Indexes start at 1 and are never reused within the process.
    val sessionIndex = lastSessionIndex.incrementAndGet()
    configurationMap().get()[sessionIndex] = configuration
    // A null callback is not stored, so closeSession then tells no one.
    callback?.let { callbackMap().get()[sessionIndex] = it }

    val extras = createResultBundle(sessionIndex, imageNoticeInfo.footerHeight, pages)
    // The dimmed activity starts ImageNoticeActivity after itself, with the request code below.
    extras.putSerializable("activityAfterDimmed", ImageNoticeActivity::class.java)
    extras.putInt("requestCodeAfterDimmed", REQUEST_CODE_IMAGE_NOTICE)
    extras.putInt("dimmedColor", configuration.backgroundColor)
    extras.putBoolean("autoCloseByCustomScheme", configuration.autoCloseByCustomScheme)
    extras.putInt("parentActivitySystemUiVisibility", activity.window.decorView.systemUiVisibility)
    activity.startActivity(Intent(activity, GamebaseDimmedActivity::class.java).putExtras(extras))
}

/** The extras that show pages[0] and keep the pages after it for later. */
internal fun createResultBundle(sessionIndex: Long, footerHeight: Int, pages: List<ImageNoticeInfo.PageInfo>): Bundle =
    Bundle().apply {
        putLong("sessionIndex", sessionIndex)
        putInt("imageFooterHeight", footerHeight)
        // pages must not be empty, because first() throws on an empty list.
        putString("imageNoticeCurrentPageInfo", pages.first().toJsonString())
        // The rest is stored as a JSON array; an empty rest gives "[]", which is read back as no
        // pages.
        putString("imageNoticeRestPageInfo", JsonUtil.toJson(pages.drop(1)))
    }

internal fun parseRestPageInfo(restPageInfo: String?): List<ImageNoticeInfo.PageInfo> =
    JsonUtil.fromJson(restPageInfo, Array<ImageNoticeInfo.PageInfo>::class.java)?.toList() ?: emptyList()

/** Forgets the session and tells its callback that the notices closed. */
internal fun closeSession(sessionIndex: Long, exception: GamebaseException? = null) {
    configurationMap().get().remove(sessionIndex)
    activityMap().get().remove(sessionIndex)
    // The callback is removed before it is called, so a second close of the same session tells no
    // one.
    callbackMap().get().remove(sessionIndex)?.onCallback(null, exception)
}

/** Closes every open session's notice page, and with it its dimmed layer. */
internal fun closeImageNotices(exception: GamebaseException?) {
    // Keys are copied first because closeSession removes entries while the loop runs. Sessions
    // with no activity yet are closed all the same.
    configurationMap().get().keys.toList().forEach { sessionIndex ->
        activityMap().get()[sessionIndex]?.finish()
        closeSession(sessionIndex, exception)
    }
}

/**
 * Sizes the notice's web view to the image, scaled to fit 90% of the screen, with the footer
 * ([footerHeight] dp) below it.
 */
internal fun adjustLayout(activity: Activity, imageWidth: Int, imageHeight: Int, footerHeight: Int) {
    val webView = activity.findViewById<View>(R.id.view_image_notice_webview) ?: return
    val metrics = activity.resources.displayMetrics
    val footerPx = (footerHeight * metrics.density).roundToInt()
    val maxWidth = metrics.widthPixels * 0.9f
    val maxHeight = metrics.heightPixels * 0.9f - footerPx
    // Zero or negative sizes, or a footer taller than 90% of the screen, leave the layout
    // unchanged.
    if (imageWidth <= 0 || imageHeight <= 0 || maxHeight <= 0) return
    // For example, a 1080x1920 screen at density 3 with a 40 dp footer gives 120 px, so the max is
    // 972x1608. A 600x800 image gets scale 1.62, which gives 972 wide and 1296+120=1416 high.
    val scale = min(maxWidth / imageWidth, maxHeight / imageHeight)
    webView.layoutParams = webView.layoutParams.apply {
        width = (imageWidth * scale).roundToInt()
        height = (imageHeight * scale).roundToInt() + footerPx
    }
}

/** Keeps the notice hidden for the next 24 hours. */
internal fun Context.hideImageNoticeToday(imageNoticeId: Long) {
    // An existing entry for the id is replaced, so its 24 hours restart now.
    val hidden = loadHideIdInfo(this).filter { it.id != imageNoticeId } + HideIdInfo(imageNoticeId)
    val converter = HideInfoConverter(hidden.map { HideInfoConverter.InnerHideIdInfo(it.id, it.hideTimeMs, it.hideType) })
    getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        .putString(KEY_HIDE_ID_INFO, converter.toJsonString()).apply()
}

/** The notices hidden now. Entries without a hide time, or hidden 24 hours ago or more, are dropped. */
private fun loadHideIdInfo(context: Context): List<HideIdInfo> {
    // With nothing stored yet this is null, which parses to no hidden notices.
    val json = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_HIDE_ID_INFO, null)
    val now = System.currentTimeMillis()
    return JsonUtil.fromJson(json, HideInfoConverter::class.java)?.hideIdList.orEmpty().mapNotNull { info ->
        val hideTimeMs = info.hideTimeMs ?: return@mapNotNull null
        HideIdInfo(info.id, hideTimeMs, info.hideType ?: "HIDE_24_HOURS")
    }.filter { now - it.hideTimeMs < HideTimeDefaults.HIDE_24_HOURS_MS }
}
