/*
 * Stores and reads ad settings in one preferences file, opened through SecurePreferences under
 * AD_CONFIG_PREF. The object keeps no state of its own. Every getter and setter builds a fresh
 * SecurePreferences on each call, so all reads and writes go straight to that file. The string
 * constants are key names for these accessors; none of the methods here refer to them.
 */
package com.brabevel.yesdk.utils

import android.content.Context

internal object AdConfig {
    const val KS_SPLASH_ID = "ks_splash_id"
    const val BAIDU_SPLASH_ID = "baidu_splash_id"
    const val SPLASH_LAST_PLATFORM = "splash_last_platform"

    const val KS_INTERSTITIAL_ID = "ks_interstitial_id"
    const val INTERSTITIAL_LAST_PLATFORM = "interstitial_last_platform"
    const val INTERSTITIAL_LAST_ORIENTATION = "interstitial_last_orientation"

    const val FULLSCREEN_VIDEO_LAST_PLATFORM = "fullScreen_video_last_platform"
    const val FULLSCREEN_VIDEO_LAST_ORIENTATION = "fullScreen_video_last_orientation"

    const val KS_FULLSCREEN_VIDEO_ID = "ks_fullscreen_video_id"

    const val CSJ_ID = "csj_id"
    const val CSJ_SPLASH_ID = "csj_splash_id"
    const val CSJ_BANNER_ID = "csj_banner_id"
    const val CSJ_INTERSTITIAL_ID = "csj_interstitial_id"
    const val CSJ_REWARD_VIDEO_ID = "csj_rewardVideo_id"
    const val CSJ_FULLSCREEN_VIDEO_ID = "csj_fullScreen_video_id"

    const val CSJ_STREAM_ID = "csj_stream_id"
    const val CSJ_DRAW_STREAM_ID = "csj_draw_stream_id"

    const val KS_STREAM_ID = "ks_stream_id"
    const val KS_DRAW_STREAM_ID = "ks_draw_stream_id"

    const val STREAM_LAST_PLATFORM = "stream_last_platform"
    const val DRAW_STREAM_LAST_PLATFORM = "draw_stream_last_platform"

    const val BAIDU_ID = "baidu_id"
    const val BANNER_LAST_PLATFORM = "banner_last_platform"
    const val BAIDU_BANNER_ID = "baidu_banner_id"
    const val BAIDU_INTERSTITIAL_ID = "baidu_interstitial_id"
    const val BAIDU_REWARD_VIDEO_ID = "baidu_rewardVideo_id"

    const val KS_ID = "ks_id"
    const val REWARD_VIDEO_LAST_PLATFORM = "rewardVideo_last_platform"
    const val REWARD_VIDEO_LAST_ORIENTATION = "rewardVideo_last_orientation"
    const val KS_REWARD_VIDEO_ID = "ks_rewardVideo_id"

    const val GDT_ID = "gdt_id"
    const val GDT_SPLASH_ID = "gdt_splash_id"
    const val GDT_BANNER_ID = "gdt_banner_id"
    const val GDT_INTERSTITIAL_ID = "gdt_interstitial_id"
    const val GDT_REWARD_VIDEO_ID = "gdt_rewardVideo_id"
    const val GDT_FULLSCREEN_VIDEO_ID = "gdt_fullScreen_video_id"
    const val GDT_STREAM_ID = "gdt_stream_id"

    const val YE_ID = "ye_id"
    const val YY_AUID = "yy_auid"
    const val YY_GARBAGE_ID = "yy_garbage_id"
    const val YY_D_ID = "yy_d_id"
    const val YY_SPLASH_ID = "yy_splash_id"
    const val YY_AREA_CODE = "yy_area_code"
    const val YY_BANNER_ID = "yy_banner_id"
    const val YY_INTERSTITIAL_ID = "yy_interstitial_id"
    const val YY_FULL_VIDEO_ID = "yy_full_video_id"


    /**
     * This single file name sits behind every accessor, so clearConfig removes every key at once,
     * ids and last-platform entries alike.
     */
    private const val AD_CONFIG_PREF = "ye_ad_config"

     fun clearConfig(context: Context) {
        SecurePreferences(context, AD_CONFIG_PREF, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
    }

    /**
     * A missing key reads as 0, so a stored 0 cannot be told apart from no value.
     */
    fun getIntConfig(context: Context, key: String): Int {
        return SecurePreferences(
            context,
            AD_CONFIG_PREF,
            Context.MODE_PRIVATE
        ).getInt(key, 0)
    }

    /**
     * A missing key reads as null.
     */
    fun getStringConfig(context: Context, key: String): String? {
        return SecurePreferences(
            context,
            AD_CONFIG_PREF,
            Context.MODE_PRIVATE
        ).getString(key, null)
    }

    fun setStringConfig(context: Context, key: String, value: String?) {
        // Null or blank values are dropped without a write, so this cannot clear or blank out an
        // existing entry. clearConfig is the only way here to remove one.
        if (value.isNullOrBlank()) return
        SecurePreferences(context, AD_CONFIG_PREF, Context.MODE_PRIVATE)
            .edit()
            .apply {
                putString(key, value)
                apply()
            }
    }

    /**
     * There is no filtering, unlike setStringConfig: 0 and negative values are written like any
     * other.
     */
    fun setIntConfig(context: Context, key: String, value: Int) {
        SecurePreferences(context, AD_CONFIG_PREF, Context.MODE_PRIVATE)
            .edit()
            .apply {
                putInt(key, value)
                apply()
            }
    }
}
