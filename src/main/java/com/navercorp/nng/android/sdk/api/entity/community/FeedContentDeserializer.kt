/*
 * Builds FeedContent from a feed JSON object: the "contentType" string selects a content class,
 * and GsonSingleton.feedGson parses the nested "content" element into it.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton
import java.lang.reflect.Type

class FeedContentDeserializer : JsonDeserializer<FeedContent> {
    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?): FeedContent {
        // A null element throws NullPointerException here.
        val jsonObject = json!!.asJsonObject
        val typeContent = jsonObject.get("contentType").asString
        // valueOf is case-sensitive, so "text" or an unknown name throws IllegalArgumentException.
        val contentType = ContentType.valueOf(typeContent)

        // The when covers every ContentType, so a new constant needs its own branch here.
        val content = when (contentType) {
            ContentType.TEXT -> GsonSingleton.feedGson.fromJson(jsonObject.get("content"), TextContent::class.java)
            ContentType.VIDEO -> GsonSingleton.feedGson.fromJson(jsonObject.get("content"), VideoContent::class.java)
            ContentType.PHOTO -> GsonSingleton.feedGson.fromJson(jsonObject.get("content"), PhotoContent::class.java)
            ContentType.SNIPET -> GsonSingleton.feedGson.fromJson(jsonObject.get("content"), SnipetContent::class.java)
        }
        // Passes the raw type string, not the enum.
        return FeedContent(content, typeContent, 0)
    }
}
