/*
 * Process-wide singleton that hands out one DiskCache per directory name and process. Each cache
 * is created on first request and kept for the manager's lifetime.
 */
package com.brabevel.yesdk.base.disk

import android.content.Context
import android.os.Process
import com.brabevel.yesdk.base.utils.FoundationLog
import java.util.HashMap

class CacheManager private constructor(context: Context?) {

    private val caches: MutableMap<String, DiskCache> = HashMap()

    /**
     * checkNotNull throws IllegalStateException for a null context, so construction fails rather
     * than storing null.
     */
    private val appContext: Context = checkNotNull(context)

    val currentCache: DiskCache?
        get() {
            return null
        }

    private val processKey: String
        private get() = "_" + Process.myPid()

    /**
     * Repeat calls with the same directory return the first instance; a different maxSize later is
     * ignored. Synchronized, so threads asking at once for one directory share one instance.
     */
    @Synchronized
    fun getCache(cacheDir: String, maxSize: Long): DiskCache? {
        if (cacheDir.isEmpty()) {
            FoundationLog.logger.error("application cacheDir is null")
            return null
        }
        if (maxSize <= 0) {
            FoundationLog.logger.error("max size must > 0")
            return null
        }
        // processKey already starts with an underscore, so directory "images" in process 1234 gets
        // the key "images__1234".
        val userKey = cacheDir + "_" + processKey
        var cache = caches[userKey]
        if (cache == null) {
            cache = DiskCache.create(appContext, cacheDir, maxSize)
            caches[userKey] = cache
        }
        return cache
    }

    companion object {

        @Volatile private var instance:CacheManager ?=null

        fun getInstance(context: Context):CacheManager? {
            val i = instance
            if (i!=null){
                return i
            }
            // Double-checked locking on the volatile field means only the first caller's
            // application context is kept; contexts passed later are ignored.
            synchronized(this) {
                if (instance == null) {
                    instance=CacheManager(context.applicationContext)
                }
            }
            return instance
        }
    }


}
