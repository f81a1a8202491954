package com.brabevel.yesdk.comm.bean

import com.google.gson.annotations.SerializedName

data class YEPromotionAd(
    /**广告资源路径*/
    @SerializedName("ad_file")
    val resourceUrl: String,
    /**创意广告跳转URL*/
    @SerializedName("ad_link")
    val link: String,
    /**广告业务组ID*/
    val p_purpose: Int,
    /**广告标识id*/
    @SerializedName("tag_m_id")
    val tag: Int,
    /**0:正常唤起; 1:强制唤起*/
    val awaken_type: Int?,
    /**用户计划B*/
    @SerializedName("plan_b")
    val planB: String?,
    /**0:以默认浏览器方式打开； 1:以应用内浏览器方式打开（会有webview二跳时确保和父链接打开方式一致）*/
    @SerializedName("jump_way")
    val jumpWay: String,
    /**包名*/
    val package_name: String?,
    /**1：IOS，2：andriod，3, 快应用*/
    @SerializedName("app_type")
    val appType: Int?,
    /**下载方式，见 DLP_LINK / DLP_MARKET*/
    @SerializedName("app_manager")
    val downloadType: Int?,
    /**非必填*/
    val app_icon: String?,
    /**应用名称*/
    val app_name: String?,
    /**应用版本*/
    val app_version: String?,
    val develop_name: String?,
    /**版本更新时间*/
    val version_update_time: String?,
    /**安装包尺寸*/
    val package_size: String?,
    /**权限相关信息串*/
    val permission_info: String?,
    /**隐私政策*/
    val privacy_policy: String?,
    val privacy_policy_showtype: Int?,
){
    /**
     * Codes for p_purpose (1 to 5), appType (1 to 3) and downloadType (1 or 2). appType and downloadType
     * are nullable, so a missing value matches none of these.
     */
    companion object {
        /**广告业务组ID：1-苹果跳应用市场*/
        const val PurposeOne: Int = 1
        /**广告业务组ID：2-综合-三方-js广告*/
        const val PurposeTwo: Int = 2
        /**广告业务组ID：3-四方-程序化广告*/
        const val PurposeDAppPromotion: Int = 3
        /**广告业务组ID：4-四方-信息流广告*/
        const val PurposeFour: Int = 4
        /**广告业务组ID：5-唤醒类*/
        const val PurposeWakeUp: Int = 5

        /**ios*/
        const val APT_IOS: Int = 1
        /**android*/
        const val APT_ANDROID: Int = 2
        /**快应用*/
        const val APT_QUICK_APP: Int = 3

        /**link*/
        const val DLP_LINK = 1
        /**market*/
        const val DLP_MARKET = 2
    }
}
