/*
 * Wraps one shared Gson instance behind helpers that turn objects into JSON and JSON into objects,
 * lists and maps. The instance writes nulls, uses a fixed date pattern, skips HTML escaping and
 * routes String values through StringAdapter. toJson, parseObject and parseWithType swallow
 * exceptions and return an empty string or null. parseList and both parseMap overloads let Gson's
 * exceptions reach the caller.
 */
package com.brabevel.yesdk.base.netwaork

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ArrayList

object GsonHelper {

    private val gson: Gson = GsonBuilder()
        .serializeNulls()
        .setDateFormat("yyyy-MM-dd HH:mm:ss")
        .disableHtmlEscaping()
        .registerTypeAdapter(String::class.java, StringAdapter())
        .create()

    /**
     * A null bean gives an empty string rather than the text null, and any serialization exception
     * also gives an empty string.
     */
    fun toJson(anyBean: Any?) = try {
        if (anyBean == null) "" else gson.toJson(anyBean)
    } catch(e: Exception) {
        ""
    }

    fun <T> parseMap(jsonStr: String, clz: Class<T>): MutableMap<String, T> {
        return gson.fromJson(jsonStr, TypeToken.getParameterized(MutableMap::class.java, String::class.java, clz).type)
    }

    fun <T> parseObject(jsonStr: String, clz: Class<T>?) = try {
        // A null class or an empty string returns null without calling Gson at all.
        if (clz == null || TextUtils.isEmpty(jsonStr)) null else gson.fromJson(jsonStr, clz)
    } catch(e: Exception) {
        null
    }

    fun <T> parseWithType(jsonStr: String, type: Type): T? {
        return try {
            gson.fromJson<T>(jsonStr, type)
        } catch(e: Exception) {
            e.printStackTrace()
            null
        }

    }

    fun <T> parseList(jsonStr: String, clz: Class<T>): MutableList<T> {
        // Gson builds an ArrayList whose elements are read as clz, because ListParameterizedType
        // reports ArrayList as the raw type and clz as the only type argument.
        return gson.fromJson(jsonStr, ListParameterizedType(clz))
    }

    fun parseMap(jsonStr: String): MutableMap<String, Any>? = gson.fromJson(jsonStr, MapTypeToken().type)

    inline fun <reified T : Any> parseAny(jsonStr: String): T? = parseObject(jsonStr, T::class.java)

    /**
     * 以ArrayList为原始类型、指定元素类型的ParameterizedType
     */
    class ListParameterizedType(private val elementType: Type) : ParameterizedType {

        override fun getActualTypeArguments(): Array<Type> {
            return arrayOf(elementType)
        }

        override fun getRawType(): Type {
            return ArrayList::class.java
        }

        override fun getOwnerType(): Type? {
            return null
        }
    }

    class MapTypeToken : TypeToken<Map<String, Any>>()

    class StringAdapter : JsonSerializer<String>, JsonDeserializer<String> {

        override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): String {
            // Numbers and booleans come back as their text, so 12 becomes "12"; an object or array
            // where a string is expected throws from asJsonPrimitive.
            return json.asJsonPrimitive.asString
        }

        override fun serialize(src: String?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            // Both a null and the literal text null are written as an empty string.
            return if (src == null || src == "null") JsonPrimitive("") else JsonPrimitive(src)
        }
    }
}
