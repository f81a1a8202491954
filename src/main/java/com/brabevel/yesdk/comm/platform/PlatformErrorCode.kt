/*
 * Gives each SDK error a fixed numeric code and a readable message. ErrorCodeMapper and the
 * toErrCode extension read these pairs back for the listeners. Within each ad type group the codes
 * count up from one, so the last digits tell apart the errors of one format.
 */
package com.brabevel.yesdk.comm.platform

/**
 * The SDK's own error codes. The thousands digit is the ad type code of AdCategory (1 splash,
 * 2 interstitial, 3 banner, 4 stream, 5 full video, 6 draw stream, 7 reward video, 9 shared);
 * NO_DATA joins the transport codes -200 to -202 of HttpRequestBuilder.
 */
enum class PlatformErrorCode(val code: Int, val msg: String) {
    NO_DATA(-203, "数据请求失败或解析异常"),

    /**
     * Each format group starts with its unknown-platform case at 001. For example,
     * SP_UNKNOWN_PLATFORM is 1001: splash type 1, error 1.
     */
    SP_UNKNOWN_PLATFORM(1001, "splash: unknown platform"),
    SP_RES_INVALID(1002, "splash: invalid resource or id"),
    SP_ILLEGAL_SIZE(1003, "splash: illegal view size"),
    SP_RENDER_FAILED(1004, "splash: render failed"),
    SP_RESOURCE_ERROR(1005, "splash: resource path error"),
    SP_BD_AD_FAILED(1006, "splash: Baidu ad failed"),

    INTS_UNKNOWN_PLATFORM(2001, "interstitial: unknown platform"),
    INTS_BD_AD_FAILED(2002, "interstitial: Baidu ad failed"),
    INTS_TX_RENDER_FAILED(2003, "interstitial: GDT render failed"),

    BAN_UNKNOWN_PLATFORM(3001, "banner: unknown platform"),
    BAN_BD_AD_FAILED(3002, "banner: Baidu ad failed"),

    STM_UNKNOWN_PLATFORM(4001, "stream: unknown platform"),
    STM_TX_NO_DATA(4002, "stream: GDT returned no ad"),
    STM_TX_RENDER_FAILED(4003, "stream: GDT render failed"),
    STM_KS_NO_DATA(4004, "stream: Kuaishou returned no ad"),
    STM_TT_NO_DATA(4005, "stream: CSJ returned no ad"),

    FCV_UNKNOWN_PLATFORM(5001, "full video: unknown platform"),
    FCV_TX_RENDER_FAILED(5002, "full video: GDT render failed"),
    FCV_YY_VIDEO_ERROR(5003, "full video: video playback error"),

    D_STM_UNKNOWN_PLATFORM(6001, "draw stream: unknown platform"),
    D_STM_KS_NO_DATA(6002, "draw stream: Kuaishou returned no ad"),
    D_STM_KS_VIDEO_ERROR(6003, "draw stream: Kuaishou video error"),
    D_STM_TT_NO_DATA(6004, "draw stream: CSJ returned no ad"),

    RWD_UNKNOWN_PLATFORM(7001, "reward video: unknown platform"),
    RWD_BD_AD_FAILED(7002, "reward video: Baidu ad failed"),
    RWD_BD_VIDEO_DOWNLOAD_FAILED(7003, "reward video: Baidu video download failed"),
    RWD_TT_VIDEO_ERROR(7004, "reward video: CSJ video error"),

    /**
     * Sits under the shared type 9, so this render failure is not tied to any one format.
     */
    YY_VIDEO_RENDER_FAILED(9001, "video render failed")
}

/**
 * Returns the same number as ErrorCodeMapper.toErrorCode; for example,
 * RWD_BD_AD_FAILED.toErrCode() returns 7002.
 */
fun PlatformErrorCode.toErrCode(): Int = code
