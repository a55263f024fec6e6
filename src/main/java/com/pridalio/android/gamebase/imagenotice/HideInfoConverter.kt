/*
 * Holds a nullable list of entries, each an id with a hide time and type, and prints itself
 * through toJsonString.
 */
package com.pridalio.android.gamebase.imagenotice

import com.pridalio.android.gamebase.base.ValueObject

internal data class HideInfoConverter (
    val hideIdList : List<InnerHideIdInfo>?,

    ) : ValueObject() {

    override fun toString() = toJsonString()

    /**
     * Time and type may be null here, with none of the defaults that HideIdInfo supplies.
     */
    class InnerHideIdInfo(
        val id: Long,
        val hideTimeMs: Long?,
        val hideType: String?
    )

}
