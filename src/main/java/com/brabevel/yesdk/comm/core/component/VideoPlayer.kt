/*
 * Plays one video source with a MediaPlayer, keeps a MediaMetadataRetriever on the same file for
 * frame capture, and reports events to the VideoListener given at construction. load fetches the
 * URL through AdServices.loadFile, and setDataSource then hands the local path to both objects and
 * starts asynchronous preparation. The prepared callback sets the prepared flag, which gates
 * duration, frame capture and resume. pause stores the position and resume seeks back to it, while
 * completion, error and release reset it to 0. Progress comes from a self-reposting message on a
 * main-looper handler every 200 ms while a ProgressListener is set. After release both media
 * objects are null and most getters return defaults.
 */
package com.brabevel.yesdk.comm.core.component

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.SurfaceHolder
import android.view.View
import android.widget.RelativeLayout
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import kotlin.math.ceil

class VideoPlayer(private val mMediaListener: BaseListener.VideoListener) {
    private var progressListener: ProgressListener? = null
    private var metadataRetriever: MediaMetadataRetriever? = null
    /**
     * Null after release. fitVideoToContainer dereferences it with !!, so it must be called before
     * release.
     */
    private var mediaPlayer: MediaPlayer? = MediaPlayer()
    /**
     * True from the prepared callback until an error or release.
     */
    private var prepared: Boolean = false
    /**
     * Position in milliseconds captured by pause and used by resume.
     */
    private var savedPosition: Int = 0
    /**
     * setHandler replaces this handler. Later start and stop calls use the new one, and messages
     * already queued on the old handler stay there.
     */
    private var handler: Handler
    // 进度刷新消息
    private val MSG_PROGRESS = 0x101

    interface ProgressListener {
        fun onProgress(progress: Int)
    }

    init {
        initPlayer()
        // Each MSG_PROGRESS reports and then queues the next one, which forms a 200 ms loop until
        // removeMessages is called.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == MSG_PROGRESS) {
                    notifyProgress()
                    startProgressUpdates()
                }
            }
        }
    }

    private fun initPlayer() {
        mediaPlayer?.apply {
            setOnPreparedListener(createPreparedListener())
            setOnCompletionListener(createCompletionListener())
            setOnErrorListener(createErrorListener())
            setOnVideoSizeChangedListener(createVideoSizeListener())
            // With looping on, MediaPlayer does not call its completion listener, so
            // onVideoComplete is only reported after setLooping(false).
            isLooping = true
        }
        metadataRetriever = MediaMetadataRetriever();
    }

    private fun notifyProgress() {
        // Integer division truncates, so 2999 ms reports 2.
        val progress = (mediaPlayer?.currentPosition ?: 0) / 1000
        progressListener?.onProgress(progress)
    }

    fun getCurrentPosition(): Int {
        return if (mediaPlayer == null) 0 else mediaPlayer!!.currentPosition
    }

    fun getDuration(): Int {
        // Returns 0 until prepared, because MediaPlayer has no valid duration before then.
        return if ((!this.prepared || mediaPlayer == null)) 0 else mediaPlayer!!.duration
    }

    fun getDurationSeconds(): Int {
        return getDuration() / 1000
    }

    fun getFrameBitmap(): Bitmap? {
        // getFrameAtTime takes microseconds, so this asks for the sync frame nearest the start of
        // the video.
        return if (mediaPlayer == null || !this.prepared) null else metadataRetriever!!.getFrameAtTime(
            1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC
        )
    }

    fun getHandler(): Handler {
        return this.handler
    }

    fun getVideoHeight(): Int {
        return if (mediaPlayer == null) 0 else mediaPlayer!!.videoHeight
    }

    fun getVideoWidth(): Int {
        return if (mediaPlayer == null) 0 else mediaPlayer!!.videoWidth
    }

    fun isPlaying(): Boolean {
        return if (mediaPlayer == null) false else mediaPlayer!!.isPlaying
    }

    fun isPrepared(): Boolean {
        return this.prepared
    }

    fun pause() {
        val player = mediaPlayer;
        if (player != null && player.isPlaying) {
            // Stored before pausing so that resume can seek back here.
            savedPosition = player.currentPosition
            player.pause();
            stopProgressUpdates()
        }
    }

    fun release() {
        this.prepared = false
        savedPosition = 0
        // Progress ticks are stopped before the player is released and nulled.
        stopProgressUpdates()
        this.mediaPlayer?.release();
        this.mediaPlayer = null;
        metadataRetriever?.release()
        metadataRetriever = null
    }

    fun setHandler(h: Handler) {
        this.handler = h
    }

    fun setProgressListener(progressListener: ProgressListener?) {
        this.progressListener = progressListener
    }

    fun stopProgressUpdates() {
        // If the listener was cleared while ticks were queued, the next tick reports nothing and
        // does not re-post, so the loop ends by itself.
        if (progressListener != null) {
            handler.removeMessages(MSG_PROGRESS)
        }
    }

    fun startProgressUpdates() {
        if (progressListener != null) {
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, 200)
        }
    }

    fun resume() {
        // Before preparation (and after an error) the player cannot seek or start.
        if (mediaPlayer == null || !prepared || mediaPlayer!!.isPlaying) {
            return
        }
        // savedPosition is 0 after completion, so playback then restarts from the beginning.
        mediaPlayer!!.seekTo(savedPosition);
        mediaPlayer!!.start()
        startProgressUpdates();
    }

    private fun createPreparedListener(): MediaPlayer.OnPreparedListener {
        return MediaPlayer.OnPreparedListener { mp ->
            mp?.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            // The flag is set before onPrepared is notified, so the listener can already call
            // getDuration or getFrameBitmap.
            this.prepared = true
            mMediaListener.onPrepared(mp)
        };
    }

    fun load(context: Context, sourceUrl: String) {
        if (sourceUrl.isBlank()) {
            mMediaListener.onError(-1000, "can not get source path, cause path is null or blank");
            return;
        }
        // On success the fetched local file's absolute path goes to setDataSource. Otherwise the
        // loader's code and message are passed straight to onError.
        AdServices.loadFile(context, sourceUrl, 3500) { file, code, message ->
            if (file != null) {
                setDataSource(file.absolutePath);
            } else {
                mMediaListener.onError(code, message)
            }
        }
    }

    fun setVolumeEnabled(open: Boolean) {
        // Sets both channels, either 1.0 or 0.0.
        mediaPlayer?.setVolume(if (open) 1.0f else 0.0f, if (open) 1.0f else 0.0f)
    }

    private fun createCompletionListener(): MediaPlayer.OnCompletionListener {
        return MediaPlayer.OnCompletionListener {
            // Completion before preparation is ignored. Otherwise the saved position is reset to 0
            // and onVideoComplete is reported.
            if (this.prepared) {
                savedPosition = 0;
                stopProgressUpdates();
                mMediaListener.onVideoComplete();
            }
        }
    }

    fun setDataSource(path: String) {
        if (path.isBlank()) {
            mMediaListener.onError(-1000, "can not get source path, cause path is null or blank")
            return;
        }
        // An exception from any of the three calls is reported as YY_VIDEO_RENDER_FAILED through
        // ErrorCodeMapper, and steps that already ran before the failing one are not undone.
        try {
            mediaPlayer?.setDataSource(path)
            mediaPlayer?.prepareAsync();
            metadataRetriever?.setDataSource(path);
        } catch (e: Throwable) {
            mMediaListener.onError(
                ErrorCodeMapper.toErrorCode(PlatformErrorCode.YY_VIDEO_RENDER_FAILED),
                "video render failed, " + e.message
            );
            e.printStackTrace()
        }
    }

    private fun createErrorListener(): MediaPlayer.OnErrorListener {
        // Returning false makes MediaPlayer also call the completion listener, which ignores it
        // because prepared is cleared first. The native what value becomes the error code, and
        // extra is placed in the message.
        return MediaPlayer.OnErrorListener { mp, what, extra ->
            this.prepared = false
            savedPosition = 0;
            stopProgressUpdates();
            mMediaListener.onError(what, "video error extra: $extra");
            false
        }
    }

    fun setDisplay(holder: SurfaceHolder) {
        mediaPlayer?.setDisplay(holder);
    }

    fun setLooping(isLooping: Boolean) {
        mediaPlayer?.isLooping = isLooping;
    }

    /**
     * 按视频宽高比缩放容器，使视频完整显示在父布局内
     */
    fun fitVideoToContainer(
        parent: View, videoContainer: View
    ) {
        // The scale is the larger of the two video/parent ratios, so the container fits inside the
        // parent with the aspect ratio kept. For a 1280x720 video in a 640x640 parent, scaleX=2
        // and scaleY=1.125, so the container becomes 640x360. Zero video sizes count as 1, so a
        // 0x0 video in a 1080x1920 parent gives a 1080x1080 container.
        mediaPlayer!!.let {
            val videoWidth = (if (it.videoWidth == 0) 1 else it.videoWidth).toFloat()
            val videoHeight = (if (it.videoHeight == 0) 1 else it.videoHeight).toFloat()
            val scaleX = videoWidth * 1.0f / parent.width;
            val scaleY = videoHeight * 1.0f / parent.height;
            val scaleValue = scaleX.coerceAtLeast(scaleY);
            val width = ceil((videoWidth / scaleValue)).toInt()
            val height = ceil((videoHeight / scaleValue)).toInt()
            videoContainer.setLayoutParams(RelativeLayout.LayoutParams(width, height));
        };
    }

    /**
     * Size changes are ignored. Resizing happens only through fitVideoToContainer.
     */
    private fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {}
    private fun createVideoSizeListener(): MediaPlayer.OnVideoSizeChangedListener {
        return MediaPlayer.OnVideoSizeChangedListener(::onVideoSizeChanged);
    }
}
