package com.brabevel.yesdk.comm.bean

/**
 * 对应的是 APP信息
 */
data class AppInfo(
    val appIcon: String? = "",//app图标 url地址
    val appName: String? = "",//app应用名称
    val appSize: String? = "",//app应用大小
    val appVersion: String? = "",//app版本号
    val appDev: String? = "",//app开发者名字
    val appUpdateTime: String? = "",//app 更新时间
    val appPermission: String? = "",//app权限地址
    val appPrivacyPolicy: String? = "",//app隐私政策地址或文本
    val appPackageName: String? = "",//应用包名
    val appDownloadLink: String? = "",//应用下载链接地址
    val policyShowType: Int = 1,//隐私政策 标识：  1 隐私政策appPrivacyPolicy字段为地址 2 字段为文本
) {
    /**
     * SHOW_TYPE_LINK and SHOW_TYPE_TEXT are the values policyShowType takes. The default 1 means
     * appPrivacyPolicy is read as an address.
     */
    companion object {
        const val SHOW_TYPE_LINK = 1
        const val SHOW_TYPE_TEXT = 2
    }
}
