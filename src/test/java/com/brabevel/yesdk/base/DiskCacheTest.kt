/*
 * Exercises AutoCleaner, which counts the bytes of files it is given and deletes the oldest ones
 * once the total passes its 100-byte limit. The cleaner helper routes canDelete through a lambda
 * so tests can refuse or block deletions. The add helper writes a file, registers it with put, and
 * pauses so that each file's age differs. The last test covers FileUtils folder deletion.
 */
package com.brabevel.yesdk.base

import com.brabevel.yesdk.base.disk.AutoCleaner
import com.brabevel.yesdk.base.utils.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/** Issue 18: the disk cache's cleaner, counting up to 100 bytes, and deleting folders. */
class DiskCacheTest {

    @get:Rule val folder = TemporaryFolder()
    private val dir by lazy { folder.root }

    /**
     * The 100-byte limit means two 60-byte files or three 40-byte files overflow it.
     */
    private fun cleaner(deletes: (File) -> Boolean = File::delete) = object : AutoCleaner(dir, 100) {
        override fun canDelete(file: File) = deletes(file)
        override fun onCachedSizeChanged(cachedSize: Long) {}
    }

    private fun file(name: String, size: Int) = File(dir, name).apply { writeBytes(ByteArray(size)) }

    /** Puts a new file; the pause keeps each put's timestamp apart for the eviction order. */
    private fun AutoCleaner.add(name: String, size: Int) = file(name, size).also { put(it); Thread.sleep(2) }

    @Test(timeout = 5000)
    fun aFileDeletedOutsideOrRemovedIsNoLongerCounted() {
        val cleaner = cleaner()
        // File a is deleted behind the cleaner's back and b is removed and then deleted. Only c
        // and d should count, and their 60 + 60 = 120 bytes evict the older c alone.
        cleaner.add("a", 60).delete()
        val b = cleaner.add("b", 60)
        cleaner.remove(b)
        b.delete()
        val c = cleaner.add("c", 60)
        val d = cleaner.add("d", 60)
        assertEquals(listOf(false, true), listOf(c, d).map(File::exists))
    }

    @Test
    fun aFileTheCleanerMayNotDeleteIsFreedOnceAndTheNextOldestGoes() {
        // Refuses deletion of "a" only; every other file is really deleted.
        val cleaner = cleaner { it.name != "a" && it.delete() }
        val a = cleaner.add("a", 40)
        val b = cleaner.add("b", 40)
        cleaner.add("c", 40)
        cleaner.add("d", 40)
        // After c brings the total to 120 bytes, a cannot go, so the test expects a kept and b,
        // the next oldest, deleted.
        assertEquals(listOf(true, false), listOf(a, b).map(File::exists))
    }

    @Test(timeout = 5000)
    fun aFilePutDuringTheFirstScanStaysCounted() {
        File(dir, "sub").mkdir()
        val scanning = CountDownLatch(1)
        val release = CountDownLatch(1)
        // The first scan asks about the "sub" folder. Answering false there blocks the scan until
        // release is counted down, so put can run mid-scan.
        val cleaner = cleaner { if (it.isDirectory) false.also { scanning.countDown(); release.await() } else it.delete() }
        scanning.await()
        val a = file("a", 60)
        val putting = thread { cleaner.put(a) }
        // Gives the put thread time to enter put while the scan is still blocked.
        Thread.sleep(100)
        release.countDown()
        putting.join()
        cleaner.add("b", 60)
        // File a (60 bytes) plus b (60 bytes) makes 120 bytes, so a, the oldest, is deleted only
        // if the put during the scan was counted.
        assertFalse(a.exists())
    }

    @Test
    fun deletingAnEmptyFolderSucceeds() {
        assertTrue(FileUtils.deleteRecursively(File(dir, "empty").apply { mkdir() }))
    }
}
