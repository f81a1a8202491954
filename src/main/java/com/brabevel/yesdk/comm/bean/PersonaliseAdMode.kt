/*
 * Holds one personalised ad read from JSON with Gson, whose SerializedName annotations map JSON
 * keys onto differently named properties; a nested type holds app details.
 */
package com.brabevel.yesdk.comm.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson fills pkgName from plan_b, website from android_weblink, tag from tag_m_id and jumpWay from
 * jump_way.
 */
data class PersonaliseAdMode(
    val ad_file:String,
    val ad_link:String?,
    val appId:Int,
    val appInfo: AppInfo?,
    val customadtype:Int,
    val permission_info:String?,
    val privacy_policy:String?,
    val link_id:Int,
    @SerializedName(value = "plan_b")
    val pkgName:String?,
    @SerializedName(value = "android_weblink")
    val website:String?,
    @SerializedName(value = "tag_m_id")
    val tag:String,
    @SerializedName(value = "jump_way")
    val jumpWay:Int
){

    data class AppInfo(
        val appname:String,
        val developername:String,
        val size:String,
        val updatetime:String,
        val version:String,
        val icon:String,
        @SerializedName(value = "packagename")
        val packageName:String)

    /**
     * These are plain vals, not const, so Java reads them through Companion getters.
     */
    companion object{
        //下载应用
        val DOWNLOAD_APP = 1
        //唤醒应用
        val WAKEUP_APP = 2
        //打开网页
        val OPEN_WEBSITE= 3
    }
}
