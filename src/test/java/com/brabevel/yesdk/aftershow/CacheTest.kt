package com.brabevel.yesdk.aftershow

import com.brabevel.yesdk.base.disk.AutoCleaner
import com.brabevel.yesdk.base.disk.BaseDiskCache
import com.brabevel.yesdk.base.disk.CacheManager
import com.brabevel.yesdk.comm.AdServices
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.file.Files

/** Issue 9 job 3: creatives are downloaded once into the disk cache, within the cleaner's limits. */
class CacheTest : AfterShowTest() {

    private fun cached(name: String) = File(context.cacheDir, "yy_cache_resource/files_$name")

    private fun load(name: String): File {
        var file: File? = null
        AdServices.loadFile(context, base + "files/" + name, 3500) { f, _, _ -> file = f }
        return await { file }
    }

    @Test
    fun aShownCreativeIsDownloadedOnceAndShownFromTheDiskCacheNextTime() {
        showBanner("yy")
        val gif = cached("banner.gif")
        assertArrayEquals(File("stubs/adserver/files/banner.gif").readBytes(), gif.readBytes())
        // A second name for the cached file: a fresh download would replace the file under it.
        val probe = File(context.filesDir, "probe").toPath().also { Files.createLink(it, gif.toPath()) }

        showBanner("yy")
        assertTrue(Files.isSameFile(probe, gif.toPath()))
    }

    /**
     * The cleaner's default limit for the creatives cache while block runs. The cache is opened
     * first, as in a running app.
     */
    private fun withLimit(bytes: Long, block: () -> Unit) {
        val default = AutoCleaner.getDefaultMaxSize()
        AutoCleaner.setDefaultMaxSize(bytes)
        CacheManager.getInstance(context)!!.getCache("yy_cache_resource", bytes)
        try {
            block()
        } finally {
            AutoCleaner.setDefaultMaxSize(default)
        }
    }

    private fun present(vararg names: String) = names.map { cached(it).exists() }

    @Test
    fun theCleanerEvictsTheLeastRecentlyUsedCreativesToKeepUnderItsLimit() = withLimit(350) {
        load("image.png")    // 115 bytes
        load("video.mp4")    // 67
        load("image.png")    // taken from the cache, so now the most recently used
        load("landing.html") // 233: over 350, the video goes
        await { (!cached("video.mp4").exists()).takeIf { it } }
        assertEquals(listOf(true, true), present("image.png", "landing.html"))
    }

    @Test
    fun aCreativeOverTheLimitIsKeptButNeitherCountedNorMadeRoomFor() = withLimit(200) {
        load("video.mp4")    // 67
        load("landing.html") // 233, over the limit on its own
        load("image.png")    // 115: with the video still under 200
        assertEquals(listOf(true, true, true), present("video.mp4", "landing.html", "image.png"))
    }

    @Test
    fun aWriteWithoutCallbackIsWritten() {
        val file = File(context.cacheDir, "written")
        BaseDiskCache(context, context.cacheDir).writeToFile(ByteArrayInputStream(ByteArray(5000)), file, null)
        assertEquals(5000, file.length())
    }
}
