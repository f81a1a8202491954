/*
 * Writes, looks up and deletes files in one directory and keeps an optional AutoCleaner's index in
 * step with them. Finished writes are put into it, lookups touch it, and deletions and clear drop
 * entries before the disk changes. Files written before setAutoCleaner is called are never
 * counted.
 */
package com.brabevel.yesdk.base.disk

import android.content.Context
import com.brabevel.yesdk.base.utils.FileUtils
import com.brabevel.yesdk.base.utils.FoundationLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

open class BaseDiskCache(context: Context, cacheDir: File) {
    private val cacheDir: File
    fun setAutoCleaner(autoCleaner: AutoCleaner?) {
        this.autoCleaner = autoCleaner
    }

    private var autoCleaner: AutoCleaner? = null
    private val writer: WriteTracker = WriteTracker()

    /**
     * 移除缓存
     *
     * @param name 文件名
     */
    fun remove(name: String?) {
        val file = File(cacheDir, name)

        // Check Auto Cache Cleaner
        if (autoCleaner != null) {
            // This must come before the delete, because AutoCleaner.remove ignores files that no
            // longer exist; deleting first would leave the entry and its counted size behind.
            autoCleaner!!.remove(file)
        }
        FileUtils.deleteRecursively(file)
    }

    /**
     * 文件写入磁盘
     *
     * @param ips      数据源
     * @param file     目标文件
     * @param callback 写入回调
     */
    fun writeToFile(ips: InputStream, file: File, callback: WriteCallback?) {
        writer.begin(file.name)
        val bs = ByteArray(2048)
        var cursor: Int
        var totalSize: Long = 0
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            while (ips.read(bs).also { cursor = it } != -1) {
                fos.write(bs, 0, cursor)
                totalSize += cursor.toLong()
                // Progress is the running byte total, so a 5000-byte stream read in full 2048-byte
                // chunks reports 2048, 4096, then 5000.
                callback?.onProgress(totalSize)
            }
            fos.flush()
            fos.close()
            callback?.onComplete(file)
            if (autoCleaner != null) {
                // The file is indexed only after a full copy, and putting it may evict older files
                // to keep the total under the cleaner's limit.
                autoCleaner!!.put(file)
            }
        } catch (e: Exception) {
            // Any exception while copying, including one thrown by the callback's own methods,
            // reports the fixed code -2001 and removes the partial file from both the index and
            // the disk.
            callback?.onError(-2001, "file put exception")
            FoundationLog.logger.error("exception -2001")
            if (autoCleaner != null) {
                autoCleaner!!.remove(file)
            }
            FileUtils.deleteRecursively(file)
            e.printStackTrace()
        } finally {
            try {
                ips.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // This sits in finally, so every begin on a file name is matched by an end whatever
            // happened.
            writer.end(file.name)
        }
    }

    /**
     * 获取文件对象
     *
     * @param fileName 文件名称
     * @return 文件对象
     */
    fun getFile(fileName: String?): File {
        val file = File(cacheDir, fileName)
        // Only an existing file is touched; a missing one is still returned, so callers must check
        // exists().
        if (file.exists() && autoCleaner != null) {
            autoCleaner!!.touch(file)
        }
        return file
    }

    /**
     * 清理全部缓存
     */
    fun clear() {
        if (autoCleaner != null) {
            autoCleaner!!.clear()
        }
        // This deletes the whole directory itself, after the index has been emptied, then makes it
        // again, empty, for later writes.
        FileUtils.deleteRecursively(cacheDir)
        cacheDir.mkdirs()
    }

    init {
        this.cacheDir = cacheDir
    }
}
