/*
 * Wraps an Android Uri so that two addresses compare equal part by part. Scheme and host ignore
 * case, trailing slashes on the path are dropped, and query parameters are compared as a
 * name-to-values map, so the order of names does not count.
 */
package com.pridalio.android.gamebase.uri

import android.net.Uri

/**
 * A URI compared by its parts: scheme and host without case, path, and query parameters in any
 * order.
 */
class GamebaseUri(uriString: String?) {
    private val uri: Uri = Uri.parse(uriString ?: "")

    fun scheme(): String? = uri.scheme

    /**
     * Only hierarchical URIs are read for parameters. Each name maps to all its values in order,
     * so a repeated name must repeat the same values in the same order to match.
     */
    private fun query(): Map<String, List<String>> =
        if (uri.isHierarchical) uri.queryParameterNames.associateWith { uri.getQueryParameters(it) } else emptyMap()

    override fun equals(other: Any?): Boolean {
        if (other !is GamebaseUri) return false
        val a = uri
        val b = other.uri
        return a.scheme.equals(b.scheme, ignoreCase = true) &&
                a.host.equals(b.host, ignoreCase = true) &&
                a.path.orEmpty().trimEnd('/') == b.path.orEmpty().trimEnd('/') &&
                query() == other.query()
    }

    /**
     * Hashes only the lower-cased scheme and host, which equals() also compares without case, so
     * equal URIs hash alike.
     */
    override fun hashCode(): Int = (uri.scheme?.lowercase() to uri.host?.lowercase()).hashCode()

    override fun toString(): String = uri.toString()
}
