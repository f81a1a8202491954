package com.brabevel.yesdk.base.disk

import java.io.File

/**
 * 文件写入回调
 *
 */
interface WriteCallback {

    /**
     * 文件写入失败时调用.
     */
    fun onError(errCode: Int, errMsg: String?)

    /**
     * 文件写入进度变更时调用
     */
    fun onProgress(progress: Long)

    /**
     * 文件写入完成时调用
     */
    fun onComplete(file: File)
}
