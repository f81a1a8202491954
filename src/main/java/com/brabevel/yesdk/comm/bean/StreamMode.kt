/*
 * Groups an ad id, app id, ad type and platform, all non-null.
 */
package com.brabevel.yesdk.comm.bean

data class StreamMode (
    val ad_id : String,
    val ad_type : Int,
    val app_id : String,
    val platform : Int
)
