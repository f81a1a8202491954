/*
 * Holds four ad identifiers for a draw stream, none declared nullable.
 */
package com.brabevel.yesdk.comm.bean

data class DrawStreamMode(
    val ad_id: String,
    val ad_type: Int,
    val app_id: String,
    val platform: Int,
)
