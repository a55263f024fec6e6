/*
 * Builds two ready-made Gson instances, one for feed data and one for banner data. Both write
 * nulls, use the enum adapter factory and parse Map<String, Any> with the nested deserializer, and
 * they differ only in the entity deserializer each adds. The nested deserializer walks the JSON
 * tree recursively into ordered maps, lists and Long or Double numbers.
 */
package com.navercorp.nng.android.sdk.api.settings

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.entity.community.FeedContent
import com.navercorp.nng.android.sdk.api.entity.community.FeedContentDeserializer
import java.lang.reflect.Type

/**
 * Gson을 구성해놓은 싱글톤
 */
object GsonSingleton {
    /**
     * FeedContent values are parsed by FeedContentDeserializer.
     */
    @JvmField
    val feedGson: Gson =
        GsonBuilder().apply {
            serializeNulls()
            registerTypeAdapterFactory(EnumTypeAdapter.FACTORY)
            // Keyed by the exact Map<String, Any> type, so only targets declared with that type
            // use this deserializer.
            registerTypeAdapter(
                object : TypeToken<Map<String, Any>>() {}.type,
                MapDeserializerDoubleAsIntFix()
            )
            registerTypeAdapter(FeedContent::class.java, FeedContentDeserializer())
        }.create()

    /**
     * Same setup as feedGson, but with the banner response deserializer in place of the feed one.
     */
    @JvmField
    val bannerGson: Gson =
        GsonBuilder().apply {
            serializeNulls()
            registerTypeAdapterFactory(EnumTypeAdapter.FACTORY)
            registerTypeAdapter(
                BannerResponse::class.java,
                BannerResponse.BannerResponseCafeDeserializer()
            )
            registerTypeAdapter(
                object : TypeToken<Map<String, Any>>() {}.type,
                MapDeserializerDoubleAsIntFix()
            )
        }.create()


    /**
     * JSON을 Map/List 로 변환하며, 정수로 표현되는 숫자는 Double 대신 Long 으로 반환한다.
     */
    class MapDeserializerDoubleAsIntFix : JsonDeserializer<Any> {
        // The top-level element must be a JSON object or JSON null, because the result is cast to
        // Map.
        override fun deserialize(
            json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
        ): Any? {
            return convertJtsonElement(json) as Map<*, *>?
        }

        // Arrays become lists and objects become maps. Booleans and strings pass through, numbers
        // become Long or Double, and JSON null becomes null.
        fun convertJtsonElement(jsonElement: JsonElement): Any? {
            if (jsonElement.isJsonArray) {
                val list = mutableListOf<Any?>()
                jsonElement.asJsonArray.forEach {
                    list.add(convertJtsonElement(it))
                }
                return list
            } else if (jsonElement.isJsonObject) {
                // LinkedTreeMap keeps entries in the order they appear in the JSON.
                val map = LinkedTreeMap<String, Any?>()
                jsonElement.asJsonObject.entrySet().forEach { entry ->
                    val key = entry.key
                    val value = entry.value
                    map[key] = convertJtsonElement(value)
                }
                return map
            } else if (jsonElement.isJsonPrimitive) {
                val primitive = jsonElement.asJsonPrimitive
                if (primitive.isBoolean) {
                    return primitive.asBoolean
                } else if (primitive.isString) {
                    return primitive.asString
                } else if (primitive.isNumber) {
                    val number = primitive.asNumber
                    // A number counts as whole when its ceiling and floor both equal its truncated
                    // value. For 3.0, ceil 3, floor 3 and toLong 3 give Long 3; for 2.5, ceil 3
                    // differs from toLong 2, so it stays Double 2.5.
                    return if (Math.ceil(number.toDouble()).toLong() == number.toLong() &&
                        Math.floor(number.toDouble()).toLong() == number.toLong()
                    ) {
                        number.toLong()
                    } else {
                        number.toDouble()
                    }
                }
            }
            return null
        }
    }
}
