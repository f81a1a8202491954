/*
 * Couples a DiskCacheStore with an AutoCleaner on the same directory under the app cache path.
 * Writes and removals run on the shared TaskExecutor pool, while getFile returns at once and marks
 * the file as recently used. The cleaner evicts the least recently touched files once the counted
 * size would pass maxSize.
 */
package com.brabevel.yesdk.base.disk

import android.content.Context
import android.text.format.Formatter
import com.brabevel.yesdk.base.utils.FileUtils
import com.brabevel.yesdk.base.utils.FoundationLog
import java.io.File
import java.io.InputStream

/**
 * 磁盘缓存模块.
 *
 */
class DiskCache private constructor(context: Context, cacheDir: String, maxSize: Long) {
    private val diskStore: DiskCacheStore
    private val cleaner: AutoCleaner

    /**
     * 获取文件对象
     */
    fun getFile(fileName: String) = diskStore.getFile(fileName)

    /**
     * 删除缓存文件
     */
    fun removeFile(fileName: String) {
        diskStore.removeInBackground(fileName)
    }

    /**
     * 执行文件写入
     *
     * @param stream   数据源
     * @param file     目标文件
     * @param callback 写入回调
     */
    fun write(stream: InputStream?, file: File?, callback: WriteCallback?) {
        diskStore.write(stream, file, callback)
    }

    /**
     * This is called once for the store and once for the cleaner, and both calls resolve to the
     * same directory.
     */
    private fun getCacheDirectory(context: Context, cacheDir: String): File {
        val file = File(FileUtils.getCacheDirPath(context), cacheDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }


    init {
        diskStore = DiskCacheStore(context, getCacheDirectory(context, cacheDir))
        // 初始化自动缓存清理
        cleaner = object : AutoCleaner(getCacheDirectory(context, cacheDir), maxSize) {
            override fun canDelete(file: File): Boolean {
                // Eviction really deletes the file or directory.
                return FileUtils.deleteRecursively(file)
            }

            override fun onCachedSizeChanged(cachedSize: Long) {
                // Called after the cleaner's background scan, with the total size found at startup
                // formatted for the log.
                val formatFileSize = Formatter.formatFileSize(context, cachedSize)
                FoundationLog.logger.debug(
                    "$cacheDir, Cached Size of File: $formatFileSize"
                )
            }
        }
        diskStore.setAutoCleaner(cleaner)
    }

    companion object {


        fun create(context: Context, cacheDir: String, maxSize: Long): DiskCache {
            // The lock only serializes construction: every call builds a new instance, and reuse
            // per directory is left to CacheManager.
            synchronized(this) {
                return DiskCache(context, cacheDir, maxSize)
            }
        }
    }
}
