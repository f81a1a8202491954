/*
 * Argument checks that throw IllegalArgumentException with the caller's message through one
 * private fail helper, covering null values, null or blank strings, false conditions, an
 * unconditional throw and a Context that must be an Activity.
 */
package com.brabevel.yesdk.base.utils

import android.app.Activity
import android.content.Context

/**
 * 前置条件工具类
 */
object Preconditions {

    private fun fail(msg: String) {
        throw IllegalArgumentException(msg)
    }

    /**
     * 存在 null时抛出错误
     */
    fun checkNotNull(value: Any?, msg: String) {
        if (value == null) {
            fail(msg)
        }
    }

    /**
     * 字符串为null或者空字符串（"" + 任意空格、换行符）时抛出异常
     *
     * @param value 待校验字符串
     * @param msg 校验异常信息
     */
    fun checkNotBlank(value: String?, msg: String) {
        if (value.isNullOrBlank()) {
            fail(msg)
        }
    }

    /**
     * 条件为假时抛出异常
     */
    fun checkArgument(value: Boolean, msg: String) {
        if (!value) {
            fail(msg)
        }
    }

    fun throwError(msg: String) {
        fail(msg)
    }

    fun checkActivity(value: Context?, msg: String) {
        // A null Context also fails, since null is not an Activity.
        if (value !is Activity) {
            fail(msg)
        }
    }

}
