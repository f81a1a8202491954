package com.brabevel.yesdk.comm.bean

/**
 * @Description    :激励视频配置
 */
data class RewardMode(
    val app_id:String,
    val ad_id:String,
    val unit_id:String?,
    val api_key:String?,
    val platform:Int,
    val ad_type:Int
)
