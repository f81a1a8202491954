package com.brabevel.yesdk.comm.platform

/**
 * Turns a PlatformErrorCode into what the listeners receive: its code alone, or code and message.
 */
object ErrorCodeMapper {
    fun toErrorCode(error: PlatformErrorCode): Int = error.code

    fun errorOf(error: PlatformErrorCode): PlatformError = PlatformError(error.code, error.msg)
}

data class PlatformError(val code: Int, val msg: String)
