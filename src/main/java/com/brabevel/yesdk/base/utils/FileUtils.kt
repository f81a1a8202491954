/*
 * Stateless helpers for local file work: building File objects, creating directories and empty
 * files, deriving a file name from a URL, deleting files or directory trees, and reading sizes and
 * app storage paths. Most methods turn null, blank or missing input into false, null or 0 instead
 * of throwing. createFile relies on ensureDirectory for the parent directory. urlToFileName falls
 * back to getFileNameFromUrl when parsing fails, and deleteDirectory calls deleteFile for plain
 * files and recurses into subdirectories.
 */
package com.brabevel.yesdk.base.utils

import android.content.Context
import android.os.Build
import java.io.File
import java.io.IOException
import java.net.URL

object FileUtils {

    /** 文件对象 */
    fun fileOf(path: String, fileName: String): File {
        return File(path, fileName)
    }

    /**
     * 确保文件目录存在
     *
     * @param file 需要确保存在的本地目录
     * @return 目录存在/创建成功时返回true
     */
    fun ensureDirectory(file: File?): Boolean {
        // An existing path counts only if it is a directory, so a regular file of that name gives
        // false; otherwise mkdirs also creates missing parents, and null gives false.
        return file?.let { if (file.exists()) file.isDirectory else file.mkdirs() } ?: false
    }

    /** 文件路径对文件对象 */
    fun fileFromPath(filePath: String?): File? {
        // Only the empty string maps to null; a blank string such as a single space still yields a
        // File.
        return filePath?.let { if (it.isEmpty()) null else File(it) }
    }

    /**
     * 通过路径创建文件夹
     */
    fun createDirectory(path: String?): File? {
        return if (path.isNullOrBlank()) {
            null
        } else {
            val file = File(path)
            // The mkdirs result is not checked, so the returned File may not exist; an existing
            // regular file at that path is returned unchanged.
            if (!file.exists()) {
                file.mkdirs()
            }
            file
        }
    }

    /**
     * 通过url 根据/获取文件名，带后缀名
     */
    fun getFileNameFromUrl(url: String): String {
        var result = url
        //通过 ？ 和 / 判断文件名
        val f = url.lastIndexOf("/")
        val f1 = url.lastIndexOf("?")
        if (f >= 0) {
            // Takes the text after the last slash, stopping at a later question mark. Example:
            // "a/b/c.png?t=1" has its slash at 3 and its mark at 9, giving substring(4, 9) =
            // "c.png". A question mark before the last slash is ignored, and with no slash the
            // whole URL is returned.
            result = if (f > 0 && f1 > 0 && f1 > f) {
                url.substring(f + 1, f1)
            } else {
                url.substring(f + 1, url.length)
            }
        }
        return result
    }

    /**
     * 根据Url解析出对应的文件名：
     * 例：apksss/test_0.0.1/dev/131RRSPR3.png?sign=xxxx&t=yyyy 文件名称为 apksss_test_0.0.1_dev_131RRSPR3.png
     *
     * @param url fileUrl
     * @return fileName
     */
    fun urlToFileName(url: String): String {
        return try {
            val rsUrl = URL(url)
            // substring(1) drops the leading slash of the path, and the query is not part of
            // URL.path. A malformed URL, or an empty path such as a bare host whose substring(1)
            // throws, lands in the catch and takes the fallback.
            val filePath: String = rsUrl.path.substring(1)
            filePath.replace("/", "_")
        } catch (e: Throwable) {
            e.printStackTrace()
            getFileNameFromUrl(url)
        }
    }


    /**
     * Produces an empty file by first deleting any existing regular file at the path. Returns
     * false for null, a failed delete, a null parent (a bare relative name), a parent that cannot
     * be made, or an IOException.
     */
    fun createFile(file: File?): Boolean {
        if (file == null) return false
        if (file.exists() && file.isFile) {
            if (!file.delete()) {
                return false
            }
        }
        val r = file.parentFile?.let { ensureDirectory(it) } ?: false
        var result = false
        if (r) {
            try {
                result = file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return result
    }

    fun getCacheDirPath(context: Context): String {
        return context.cacheDir.toString()
    }

    fun getExternalCacheDirPath(context: Context): String {
        // externalCacheDir can be null when external storage is unavailable, and toString on null
        // then yields the text "null".
        return context.externalCacheDir.toString()
    }


    /**
     * delete the file
     *
     * @param filePathStr path string
     * @return for delete result
     */
    fun deleteFile(filePathStr: String): Boolean {

        val file = File(filePathStr)
        // Only regular files are removed; a directory or a missing path returns false without
        // deleting anything.
        return if (!file.exists() || !file.isFile) {
            false
        } else file.delete()
    }

    /**
     * 删除文件夹和文件夹里面的文件
     */
    @Synchronized
    fun deleteRecursively(file: File?): Boolean {
        // A null or missing file counts as success. @Synchronized locks the FileUtils object, so
        // concurrent calls run one at a time.
        var ok = true
        if (file?.exists() == true) {
            if (file.isFile) {
                return file.delete()
            }
            // 如果它是一个文件夹...
            else if (file.isDirectory) {
                val fileList = file.listFiles()
                // An empty directory, or one whose listing returns null, is deleted here before
                // the loop.
                if ((fileList == null || fileList.isEmpty()) && !file.delete()) {
                    ok = false
                }
                // 文件夹不为空
                if (fileList != null) {
                    // Every child is attempted even after a failure; ok only records that some
                    // deletion failed.
                    for (child in fileList) {
                        if (!deleteRecursively(child)) {
                            ok = false
                        }
                    }
                }
                // An empty directory was already deleted above.
                if (file.exists() && !file.delete()) {
                    ok = false
                }
            }
            return ok
        } else {
            return true
        }
    }

    /**
     * 获取文件的大小
     */
    fun sizeOf(file: File?): Long {
        // null and missing files give 0; for a directory this is the platform-reported length, not
        // the size of its contents.
        return if (file != null && file.exists()) {
            file.length()
        } else 0
    }

    /**
     * 获取data目录
     */
    fun getDataDirPath(context: Context): String? {
        val ver = Build.VERSION.SDK_INT
        // Context.dataDir exists only from API 24 (N), so older releases read
        // ApplicationInfo.dataDir.
        return if (ver < Build.VERSION_CODES.N) {
            context.applicationInfo.dataDir
        } else {
            context.dataDir.toString()
        }
    }

    /**
     * 根据路径删除文件夹及其中的文件
     *
     * @param filePath 文件夹路径
     * @return true表示删除文件夹成功，否则失败
     */

    fun deleteDirectory(filePath: String): Boolean {
        var filePath = filePath
        // If dir not end with file separator and then join the string.
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator
        }
        val dir = File(filePath)
        // A missing path or a regular file gives false.
        if (!dir.exists() || !dir.isDirectory) {
            return false
        }
        var flag = true
        val files = dir.listFiles()
        if (null != files) {
            // Unlike deleteRecursively, the first failed child ends the loop and returns false,
            // leaving the remaining entries and the directory in place.
            for (file in files) {
                if (file.isFile) {
                    flag = deleteFile(file.absolutePath)
                    if (!flag) {
                        break
                    }
                } else {
                    flag = deleteDirectory(file.absolutePath)
                    if (!flag) {
                        break
                    }
                }
            }
        }
        return if (!flag) {
            false
        } else dir.delete()
    }

}
