package com.navercorp.nng.android.sdk.api.entity.community

import com.navercorp.nng.android.sdk.api.entity.paging.Pageable

/** The kinds of feed content; the name is the wire value of "contentType". */
enum class ContentType {
    /**
     * SNIPET is kept as spelled because the name is the wire value; renaming it would stop
     * matching the received contentType.
     */
    TEXT, VIDEO, PHOTO, SNIPET
}

/** One content item of a feed: [content] is parsed by [contentType]. */
data class FeedContent(val content: Any?, val contentType: String, val viewType: Int)

data class TextContent(val text: String?)

data class VideoContent(val videoUrl: String?, val thumbnailUrl: String?)

data class PhotoContent(val imageUrl: String?, val width: Int, val height: Int)

data class SnipetContent(val url: String?, val title: String?, val imageUrl: String?)

/** A feed: written with NNGCommunityService.writeFeed and listed in a [FeedContainer]. */
data class FeedDetail(val feedId: Long, val title: String?, val contents: List<FeedContent>?)

/** A page of feeds. */
data class FeedContainer(val feeds: Pageable<FeedDetail>?)

/** The feed id that a temporary feed id maps to. */
data class FeedId(val feedId: Long)
