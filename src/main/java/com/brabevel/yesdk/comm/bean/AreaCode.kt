/*
 * Holds a city code that Gson reads from the city_code key.
 */
package com.brabevel.yesdk.comm.bean

import com.google.gson.annotations.SerializedName

data class AreaCode(
    @SerializedName("city_code")
    val code: String
)
