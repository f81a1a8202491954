/*
 * Adds background entry points to BaseDiskCache: both writing and removal are queued on the
 * TaskExecutor pool and return before the disk changes.
 */
package com.brabevel.yesdk.base.disk

import android.content.Context
import com.brabevel.yesdk.base.utils.FoundationLog
import java.io.File
import java.io.InputStream

class DiskCacheStore(context: Context, dirPath: File) : BaseDiskCache(context, dirPath) {

    /**
     * 把文件写入磁盘缓存
     *
     * @param ips      数据来源
     * @param file     目标文件
     * @param callback 回调
     */
    fun write(ips: InputStream?, file: File?, callback: WriteCallback?) {
        if (ips == null) {
            FoundationLog.logger.error("I/O Exception, ips is null, Can not write file to Disk")
            // A null stream is only logged, and the callback is never called.
            return
        }
        TaskExecutor.getInstance().execute { writeToFile(ips, file!!, callback) }
    }

    fun removeInBackground(fileName: String) = TaskExecutor.getInstance().execute {
        super.remove(fileName)
    }
}
