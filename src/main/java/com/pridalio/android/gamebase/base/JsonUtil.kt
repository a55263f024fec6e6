package com.pridalio.android.gamebase.base

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * JSON reading and writing with Gson.
 */
object JsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    /** Returns null when [json] is null or not valid JSON for [clazz]. */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json == null) return null
        return try {
            // Syntax errors and type mismatches are JsonParseException subclasses, so both give
            // null.
            gson.fromJson(json, clazz)
        } catch (e: JsonParseException) {
            null
        }
    }
}
