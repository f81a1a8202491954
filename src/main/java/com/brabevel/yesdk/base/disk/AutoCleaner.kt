package com.brabevel.yesdk.base.disk

import com.brabevel.yesdk.base.utils.FileUtils
import java.io.File
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * 缓存清理.这是一个简单的可扩展基类.
 *
 */
abstract class AutoCleaner {
    private var cacheDir: File? = null
    private var maxSize: Long = defaultMaxSize
    private val fileTimestamps: MutableMap<File, Long>
    // The size counted for each indexed file; cachedSize is their sum.
    private val fileSizes: MutableMap<File, Long> = HashMap()
    private val cachedSize: AtomicLong

    /**
     * maxSize must be positive; the directory is created if absent, and its existing contents are
     * counted on the pool.
     */
    constructor(cacheDir: File, maxSize: Long) {
        this.cachedSize = AtomicLong()
        this.fileTimestamps = HashMap()
        this.cacheDir = cacheDir
        this.maxSize = maxSize
        if (this.maxSize <= 0) {
            throw IllegalArgumentException("cache dir max size can not <= 0")
        }
        if (!cacheDir.exists() || !cacheDir.isDirectory) {
            cacheDir.mkdirs()
        }
        scanCacheDir()
    }

    // 扫描目录计算已缓存大小
    @Synchronized
    private fun scanCacheDir() {
        // The scan runs on the pool, so cachedSize stays zero until it completes. It holds the
        // cleaner's lock, so put, touch and remove wait for it.
        TaskExecutor.getInstance().execute { synchronized(this) {
            val files = cacheDir!!.listFiles()
            if (files == null || files.isEmpty()) return@execute

            // 计算当前大小，子目录交给canDelete处理
            var tempSize: Long = 0
            for (file in files) {
                if (file == null || !file.exists()) {
                    continue
                }
                // Subdirectories are not counted; they are handed to canDelete instead.
                if (file.isDirectory) {
                    canDelete(file)
                } else {
                    val fileSize = FileUtils.sizeOf(file)
                    tempSize += fileSize
                    fileSizes[file] = fileSize

                    // 初始化时间戳
                    fileTimestamps[file] = file.lastModified()
                }
            }

            // 通知已缓存变化
            onCachedSizeChanged(tempSize)
            cachedSize.set(tempSize)
        } }
    }

    // 获取已缓存大小
    private fun getCachedSize(): Long {
        val tempSize = cachedSize.get()
        return if (tempSize < 0) 0 else tempSize
    }

    // 淘汰一个最后访问时间最旧的缓存
    private fun evictOldest(): Long {
        // Linear search for the smallest timestamp; ties keep whichever entry the HashMap yields
        // first.
        if (fileTimestamps.isEmpty()) return 0

        // 1. 获取所有时间戳中最小的一个
        var oldestTimestamp: Long? = null
        var oldestFile: File? = null
        for ((key, value) in fileTimestamps) {
            if (oldestTimestamp == null || oldestFile == null) {
                oldestFile = key
                oldestTimestamp = value
                continue
            }
            if (value < oldestTimestamp) {
                oldestTimestamp = value
                oldestFile = key
            }
        }

        // 2. 调用canDelete判断能否删除
        // The file leaves the index and its counted size is freed once, even when it is already
        // gone or canDelete refuses it (a refused file stays on disk, no longer counted).
        if (oldestFile != null) {
            fileTimestamps.remove(oldestFile)
            if (oldestFile.exists()) {
                canDelete(oldestFile)
            }
            return fileSizes.remove(oldestFile) ?: 0
        }
        return 0
    }

    /**
     * 把文件加入缓存记录
     */
    @Synchronized
    fun put(file: File) {
        // A file written again gives up its old entry and counted size first.
        remove(file)
        val size = FileUtils.sizeOf(file)
        // A file larger than maxSize is never indexed or counted, and nothing is evicted for it.
        if (size > maxSize) {
            return
        }

        // 3. 超过缓存大小淘汰旧缓存
        while (getCachedSize() + size > maxSize) {
            addSize(-evictOldest())
        }

        // 更新缓存大小
        addSize(size)

        // 更新时间戳
        val timestamp = System.currentTimeMillis()
        file.setLastModified(timestamp)
        fileTimestamps[file] = timestamp
        fileSizes[file] = size
    }

    /**
     * 移除缓存中的文件.
     *
     * @param file 需要移除的文件
     */
    @Synchronized
    fun remove(file: File?): Boolean {
        // Returns false only when an existing file has no entry in the index.
        if (file == null || !file.exists()) {
            return true
        }
        val it: MutableIterator<MutableMap.MutableEntry<File, Long>> = fileTimestamps.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            if (entry.key == file) {
                it.remove()
                addSize(-(fileSizes.remove(file) ?: 0))
                return true
            }
        }
        return false
    }

    /**
     * 触碰文件, 表示最近访问过该文件.
     *
     * @param file 需要触碰的文件
     */
    @Synchronized
    fun touch(file: File?) {
        if (file == null || !file.exists()) {
            return
        }
        val timestamp = System.currentTimeMillis()
        file.setLastModified(timestamp)
        fileTimestamps[file] = timestamp
    }

    /**
     * 清空缓存文件索引，实际上并不会把所有文件删除
     */
    @Synchronized
    fun clear() {
        fileTimestamps.clear()
        fileSizes.clear()
        cachedSize.set(0)
    }

    /**
     * 缓存大小发生变化时回调
     */
    abstract fun onCachedSizeChanged(cachedSize: Long)

    /**
     * 判断一个文件是否可以删除.
     */
    abstract fun canDelete(file: File): Boolean

    // 更新已缓存大小
    private fun addSize(size: Long): Long {
        // The total never stays below zero after an update.
        cachedSize.addAndGet(size)
        if (cachedSize.get() < 0) {
            cachedSize.set(0)
        }
        return cachedSize.get()
    }

    /**
     * Sizes are in bytes: 2 GiB hard limit, 50 MiB default. The setters change shared static
     * values used by every instance.
     */
    companion object {
        // 缓存上限
        private var hardMaxSize = 1024L * 1024L * 1024L * 2L

        // 默认最大缓存
        private var defaultMaxSize = 1024L * 1024L * 50L

        fun getHardMaxSize(): Long {
            return hardMaxSize
        }

        fun getDefaultMaxSize(): Long {
            return defaultMaxSize
        }

        fun setHardMaxSize(size: Long) {
            hardMaxSize = size
        }

        fun setDefaultMaxSize(size: Long) {
            defaultMaxSize = size
        }
    }
}
