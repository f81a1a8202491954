/*
 * Tests the full-screen video of the personalise placement from load to close. Video records each
 * FullVideoListener callback as a short word. show loads the ad, waits until it is cached and
 * calls show. It then checks that the started intent points at the cached video file and launches
 * YYVideoFullActivity from that intent itself. ShadowMediaPlayer's media info sets the video's
 * duration and preparation delay, and idleFor moves the main looper's clock to drive playback, the
 * skip timer and scheduled errors. Each test compares the whole ordered list of callbacks.
 */
package com.brabevel.yesdk.aftershow

import android.media.MediaPlayer
import android.view.View
import com.brabevel.yesdk.R
import com.brabevel.yesdk.ad.FullVideoAd
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.core.component.VideoPlayer
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.core.view.YYVideoFullActivity
import com.brabevel.yesdk.listener.FullVideoListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import java.io.File

/**
 * Issue 9 job 4 and issue 8 job 5 for platform code 11: the personalise full-screen video plays in
 * YYVideoFullActivity and its events come back to FullVideoListener by local broadcast.
 */
class FullVideoTest : AfterShowTest() {

    class Video : FullVideoListener {
        val heard = mutableListOf<String>()
        override fun onError(code: Int?, msg: String?) { heard += "error $code" }
        override fun onAdLoaded() { heard += "loaded" }
        override fun onAdCached() { heard += "cached" }
        override fun onAdShow() { heard += "show" }
        override fun onAdClicked() { heard += "clicked" }
        override fun onAdClosed() { heard += "closed" }
        override fun onAdComplete() { heard += "complete" }
        override fun onAdSkipped() { heard += "skipped" }
    }

    private val video = Video()

    /** Loads the personalise placement's video (5 s to the player here) and starts showing it. */
    private fun show(media: MediaInfo = MediaInfo(5000, 0)): YYVideoFullActivity {
        // MediaInfo takes the duration and the preparation delay in milliseconds, so the default
        // is a 5000 ms video that is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider { media }
        val ad = FullVideoAd().setVideoConfig(activity, AdPlacement.Builder().setAdId("personalise").build())
        ad.loadFullVideo(video)
        await { "cached".takeIf { it in video.heard } }
        ad.show()
        val start = nextStarted()!!
        assertEquals(File(context.cacheDir, "yy_cache_resource/files_video.mp4").path, start.getStringExtra(YYVideoFullActivity.EXTRA_PATH))
        // Robolectric does not run the started activity, so it is built from the recorded intent
        // and the looper idled once.
        return launch(YYVideoFullActivity::class.java, start).also { idleFor(0) }
    }

    private fun YYVideoFullActivity.tap(id: Int) = findViewById<View>(id).performClick().also { idleFor(0) }

    @Test
    fun theVideoPlaysFromTheCacheAndItsEventsReachTheListener() {
        val screen = show()
        screen.tap(R.id.yy_fl_full_video)
        // Idling the full 5000 ms plays the video to its end, which gives "complete"; the skip tap
        // after that closes the screen.
        idleFor(5_000)
        screen.tap(R.id.yy_tv_skip)

        assertEquals(listOf("loaded", "cached", "show", "clicked", "complete", "closed"), video.heard)
    }

    @Test
    fun theVideoCanBeSkippedOnlyAfterItsSkipTimeAndNothingIsHeardAfterTheClose() {
        val screen = show()
        // At 0 ms the skip tap is ignored and the screen stays open; after 2500 ms the same tap
        // closes it with "skipped".
        screen.tap(R.id.yy_tv_skip)
        assertEquals(false, screen.isFinishing)
        idleFor(2_500)
        screen.tap(R.id.yy_tv_skip)
        assertEquals(true, screen.isFinishing)
        // A tap on the video after the close adds no "clicked", so nothing is heard once the
        // screen has closed.
        screen.tap(R.id.yy_fl_full_video)

        assertEquals(listOf("loaded", "cached", "show", "skipped", "closed"), video.heard)
    }

    /** The player's window can show before its video is prepared: resume then waits instead of failing the player. */
    @Test
    fun aResumeBeforeTheVideoIsPreparedWaitsForIt() {
        // The emulating behavior is set only around the VideoPlayer's construction and cleared
        // right after, so later tests keep Robolectric's default.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE") // as a device answers
        // A 100 ms preparation delay means the first resume comes before the player is prepared.
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(5000, 100) }
        val heard = mutableListOf<String>()
        val player = VideoPlayer(object : BaseListener.VideoListener {
            override fun onPrepared(mp: MediaPlayer) { heard += "prepared" }
            override fun onVideoComplete() {}
            override fun onError(errorCode: Int?, msg: String?) { heard += "error $errorCode" }
        })
        System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior")
        player.setDataSource(File(context.cacheDir, "video.mp4").path)
        player.resume()
        idleFor(100)
        // After idling 100 ms the player is prepared; the second resume then starts it, and no
        // error was heard from the early resume.
        player.resume()
        assertEquals(listOf("prepared"), heard)
        assertEquals(true, player.isPlaying())
    }

    @Test
    fun aPlaybackErrorReachesOnErrorAndClosesThePlayer() {
        // The error is scheduled 1000 ms into playback with code 100 and extra 0, so idling 1000
        // ms brings "error 100" and no "closed".
        val screen = show(MediaInfo(5000, 0).apply { scheduleErrorAtOffset(1000, 100, 0) })
        idleFor(1_000)

        assertEquals(listOf("loaded", "cached", "show", "error 100"), video.heard)
        assertEquals(true, screen.isFinishing)
    }
}
