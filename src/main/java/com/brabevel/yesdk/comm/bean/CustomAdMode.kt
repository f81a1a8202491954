/*
 * Describes a custom ad; Gson fills tag from the tag_m_id key.
 */
package com.brabevel.yesdk.comm.bean

import com.google.gson.annotations.SerializedName

data class CustomAdMode(
    val ad_file: String,
    val ad_link: String?,
    val jump_way: Int?,
    @SerializedName("tag_m_id")
    val tag: String?,
)
