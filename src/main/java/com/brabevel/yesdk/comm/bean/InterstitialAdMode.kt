package com.brabevel.yesdk.comm.bean

/**
 * @Description    :插屏广告配置
 */
data class InterstitialAdMode(
    val app_id:String,
    val ad_id:String,
    val platform:Int,
    val ad_type:Int
)
