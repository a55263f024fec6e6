/*
 * Collects API calls in the order they are added and turns their URLs into a JSON array body or
 * one string key. Callers fill the list with addApiCall, then getBatchPayload and
 * getBatchPreloadKey both read that same list.
 */
package com.navercorp.nng.android.sdk.api.entity.batch

import sdk.core.network.api.client.call.ApiCall
import com.google.gson.JsonArray

class BatchApis {

    private val apiCallList = arrayListOf<ApiCall<*>>()

    /**
     * Returns the backing list itself as a read-only view, so calls added later still show up
     * through it.
     */
    val apiCalls: List<ApiCall<*>>
        get() = apiCallList

    private fun getBatchUrl(apiCall: ApiCall<*>): String? {
        return apiCall.url
    }

    fun addApiCall(apiCall: ApiCall<*>) {
        apiCallList.add(apiCall)
    }

    fun getBatchPayload(): JsonArray {
        val array = JsonArray()
        // A null URL is stored as JsonNull, so each array position still matches its call in
        // apiCalls.
        apiCallList.indices.forEach { i -> array.add(getBatchUrl(apiCallList[i])) }
        return array
    }

    fun getBatchPreloadKey(): String {
        val buffer = StringBuffer()
        // Each URL is followed by "&&", the last one too: URLs a and b give "a&&b&&", and an empty
        // list gives "".
        apiCallList.indices.forEach { i ->
            buffer.append(getBatchUrl(apiCallList[i]))
            buffer.append("&&")
        }
        return buffer.toString()
    }

    fun isEmpty(): Boolean {
        return apiCallList.isEmpty()
    }

}
