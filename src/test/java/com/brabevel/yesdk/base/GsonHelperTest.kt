/*
 * Checks that GsonHelper.parseMap turns a JSON object into a map of the given value type.
 */
package com.brabevel.yesdk.base

import com.brabevel.yesdk.base.netwaork.GsonHelper
import org.junit.Assert.assertEquals
import org.junit.Test

class GsonHelperTest {

    @Test
    fun aTypedMapIsParsedFromAJsonObject() {
        assertEquals(mapOf("a" to "x", "b" to "y"), GsonHelper.parseMap("""{"a":"x","b":"y"}""", String::class.java))
    }
}
