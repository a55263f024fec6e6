package com.pridalio.android.gamebase.base

/**
 * Base of the data classes that are kept or passed on as JSON.
 */
abstract class ValueObject {
    /**
     * Writes this object's fields with the shared Gson in JsonUtil.
     */
    fun toJsonString(): String = JsonUtil.toJson(this)
}
