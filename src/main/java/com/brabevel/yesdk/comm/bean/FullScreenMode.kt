/*
 * Declares the same six fields as BannerAdMode, with identical nullability.
 */
package com.brabevel.yesdk.comm.bean

data class FullScreenMode(
    val app_id: String,
    val ad_id: String,
    val unit_id: String?,
    val api_key: String?,
    val platform: Int,
    val ad_type: Int,
)
