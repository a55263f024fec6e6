/*
 * Pairs an id with a hide time and hide type, giving both defaults, and prints itself through
 * toJsonString.
 */
package com.pridalio.android.gamebase.imagenotice

import com.pridalio.android.gamebase.base.ValueObject

internal data class HideIdInfo (

    val id: Long,

    val hideTimeMs: Long = HideTimeDefaults.defaultHideTimeMs(),

    val hideType: String = "HIDE_24_HOURS"

) : ValueObject() {

    override fun toString() = toJsonString()
}
